package com.zenvolio.core.contacts.manager;

import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.fragment.ContactsListFragment;

/**
 * Gives the contact list used to pick whom to send something to.
 */
public class ContactListManager {

    /**
     * Each call builds a new fragment; nothing is cached or shared.
     */
    public static BaseContactsListFragment getContactListFragment() {
        return new ContactsListFragment();
    }
}
