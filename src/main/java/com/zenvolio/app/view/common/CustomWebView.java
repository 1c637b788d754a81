package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvolio.core.jsbridge.BridgeWebView;

/**
 * Web view of the company page; it tells how far its page is scrolled.
 */
public class CustomWebView extends BridgeWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The vertical scroll offset of the page, in pixels.
     */
    public int getNowPosition() {
        // This is 0 at the top of the page and grows as the page scrolls down.
        return getScrollY();
    }
}
