/*
 * Shows a welcome screen that plays a chained intro animation, auto-scrolls, and lets the user
 * pick a seller or buyer login. The "from" extra read in onCreate sets the mode. Any value other
 * than 2 calls removeAllActivities, drops the access token and stores a logout flag. Modes 2 and 3
 * show a cancel button, and the mode also sets the "from" value passed on to the login screens. A
 * login screen returning RESULT_OK closes this page. In mode 3, cancel or back restores a guest
 * session saved as JSON, fills the app's role state in an AsyncTask, then either opens
 * IndexActivity or just closes.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.HistoryAccount;
import com.zenvolio.core.database.handler.HAHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

/**
 * 欢迎页面
 */

public class GuideViewActivity extends AppBarActivity {

    /**
     * Background task started by initGuestData; nothing clears it again, and onBackPressed and
     * onDestroy both check it.
     */
    private AsyncTask loginProfileTask;
    private View animationLayout;
    private ScrollView scrollView;
    private TextView tvUserName;
    private CircleImageView imgAvatar;
    /**
     * Drives the auto-scroll: message 1 is first posted when the name slide-in ends, and each run
     * scrolls down 6 px and posts itself again 8 ms later while the scroll offset is not zero.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only scrolls when the animation content is taller than the visible scroll
                    // area; e.g. 2000 px of content in an 1800 px view gives 200 and scrolling
                    // goes on, while 0 or less posts nothing, so the loop stops.
                    int scrollHeight = animationLayout.getMeasuredHeight() - scrollView.getHeight();
                    if(scrollHeight > 0) {
                        scrollView.scrollBy(0, 6);
                        int scrollY = scrollView.getScrollY();
                        if (scrollY != 0) {
                            sendEmptyMessageDelayed(1, 8);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Launch mode from the "from" extra; 0 when the extra is absent.
     */
    private int typeFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        typeFrom = getIntent().getIntExtra("from", 0);
        // Runs before super.onCreate, like the status-bar flag below, so both happen before the
        // base class's own setup.
        if (typeFrom != 2) {
            removeAllActivities();
        }
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_guid_view);
        if (typeFrom != 2) {
            // Outside mode 2 the session token is cleared and the "logout" flag stored, so
            // reaching this page leaves the user signed out.
            AppApplication.setAccessToken(null);
            SharedPreferencesUtils.put("logout", true);
        }
        initView();
    }

    private void initView() {
        LinearLayout root_layout = (LinearLayout) findViewById(R.id.root_layout);
        // Forces the root layout to exactly the screen height in pixels.
        root_layout.getLayoutParams().height = BaseUtils.getScreenInfo(this).heightPixels;

        tvUserName = (TextView) findViewById(R.id.userName);
        tvUserName.getPaint().setFakeBoldText(true);

        TextView btnSeller = (TextView) findViewById(R.id.seller_btn);
        btnSeller.setOnClickListener(this);
        TextView btnBuyer = (TextView) findViewById(R.id.buyer_btn);
        btnBuyer.setOnClickListener(this);

        animationLayout = findViewById(R.id.antiom_layout);
        scrollView = (ScrollView) findViewById(com.zenvolio.core.R.id.scroll);
        ImageView imgBoxOut = (ImageView) findViewById(R.id.box_out);
        imgAvatar = (CircleImageView) findViewById(R.id.avatar);

        // Only modes 2 and 3 get a cancel button that leads back out through backEvent.
        if (typeFrom == 2 || typeFrom == 3) {
            View canelTextView = findViewById(R.id.canelTextView);
            canelTextView.setVisibility(View.VISIBLE);
            canelTextView.setOnClickListener(this);

            // From API 19 the cancel view's top margin grows by the status-bar height, e.g. a 24
            // px bar turns a 10 px margin into 34 px, keeping it below the bar.
            if(Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = BaseUtils.getStatusBarHeight(this);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) canelTextView.getLayoutParams();
                layoutParams.topMargin += statusBarHeight;
                canelTextView.setLayoutParams(layoutParams);
            }
        }

        // The avatar comes from the first history account returned, if any; with none, the avatar
        // view gets no image here.
        List<HistoryAccount> tempData = HAHandler.likeQueryAccount("");
        if (tempData != null && tempData.size() > 0) {
            HistoryAccount historyAccount = tempData.get(0);
            Glide.with(GuideViewActivity.this)
                    .load(BaseUtils.transformImageUrl(historyAccount.getUserImg(), 90.0F, 90.0F))
                    .placeholder(com.zenvolio.core.R.drawable.placeholder_me_avatar)
                    .bitmapTransform(new CircleCropTransformation(this))
                    .into(imgAvatar);
        }
        // Falls back to the app name when no nickname was saved by an earlier login.
        String nickName = SharedPreferencesUtils.getString("login_nickname", "");
        if (TextUtils.isEmpty(nickName)) {
            tvUserName.setText(getString(R.string.app_name));
        } else {
            tvUserName.setText(nickName);
        }

        // Starts the animation chain: box scale, then avatar scale, then name slide, then
        // auto-scroll.
        imgBoxOut.setVisibility(View.VISIBLE);
        scaleAnimation(imgBoxOut);

        // Consuming every touch stops the user from scrolling by hand, so only the handler moves
        // the view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void updateAvatar() {
        tvUserName.setVisibility(View.VISIBLE);
        slideView(tvUserName);
    }

    private void scaleAnimation(final View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.guide_scale_alpha);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // One listener serves both scaled views: the box's end starts the avatar's scale,
                // and any other view's end moves on to the name.
                if (view.getId() == R.id.box_out) {
                    view.clearAnimation();
                    imgAvatar.setVisibility(View.VISIBLE);
                    scaleAnimation(imgAvatar);
                } else {
                    updateAvatar();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(loadAnimation);
    }

    public void slideView(View view) {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.guide_translate_alpha);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Begins the auto-scroll 10 ms after the name has slid in.
                handler.sendEmptyMessageDelayed(1, 10);
            }
        });
        view.startAnimation(loadAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each login screen gets from=3 when this page was opened in mode 2 and from=2
            // otherwise; request code 0x1101 is the one onActivityResult checks.
            case R.id.seller_btn:
                Intent sellerIntent = new Intent(this, ShopKeeperLoginActivity.class);
                if (typeFrom == 2) {
                    sellerIntent.putExtra("from", 3);
                } else {
                    sellerIntent.putExtra("from", 2);
                }
                startActivityForResult(sellerIntent, 0x1101);
                break;
            case R.id.buyer_btn:
                Intent buyerIntent = new Intent(this, BuyerLoginActivity.class);
                if (typeFrom == 2) {
                    buyerIntent.putExtra("from", 3);
                } else {
                    buyerIntent.putExtra("from", 2);
                }
                startActivityForResult(buyerIntent, 0x1101);
                break;
            case R.id.canelTextView:
                backEvent();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //登录成功,finish
        if (requestCode == 0x1101 && resultCode == RESULT_OK) {
            // Any other request or result code leaves the page open.
            finish();
        }
    }

    //获取user信息
    private void initGuestData(final RegisterV2LoginGuestResponse response) {
        // The discovery setting and user id are saved on the main thread before the role work
        // starts in the background.
        SharedPreferencesUtils.put("discovery_show", response.getDiscoverType());
        final String accessToken = response.getAccessToken();
        long uid = response.getUid();
        AppApplication.setUserId(BaseUtils.opinionNullMold(Long.valueOf(uid)).longValue());
        loginProfileTask = new AsyncTask<Object, Object, List<UserRole>>() {
            @Override
            protected List<UserRole> doInBackground(Object... params) {
                AppApplication.setAccessToken(accessToken);
                List<UserRole> userRoleList = null;
                UserRole currentUserRole = null;
                // An empty role list means no roles are loaded yet, so roles and avatars come from
                // the response and the current role is the one whose id equals the last used role;
                // otherwise the current role is looked up by the company interest id.
                if (AppApplication.getUserRoleList().size() == 0) {
                    AppApplication.setUserRoleList(response.getRoles());
                    AppApplication.setAvatars(response.getAvatars());
                    for (UserRole userRole : response.getRoles()) {
                        if (userRole.getId() == response.getLastUsedRole()) {
                            currentUserRole = userRole;
                            break;
                        }
                    }
                } else {
                    currentUserRole = AppApplication.getCurrentUserRole(BaseUtils.getCompanyInterestId(GuideViewActivity.this));
                }
                // With a role found, its avatar, nickname and history account are stored and null
                // is returned, which onPostExecute turns into opening the main screen; without one
                // the response's roles are returned and the page just closes.
                if (currentUserRole != null) {
                    AppApplication.setCurrentUserRole(currentUserRole);
                    if (!TextUtils.isEmpty(currentUserRole.getImgPath())) {
                        SharedPreferencesUtils.put("avatar_url", currentUserRole.getImgPath());
                    }
                    // Updates the history account stored under the saved login username with the
                    // role's image path, even when that path is empty.
                    HAHandler.updateAccount(SharedPreferencesUtils.getString("login_username", null), currentUserRole.getImgPath());
                    SharedPreferencesUtils.put("login_nickname", currentUserRole.getNickname());
                } else {
                    userRoleList = response.getRoles();
                }

                return userRoleList;
            }

            @Override
            protected void onPostExecute(List<UserRole> userRoleList) {
                if (userRoleList == null) {
                    toMainActivity();
                } else {
                    finish();
                }
            }
        };
        // The task is kept in the field so onDestroy can cancel it.
        BaseUtils.executeAsyncTask(loginProfileTask);
    }

    //主页
    private void toMainActivity() {
        SharedPreferencesUtils.put("first_login", false);
        // RESULT_OK tells a caller that started this page for a result that login finished.
        setResult(RESULT_OK);
        Intent intent = new Intent(this, IndexActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // backEvent may start an async guest login; then this page stays open until the task
        // finishes it or starts IndexActivity.
        backEvent();
        // Only initGuestData sets loginProfileTask, so the default back handling runs only while
        // no guest login has been started.
        if (loginProfileTask == null) {
            super.onBackPressed();
        }
    }

    private void backEvent() {
        if(typeFrom == 3) {
            // Mode 3 restores the guest session stored as JSON under "login_guest"; with none
            // stored, or in any other mode, the page simply closes.
            String guestData = SharedPreferencesUtils.getString("login_guest", null);
            if (!TextUtils.isEmpty(guestData)) {
                RegisterV2LoginGuestResponse response = MyGsonUtils.fromJson(guestData, RegisterV2LoginGuestResponse.class);
                initGuestData(response);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending scroll messages so the handler stops touching this page's views after it
        // is destroyed.
        handler.removeMessages(1);
        if (loginProfileTask != null) {
            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
            // onPostExecute, so no navigation follows the destroy.
            loginProfileTask.cancel(true);
        }
    }
}
