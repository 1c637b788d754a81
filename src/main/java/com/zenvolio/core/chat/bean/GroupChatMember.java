package com.zenvolio.core.chat.bean;

import java.io.Serializable;

/**
 * A member of a group chat as the chat server lists it. uid -1 stands for "everyone" in the
 * mention list; -100 and -200 are the add and remove tiles of the group settings grid.
 */
public class GroupChatMember implements Serializable {
    public long uid;
    public long rid;
    public String nick_name;
    public String remark_name;
    public String avatar;
    public long addTime;
    /**
     * Boxed, so it can be null; unboxing it without a null check throws.
     */
    public Boolean isShowKikedIcon;
}
