/*
 * Builds the riding start screen: the current user's round avatar, total distance and overall
 * rank, with controls to start a ride, open the rankings or go back. initView binds views, adjusts
 * the layout for the status bar, loads the avatar with Glide and calls getData, whose response
 * fills in the distance and rank text. When IndexActivity hosts the fragment, the back button is
 * hidden, the app bar is made transparent and a shadow strip sized to the status bar is shown in
 * place of moving the title down.
 */
package com.zenvolio.app.module.running.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.running.activity.CountdownActivity;
import com.zenvolio.app.module.running.activity.RankingActivity;
import com.zenvolio.app.network.restful.api.request.running.RunMainPageResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.CircleImageView;

public class RunStartFragment extends SuperFragment {
    private CircleImageView avatarImg;
    private TextView totalDisTv;
    private TextView rankTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initView runs, because initView looks up every view
        // through it.
        rootView = layoutInflater.inflate(R.layout.fragment_run_start, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        avatarImg = (CircleImageView) rootView.findViewById(R.id.avatarImg);
        totalDisTv = (TextView) rootView.findViewById(R.id.totalDisTv);
        // The font asset is loaded on each initView call and used for the distance figure, which
        // is also drawn in fake bold.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/DINALTERNATE.otf");
        totalDisTv.setTypeface(typeFace);
        totalDisTv.getPaint().setFakeBoldText(true);
        rankTv = (TextView) rootView.findViewById(R.id.rankTv);
        rootView.findViewById(R.id.runStartTv).setOnClickListener(this);
        rootView.findViewById(R.id.rankLl).setOnClickListener(this);
        rootView.findViewById(R.id.backIv).setOnClickListener(this);
        if (activity instanceof IndexActivity) {
            rootView.findViewById(R.id.backIv).setVisibility(View.GONE);
            setNavigationBarBackground();
        }

        View contentTitleTv = rootView.findViewById(R.id.contentTitleTv);
        // From API 19 on, the status bar height goes into the layout: inside IndexActivity the
        // shadow view takes that height, and elsewhere the title's top margin grows by it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(activity);

            if (activity instanceof IndexActivity) {
                ImageView shadowIv = (ImageView) rootView.findViewById(R.id.shadowIv);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shadowIv.getLayoutParams();
                params.height = statusBarHeight;
                shadowIv.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentTitleTv.getLayoutParams();
                // The margin is added to, not set; it does not build up, because each onCreateView
                // inflates a fresh layout before initView runs.
                params.topMargin += statusBarHeight;
            }
        }

        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        // The role's image path is rewritten for a 40 by 40 size, then centre-cropped and clipped
        // to a circle, with the circle placeholder shown until it loads.
        Glide.with(this)
                .load(BaseUtils.transformImageUrl(role.getImgPath(), 40, 40))
                .placeholder(R.drawable.placeholder_circle_head_image)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(activity))
                .into(avatarImg);
        getData();
    }

    @Override
    public void onClick(View v) {
        // Start opens CountdownActivity, the rank row opens RankingActivity with no extras, and
        // back finishes the host; any other id goes to SuperFragment.
        if (v.getId() == R.id.runStartTv) {
            Intent intent = new Intent(activity, CountdownActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rankLl) {
            Intent intent = new Intent(activity, RankingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.backIv) {
            activity.finish();
        } else {
            super.onClick(v);
        }
    }

    private void getData() {
        // Sends the access token with the current role id and bound iid, and parses the reply as
        // RunMainPageResponse.
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.RUNNING_MAIN_PAGE);
        param.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("iid", activity.getBindIid());
        param.setResponseClazz(RunMainPageResponse.class);
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<RunMainPageResponse>(activity) {

            @Override
            public void onResponse(RunMainPageResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // getData() is divided by 1000 before formatting, so 12345 becomes 12.345,
                    // which BaseUtils.getNewDouble then formats.
                    totalDisTv.setText(BaseUtils.getNewDouble(response.getData() / 1000d));
                    // A rank of 0 shows "no rank yet"; otherwise the number is filled in, so 3
                    // gives "总排名 第3名".
                    if (response.getData1() == 0) {
                        rankTv.setText("总排名 暂无排名");
                    } else {
                        rankTv.setText(String.format("总排名 第%d名", response.getData1()));
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            // Errors are ignored here, so the distance and rank text stay as the layout defines
            // them.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        executeRequest(request, true);
    }

    /**
     * The cast requires the host to be an AppBarActivity, and the null check skips the call when
     * activity is null.
     */
    public void setNavigationBarBackground() {
        if (activity != null) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

}
