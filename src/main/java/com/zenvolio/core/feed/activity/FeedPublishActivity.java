/*
 * Builds and sends one social feed post, which can be plain text, photos, a video, a forward of an
 * existing feed, or a shared card. onCreate reads the launch intent's "from" extra to choose
 * msgType and fill the media area. While editing, the user can pick a location, a club, contacts
 * to notify and topic tags through child screens whose replies arrive in onActivityResult.
 * Pressing send runs getRequestParams, which builds a local MyFeed copy keyed by the current time,
 * returns it to the caller or finishes the screen, and then issues the request that matches
 * msgType. Photo posts first compress and upload each local file in turn through OSSManager.
 * Success or failure is reported after a short delay on the main-thread handler, through
 * LocalBroadcastUtils and FeedHandler, and is keyed by the local feed id.
 */
package com.zenvolio.core.feed.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.circle.activity.CircleListActivity;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.FeedPublishUtils;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedCardCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedImageCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedTextCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedVideoCreateParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsForwardParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LocationManager;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.emotion.EmotionContentUtil;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.ResizeLayout;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Composer screen that also acts as the touch listener for the text box and scroll area, and as
 * the emoji panel's click and backspace listener.
 */
public class FeedPublishActivity extends AppBarActivity implements View.OnTouchListener,
        EmojiconBaseFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Contacts to notify about the post. The whole list is replaced by the contact picker's reply,
     * and getSelect joins it into the notify-id string sent with every request type.
     */
    private List<Contact> selectedContactList = new ArrayList<>();
    /**
     * Backing list of the photo grid adapter. It holds local paths or http URLs, followed by the
     * "addPhoto" sentinel whenever fewer than 9 entries are present, so an empty photo post still
     * has size 1.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Grid adapter. It is created only by initAddPhotos, so it stays null for non-photo posts, and
     * refresh checks for that.
     */
    private CirclePublishAdapter adapter;
    private MyGridView gridView;
    private View emotionFragment;
    private ImageView ivEmotion;
    private FrameLayout flMediaContainer;
    private EditText etText;
    /**
     * Together with longitude, a value of 0 means no location: getRequestParams sends coordinates
     * only when both are non-zero, and the cancel-position button resets both to 0.
     */
    private double latitude;
    private double longitude;
    private String address;
    private LinearLayout atLayout;
    private TextView tvClub;
    private TextView tvPosition;
    private boolean isBelongClub;
    /**
     * Value of the launch intent's "from" extra. It selects the compose mode in onCreate and is
     * checked again in sendImageFeed.
     */
    private String fromType;
    /**
     * Post kind used by getRequestParams: 1 text, 2 photos, 3 video, 5 forward, 8 card. It matches
     * the feed type written into localFeed.
     */
    private int msgType;
    /**
     * Set when the screen was opened with a non-zero "club_id" extra. It makes the club row ignore
     * clicks and forces the post to belong to the club at send time.
     */
    private boolean isFromClub;
    private long clubId;
    /**
     * Y position of the last ACTION_DOWN on the text box or scroll area. onTouch measures drag
     * distance from it to decide when to hide the keyboard.
     */
    private float downY;
    /**
     * Becomes true when showRepostFeed had to unwrap a type-5 feed. It is sent in the feed-list
     * refresh broadcast after a successful forward.
     */
    private boolean feedTypeIsRepost;
    /**
     * True only for the "from_feed_detail_repost" launch. It makes sendRepostFeed return an
     * updated source feed to the caller.
     */
    private boolean repostIsFromFeedDetailPage;
    private LocationManager locationManager;
    /**
     * Local copy of the post built at send time. Its feedId, a timestamp, identifies the pending
     * post in every later broadcast and database status update.
     */
    private MyFeed localFeed;
    private final Gson gson = MyGsonUtils.gson;
    /**
     * Created during activity construction, so it posts to the main thread. The delayed success
     * and failure reports run through it.
     */
    private Handler handler = new Handler();
    /**
     * Alternative belong id, used only when the post is not in a club. A value of -1 means it is
     * unset and the current role id is used.
     */
    private long rid = -1;
    private String videoUrl;
    private String videoImageUrl;
    private int videoDuration;
    private String clubLogo;
    /**
     * http image URLs that were already on the server before sending. They are collected in
     * getRequestParams and appended after the newly uploaded URLs in _uploadImage.
     */
    private List<String> urls = new ArrayList<>();
    private ImageView ivCancelClub,ivCancelPosition;
    private TextView atTv;
    private ImageView ivClub;
    private ImageView ivVideoImage;
    /**
     * Feed shown in the preview and forwarded. After showRepostFeed unwraps nested forwards, it
     * points at the innermost feed.
     */
    private Feed repostFeed;
    /**
     * A separately parsed copy of the launch feed, left unwrapped, whose forward count is
     * increased and returned to the detail page.
     */
    private Feed repostSourceFeed;
    private String subjectName;
    private CommonCard commonCard;
    private String cardUrl;
    private View emotionV;
    /**
     * Last text handled by afterTextChanged. Comparing against it stops the setText call inside
     * the watcher from re-entering forever.
     */
    private String etContent;
    /**
     * True while the emoji panel is being opened. It keeps the resize listener from hiding the
     * bottom bar when the layout grows because the keyboard closed.
     */
    private boolean isEmotion;
    private ImageView atClearIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The send button starts disabled, and the content check at the end of this method decides
        // its final state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_publish);
        setAppBarRightEnable(false);
        locationManager = new LocationManager();
        Intent it = getIntent();
        fromType = it.getStringExtra("from");
        subjectName = it.getStringExtra("extra_subject");
        // initView has to run before initSubjectName and dealEvents, because both of them use
        // etText and tvPosition, which it looks up.
        initView();
        if(!TextUtils.isEmpty(subjectName)){
            initSubjectName();
        }
        dealEvents();

        // When both "club_id" and a club repost are present, the "club_id" block further down
        // overwrites clubId. With no "club_id" extra the club repost's clubId is kept.
        if ("from_main_activity".equals(fromType)) {
            // Plain text mode, so the media area stays empty.
            msgType = 1;
        } else if ("from_photo_choose".equals(fromType) || "from_image_pager".equals(fromType)) {
            msgType = 2;
            String[] selectedPhotos;
            if("from_web_share".equals(fromType)) {
                String text = it.getStringExtra("text");
                String imgUrl = it.getStringExtra("imageUrl");
                selectedPhotos = new String[]{imgUrl};
                etText.setText(text);
                etText.setSelection(etText.getText().length());
            }else{
                // The "paths" extra has to be non-null, since Arrays.asList below throws on a null
                // array.
                selectedPhotos = it.getStringArrayExtra("paths");
            }
            // initAddPhotos must run first, because loadPhotoData calls notifyDataSetChanged on
            // the adapter that it creates.
            initAddPhotos();
            loadPhotoData(Arrays.asList(selectedPhotos));
        } else if("from_web_share".equals(fromType)){
            // A web share without an image becomes a plain text post that is prefilled with the
            // shared text.
            msgType = 1;
            String text = it.getStringExtra("text");
            etText.setText(text);
        } else if("from_video_choose".equals(fromType) || "from_video_pager".equals(fromType)) {
            msgType = 3;
            // The url and imageUrl extras may be http URLs or local paths. initAddVideo and
            // onClick choose network or file loading from their prefix.
            videoUrl = it.getStringExtra("url");
            videoImageUrl = it.getStringExtra("imageUrl");
            // Duration is read from its extra with a default of 0 and is copied into both the
            // local video content and the upload task.
            videoDuration = it.getIntExtra("时长", 0);
            initAddVideo(videoUrl,videoImageUrl);
        } else if("from_repost".equals(fromType) || "from_feed_detail_repost".equals(fromType)){
            msgType = 5;

            // The feed_string extra must parse to a non-null Feed, because getFeedType is called
            // on the result straight away.
            repostFeed = MyGsonUtils.fromJson(it.getStringExtra("feed_string"), Feed.class);
            // When the forwarded feed is itself a forward with a comment, that comment is
            // prefilled after " // name:" so the chain of remarks continues. For example, sender A
            // with text "nice" gives " // A:nice".
            if(repostFeed.getFeedType() == 5){
                FeedContentRepost contentRepost = MyGsonUtils.fromJson(repostFeed.getFeedContent(), FeedContentRepost.class);
                if(!TextUtils.isEmpty(contentRepost.getText())){
                    etText.setText(SpanUtils.getChatSpanned(" // " + repostFeed.getSenderName() + ":" + contentRepost.getText()));
                }
            }
            // Parsed a second time so that this copy is not changed when showRepostFeed replaces
            // repostFeed with the inner feed. sendRepostFeed uses it for the forward count.
            repostSourceFeed = MyGsonUtils.fromJson(it.getStringExtra("feed_string"), Feed.class);
            if("from_feed_detail_repost".equals(fromType)){
                repostIsFromFeedDetailPage = true;
            }
            // The text box is filled before the preview is drawn, so the send check at the end of
            // onCreate already sees the prefilled comment.
            showRepostFeed();
        } else if("from_club_repost".equals(fromType)){
            // Forwarding into a club preselects that club from apiCid. isFromClub stays false, so
            // unlike the "club_id" path the user can still pick another club.
            msgType = 5;
            isBelongClub = true;
            clubId = it.getLongExtra("apiCid", 0);
            clubLogo = it.getStringExtra("club_logo");
            repostFeed = MyGsonUtils.fromJson(it.getStringExtra("feed_string"), Feed.class);
            tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_club, 0, 0, 0);
            setSelectedClubLogo();
            showRepostFeed();
        } else if("from_card_share".equals(fromType)){
            // Card share: the card JSON arrives in "card_obj" and its link in "url". Both are kept
            // for getRequestParams.
            msgType = 8;
            commonCard = MyGsonUtils.gson.fromJson(it.getStringExtra("card_obj"),CommonCard.class);
            cardUrl = it.getStringExtra("url");
            showCard();
        }

        // A non-zero "club_id" fixes the club for the whole session. The cancel icon is hidden,
        // and the club row click is ignored in onClick.
        long extraClubId = it.getLongExtra("club_id", 0);
        if (extraClubId != 0) {
            clubId = extraClubId;
            clubLogo = it.getStringExtra("club_logo");
            isBelongClub = true;
            isFromClub = true;
            ivCancelClub.setVisibility(View.INVISIBLE);
            tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_club, 0, 0, 0);
            setSelectedClubLogo();
        }

        // The send button is enabled if photos exist, text exists, or the mode carries content
        // from elsewhere (3, 5, 6 or 8). For example, text mode with an empty box leaves it
        // disabled. In photo mode the sentinel keeps list.size() at least 1.
        if(list.size() == 0 && msgType != 3 && TextUtils.isEmpty(etText.getText().toString()) && msgType != 5 && msgType != 6 && msgType != 8) {
            setAppBarRightEnable(false);
        }else{
            setAppBarRightEnable(true);
        }
    }

    private void initSubjectName() {
        // The topic is wrapped as #topic#, styled by SpanUtils, and the cursor is moved to the end
        // so typing continues after the tag.
        etText.setText(SpanUtils.getSubjectSpanned(String.format("#%s#",subjectName), this));
        etText.setSelection(etText.getText().length());
    }

    private void showCard() {
        // The container is cleared first, so calling this again replaces the card preview instead
        // of stacking a second one.
        flMediaContainer.removeAllViews();
        View view = layoutInflater.inflate(R.layout.layout_repost_info, null);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        ImageView ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
        // Without a parsed card, the empty inflated layout is still added.
        if(commonCard != null){
            tvText.setText(commonCard.getCardTitle());
            tvContent.setText(commonCard.getCardDescr());
            String transformUrl = BaseUtils.transformImageUrl(commonCard.getCardImage(), 96.67f, 96.67f);
            Glide.with(this).load(transformUrl).centerCrop().into(ivPicture);
        }
        flMediaContainer.addView(view);
    }

    /**
     * Draws a read-only preview of the forwarded feed by its type. Text, photo, video and card
     * feeds each inflate their own layout. The sender's name is placed before the feed text as a
     * clickable span, which is why a LinkMovementMethod is set.
     */
    private void showRepostFeed(){
        flMediaContainer.removeAllViews();
        View view = null;
        // Only types 1, 2, 3, 5 and 8 assign a view; for any other type view is still null when
        // addView runs.
        switch (repostFeed.getFeedType()){
            case 1:
                view = layoutInflater.inflate(R.layout.layout_repost_text, null);
                TextView tvText = (TextView) view.findViewById(R.id.tvText);
                FeedContentText feedContentText = gson.fromJson(repostFeed.getFeedContent(), FeedContentText.class);
                if(feedContentText != null){
                    tvText.setText(SpanUtils.getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), feedContentText.getText()), repostFeed.getSenderName(), repostFeed.getSenderId(), this));
                    tvText.setMovementMethod(LinkMovementMethod.getInstance());
                    tvText.setPadding(0,0,0,0);
                }
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.layout_repost_image, null);
                TextView tvText1 = (TextView) view.findViewById(R.id.tvText);
                ImageView ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
                final FeedContentImage feedContentImage = gson.fromJson(repostFeed.getFeedContent(), FeedContentImage.class);
                if(feedContentImage != null){
                    tvText1.setText(SpanUtils. getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), feedContentImage.getText()), repostFeed.getSenderName(), repostFeed.getSenderId(), this));
                    tvText1.setMovementMethod(LinkMovementMethod.getInstance());

                    // An image URL passed by the launching screen is preferred over the resized
                    // server URL, both for the thumbnail and for the full-screen viewer.
                    final String url = getIntent().getStringExtra("extra_repost_image_url");

                    if (feedContentImage.getImages()[0].startsWith("http")){
                        final String transformUrl = BaseUtils.transformImageUrl(feedContentImage.getImages()[0], 99.33f, 78.67f);
                        Glide.with(this).load(url != null ? url : transformUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivPicture);
                        ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseUtils.viewMultiImage(FeedPublishActivity.this, new String[]{url != null ? url : transformUrl}, new String[]{feedContentImage.getImages()[0]}, 0, true);
                            }
                        });
                    }else{
                        Glide.with(this).load(new File(feedContentImage.getImages()[0])).centerCrop().into(ivPicture);
                        ivPicture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseUtils.viewMultiImage(FeedPublishActivity.this, null, new String[]{"file://"+feedContentImage.getImages()[0]}, 0, true);
                            }
                        });
                    }
                }
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.layout_repost_video, null);
                TextView tvText2 = (TextView) view.findViewById(R.id.tvText);
                ImageView ivPicture1 = (ImageView) view.findViewById(R.id.ivPicture);
                final FeedContentVideo feedContentVideo = gson.fromJson(repostFeed.getFeedContent(), FeedContentVideo.class);
                if(feedContentVideo != null){
                    tvText2.setText(SpanUtils.getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), feedContentVideo.getText()), repostFeed.getSenderName(), repostFeed.getSenderId(), this));
                    tvText2.setMovementMethod(LinkMovementMethod.getInstance());
                    String transformUrl = BaseUtils.transformImageUrl(feedContentVideo.getVideoImage(), 333f, 158f);
                    Glide.with(this).load(transformUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(ivPicture1);
                    ivPicture1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the thumbnail plays the original video with its own poster
                            // and duration, not the resized preview image.
                            BaseUtils.toPlayVideo(FeedPublishActivity.this, feedContentVideo.getVideoUrl(), feedContentVideo.getVideoImage(), feedContentVideo.getDuration(), true);
                        }
                    });
                }
                break;
            case 5:
                // A forward of a forward is unwrapped one level and drawn again. For example, a
                // forward of a forward of a text feed recurses twice and ends in case 1. The
                // return skips addView because the recursive call has already added the view.
                FeedContentRepost feedContentRepost = gson.fromJson(repostFeed.getFeedContent(), FeedContentRepost.class);
                repostFeed = feedContentRepost.getFeed();
                feedTypeIsRepost = true;
                showRepostFeed();
                return;
            case 8:
                view = layoutInflater.inflate(R.layout.layout_repost_feed_info, null);
                TextView tvText3 = (TextView) view.findViewById(R.id.tvText);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                ImageView ivPicture2 = (ImageView) view.findViewById(R.id.ivPicture);
                final FeedContentCard feedContentCard = gson.fromJson(repostFeed.getFeedContent(), FeedContentCard.class);
                if(feedContentCard != null){
                    tvText3.setText(SpanUtils.getSpanned(SpanUtils.getSpace(SpanUtils.getContactJson(repostFeed.getSenderName()), feedContentCard.getText()),repostFeed.getSenderName(),repostFeed.getSenderId(),this));
                    tvText3.setMovementMethod(LinkMovementMethod.getInstance());
                    tvTitle.setText(feedContentCard.getTitle());
                    tvContent.setText(feedContentCard.getDescr());
                    String transformUrl = BaseUtils.transformImageUrl(feedContentCard.getImage(), 96.67f, 96.67f);
                    // An empty image URL loads the default colour directly, and any other URL uses
                    // it only as a placeholder.
                    if(!TextUtils.isEmpty(transformUrl)){
                        Glide.with(this).load(transformUrl).placeholder(R.color.default_img).centerCrop().into(ivPicture2);
                    }else{
                        Glide.with(this).load(R.color.default_img).centerCrop().into(ivPicture2);
                    }
                }
                break;
        }

        flMediaContainer.addView(view);
    }

    /**
     * Adds new paths, moves the sentinel to the end and caps its presence at 9 entries. For
     * example, ["a","addPhoto"] plus ["b","c"] becomes ["a","addPhoto","b","c"], then
     * ["a","b","c"], and then gains a trailing "addPhoto" because its size 3 is below 9. Nine real
     * images leave no sentinel, so the add cell disappears. Null or empty input only refreshes the
     * grid. Duplicates are not filtered, and remove drops only the first sentinel.
     */
    private void loadPhotoData(List<String> newList) {
        if(newList != null && newList.size() > 0) {
            list.addAll(newList);
            if (list.contains("addPhoto")) {
                list.remove("addPhoto");
            }
            if (list.size() < 9) {
                list.add("addPhoto");
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAppBarLeftClick() {
        quitConfirm();
    }

    @Override
    public void onBackPressed() {
        quitConfirm();
    }

    private void quitConfirm(){
        // Only text mode with an empty box closes without asking. Any media, forward or card mode,
        // or any typed text, shows the discard dialog.
        if(msgType == 1 &&TextUtils.isEmpty(etText.getText())){
            finish();
        }else{
            final TextDialog dialog = new TextDialog();
            dialog.create(this).setTitle("放弃此次编辑？")
                    .addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first button only closes the dialog and keeps the draft, while
                            // the second also closes the screen.
                            dialog.dismiss();
                        }
                    })
                    .addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
    }

    /**
     * 发送动态
     * **/
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The keyboard and emoji panel are hidden before validation, so a rejected send leaves the
        // screen without an open input.
        BaseUtils.hideKeyBoard(FeedPublishActivity.this);
        if (emotionFragment.getVisibility() == View.VISIBLE) {
            emotionFragment.setVisibility(View.GONE);
        }
        if (msgType == 1 && TextUtils.isEmpty(etText.getText().toString().trim())) {
            BaseUtils.showToast(this,"动态不能为空");
            return;
        }else if(msgType == 2 && list.size() <= 1){
            BaseUtils.showToast(this,"至少选择一张图片");
            return;
        }
        // Sending is disabled before the request is built so a second tap cannot send twice. Paths
        // that keep the screen open have to re-enable it themselves, as the video Wi-Fi dialog
        // does.
        setAppBarRightEnable(false);
        getRequestParams(msgType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startLocating(){
        // On Android 6.0 and later the permission check is started, but locating begins at once
        // without waiting for the user's answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //判断是否为android6.0系统版本，如果是，需要动态添加权限
            needPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            this.checkPermissions(needPermissions);
        }

        // Each non-null fix overwrites address, latitude and longitude, even after stopLocate, so
        // the latest callback wins. Updates stop only once some text has been shown in the
        // position row.
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if(location != null){
                    String currentAddress = location.getAddrStr();
                    if(!TextUtils.isEmpty(currentAddress)){
                        if(location.getAddrStr() != null) {
                            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
                            // The country and then the province are removed from the address text
                            // so the row shows the shorter local part. For example,
                            // "CountryProvinceCity Street" becomes "City Street".
                            if (currentAddress.contains(location.getCountry())) {
                                currentAddress = currentAddress.replace(location.getCountry(), "");
                            }
                            if (currentAddress.contains(location.getProvince())) {
                                currentAddress = currentAddress.replace(location.getProvince(), "");
                            }
                            tvPosition.setText(currentAddress);
                            locationManager.stopLocate();
                        }
                    }else{
                        // When the address text is empty but not null, the row shows the
                        // coordinates formatted by assemblyLatLng instead. A null address shows
                        // nothing but still stores the coordinates.
                        if(location.getAddrStr() != null) {
                            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
                            currentAddress = BaseUtils.assemblyLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
                            tvPosition.setText(currentAddress);
                            locationManager.stopLocate();
                        }
                    }
                    address = currentAddress;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        });
    }

    /**
     *  跳转到地图选择页面
     * */

    private void getLocation(){
        Intent intent = new Intent(this,MapShowActivity.class);
        intent.putExtra("type",6);
        intent.putExtra("lat",latitude);
        intent.putExtra("lng",longitude);
        intent.putExtra("address",address);
        startActivityForResult(intent,105);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click first leaves the photo grid's delete mode, so a long press followed by a tap
        // elsewhere stops showing the delete marks.
        refresh();
        int viewId = v.getId();
        if (viewId == R.id.rlClub) {
            // A club fixed by the "club_id" launch cannot be changed. Otherwise the club list
            // opens in pick mode for the current role with request code 102.
            if(!isFromClub) {
                Intent it = new Intent(this, CircleListActivity.class);
                it.putExtra("extra_title", "选择圈子");
                it.putExtra("type", 2);
                it.putExtra("id", BaseApplication.getCurrentUserRole(getBindIid()).getId());
                startActivityForResult(it, 102);
            }
        } else if (viewId == R.id.rlPosition) {
            getLocation();
        } else if (viewId == R.id.at_v) {
            //@好友
            Intent it = new Intent(this, ContactsChooseActivity.class);
            it.putExtra("from", 102);
            // maxCount is set to the current selection size and the current list is passed along,
            // so the picker opens with the existing choices. Its reply is handled as result code
            // 101.
            it.putExtra("maxCount", selectedContactList.size());
            it.putExtra("list", (ArrayList<Contact>) selectedContactList);
            startActivityForResult(it, 101);
        } else if (viewId == R.id.ivSubject) {
            Intent it1 = new Intent(this, FeedSubjectListActivity.class);
            startActivityForResult(it1, 103);
        } else if (viewId == R.id.ivEmotion) {
            // The toggle reads the panel state before it is changed. A visible panel is hidden and
            // the keyboard is brought back. A hidden panel sets isEmotion so the resize listener
            // keeps the bottom bar showing while the keyboard closes.
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(this);
                isEmotion = false;
            } else {
                isEmotion = true;
                ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
            }
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                // The panel appears 200 ms after the keyboard is asked to hide, so the two are not
                // both on screen while the layout resizes.
                BaseUtils.hideKeyBoard(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        } else if (viewId == R.id.etText) {
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                emotionFragment.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.ivPicture) {
            BaseUtils.hideKeyBoard(this);
            // The preview's tag holds the video url set in initAddVideo. An http url is streamed
            // with its poster, and anything else is played from the local file.
            String url = (String) ivVideoImage.getTag();
            if (url.startsWith("http")){
                BaseUtils.toPlayVideo(this, url, videoImageUrl, true, true);
            }else{
                BaseUtils.toPlayVideo(this, new File(url), true);
            }
        } else if (viewId == R.id.ivCancelClub) {
            // Clearing the club turns its icon back into a plain arrow and makes it non-clickable
            // until a new club is picked, since the 102 reply enables it again.
            tvClub.setText("同步到圈子");
            tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_club_n, 0, 0, 0);
            ivCancelClub.setImageResource(R.drawable.feed_publish_arrow_right);
            ivCancelClub.setClickable(false);
            isBelongClub = false;
            setSelectedClubLogo();
        } else if (viewId == R.id.ivCancelPosition) {
            tvPosition.setText("我的坐标");
            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_publish_location_n, 0, 0, 0);
            ivCancelPosition.setVisibility(View.GONE);
            // Zero coordinates make getRequestParams leave out location for this post. Picking on
            // the map again can set a new position.
            latitude = 0;
            longitude = 0;
            address = null;
            tvPosition.setTag(null);
        } else if (viewId == R.id.atClearIv) {
            // Clears the notify list so getSelect returns an empty string, removes the avatars and
            // disables the clear icon.
            selectedContactList.clear();
            atLayout.removeAllViews();
            atClearIv.setImageResource(R.drawable.feed_publish_arrow_right);
            atClearIv.setClickable(false);
            atTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_ic_at, 0, 0, 0);
        }
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        // Puts the emoji picker into the emojicons container. Its visibility is controlled
        // separately through emotionFragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    protected void initView() {
        setEmojiconFragment(false);
        // llBottom is the bar with the emoji and topic buttons that the resize listener shows and
        // hides.
        emotionV = findViewById(R.id.llBottom);

        ResizeLayout rootView = (ResizeLayout) findViewById(R.id.rootView);
        rootView.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // The root shrinking, as when the soft keyboard opens, shows the bottom bar.
                // Growing hides it again unless the emoji panel is being opened.
                if (h < oldh){
                    isEmotion = false;
                    emotionV.setVisibility(View.VISIBLE);
                }else{
                    if (!isEmotion){
                        emotionV.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        atLayout = (LinearLayout) findViewById(R.id.at_layout);
        tvClub = (TextView) findViewById(R.id.tvClub);
        tvPosition = (TextView) findViewById(R.id.tvPosition);
        ivCancelPosition = (ImageView) findViewById(R.id.ivCancelPosition);
        etText = (EditText) findViewById(R.id.etText);
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed "#" opens the topic picker with code 104. A pasted block
                // containing "#" has a count above 1 and does not trigger it.
                if (count == 1 && "#".equals(String.valueOf(s.charAt(start)))) {
                    Intent it = new Intent(FeedPublishActivity.this, FeedSubjectListActivity.class);
                    startActivityForResult(it, 104);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText below calls this watcher again with the same string. This early return
                // ends that second pass and prevents an endless loop.
                if (s.toString().equals(etContent)) {
                    return;
                }
                etContent = s.toString();
                // This is the same send-enable rule as in onCreate, applied on every text change.
                if(list.size() == 0 && msgType != 3 && s.length() == 0 && msgType != 5 && msgType != 6 && msgType != 8) {
                    setAppBarRightEnable(false);
                }else{
                    setAppBarRightEnable(true);
                }
                // The cursor is saved before setText because setText resets the selection. It is
                // restored after the text is re-styled with topic spans.
                int index = etText.getSelectionStart();
                etText.setText(SpanUtils.getSubjectSpanned(s.toString(), FeedPublishActivity.this));
                etText.setSelection(index);
            }
        });

        ivEmotion = (ImageView) findViewById(R.id.ivEmotion);
        ivClub = (ImageView) findViewById(R.id.ivClubLogo);
        ivCancelClub = (ImageView) findViewById(R.id.ivCancelClub);
        // The club-cancel and contact-clear icons start non-clickable and become clickable only
        // after a club or contacts are chosen.
        ivCancelClub.setClickable(false);
        atClearIv = (ImageView) findViewById(R.id.atClearIv);
        atClearIv.setClickable(false);
        // The clear icon gets its listener here, and the other controls are wired in dealEvents.
        atClearIv.setOnClickListener(this);
        atTv = (TextView) findViewById(R.id.at_tv);
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);
        emotionFragment = findViewById(R.id.emojicons);

        setAppBarRightText("发送");
        setAppBarTitle("发布动态");
    }

    private void initAddVideo(String videoUrl, String videoImageUrl) {
        // Any earlier preview is removed first, so the ivPicture lookup below finds the view
        // inflated here.
        flMediaContainer.removeAllViews();
        View videoView = layoutInflater.inflate(R.layout.layout_publish_feed_video, null);
        flMediaContainer.addView(videoView);
        ivVideoImage = (ImageView) findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        // The tag carries the video url to onClick, which decides between streaming and local
        // playback.
        ivVideoImage.setTag(videoUrl);

        // videoImageUrl must be non-null here. An http prefix loads it from the network, and
        // anything else is read as a local file.
        if (videoImageUrl.startsWith("http")){
            Glide.with(this).load(videoImageUrl).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        }else{
            Glide.with(this).load(new File(videoImageUrl)).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        }
    }

    private void initAddPhotos(){
        // The grid is inflated only once. Because list is the adapter's backing list, later
        // changes to list show up after notifyDataSetChanged.
        if(gridView == null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);

            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    protected void dealEvents(){
        // A "type" extra of 1 brings a preset location, which is shown as is. No locating is
        // started in that case, and the position row gets no click listener, so the location
        // cannot be changed.
        int type = getIntent().getIntExtra("type",0);
        if(type == 1){
            latitude = getIntent().getDoubleExtra("lat",0);
            longitude = getIntent().getDoubleExtra("lng",0);
            address = getIntent().getStringExtra("address");
            tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
            tvPosition.setText(address);
        }else {
            startLocating();
            findViewById(R.id.rlPosition).setOnClickListener(this);
        }
        findViewById(R.id.at_v).setOnClickListener(this);
        ivEmotion.setOnClickListener(this);
        findViewById(R.id.ivSubject).setOnClickListener(this);
        findViewById(R.id.rlClub).setOnClickListener(this);
        ivCancelClub.setOnClickListener(this);
        ivCancelPosition.setOnClickListener(this);
        etText.setOnClickListener(this);
        // Touch listeners are set on the text box, scroll view and root, but onTouch reacts only
        // to the first two. All three still clear delete mode through refresh.
        etText.setOnTouchListener(this);
        findViewById(R.id.svContent).setOnTouchListener(this);
        findViewById(R.id.rootView).setOnTouchListener(this);
    }

    /**
     * Grid adapter for the chosen photos. The last cell may be the "addPhoto" sentinel, which
     * opens the picker. isShowDelete is one flag for the whole grid, so a long press on any photo
     * shows the delete marks on every cell.
     */
    private class CirclePublishAdapter extends ArrayAdapter<String> {

        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String url = getItem(position);
            View view = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            ImageView iv = (ImageView) view.findViewById(R.id.ivImage);
            View deleteView = view.findViewById(R.id.ivDelete);
            deleteView.setVisibility(isShowDelete?View.VISIBLE:View.GONE);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press turns on delete mode and redraws the grid. Returning false
                    // lets the press continue to other handlers.
                    if (!isShowDelete){
                        isShowDelete = true;
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            final String finalUrl = url;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("addPhoto".endsWith(finalUrl)) {
                        refresh();
                        addPhoto();
                    } else {
                        // In delete mode a tap removes that path and puts the sentinel back if the
                        // grid was full. For example, nine photos with no sentinel become eight
                        // photos plus the add cell.
                        if(isShowDelete){
                            //手动删除
                            list.remove(finalUrl);
                            if (!list.contains("addPhoto")) {
                                list.add("addPhoto");
                            }
                            adapter.notifyDataSetChanged();
                            // Size 1 here means only the sentinel is left. With an empty text box
                            // and a mode that needs local content, sending is disabled again.
                            if(list.size() == 1 && msgType != 3 && etText.getEditableText().length() == 0 && msgType != 5 && msgType != 6 && msgType != 8) {
                                setAppBarRightEnable(false);
                            }else{
                                setAppBarRightEnable(true);
                            }
                        }else {
                            // Builds the viewer list without the sentinel and adds the file path
                            // prefix to local entries. The grid position can be passed directly
                            // because the sentinel is always last.
                            ArrayList<String> imgList = new ArrayList<>();
                            String head = getString(R.string.file_path_head);
                            for (String img : list) {
                                if (img.equals("addPhoto")) {
                                    continue;
                                }
                                if (img.startsWith("http")) {
                                    imgList.add(img);
                                } else {
                                    imgList.add(head + img);
                                }
                            }
                            String[] paths = imgList.toArray(new String[imgList.size()]);
                            BaseUtils.viewMultiImageWithoutEvent(FeedPublishActivity.this, null, paths, position);
                        }
                    }
                }
            });
            // The sentinel cell shows the add icon through the placeholder of an empty load and
            // never shows a delete mark.
            if ("addPhoto".equals(url)) {
                Glide.with(FeedPublishActivity.this).load("").placeholder(R.drawable.ic_add_image).fitCenter().into(iv);
                deleteView.setVisibility(View.GONE);
            } else if(url.startsWith("http")){
                Glide.with(FeedPublishActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(iv);
            } else {
                if (!url.startsWith("file")) {
                    url = "file://" + url;
                }
                Glide.with(FeedPublishActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(iv);
            }
            return view;
        }
    }

    /**
     *  获取页面参数
     * **/
    private void getRequestParams(int type) {
        // Location is sent only when both coordinates are non-zero, matching the reset used by the
        // cancel-position button.
        final boolean isUploadLocation = latitude != 0 && longitude != 0;
        final Long apiBelongId;
        // The owner id is chosen as the club id when the post belongs to a club, otherwise rid
        // when it is set, otherwise the current role id.
        if (isBelongClub) {
            apiBelongId = clubId;
        }else if (rid != -1){
            apiBelongId = rid;
        }else{
            apiBelongId = BaseApplication.getCurrentUserRole(getBindIid()).getId();
        }
        String text = etText.getText().toString();
        // Emoji are converted into their send form once, and the same text is used in the local
        // copy and in the request.
        text = EmotionContentUtil.getSendEmoji(text);

        localFeed = new MyFeed();
        localFeed.setPublishTime(System.currentTimeMillis());
        localFeed.setFeedBelongId(apiBelongId);
        localFeed.setPhoneType("android");

        // For a club-launched screen the post always belongs to the club, so the stored flag sent
        // to the server stays true. Keep this before both uses.
        if (isFromClub) {
            isBelongClub = true;
        }
        localFeed.setBelongClub(isBelongClub);

        if (isUploadLocation) {
            Location location = new Location();
            location.latitude = latitude;
            location.longitude = longitude;
            location.address = address;
            localFeed.setLocation(MyGsonUtils.toJson(location));
        }

        // sendFeedBgCommon gives the local feed its timestamp id. It must run before
        // goToCircleList returns the feed, because every later status update is matched by that
        // id.
        sendFeedBgCommon(localFeed);

        localFeed.setSenderLabel(BaseApplication.getCurrentUserRole(getBindIid()).getLabel());

        switch (type){
            case 2:
                final FeedImageCreateParam feedImageCreateParam = new FeedImageCreateParam(BaseApplication.getAccessToken());
                feedImageCreateParam.setApiPhoneType("android");
                feedImageCreateParam.setApiBelongId(apiBelongId);
                feedImageCreateParam.setApiNotifyRoleIds(getSelect());

                if (isUploadLocation) {
                    feedImageCreateParam.setApiLat((float) latitude);
                    feedImageCreateParam.setApiLng((float) longitude);
                    feedImageCreateParam.setLoc(address);
                }
                feedImageCreateParam.setApiIsBelongClub(isBelongClub);
                feedImageCreateParam.setApiFeedContent(text);
                final List<String> imgList = new ArrayList<>();
                // The sentinel is removed from the shared grid list itself. Entries are then split
                // into server URLs, which are kept in urls, and local files, which still need
                // uploading.
                list.remove("addPhoto");
                for (String img : list) {
                    if (img.startsWith("http")){
                        urls.add(img);
                    }else{
                        imgList.add(img);
                    }
                }

                localFeed.setFeedType(2);
                FeedContentImage feedContentImage = new FeedContentImage();
                feedContentImage.setText(text);
                // The local copy first lists the original mix of paths and URLs in grid order, and
                // _uploadImage rewrites it with server URLs after uploading.
                feedContentImage.setImages(list.toArray(new String[list.size()]));
                localFeed.setFeedContent(gson.toJson(feedContentImage));

                // The caller gets the local copy and the screen finishes before any upload or
                // request starts, so the post goes out while the screen is closing.
                goToCircleList();

                // When every image is already on the server, the URLs are sent directly. Otherwise
                // the compress-and-upload chain runs and sends the request at its end.
                if(imgList.size() > 0){
                    uploadImage(feedImageCreateParam, imgList);
                }else {
                    JSONArray jArrayImgs = new JSONArray();
                    for (String img : list) {
                        jArrayImgs.put(img);
                    }
                    feedImageCreateParam.setApiImages(jArrayImgs.toString());
                    sendImageFeed(feedImageCreateParam);
                }

                break;
            case 1:
                localFeed.setFeedType(1);
                FeedContentText feedContentText = new FeedContentText();
                feedContentText.setText(text);
                localFeed.setFeedContent(gson.toJson(feedContentText));

                goToCircleList();

                FeedTextCreateParam feedTextCreateParam = new FeedTextCreateParam(BaseApplication.getAccessToken());
                feedTextCreateParam.setApiPhoneType("android");
                feedTextCreateParam.setApiBelongId(apiBelongId);
                if (isUploadLocation) {
                    feedTextCreateParam.setApiLat((float) latitude);
                    feedTextCreateParam.setApiLng((float) longitude);
                    feedTextCreateParam.setLoc(address);
                }
                feedTextCreateParam.setApiIsBelongClub(isBelongClub);
                feedTextCreateParam.setApiFeedContent(text);
                feedTextCreateParam.setApiNotifyRoleIds(getSelect());
                sendTextFeed(feedTextCreateParam);
                break;
            case 3:
                localFeed.setFeedType(3);
                FeedContentVideo fcv = new FeedContentVideo();
                fcv.setText(text);
                fcv.setDuration(videoDuration);
                fcv.setVideoImage(videoImageUrl);
                fcv.setVideoUrl(videoUrl);
                localFeed.setFeedContent(gson.toJson(fcv));

                // The coordinates are narrowed to float and the text copied into finals so the
                // dialog's button listener can use them later.
                final float finalLatitude = (float) latitude;
                final float finalLongitude = (float) longitude;
                final String finalText = text;
                // On a non-Wi-Fi connection a warning dialog asks before sending. Sending is
                // re-enabled so that cancelling leaves the screen usable, and only the "send
                // anyway" button calls sendVideo.
                if(!Connectivity.isConnectedWifi()){
                    final TextDialog dialog = new TextDialog().create(this);
                    dialog.setTitle("当前未连接Wifi网络，建议连接Wifi网络后重新发送，否则将可能导致发送缓慢以及带来额外的流量费用损失")
                            .addButton("取消发送", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            })
                            .addButton("仍然发送", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    sendVideo("android", apiBelongId, isUploadLocation, finalLatitude, finalLongitude, address,isBelongClub,finalText);
                                }
                            });
                    setAppBarRightEnable(true);
                } else {
                    sendVideo("android", apiBelongId, isUploadLocation, finalLatitude, finalLongitude, address,isBelongClub,finalText);
                }
                break;
            case 5:
                localFeed.setFeedType(5);
                // The local copy embeds repostFeed, which is already the innermost feed after
                // unwrapping, so a forward of a forward stores the original feed.
                FeedContentRepost feedContentRepost = new FeedContentRepost();
                feedContentRepost.setText(text);
                feedContentRepost.setFeed(repostFeed);
                localFeed.setFeedContent(gson.toJson(feedContentRepost));

                FeedsForwardParam feedForwardParam = new FeedsForwardParam(BaseApplication.getAccessToken());
                feedForwardParam.setApiPhoneType("android");
                feedForwardParam.setApiBelongId(apiBelongId);
                feedForwardParam.setApiNotifyRoleIds(getSelect());
                if (isUploadLocation) {
                    feedForwardParam.setApiLat((float) latitude);
                    feedForwardParam.setApiLng((float) longitude);
                    feedForwardParam.setLoc(address);
                }
                feedForwardParam.setApiIsBelongClub(isBelongClub);
                feedForwardParam.setApiFeedContent(text);
                // The forward id comes from the unwrapped repostFeed, not from the feed the screen
                // was opened with.
                feedForwardParam.setApiForwardFeedId(repostFeed.getFeedId());
                sendRepostFeed(feedForwardParam);
                break;
            case 8:
                localFeed.setFeedType(8);
                FeedContentCard feedContentCard = new FeedContentCard();
                feedContentCard.setText(text);
                // Card fields are copied only when a card was parsed. Otherwise only the text is
                // stored locally and sent.
                if(commonCard != null){
                    feedContentCard.setType(commonCard.getCardType());
                    feedContentCard.setTitle(commonCard.getCardTitle());
                    feedContentCard.setDescr(commonCard.getCardDescr());
                    feedContentCard.setImage(commonCard.getCardImage());
                    feedContentCard.setUrl(cardUrl);
                    feedContentCard.setClick(commonCard.getCardClick());
                }
                localFeed.setFeedContent(gson.toJson(feedContentCard));

                FeedCardCreateParam feedCardCreateParam = new FeedCardCreateParam(BaseApplication.getAccessToken());
                feedCardCreateParam.setApiPhoneType("android");
                feedCardCreateParam.setApiBelongId(apiBelongId);
                feedCardCreateParam.setApiNotifyRoleIds(getSelect());
                if (isUploadLocation) {
                    feedCardCreateParam.setApiLat((float) latitude);
                    feedCardCreateParam.setApiLng((float) longitude);
                    feedCardCreateParam.setLoc(address);
                }
                feedCardCreateParam.setApiIsBelongClub(isBelongClub);
                feedCardCreateParam.setApiFeedContent(text);
                if(commonCard != null){
                    feedCardCreateParam.setApiType(commonCard.getCardType());
                    feedCardCreateParam.setApiTitle(commonCard.getCardTitle());
                    feedCardCreateParam.setApiDescr(commonCard.getCardDescr());
                    feedCardCreateParam.setApiImage(commonCard.getCardImage());
                    feedCardCreateParam.setApiUrl(cardUrl);
                    feedCardCreateParam.setApiClick(commonCard.getCardClick());
                }
                sendCardFeed(feedCardCreateParam);
                break;
        }
    }

    /**
     * Joins the chosen contact ids with a comma after each one. For example, ids 3 and 7 give
     * "3,7,", and no contacts give an empty string.
     */
    private String getSelect() {
        String ids = "";
        for (Contact contact : selectedContactList) {
            ids = ids + contact.getId() +",";
        }
        return ids;
    }

    private void sendVideo(String apiPhoneType,Long apiBelongId, boolean isUploadLocation,float latitude,float longitude,String location,boolean isBelongClub,String text) {
        // The latitude and longitude parameters here are the float copies from getRequestParams
        // and shadow the double fields.
        FeedVideoCreateParam feedVideoCreateParam = new FeedVideoCreateParam(BaseApplication.getAccessToken());
        feedVideoCreateParam.setApiPhoneType(apiPhoneType);
        feedVideoCreateParam.setApiBelongId(apiBelongId);
        feedVideoCreateParam.setApiNotifyRoleIds(getSelect());
        if (isUploadLocation) {
            feedVideoCreateParam.setApiLat(latitude);
            feedVideoCreateParam.setApiLng(longitude);
            feedVideoCreateParam.setLoc(location);
        }
        feedVideoCreateParam.setApiSource("subject");
        feedVideoCreateParam.setApiIsBelongClub(isBelongClub);
        feedVideoCreateParam.setApiFeedContent(text);

        // The screen returns the local feed and finishes before the upload thread starts.
        goToCircleList();

        String thumbnailUrl = null;
        // For a local video a small thumbnail is taken from the file and saved under a name made
        // from the current time. A server video gets a null thumbnail path.
        if(!videoUrl.startsWith("http")) {
            Bitmap videoThumbnail = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MINI_KIND);
            thumbnailUrl = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), videoThumbnail);
        }

        // The upload and create request run on a new background thread through FeedPublishUtils.
        // It receives the local feed id so it can report on this pending post, and nothing here
        // waits for it.
        new Thread(new FeedPublishUtils(localFeed.getFeedId(),feedVideoCreateParam, videoUrl, videoImageUrl,videoDuration,thumbnailUrl, BaseApplication.getCurrentUserRole(getBindIid()).getId())).start();
    }

    /**
     * Sends the local feed JSON back to the caller under "feed_string" with RESULT_OK and closes
     * the screen. Network work is started only after this call.
     */
    private void goToCircleList() {
        Intent it = new Intent();
        it.putExtra("feed_string", MyGsonUtils.toJson(localFeed));
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    /**
     * Fills the fields every new local post shares. The id equals the post time, so it is unique
     * per millisecond and stands in until the server's id arrives through sendSuccess. The
     * counters start at zero, and the sender details come from the current role.
     */
    private void sendFeedBgCommon(Feed feed) {
        feed.setFeedTime(CommonDateUtils.getCurrentTime());
        feed.setFeedId(feed.getFeedTime());
        feed.setForwardNum(0);
        feed.setRelpyNum(0);
        feed.setPraiseNum(0);
        feed.setPraiseByMe(false);

        feed.setSenderLevel(BaseApplication.getCurrentUserRole(getBindIid()).getLevel());
        feed.setSenderId(BaseApplication.getCurrentUserRole(getBindIid()).getId());
        feed.setSenderImg(BaseApplication.getCurrentUserRole(getBindIid()).getImgPath());
        feed.setSenderName(BaseApplication.getCurrentUserRole(getBindIid()).getNickname());
        feed.setSenderSex(BaseApplication.getCurrentUserRole(getBindIid()).getSex());
    }

    private void showSendFeedError(){
        // The report is delayed by 100 ms on the main-thread handler. It sends the failure
        // broadcast by local id, marks the stored post as not sent and shows the failure notice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastUtils.sendFeedFailure(localFeed.getFeedId());
                FeedHandler.updateFeedSendingStatus(false, localFeed.getFeedId(), 0L, BaseApplication.getCurrentUserRole(getBindIid()).getId());
                BaseUtils.notifySendSuccess(false);
            }
        }, 100);
    }

    private void sendSuccess(final long newId){
        // The profile page is told to refresh at once, and the remaining updates follow after 100
        // ms.
        LocalBroadcastUtils.notifyMePageDataChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("feed", "sendSuccess");
                ArrayList<String> imgList = new ArrayList<>();
                // The image list is filled only for photo posts whose content object was set,
                // which is done by the upload path in _uploadImage. Otherwise an empty list is
                // broadcast.
                if(localFeed.getFeedType() == 2 && localFeed.getFeedContentImage() != null) {
                    String[] imgs = localFeed.getFeedContentImage().getImages();
                    Collections.addAll(imgList, imgs);
                }
                // Links the local timestamp id to the server's newId so screens showing the
                // pending post can update it.
                LocalBroadcastUtils.updateLocalFeed(localFeed.getFeedId(),newId,imgList);
                FeedHandler.updateFeedSendingStatus(true, localFeed.getFeedId(),newId, BaseApplication.getCurrentUserRole(getBindIid()).getId());
                BaseUtils.notifySendSuccess(true);
            }
        }, 100);
    }

    private void sendTextFeed(FeedTextCreateParam param) {
        ApiRequest<FeedCreateResponse> feedTextCreateResponseApiRequest = new ApiRequest<>(param,new MyResponseListener<FeedCreateResponse>(this){
            @Override
            public void onResponse(FeedCreateResponse feedTextCreateResponse) {
                super.onResponse(feedTextCreateResponse);
                // An unsuccessful reply and a network error are both reported through
                // showSendFeedError.
                if (feedTextCreateResponse.isSuccess()){
                    sendSuccess(feedTextCreateResponse.getFeedId());
                }else {
                    showSendFeedError();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showSendFeedError();
            }
        });
        // The request is queued under the current role id instead of being executed through the
        // screen, which has already finished.
        RequestManager.addToRequestQueue(feedTextCreateResponseApiRequest, BaseApplication.getCurrentUserRole(getBindIid()).getId());
    }

    private void sendImageFeed(FeedImageCreateParam param) {
        // When the screen was opened from the image pager, the local post is also broadcast as a
        // forward before the request is sent.
        if (fromType.equals("from_image_pager")){
            LocalBroadcastUtils.addForwardLocalFeed(localFeed);
        }
        ApiRequest<FeedCreateResponse> feedTextImageResponseApiRequest = new ApiRequest<>(param,new MyResponseListener<FeedCreateResponse>(this){
            @Override
            public void onResponse(FeedCreateResponse feedTextImageResponse) {
                super.onResponse(feedTextImageResponse);
                if (feedTextImageResponse.isSuccess()){
                    sendSuccess(feedTextImageResponse.getFeedId());
                }else {
                    showSendFeedError();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showSendFeedError();
            }
        });
        RequestManager.addToRequestQueue(feedTextImageResponseApiRequest, BaseApplication.getCurrentUserRole(getBindIid()).getId());
    }

    private void sendCardFeed(FeedCardCreateParam feedCardCreateParam){
        // Card posts do not return a local copy first. The screen stays open until the server
        // succeeds, then finishes with RESULT_OK and no data.
        ApiRequest<FeedCreateResponse> feedCardCreateResponseApiRequest = new ApiRequest<>(feedCardCreateParam, new MyResponseListener<FeedCreateResponse>(this){
            @Override
            public void onResponse(FeedCreateResponse feedCardCreateResponse) {
                super.onResponse(feedCardCreateResponse);
                if (feedCardCreateResponse.isSuccess()){
                    BaseUtils.notifySendSuccess(true);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    setResult(RESULT_OK);
                    finish();
                }else {
                    showSendFeedError();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showSendFeedError();
            }
        });
        // Unlike the other senders, this goes through the screen's executeRequest helper rather
        // than the role-keyed queue.
        executeRequest(feedCardCreateResponseApiRequest,false);
    }

    private void sendRepostFeed(FeedsForwardParam feedsForwardParam) {
        // The local post is broadcast right away so lists can show it before the server answers.
        LocalBroadcastUtils.addForwardLocalFeed(localFeed);
        if(repostIsFromFeedDetailPage){
            // For the detail page, the forward count goes up on the source feed, or on its inner
            // feed if the source is itself a forward. The result is returned with the comment text
            // so the detail page can update at once.
            if(repostSourceFeed.getFeedType() == 5){
                FeedContentRepost feedContentRepost = gson.fromJson(repostSourceFeed.getFeedContent(), FeedContentRepost.class);
                Feed feed = feedContentRepost.getFeed();
                feed.setForwardNum(feed.getForwardNum() + 1);
                repostSourceFeed.setFeedContent(MyGsonUtils.toJson(feedContentRepost));
            }else{
                repostSourceFeed.setForwardNum(repostSourceFeed.getForwardNum() + 1);
            }
            Intent data = new Intent();
            data.putExtra("feed_string", MyGsonUtils.toJson(repostSourceFeed));
            data.putExtra("feed_text", feedsForwardParam.getApiFeedContent());
            setResult(RESULT_OK, data);
        }
        // The screen finishes before the request is queued, so the response handlers below run
        // after the screen has closed.
        finish();

        ApiRequest<FeedCreateResponse> feedsForwardResponseApiRequest = new ApiRequest<>(feedsForwardParam,new MyResponseListener<FeedCreateResponse>(this){
            @Override
            public void onResponse(FeedCreateResponse feedsForwardResponse) {
                super.onResponse(feedsForwardResponse);
                if (feedsForwardResponse.isSuccess()){
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    // On success, repostFeed's forward count goes up and a refresh broadcast
                    // carries it with feedTypeIsRepost, before the local id is mapped to the
                    // server id.
                    repostFeed.setForwardNum(repostFeed.getForwardNum() + 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("feed_string", MyGsonUtils.toJson(repostFeed));
                    bundle.putBoolean("feed_is_repost", feedTypeIsRepost);
                    LocalBroadcastUtils.refreshFeedList(bundle);
                    sendSuccess(feedsForwardResponse.getFeedId());
                }else {
                    showSendFeedError();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showSendFeedError();
            }
        });
        RequestManager.addToRequestQueue(feedsForwardResponseApiRequest, BaseApplication.getCurrentUserRole(getBindIid()).getId());
    }

    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        // Records which local file a server URL came from, on a background task so the database
        // write stays off the main thread.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url,path);
                return null;
            }
        });
    }

    /**
     * 上传图片
     * @param imagePaths 需要上传的文件路径
     */
    private void uploadImage(final FeedImageCreateParam param, final List<String> imagePaths) {
        LogUtils.e("FeedPublishActivity", "uploadImage");
        // A progress indicator is shown here and dismissed only on upload failure.
        showProgress();
        String[] paths = new String[imagePaths.size()];
        imagePaths.toArray(paths);

        // All selected files are compressed first. The callback gives the compressed paths, then
        // the originals, and uploading starts at index 0 with an empty URL array.
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] outPaths, String[] paths) {
                LogUtils.e("FeedPublishActivity", "compress image success");
                _uploadImage(param, paths, outPaths, 0, new JSONArray());
            }
        });

    }

    /**
     * Uploads one compressed file at a time and starts the next from the success callback, so the
     * server URLs stay in file order. For example, three files go 0, 1, 2, and at index 2 the
     * check 3 < 3 fails, so the request is sent. compressPaths must be non-empty, which the
     * imgList check in getRequestParams ensures.
     */
    private void _uploadImage(final FeedImageCreateParam param, final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final JSONArray imageUrls) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, compressPaths[uploadIndex], BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String path, String url) {
                // The compressed temp file is deleted once uploaded, and the new URL is linked to
                // the original path.
                BaseUtils.deleteFileIfIsCompressedImageFile(path);

                setupServerUrlLocalPathRelationshipAsync(url, originalPaths[uploadIndex]);
                imageUrls.put(url);
                if (uploadIndex + 1 < compressPaths.length) {
                    _uploadImage(param, originalPaths, compressPaths, uploadIndex + 1, imageUrls);
                } else {
                    for(String img : urls){
                        imageUrls.put(img);
                    }
                    // The local copy is rewritten with the final server URLs, and its content
                    // object is set so sendSuccess can broadcast the image list.
                    FeedContentImage feedContentImage = gson.fromJson(localFeed.getFeedContent(), FeedContentImage.class);
                    String[] imgList = new String[imageUrls.length()];
                    for(int i = 0 ; i < imageUrls.length(); i++){
                        imgList[i] = imageUrls.optString(i);
                    }
                    feedContentImage.setImages(imgList);
                    localFeed.setFeedContent(gson.toJson(feedContentImage));
                    localFeed.setFeedContentImage(feedContentImage);

                    param.setApiImages(imageUrls.toString());
                    sendImageFeed(param);
                }
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A failed upload deletes that compressed file, reports the post as failed and
                // stops the chain. Files uploaded before it stay on the server, and later files
                // are not tried.
                BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[uploadIndex]);
                showSendFeedError();
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies are split by result code. Requests 100, 102, 103, 104 and 105 come back as
        // RESULT_OK, while the contact picker's reply is matched by result code 101.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode==100) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    loadPhotoData(Arrays.asList(paths));
                    // The grid list is not empty after loadPhotoData because of the sentinel, so
                    // picking photos enables sending.
                    if(list.size() > 0) {
                        setAppBarRightEnable(true);
                    }
                }else if(105 == requestCode){
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    String location = data.getStringExtra("location");
                    // A map reply with either coordinate at 0 is ignored, and the previous
                    // location stays.
                    if (lat != 0 && lng != 0) {
                        latitude = lat;
                        longitude = lng;
                        address = location;
                        tvPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_location, 0, 0, 0);
                        tvPosition.setText(address);
                    }
                } else if (requestCode == 102) {
                    // Picking a club marks the post as belonging to it and makes the cancel icon
                    // clickable so the choice can be undone.
                    isBelongClub = true;
                    clubId = data.getLongExtra("apiCid", 0);
                    clubLogo = data.getStringExtra("club_logo");
                    ivCancelClub.setImageResource(R.drawable.ic_publish_cancel);
                    ivCancelClub.setClickable(true);
                    tvClub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_icon_publish_club, 0, 0, 0);
                    setSelectedClubLogo();
                } else if(requestCode == 103 || requestCode == 104){
                    String selectedSubject = data.getStringExtra("selected_subject");
                    // Request 103 comes from the topic button, so both "#" marks are added.
                    // Request 104 comes from a typed "#", so only the closing "#" is added.
                    if(requestCode == 103){
                        selectedSubject = "#" + selectedSubject + "#";
                    }else{
                        selectedSubject = selectedSubject + "#";
                    }
                    int index = etText.getSelectionStart();
                    Editable edit = etText.getText();
                    // The topic goes in at the cursor when the cursor is inside the text, and
                    // otherwise at the end. For example, "hi there" with the cursor before "there"
                    // and topic "sun" from 103 gives "hi #sun#there".
                    if(index >= 0 && index < edit.length()){
                        edit.insert(index, selectedSubject);
                    }else{
                        edit.append(selectedSubject);
                    }
                    // The cursor is read again after the insert, so it lands after the new topic
                    // when the text is re-styled.
                    index = etText.getSelectionStart();
                    etText.setText(SpanUtils.getSubjectSpanned(etText.getText().toString(), this));
                    etText.setSelection(index);
                }
                break;
            case 101:
                //圈友@好友
                ArrayList<Contact> contactList = (ArrayList<Contact>) data.getSerializableExtra("list");
                if (contactList != null) {
                    // The picker's list replaces the selection, and the avatar row is rebuilt from
                    // scratch. Each avatar reopens the picker with the current selection.
                    selectedContactList = contactList;
                    atLayout.removeAllViews();
                    for (int i = 0; i < selectedContactList.size(); i++) {
                        Contact contact = selectedContactList.get(i);
                        // 添加子Views
                        ImageView imageView = new ImageView(getApplicationContext());

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(FeedPublishActivity.this, ContactsChooseActivity.class);
                                it.putExtra("from",102);
                                it.putExtra("maxCount", selectedContactList.size());
                                it.putExtra("list", (ArrayList<Contact>) selectedContactList);
                                startActivityForResult(it, 101);
                            }
                        });

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2px(33.33f), DeviceUtils.dip2px(33.33f));
                        // Every avatar except the last gets a right margin, so the row ends flush.
                        if (i != selectedContactList.size() - 1) {
                            params.rightMargin = DeviceUtils.dip2px(12f);
                        }
                        atLayout.addView(imageView, params);
                        Glide.with(this).load(BaseUtils.transformImageUrl(contact.getImgPath(), 33.33f, 33.33f)).placeholder(R.drawable.placeholder_circle).bitmapTransform(new CircleCropTransformation(this)).into(imageView);
                    }
                    atClearIv.setImageResource(R.drawable.ic_publish_cancel);
                    atClearIv.setClickable(true);
                    atTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.skin_feed_at_on, 0, 0, 0);
                }
                // An empty or missing selection hides the clear icon and restores the plain "@"
                // icon. A non-null empty list first makes the icon clickable and then hides it.
                if(contactList == null || contactList.size() == 0) {
                    atClearIv.setVisibility(View.GONE);
                    atTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_ic_at, 0, 0, 0);
                }
                break;
        }
    }

    private void setSelectedClubLogo() {
        // The circular club logo shows only while the post belongs to a club, so cancelling a club
        // hides it.
        if(!isBelongClub){
            ivClub.setVisibility(View.GONE);
        }else{
            ivClub.setVisibility(View.VISIBLE);
            Glide.with(this).load(BaseUtils.transformImageUrl(clubLogo, 33.33f,33.33f)).placeholder(R.drawable.placeholder_circle).bitmapTransform(new CircleCropTransformation(this)).into(ivClub);
        }
    }

    private void addPhoto() {
        // The picker's limit counts the sentinel so the total stays at 9. For example, three
        // photos plus the sentinel make size 4, so 10 - 4 = 6 more can be picked, giving 9.
        if (list.size() > 9) {
            return;
        }
        BaseUtils.selectMultiImage(this, 10 - list.size(), 100);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        refresh();
        int viewId = v.getId();
        if (viewId == R.id.etText) {
            // While a finger is on the text box, the parent is stopped from taking the touch so
            // the box can scroll its own text. The hold is released on ACTION_UP.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            int screenH = getResources().getDisplayMetrics().heightPixels;
            // A vertical drag of more than a tenth of the screen height hides the keyboard and
            // emoji panel. For example, on a 1920 px tall screen the drag must exceed 192 px.
            int y = screenH / 10;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger closes an open emoji panel and resets the drag start.
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    downY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(downY - event.getY()) > y) {
                        BaseUtils.hideKeyBoard(this);
                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                            emotionFragment.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        } else if (viewId == R.id.svContent) {
            // The scroll area uses the same drag and lift rules as the text box, without holding
            // the touch from its parent.
            int screenH2 = getResources().getDisplayMetrics().heightPixels;
            int y2 = screenH2 / 10;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (emotionFragment.getVisibility() == View.VISIBLE) {
                        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                        emotionFragment.setVisibility(View.GONE);
                    }
                    downY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(downY - event.getY()) > y2) {
                        BaseUtils.hideKeyBoard(this);
                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                            emotionFragment.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }

        // Returning false leaves the touch for normal handling, so clicks, text selection and
        // scrolling still work.
        return false;
    }

    /**
     * Leaves photo delete mode if the grid exists and delete mode is on. It is called on clicks
     * and touches across the screen.
     */
    private void refresh() {
        if (adapter != null && adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes the character before the cursor in the text box through the emoji library's
        // helper.
        EmojiconsFragment.backspace(etText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji at the text box cursor through the emoji library's helper. The
        // text watcher then re-styles the text.
        EmojiconsFragment.input(etText, emojicon);
    }
}
