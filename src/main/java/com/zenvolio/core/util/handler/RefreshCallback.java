/*
 * Shared registry of RefreshListener objects for conversation, message, removal and draft events.
 * getInstance creates the single object on first use. addListener and removeListener keep each
 * listener at most once. Callers fire events by iterating the list from getListeners.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.bean.MessageConversation;

import java.util.ArrayList;
import java.util.List;

public class RefreshCallback {

    private static RefreshCallback sHandler;
    private List<RefreshListener> listeners = new ArrayList<>();

    private RefreshCallback(){}

    public static RefreshCallback getInstance(){
        if (sHandler == null) {
            sHandler = new RefreshCallback();
        }
        return sHandler;
    }

    public void addListener(RefreshListener listener){
        // contains compares with equals, so a listener equal to one already present is not added
        // again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RefreshListener listener){
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * This returns the live list, not a copy, so changes made through it alter the registry
     * itself.
     */
    public List<RefreshListener> getListeners() {
        return listeners;
    }

    public interface RefreshListener{
        void refreshConversation(MessageConversation messageConversation);
        void refresh(MessageObj messageObj);
        void remove(String conversationId);
        void refreshDraft(MessageConversation conversation, String draftContent);
    }
}
