/*
 * Shows a splash image and may follow it with a start-up ad before handing off to the main screen.
 * onCreate starts the ad request and a delayed runnable at the same time. When the delay ends, a
 * loaded ad is shown for one more delay with a skip countdown. Otherwise, or after that second
 * delay, go() decides whether to open IndexActivity and then finishes. A tap on the ad or the skip
 * label calls go() early, and isClick stops the timed path from calling it again.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.StartAd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.start.StartAdResponse;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageFlashActivity extends AppBarActivity {

    /**
     * Seconds shown on the skip label. The handler counts it down but clamps it at 1, so the label
     * never reads 0.
     */
    private int leftTime = 3;
    /**
     * Created on the main thread, so messages posted from the timer thread update tvTime on the UI
     * thread. Message 1 is the only one handled. The timer starts after 800 ms and ticks every
     * second, so the label reads 2, then 1, then stays at 1.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                leftTime--;
                if (leftTime <= 0) {
                    leftTime = 1;
                }
                tvTime.setText("跳过 " + leftTime);
            }
        }
    };

    private Timer timer = new Timer();

    /**
     * Runs on the Timer's own thread and only posts to the handler, never touching views directly.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    private View rlAd;
    private ImageView ivAd;
    private TextView tvTime;
    /**
     * Set when the user taps the ad or the skip label, so the pending timed go(false) does not
     * navigate a second time.
     */
    private boolean isClick;
    /**
     * True after a usable ad arrives. The delayed runnable clears it, so the ad phase happens
     * once.
     */
    private boolean hasAd;
    private StartAd startAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldKitkatStatusBarTint(false);
        setContentView(R.layout.activity_image_flash);
        setFitsSystemWindows(false);
        setAppBarVisible(false);

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        // Optional local image shown as the splash background; without it the bundled placeholder
        // is used.
        String imagePath = getIntent().getStringExtra("extra_image_path");
        if (imagePath != null) {
            Glide.with(this).load(new File(imagePath)).centerCrop().into(imageView);
        } else {
            imageView.setImageResource(R.drawable.placeholder_transition);
        }

        rlAd = findViewById(R.id.rlAd);
        rlAd.setOnClickListener(this);
        ivAd = (ImageView) findViewById(R.id.ivAd);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);
        // This request races the delay started next. An ad whose response arrives after the first
        // delay has elapsed is never shown, because go(false) has already finished the activity.
        getAd();

        startMainActivityDelayed();
    }

    private void getAd() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AD_GET);
        param.setResponseClazz(StartAdResponse.class);
        // bindIid is inherited from the base activity and identifies whose ad is requested.
        param.putParam("iid", bindIid);
        ApiRequest request = new ApiRequest<StartAdResponse>(param,
                new MyResponseListener<StartAdResponse>(this) {

                    @Override
                    public void onResponse(StartAdResponse response) {
                        super.onResponse(response);
                        // An ad counts only if the call succeeded and carries a non-empty image.
                        // Anything else leaves hasAd false, and the splash ends after the first
                        // delay.
                        if (response.isSuccess() && response.getData() != null
                                && !TextUtils.isEmpty(response.getData().getImage())) {
                            hasAd = true;
                            startAd = response.getData();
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

    /**
     * Back is swallowed, so the splash ends only by timeout or by a tap.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rlAd) {
            isClick = true;
            go(true);
        } else if (view.getId() == R.id.tvTime) {
            isClick = true;
            go(false);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Opens IndexActivity only when a session looks usable. Guests need an access token; other
     * users also need no logout flag, a stored username and a non-zero role id. Otherwise the
     * activity just finishes with RESULT_OK. When isAdLink is true, the ad's proto JSON is parsed
     * into an OperateAction and dispatched.
     */
    private void go(boolean isAdLink) {
        setResult(RESULT_OK);
        if (GuestUtils.isGuest()) {
            if (!TextUtils.isEmpty(AppApplication.getAccessToken())) {
                startIndexActivity();
            }
        } else if (!SharedPreferencesUtils.getBoolean("logout", false)
                && SharedPreferencesUtils.getString("login_username", null) != null
                && SharedPreferencesUtils.getLong("current_role_id", 0) != 0
                && !TextUtils.isEmpty(AppApplication.getAccessToken())) {
            startIndexActivity();
        }
        if (isAdLink) {
            ProtocolHandleManager.handleEvent(this, MyGsonUtils.gson.fromJson(startAd.getProto(),
                    OperateAction.class));
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideStatusBarAndNavigationBar();
    }

    /**
     * Waits extra_duration ms, 3000 by default. If an ad is ready, it clears hasAd, schedules a
     * second equal wait and shows the ad, so the ad stays up for one more duration. The second run
     * finds hasAd false and proceeds unless the user has already tapped.
     */
    private void startMainActivityDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!hasAd) {
                    if (!isClick) {
                        go(false);
                    }
                } else {
                    hasAd = false;
                    startMainActivityDelayed();
                    showAd();
                }
            }
        }, getIntent().getLongExtra("extra_duration", 3000));
    }

    private void showAd() {
        // Guards against the delayed call arriving after finish().
        if (!isFinishing()) {
            rlAd.setVisibility(View.VISIBLE);
            // Requests an image as wide as the screen with a 2:3 aspect ratio, with the height
            // rounded half up. A 720 px wide screen requests 720 x 1080.
            Glide.with(this).load(BaseUtils.transformImageUrl(startAd.getImage(),
                    DeviceUtils.getScreenWidth(), (int) (DeviceUtils.getScreenWidth() * 1.5 + 0.5)))
                    .fitCenter().into(ivAd);
            timer.scheduleAtFixedRate(timerTask, 800, 1000);
        }
    }

    /**
     * A further gate beyond go(). It needs a logged-in user id, a current role for bindIid and a
     * non-empty role list; if any is missing, nothing is started.
     */
    private void startIndexActivity() {
        long userId = AppApplication.getLoginUserId();
        UserRole userRole = AppApplication.getCurrentUserRole(bindIid);
        if (userId == 0 || userRole == null) {
            return;
        } else {
            List<UserRole> userRoleList = AppApplication.getUserRoleList();
            if (userRoleList != null && userRoleList.size() > 0) {
                Intent intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the tick thread so no more messages reach the handler after destroy.
        timer.cancel();
        super.onDestroy();
    }
}
