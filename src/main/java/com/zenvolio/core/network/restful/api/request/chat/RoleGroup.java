package com.zenvolio.core.network.restful.api.request.chat;

/**
 * A group chat saved to a role's contacts, as the server lists it; ChatGroupListActivity copies
 * it field by field into a GroupChatListItem.
 */
public class RoleGroup {

    private String cid;
    private long rid;
    private String groupName;
    private String groupDefaultName;
    private String groupImgPath;

    /**
     * Null when the group entry has no cid key.
     */
    public String getCid() {
        return cid;
    }
}
