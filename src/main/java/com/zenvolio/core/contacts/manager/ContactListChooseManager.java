package com.zenvolio.core.contacts.manager;

import com.zenvolio.core.contacts.fragment.BaseContactsListFragment;
import com.zenvolio.core.contacts.fragment.ContactsChooseFragment;

/**
 * Gives the contact list used to choose several contacts (group chats, mentions).
 */
public class ContactListChooseManager {

    /**
     * Builds a new fragment on every call, so callers never share one instance or its state.
     */
    public static BaseContactsListFragment getContactListChooseFragment() {
        return new ContactsChooseFragment();
    }
}
