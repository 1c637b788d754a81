/*
 * Asks the server for all remarks of a uid and rid pair and, when the response reports success,
 * passes its remark list to RemarksHandler.addRemarkList. The request is handed to the activity to
 * run, and both listeners are built on that activity. Storing happens only in the response
 * callback, and a response that does not report success stores nothing.
 */
package com.zenvolio.core.contacts.util;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.profile.RemarksGetResponse;

public class RemarkUtils {
    public static void getAllRemarks(final long uid, final long rid, SuperActivity activity) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.GET_ALL_REMARKS);
        param.setResponseClazz(RemarksGetResponse.class);
        param.putParam("uid", uid);
        param.putParam("rid", rid);
        ApiRequest<RemarksGetResponse> request = new ApiRequest<>(param, new MyResponseListener<RemarksGetResponse>(activity) {
            @Override
            public void onResponse(RemarksGetResponse remarksGetResponse) {
                // The base listener's handling runs first, before any remarks are stored.
                super.onResponse(remarksGetResponse);
                if (remarksGetResponse.isSuccess()) {
                    RemarksHandler.addRemarkList(remarksGetResponse.getRemarks());
                }
            }
        }, new MyResponseErrorListener(activity));
        activity.executeRequest(request, false);
    }
}
