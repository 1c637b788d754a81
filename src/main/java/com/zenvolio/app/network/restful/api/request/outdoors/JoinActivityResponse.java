/*
 * Reply extending AbstractResponse that carries one JoinActivityResult in data; the field is null
 * until setData is called.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.JoinActivityResult;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class JoinActivityResponse extends AbstractResponse {

    private JoinActivityResult data;

    public JoinActivityResult getData() {
        return data;
    }

    public void setData(JoinActivityResult data) {
        this.data = data;
    }
}
