/*
 * Callback that receives a role id as a long through notify.
 */
package com.zenvolio.core.util.handler;

public interface NotifyCallback {
    void notify(long roleId);
}
