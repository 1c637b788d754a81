/*
 * Plays one live or recorded video room, identified by the "room_number" intent extra, and wraps
 * it with comments, viewers, likes, follow and friend actions, sharing, a product list and paid
 * access. On creation it stops any background playback, builds its views and the follow dialog,
 * then requests the room detail. The response sets `video`, which most later handlers read. It
 * then adds the player, comment list and comment editor fragments, and for rooms not yet ended
 * starts a 5-second poll for new comments, viewers and likes. Priced rooms go through order
 * creation, an external pay request and a result check in `onResume` or `call`.
 */
package com.zenvolio.core.video.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.contacts.activity.FriendApplyVerifyActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailParam;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailResponse;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.floatWindowPermission.FloatWindowManager;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;
import com.zenvolio.core.video.fragment.LiveCommentEditFragment;
import com.zenvolio.core.video.fragment.LiveVideoCommentFragment;
import com.zenvolio.core.video.fragment.VideoRecommendFragment;
import com.zenvolio.core.video.order.VideoPayOrderCreateResponse;
import com.zenvolio.core.view.CancelScrollView;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.HeartFlyView;
import com.zenvolio.core.view.KeyBoardListenerView;
import com.zenvolio.core.view.WatchVideoUserListView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayNewVersionActivity extends SuperActivity implements ContactHandler.ContactChangeListener, PayCallback, LiveCommentEditFragment.OnSendBtnClick {

    /**
     * Room detail from the first detail response; null until it arrives, so the click handlers
     * that run before then check it first.
     */
    private Video video;
    /**
     * True while this screen has muted the music stream; it picks which way the voice button
     * toggles.
     */
    private boolean isCloseVoice;
    private AudioManager audioManager;
    /**
     * Music-stream volume to restore after muting and when the screen is destroyed. It is captured
     * in `onCreate` and again each time the sound is muted.
     */
    private int voiceValue;
    private View recommendLayout;
    /**
     * Created by reflection from the application's configured class once the room loads. It stays
     * null if that fails or the room never loads.
     */
    private BaseAliLiveVideoFragment videoPlayFragment;
    private View flComment;
    private View rlBottom;
    private ImageView ivClear, ivVoice;
    private TextView tvFollow;
    /**
     * Bottom sheet showing the host's profile with follow and friend/chat buttons. It is built
     * once in `initView`, and each room response fills it.
     */
    private AlertDialog followDialog;
    private TextView dialogfriendOrChat;
    private View dialogTvFollowLl;
    private TextView dialogTvName;
    private TextView dialogTvLabel;
    private CircleImageView dialogIvAvatar;
    private TextView dialogTvDesc;
    private TextView dialogTvFeeds;
    private TextView dialogTvFollows;
    private TextView dialogTvFans;
    private TextView dialogTvFollow;
    private View llWatcher;
    private View contentRl;
    private ImageView userImage;
    private TextView tvName;
    private View llUserInfoView;
    private WatchVideoUserListView watchVideoUserListView;
    /**
     * Room number from the intent. It keys the comment fragments and each poll request.
     */
    private String roomNo;
    //直播评论
    private LiveVideoCommentFragment commentFragment;
    private TextView tvWatchNum;
    /**
     * Message 100 drives the comment poll. Each run asks for items newer than the comment list's
     * last time, and `loadLiveComment` posts the next message itself, so only one poll is ever
     * pending. The handler is created on the UI thread, so its messages run there.
     */
    private Handler loopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only posted after `commentFragment` exists, which makes the unchecked dereference
            // here reachable only with a created fragment.
            if (msg.what == 100) {
                loadLiveComment(commentFragment.getLastTime());
            }
        }
    };

    private KeyBoardListenerView keyBoardListenerView;
    private View editCommentLayout ;
    private LiveCommentEditFragment commentEditFragment;
    private TextView tvEdit;
    private VideoRecommendFragment recommendFragment;

    private HeartFlyView heartFlyView;
    private TextView unreadTv;
    /**
     * Last non-empty product list parsed by `setStoreNum`; null when the latest parse gave
     * nothing. `initPager` hands it to the recommend fragment.
     */
    private List<VideoBusinessItem> recommendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Black status bar behind the video. The direct window call exists only from API 21, and
        // older devices rely on the tint helper.
        int color = getResources().getColor(android.R.color.black);
        setKitkatStatusBarTintColor(color);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
        setContentView(R.layout.activity_video_play);
        roomNo = getIntent().getStringExtra("room_number");

        ((BaseApplication) getApplication()).stopBackgroundService();
        // Views and the follow dialog must exist before the request runs, because its response
        // writes into them.
        initView();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saves the volume before any muting, so `onDestroy` can restore it even if the user never
        // touches the voice button.
        voiceValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        loadDateFirst();
    }

    /**
     * Finds the views, wires the listeners and builds the follow dialog. The room data arrives
     * later, in `loadDateFirst`.
     */
    private void initView() {
        contentRl = findViewById(R.id.contentRl);
        llWatcher = findViewById(R.id.ll_watcher);
        unreadTv = (TextView) findViewById(R.id.unread_tv);
        initContentView();
        watchVideoUserListView = (WatchVideoUserListView) findViewById(R.id.watch_user_list_view);
        userImage = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        keyBoardListenerView = (KeyBoardListenerView) findViewById(R.id.view_root);
        heartFlyView = (HeartFlyView) findViewById(R.id.heart_fly_view);
        editCommentLayout = findViewById(R.id.comment_edit);

        ImageView ivHeart = (ImageView) findViewById(R.id.iv_heart);
        ivHeart.setOnClickListener(this);

        // A tap on the content area has three outcomes. With the controls hidden and the comment
        // editor showing, it only closes the keyboard. With the controls hidden and no editor, it
        // brings the head, bottom bar, comments and hearts back. Otherwise it hides them and tells
        // the player to clear its overlay.
        CancelScrollView scrollview = (CancelScrollView) findViewById(R.id.scrollview);
        scrollview.setListener(new CancelScrollView.OnClickListener() {
            @Override
            public void onClick() {
                // `editCommentLayout` is visible only between the keyboard show and hide
                // callbacks, so this case means the keyboard is open.
                if (rlBottom.getVisibility() == View.GONE && editCommentLayout.getVisibility() == View.VISIBLE) {
                    BaseUtils.hideKeyBoard(VideoPlayNewVersionActivity.this);
                } else if (rlBottom.getVisibility() == View.GONE) {
                    findViewById(R.id.rl_head).setVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.VISIBLE);
                    flComment.setVisibility(View.VISIBLE);
                    heartFlyView.setVisibility(View.VISIBLE);
                    if (videoPlayFragment != null){
                        videoPlayFragment.showScreen();
                    }
                } else {
                    findViewById(R.id.rl_head).setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    flComment.setVisibility(View.GONE);
                    heartFlyView.setVisibility(View.GONE);
                    if (videoPlayFragment != null){
                        videoPlayFragment.clearScreen();
                    }
                }
            }
        });
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        // The bottom label only opens the editor fragment. That fragment is null until the room
        // loads, so taps before then do nothing.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentEditFragment != null){
                    commentEditFragment.onShow();
                }
            }
        });

        // Keyboard visibility drives the editor layout: it is shown while the keyboard is open and
        // made INVISIBLE, keeping its space, when it closes.
        keyBoardListenerView.setOnKeyBoardListener(new KeyBoardListenerView.OnKeyBoardListener() {
            @Override
            public void onKeyBoardShow() {
                LogUtils.e(TAG, "onKeyBoardShow");
                editCommentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyBoardHide() {
                LogUtils.e(TAG, "onKeyBoardHide");
                // On close, the draft text is copied into the bottom label so the user sees what
                // is pending. An empty draft puts back the default prompt.
                editCommentLayout.setVisibility(View.INVISIBLE);
                if (commentEditFragment != null){
                    if (TextUtils.isEmpty(commentEditFragment.getEditText())){
                        tvEdit.setText("评论互动");
                    }else {
                        tvEdit.setText(commentEditFragment.getEditText());
                    }
                }
            }
        });

        // The dialog is built once and reused. Only its contents change per room.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View followDialogView = getLayoutInflater().inflate(R.layout.dialog_live_follow, null);
        dialogTvName = (TextView) followDialogView.findViewById(R.id.tv_name);
        dialogTvLabel = (TextView) followDialogView.findViewById(R.id.tv_user_label);
        dialogTvDesc = (TextView) followDialogView.findViewById(R.id.tv_desc);
        dialogTvFans = (TextView) followDialogView.findViewById(R.id.tv_fans);
        dialogTvFeeds = (TextView) followDialogView.findViewById(R.id.tv_feeds);
        dialogTvFollows = (TextView) followDialogView.findViewById(R.id.tv_follows);
        dialogfriendOrChat = (TextView) followDialogView.findViewById(R.id.tv_friendOrChat);
        dialogTvFollow = (TextView) followDialogView.findViewById(R.id.tv_follow);
        dialogIvAvatar = (CircleImageView) followDialogView.findViewById(R.id.iv_avatar);
        dialogTvFollowLl = followDialogView.findViewById(R.id.ll_follow);

        tvWatchNum = (TextView) findViewById(R.id.tv_watch_num);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        rlBottom = findViewById(R.id.rl_bottom);
        flComment = findViewById(R.id.video_comment_layout);
        llUserInfoView = findViewById(R.id.ll_user_info);

        // The dialog's follow button has the id `R.id.tv_follow`, the same as the screen's
        // `tvFollow`. The screen button has its own listener that opens the dialog, so the
        // `tv_follow` branch of `onClick` is reached from the dialog button.
        dialogTvFollow.setOnClickListener(this);
        dialogfriendOrChat.setOnClickListener(this);

        builder.setView(followDialogView);
        followDialog = builder.create();
        WindowManager.LayoutParams layoutParams = followDialog.getWindow().getAttributes();
        // The dialog's width is the shorter screen side, so in landscape it does not stretch. For
        // example, on 1920×1080 it is 1080 px wide and sits at the bottom.
        layoutParams.width = Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        followDialog.getWindow().setAttributes(layoutParams);
        Window window = followDialog.getWindow();
        window.setWindowAnimations(R.style.AnimationBottomFade);
        followDialog.setCanceledOnTouchOutside(true);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);

        // The top follow button does not follow anyone directly; it only opens the profile dialog
        // once the room has loaded.
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video != null){
                    followDialog.show();
                }
            }
        });
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host tapping their own avatar gets no dialog, because the role ids match.
                if (BaseApplication.getCurrentUserRole(bindIid) != null && video != null){
                    /*
                    如果是主播自己点击头像，则不弹出dialog
                     */
                    if (!(video.getRid() == BaseApplication.getCurrentUserRole(bindIid).getId())) {
                        followDialog.show();
                    }
                }
            }
        });

        dialogIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check on `video`. This listener depends on the dialog, which opens only
                // after `video` is set.
                Intent intent = PersonalPageManager.newIntent(VideoPlayNewVersionActivity.this, video.getRid());
                VideoPlayNewVersionActivity.this.startActivity(intent);
            }
        });

        recommendLayout = findViewById(R.id.recommendLayout);
        // The recommend fragment is attached at once but stays hidden until `initPager` shows its
        // container.
        recommendFragment = new VideoRecommendFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();


        // These buttons share the activity's `onClick`, which dispatches on view id.
        ivClear.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_store).setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    /**
     * Parses the product JSON array into `recommendList` and shows its size as the badge. For
     * example, a three-item array shows "3" and makes the store button visible. A null or empty
     * result clears the list and hides the button.
     */
    private void setStoreNum(String recommends) {
        List<VideoBusinessItem> list = MyGsonUtils.gson.fromJson(recommends, new TypeToken<List<VideoBusinessItem>>() {}.getType());
        if (list != null && list.size() > 0){
            recommendList = list;
            unreadTv.setText(String.valueOf(list.size()));
            if (findViewById(R.id.storeRl).getVisibility() == View.GONE){
                findViewById(R.id.storeRl).setVisibility(View.VISIBLE);
            }
        }else {
            // Clearing the list here keeps `initPager` from showing items that are gone.
            recommendList = null;
            if (findViewById(R.id.storeRl).getVisibility() == View.VISIBLE){
                findViewById(R.id.storeRl).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the product panel, first giving the fragment the latest list when there is one. With
     * no list it opens the panel without new data.
     */
    private void initPager() {
        if (recommendList != null){
            recommendFragment.setRecommedList(recommendList);
        }

        recommendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Public so other code can dismiss the product panel. It is also called on rotation and when
     * the floating window starts.
     */
    public void closeRecommendLayout(){
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches the room detail for the current user role and builds the whole playing screen from
     * it. The ordered steps below all run inside the success callback; a failed response only
     * finishes the screen.
     */
    private void loadDateFirst() {
        VideoDetailParam params = new VideoDetailParam();
        params.setRoomNo(getIntent().getStringExtra("room_number"));
        params.setRid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getId()));
        params.setIid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getInterestId()));
        // The listener is constructed with the activity, so results arrive as UI work on this
        // screen.
        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<VideoDetailResponse>(this) {
            @Override
            public void onResponse(VideoDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Status 0 (not started) and 4 (deleted) end the screen with a toast. Every
                    // other status, including 3, goes on to set up playback.
                    video = response.getVideo();
                    /*
                    status
                    0	创建
                    1	开始
                    2	客户端停止
                    3	断流停止
                    4	已删除
                    */
                    if (video.getStatus() == 0) {
                        BaseUtils.showToast(VideoPlayNewVersionActivity.this, "直播未开始");
                        finish();
                    } else if (video.getStatus() == 4) {
                        BaseUtils.showToast(VideoPlayNewVersionActivity.this, "直播已经删除");
                        finish();
                    } else {
                        // A positive fee builds a two-button dialog. Cancel closes the screen;
                        // confirm creates the order for `fee`. Setup below continues either way,
                        // and the player is told about payment later through `paySucceed`.
                        if (video.getFee()>0){
                            final TextDialog dialog = new TextDialog().create(VideoPlayNewVersionActivity.this);
                            dialog.setTitle("该视频需要支付"+video.getFee()+"元才能观看。是否支付？");
                            dialog.addButton("放弃", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // The role id and fee go to `createOrder`; the order result
                                    // then drives the pay request.
                                    createOrder(BaseApplication.getCurrentUserRole(bindIid).getId(),video.getFee());
                                }
                            });
                            // Outside taps cannot dismiss the dialog, so the user must choose one
                            // of its two buttons.
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        // The player fragment class is configured on the application and created
                        // reflectively. Any failure, such as an unset class or one with no usable
                        // no-arg constructor, shows a toast and closes the screen before other
                        // fragments are added.
                        try {
                            videoPlayFragment = (BaseAliLiveVideoFragment) ((BaseApplication)getApplication()).getClazz().newInstance();
                            videoPlayFragment.setArgumentsBundle(video);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BaseUtils.showToast(VideoPlayNewVersionActivity.this,"请在BaseApplication设置Clazz参数，确保不是空");
                            finish();
                            return;
                        }
                        // The second argument is true only for status 1, so the comment fragment
                        // knows whether the room is live rather than ended.
                        commentFragment = LiveVideoCommentFragment.newInstance(roomNo, video.getStatus() == 1);
                        commentEditFragment = LiveCommentEditFragment.newInstance(roomNo, video.getNickname() + "的视频直播");
                        // The badge is touched only when the detail carries a product string. An
                        // absent one leaves the store button in its layout default.
                        if (!TextUtils.isEmpty(video.getRecommends())){
                            setStoreNum(video.getRecommends());
                        }

                        // All three fragments go in one transaction under fixed tags, so they
                        // attach together.
                        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                        transition.replace(R.id.video_play_fl, videoPlayFragment, "video_play");
                        transition.replace(R.id.video_comment_layout, commentFragment, "video_comment");
                        transition.replace(R.id.comment_edit, commentEditFragment,"comment_edit").commit();

                        // Avatar URL is requested at 45×45, then center-cropped and
                        // circle-cropped. The same load feeds the dialog avatar below.
                        Glide.with(VideoPlayNewVersionActivity.this)
                                .load(BaseUtils.transformImageUrl(video.getImgPath(), 45, 45))
                                .placeholder(R.drawable.placeholder_circle_head_image)
                                .centerCrop()
                                .bitmapTransform(new CircleCropTransformation(VideoPlayNewVersionActivity.this))
                                .into(userImage);

                        tvName.setText(video.getNickname());

                        //信息dialog中信息
                        dialogTvName.setText(video.getNickname());
                        if (TextUtils.isEmpty(video.getLabel())){
                            dialogTvLabel.setVisibility(View.GONE);
                        }else {
                            dialogTvLabel.setText(video.getLabel());
                        }
                        dialogTvDesc.setText(video.getSignature());
                        dialogTvFans.setText("粉丝\n" + video.getFollowerNum());
                        dialogTvFollows.setText("关注\n" + video.getFollowNum());
                        dialogTvFeeds.setText("嬉游路\n" + video.getFeedNum());
                        // Sex code 1 gets the male badge; any other value gets the female one.
                        dialogIvAvatar.setDrawableRightBottomResource(video.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman, true);
                        Glide.with(VideoPlayNewVersionActivity.this)
                                .load(BaseUtils.transformImageUrl(video.getImgPath(), 45, 45))
                                .placeholder(R.drawable.placeholder_circle_head_image)
                                .centerCrop()
                                .bitmapTransform(new CircleCropTransformation(VideoPlayNewVersionActivity.this))
                                .into(dialogIvAvatar);

                        // Follow labels come from the detail's follow flag. The host's own room
                        // then hides the top follow button.
                        setFollowStatus(video.isFollow());
                        if (video.getRid() == BaseApplication.getCurrentUserRole(getBindIid()).getId()) {
                            tvFollow.setVisibility(View.GONE);
                        } else {
                            tvFollow.setVisibility(View.VISIBLE);
                        }

                        // A room from another interest than the one this screen is bound to hides
                        // both follow controls. This runs after the ownership check, so it
                        // overrides it.
                        if (video.getIid() != bindIid) {
                            tvFollow.setVisibility(View.GONE);
                            dialogTvFollowLl.setVisibility(View.GONE);
                        }

                        // Already-friends get a chat button; others get an add-friend button.
                        // `onChange` can flip this later.
                        if (video.isFriends()) {
                            dialogfriendOrChat.setText("发消息");
                            dialogfriendOrChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                        } else {
                            dialogfriendOrChat.setText("加好友");
                            dialogfriendOrChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_user_other_add, 0, 0, 0);
                        }
                        // Tells the caller that the room loaded.
                        setResult(RESULT_OK);

                        /*
                         * 判断是在直播还是直播结束
                         */
                        if (video.getStatus() == 2) {
                            // Status 2 means the host ended the room. It shows the total play
                            // count instead of the viewer strip, and no poll starts.
                            llWatcher.setVisibility(View.GONE);
                            if (video.getPlayTimes() > 0) {
                                tvWatchNum.setVisibility(View.VISIBLE);
                                tvWatchNum.setText(video.getPlayTimes() + "次观看");
                            } else {
                                tvWatchNum.setVisibility(View.GONE);
                            }
                        } else {
                            // Every other status, including 3, fills the viewer strip and actions
                            // and starts polling. For status 3, the first poll sees that status
                            // and does not post again.
                            watchVideoUserListView.setUser(response.getVideo().getVisitRoles());
                            commentFragment.setActions(response.getVideo().getActions());
                            if (video.getLiveNum() > 0) {
                                tvWatchNum.setVisibility(View.VISIBLE);
                                tvWatchNum.setText(video.getLiveNum() + "人观看");
                            }else {
                                tvWatchNum.setVisibility(View.GONE);
                            }
                            // First poll after 5000 ms. `loadLiveComment` re-arms itself from
                            // there.
                            loopHandler.sendEmptyMessageDelayed(100, 5000);
                        }
                    }
                } else {
                    finish();
                }
            }
        },new MyResponseErrorListener(this));
        executeRequest(request, true);
    }

    /**
     * Keeps the top button and the dialog button in step. Only the dialog button gets an icon.
     */
    private void setFollowStatus(boolean follow) {
        if (follow) {
            dialogTvFollow.setText("取消关注");
            tvFollow.setText("已关注");
            dialogTvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personne_transaction_care_less, 0, 0, 0);
        } else {
            tvFollow.setText("关注");
            dialogTvFollow.setText("添加关注");
            dialogTvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_other_attention, 0, 0, 0);
        }
    }

    /**
     * Sends a follow request for the role id. On success it updates `video`, both labels and other
     * screens through a local broadcast, then closes the dialog.
     */
    private void follow(long rid) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        params.setResponseClazz(FriendshipsCreateResponse.class);
        params.putParam("rid", rid);
        ApiRequest request = new ApiRequest<>(params, new MyResponseListener<FriendshipsCreateResponse>(this) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    Toast.makeText(VideoPlayNewVersionActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    // The flag is updated as well as the labels because the next dialog tap reads
                    // `video.isFollow()` to pick follow or unfollow.
                    video.setFollow(true);
                    setFollowStatus(true);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    followDialog.dismiss();
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Sends an unfollow request for the role id, mirroring `follow`. On success the top follow
     * button is also made visible.
     */
    private void notConcern(long rId) {
        ApiParam params = new ApiParam();
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        params.putParam("rid", rId);
        executeRequest(new ApiRequest(params, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse friendshipsDestroyResponse) {
                super.onResponse(friendshipsDestroyResponse);
                if (friendshipsDestroyResponse.isSuccess()) {
                    Toast.makeText(VideoPlayNewVersionActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    video.setFollow(false);
                    setFollowStatus(false);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    followDialog.dismiss();
                    tvFollow.setVisibility(View.VISIBLE);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Callback from the comment editor after a send; it puts the new comment into the list
     * fragment.
     */
    @Override
    public void onCommentSuccess(Comment comment) {
        commentFragment.commitCommentSuccess(comment);
    }

    /**
     * One poll for data newer than `time`. A non-null video whose status is not 3 posts the next
     * poll, refreshes viewers, actions, count and products, and turns new likes into flying
     * hearts. A null result or status 3 stops polling, while a network error only schedules a
     * retry.
     */
    private void loadLiveComment(long time) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(VideoDetailResponse.class);
        param.setUrl(Url.YUN_SERVER_URL + "/online/getLastInfo");
        param.putParam("iid", getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("roomNo", roomNo);
        param.putParam("timeStamp", time);
        ApiRequest<VideoDetailResponse> request
                = new ApiRequest<>(param, new MyResponseListener<VideoDetailResponse>(this) {
            @Override
            public void onResponse(VideoDetailResponse liveCommentResponse) {
                super.onResponse(liveCommentResponse);
                // Posting the next message is what keeps the loop going, so any result that fails
                // these checks ends polling for this screen.
                if (liveCommentResponse != null
                        && liveCommentResponse.getVideo() != null
                        && liveCommentResponse.getVideo().getStatus() != 3) {
                    // Scheduled before the UI updates, so an exception in them does not stop the
                    // loop.
                    loopHandler.sendEmptyMessageDelayed(100, 5000);
                    Video video = liveCommentResponse.getVideo();
                    watchVideoUserListView.setUser(video.getVisitRoles());
                    commentFragment.setActions(video.getActions());

                    if (video.getLiveNum() > 0) {
                        tvWatchNum.setVisibility(View.VISIBLE);
                        tvWatchNum.setText(video.getLiveNum() + "人观看");
                    }

                    // New likes are the server count minus the stored one. For example, stored 10
                    // and polled 13 give 3 hearts, then 13 is stored. A lower count gives a
                    // negative number and no hearts.
                    int invaPriseNum = video.getPraiseNum() - VideoPlayNewVersionActivity.this.video.getPraiseNum();
                    VideoPlayNewVersionActivity.this.video.setPraiseNum(video.getPraiseNum());

                    if (!TextUtils.isEmpty(liveCommentResponse.getVideo().getRecommends())){
                        setStoreNum(liveCommentResponse.getVideo().getRecommends());
                    }

                    // One heart is animated per new like counted since the last poll.
                    for (int i = 0; i < invaPriseNum; i++) {
                        heartFlyView.addHeart();
                    }

                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                // No call to the parent error handler here, so a failed poll stays silent and
                // retries in 5 seconds.
                loopHandler.sendEmptyMessageDelayed(100, 5000);
            }
        });
        // The flag passed differs from the first detail request.
        executeRequest(request,false);
    }

    /**
     * Handles every button registered with `this`, matched by view id, then hands the view on to
     * the parent's `onClick`.
     */
    @Override
    public void onClick(View v) {
        // Toggles full view. Restoring shows the bottom bar, comments, user info and voice button,
        // and shows the watcher strip only when the room is live. Hiding removes them all,
        // including the watcher strip.
        if (v.getId() == R.id.iv_clear) {
            if (rlBottom.getVisibility() == View.GONE) {
                rlBottom.setVisibility(View.VISIBLE);
                flComment.setVisibility(View.VISIBLE);
                ivClear.setImageResource(R.drawable.live_look_btn_full);
                videoPlayFragment.showScreen();
                if (video.isLive()) {
                    llWatcher.setVisibility(View.VISIBLE);
                }
                llUserInfoView.setVisibility(View.VISIBLE);
                ivVoice.setVisibility(View.VISIBLE);
            } else {
                rlBottom.setVisibility(View.GONE);
                flComment.setVisibility(View.GONE);
                ivClear.setImageResource(R.drawable.live_look_btn_narrow);
                videoPlayFragment.clearScreen();
                llWatcher.setVisibility(View.GONE);
                llUserInfoView.setVisibility(View.GONE);
                ivVoice.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_follow) {
            if (video.isFollow()) {
                notConcern(video.getRid());
            } else {
                follow(video.getRid());
            }
        } else if (v.getId() == R.id.tv_friendOrChat) {
            // Friends open chat with a contact built from the host's fields. Others open the
            // friend request screen under code 104, handled in `onActivityResult`.
            followDialog.dismiss();
            if (video.isFriends()) {
                Contact contact = new Contact();
                contact.setId(video.getRid());
                contact.setUserId(video.getUid());
                contact.setImgPath(video.getImgPath());
                contact.setNickename(video.getNickname());

                Intent it = new Intent(this, ChatActivity.class);
                it.putExtra("from", 1);
                it.putExtra("contact", contact);
                it.putExtra("type", 1);
                startActivity(it);
            } else {
                Intent tempIntent = new Intent(this, FriendApplyVerifyActivity.class);
                tempIntent.putExtra("role_id", video.getRid());
                startActivityForResult(tempIntent, 104);
            }
        } else if (v.getId() == R.id.iv_share){
            share();
        } else if (v.getId() == R.id.iv_voice) {
            // Toggles the mute state. `closeVoice` saves and restores the volume, and the icon
            // changes with each press.
            if (isCloseVoice) {
                closeVoice(false);
                isCloseVoice = false;
                ivVoice.setImageResource(R.drawable.live_look_btn_mute);
            } else {
                closeVoice(true);
                isCloseVoice = true;
                ivVoice.setImageResource(R.drawable.live_look_btn_sound);
            }
        } else if (v.getId() == R.id.iv_heart) {
            // The heart animates at once, before the like request is sent and whatever its result.
            heartFlyView.addHeart();
            digg(video);
        } else if (v.getId() == R.id.iv_store) {
            // The product panel opens only when `GuestUtils.checkLogin` returns false.
            if (GuestUtils.checkLogin(this) == false) {
                initPager();
            }
        }

        // Runs for every id, matched or not, so parent click handling still applies.
        super.onClick(v);
    }

    /**
     * Builds a share card from the room's title, cover and creation date and opens the share
     * dialog. Nothing happens before the room loads.
     */
    private void share() {
        if (video != null){
            CommonCard commonCard = new CommonCard();
            commonCard.setCardTitle(video.getTitle());
            commonCard.setCardType(0);
            commonCard.setCardImage(video.getCover());
            commonCard.setCardDescr("时间: " + CommonDateUtils.getYMD(video.getCreateTime()));

            // The click payload holds aid 41, the host's rid and "p", which is itself a JSON
            // string. For example, roomNo 123 gives `"p":"{\"roomNo\":123}"`.
            JSONObject clickJson = new JSONObject();
            try {
                clickJson.put("aid", 41);
                JSONObject pJsonObj = new JSONObject();
                pJsonObj.put("roomNo", video.getRoomNo());
                clickJson.put("rid", video.getRid());
                clickJson.put("p", pJsonObj.toString());
            } catch (JSONException e) {
                // A JSON error is only logged. The card is still shared with whatever fields were
                // put before it.
                e.printStackTrace();
            }
            commonCard.setCardClick(clickJson.toString());

            ShareDialogManager.getShareDialog().show(this, commonCard, false);
        }
    }

    /**
     * Sends one like for the room. `info` is final so the callback can mark that same object as
     * praised on success.
     */
    private void digg(final Video info){
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
        apiParam.putParam("rid",BaseApplication.getCurrentUserRole(getBindIid()).getId());
        apiParam.putParam("roomNo",info.getRoomNo());
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.YUN_SERVER_URL+"/online/praise");
        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse praiseResponse) {
                super.onResponse(praiseResponse);
                if (praiseResponse.isSuccess()) {
                    info.setPraise(true);
                }
            }
        },new MyResponseErrorListener(this));
        executeRequest(request,false);
    }

    /**
     * Muting saves the current volume and then sets it to 0. Unmuting writes back the saved value.
     * For example, volume 7 is saved, set to 0, and later returns to 7.
     */
    private void closeVoice(boolean close) {
        if (close) {
            voiceValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceValue, 0);
        }
    }

    /**
     * Restores the volume and drops pending poll messages, so the loop cannot fire against a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        // Runs whether or not the user muted. Unmuted, it writes back the last value captured.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceValue, 0);
        loopHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sizes the content area to the full screen width by the height minus the status bar. For
     * example, 1080×1920 with a 63 px bar gives 1080×1857.
     */
    private void initContentView() {
        int statusBarHeight = BaseUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight() - statusBarHeight);
        contentRl.setLayoutParams(params);
    }

    /**
     * The screen handles rotation itself. It closes the editor and keyboard, re-anchors the
     * comments and bottom bar, hides the product panel and resizes the content area for the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The draft is copied to the bottom label, as in the keyboard hide callback, because the
        // keyboard is forced closed below.
        editCommentLayout.setVisibility(View.INVISIBLE);
        if (commentEditFragment != null){
            if (TextUtils.isEmpty(commentEditFragment.getEditText())){
                tvEdit.setText("评论互动");
            }else {
                tvEdit.setText(commentEditFragment.getEditText());
            }
        }

        // Landscape is judged by the current screen width exceeding its height.
        if (DeviceUtils.getScreenWidth() > DeviceUtils.getScreenHeight()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flComment.getLayoutParams();
            // A zero anchor clears the rule, so in landscape the comments drop their ABOVE link
            // and pin to the bottom.
            params.addRule(RelativeLayout.ABOVE, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
            // The bottom bar is narrowed by 306.66 dp in landscape, leaving room for the comments.
            // It is full width in portrait.
            params1.width = DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(306.66f);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flComment.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.comment_edit);
            // `removeRule` exists only from API 17. Below that, the bottom rule set in landscape
            // stays on.
            if (Build.VERSION.SDK_INT >= 17) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
            params1.width = DeviceUtils.getScreenWidth();
        }

        // Listener state is reset after the forced keyboard close, so stale show/hide tracking
        // does not carry into the new layout.
        closeRecommendLayout();
        BaseUtils.hideKeyBoard(this);
        keyBoardListenerView.reset();

        initContentView();
    }

    /**
     * Event saved by `startWindowVideo` so `onActivityResult` can handle it after the permission
     * screen returns.
     */
    private OperateAction action;
    /**
     * With float-window permission it handles the event and starts background playback from the
     * player's source and current position. Without it, it asks for permission and handles the
     * event after the confirm dialog, whatever the answer.
     */
    public void startWindowVideo(OperateAction action) {
        this.action = action;
        if (FloatWindowManager.getInstance().checkPermission(this)) {
            ProtocolHandleManager.handleEvent(this, action);
            ((BaseApplication) getApplication()).startBackgroundService(videoPlayFragment.videoSource, videoPlayFragment.getmCurrentPosition());
        } else {
            FloatWindowManager.getInstance().applyPermission(this);
            FloatWindowManager.getInstance().setDialogResult(new FloatWindowManager.OnConfirmDialogResult() {

                @Override
                public void confirmResult(boolean confirm) {
                    // The `confirm` value is not read, so the event runs either way. Playback is
                    // not started here; `onActivityResult` does that when permission comes back
                    // granted.
                    ProtocolHandleManager.handleEvent(VideoPlayNewVersionActivity.this, action);
                }
            });
        }
        // The panel is hidden on both paths, granted or not.
        closeRecommendLayout();
    }

    /**
     * Code 1 returns from the float-window permission request. Code 104 returns from the friend
     * request screen. Any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Permission is checked again here. Granted starts background playback; denied still
            // handles the event but shows a toast.
            if (requestCode == 1) {
                if (FloatWindowManager.getInstance().checkPermission(this)) {
                    ProtocolHandleManager.handleEvent(this, action);
                    ((BaseApplication) getApplication()).startBackgroundService(videoPlayFragment.videoSource, videoPlayFragment.getmCurrentPosition());
                } else {
                    ProtocolHandleManager.handleEvent(this, action);
                    Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == 104) {  //发起好友请求
                // A sent friend request marks the host as followed, in the data and in both
                // labels.
                video.setFollow(true);
                setFollowStatus(true);
            }
        }
    }

    /**
     * Contact change events arrive from the contact handler. Type 0 for this host's role marks
     * them as a friend and turns the dialog button into chat.
     */
    @Override
    public void onChange(int type, Contact contact) {
        if ((type == 0) && (contact.getId() == video.getRid())) {
            // The dialog updates are posted to the UI thread, so they run there whatever thread
            // delivered the event.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    video.setFriends(true);
                    dialogfriendOrChat.setText("发消息");
                    dialogfriendOrChat.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_personne_transaction_care_news, 0, 0, 0);
                }
            });
        }
    }

    /**
     * After returning from the payment app, if `call` has not already cleared the pending flag, it
     * waits 500 ms and treats a still-missing success as failure.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            // The delay gives a success callback arriving just after resume the chance to set
            // `isWeixinPaySuccess` first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Payment callback. Any call ends the pending state, but only code 0 marks success and unlocks
     * the video. Other codes leave the `onResume` check to report failure.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        alreadyGoToWeixinPay = false;
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Id of the order created for this room. It stays 0 until an order succeeds, and
     * `payResultAction` shows nothing while it is 0.
     */
    private long orderId;

    /**
     * 创建订单以及 请求微信支付参数
     */
    private void createOrder(long rid,double fee) {
        // Order type 11 and pay type 2 are sent as given, with the room number as the key. The
        // time zone is the raw offset in milliseconds; for example, UTC+8 sends 28800000.
        final ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(VideoPayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 11);
        param.putParam("rid", rid);
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(video.getRoomNo()));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", video.getNickname());
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());

        // The fee goes inside a JSON "property" string. For example, 9.9 becomes {"fee":9.9}.
        Map<String, Object> map = new HashMap<>();
        map.put("fee", fee);
        param.putParam("property", MyGsonUtils.toJson(map));

        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<VideoPayOrderCreateResponse>(this) {
            @Override
            public void onResponse(VideoPayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {  //创建订单成功
                    // The order id is stored before the pay request, so a later result can be
                    // reported.
                    orderId = response.getOrderId();
                    /*
                     * 创建订单后进行相应的支付请求
                     */
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());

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

    /**
     * Registers this screen as the payment callback, sends the pay request with the order's prepay
     * id, nonce, timestamp and sign, then marks payment as pending.
     */
    private void weixinPay(String prepayid, String noncestr, String timestamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        // The callback is set before the request so a quick result still reaches `call`.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null, partnerID = null;

        payUtil.payReq(appId, partnerID, prepayid, noncestr, timestamp, sign);
        // Set after the request, and read in `onResume` to detect a return from the payment app.
        alreadyGoToWeixinPay = true;
    }



    /**
     * True from the pay request until `call` runs. While set, each resume schedules the failure
     * check.
     */
    private boolean alreadyGoToWeixinPay;

    /**
     * Set only by a code-0 callback. Once true it stays true for this screen, so later resumes
     * report nothing.
     */
    private boolean isWeixinPaySuccess;
    /**
     * Created on first need in `onResume`, on the UI thread.
     */
    private Handler handler;

    /**
     * Reports the pay result only when an order exists. Success sets the room fee to 0 and tells
     * the player to unlock; failure only shows a toast.
     */
    private void payResultAction(boolean isSuccess){
        if (orderId != 0){
            if (isSuccess){
                BaseUtils.showToast(this,"支付成功");
                // A zero fee records that the room is paid for on this screen.
                video.setFee(0);
                videoPlayFragment.paySucceed();
            }else {
                BaseUtils.showToast(this,"支付失败");
            }
        }
    }
}
