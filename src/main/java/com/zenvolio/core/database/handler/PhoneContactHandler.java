/*
 * Reads and writes the phone contacts stored locally through the main DAO session, logging how
 * many milliseconds each call took.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.PhoneContact;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class PhoneContactHandler {

    /**
     * 获取本地保存的手机联系人
     */
    public static List<PhoneContact> getPhoneContactList() {
        List<PhoneContact> phoneContacts = null;
        long startTime = System.currentTimeMillis();
        try {
            // loadAll returns every stored contact; after an exception the method returns null,
            // and the timing log runs in both cases.
            phoneContacts = BaseApplication.getDaoSession().getPhoneContactDao().loadAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("PhoneContactHandler", "getPhoneContactList() cost time " + (System.currentTimeMillis() - startTime));
        return phoneContacts;
    }

    public static void saveAllPhoneContactList(List<PhoneContact> phoneContacts) {
        long startTime = System.currentTimeMillis();
        try {
            // insertInTx adds all contacts in one transaction and does not delete existing rows
            // first; a failure is printed and swallowed.
            BaseApplication.getDaoSession().getPhoneContactDao().insertInTx(phoneContacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("PhoneContactHandler", "saveAllPhoneContactList() cost time " + (System.currentTimeMillis() - startTime));
    }
}
