/*
 * Adds the upload reply's have_new flag to the fields of AbstractResponse. Gson leaves the flag
 * false when the key is absent.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class UsersContactsUploadResponse extends AbstractResponse {

    @SerializedName("have_new")
    private boolean haveNew;

    public boolean isHaveNew() {
        return haveNew;
    }

    public void setHaveNew(boolean haveNew) {
        this.haveNew = haveNew;
    }
}
