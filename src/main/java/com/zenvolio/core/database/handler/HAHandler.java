/*
 * Keeps a history of logged-in accounts in the login DAO session, which is separate from the
 * session the other handlers use. saveLoginAccount writes whole entries, likeQueryAccount lists
 * them newest first, and updateAccount changes only the stored image of one entry.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.dao.HistoryAccountDao;

import java.util.List;

public class HAHandler {

    public static List<HistoryAccount> likeQueryAccount(String key) {
        List<HistoryAccount> histories = null;
        try {
            // Returns every stored account ordered by LongTime descending, or null on error.
            histories =  BaseApplication.getLoginDaoSession().getHistoryAccountDao().queryBuilder()
                    .orderDesc(HistoryAccountDao.Properties.LongTime)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return histories;
    }

    public static void saveLoginAccount(String phone, long longTime,
                                 String pwd, String userImg) {
        HistoryAccount ha = new HistoryAccount(phone, longTime, pwd, userImg);

        try {
            // insertOrReplace replaces any entry whose primary key matches, so saving an account
            // again refreshes that row.
            BaseApplication.getLoginDaoSession().getHistoryAccountDao().insertOrReplace(ha);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void updateAccount(String phone, String userImg){
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            List<HistoryAccount> datas = BaseApplication.getLoginDaoSession().getHistoryAccountDao().queryBuilder()
                    .where(HistoryAccountDao.Properties.Phone.eq(phone)).list();
            // Only the first account with this phone gets the new image. An unknown phone changes
            // nothing, and an empty phone has already returned above.
            if (datas != null && datas.size() > 0) {
                HistoryAccount ha = datas.get(0);
                ha.setUserImg(userImg);
                BaseApplication.getLoginDaoSession().getHistoryAccountDao().update(ha);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
