/*
 * Report page: tapping a reason option posts one report for the item named by the id and type
 * extras, and the page closes on success. The reason code sent comes from the tapped view: 0 for
 * otherTv or tortTv, 1 for sexTv, 2 for lieTv and 3 for politicalTv.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;

/**
 * 举报界面
 */
public class InformActivity extends AppBarActivity {
    /**
     * Target of the report, sent as id; null if the extra is missing.
     */
    private String id;
    /**
     * Sent as contentType, while the chosen reason travels as type; 0 when the extra is absent.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        setAppBarTitle("举报");
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type",0);
        findViewById(R.id.lieTv).setOnClickListener(this);
        findViewById(R.id.sexTv).setOnClickListener(this);
        findViewById(R.id.tortTv).setOnClickListener(this);
        findViewById(R.id.otherTv).setOnClickListener(this);
        findViewById(R.id.politicalTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // -1 means the click was not a reason option.
        int reason = -1;
        int i = v.getId();
        // otherTv and tortTv share code 0, so a request cannot tell them apart.
        if (i == R.id.otherTv || i == R.id.tortTv) {
            reason = 0;

        } else if (i == R.id.sexTv) {
            reason = 1;

        } else if (i == R.id.lieTv) {
            reason = 2;

        } else if (i == R.id.politicalTv) {
            reason = 3;

        } else {
            // Views other than the options go to the base handler and keep reason at -1, so no
            // report is sent.
            super.onClick(v);
        }
        if (reason != -1) {
            report(reason);
        }
    }

    /**
     * Sends one report with interestId taken from the current user's role for bindIid. Each tap
     * posts a new request, so several taps before a response send several reports. A non-success
     * response and a network error both show the failure toast and keep the page open.
     */
    private void report(int reason){
        ApiParam params = new ApiParam();
        params.setUrl(Url.COMMON_REPORT_URL);
        params.setResponseClazz(ApiResponse.class);
        params.putParam("contentType", type);
        params.putParam("type",reason);
        params.putParam("id",id);
        params.putParam("interestId", BaseApplication.getCurrentUserRole(bindIid).getInterestId());
        ApiRequest request = new ApiRequest<ApiResponse>(params, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(InformActivity.this, "举报成功");
                    InformActivity.this.finish();
                } else {
                    BaseUtils.showToast(InformActivity.this, "举报失败");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(InformActivity.this, "举报失败");
            }

        });
        executeRequest(request);
    }
}
