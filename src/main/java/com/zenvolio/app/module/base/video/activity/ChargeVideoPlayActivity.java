/*
 * Video detail screen. onCreate reads the item id from the Intent, creates the player and detail
 * fragments, then requests the video details. Only a successful response gives both fragments the
 * data and commits them into their containers, so neither appears before that. onChangeScreen
 * hides or shows the app bar and the detail container, so the player can fill the screen in
 * full-screen mode.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.volley.VolleyError;
import com.zenvolio.app.module.base.video.fragment.SpecialDetailFragment;
import com.zenvolio.app.module.base.video.fragment.VideoPlayFragment;
import com.zenvolio.app.network.restful.api.request.video.ChargeVideoDedailsResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class ChargeVideoPlayActivity extends AppBarActivity {
    private VideoPlayFragment videoPlayFragment;
    /**
     * The detail fragment is created in onCreate but only added to the screen by commitFragment.
     */
    private SpecialDetailFragment contentFragemtn;

    private long videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_video_play);
        setAppBarTitle("视频详情");
        // -1 is used when the Intent carries no id, and is sent as itemId unchanged.
        videoId = getIntent().getLongExtra("id",-1);
        // Both fragments must exist before loadNetWorkData, since the response callback calls
        // setData and setVideo on them.
        contentFragemtn = new SpecialDetailFragment();
        videoPlayFragment = new VideoPlayFragment();
        loadNetWorkData();
    }

    public void dimissAll() {

    }

    private void commitFragment(){
        // Both replaces share one transaction, so the player and the details appear together.
        // commitAllowingStateLoss lets the commit go through even if the response arrives after
        // the activity saved its state; in that case the change may be lost on restore.
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.video_play_fl,videoPlayFragment,"video_play");
        transition.replace(R.id.specialFl,contentFragemtn,"video_special").commitAllowingStateLoss();
    }

    public void onChangeScreen(boolean isFullScreen) {
        // Entering full screen hides the app bar and the details; leaving restores both.
        if (isFullScreen) {
            setAppBarVisible(false);
            findViewById(R.id.specialFl).setVisibility(View.GONE);
        } else {
            setAppBarVisible(true);
            findViewById(R.id.specialFl).setVisibility(View.VISIBLE);
        }
    }

    public void loadNetWorkData() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.VIDEO_DETAILS_GET);
        param.setResponseClazz(ChargeVideoDedailsResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("itemId", videoId);
        // The role id comes from the current user's role for the bound iid.
        param.putParam("baseRoleId", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ChargeVideoDedailsResponse>(this) {

            @Override
            public void onResponse(ChargeVideoDedailsResponse response) {
                super.onResponse(response);
                // On a failed response commitFragment never runs, so the screen keeps both
                // containers empty.
                if (response.isSuccess()) {
                    contentFragemtn.setData(response.getData());
                    videoPlayFragment.setVideo(response.getData());
                    commitFragment();
                }
            }
        }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

}
