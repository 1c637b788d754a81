/*
 * Shows a radar screen that places up to ten nearby users from a location-based lookup into
 * randomly chosen slots around the current user's avatar, with looping sound and a spinning search
 * animation. onCreate requests one location fix and starts a Timer that calls loadData every 3000
 * ms once coordinates are non-zero. Each response fills the slot views and records a friendship
 * status per role id in ridStatusMap. Tapping a slot opens an info panel whose button state comes
 * from that status, and friend-apply and contact listeners update the status and its icon.
 * onDestroy unregisters the listeners, cancels the timer and releases the sound pool.
 */
package com.zenvolio.core.contacts.activity;

import android.Manifest;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ApplyFriend;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ApplyFriendHandler;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;
import com.zenvolio.core.network.restful.api.request.account.LbsRadarUsersListParam;
import com.zenvolio.core.network.restful.api.request.account.LbsRadarUsersListResponse;
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself with ApplyFriendHandler and ContactHandler so incoming friend requests and new
 * contacts can update the status icons of users already on the radar.
 */
public class RadarActivity extends AppBarActivity implements ApplyFriendHandler.ApplyFriendChangeListener, ContactHandler.ContactChangeListener {
    private Timer timer;
    /**
     * Role ids already placed in a slot; loadData skips these, and the listener callbacks only
     * react to ids found here.
     */
    private ArrayList<Long> roleIds = new ArrayList<>();
    private LocationManager locationManager;
    /**
     * The ten slot views in fixed order, so an index from randomInt maps directly to one slot.
     */
    private ArrayList<View> personViews = new ArrayList<>(10);
    private Button addBtn;
    private TextView nameTv;
    private TextView msgTv;
    private View avatarInfoV;
    private ImageView avatarIv;
    private UserRole clickedUserRole;
    /**
     * Status per shown role id, used by the info panel switch: 0 not a friend, 1 already a friend,
     * 2 that user sent a request to you, 3 your request was sent.
     */
    private Map<Long, Integer> ridStatusMap = new HashMap<>();
    /**
     * Set in onPause so onResume restarts the loop only after a real pause and not on the first
     * resume, when the load listener in onCreate starts it.
     */
    private boolean isPause;
    private SoundPool soundPool;
    private int soundId;
    private int soundId2;
    /**
     * Stream returned by the looping play call; onPause needs it to stop that exact stream.
     */
    private int streamId;
    /**
     * Slot indexes already taken, so no two users share a slot.
     */
    private ArrayList<Integer> indexes = new ArrayList<>();
    /**
     * Every user accepted from responses so far, capped at ten entries by loadData.
     */
    private ArrayList<LocationRoles> locationRoles = new ArrayList<>();
    private ImageView searchIv;
    private LinearLayout allFriendLayout;
    /**
     * Created during construction, so posted runnables run on the activity's main thread, where
     * view changes must happen.
     */
    private Handler handler = new Handler();
    /**
     * Both stay 0 until the first location fix arrives, which is what the timer task tests before
     * loading.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);
        setAppBarVisible(false);
        locationManager = new LocationManager();
        personViews.add(findViewById(R.id.one));
        personViews.add(findViewById(R.id.two));
        personViews.add(findViewById(R.id.three));
        personViews.add(findViewById(R.id.four));
        personViews.add(findViewById(R.id.five));
        personViews.add(findViewById(R.id.sex));
        personViews.add(findViewById(R.id.seven));
        personViews.add(findViewById(R.id.eight));
        personViews.add(findViewById(R.id.nine));
        personViews.add(findViewById(R.id.ten));
        addBtn = (Button) findViewById(R.id.btnAdd);
        nameTv = (TextView) findViewById(R.id.tvName);
        msgTv = (TextView) findViewById(R.id.tvMessage);
        avatarInfoV = findViewById(R.id.avatar_info_v);
        avatarIv = (ImageView) findViewById(R.id.ivAvatar);
        searchIv = (ImageView) findViewById(R.id.leida_search_iv);
        allFriendLayout = (LinearLayout) findViewById(R.id.all_friend_layout);
        // Back, add and panel clicks all go to this activity's onClick.
        findViewById(R.id.leida_back_btn).setOnClickListener(this);
        addBtn.setOnClickListener(this);
        avatarInfoV.setOnClickListener(this);

        ApplyFriendHandler.instance().setListener(this);
        ContactHandler.getInstance().addListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.leida_user_icon);
        Glide.with(this).load(BaseUtils.transformImageUrl(BaseApplication.getCurrentUserRole(bindIid).getImgPath(), 67.33f, 67.33f))
                .placeholder(R.drawable.placeholder_avatar210).bitmapTransform(new CircleCropTransformation(this)).into(imageView);

        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.radar_search);
        handler.post(new Runnable() {
            @Override
            public void run() {
                searchIv.startAnimation(animation);
            }
        });
        // On API 23 and later the fine-location permission is requested; location starts right
        // after either way.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions=new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            checkPermissions(needPermissions);
        }
        startLocation();
        // Polls every 3000 ms with no initial delay, so new nearby users keep appearing while the
        // screen is open.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Zero on either coordinate means no fix yet, so no request is sent with empty
                // coordinates.
                if (latitude != 0 && longitude != 0)
                    loadData();
            }
        }, 0, 3000);

        // Up to 3 simultaneous streams: the looping background ping plus the short sounds played
        // as users appear.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.radar, 1);
        soundId2 = soundPool.load(this, R.raw.radar2, 1);
        // The looping background ping (loop -1) starts once its own sample has loaded.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId == soundId)
                    streamId = soundPool.play(soundId, (float) 1, (float) 0.3, 1, -1, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.avatar_info_v) {
            avatarInfoV.setVisibility(View.GONE);
        } else if (id == R.id.btnAdd) {
            // clickedUserRole is set by the slot click that opened the panel, and the button is
            // only reachable while that panel is visible.
            applyAddFriend(clickedUserRole.getId());
        } else if (id == R.id.leida_back_btn) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the looping ping (loop -1 repeats forever) only if onPause stopped it.
        if (isPause) {
            isPause = false;
            streamId = soundPool.play(soundId, (float) 1, (float) 0.3, 1, -1, 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // Stops the looping stream by the stream id that play() returned; onResume starts a new one.
        soundPool.stop(streamId);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open info panel and only leaves the screen when no panel is
        // showing.
        if (avatarInfoV.getVisibility() == View.VISIBLE)
            avatarInfoV.setVisibility(View.GONE);
        else super.onBackPressed();
    }

    /**
     * Sends the current coordinates to the radar users endpoint; on success new users are appended
     * to locationRoles and each one not yet shown gets a slot, sound and click handler.
     */
    private void loadData() {
        LbsRadarUsersListParam param = new LbsRadarUsersListParam(BaseApplication.getAccessToken());
        param.setApiLng(longitude);
        param.setApiLat(latitude);
        ApiRequest request = new ApiRequest<LbsRadarUsersListResponse>(param, new MyResponseListener<LbsRadarUsersListResponse>(RadarActivity.this) {
            @Override
            public void onResponse(LbsRadarUsersListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<LocationRoles> list = response.getLocations();
                    // Accepts new users only while fewer than ten are held and stops as soon as
                    // ten are reached; for example with 8 held and 5 new ids returned, 2 are added
                    // and the loop breaks.
                    if (locationRoles.size() <= 9) {
                        for (LocationRoles locationRoles1 : list) {
                            if (roleIds.contains(locationRoles1.getRoles().getId())) continue;
                            locationRoles.add(locationRoles1);
                            if (locationRoles.size() > 9) break;
                        }
                        // Walks the whole accumulated list but skips ids already in roleIds, so
                        // only users added by this response are placed.
                        for (final LocationRoles locationRoles1 : locationRoles) {
                            if (roleIds.contains(locationRoles1.getRoles().getId()))
                                continue;
                            // Loop value 1 plays the short appear sound one extra time, so it
                            // sounds twice.
                            soundPool.play(soundId2, (float) 1, (float) 0.3, 1, 1, 1);
                            roleIds.add(locationRoles1.getRoles().getId());
                            // The cap of ten users keeps the slot requests within the ten
                            // available indexes.
                            int index = randomInt();
                            View view = personViews.get(index);
                            view.setVisibility(View.VISIBLE);
                            ImageView icon = (ImageView) view.findViewById(R.id.radar_roles_icon);
                            ImageView radarRolesStatusIv = (ImageView) view.findViewById(R.id.radar_roles_status_iv);
                            // The status icon is tagged with the role id so later callbacks can
                            // find it with findViewWithTag(roleId).
                            radarRolesStatusIv.setTag(locationRoles1.getRoles().getId());
                            Glide.with(RadarActivity.this).load(BaseUtils.transformImageUrl(locationRoles1.getRoles().getImgPath(), 40, 40))
                                    .placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(RadarActivity.this)).into(icon);
                            TextView nameTv = (TextView) view.findViewById(R.id.radar_roles_name_tv);
                            nameTv.setText(locationRoles1.getRoles().getNickname());
                            // Friends keep the status icon visible; non-friends start at status 0
                            // with the icon hidden until a request changes their state.
                            if (locationRoles1.getRoles().isFriend()) {
                                ridStatusMap.put(locationRoles1.getRoles().getId(), 1);
                            }else {
                                ridStatusMap.put(locationRoles1.getRoles().getId(), 0);
                                radarRolesStatusIv.setVisibility(View.INVISIBLE);
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedUserRole = locationRoles1.getRoles();
                                    avatarInfoV.setVisibility(View.VISIBLE);
                                    Glide.with(RadarActivity.this).load(BaseUtils.transformImageUrl(locationRoles1.getRoles().getImgPath(), 67.33f, 67.33f))
                                            .placeholder(R.drawable.placeholder_avatar210).bitmapTransform(new CircleCropTransformation(RadarActivity.this)).into(avatarIv);
                                    RadarActivity.this.nameTv.setText(locationRoles1.getRoles().getNickname());
                                    msgTv.setVisibility(View.GONE);
                                    // Status from ridStatusMap chooses button text and whether it
                                    // is enabled; statuses 1 and 3 disable the add button, and
                                    // status 2 also shows the incoming-request message.
                                    switch (ridStatusMap.get(clickedUserRole.getId())) {
                                        case 0:
                                            addBtn.setText("加好友");
                                            addBtn.setEnabled(true);
                                            break;
                                        case 1:
                                            addBtn.setText("已经是你的朋友");
                                            addBtn.setEnabled(false);
                                            break;
                                        case 2:
                                            msgTv.setText("请求添加你为朋友");
                                            msgTv.setVisibility(View.VISIBLE);
                                            addBtn.setText("加好友");
                                            addBtn.setEnabled(true);
                                            break;
                                        case 3:
                                            addBtn.setText("好友请求已发送");
                                            addBtn.setEnabled(false);
                                            break;
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(RadarActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, false);
    }

    /**
     * Draws random indexes 0 to 9 until one not already in indexes appears, records it and returns
     * it, so each call yields a different slot.
     */
    private int randomInt() {
        Random random = new Random();
        boolean b = true;
        int n = 0;
        while (b) {
            n = random.nextInt(10);
            if (!indexes.contains(n)) {
                indexes.add(n);
                b = false;
            }
        }
        return n;
    }

    private void startLocation() {
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only one fix is needed: the first non-null location is stored and locating
                // stops.
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    locationManager.stopLocate();
                }
            }
        });
    }

    private void applyAddFriend(final long roleId) {
        FriendsApplyParam param = new FriendsApplyParam(BaseApplication.getAccessToken());
        param.setApiMessage("");
        param.setApiApplyId(roleId);
        ApiRequest request = new ApiRequest<FriendsApplyResponse>(param, new MyResponseListener<FriendsApplyResponse>(this) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    avatarInfoV.setVisibility(View.GONE);
                    // Status 1 needs no change. From status 2, applying answers the other user's
                    // request, so the role becomes a friend with status 1; from any other status
                    // it becomes 3, waiting, with the wait icon.
                    if (ridStatusMap.get(roleId) != 1) {
                        if (ridStatusMap.get(roleId) == 2) {
                            ImageView imageView = (ImageView) allFriendLayout.findViewWithTag(roleId);
                            imageView.setImageResource(R.drawable.skin_icon_radar_isfriend);
                            ridStatusMap.remove(roleId);
                            ridStatusMap.put(roleId, 1);
                        } else {
                            ImageView imageView = (ImageView) allFriendLayout.findViewWithTag(roleId);
                            imageView.setImageResource(R.drawable.skin_icon_radar_wait);
                            ridStatusMap.remove(roleId);
                            ridStatusMap.put(roleId, 3);
                        }
                        // Shows the status icon, which is hidden for users that started at status
                        // 0.
                        allFriendLayout.findViewWithTag(roleId).setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    public void applyFriendChange(final ApplyFriend applyFriend) {
        // Reacts only to records for a role on the radar whose syscode equals 30001, marking that
        // user as having requested you (status 2) unless already a friend.
        if (applyFriend != null && roleIds.contains(applyFriend.getRid()) && applyFriend.getSyscode() == 30001) {
            // The change is applied through handler, so the icon and map updates run on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ridStatusMap.get(applyFriend.getRid()) != 1) {
                        ImageView imageView = (ImageView) allFriendLayout.findViewWithTag(applyFriend.getRid());
                        imageView.setImageResource(R.drawable.skin_icon_radar_hi);
                        ridStatusMap.remove(applyFriend.getRid());
                        ridStatusMap.put(applyFriend.getRid(), 2);
                        allFriendLayout.findViewWithTag(applyFriend.getRid()).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onChange(int eventId, final Contact obj) {
        // Event id 0 for a contact shown on the radar marks that user as a friend with the friend
        // icon.
        if (eventId == 0 && roleIds.contains(obj.getId())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = (ImageView) allFriendLayout.findViewWithTag(obj.getId());
                    imageView.setImageResource(R.drawable.skin_icon_radar_isfriend);
                    ridStatusMap.remove(obj.getId());
                    ridStatusMap.put(obj.getId(), 1);
                    allFriendLayout.findViewWithTag(obj.getId()).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location, sound, animation and both listener registrations so no callback reaches
        // this activity after it is destroyed.
        locationManager.stopLocate();
        soundPool.stop(soundId);
        soundPool.release();
        searchIv.clearAnimation();
        ApplyFriendHandler.instance().removeListener(this);
        ContactHandler.getInstance().removeListener(this);
        // Cancelling the timer stops the periodic loadData calls.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
