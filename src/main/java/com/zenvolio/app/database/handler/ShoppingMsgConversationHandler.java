/*
 * Reads and updates BusinessMessageConversation rows, each identified by a syscode and rid, and
 * tracks their unread counts. The unread check scans every conversation of a rid. Clearing a count
 * is a read-modify-write through the same lookup and save methods, and a separate method announces
 * a clear over LocalBroadcastManager. Every database call swallows its exceptions without logging,
 * so callers see null, false or nothing instead.
 */
package com.zenvolio.app.database.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.BusinessMessageConversation;
import com.zenvolio.core.database.dao.BusinessMessageConversationDao;

import java.util.List;

public class ShoppingMsgConversationHandler {

    public static void saveOrReplace(BusinessMessageConversation businessMessageConversation) {
        try {
            BaseApplication.getDaoSession().getBusinessMessageConversationDao().insertOrReplace(businessMessageConversation);
        } catch (Exception e) {
        }
    }

    /**
     * limit(1) caps the result so unique() returns that row, or null when the syscode/rid pair has
     * no conversation.
     */
    public static BusinessMessageConversation getBusinessMessageConversationByTypeAndRid(int syscode,long rid) {
        BusinessMessageConversation businessMessageConversation = null;
        try {
            businessMessageConversation = BaseApplication.getDaoSession().getBusinessMessageConversationDao().queryBuilder()
                    .where(BusinessMessageConversationDao.Properties.Syscode.eq(syscode),BusinessMessageConversationDao.Properties.Rid.eq(rid)).limit(1).unique();
        } catch (Exception e) {
        }
        return businessMessageConversation;
    }

    public static List<BusinessMessageConversation> getBusinessMessageConversationByRid(long rid) {
        List<BusinessMessageConversation> businessMessageConversations = null;
        try {
            businessMessageConversations = BaseApplication.getDaoSession().getBusinessMessageConversationDao().queryBuilder()
                    .where(BusinessMessageConversationDao.Properties.Rid.eq(rid)).list();
        } catch (Exception e) {
        }
        return businessMessageConversations;
    }
    /**
     * Stops at the first conversation with a positive unread number; a null or empty list, or any
     * failure, gives false.
     */
    public static boolean isHasUnReadMessage(long rid) {
        boolean isHasUnReadMssage = false;
        try {
            List<BusinessMessageConversation> businessMessageConversations = getBusinessMessageConversationByRid(rid);
            if (businessMessageConversations != null) {
                for (BusinessMessageConversation businessMessageConversation : businessMessageConversations) {
                    if (businessMessageConversation.getUnreadNumber() > 0) {
                        isHasUnReadMssage = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isHasUnReadMssage;
    }
    /**
     * The type argument is matched against syscode; when no conversation exists nothing is
     * written.
     */
    public static void clearBusinessMessageConversationUnReadMessage(int type, long rid) {
        try {
            BusinessMessageConversation businessMessageConversation = getBusinessMessageConversationByTypeAndRid(type, rid);
            if (businessMessageConversation != null){
                businessMessageConversation.setUnreadNumber(0);
                saveOrReplace(businessMessageConversation);
            }
        } catch (Exception e) {
        }

    }
    /**
     * Only broadcasts within the process and leaves the stored unread count unchanged. Receivers
     * must register for this action and read the extras under role_id and type.
     */
    public static void sendClearBusinessMessageConversationUnReadMessage(int type,long rid, Context context) {
        Intent intent = new Intent("action_clear_business_conversation_unread_msg");
        intent.putExtra("role_id", rid);
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
