/*
 * Opens the shared calendar dialog for homestay rooms and loads per-day room counts into it. One
 * launcher passes bnbId and roomId and expects no result; the other passes a start and end time
 * and is started for a result with the caller's request code. The getNumList override clears the
 * calendar's dates, requests the counts for the given room and date range, and sets the returned
 * dates only when the request succeeds.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.bnb.BnbPackageNumResponse;
import com.zenvolio.core.activity.CalendarDialogActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Calendar dialog for homestay rooms; it only changes where the per-day room counts are loaded
 * from.
 */
public class BnbCalendarDialogActivity extends CalendarDialogActivity {


    /**
     * Started with startActivity, so no result returns to the fragment.
     */
    public static void startActivity(long bnbId, long roomId, Fragment fragment, int type){
        Intent intent = new Intent(fragment.getActivity(), BnbCalendarDialogActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("bnbId",bnbId);
        intent.putExtra("roomId",roomId);
        fragment.startActivity(intent);
    }

    /**
     * Sets no bnbId or roomId extras, only the time range and type.
     */
    public static void startActivity(long startTime, long endTime, Fragment fragment, int type, int requestCode){
        Intent intent = new Intent(fragment.getActivity(),BnbCalendarDialogActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("end_time", endTime);
        intent.putExtra("type",type);
        fragment.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void getNumList(long bnbId, long roomId, long startDate, long endDate) {
        // Dates are reset to null before each request and set again only on success, so a failed
        // or unsuccessful load leaves them null.
        if(calendar!=null){
            calendar.setDates(null);
        }
        ApiParam param = new ApiParam();
        param.putParam("bnbId",bnbId);
        param.putParam("iid", bindIid);
        param.putParam("roomId",roomId);
        param.putParam("startDate",startDate);
        param.putParam("endDate",endDate);
        param.setUrl(Url.HEAD_SERVER_URL + "/v1/bnb/room/num/list");
        param.setResponseClazz(BnbPackageNumResponse.class);
        ApiRequest<BnbPackageNumResponse> request = new ApiRequest<>(param,
                new MyResponseListener<BnbPackageNumResponse>(this, true) {

                    @Override
                    public void onResponse(BnbPackageNumResponse response) {
                        super.onResponse(response);
                        // Progress is dismissed on both the answer and the error path.
                        BnbCalendarDialogActivity.this.dismissProgress();
                        // Checked again because calendar is read when the answer arrives, not when
                        // the request is sent.
                        if (response.isSuccess() && calendar!=null) {
                            calendar.setDates(response.getDates());
                        }
                    }
                }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BnbCalendarDialogActivity.this.dismissProgress();
            }
        });
        executeRequest(request);
    }
}
