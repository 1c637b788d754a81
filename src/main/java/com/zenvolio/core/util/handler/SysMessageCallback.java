/*
 * Callback handed a stored local message along with an int conversation id.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.database.bean.LocalMessageObj;

public interface SysMessageCallback {
    void handMessage(int conversationId ,LocalMessageObj message);
}
