/*
 * A reply wrapper whose ExtraProfile Gson reads from the JSON key data, named after the field; it
 * stays null when the key is absent.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.bean.ExtraProfile;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ExtraProfileResponse extends AbstractResponse {
    private ExtraProfile data;

    public ExtraProfile getData() {
        return data;
    }

    public void setData(ExtraProfile data) {
        this.data = data;
    }
}
