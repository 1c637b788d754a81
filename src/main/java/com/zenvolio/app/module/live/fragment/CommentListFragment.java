/*
 * Shows the comment list for one live session and an input bar for posting, replying to, copying
 * and deleting comments, all through REST calls keyed by "live_" plus the live id. onCreate reads
 * the id from the arguments, onCreateView wires the views and the long-press menu, and
 * onActivityCreated runs the first getComments load after the views exist. The shared list field
 * backs the adapter: getComments replaces or extends it, addComment appends to it, and
 * deleteComment removes from it, and each path then refreshes the adapter and both count labels.
 * Anchors of the session get voice or text replies, which go to the hosting
 * LiveContentListActivity through publishLiveItem instead of being posted as comments.
 */
package com.zenvolio.app.module.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveComment;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.common.CommentTextViewFixTouchConsume;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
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
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.KeyboardLayout;
import com.zenvolio.core.view.dialog.ListDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.zenvolio.emojilibrary.view.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the emoji callbacks so that taps on the emoji panel and its backspace key edit
 * etComment directly.
 */
public class CommentListFragment extends SuperFragment implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private ListView listView;
    private LiveCommentAdapter adapter;
    /**
     * Backing data for LiveCommentAdapter. Row positions map straight to indexes here, and the
     * long-click handler relies on that.
     */
    private List<Comment> list = new ArrayList<>();
    private EmojiconEditText etComment;
    /**
     * Set to true when the user switches from the keyboard to the emoji panel, so the
     * keyboard-hidden callback knows the hide was intended. That callback resets it to false on
     * every hide.
     */
    private boolean isHideInput;
    private ImageView ivEmotion;
    private KeyboardLayout keyboardLayout;
    private View emotionFrameLayout;
    private View ivClose, ivClose2;
    /**
     * Read from the "live_id" argument. It forms the key point "live_" + liveId used by the get,
     * add and delete requests.
     */
    private long liveId;
    /**
     * Supplied from outside through setLiveInfo. It decides whether the current role counts as an
     * anchor and holds the session's comment counter. The long-click handler allows for it being
     * null.
     */
    private LiveInfo liveInfo;
    private TextView tvCommentCount, tvCommentCount2;
    private RelativeLayout rlTopLiveComment;
    private CheckBox checkbox;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views beneath the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rlTopLiveComment = (RelativeLayout) rootView.findViewById(R.id.rlTopLiveComment);
        // Runs after every layout pass. When rlTopLiveComment sits at or above its parent's top
        // edge (getY() <= 0), the list gets 52dp of top padding and the second header
        // rlTopLiveComment2 is shown in its place. Otherwise the padding is removed and that
        // header is hidden.
        rlTopLiveComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rlTopLiveComment.getY() <= 0) {
                    listView.setPadding(0, DeviceUtils.dip2px(52), 0, 0);
                    rootView.findViewById(R.id.rlTopLiveComment2).setVisibility(View.VISIBLE);
                } else {
                    listView.setPadding(0, 0, 0, 0);
                    rootView.findViewById(R.id.rlTopLiveComment2).setVisibility(View.GONE);
                }
            }
        });
        CheckBox questionCheck = (CheckBox) rootView.findViewById(R.id.questionCheck);
        CheckBox questionCheck1 = (CheckBox) rootView.findViewById(R.id.questionCheck1);
        // Either question checkbox reloads from scratch. mDate 0 makes getComments clear the list,
        // and "1" requests question comments while null drops the filter.
        questionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//是否提问的checkBox
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getComments(0, b ? "1" : null);
            }
        });
        questionCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//是否提问的checkBox
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getComments(0, b ? "1" : null);
            }
        });
        // This id comes from the core module's R. Its checked state decides whether a new comment
        // is sent with sub key point "1", and hideCheckBox hides it for anchors.
        checkbox = (CheckBox) rootView.findViewById(com.zenvolio.core.R.id.checkbox);
        llCommentContainer = rootView.findViewById(R.id.llCommentContainer);
        etComment = (EmojiconEditText) rootView.findViewById(R.id.etComment);
        // The fragment itself is the click listener for the input bar, and onClick dispatches by
        // view id.
        etComment.setOnClickListener(this);
        etComment.requestFocus();
        ivEmotion = (ImageView) rootView.findViewById(R.id.ivEmotion);
        ivEmotion.setOnClickListener(this);

        btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);

        emotionFrameLayout = rootView.findViewById(R.id.emojicons);
        ivClose = rootView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
        ivClose2 = rootView.findViewById(R.id.ivClose2);
        ivClose2.setOnClickListener(this);
        tvCommentCount = (TextView) rootView.findViewById(R.id.tvCommentCount);
        tvCommentCount2 = (TextView) rootView.findViewById(R.id.tvCommentCount2);
        keyboardLayout = (KeyboardLayout) rootView.findViewById(R.id.keyboardLayout);
        // Only the hidden state (-2) is handled. Other keyboard states are ignored.
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.KeyBoardChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case -2: // keyboard hidden
                        etComment.setFocusable(true);
                        if (!isHideInput) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                        // After the keyboard hides, clearReplyAction(true) drops the reply target
                        // only when the input is empty, so a half-typed reply keeps its target.
                        isHideInput = false;
                        clearReplyAction(true);
                        break;
                }
            }
        });
        // Places a closed EmojiconsFragment in the R.id.emojicons container. Later it is shown or
        // hidden only through emotionFrameLayout's visibility.
        setEmojiFragment(false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new LiveCommentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position is used directly as the index into list.
                final Comment comment = list.get(position);
                final ListDialog dialog = new ListDialog().create(activity);
                // isSpecial becomes true when the current role's id equals any "rid" in the
                // anchors JSON array (type 2 sessions only) or the session's own rid. Such users
                // get voice and text reply items instead of the plain reply item. A JSON parse
                // error is printed and leaves isSpecial unchanged.
                boolean isSpecial = false;
                if (liveInfo != null) {
                    if (liveInfo.getType() == 2) {
                        try {
                            JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                long rid = jsonArray.getJSONObject(i).optLong("rid");
                                // The current role id is resolved from the interest id bound to
                                // the hosting activity.
                                if (rid == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {//计划直播
                                    isSpecial = true;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {//主播视角
                        isSpecial = true;
                    }
                }
                if (isSpecial) {
                    dialog.addItem("语音回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Opens the recorder popup at the bottom of the screen. When recording
                            // completes, uploadAudio uploads the file and then publishes it as a
                            // voice reply to this comment.
                            AudioRecordPopWindow.getInstance().getPopupWindow((AppBarActivity) activity, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                                @Override
                                public void onComplete(String path, int duration) {
                                    uploadAudio(path, duration, comment);
                                }
                            }).showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        }
                    });
                    dialog.addItem("文字回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Stores the target before launching TextEditActivity with request
                            // code 100, because onActivityResult reads it back from this field.
                            replyComment = comment;
                            Intent it = TextEditActivity.newIntent(activity);
                            startActivityForResult(it, 100);
                        }
                    });
                } else {
                    dialog.addItem("回复", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A plain reply does not publish anything by itself. setReplyText
                            // retargets the input bar, and the reply is sent later through
                            // btnSend.
                            setReplyText(comment, comment.getNickName());
                            dialog.dismiss();
                        }
                    });
                }
                dialog.addItem("复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseUtils.copyText(comment.getComment(), BaseApplication.getContext().getString(R.string.has_copy_comment));
                        dialog.dismiss();
                    }
                });
                // Delete is offered only when the comment's role id equals the current role's id.
                // The menu closes as the confirmation dialog opens, and deleteComment runs only on
                // confirm.
                if (comment.getRoleId() == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {//如果是自己的评论
                    dialog.addItem("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final TextDialog tdialog = new TextDialog().create(activity);
                            tdialog.setTitle("删除此评论？");
                            tdialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tdialog.dismiss();
                                }
                            });
                            tdialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tdialog.dismiss();
                                    deleteComment(comment);
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                }

                return true;
            }
        });

        return rootView;
    }

    /**
     * The target of the anchor's text-reply path. It is separate from answerComment, which the
     * input bar uses for ordinary replies.
     */
    private Comment replyComment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled. A non-empty "text" extra with a stored
        // target is published as type 2 with no url and duration 0, and anything else shows an
        // "empty reply" toast.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            String text = data.getStringExtra("text");
            if (replyComment != null && !TextUtils.isEmpty(text))
                publishLiveItem(replyComment, null, text, 0, 2);
            else
                BaseUtils.showToast(activity, "回复内容不能为空");

        }
    }

    /**
     * 设置服务器与本地的对应关系
     *
     * @param remoteUrl 资源在服务端的地址
     * @param localPath 该资源在本地存储的路径
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String remoteUrl, final String localPath) {
        // Records the remote-url-to-local-path mapping in a background task, so CommonHandler's
        // work stays off the main thread.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(remoteUrl, localPath);
                return null;
            }
        });
    }

    /**
     * Builds a map with "sender" (copied from the original comment) and "reply" (the current
     * role's name, rid and avatar plus the current time). Type 1 stores url as audio, and any
     * other type stores text. The map is serialized with MyGsonUtils and passed to the activity's
     * publishLiveItem with 6, but only when the host is a LiveContentListActivity; otherwise
     * nothing is sent. For example, a text reply "ok" to a comment by X produces sender{name X,
     * text X's comment} and reply{text "ok", duration 0}.
     */
    private void publishLiveItem(Comment comment, String url, String text, int duration, int type) {
        Map<String, Object> map = new HashMap<>();

        LiveComment sender = new LiveComment();
        sender.setName(comment.getNickName());
        sender.setRid(comment.getRoleId());
        sender.setText(comment.getComment());
        sender.setAvatar(comment.getImgPath());
        sender.setCreateTime(comment.getCtime());

        LiveComment reply = new LiveComment();
        reply.setName(AppApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
        reply.setRid(AppApplication.getRoleIdByInterestId(activity.getBindIid()));
        if (type == 1)
            reply.setAudio(url);
        else
            reply.setText(text);
        reply.setDuration(duration);
        reply.setAvatar(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
        reply.setCreateTime(System.currentTimeMillis());

        map.put("sender", sender);
        map.put("reply", reply);
        if (activity instanceof LiveContentListActivity)
            ((LiveContentListActivity) activity).publishLiveItem(6, MyGsonUtils.toJson(map));
    }

    private void uploadAudio(final String path, final int duration, final Comment comment) {
        activity.showProgress();
        // Uploads under the login user id with a unique key generated from the current role id.
        // The progress indicator stays up until either callback dismisses it.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1, path, com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String url) {
                activity.dismissProgress();
                // On success, the url-to-local-path mapping is saved first, and then the reply is
                // published as type 1 carrying the recording's duration.
                setupServerUrlLocalPathRelationshipAsync(url, localPath);
                publishLiveItem(comment, url, null, duration, 1);
            }

            @Override
            public void onFailure(boolean flag, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                BaseUtils.showToast(activity, "音频上传失败");
                activity.dismissProgress();
            }
        });
    }

    private void deleteComment(final Comment comment) {
        ComponentCommentDelParam param = new ComponentCommentDelParam(BaseApplication.getAccessToken());
        // Key point, comment id, interest id, role id and creation time together identify the
        // comment to delete.
        param.setApiKeyPoint("live_" + liveId);
        param.setApiId(comment.getId());
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        param.setApiIid(role.getInterestId());
        param.setApiRoleId(role.getId());
        param.setApiCtime(comment.getCtime());

        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(activity) {
            @Override
            public void onResponse(ApiResponse componentCommentDelResponse) {
                super.onResponse(componentCommentDelResponse);
                // On success the comment is removed from the local list by equals, the labels show
                // the new list size, liveInfo's counter is decremented, and the activity refreshes
                // its number. A failure response is only logged.
                if (componentCommentDelResponse.isSuccess()) {
                    list.remove(comment);
                    adapter.notifyDataSetChanged();
                    // The label counts the locally held list, while liveInfo keeps its own
                    // counter, so the two are updated separately.
                    tvCommentCount.setText(list.size() + "条留言");
                    tvCommentCount2.setText(list.size() + "条留言");
                    liveInfo.setComments(liveInfo.getComments() - 1);
                    if (activity instanceof LiveContentListActivity)
                        ((LiveContentListActivity) activity).showCommentNumber();
                    BaseUtils.showToast(activity, "已删除");
                } else LogUtils.e("mm", "msg = " + componentCommentDelResponse.getErrorCode() + " msg = " + componentCommentDelResponse.getSubMsg());
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                LogUtils.e("mm", "error = " + volleyError.getMessage());
            }
        });
        activity.executeRequest(request);
    }

    /**
     * replace swaps any emoji fragment already in the container instead of stacking another on
     * top.
     */
    private void setEmojiFragment(boolean isOpen) {
        getFragmentManager().beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(isOpen))
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
            case R.id.ivClose2:
                if (activity instanceof LiveContentListActivity)
                    ((LiveContentListActivity) activity).closeCommentLayout();
                break;
            case R.id.ivEmotion:
                // Toggles between keyboard and emoji panel. From the panel it restores the emotion
                // icon, shows the keyboard and hides the panel. From the keyboard it sets
                // isHideInput, hides the keyboard and shows the panel 200 ms later, so the
                // keyboard and the panel are not on screen together.
                if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    BaseUtils.showKeyBoard(activity);
                    isHideInput = false;
                } else {
                    isHideInput = true;
                    ivEmotion.setImageResource(R.drawable.ic_keyboard_selector);
                }
                if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                    emotionFrameLayout.setVisibility(View.GONE);
                } else {
                    BaseUtils.hideKeyBoard(activity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emotionFrameLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);

                }
                break;
            case R.id.btnSend:
                // With no answerComment the text goes out as a top-level comment with an empty
                // reply name and zero ids. Otherwise the reply fields come from answerComment, and
                // the hint is reset as soon as the request is sent, not on success.
                if (!TextUtils.isEmpty(etComment.getText())) {
                    if (answerComment == null) {
                        addComment(etComment.getText().toString(), "", 0, 0, checkbox.isChecked() ? "1" : null);
                    } else {
                        addComment(etComment.getText().toString(), answerComment.getNickName(), answerComment.getRoleId(), answerComment.getId(), checkbox.isChecked() ? "1" : null);
                        etComment.setHint("添加评论...");
                    }
                } else BaseUtils.showToast(activity, "评论内容不能为空");
                break;
            case R.id.etComment:
                // Tapping the input closes an open emoji panel and restores the emotion icon, so
                // the keyboard takes over.
                if (emotionFrameLayout.getVisibility() == View.VISIBLE) {
                    ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
                    emotionFrameLayout.setVisibility(View.GONE);
                }
                break;
            default:
                // Ids not handled here fall through to SuperFragment's handling.
                super.onClick(v);
                break;
        }
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong yields 0 when "live_id" is absent, which would key every request as
        // "live_0".
        this.liveId = getArguments().getLong("live_id");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is a full refresh (mDate 0) with no question filter, issued once the host
        // activity exists.
        getComments(0, null);
    }

    /**
     * Points the input bar at a comment: it sets the hint to reply to nickName and stores
     * answerComment for btnSend. It also shows the container and focuses the input, then opens the
     * keyboard after 200 ms.
     */
    public void setReplyText(Comment comment, String nickName) {
        etComment.setHint("回复" + nickName + ":");
        this.answerComment = comment;
        ivEmotion.setImageResource(R.drawable.ic_emotion_selector);
        llCommentContainer.setVisibility(View.VISIBLE);
        etComment.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseUtils.showKeyBoard(activity);
            }
        }, 200);
    }

    /**
     * isPress false always clears the reply target (used after a successful send). isPress true
     * clears it only when the input is empty.
     */
    private void clearReplyAction(boolean isPress) {
        if (!isPress || TextUtils.isEmpty(etComment.getText())) {
            answerComment = null;
            etComment.setHint("添加评论...");
        }
    }

    /**
     * Reply fields are attached only when replyName is non-empty, so top-level comments pass ""
     * and zero ids. On success the input is cleared and the reply target is forcibly dropped. A
     * local Comment is then built from the response's id and timestamp plus the current role, and
     * appended to the end of list without refetching. Failures go only to the base error listener.
     */
    public void addComment(final String comment, final String replyName, final long replyId, long mCommentId, String questionCheck) {

        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        param.setApiKeyPoint("live_" + liveId);
        UserRole role = BaseApplication.getCurrentUserRole(activity.getBindIid());
        param.setApiIid(role.getInterestId());
        param.setApiComment(comment);
        param.setApiRoleId(role.getId());
        // null sends no sub key point, and "1" marks the comment as a question, matching the icon
        // check in getView.
        param.setApiSubKeyPoint(questionCheck);
        if (!TextUtils.isEmpty(replyName)) {
            param.setApiReplyname(replyName);
            param.setApiReplyroleid(replyId);
            param.setApiReplyCommentId(mCommentId);
        }
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ComponentCommentAddResponse>(activity) {
            @Override
            public void onResponse(ComponentCommentAddResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    etComment.setText("");
                    clearReplyAction(false);
                    Comment com = new Comment();
                    com.setComment(comment);
                    com.setCtime(response.getTimestamp());
                    com.setId(response.getId());
                    com.setIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
                    com.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                    com.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    com.setNickName(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
                    com.setReplyname(replyName);
                    com.setReplyId(replyId);
                    list.add(com);
                    adapter.notifyDataSetChanged();
                    // This assumes setLiveInfo ran before the send, because liveInfo is
                    // dereferenced here without a check.
                    liveInfo.setComments(liveInfo.getComments() + 1);
                    if (activity instanceof LiveContentListActivity)
                        ((LiveContentListActivity) activity).showCommentNumber();
                    tvCommentCount.setText(list.size() + "条留言");
                    tvCommentCount2.setText(list.size() + "条留言");
                    BaseUtils.hideKeyBoard(activity);
                    BaseUtils.showToast(activity, "评论成功");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * Hides the question checkbox when the current role is among the anchors (type 2 sessions) or
     * owns the session's rid. It does nothing until both setLiveInfo and onCreateView have run,
     * because of the null checks.
     */
    public void hideCheckBox() {
        if (liveInfo != null) {
            if (checkbox != null) {
                if (liveInfo.getType() == 2) {
                    try {
                        JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            long rid = jsonArray.getJSONObject(i).optLong("rid");
                            if (rid == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {//计划直播
                                checkbox.setVisibility(View.GONE);
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {//主播视角
                    checkbox.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fetches up to 1000 comments for this session, created from mDate onward in the shape
     * setLt(false) requests. Only the mDate == 0 case is used here, and it replaces the list; a
     * non-zero mDate appends instead. The count labels always reflect list.size() after the merge.
     */
    public void getComments(final long mDate, String questionCheck) {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiCtime(mDate);
        param.setApiKeyPoint("live_" + liveId);
        param.setApiSubKeyPoint(questionCheck);
        param.setLt(false);
        param.setPageSize(1000);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ComponentCommentGetResponse>(activity) {
            @Override
            public void onResponse(ComponentCommentGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<Comment> commentList = response.getComments();
                    // For example, with 40 comments loaded, toggling the question filter calls
                    // this with mDate 0. The list is cleared, a response of 5 comments is added,
                    // and the labels read "5条留言".
                    if (mDate == 0) {
                        list.clear();
                    }
                    // A success response with no comments leaves the list empty after a refresh
                    // instead of failing.
                    if (commentList != null)
                        list.addAll(commentList);
                    tvCommentCount.setText(list.size() + "条留言");
                    tvCommentCount2.setText(list.size() + "条留言");
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request, false);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Both emoji callbacks edit etComment at its current cursor, through EmojiconsFragment's
        // static helpers.
        EmojiconsFragment.input(etComment, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etComment);
    }

    private Button btnSend;
    private Comment answerComment;
    private View llCommentContainer;


    /**
     * Row view holder. It tags itself onto the row view, so recycled rows skip repeated
     * findViewById lookups.
     */
    class Holder {
        ImageView ivAvatar;
        EmojiconTextView tvName;
        TextView tvDate;
        CommentTextViewFixTouchConsume tvComment;

        public Holder(View item) {
            item.setTag(this);
            ivAvatar = (ImageView) item.findViewById(R.id.ivAvatar);
            tvName = (EmojiconTextView) item.findViewById(R.id.tvName);
            tvDate = (TextView) item.findViewById(R.id.tvDate);
            tvComment = (CommentTextViewFixTouchConsume) item.findViewById(R.id.tvComment);
        }
    }

    /**
     * Reads the fragment's list directly, so every change to list must be followed by
     * notifyDataSetChanged.
     */
    class LiveCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Comment getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.live_list_item_comment, parent, false);
                holder = new Holder(convertView);
            } else holder = (Holder) convertView.getTag();
            final Comment item = getItem(position);
            holder.tvName.setText(item.getNickName());
            holder.tvDate.setText(CommonDateUtils.MD_4_HM_FORMAT.format(item.getCtime()));
            holder.tvComment.setText(item.getComment());
            // The question icon is drawn left of the text only when subKeyPoint equals "1". It is
            // cleared otherwise, because rows are recycled and could keep a previous row's icon.
            if (!TextUtils.isEmpty(item.getSubKeyPoint()) && item.getSubKeyPoint().equals("1"))
                holder.tvComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_chat_icon_barrage_ask, 0, 0, 0);
            else holder.tvComment.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A replyId of 0 marks a top-level comment, matching the 0 that addComment passes.
            // Replies are rendered through SpanUtils with the reply name.
            if (item.getReplyId() != 0) {
                holder.tvComment.setText(SpanUtils.getSpannedComment(item.getComment(), item.getReplyname(), item.getReplyId()));
            } else holder.tvComment.setText(item.getComment());
            // The avatar url is requested at 30x30 through transformImageUrl and then
            // circle-cropped.
            Glide.with(activity)
                    .load(BaseUtils.transformImageUrl(item.getImgPath(), 30, 30))
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(holder.ivAvatar);
            // The listener is rebound on every getView, so a recycled row opens the personal page
            // of the role currently shown, not a previous one.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = PersonalPageManager.newIntent(activity, item.getRoleId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }


}
