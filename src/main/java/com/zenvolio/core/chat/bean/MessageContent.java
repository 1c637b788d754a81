package com.zenvolio.core.chat.bean;

/**
 * The content of a message: its channel, the sender's temporary id (used to match the send
 * result) and who sent what.
 */
public class MessageContent {
    /**
     * Must equal the MsgQueueObj tempId of the queued send, or the result finds no match.
     */
    public long tempID;
    public String cid;
    public MessageSender sender;
    public MessageBody body;
}
