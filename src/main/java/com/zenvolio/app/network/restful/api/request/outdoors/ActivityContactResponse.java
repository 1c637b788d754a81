/*
 * Response holder for a list of ActivityContact entries in contacts; it extends ApiResponse, not
 * AbstractResponse, and the setter stores the caller's list as is.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityContact;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.List;

public class ActivityContactResponse extends ApiResponse {
    private List<ActivityContact> contacts;


    public List<ActivityContact> getContacts() {
        return this.contacts;
    }

    public void setContacts(final List<ActivityContact> contacts) {
        this.contacts = contacts;
    }
    
}
