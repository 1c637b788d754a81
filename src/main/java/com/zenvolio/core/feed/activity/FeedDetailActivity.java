/*
 * Shows one feed post in detail. The post is a list header, and below it sit image rows, a liker
 * row and comment rows in a ListView backed by FeedDetailAdapter, with a bottom bar to like,
 * comment, share and type replies with emoji. The post arrives either as JSON in the launching
 * intent or, when only an id is given, from a profile request whose success handler re-enters
 * fillData. feed, headerView and adapter are set only once fillData has filled the screen. Like,
 * comment and delete requests update the shared feed object, the adapter rows and the bar counters
 * from their callbacks, and leaving the screen returns the updated feed and stores the unsent text
 * as a draft.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.database.bean.CommentCache;
import com.zenvolio.core.database.handler.CommentCacheHandler;
import com.zenvolio.core.feed.adapter.FeedDetailAdapter;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.FeedDetail;
import com.zenvolio.core.feed.view.FeedShareDialog;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.network.restful.api.request.feed.FeedComment;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCheerResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsDestroyResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsCommentsListResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileParam;
import com.zenvolio.core.network.restful.api.request.feed.FeedsProfileResponse;
import com.zenvolio.core.network.restful.api.request.feed.FeedsUserDestroyParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态详情
 */
