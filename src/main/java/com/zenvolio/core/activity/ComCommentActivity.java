/*
 * Shows the comment thread for one content item named by intent extras and lets the user post,
 * reply to, copy and delete comments. onCreate reads the extras, then initView wires the list,
 * input box, emoji panel and listeners and starts the first load. getComments pages through server
 * results by creation time into the shared comments list, which the adapter renders.
 * addArticleComment and deleteArticleComment use the same type-prefixed key, update comments and
 * changeNum on success, and finish returns changeNum to the caller. answerComment holds the reply
 * target between selecting a comment and sending, and draft text is saved in onPause and restored
 * in initView.
 */
package com.zenvolio.core.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentDelParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ComCommentActivity extends AppBarActivity implements View.OnClickListener, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private EmojiconEditText etComment;
    private Button btnSend;
    private ImageView ivEmotion;
    /**
     * Net count of comments added minus deleted while this screen is open. A successful add
     * increments it and a successful delete decrements it, so it can be negative. finish returns
     * it as the "num" extra.
     */
    private int changeNum;
    private PullToRefreshListView lvComment;
    private LoadingFooter mLoadingFooter;
    private View faceKeyBoard;
    /**
     * The comment being replied to, or null for a top-level comment. A row tap or the long-press
     * reply action sets it, and only a successful add clears it.
     */
    private Comment answerComment;
    /**
     * Chooses the key prefix used by all three requests: 1 gives note_, 2 gives mate_, 3 gives
     * onlineVideo_, and any other value, including the default -1, gives article_.
     */
    private int loadType = -1;
    /**
     * When non-empty, an image header row is added above the comments, which shifts every row
     * position by one. It is also sent as the sub-key in add and get requests. getStringExtra may
     * replace the initial "" with null, and the TextUtils.isEmpty checks treat null as empty.
     */
    private String headImgPath = "";
    private String id;
    private String title;
    /**
     * True means the next successful load replaces comments instead of appending to it.
     * Pull-to-refresh sets it, and the replacing load clears it.
     */
    private boolean isFirst = true;
    /**
     * Creation-time cursor taken from the "comment_date" extra. While it is nonzero, a refresh
     * requests from date + 1. The first replacing load resets it to 0.
     */
    private long date;
    private List<Comment> comments = new ArrayList<Comment>();
    /**
     * Any message makes the emoji panel visible. onClick sends one 300 ms after hiding the
     * keyboard, so the panel appears only after the keyboard has had time to close.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            faceKeyBoard.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_comment);
        // Missing extras fall back to -1 for the type (giving the article_ prefix) and 0 for the
        // date cursor.
        loadType = getIntent().getIntExtra("load_type", -1);
        headImgPath = getIntent().getStringExtra("img_path");
        id = getIntent().getStringExtra("id");
        date = getIntent().getLongExtra("comment_date", 0);
        if (TextUtils.isEmpty(title)) {
            title = getIntent().getStringExtra("extra_title");
        }
        initView();
        getSaveDraftData();
    }

    private void initView() {
        // Puts the emoji fragment into the R.id.emojicons container before that container is
        // looked up as faceKeyBoard.
        setEmojiconFragment(false);
        faceKeyBoard = findViewById(R.id.emojicons);
        setAppBarTitle("评论");
        lvComment = (PullToRefreshListView) findViewById(R.id.lvComment);
        mLoadingFooter = new LoadingFooter(this);
        // The footer is added to the inner ListView, so it counts in the positions that the click
        // listeners receive. Its state (Loading, Idle or TheEnd) controls paging.
        lvComment.getRefreshableView().addFooterView(mLoadingFooter.getView());
        if (!TextUtils.isEmpty(headImgPath)) {
            // Inflated with no parent and added as a list header, so it scrolls with the comments
            // and moves them down one row.
            View headImgView = layoutInflater.inflate(R.layout.header_good_brand_image, null, false);
            ImageView noteImg = (ImageView) headImgView.findViewById(R.id.brand_img);
            lvComment.getRefreshableView().addHeaderView(headImgView);
            Glide.with(this).load(headImgPath).placeholder(R.color.default_img).into(noteImg);
        }
        findViewById(R.id.llCommentBottom).setVisibility(View.VISIBLE);
        btnSend = (Button) findViewById(R.id.btnSend);
        // Send starts disabled. The text watcher enables it once there is non-space text, and
        // setSveDraftData enables it when a draft is restored.
        btnSend.setEnabled(false);
        ivEmotion = (ImageView) findViewById(R.id.ivEmotion);
        etComment = (EmojiconEditText) findViewById(R.id.etComment);
        etComment.setHint("吐槽");
        // Tapping the input while the emoji panel is open closes the panel and restores the
        // emotion icon, returning input to the keyboard.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (faceKeyBoard.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    faceKeyBoard.setVisibility(View.GONE);
                }
                etComment.requestFocus();
            }
        });
        btnSend.setOnClickListener(this);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only ASCII spaces are removed before counting, so input made only of spaces
                // keeps Send disabled. For example, "ab  c" counts 3 and enables Send. At 240 or
                // more a toast appears and the enabled state is left as it was.
                String content = etComment.getText().toString().replace(" ", "");
                if (content.length() >= 240) {
                    BaseUtils.showToast(getApplicationContext(), "最多可输入240个字");
                } else if (content.length() > 0) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);
                }

            }
        });
        ivEmotion.setOnClickListener(this);
        lvComment.setAdapter(adapter);
        // Any change in scroll state closes both the emoji panel and the soft keyboard and resets
        // the emotion icon.
        lvComment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                faceKeyBoard.setVisibility(View.GONE);
                BaseUtils.hideKeyBoard(ComCommentActivity.this);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Setting isFirst makes the response replace the list. With date 1000 the request
                // cursor is 1001. After a replacing load date is 0, so later refreshes pass 0.
                isFirst = true;
                if (date != 0) {
                    getComments(date + 1);
                } else {
                    getComments(0);
                }
            }
        });
        lvComment.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Returns early while a page request is running or after a short last page, so
                // reaching the end again sends no duplicate or useless request.
                if (mLoadingFooter.getState() == LoadingFooter.State.Loading ||
                        mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                } else {
                    // Footer is set to Loading before the request so the guard above blocks
                    // repeats. The next-page cursor is the ctime of the last loaded comment, or 0
                    // when none are loaded.
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                    // 加载下一页
                    getComments(comments.isEmpty() ? 0 : comments.get(comments.size() - 1).getCtime());
                }

            }
        });
        lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Comment temp;

                // The position always includes one leading row, and the image header adds a
                // second. So the comment index is position - 1 without the image and position - 2
                // with it. For example, with the image, position 3 maps to comments[1]. Header and
                // footer rows map outside the list, and the method only hides the keyboard.
                if (TextUtils.isEmpty(headImgPath)) {
                    // 点到加载更多的底部视图时没有对应的评论
                    if (position - 1 < 0 || position - 1 >= comments.size()) {
                        BaseUtils.hideKeyBoard(ComCommentActivity.this);
                        return;
                    }
                    temp = comments.get(position - 1);
                } else {
                    if (comments.size() > position - 2 && position - 2 >= 0) {
                        temp = comments.get(position - 2);
                    } else {
                        BaseUtils.hideKeyBoard(ComCommentActivity.this);
                        return;
                    }
                }
                // Stores the reply target and opens the keyboard with a reply hint. The reply is
                // sent only when the user presses Send.
                answerComment = temp;
                showReplyContent();
            }
        });
        // Set on the inner ListView, using the same position-to-index mapping as a tap. It returns
        // true even for header and footer rows, so the long press is always consumed.
        lvComment.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Comment temp;
                if (TextUtils.isEmpty(headImgPath)) {
                    if (position - 1 < 0 || position - 1 >= comments.size()) {
                        return true;
                    }
                    temp = comments.get(position - 1);
                } else {
                    if (comments.size() > position - 2 && position - 2 >= 0) {
                        temp = comments.get(position - 2);
                    } else {
                        return true;
                    }
                }
                final Comment comment = temp;
                final ListDialog dialog = new ListDialog().create(ComCommentActivity.this);
                dialog.addItem("回复", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike a row tap, this action only sets the hint and the reply target,
                        // without focusing the input or showing the keyboard.
                        etComment.setHint("回复" + comment.getNickName() + ":");
                        answerComment = comment;
                        dialog.dismiss();
                    }
                });
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.copyText(comment.getComment(), BaseApplication.getContext().getString(R.string.has_copy_comment));
                        dialog.dismiss();
                    }
                });
                // Delete is offered only when the comment's role id equals the id of the current
                // user's role for bindIid.
                if (comment.getRoleId() == BaseApplication.getCurrentUserRole(bindIid).getId()) {
                    dialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a confirmation dialog and closes the list dialog.
                            // deleteArticleComment runs only from the confirm button.
                            final TextDialog tdialog = new TextDialog().create(ComCommentActivity.this);
                            tdialog.setTitle("删除此评论？");
                            tdialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tdialog.dismiss();
                                }
                            });
                            tdialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tdialog.dismiss();
                                    deleteArticleComment(comment);
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });
        // Restores the text that onPause saved under "comment_draft". An empty draft leaves the
        // input unchanged.
        setSveDraftData(SharedPreferencesUtils.getString("comment_draft", ""));
        // Nothing has been added to comments yet, so the flag passed here is always true.
        lvComment.startLoad(comments.size() == 0);
    }

    /**
     * 填充草稿箱数据
     */
    public void setSveDraftData(String draft) {
        // Does nothing before the input view is bound or when the draft is empty. Otherwise it
        // fills the input, enables Send and moves the cursor to the end.
        if (etComment != null && !TextUtils.isEmpty(draft)) {
            etComment.setText(draft);
            if (btnSend != null) {
                btnSend.setEnabled(true);
            }
            etComment.setSelection(etComment.getText().length());
        }
    }

    /**
     * 获取草稿箱数据
     */
    public String getSaveDraftData() {
        // Returns "" when the input view is not yet bound.
        String draft = "";
        if (etComment != null) {
            draft = etComment.getText().toString();
        }
        return draft;
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        // replace keeps at most one emoji fragment in the container even if this method runs
        // again.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    private void setEmptyView() {
        // The getEmptyView check means the empty view is added to the parent only once, although
        // every load response calls this method.
        if (lvComment.getRefreshableView().getEmptyView() == null) {
            View empty_v = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_comment, "暂无评论");
            ((ViewGroup) lvComment.getParent()).addView(empty_v);
            lvComment.setEmptyView(empty_v);
        }
    }

    private void showReplyContent() {
        // Shows whose comment will be replied to, closes the emoji panel if it is open, and gives
        // focus and the keyboard to the input.
        etComment.setHint("回复" + answerComment.getNickName() + ":");
        if (faceKeyBoard.getVisibility() == View.VISIBLE) {
            ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
            faceKeyBoard.setVisibility(View.GONE);
        }
        etComment.requestFocus();
        BaseUtils.showKeyBoard(this);

    }

    @Override
    public void onClick(View v) {
        // Toggles between emoji panel and keyboard. If the panel is shown, it is hidden and the
        // keyboard opens. Otherwise the keyboard is hidden, the handler shows the panel 300 ms
        // later, and the icon changes to a keyboard so the next tap switches back.
        if (v.getId() == R.id.ivEmotion) {
            etComment.requestFocus();
            if (faceKeyBoard.getVisibility() == View.VISIBLE) {
                ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                faceKeyBoard.setVisibility(View.GONE);
                BaseUtils.showKeyBoard(this);
            } else {
                BaseUtils.hideKeyBoard(this);
                handler.sendEmptyMessageDelayed(0, 300);
                ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
            }
        } else if (v.getId() == R.id.btnSend) {
            // The full text is sent, spaces included. For a reply, the target's nickname, role id
            // and comment id go along, and the hint resets at once, but answerComment is cleared
            // only after a successful add.
            String comment = etComment.getText().toString();
            if (answerComment == null) {
                addArticleComment(comment, "", 0, 0);
            } else {
                addArticleComment(comment, answerComment.getNickName(), answerComment.getRoleId(), answerComment.getId());
                etComment.setHint("吐槽");
            }

        } else if (v.getId() == R.id.leftIcon || v.getId() == R.id.leftTextView) {
            // Both back controls go through the finish override, so changeNum is returned to the
            // caller.
            finish();
        }
    }

    /**
     * Caches the row's child views in the row tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvContent;
        TextView tvDate;
        TextView tvLabel;
        TextView tvWorldTag;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the Comment. Code in this activity reads comments
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The position here counts adapter rows only, without header or footer, so it indexes
            // comments directly.
            final Comment comment = comments.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_com_comment, null);
                holder = new ViewHolder();
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvText);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_user_label);
                holder.tvWorldTag = (TextView) convertView.findViewById(R.id.tv_world_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind so a recycled row opens the page of the comment it now shows.
            // Nothing opens when BaseUtils.getCompanyInterestId returns 1000L.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseUtils.getCompanyInterestId(ComCommentActivity.this) != 1000L) {
                        Intent intent = PersonalPageManager.newIntent(ComCommentActivity.this, comment.getRoleId());
                        startActivity(intent);
                    }
                }
            });
            // Requests a 40x40 version of the avatar URL, then center-crops it and clips it to a
            // circle.
            Glide.with(ComCommentActivity.this)
                    .load(BaseUtils.transformImageUrl(comment.getImgPath(), 40, 40))
                    .placeholder(R.drawable.placeholder_circle_head_image_small)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(ComCommentActivity.this))
                    .into(holder.ivAvatar);
            holder.tvName.setText(comment.getNickName());
            // Both tags are hidden first because a recycled row may still show tags from its
            // previous comment.
            holder.tvWorldTag.setVisibility(View.GONE);
            holder.tvLabel.setVisibility(View.GONE);
            // The world tag applies only when getBindIid() is 1000L and CROSS_WORLD is set. It
            // appears only for comments whose iid is nonzero and differs from the bound one.
            // Otherwise the label row shows the comment's label when it has one.
            if (getBindIid() == 1000L && BaseApplication.CROSS_WORLD) {
                if (comment.getIid() == getBindIid() || (comment.getIid() == 0)) {
                    holder.tvWorldTag.setVisibility(View.GONE);
                } else {
                    holder.tvWorldTag.setVisibility(View.VISIBLE);
                    Drawable compoundDrawable = null;
                    // A null role for the comment's iid gives a follow-style tag with an add icon
                    // and a join action. Otherwise the tag shows the source with a source icon.
                    if (BaseApplication.getRoleByInterestId(comment.getIid()) == null) {
                        holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
                        holder.tvWorldTag.setTextColor(getResources().getColor(R.color.world_tag));
                        holder.tvWorldTag.setText("关注‘" + comment.getIname() + "’");
                        compoundDrawable = getResources().getDrawable(
                                R.drawable.btn_add);
                        compoundDrawable.setBounds(0, 0,
                                compoundDrawable.getIntrinsicWidth(),
                                compoundDrawable.getIntrinsicHeight());
                        holder.tvWorldTag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On result 0, refreshes the app bar dot, notifies the sliding
                                // menu and rebinds all rows so getRoleByInterestId is checked
                                // again for every tag.
                                JoinInInterestUtil.JoinInInterestRequest(ComCommentActivity.this, comment.getIid(), new JoinInInterestUtil.JoinInListener() {
                                    @Override
                                    public void back(int result, List<UserRole> userRoles) {
                                        if (result == 0) {
                                            updateAppBarLeftDotView();
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        holder.tvWorldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
                        holder.tvWorldTag.setTextColor(getResources().getColor(R.color.white));
                        holder.tvWorldTag.setText("来自‘" + comment.getIname() + "’");
                        compoundDrawable = getResources().getDrawable(
                                R.drawable.btn_source);
                        compoundDrawable.setBounds(0, 0, compoundDrawable.getIntrinsicWidth(), compoundDrawable.getIntrinsicHeight());
                    }
                    // Compound drawables need bounds, so each branch sets them to the drawable's
                    // own size before this call.
                    holder.tvWorldTag.setCompoundDrawables(compoundDrawable, null, null, null);
                }
            } else {
                if (TextUtils.isEmpty(comment.getLabel())) {
                    holder.tvLabel.setVisibility(View.GONE);
                } else {
                    holder.tvLabel.setVisibility(View.VISIBLE);
                    holder.tvLabel.setText(comment.getLabel());
                }
            }

            // A nonzero replyId shows the text through SpanUtils with the reply name. Otherwise
            // the plain comment text is shown.
            if (comment.getReplyId() != 0) {
                holder.tvContent.setText(SpanUtils.getSpannedComment(comment.getComment(), comment.getReplyname(), comment.getReplyId()));

            } else {
                holder.tvContent.setText(comment.getComment());
            }
            // The row date is formatted from the comment's ctime.
            holder.tvDate.setText(CommonDateUtils.getArticleComment(comment.getCtime()));

            return convertView;
        }
    };

    /**
     * 添加评论
     */
    private void addArticleComment(final String comment, final String replyName,
                                   final long replyId, long commentid) {
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        // The same type-to-prefix choice is used in delete and get, so all three requests address
        // the same thread.
        if (loadType == 1) {
            //游记
            param.setApiKeyPoint("note_" + id);
        } else if (loadType == 2) {
            //结伴
            param.setApiKeyPoint("mate_" + id);
        } else if (loadType == 3) {
            //在线视频
            param.setApiKeyPoint("onlineVideo_" + id);
        } else {
            //文章
            param.setApiKeyPoint("article_" + id);
        }

        // The image path goes into the sub-key only when present, matching getComments.
        if (!TextUtils.isEmpty(headImgPath))
            param.setApiSubKeyPoint(headImgPath);

        // The current role for bindIid supplies the interest id and role id. The title from the
        // intent travels as the ext field.
        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        param.setApiIid(role.getInterestId());
        param.setApiComment(comment);
        param.setApiRoleId(role.getId());
        param.setApiExt(title);

        // Reply fields are set only when a reply name is given. A top-level send passes "" and
        // zeros, so none of them are set.
        if (!TextUtils.isEmpty(replyName)) {
            param.setApiReplyname(replyName);
            param.setApiReplyroleid(replyId);
            param.setApiReplyCommentId(commentid);
        }

        ApiRequest<ComponentCommentAddResponse> request = new ApiRequest<>(
                param,
                new MyResponseListener<ComponentCommentAddResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentAddResponse componentCommentAddResponse) {
                        super.onResponse(componentCommentAddResponse);
                        if (componentCommentAddResponse.isSuccess()) {
                            // Resets the reply target and input only after the server confirms, so
                            // a failed send keeps the text for a retry.
                            changeNum++;
                            answerComment = null;
                            etComment.setText("");

                            // A local Comment is built from the sent text, the server's timestamp
                            // and id, and the current role, so the new comment can be shown
                            // without reloading.
                            Comment newComment = new Comment();
                            newComment.setComment(comment);
                            newComment.setCtime(componentCommentAddResponse.getTimestamp());
                            newComment
                                    .setId(componentCommentAddResponse.getId());
                            newComment.setIid(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
                            newComment.setImgPath(BaseApplication.getCurrentUserRole(bindIid).getImgPath());
                            newComment.setRoleId(BaseApplication.getCurrentUserRole(bindIid).getId());
                            newComment.setNickName(BaseApplication.getCurrentUserRole(bindIid).getNickname());

                            newComment.setReplyname(replyName);
                            newComment.setReplyId(replyId);

                            // The new comment is appended locally only when every page is loaded
                            // and the footer is at TheEnd. Otherwise comments is left unchanged
                            // here.
                            if (mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
                                comments.add(newComment);
                                adapter.notifyDataSetChanged();
                            }
                            LocalBroadcastUtils.notifyMePageDataChanged();

                            BaseUtils.showToast(ComCommentActivity.this, "评论成功");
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
     * 删除评论
     */
    private void deleteArticleComment(final Comment comment) {
        // The delete request uses the same key as add and get, plus the comment's id and ctime and
        // the current role.
        ComponentCommentDelParam param = new ComponentCommentDelParam(BaseApplication.getAccessToken());
        if (loadType == 1) {
            //游记
            param.setApiKeyPoint("note_" + id);
        } else if (loadType == 2) {
            //结伴
            param.setApiKeyPoint("mate_" + id);
        } else if (loadType == 3) {
            //在线视频
            param.setApiKeyPoint("onlineVideo_" + id);
        } else {
            //文章
            param.setApiKeyPoint("article_" + id);
        }
        param.setApiId(comment.getId());

        UserRole role = BaseApplication.getCurrentUserRole(bindIid);
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiCtime(comment.getCtime());

        ApiRequest<ApiResponse> request = new ApiRequest<>(
                param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse componentCommentDelResponse) {
                        super.onResponse(componentCommentDelResponse);
                        if (componentCommentDelResponse.isSuccess()) {
                            changeNum--;
                            // Removes the same Comment instance captured from the list at
                            // long-press time, then redraws the list.
                            comments.remove(comment);
                            adapter.notifyDataSetChanged();
                            BaseUtils.showToast(ComCommentActivity.this, "已删除");
                        } else {
                            // A rejected delete only logs the error code and sub-message, and the
                            // list and count stay unchanged.
                            LogUtils.e("mm", "msg = " + componentCommentDelResponse.getErrorCode() + " msg = " + componentCommentDelResponse.getSubMsg());
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                LogUtils.e("mm", "error = " + error.getMessage());
            }
        });
        executeRequest(request);

    }

    @Override
    protected void onPause() {
        // Saved on every pause, even when empty. An empty save means initView restores nothing
        // next time.
        SharedPreferencesUtils.put("comment_draft", etComment.getText().toString());
        super.onPause();
    }

    /**
     * 获取评论列表
     */
    public void getComments(long cdate) {
        // cdate is the creation-time cursor: 0 for the first page, otherwise the value from
        // refresh or the last loaded comment.
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setApiCtime(cdate);
        if (loadType == 1) {
            //游记
            param.setApiKeyPoint("note_" + id);
        } else if (loadType == 2) {
            //结伴
            param.setApiKeyPoint("mate_" + id);
        } else if (loadType == 3) {
            //在线视频
            param.setApiKeyPoint("onlineVideo_" + id);
        } else {
            //文章
            param.setApiKeyPoint("article_" + id);
        }
        if (!TextUtils.isEmpty(headImgPath))
            param.setApiSubKeyPoint(headImgPath);
        param.setLt(false);
        ApiRequest<ComponentCommentGetResponse> request = new ApiRequest<>(
                param,
                new MyResponseListener<ComponentCommentGetResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentGetResponse componentCommentGetResponse) {
                        super.onResponse(componentCommentGetResponse);
                        // The empty view is installed only when there is no image header, and this
                        // happens for success and failure alike.
                        if (TextUtils.isEmpty(headImgPath)) {
                            setEmptyView();
                        }
                        // The pull-to-refresh indicator is stopped on every response before the
                        // result is checked.
                        lvComment.onRefreshComplete();
                        if (componentCommentGetResponse.isSuccess()) {
                            List<Comment> commentList = componentCommentGetResponse
                                    .getComments();

                            if (commentList != null) {
                                // A page of fewer than 20 is taken as the last. For example, 12
                                // results set TheEnd (with 500 passed to the footer), while
                                // exactly 20 set Idle so reaching the end again fetches from the
                                // last ctime.
                                if (commentList.size() < 20) {
                                    mLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                } else {
                                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                                }

                                // A refresh or first load replaces the list and resets date, so
                                // later refreshes start from 0. Other loads append in the order
                                // the server returns them.
                                if (isFirst) {
                                    date = 0;
                                    comments.clear();
                                    comments.addAll(commentList);
                                    isFirst = false;
                                } else {
                                    comments.addAll(commentList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A rejected load sets the footer to Idle so reaching the end again
                            // retries.
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }

                    }

                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (TextUtils.isEmpty(headImgPath)) {
                    setEmptyView();
                }
                // On a network error the footer returns to Idle (with 500 passed), so paging can
                // be retried, and the refresh indicator stops.
                mLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                lvComment.onRefreshComplete();
            }
        });
        executeRequest(request, false);
    }

    @Override
    public void finish() {
        // Each finish returns RESULT_OK with "num" set to changeNum, so the caller can adjust its
        // comment count by the net change.
        Intent intent = new Intent();
        intent.putExtra("num", changeNum);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Forwards emoji-panel backspace to the input.
        EmojiconsFragment.backspace(etComment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the emoji chosen in the panel into the input through the emoji library.
        EmojiconsFragment.input(etComment, emojicon);
    }

}
