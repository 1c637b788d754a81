/*
 * Lets a user write a travel note in the inherited article editor. The note is then published as
 * new, republished from an existing note, or saved over a published one, and a local draft is kept
 * in step. The mode comes from three intent flags, and start allows at most one of them. onCreate
 * reads those flags with the cover image, tags, title, days and intro, and builds a NoteDraft from
 * the same values. When the cover is not yet remote, the base class runs beforePublish, which
 * uploads it and stores the returned URL before preparePublishNote continues. publish then picks
 * the add or update request by mode, and success deletes the draft and finishes with RESULT_OK.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteAddAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteUpdateAppParam;
import com.zenvolio.app3045.R;
import com.zenvolio.core.database.bean.NoteDraft;
import com.zenvolio.core.database.handler.NoteDraftHandler;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;

/**
 * 发布游记
 */
public class NotesWriteActivity extends ArticleWriteActivity {
    /**
     * At most one of these three flags is true, as start enforces; all three false means a
     * brand-new note.
     */
    private boolean isFromDraft;
    private boolean isEdit;
    private boolean isRePublish; // 是否是重新发布

    /**
     * Zero means no stored draft yet; updateDraft replaces it with the id returned by
     * NoteDraftHandler.addDraft after the first save.
     */
    private long noteDraftId; // 该文章所属草稿id
    private NoteDraft noteDraft;
    private String imagePath;
    private String imageUrl;
    /**
     * Kept as an array and joined with BaseUtils.makeParamSeparateByCommas for both the draft and
     * the request parameters.
     */
    private String[] tags;
    private String noteTitle;
    private int days;
    private String intro;
    private String noteId; // 游记id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key read here must match the key written in putExtra; a missing boolean defaults to
        // false, and a missing long or int defaults to 0.
        isFromDraft = getIntent().getBooleanExtra("isFromDraft", false);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isRePublish = getIntent().getBooleanExtra("isRePublish", false);
        noteId = getIntent().getStringExtra("noteId");
        long noteDraftRid = getIntent().getLongExtra("draftRid", 0);

        noteDraftId = getIntent().getLongExtra("noteDraftId", 0);
        imagePath = getIntent().getStringExtra("path");
        tags = getIntent().getStringArrayExtra("tags");
        noteTitle = getIntent().getStringExtra("extra_title");
        days = getIntent().getIntExtra("days", 0);
        intro = getIntent().getStringExtra("intro");
        if (imagePath.startsWith("http://")) {
            imageUrl = imagePath; // 图片地址不必替换
        }

