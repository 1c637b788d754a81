/*
 * Callback that asks whether a channel id string is the current one.
 */
package com.zenvolio.core.util.handler;

public interface CurrentCidCheckCallback {
    boolean isCurrentChannel(String cid);
}
