package com.zenvolio.core.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The chat server's answer about a group channel (on creating it or asking for its info): code 200
 * on success, the channel id, its name, logo, the master's uid and the members.
 */
public class MessageGroupCreateResult implements Serializable {
    public int code;
    public String id;
    public String channel_name;
    public String logo;
    public long master;
    /**
     * Serializing this object also serializes every GroupChatMember in the list, so
     * GroupChatMember must stay Serializable too.
     */
    public ArrayList<GroupChatMember> members;
}
