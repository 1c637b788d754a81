package com.zenvolio.core.chat.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The chat server's answer to adding members to a group channel: code 200 and the members added.
 */
public class MessageGroupMembersAddResult implements Serializable {
    public int code;
    /**
     * Holds only the members this call added, not the whole group.
     */
    public ArrayList<GroupChatMember> append_members;
}
