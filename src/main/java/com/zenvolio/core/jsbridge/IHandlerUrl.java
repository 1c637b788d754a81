/*
 * Pluggable link handler; returning true tells BridgeWebView the URL was consumed.
 */
package com.zenvolio.core.jsbridge;

import android.content.Context;

public interface IHandlerUrl {
    boolean handlerUrl(Context context,String url);
}
