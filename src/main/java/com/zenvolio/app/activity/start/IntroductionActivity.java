/*
 * Shows four guide images in a ViewPager while logging in a guest account in the background. A
 * successful response starts the guest session through LoginUtil and stores the response as JSON.
 * A failed or erroring request skips straight to IndexActivity. Tapping the last page or pressing
 * back takes the same exit, startMainActivity, which also records that the first launch is over.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class IntroductionActivity extends AppBarActivity {

    /**
     * Four guide drawables. The loop in onCreate builds exactly one page per entry.
     */
    private int[] images = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
    private List<View> views = new ArrayList<>();
    private LoginUtil loginUtils;
    private boolean hasSetGuestData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldKitkatStatusBarTint(false);
        setContentView(R.layout.activity_introduction);
        setFitsSystemWindows(false);
        setAppBarVisible(false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.guide_pager);
        // Only the fourth page gets the click listener, so tapping it is the only way out from
        // inside the pager.
        for (int i = 0; i < 4; i++) {
            ImageView ivPointer = new ImageView(getApplicationContext());
            ivPointer.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivPointer.setImageResource(images[i]);
            if (i == 3) {
                ivPointer.setOnClickListener(this);
            }
            views.add(ivPointer);
        }
        viewPager.setAdapter(pagerAdapter);
        initData();
    }

    private void initData() {
        ApiParam params = new ApiParam("");
        params.setResponseClazz(RegisterV2LoginGuestResponse.class);
        params.setUrl(Url.REGISTER_V2_LOGIN_GUEST_URL);
        ApiRequest apiRequest = new ApiRequest<>(
                params,
                new MyResponseListener<RegisterV2LoginGuestResponse>(this) {
                    @Override
                    public void onResponse(RegisterV2LoginGuestResponse response) {
                        super.onResponse(response);
                        // On success the user stays on the pager until they tap the last page or
                        // press back. Failure and network errors leave immediately instead.
                        if (response.isSuccess()) {
                            // Created lazily and reused; onDestroy releases it only if it was
                            // created.
                            if (loginUtils == null) {
                                loginUtils = new LoginUtil(IntroductionActivity.this, 0);
                            }
                            loginUtils.startGuestLogin(response, false);
                            String guestData = MyGsonUtils.toJson(response);
                            SharedPreferencesUtils.put("login_guest", guestData);
                            hasSetGuestData = true;
                        } else {
                            startMainActivity();
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        startMainActivity();
                    }
                }
        );
        executeRequest(apiRequest, false);
    }

    /**
     * Only the last page registers this listener. Base handling runs first, then navigation.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        startMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBarAndNavigationBar();
    }

    /**
     * Back does not just close the intro; it takes the same exit as the last page.
     */
    @Override
    public void onBackPressed() {
        startMainActivity();
    }

    /**
     * The common exit. It reports RESULT_OK to the caller, opens IndexActivity and finishes, so
     * the intro is not left below it on the back stack.
     */
    private void startMainActivity() {
        SharedPreferencesUtils.put("first_login", false);
        setResult(RESULT_OK);
        Intent intent = new Intent(this, IndexActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (loginUtils != null) {
            loginUtils.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Field initializers run at construction, so the adapter exists before onCreate sets it, even
     * though it is declared last. Each prebuilt view is its own page key, which isViewFromObject
     * checks by identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view that is already attached is not added again, because adding a child that
            // already has a parent throws. Views stay in the list and are reused after destroyItem
            // detaches them.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    };
}