        /* 构造游记草稿 */
        noteDraft = new NoteDraft();
        // The rid and id from the intent seed the draft so updateDraft can update an existing row;
        // both default to 0 when absent.
        noteDraft.setRid(noteDraftRid);
        noteDraft.setId(noteDraftId);
        noteDraft.setImage(imagePath);
        noteDraft.setTags(BaseUtils.makeParamSeparateByCommas(tags));
        noteDraft.setTitle(noteTitle);
        noteDraft.setDays(days);
        noteDraft.setIntro(intro);
    }

    /**
     * @param noteDraftRid 该文章所属草稿rid
     * @param noteDraftId 该文章所属草稿id
     * @param isFromDraft true - 表示编辑草稿状态
     * @param isEdit true - 表示编辑已发布游记状态
     * @param isRePublish true - 表示重新发布
     * @param noteId 游记id，当isEdit或isRePublish为true时，该参数必传
     */
    public static void start(Activity activity, int requestCode, long noteDraftRid,
                             String imagePath, String[] tags, String title, int days, String intro,
                             long noteDraftId, ArrayList<ArticleWriteAdapter.Content> contentList,
                             boolean isFromDraft,
                             boolean isEdit, boolean isRePublish, String noteId) {
        // These checks reject any two or all three mode flags set together; the three-way check
        // runs first, so that case gets its own message.
        if (isFromDraft && isEdit && isRePublish) {
            throw new IllegalArgumentException("isFromDraft, isEdit and isRePublish can not all set true");
        }
        if (isFromDraft && isEdit) {
            throw new IllegalArgumentException("isFromDraft and isEdit can not all set true");
        }
        if (isFromDraft && isRePublish) {
            throw new IllegalArgumentException("isFromDraft and isRePublish can not all set true");
        }
        if (isEdit && isRePublish) {
            throw new IllegalArgumentException("isEdit and isRePublish can not all set true");
        }

        Intent intent = new Intent(activity, NotesWriteActivity.class);
        // The header reads 编写 for a new or draft note and 编辑 when editing or republishing; the
        // other string arguments and contentList go to the base class's putExtra.
        putExtra(intent, "上一页",
                !isEdit && !isRePublish ? String.format("编写%s", activity.getString(R.string.company_note_name))
                        : String.format("编辑%s", activity.getString(R.string.company_note_name)), "发布",
                contentList);
        putExtra(intent, noteDraftRid, imagePath, tags, title, days, intro, noteDraftId,
                isFromDraft, isEdit, isRePublish, noteId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Writes the note fields under the same keys onCreate reads back, so renaming a key here needs
     * the same change there.
     */
    public static void putExtra(Intent intent, long noteDraftRid, String imagePath, String[] tags,
                                String title, int days, String intro, long noteDraftId,
                                boolean isFromDraft,
                                boolean isEdit, boolean isRePublish, String noteId) {
        intent.putExtra("draftRid", noteDraftRid);
        intent.putExtra("noteDraftId", noteDraftId);
        intent.putExtra("path", imagePath);
        intent.putExtra("tags", tags);
        intent.putExtra("extra_title", title);
        intent.putExtra("days", days);
        intent.putExtra("intro", intro);
        intent.putExtra("isFromDraft", isFromDraft);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("isRePublish", isRePublish);
        intent.putExtra("noteId", noteId);
    }

    @Override
    protected boolean shouldHandleHasContent() {
        return false;
    }

    @Override
    protected void handlePublishing() {
        // Only a brand-new note warns that abandoning it saves it to the draft box; drafts, edits
        // and republishes are just closed.
        String title = "是否放弃发布？";
        if (!isFromDraft && !isEdit && !isRePublish) {
            title += "\n放弃发布将保存到草稿箱";
        }
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle(title);
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the same condition as the title: only a new note is saved as a draft before
                // finishing, and only then is the toast shown.
                if (!isFromDraft && !isEdit && !isRePublish) {
                    updateDraft(adapter.getItemsButController());
                    Toast.makeText(NotesWriteActivity.this, "已保存到草稿箱，请到个人主页查看",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                finish();
            }
        });
    }

    @Override
    protected void handleUploadImageFailed() {
        // Reached from a failed cover upload and from a failed add request, so any change to this
        // message affects both.
        if (isEdit) {
            handleEditFailed();
        } else {
            Toast.makeText(this, String.format("%s编辑失败，请重试", getString(R.string.company_note_name)),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void handleEditFailed() {
        Toast.makeText(this, String.format("%s编辑失败，请重试", getString(R.string.company_note_name)),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void handleUploadVideoFailed() {
        // In edit mode this goes straight to the edit toast; otherwise it reuses the image-failure
        // path, so video and image failures show the same message.
        if (isEdit) {
            handleEditFailed();
        } else {
            handleUploadImageFailed();
        }
    }

    @Override
    protected boolean shouldExecBeforePublishMethod() {
        // A null imageUrl means the cover is still local, so the base class must run beforePublish
        // to upload it first.
        return imageUrl == null;
    }

    @Override
    protected void beforePublish() {
        // The object key is built by BaseUtils.generateUniqueKey from the id of the current role
        // for bindIid.
        OSSAsyncTask task = OSSManager.uploadFile(AppApplication.getLoginUserId(), 2, imagePath,
                BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                          String bucketName, String fileUrl) {
                        // Links the returned URL to the local path, then stores the URL so a later
                        // publish skips the upload, and continues with preparePublishNote.
                        setupServerUrlLocalPathRelationshipAsync(fileUrl, imagePath);

                        imageUrl = fileUrl;
                        preparePublishNote();
                    }

                    @Override
                    public void onFailure(boolean cancel, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // A cancelled upload reports nothing; only a real failure calls
                        // handleFailed and shows the failure toast.
                        if (!cancel) {
                            handleFailed();
                            handleUploadImageFailed();
                        }
                    }
                });
        // The task is handed to cancelTaskOnDestroy; if it is cancelled, the cancel flag in
        // onFailure keeps the failure handling silent.
        cancelTaskOnDestroy(task);
    }

    @Override
    protected void publish(ArrayList<ArticleWriteAdapter.Content> contentList) {
        // isRePublish is checked before isEdit. A republish reuses the add request with the note
        // id, while only isEdit sends the update request.
        if (isRePublish) {
            rePublish(contentList, noteId);
        } else if (isEdit) {
            editNote(contentList, noteId);
        } else {
            publish(contentList, null, false);
        }
    }

    /**
     * The isRePublish parameter shadows the field. rePublish passes true, and the plain path
     * passes false with a null id, so only a republish sets the note id.
     */
    private void publish(ArrayList<ArticleWriteAdapter.Content> contentList, String noteId, boolean isRePublish) {
        ActivityNoteAddAppParam param = new ActivityNoteAddAppParam(AppApplication.getAccessToken());
        if (isRePublish) {
            param.setApiNoteId(noteId);
        }
        // Uid, rid and interest id are each read from the role returned for getBindIid().
        param.setApiUid(AppApplication.getCurrentUserRole(getBindIid()).getUid());
        param.setApiRid(AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.setApiIid(AppApplication.getCurrentUserRole(getBindIid()).getInterestId());
        param.setApiImage(imageUrl);
        param.setApiTags(BaseUtils.makeParamSeparateByCommas(tags));
        param.setApiTitle(noteTitle);
        param.setApiTripDur(days);
        param.setApiDesc(intro);
        // Content is serialized with contentToString and false here, whereas updateDraft passes
        // true for the draft copy.
        param.setApiContent(contentToString(contentList, false));
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // These two steps run before the success check, so the publishing state and the
                // keep-screen-on flag are cleared even when the server reports failure.
                isPublishing = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (response.isSuccess()) {
                    // Deletes the draft by noteDraftId, which is still 0 if no draft was ever
                    // stored, then finishes with RESULT_OK.
                    deleteDraft(noteDraftId);
                    handlePublishSuccess();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Network errors go through handleFailed and then show the same toast as a failed
                // cover upload.
                handleFailed();
                handleUploadImageFailed();
            }
        }));
    }

    /**
     * 重新发布
     */
    private void rePublish(ArrayList<ArticleWriteAdapter.Content> contentList, String noteId) {
        publish(contentList, noteId, true);
    }

    private void editNote(ArrayList<ArticleWriteAdapter.Content> contentList, String noteId) {
        // Unlike the add request, this sends getBindIid() itself as the interest id and no uid,
        // and the note id is always set.
        ActivityNoteUpdateAppParam param = new ActivityNoteUpdateAppParam(AppApplication.getAccessToken());
        param.setApiRid(AppApplication.getCurrentUserRole(getBindIid()).getId());
        param.setApiIid(getBindIid());
        param.setApiImage(imageUrl);
        param.setApiTags(BaseUtils.makeParamSeparateByCommas(tags));
        param.setApiTitle(noteTitle);
        param.setApiTripDur(days);
        param.setApiDesc(intro);
        param.setApiContent(contentToString(contentList, false));
        param.setApiNoteId(noteId);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                isPublishing = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (response.isSuccess()) {
                    // Success shows its own toast here, because handlePublishSuccess only sets the
                    // result and finishes.
                    deleteDraft(noteDraftId);
                    Toast.makeText(NotesWriteActivity.this, String.format("%s编辑成功", getString(R.string.company_note_name)),
                            Toast.LENGTH_SHORT)
                            .show();
                    handlePublishSuccess();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                handleFailed();
                // Errors here always use the edit-failure toast, whatever the mode.
                handleEditFailed();
            }
        }));
    }

    @Override
    protected void handlePublishSuccess() {
        // RESULT_OK marks a finished publish or edit, distinct from the 101 result that
        // updateDraft sets after saving a draft.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void updateDraft(ArrayList<ArticleWriteAdapter.Content> contentList) {
        // Stamps the draft with its content, serialized with true rather than the false used for
        // requests, and with the current time.
        noteDraft.setContent(contentToString(contentList, true));
        noteDraft.setTime(System.currentTimeMillis());

        // A known draft id updates the existing row; without one, only a new note gets a row, so
        // an edit or republish with no draft saves nothing.
        if (noteDraftId != 0) {
            NoteDraftHandler.updateDraft(noteDraft);
        } else if (!isEdit && !isRePublish) {
            // A new note has no draft row yet: the first save adds one for the current role.
            noteDraft.setId(null);
            noteDraft.setRid(AppApplication.getCurrentUserRole(getBindIid()).getId());
            // Storing the returned id makes later saves in this session take the update branch.
            noteDraftId = NoteDraftHandler.addDraft(noteDraft);
        }
        if (noteDraftId != 0) {
            // 101 tells the callers the note was kept in the draft box (see NoteDraftsFragment).
            setResult(101, new Intent().putExtra("noteDraftId", noteDraftId));
        }
    }

    private void deleteDraft(long draftId) {
        // Called only after a successful add or update, with noteDraftId, which may be 0.
        NoteDraftHandler.deleteDraft(draftId);
    }
}
