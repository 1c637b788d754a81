/*
 * Requests the point records once, when the activity is created, and turns each record into one
 * line of text in a plain ArrayAdapter. Only a successful response touches the list; errors are
 * handled by the base listeners alone.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.IntegralRecordBean;
import com.zenvolio.app.network.restful.api.request.integral.IntegralRecordListResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录: the current role's point changes, newest as the server orders them.
 */
public class IntegralRecordActivity extends AppBarActivity {

    private ArrayAdapter<String> adapter;
    private View emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_record);
        setAppBarTitle("积分记录");
        ListView listView = (ListView) findViewById(R.id.listView);
        emptyTv = findViewById(R.id.emptyTv);
        // A mutable ArrayList backs the adapter so that clear and add in showRecords work.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        getRecordList();
    }

    private void getRecordList() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.INTEGRAL_RECORD_LIST);
        param.setResponseClazz(IntegralRecordListResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<IntegralRecordListResponse>(this) {
            @Override
            public void onResponse(IntegralRecordListResponse response) {
                super.onResponse(response);
                // On failure or a network error, the list and emptyTv keep their current state.
                if (response.isSuccess()) {
                    showRecords(response.getData());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }

    private void showRecords(List<IntegralRecordBean> records) {
        // Cleared first so that a second load replaces the rows instead of appending to them.
        adapter.clear();
        if (records != null) {
            for (IntegralRecordBean record : records) {
                // Only positive amounts get a sign added, since negatives already carry '-': 5
                // gives +5, -3 gives -3, 0 gives 0.
                String num = record.getCoin_num() > 0 ? "+" + record.getCoin_num() : String.valueOf(record.getCoin_num());
                // Each row is the title, two spaces, the amount with 积分, then the formatted
                // creation time on a second line.
                adapter.add(record.getTitle() + "  " + num + "积分\n" + CommonTimeUtils.formatTime(record.getCreate_time()));
            }
        }
        // The empty text shows when there are no rows, including when the data is null.
        emptyTv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
