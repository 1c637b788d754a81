/*
 * Single-method callback that receives a feed id as a long.
 */
package com.zenvolio.core.util.handler;

public interface FeedCallback {
    void call(long feedId);
}
