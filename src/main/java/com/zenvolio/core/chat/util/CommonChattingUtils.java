/*
 * Works out a conversation partner's role id from a conversation id, and picks which local role a
 * message belongs to. The cid's third "_"-separated part holds two role ids joined by "-".
 * Example: cid "a_b_11-22" with role 11 gives 22, and any other role gives 11. A cid with fewer
 * than three parts, or non-numeric ids, throws.
 */
package com.zenvolio.core.chat.util;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.chat.bean.MessageObj;

public class CommonChattingUtils {

    /**
     * Compares the pair against the sender's role, so it returns the role that did not send the
     * message.
     */
    private static long getToRid(MessageObj messageObj) {
        String customParams = messageObj.content.cid.split("_")[2];
        String[] split = customParams.split("-");
        long fromRId = messageObj.content.sender.roleID;
        if (Long.parseLong(split[0]) == fromRId) {
            return Long.parseLong(split[1]);
        } else {
            return Long.parseLong(split[0]);
        }
    }

    public static long getToRid(long roleId, String cid) {
        String customParams = cid.split("_")[2];
        String[] split = customParams.split("-");
        long toRId = roleId;
        long rId = 0;

        if (Long.parseLong(split[0]) == toRId) {
            rId = Long.parseLong(split[1]);
        } else {
            rId = Long.parseLong(split[0]);
        }
        return rId;
    }

    /**
     * Scope 5 messages take the non-sender role from the cid pair. Any other scope maps the
     * sender's interest id to a local role through BaseApplication.
     */
    public static long getMessageObjMyRoleId(MessageObj messageObj) {
        long myRoleId;
        if (messageObj.scope == 5) {
            myRoleId = CommonChattingUtils.getToRid(messageObj);
        } else {
            myRoleId = BaseApplication.getRoleIdByInterestId(messageObj.content.sender.interestID);
        }
        return myRoleId;
    }

}
