/*
 * Comment box for a live room. It keeps a draft for each room in shared preferences and enables
 * sending only for text that is not blank. The comment is posted to the server under a key built
 * from the room number. On success it clears the field, builds a local Comment from the current
 * role and the server's id and timestamp, and passes it to the host activity if that activity
 * implements OnSendBtnClick. Room number and title come from the arguments on first creation and
 * from saved state after recreation, so the fragment is created through newInstance.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

public class LiveCommentEditFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Stays empty until onViewCreated reads it; it forms both the draft key and the "onlineVideo_"
     * key point.
     */
    private String roomNoStr = "";
    private String titleStr = "";
    private EmojiconEditText commentEt;
    private Button sendBtn;

    /**
     * When not null, the next send goes out as a reply to this comment; it is cleared only after a
     * successful send.
     */
    private Comment replyComment;

    public static LiveCommentEditFragment newInstance(String roomNoStr, String title){
        Bundle bundle = new Bundle();
        bundle.putString("id", roomNoStr);
        bundle.putString("titleStr", title);
        LiveCommentEditFragment fragment = new LiveCommentEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the arguments, so onViewCreated reads either source the same way.
        outState.putString("id", roomNoStr);
        outState.putString("titleStr", titleStr);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.layout_edit_emoji_video,null,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On fresh creation the arguments must have been set, or getArguments() returns null here.
        if (savedInstanceState == null) {
            roomNoStr = getArguments().getString("id");
            titleStr = getArguments().getString("titleStr");
        } else {
            roomNoStr = savedInstanceState.getString("id");
            titleStr = savedInstanceState.getString("titleStr");
        }

        sendBtn = (Button) view.findViewById(R.id.btnSend);
        // The button starts disabled; the draft restored below runs the watcher and may enable it.
        sendBtn.setEnabled(false);

        commentEt = (EmojiconEditText) view.findViewById(R.id.etComment);
        commentEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEt.requestFocus();
            }
        });
        sendBtn.setOnClickListener(this);

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only ASCII spaces are removed before counting, so "a b" counts 2 and "   "
                // counts 0, which disables send.
                String str = commentEt.getText().toString().replace(" ", "");
                // At 240 or more characters only the toast is shown: the text is not trimmed and
                // the button keeps whatever state it had.
                if (str.length() >= 240) {
                    BaseUtils.showToast(getActivity(), "最多可输入240个字");
                } else if (str.length() > 0) {
                    sendBtn.setEnabled(true);
                } else {
                    sendBtn.setEnabled(false);
                }
            }
        });
        // The draft is stored per room under the prefix plus roomNoStr and defaults to empty;
        // setText runs afterTextChanged, which enables send when the draft is not blank.
        String content = SharedPreferencesUtils.getString("video_comment_draft"+ roomNoStr, "");
        setSveDraftData(content);
    }

    public void setSveDraftData(String draft){
        if (commentEt != null) {
            commentEt.setText(draft);
            commentEt.setSelection(commentEt.getText().length());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves whatever the field holds, and empty text overwrites an earlier draft for the room.
        SharedPreferencesUtils.put("video_comment_draft"+ roomNoStr, getSaveDraftData());
    }

    /**
     * Returns "" when the view has not been created yet.
     */
    public String getSaveDraftData(){
        String draft = "";
        if (commentEt != null) {
            draft = commentEt.getText().toString();
        }
        return draft;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnSend) {
            // The full text, spaces included, is sent; only its space-stripped length was checked.
            final String comment = commentEt.getText().toString();
            // Disabling the button before the request blocks a second send while the first is in
            // flight.
            v.setEnabled(false);
            if (replyComment == null) {
                // With no reply target the name is empty and the ids are 0, so addArticleComment
                // leaves out the reply fields.
                addArticleComment(comment, "", 0, 0);
            } else {
                addArticleComment(comment, replyComment.getNickName(), replyComment.getRoleId(), replyComment.getId());
            }
        } else if (v.getId() == R.id.ivEmotion) {
            commentEt.requestFocus();
        }
    }

    private void addArticleComment(final String comment, final String replyName, final long replyId, long commentId) {
        final ComponentCommentAddParam componentCommentAddParam = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        // The key point is the room prefixed with "onlineVideo_", so room "88" gives
        // "onlineVideo_88"; the title travels as the ext field.
        componentCommentAddParam.setApiKeyPoint("onlineVideo_" + roomNoStr);
        componentCommentAddParam.setApiIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        componentCommentAddParam.setApiComment(comment);
        componentCommentAddParam.setApiRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        componentCommentAddParam.setApiExt(titleStr);
        // Reply fields are set only for a non-empty name, so a reply target with an empty nickname
        // is sent as a plain comment.
        if (!TextUtils.isEmpty(replyName)) {
            componentCommentAddParam.setApiReplyname(replyName);
            componentCommentAddParam.setApiReplyroleid(replyId);
            componentCommentAddParam.setApiReplyCommentId(commentId);
        }
        executeRequest(new ApiRequest<ComponentCommentAddResponse>(componentCommentAddParam, new MyResponseListener<ComponentCommentAddResponse>(getActivity()) {
            @Override
            public void onResponse(final ComponentCommentAddResponse componentCommentAddResponse) {
                super.onResponse(componentCommentAddResponse);
                if (componentCommentAddResponse.isSuccess()) {
                    // The reply target is cleared only on success, so a retry after a failure
                    // still replies to the same comment.
                    replyComment = null;
                    // Clearing the text runs the watcher, which leaves the send button disabled
                    // until new text is typed.
                    commentEt.setText("");
                    // Built locally from the sent text, the current role, and the server's id and
                    // timestamp, so the host can show the comment without fetching it again.
                    Comment commentObj = new Comment();
                    commentObj.setComment(comment);
                    commentObj.setCtime(componentCommentAddResponse.getTimestamp());
                    commentObj.setId(componentCommentAddResponse.getId());
                    commentObj.setIid(BaseApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
                    commentObj.setImgPath(BaseApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                    commentObj.setRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                    commentObj.setNickName(BaseApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
                    commentObj.setReplyname(replyName);
                    commentObj.setReplyId(replyId);
                    // A host activity that does not implement the interface receives nothing.
                    if (LiveCommentEditFragment.this.getActivity() instanceof OnSendBtnClick) {
                        ((OnSendBtnClick) LiveCommentEditFragment.this.getActivity()).onCommentSuccess(commentObj);
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the text stays in the field and the button is re-enabled for a retry;
                // the toast uses the application context.
                super.onErrorResponse(error);
                sendBtn.setEnabled(true);
                BaseUtils.showToast(getActivity().getApplicationContext(), "评论失败");
            }
        }), false);
    }

    /**
     * Needs the view to exist, because commentEt is null before onViewCreated.
     */
    public void onShow() {
        commentEt.requestFocus();
        BaseUtils.showKeyBoard(getActivity());
    }

    /**
     * Implemented by the host activity to receive each comment the server accepted.
     */
    public interface OnSendBtnClick {
        void onCommentSuccess(Comment commentObj);
    }

    /**
     * Returns the current field text and needs the view to exist.
     */
    public String getEditText(){
        return commentEt.getText().toString();
    }
}
