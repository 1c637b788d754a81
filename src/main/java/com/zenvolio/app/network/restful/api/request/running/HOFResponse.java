/*
 * Holds the list of HofBean items decoded from the data field of the reply that HOFParam requests.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.app.module.running.bean.HofBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class HOFResponse extends AbstractResponse{

    private List<HofBean> data;

    public List<HofBean> getData() {
        return data;
    }

    public void setData(List<HofBean> data) {
        this.data = data;
    }
}
