/*
 * Response carrying a UserContacts list in contacts, returned as stored, or null when never
 * filled.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class UsersContactsListResponse extends AbstractResponse {

    private List<UserContacts> contacts;

    public List<UserContacts> getContacts() {
        return contacts;
    }
}
