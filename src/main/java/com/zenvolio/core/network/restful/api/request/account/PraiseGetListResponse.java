/*
 * Holds a praise-list reply: the praising roles, a count and whether the current user praised.
 * Gson fills all three fields by their annotated keys.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PraiseGetListResponse extends AbstractResponse {

    @SerializedName("praiseInfos")
    private List<PraiseRole> praiseInfos;

    /**
     * num is read as its own JSON value; nothing here ties it to the size of praiseInfos.
     */
    @SerializedName("num")
    private int num;

    //用户自己是否点赞
    @SerializedName("isPraise")
    private boolean isPraise;

    public List<PraiseRole> getPraiseInfos() {
        return praiseInfos;
    }

    public void setPraiseInfos(List<PraiseRole> praiseInfos) {
        this.praiseInfos = praiseInfos;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }
}
