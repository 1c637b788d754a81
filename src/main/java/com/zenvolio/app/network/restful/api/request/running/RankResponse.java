/*
 * Decodes a rake/get reply into a list under data and a single RunRankBean under data1; either one
 * is null if its key is missing.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.app.module.running.bean.RunRankBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RankResponse extends AbstractResponse {

    private List<RunRankBean> data;

    /**
     * Has no SerializedName, so it is filled only when the reply has a key spelled data1.
     */
    private RunRankBean data1;

    public List<RunRankBean> getData() {
        return data;
    }

    public void setData(List<RunRankBean> data) {
        this.data = data;
    }

    public RunRankBean getData1() {
        return data1;
    }

    public void setData1(RunRankBean data1) {
        this.data1 = data1;
    }
}
