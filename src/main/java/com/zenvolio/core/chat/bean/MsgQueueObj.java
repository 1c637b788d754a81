package com.zenvolio.core.chat.bean;

import org.json.JSONObject;

/**
 * An outgoing message waiting for its send result, found again by its temporary id.
 */
public class MsgQueueObj {
    private JSONObject msgObj;
    /**
     * The key the send result is matched on; it must equal the message content's tempID.
     */
    private long tempId;

    public JSONObject getMsgObj() {
        return msgObj;
    }

    public void setMsgObj(JSONObject msgObj) {
        this.msgObj = msgObj;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }
}
