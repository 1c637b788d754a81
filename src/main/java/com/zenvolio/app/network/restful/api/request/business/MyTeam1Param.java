/*
 * Paged request to /shop/distributor/myTeam1/get, read as MyTeamResponse, the same reply type
 * MyTeamParam uses. It sends the same fields as MyTeamParam plus queryRid.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class MyTeam1Param extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL+"/shop/distributor/myTeam1/get";
    }

    @Override
    public Class getResponseClazz() {
        return MyTeamResponse.class;
    }

    public void setIid(String iid) {
        if(iid==null){
            params.put("iid", "");
        }else {
            params.put("iid", iid);
        }
    }

    public void setRid(String rid) {
        if(rid==null){
            params.put("rid", "");
        }else {
            params.put("rid", rid);
        }
    }

    public void setPageSize(int pageSize) {
        params.put("pageSize", String.valueOf(pageSize));
    }

    public void setPageNumber(int pageNumber) {
        params.put("pageNumber", String.valueOf(pageNumber));
    }

    /**
     * queryRid is a long stored as decimal text. It is kept apart from rid, which this class takes
     * as a String.
     */
    public void setQueryRid(long queryRid) {
        params.put("queryRid", String.valueOf(queryRid));
    }
}
