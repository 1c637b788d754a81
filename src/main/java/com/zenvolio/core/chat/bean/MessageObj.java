package com.zenvolio.core.chat.bean;

/**
 * One chat message as it travels over the chat socket: scope 1 one-to-one, 2 group chat, 3 circle
 * (club), 5 one-to-one with another world's role. myRoleId, isUnRead and autoID are local only.
 */
public class MessageObj {
    public long id;
    public long date;
    /**
     * The same number is the conversation type handed to ChatActivity, e.g. 3 for a circle.
     */
    public int scope;
    public int flag;
    public MessageContent content;

    public long myRoleId;
    public boolean isUnRead;
    public Long autoID;
}
