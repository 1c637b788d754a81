/*
 * Keeps each role's contact list in the local database and tells registered listeners when a
 * single contact is added, updated or deleted. One lazily created instance holds the listener
 * list, so listeners added through getInstance are shared by every caller. Contacts are scoped by
 * the owner's role id, and bulk saving and bulk deletion notify no one. Database errors are
 * printed and swallowed.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.dao.ContactDao;
import com.zenvolio.core.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactHandler {
    private ContactHandler(){}
    private static ContactHandler manager=null;

    /**
     * Synchronized so that two threads calling at once cannot create two instances with separate
     * listener lists.
     */
    public static synchronized ContactHandler getInstance(){
        if(manager==null){
            manager=new ContactHandler();
        }
        return manager;
    }

    public List<Contact> getContacts(long currentRoleId){
        long t = System.currentTimeMillis();
        List<Contact> contactList = null;

        try {
            // Clearing the session drops its cached entities, so the query builds fresh objects
            // from the current rows instead of returning ones left over from earlier reads or from
            // deletes that did not detach them.
            BaseApplication.getDaoSession().clear();
            contactList =BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(currentRoleId)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("ContactHandler", "getContacts() cost time " + (System.currentTimeMillis()-t));
        return contactList;
    }

    private ArrayList<ContactChangeListener> listeners;

    /**
     * Callbacks run synchronously, inside notifyContacts, on the thread that made the change.
     */
    public interface ContactChangeListener {
        /**
         * type分为新增contact、更新contact、删除contact.
         *  0新增. 1删除 2更新
         */
        void onChange(int type,Contact contact);
    }

    /** 添加一个联系人变化监听. */
    public void addListener(ContactChangeListener listener) {
        // The list is created on the first registration, and a listener equal to one already
        // registered is not added twice.
        if (listeners == null)
            listeners = new ArrayList<>();
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ContactChangeListener listener) {
        if (listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }


    public void updateContactInfos(Contact contact,long currentRoleId) {
        try {
            long t = System.currentTimeMillis();
            // Matches on the contact id and the given role, not on the role stored in contact.
            Contact con = BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.Id.eq(contact.getId()),
                            ContactDao.Properties.MyRoleId.eq(currentRoleId))
                    .limit(1).unique();
            if (con != null) {
                // Only sex, level, nickname, image path and title are copied; other stored fields
                // keep their values.
                con.setSex(contact.getSex());
                con.setLevel(contact.getLevel());
                con.setNickename(contact.getNickename());
                con.setImgPath(contact.getImgPath());
                con.setTitle(contact.getTitle());
                BaseApplication.getDaoSession().getContactDao().update(con);
                // Listeners receive the passed contact, not the updated row, and nothing is sent
                // when no row matched.
                notifyContacts(2,contact);
            }
            LogUtils.e("ContactHandler", "updateContactInfos() cost time " + (System.currentTimeMillis()-t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveContact(Contact contact) {
        try {
            long t = System.currentTimeMillis();
            Contact con = BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(contact.getMyRoleId()),
                            ContactDao.Properties.Id.eq(contact.getId()))
                    .limit(1).unique();
            // An existing contact is not overwritten and no event fires.
            if (con == null) {
                BaseApplication.getDaoSession().getContactDao().insert(contact);
                notifyContacts(0, contact);
            }
            LogUtils.e("ContactHandler", "saveContact() cost time " + (System.currentTimeMillis()-t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveContactList(List<Contact> contactList,long roleId) {
        try {
            long t = System.currentTimeMillis();
            long count = BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(roleId)).count();
            // The whole list is inserted only when the role has no contacts yet; with 3 stored
            // rows, for example, a new list of 50 is ignored. Each contact's own role id is what
            // gets stored, and listeners are not told.
            if (0 == count) {
                BaseApplication.getDaoSession().getContactDao().insertInTx(contactList);
                LogUtils.e("ContactHandler", "saveContactList() cost time " + (System.currentTimeMillis()-t));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteContact(Contact contact) {
        try {
            long t = System.currentTimeMillis();
            BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(contact.getMyRoleId()),
                            ContactDao.Properties.Id.eq(contact.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // Fires type 1 after the delete even when no row matched, because the deleted count is
            // not checked.
            notifyContacts(1, contact);
            LogUtils.e("ContactHandler", "deleteContact() cost time " + (System.currentTimeMillis()-t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(long myRoleId) {
        try {
            long t = System.currentTimeMillis();
            // Removes all of the role's contacts without any listener event.
            BaseApplication.getDaoSession().getContactDao().queryBuilder()
                    .where(ContactDao.Properties.MyRoleId.eq(myRoleId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            LogUtils.e("ContactHandler", "deleteAll() cost time " + (System.currentTimeMillis()-t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyContacts(int type, Contact contact) {
        if (listeners != null) {
            // Listeners are called in registration order.
            for (ContactChangeListener listener : listeners) {
                listener.onChange(type,contact);
            }
        }
    }
}
