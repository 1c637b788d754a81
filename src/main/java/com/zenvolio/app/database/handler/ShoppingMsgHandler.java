/*
 * Stores BusinessMessage rows and pages them back per rid and syscode, newest first, with
 * exceptions swallowed so a failed read returns null.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.database.dao.BusinessMessageDao;

import java.util.List;

public class ShoppingMsgHandler {
    public static void save(BusinessMessage businessMessage){
        try{
            BaseApplication.getDaoSession().getBusinessMessageDao().insertOrReplace(businessMessage);
        }catch(Exception e){
        }
    }
    /**
     * To page backward, pass the Time of the oldest message already shown: with limit 20, time 0
     * yields the newest 20, and passing the 20th one's time yields up to 20 strictly older ones.
     */
    public static List<BusinessMessage> getBusinessMessageByRidAndTypeOrderDescLimit(long rid, int syscode, int limit,long time){
        List<BusinessMessage> businessMessages = null;
        try {
            // a non-positive time means: start from the newest message
            long queryTime = time <= 0 ? Long.MAX_VALUE : time;
            businessMessages = BaseApplication.getDaoSession()
                    .getBusinessMessageDao().queryBuilder()
                    .where(BusinessMessageDao.Properties.Rid.eq(rid),
                            BusinessMessageDao.Properties.Syscode.eq(syscode),BusinessMessageDao.Properties.Time.lt(queryTime))
                    .orderDesc(BusinessMessageDao.Properties.Time)
                    .limit(limit).list();
        } catch (Exception e) {
        }
        return businessMessages;
    }
}