public class FeedDetailActivity extends AppBarActivity
        implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnLongClickListener,AdapterView.OnItemClickListener{

    private KeyboardLayout keyboardLayout; //软件盘监听的根布局
    private EmojiconEditText commentEdt;  //评论框
    private ImageView emotionIv; //表情切换图片
    private Button sendCommentBtn; //发送
    private ViewGroup headerView;   //动态详情布局
    private Feed feed; //动态对象
    private Long feedId; // 动态id
    private FeedDetailAdapter adapter; //详情布局Adapter
    private View emotionFragment; //表情窗口
    private TextView diggSwitchTv, commentSwitchTv;//点赞文按钮，评论按钮
    private ListView listView; //动态列表
    private LoadingFooter commentLoadingFooter; //评论的加载footer视图
    /**
     * Starts true so the first scroll to the end may load. It turns false once a response holds
     * fewer comments than the page size, which stops onScroll from asking again.
     */
    private boolean commentHasNext = true; //是否有下一页
    /**
     * Starts at 0 and is sent as the page number. It is raised by one only when a full page comes
     * back.
     */
    private int commentPageIndex; //评论翻页
    /**
     * Lets loadCommentsData drop calls while a list request is pending, since both fillData and
     * the repeated onScroll events call it. Both the success and the error callback clear it.
     */
    private boolean isLoadingComment; //是否正在加载评论
    /**
     * Set while a like request is pending so repeated taps do nothing. Both callbacks clear it
     * unless the activity is already finishing.
     */
    private boolean isDigging; //是否正在点赞
    /**
     * isReply, replyUserId and replyUserName together form the reply target that sendComment uses,
     * and clearReplyAction resets all three. isHideInput is set when the emoji panel replaces the
     * keyboard, so the keyboard-hidden callback keeps the input bar open.
     */
    private boolean isReply,isHideInput; //是否回复, 是否隐藏键盘
    private Long replyUserId; //回复的用户id
    private String replyUserName; //回复的用户名称
    private boolean isShowKeyboard;
    /**
     * Users who liked the post. The current user is put at index 0 on a like and taken out again
     * when the like is rolled back.
     */
    private List<UserRole> diggArray; //点过赞的用户列表
    private boolean hasComment; //是否有评论

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        setAppBarTitle("动态详情");

        // If feed_string is absent, feed stays null and fillData fetches the post by the id extra
        // instead.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("feed_string")) {
            feed = MyGsonUtils.fromJson(bundle.getString("feed_string"),Feed.class);
        }
        if (bundle.containsKey("id")) {
            feedId = bundle.getLong("id");
        }
        if (bundle.containsKey("is_show_keyboard")) {
            isShowKeyboard = bundle.getBoolean("is_show_keyboard",false);

            isShowKeyboard = false;
        }

        initView();
    }

    /**
     * Looks up the list, the bottom bar and the comment box before calling fillData, because
     * fillData writes draft text and sets listeners on these views.
     */
    private void initView() {

        listView = (ListView) findViewById(R.id.pull_refresh_list_comments);
        // Builds a menu for a comment row. Reply appears only for other people's comments, copy
        // for every comment, and delete only for the current user's own. Rows without a comment,
        // such as image or liker rows, return false so the press is not consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                final FeedDetail feedDetail = (FeedDetail) item;
                final FeedComment feedComment = feedDetail.getFeedComment();
                if (feedComment == null){
                    return false;
                }
                final ListDialog listDialog = new ListDialog().create(FeedDetailActivity.this);
                if (feedComment.getSenderId() !=BaseApplication.getCurrentUserRole(bindIid).getId()){
                    listDialog.addItem("回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listDialog.dismiss();
                            // Swaps the bottom action panel for the input bar and records the
                            // reply target. The hint then names the person being replied to.
                            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
                            findViewById(R.id.actionPanel).setVisibility(View.GONE);
                            isReply = true;
                            replyUserId = feedComment.getSenderId();
                            replyUserName = feedComment.getSenderName();
                            commentEdt.requestFocus();
                            commentEdt.setHint("回复"+feedComment.getSenderName()+":");

                            // The keyboard opens 300 ms later through the handler field, not at
                            // once.
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    BaseUtils.showKeyBoard(FeedDetailActivity.this);
                                }
                            }, 300);
                        }
                    });
                }
                listDialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the comment's raw content and shows the given toast text.
                        BaseUtils.copyText(feedComment.getContent(),"已复制");
                        listDialog.dismiss();
                    }
                });

                if (feedComment.getSenderId() ==BaseApplication.getCurrentUserRole(bindIid).getId()) {
                    listDialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listDialog.dismiss();
                            // Deletion goes through a second confirm dialog. Only its confirm
                            // button calls deleteComment, with this row's comment id.
                            final TextDialog dialog = new TextDialog().create(FeedDetailActivity.this);
                            dialog.setTitle("删除此评论？");
                            dialog.addButton("取消",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.addButton("确定",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    deleteComment(feedComment.getCommentId());
                                }
                            });
                        }
                    });
                }

                return true;
            }
        });
        // The footer is added with no data and is not selectable. It counts in the list's item
        // total but is not an adapter row.
        commentLoadingFooter = new LoadingFooter(this);
        listView.addFooterView(commentLoadingFooter.getView(), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position reaches the total item count, header and
                // footer included. For example, first item 3 plus 5 visible against a total of 8
                // triggers a load. feed must be non-null because the list request needs its id.
                if (visibleItemCount + firstVisibleItem == totalItemCount && feed != null && commentHasNext) {
                    commentLoadingFooter.setState(LoadingFooter.State.Loading);
                    loadCommentsData();
                }
            }
        });

        // This activity is the click listener for like, comment and share, and onClick dispatches
        // by view id.
        diggSwitchTv = (TextView) findViewById(R.id.likeTv);
        diggSwitchTv.setOnClickListener(this);
        commentSwitchTv = (TextView) findViewById(R.id.commentTv);
        commentSwitchTv.setOnClickListener(this);
        findViewById(R.id.shareTv).setOnClickListener(this);

        setEmojiFragment(false);

        keyboardLayout = (KeyboardLayout) findViewById(R.id.rlRootView);

        commentEdt = (EmojiconEditText) findViewById(R.id.etComment);
        emotionIv = (ImageView) findViewById(R.id.ivEmotion);
        sendCommentBtn = (Button) findViewById(R.id.btnSend);
        emotionFragment = findViewById(R.id.emojicons);

        // When feed is null, fillData only starts the fetch and returns. The screen is then filled
        // from the fetch callback.
        fillData();
        if (isShowKeyboard) {
            isShowKeyboard = false;
            commentEdt.requestFocus();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
                    findViewById(R.id.actionPanel).setVisibility(View.GONE);
                    BaseUtils.showKeyBoard(FeedDetailActivity.this);
                }
            }, 300);
        }
    }


    /**
     * Replaces whatever is in the emojicons container with a new EmojiconsFragment, passing the
     * flag as its useSystemDefault argument. Emoji taps come back through onEmojiconClicked and
     * onEmojiconBackspaceClicked.
     */
    private void setEmojiFragment(boolean useSystemDefault) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * 加载评论
     */
    private void loadCommentsData() {
        // Pages by commentPageIndex with a page size of 10000, and a response of 10000 or more
        // comments counts as a full page that keeps paging open. For example, 37 comments sets
        // commentHasNext to false and moves the footer to TheEnd.
        if (!isLoadingComment) {
            isLoadingComment = true;
            FeedsCommentsListParam params = new FeedsCommentsListParam(BaseApplication.getAccessToken());
            params.setApiFeedId(feed.getFeedId());
            params.setApiPageNo(commentPageIndex);
            params.setPageSize(10000);
            ApiRequest<FeedsCommentsListResponse> request = new ApiRequest<FeedsCommentsListResponse>
                    (params, new MyResponseListener<FeedsCommentsListResponse>(this) {
                        @Override
                        public void onResponse(FeedsCommentsListResponse response) {
                            super.onResponse(response);
                            isLoadingComment = false;
                            if (response.isSuccess()) {
                                // A null list becomes an empty one so the size checks below can
                                // run.
                                List<FeedComment> comments = response.getComments() != null ? response.getComments() : new ArrayList<FeedComment>();
                                if (comments != null && comments.size() > 0) {
                                    hasComment = true;
                                }
                                if (comments.size() >= 10000) {
                                    commentPageIndex += 1;
                                    commentHasNext = true;
                                    commentLoadingFooter.setState(LoadingFooter.State.Idle);
                                } else {
                                    commentHasNext = false;
                                    commentLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                }
                                // The latest-comments tip is added only while the adapter has no
                                // comments, before the first batch. An empty result adds the
                                // no-comment tip instead of rows.
                                if (!adapter.hasComment()) {
                                    adapter.addLatestCommentTips();
                                }
                                if (comments.size() > 0) {
                                    adapter.addComments(comments);
                                } else {
                                    adapter.addNoCommentTips();
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A rejected response only resets the footer to Idle.
                                // commentHasNext is left as it was, so the next scroll to the end
                                // retries.
                                commentLoadingFooter.setState(LoadingFooter.State.Idle);
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            // A failed request also clears the loading flag and idles the footer,
                            // leaving paging open for a retry on scroll.
                            isLoadingComment = false;
                            commentLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                        }
                    });
            executeRequest(request, false);
        }
    }


    /**
     * 填充数据
     */
    private void fillData() {

        // Without a feed object only the fetch runs, and getFeedDetail's success handler sets feed
        // and calls this method again, which then takes the else branch. If the fetch fails, no
        // header, adapter, bar listeners or menu icon are set.
        if (feed == null) {
            getFeedDetail();
        } else {
            //填充粘性头布局
            switch (feed.getFeedType()) {
                case 1: //文本
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_text, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 2: //图片
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_picture1, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.ivPicture).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 3: //视频
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_video, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
                case 8: //卡片
                    headerView = (ViewGroup) layoutInflater.inflate(R.layout.feed_list_item_cards, null);
                    headerView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                    headerView.findViewById(R.id.layoutBottom).setVisibility(View.GONE);
                    break;
            }

            CircleImageView senderAvatarIv = (CircleImageView) headerView.findViewById(R.id.ivAvatar); //头像
            TextView sendTimeTv = (TextView) headerView.findViewById(R.id.tvTime); //发布时间
            TextView senderNameTv = (TextView) headerView.findViewById(R.id.tvName); //用户昵称
            TextView senderLevelTv = (TextView) headerView.findViewById(R.id.tvLevel); //用户等级分组
            TextView sendLocationTv = (TextView) headerView.findViewById(R.id.tvLocation); //定位
            ImageView gifLocation = (ImageView) headerView.findViewById(R.id.gifLocation); //定位图标
            TextViewFixTouchConsume textTv = (TextViewFixTouchConsume) headerView.findViewById(R.id.tvText);

            // The post text gets tappable spans through the local link movement method and an
            // unlimited line count.
            textTv.setAsTextView(true);
            textTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
            textTv.setMaxLines(Integer.MAX_VALUE);

            // A long press on the post text goes to onLongClick, which copies the raw text that
            // fillFeedContent stores in the view's tag.
            textTv.setOnLongClickListener(FeedDetailActivity.this);

            // The header is added before setAdapter, which ListView requires on older platform
            // releases. It carries no data and is not selectable.
            listView.addHeaderView(headerView, null, false);
            adapter = new FeedDetailAdapter(this, feed.getFeedId());
            listView.setAdapter(adapter);

            // Null roles become an empty list so the size checks and removeOrAddMeToDiggArray can
            // work on it.
            diggArray = feed.getRoles();
            if (diggArray == null) {
                diggArray = new ArrayList<UserRole>();
            }

            //载入草稿评论
            String commentContent = CommentCacheHandler.getCommentContent(BaseApplication.getCurrentUserRole(bindIid).getId(), feed.getFeedId(), 1);
            if (!TextUtils.isEmpty(commentContent)) {
                commentEdt.setText(commentContent);
            }
            //填充数据

            //头像右下角的性别icon
            senderAvatarIv.setDrawableRightBottomResource(feed.getSenderSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);

            // The avatar URL is resized to the medium avatar dimension on both sides and then
            // cropped to a circle.
            Glide.with(this)
                    .load(BaseUtils.transformImageUrl(feed.getSenderImg(), getResources().getDimensionPixelSize(R.dimen.avatar_size_medium), getResources().getDimensionPixelSize(R.dimen.avatar_size_medium)))
                    .placeholder(R.drawable.placeholder_circle)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(this))
                    .into(senderAvatarIv);

            // onClick reads this tag for ivAvatar and casts it to Long to open the sender's
            // profile.
            senderAvatarIv.setTag(feed.getSenderId());
            senderNameTv.setText(feed.getSenderName());
            // The level label shows only when the sender label is non-empty.
            if (TextUtils.isEmpty(feed.getSenderLabel())) {
                senderLevelTv.setVisibility(View.GONE);
            } else {
                senderLevelTv.setVisibility(View.VISIBLE);
                senderLevelTv.setText(feed.getSenderLabel());
            }
            //显示发布时间
            sendTimeTv.setText(CommonDateUtils.getFeedTimeByMilliseconds(feed.getFeedTime()));

            // The location field holds JSON and is parsed only when present. The address row and
            // its animated icon show only when parsing yields an object, and tapping the address
            // opens the map screen at that point with type 1.
            Location location = null;
            if (feed.getLocation() != null) {
                location = MyGsonUtils.gson.fromJson(feed.getLocation(), Location.class);
            }

            if (location != null) {
                gifLocation.setVisibility(View.VISIBLE);
                sendLocationTv.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.ic_position_g).asGif().dontTransform().into(gifLocation);
                sendLocationTv.setText(location.address); //显示地址
                sendLocationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                final Location finalLocation = location;
                sendLocationTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FeedDetailActivity.this, MapShowActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lat", finalLocation.latitude);
                        intent.putExtra("lng", finalLocation.longitude);
                        intent.putExtra("address", finalLocation.address);
                        startActivity(intent);
                    }
                });
            } else {
                gifLocation.setVisibility(View.GONE);
                sendLocationTv.setVisibility(View.GONE);
            }

            // With zero replies the button shows a placeholder label instead of 0. sendComment and
            // deleteComment later overwrite this text with the raw count.
            if (feed.getRelpyNum() > 0) {
                commentSwitchTv.setText(feed.getRelpyNum() + "");
            } else {
                commentSwitchTv.setText("评论");
            }

            // Runs after the adapter exists, because image posts add their pictures to it as rows.
            fillFeedContent(textTv); //填充动态内容

            // The liker row is added here only when someone has already liked the post.
            // removeOrAddMeToDiggArray adds it later when the current user becomes the first
            // liker.
            if (diggArray.size() > 0) {
                adapter.addLiker(diggArray); //设置点赞列表
            }

            fillDiggView();

            // First comment load. It runs independently of the scroll trigger, and the loading
            // flag prevents a duplicate request.
            loadCommentsData();

            emotionIv.setOnClickListener(this);
            sendCommentBtn.setOnClickListener(this);
            commentEdt.setOnClickListener(this);
            senderAvatarIv.setOnClickListener(this);

            // On state -2 the bar goes back to the action panel unless the keyboard was hidden to
            // show the emoji panel, and then the flag is cleared. clearReplyAction(true) keeps the
            // reply target only if text has been typed.
            keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyBoardChangeListener() {
                @Override
                public void onKeyBoardStateChange(int state) {
                    switch (state) {
                        case -2:
                            //软键盘收起
                            commentEdt.setFocusable(true);
                            if (!isHideInput) {
                                new Handler().post(new Runnable() {
                                    public void run() {

                                        findViewById(R.id.llForwardCheck).setVisibility(View.GONE);
                                        findViewById(R.id.actionPanel).setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            isHideInput = false;
                            clearReplyAction(true);
                            break;
                    }
                }
            });
            // Item taps, the visible screen and the app bar menu icon are set up only once feed is
            // known, so onAppBarRightClick can read it.
            listView.setOnItemClickListener(this);
            keyboardLayout.setVisibility(View.VISIBLE);
            setAppBarRightIcon(R.drawable.appbar_more_selector);
        }

    }

    /**
     * Dispatches by view id after super.onClick has run for the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.likeTv) {
            // digg changes feed and the liker list before its request completes, so the adapter is
            // refreshed at once.
            digg();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.commentTv) {
            // Shows the input bar with the keyboard, focuses the box and scrolls to the last row.
            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
            findViewById(R.id.actionPanel).setVisibility(View.GONE);
            BaseUtils.showKeyBoard(this);
            commentEdt.requestFocus();
            setListToBottom();
        } else if (id == R.id.ivAvatar) {
            Intent intent = PersonalPageManager.newIntent(this, (Long) v.getTag());
            startActivity(intent);
        } else if (id == R.id.ivEmotion) { //表情
            // Toggles between the emoji panel and the keyboard. With the panel open, a tap
            // restores the emoji icon, reopens the keyboard and hides the panel. With it closed,
            // isHideInput is set before the keyboard hides, so the keyboard-hidden callback keeps
            // the input bar, and the panel appears 200 ms later.
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                isHideInput = false;
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                BaseUtils.showKeyBoard(FeedDetailActivity.this);
            } else {
                isHideInput = true;
                emotionIv.setImageResource(R.drawable.ic_keyboard_selector);
            }


            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionFragment.setVisibility(View.GONE);
            } else {
                //隐藏键盘
                BaseUtils.hideKeyBoard(FeedDetailActivity.this);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        emotionFragment.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }

        } else if (id == R.id.etComment) {
            // Tapping the box closes an open emoji panel so the keyboard takes its place, then
            // scrolls to the bottom.
            if (emotionFragment.getVisibility() == View.VISIBLE) {
                emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                emotionFragment.setVisibility(View.GONE);
            }
            setListToBottom();

        } else if (id == R.id.btnSend) {
            // Sends using the current reply target, if any.
            sendComment(isReply, replyUserId);
        } else if (id == R.id.shareTv) {
            FeedShareDialog shareDialog = new FeedShareDialog();
            shareDialog.show(null, this, feed, 0, false);
        }
    }

    /**
     * After 300 ms, selects the last position, which is the footer because the footer counts in
     * getCount, and only when the adapter reports comments. The delay puts the scroll after the
     * bar and keyboard changes that callers make just before.
     */
    private void setListToBottom() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (adapter != null && adapter.hasComment()) {
                    listView.setSelection(listView.getCount() - 1);
                }

            }
        }, 300);
    }

    /**
     * 右上角按钮
     */
    @Override
    public void onAppBarRightClick() {
        // The post's owner gets the delete menu and anyone else gets the report menu. feed is
        // non-null here because the icon is set only after fillData fills the screen.
        if (feed.getSenderId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
            showDeleteFeedDialog();
        } else {
            showReportFeedDialog();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the app bar back arrow and the system back come here. The feed, with any changed like
     * and reply counts, goes back as JSON with RESULT_OK. No result is set when the post never
     * loaded.
     */
    private void back() {
        //隐藏键盘
        BaseUtils.hideKeyBoard(this);
        if(feed != null){
            Intent intent = new Intent();
            intent.putExtra("feed_string", MyGsonUtils.toJson(feed));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 举报动态窗口
     */
    private void showReportFeedDialog() {
        // Report opens InformActivity with type 2 and the feed id as a string.
        final ListDialog dialog = new ListDialog();
        dialog.create(this);
        dialog.addItem("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(FeedDetailActivity.this,InformActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("id",String.valueOf(feed.getFeedId()));
                startActivity(intent);
            }
        });
    }

    /**
     * 删除动态
     */
    private void showDeleteFeedDialog() {
        final ListDialog dialog = new ListDialog();
        dialog.create(this);
        dialog.addItem("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the screen's feed field on to the confirm dialog.
                deleteCircleDynamic(feed);
            }
        });
    }

    /**
     * 确认后删除动态
     */
    public void deleteCircleDynamic(final Feed feed) {
        // Only the confirm button sends the delete request. On success the screen returns result
        // code 100 with the feed id, not the RESULT_OK that back uses, then finishes and
        // broadcasts that the me page data changed. On failure only the base error listener runs
        // and the screen stays.
        final TextDialog textDialog = new TextDialog();
        textDialog.create(this).setTitle("确定删除？").addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        }).addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
                FeedsUserDestroyParam params = new FeedsUserDestroyParam(BaseApplication.getAccessToken());
                params.setApiFeedId(feed.getFeedId());
                ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(params,
                        new MyResponseListener<ApiResponse>(FeedDetailActivity.this) {
                            @Override
                            public void onResponse(ApiResponse response) {
                                super.onResponse(response);
                                if (response.isSuccess()) {
                                    Intent it = new Intent();
                                    it.putExtra("id", feed.getFeedId());
                                    setResult(100, it);
                                    finish();
                                    LocalBroadcastUtils.notifyMePageDataChanged();
                                }
                            }
                        }, new MyResponseErrorListener(FeedDetailActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
                executeRequest(request);
            }
        });
    }

    /**
     * 根据动态id获取动态详情
     */
    private void getFeedDetail() {
        // Fetches the post by the id extra. On success the listener stores the post and re-runs
        // fillData.
        FeedsProfileParam params = new FeedsProfileParam(BaseApplication.getAccessToken());
        params.setApiFid(feedId);
        ApiRequest<FeedsProfileResponse> request = new ApiRequest<FeedsProfileResponse>(params,
                new MyResponseListener<FeedsProfileResponse>(this) {
                    @Override
                    public void onResponse(FeedsProfileResponse response) {
                        super.onResponse(response);
                        if(response.isSuccess()){
                            feed = response.getFeed();
                            fillData();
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

    /**
     * 根据feed的对象类型，加载对应的UI
     * @param textTv
     */
    private void fillFeedContent(TextView textTv) {
        // Parses feedContent JSON into the class that matches the feed type. Text, when present,
        // becomes spans and is shown, and the raw text is kept in the view's tag for copying.
        // Types other than 1, 2, 3 and 8 fill nothing here.
        switch (feed.getFeedType()) {
            case 1: //文本
                FeedContentText contentText = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText.class);
                Spanned spannedText = SpanUtils.getFeedSpanned(contentText.getText(), this);
                textTv.setVisibility(View.VISIBLE);
                textTv.setText(spannedText);
                textTv.setTag(contentText.getText());
                break;
            case 2: //图片
                FeedContentImage contentImage = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                if (!TextUtils.isEmpty(contentImage.getText())) {
                    spannedText = SpanUtils.getFeedSpanned(contentImage.getText(), this);
                    textTv.setVisibility(View.VISIBLE);
                    textTv.setText(spannedText);
                    textTv.setTag(contentImage.getText());
                }

                // Each image URL becomes its own adapter row, in array order.
                if (contentImage.getImages() != null && contentImage.getImages().length > 0) {
                    for (String image : contentImage.getImages()) {
                        adapter.addImage(image);
                    }
                }
                break;
            case 3: //视频
                final FeedContentVideo contentVideo = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                if (!TextUtils.isEmpty(contentVideo.getText())) {
                    spannedText = SpanUtils.getFeedSpanned(contentVideo.getText(), this);
                    textTv.setVisibility(View.VISIBLE);
                    textTv.setText(spannedText);
                    textTv.setTag(contentVideo.getText());
                }

                ImageView pictureIv = (ImageView) headerView.findViewById(R.id.ivPicture);
                // A cover path starting with http is loaded as a remote URL resized with 333 and
                // 158 as its size arguments. Any other path is loaded as a local file.
                if (contentVideo.getVideoImage().startsWith("http")) {
                    String transformUrl = BaseUtils.transformImageUrl(contentVideo.getVideoImage(), 333f, 158f);
                    Glide.with(this)
                            .load(transformUrl)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(pictureIv);
                } else {
                    Glide.with(this)
                            .load(new File(contentVideo.getVideoImage()))
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(pictureIv);
                }
                // Tapping the cover plays the video with its URL, cover and duration.
                pictureIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.toPlayVideo(FeedDetailActivity.this, contentVideo.getVideoUrl(), contentVideo.getVideoImage(), contentVideo.getDuration(), true);
                    }
                });
                break;
            case 8: //卡片

                ImageView pictureIv2 = (ImageView) headerView.findViewById(R.id.ivPicture);
                TextView titleTv = (TextView) headerView.findViewById(R.id.tvTitle);
                TextView contentTv = (TextView) headerView.findViewById(R.id.tvContent);

                final FeedContentCard contentCard = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);


                // A tap anywhere in the news block opens the card's detail page.
                headerView.findViewById(R.id.llNewsContent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCardDetailPage(contentCard);
                    }
                });

                // The card image URL is resized with 96.67 as both size arguments before loading.
                String imageUrl = BaseUtils.transformImageUrl(contentCard.getImage(), 96.67f, 96.67f);
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(this)
                            .load(imageUrl)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(pictureIv2);
                } else {
                    Glide.with(this)
                            .load(imageUrl)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(pictureIv2);
                }
                titleTv.setText(contentCard.getTitle());
                contentTv.setText(contentCard.getDescr());

                if (!TextUtils.isEmpty(contentCard.getText())) {
                    spannedText = SpanUtils.getFeedSpanned(contentCard.getText(), this);
                    textTv.setVisibility(View.VISIBLE);
                    textTv.setText(spannedText);
                    textTv.setTag(contentCard.getText());
                }
                break;
        }
    }


    /**
     * Copies the card's type, title, description, image and click value into a CommonCard and
     * hands it to ProtocolHandleManager to open.
     */
    private void toCardDetailPage(FeedContentCard cardDetailPage) {
        CommonCard commonCard = new CommonCard();
        commonCard.setCardType(cardDetailPage.getType());
        commonCard.setCardTitle(cardDetailPage.getTitle()); //卡片标题
        commonCard.setCardDescr(cardDetailPage.getDescr());
        commonCard.setCardImage(cardDetailPage.getImage());
        commonCard.setCardClick(cardDetailPage.getClick());

        ProtocolHandleManager.goToDetail(FeedDetailActivity.this, commonCard);
    }

    /**
     * Only adds a like. If the current user has already liked the post, or a like is pending, the
     * tap does nothing. The like is applied locally first and rolled back by cancelDigg when the
     * server rejects it or the request fails. The request goes to RequestManager's queue together
     * with the current user's id instead of through executeRequest.
     */
    private void digg() {
        if (feed != null && !feed.isPraiseByMe() && !isDigging) {
            isDigging = true;
            addDigg();

            FeedsCheerParam params = new FeedsCheerParam(BaseApplication.getAccessToken());
            params.setApiFeedId(feed.getFeedId());

            ApiRequest<FeedsCheerResponse> request =
                    new ApiRequest<FeedsCheerResponse>(params, new MyResponseListener<FeedsCheerResponse>(this) {
                        @Override
                        public void onResponse(FeedsCheerResponse feedCheerResponse) {
                            super.onResponse(feedCheerResponse);
                            if (isFinishing()) {
                                return;
                            }
                            isDigging = false;
                            if (feedCheerResponse.isSuccess()) {
                                fillDiggView();
                            } else {
                                cancelDigg();
                            }
                        }
                    }, new MyResponseErrorListener(this) {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            super.onErrorResponse(volleyError);
                            if (isFinishing()) {
                                return;
                            }
                            isDigging = false;
                            //动态赞失败，处理本地数据
                            cancelDigg();
                        }
                    });
            RequestManager.addToRequestQueue(request, BaseApplication.getCurrentUserRole(bindIid).getId());
        }
    }

    /**
     * Marks the post liked, raises the count by one (for example 4 to 5), puts the user first in
     * the liker list and refreshes the button.
     */
    private void addDigg() {
        feed.setPraiseByMe(true);
        feed.setPraiseNum(feed.getPraiseNum() + 1);
        removeOrAddMeToDiggArray(true);
        fillDiggView();
    }

    /**
     * Undoes addDigg: clears the flag, lowers the count by one, removes the user from the liker
     * list and refreshes the button.
     */
    private void cancelDigg() {
        feed.setPraiseByMe(false);
        feed.setPraiseNum(feed.getPraiseNum() - 1);
        removeOrAddMeToDiggArray(false);
        fillDiggView();
    }

    /**
     * 点赞成功后，移除或添加自己在点赞列表的行
     *
     * @param isAdd
     */
    private void removeOrAddMeToDiggArray(boolean isAdd) {
        boolean isContainsMe = false;
        if (diggArray == null) {
            diggArray = new ArrayList<UserRole>();
        }
        // Finds the current user by id and stops at the first match, so at most one entry changes.
        // On removal, the entry is deleted through the iterator so the loop does not fail with a
        // concurrent modification.
        Iterator<UserRole> iterator = diggArray.iterator();
        while (iterator.hasNext()) {
            UserRole userRole = iterator.next();
            if (userRole.getId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                isContainsMe = true;
                if (!isAdd) {
                    iterator.remove();
                }
                break;
            }
        }

        // Adds the user at index 0 only when absent. If that makes the list size 1, addLiker is
        // called at the index of the first row with view type 4, or otherwise at the last row's
        // index. For example, rows of types 2, 4, 1 insert at 1, five rows without type 4 insert
        // at 4, and an empty list inserts at 0.
        if (!isContainsMe && isAdd) {
            diggArray.add(0, BaseApplication.getCurrentUserRole(bindIid));
            if (diggArray.size() == 1) {
                List<FeedDetail> items = adapter.getFeedDetails();
                int position = 0;
                for (int i = 0; i < items.size(); i++) {
                    FeedDetail item = items.get(i);
                    if (item.getViewType() == 4) {
                        adapter.addLiker(i, diggArray);
                        position = -1;
                        break;
                    } else {
                        position = i;
                    }
                }
                if (position >= 0) {
                    adapter.addLiker(position, diggArray);
                }
            }
        }
    }

    /**
     * Returns the post's current like count, including an optimistic like not yet confirmed. It
     * needs feed to be set.
     */
    public int getLikerCount() {
        return feed.getPraiseNum();
    }

    /**
     * The button's selected state mirrors the liked flag. The count shows when above zero, and
     * otherwise the placeholder label shows.
     */
    private void fillDiggView() {
        diggSwitchTv.setSelected(feed.isPraiseByMe());
        if (feed.getPraiseNum() > 0) {
            diggSwitchTv.setText(feed.getPraiseNum() + "");
        } else {
            diggSwitchTv.setText("喜欢");
        }
    }

    /**
     * With isKeyboardHidden true and text in the box, the reply target and hint are kept, so
     * hiding the keyboard mid-reply keeps the target. In every other case all three reply fields
     * and the hint are reset.
     */
    private void clearReplyAction(boolean isKeyboardHidden) {
        if (isKeyboardHidden && !TextUtils.isEmpty(commentEdt.getText())) {
            //键盘收起时若已输入内容，则保留回复状态
        } else {
            isReply = false;
            replyUserId = null;
            replyUserName = "";

            commentEdt.setHint("添加评论...");
        }
    }

    /**
     * Created with the activity and used to delay opening the keyboard from the long-press reply
     * item.
     */
    private Handler handler = new Handler();

    /**
     * Rejects a missing post and text that is empty after trimming, such as three spaces.
     * Otherwise it sends the trimmed text. A reply user id is attached only when this is a reply
     * and the id is non-null and non-zero.
     */
    private void sendComment(final boolean isReply, final Long replayUserId) {
        if (feed == null) {
            BaseUtils.showToast(this, "动态不存在");
        } else if (TextUtils.isEmpty(commentEdt.getText()) || commentEdt.getText().toString().trim().length() <= 0) {
            BaseUtils.showToast(this, "评论内容不能为空");
        } else {
            final String commentStr = commentEdt.getText().toString().trim();
            FeedsCommentParam params = new FeedsCommentParam(BaseApplication.getAccessToken());
            params.setApiFeedId(feed.getFeedId());
            params.setApiComment(commentStr);

            if (isReply && replayUserId != null && replayUserId.longValue() != 0L) {
                params.setApiReplayUserId(replayUserId);
            }
            ApiRequest<FeedsCommentResponse> request = new ApiRequest<FeedsCommentResponse>(params, new MyResponseListener<FeedsCommentResponse>(this) {
                @Override
                public void onResponse(FeedsCommentResponse response) {
                    super.onResponse(response);
                    // Re-enables sending whatever the result, because the button is disabled while
                    // the request is pending.
                    sendCommentBtn.setEnabled(true);
                    if (response.isSuccess()) {
                        feed.setRelpyNum(feed.getRelpyNum() + 1);
                        commentSwitchTv.setText(feed.getRelpyNum() + "");

                        if (emotionFragment.getVisibility() == View.VISIBLE) {
                            emotionIv.setImageResource(R.drawable.ic_emotion_selector);
                            emotionFragment.setVisibility(View.GONE);
                        }

                        BaseUtils.hideKeyBoard(FeedDetailActivity.this);
                        FeedComment feedComment = new FeedComment();
                        feedComment.setCommentId(response.getCommentId());
                        feedComment.setContent(commentStr);
                        // The reply id comes from the value captured when sending, while the reply
                        // name is read from the field at the time the response arrives.
                        if (isReply) {
                            feedComment.setReplyId(replayUserId);
                            feedComment.setReplyName(replyUserName);
                        }

                        feedComment.setActionTime(CommonDateUtils.getCurrentTime());
                        feedComment.setSenderId(BaseApplication.getCurrentUserRole(bindIid).getId());
                        feedComment.setSenderName(BaseApplication.getCurrentUserRole(bindIid).getNickname());
                        feedComment.setSenderImg(BaseApplication.getCurrentUserRole(bindIid).getImgPath());

                        // The new comment is added to the list only when the footer is at TheEnd,
                        // which means paging has finished. Otherwise only the reply count changes.
                        if (commentLoadingFooter.getState() == LoadingFooter.State.TheEnd) {

                            adapter.addComment(feedComment);
                            adapter.notifyDataSetChanged();
                            setListToBottom();
                        }

                        // Clears the box and forces a full reset of the reply target and hint.
                        commentEdt.setText("");
                        clearReplyAction(false);
                    } else {
                        BaseUtils.showToast(FeedDetailActivity.this, "评论失败");
                    }
                }
            }, new MyResponseErrorListener(this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    sendCommentBtn.setEnabled(true);
                }
            });
            executeRequest(request, false);
            // Disabled right after the request is queued, which blocks double sends until either
            // callback re-enables it.
            sendCommentBtn.setEnabled(false);
        }
    }


    /**
     * On success the reply count drops by one (for example 5 to 4), and only the first row whose
     * comment id equals commentId is removed, with commentId unboxed for the comparison. When no
     * comments remain, the no-comment tip is added before refreshing.
     */
    public void deleteComment(final Long commentId) {
        FeedsCommentsDestroyParam params = new FeedsCommentsDestroyParam(BaseApplication.getAccessToken());
        params.setApiCommentId(commentId);
        params.setApiFeedId(feed.getFeedId());
        ApiRequest<FeedsCommentsDestroyResponse> request = new ApiRequest<FeedsCommentsDestroyResponse>(params,
                new MyResponseListener<FeedsCommentsDestroyResponse>(this) {
                    @Override
                    public void onResponse(FeedsCommentsDestroyResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            feed.setRelpyNum(feed.getRelpyNum() - 1);
                            commentSwitchTv.setText(feed.getRelpyNum() + "");
                            List<FeedDetail> feedDetails = adapter.getFeedDetails();
                            for (int i = 0; i < feedDetails.size(); i++) {
                                FeedDetail feedDetail = feedDetails.get(i);
                                FeedComment feedComment = feedDetail.getFeedComment();
                                if (feedComment != null) {
                                    long id = feedComment.getCommentId();
                                    if (id == commentId) {
                                        adapter.getFeedDetails().remove(i);
                                        break;
                                    }
                                }
                            }

                            if (adapter.getComments().size() == 0) {
                                adapter.addNoCommentTips();
                            }
                            adapter.notifyDataSetChanged();
                            BaseUtils.showToast(FeedDetailActivity.this, "已删除");
                        } else {
                            BaseUtils.showToast(FeedDetailActivity.this, "删除失败");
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
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes the character before the cursor in the comment box.
        EmojiconsFragment.backspace(commentEdt);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the comment box.
        EmojiconsFragment.input(commentEdt, emojicon);
    }


    /**
     * 点击回复或删除评论
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FeedDetail feedDetail = (FeedDetail) parent.getItemAtPosition(position);
        if (feedDetail.getViewType() != 1) {
            return;
        }
        final FeedComment feedComment = feedDetail.getFeedComment();
        if (BaseApplication.getCurrentUserRole(bindIid).getId() != feedComment.getSenderId()) {
            isReply = true;
            replyUserId = feedComment.getSenderId();
            replyUserName = feedComment.getSenderName();
            commentEdt.requestFocus();
            commentEdt.setHint("回复" + feedComment.getSenderName() + ":");

            findViewById(R.id.llForwardCheck).setVisibility(View.VISIBLE);
            findViewById(R.id.actionPanel).setVisibility(View.GONE);
            BaseUtils.showKeyBoard(this);
        } else {
            final TextDialog dialog = new TextDialog();
            dialog.create(this).setTitle("确定删除此条评论？").addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteComment(feedComment.getCommentId());
                }
            });
        }
    }

    /**
     * 长按文字详情复制
     * @param v
     * @return
     */
    @Override
    public boolean onLongClick(final View v) {
        // Any TextView except the one with id leftIcon gets a copy menu. The view is marked under
        // the R.id.long_click key, and returning true consumes the press. Copy takes the view's
        // String tag, which for the post text is the raw text set in fillFeedContent, passes it
        // through removeOperateTagsWithLink and copies it. With no String tag an empty string is
        // copied. Other views fall back to the base class.
        if (v instanceof TextView && v.getId() != R.id.leftIcon) {
            v.setTag(R.id.long_click, "long_click");
            final ListDialog dialog = new ListDialog();
            dialog.create(this);
            dialog.addItem("复制", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String content = "";
                    if (v.getTag() != null && v.getTag() instanceof String) {
                        content = (String) v.getTag();
                    }
                    BaseUtils.copyText(SpanUtils.removeOperateTagsWithLink(content), BaseApplication.getContext().getString(R.string.has_copy));
                }
            });
            return true;
        } else {
            return super.onLongClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the box text as this user's draft for the post with type 1, which fillData reads
        // back. An empty box is saved as well, and nothing is saved when the post never loaded.
        if (commentEdt != null && feed != null) {
            CommentCache commentCache = new CommentCache();
            commentCache.setContent(commentEdt.getText().toString());
            commentCache.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
            commentCache.setTargetId(feed.getFeedId());
            commentCache.setType(1);
            CommentCacheHandler.saveOrUpdate(commentCache);
        }
        super.onDestroy();
    }
}
