/*
 * Keeps an in-memory list of outgoing chat messages, so callers can ask whether a temp id is still
 * pending and remove it once it is handled. sendMessage records the object unless an equal one is
 * already listed. It then passes the object's message body to ChatUtils.sendMessage, which sends
 * only while the socket client is connected. An entry therefore stays listed whether or not the
 * send happened, until popByTempId removes it. One lazily created instance owns the list.
 */
package com.zenvolio.core.chat.manager;

import com.zenvolio.core.chat.bean.MsgQueueObj;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageQueueManager {
    private static MessageQueueManager instance;
    private List<MsgQueueObj> msgSendQueue;

    private MessageQueueManager() {
        msgSendQueue = new ArrayList<>();
    }

    public static MessageQueueManager getInstance() {
        if (instance == null) {
            instance = new MessageQueueManager();
        }
        return instance;
    }

    public boolean isTempIdInSendQueue(long tempId) {
        if (null != msgSendQueue) {
            for (MsgQueueObj msgQueueObj : msgSendQueue) {
                if (msgQueueObj.getTempId() == tempId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes alters the pending
     * queue itself.
     */
    public List<MsgQueueObj> getAll() {
        return msgSendQueue;
    }

    private void add(MsgQueueObj msgQueueObj) {
        if (null != msgSendQueue) {
            msgSendQueue.add(msgQueueObj);
        }
    }

    /**
     * Removes only the first entry with a matching temp id. When nothing matches, the list is left
     * unchanged.
     */
    public void popByTempId(long tempId) {
        if (null != msgSendQueue) {
            Iterator<MsgQueueObj> iterator = msgSendQueue.iterator();
            MsgQueueObj msgQueueObjRM = null;
            while (iterator.hasNext()) {
                MsgQueueObj msgQueueObj = iterator.next();
                if (msgQueueObj.getTempId() == tempId) {
                    msgQueueObjRM = msgQueueObj;
                    break;
                }
            }
            if (null != msgQueueObjRM) {
                msgSendQueue.remove(msgQueueObjRM);
            }
        }
    }

    public void sendMessage(MsgQueueObj jObj, OnDataHandler handler) {
        if (null != msgSendQueue) {
            // contains relies on MsgQueueObj equality, so resending the same object does not add a
            // second entry.
            boolean isExist = msgSendQueue.contains(jObj);
            if (!isExist) {
                add(jObj);
            }
        }
        ChatUtils.sendMessage(jObj.getMsgObj(), handler);
    }
}
