/*
 * Edits an article as a list of rows shared by reference with ArticleWriteAdapter, with one
 * controller row (view type 4) kept at the end. Each to* method stores the row position in
 * requestPosition and opens a text editor, picker or map; onActivityResult then adds or changes
 * rows at that position. The right button sets isPublishing and goes through beforePublish when a
 * subclass asks for it, then to preparePublishNote. That method uploads one local image or video
 * at a time, calling itself from each upload's success until none is left, and then calls publish.
 * The static contentToString and getItemsFromContent convert rows to and from the JSON string
 * form, and protected hooks let subclasses change the row check, back handling, drafts and
 * publishing.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.reflect.TypeToken;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.adapter.ArticleWriteAdapter;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Editor of an article made of rows: titles, words, images and videos. A controller row adds new
 * rows where it stands. The right button uploads the local images and videos, then publishes:
 * here by handing the rows back to the caller (getResultContentItems); subclasses publish them
 * elsewhere.
 * As a string, an article is a JSON array of {"type", "content": {"con", "ext": {"name", "img"}}}
 * with type 1 title, 2 words, 3 image and 4 video; con is the text or the media url (in a draft,
 * the local path when there is one), ext.name the place and ext.img a video's cover.
 */
public class ArticleWriteActivity extends AppBarActivity {

    /**
     * ADD codes insert new rows at requestPosition; EDIT codes and REQUEST_LOCATION change the row
     * already at that position.
     */
    private static final int REQUEST_ADD_TITLE = 1001;
    private static final int REQUEST_ADD_WORDS = 1002;
    private static final int REQUEST_ADD_IMAGE = 1003;
    private static final int REQUEST_ADD_VIDEO = 1004;
    private static final int REQUEST_EDIT_TITLE = 1005;
    private static final int REQUEST_EDIT_WORDS = 1006;
    private static final int REQUEST_EDIT_IMAGE = 1007;
    private static final int REQUEST_EDIT_VIDEO = 1008;
    private static final int REQUEST_LOCATION = 1009;

    /**
     * View types: 0 title, 1 words, 2 image, 3 video, 4 controller. The adapter holds this same
     * list, so changes made here show once the adapter is notified.
     */
    protected ArrayList<ArticleWriteAdapter.Content> contentList;
    protected ArticleWriteAdapter adapter;
    /**
     * Set by the right button and cleared by handleFailed or handlePublishSuccess. While set, a
     * second click does nothing and back goes to handlePublishing.
     */
    protected boolean isPublishing;
    /**
     * Only one position is remembered, so only the most recent pending request can be matched to
     * its result.
     */
    private int requestPosition;

    /**
     * Opens the editor for a result; the caller reads the published rows back with
     * getResultContentItems.
     */
    public static void start(Activity activity, int requestCode, String leftText, String title, String rightText,
                             ArrayList<ArticleWriteAdapter.Content> contentList) {
        Intent intent = new Intent(activity, ArticleWriteActivity.class);
        putExtra(intent, leftText, title, rightText, contentList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Kept separate from start so that intents aimed at subclasses can carry the same extras.
     */
    public static void putExtra(Intent intent, String leftText, String title, String rightText,
                                ArrayList<ArticleWriteAdapter.Content> contentList) {
        intent.putExtra("left_text", leftText);
        intent.putExtra("extra_title", title);
        intent.putExtra("right_text", rightText);
        intent.putParcelableArrayListExtra("content_list", contentList);
    }

    public static ArrayList<ArticleWriteAdapter.Content> getResultContentItems(Intent data) {
        return data.getParcelableArrayListExtra("content_list");
    }

    /**
     * The JSON type is the view type plus one, and controller rows are left out. Example: an image
     * row with path "/sdcard/a.jpg" and no URL gives
     * {"type":3,"content":{"con":"/sdcard/a.jpg","ext":{"name":address}}} when isDraft is true;
     * when it is false, con is the URL, here null.
     */
    public static String contentToString(List<ArticleWriteAdapter.Content> contentList, boolean isDraft) {
        List<Map<String, Object>> items = new ArrayList<>();
        if (contentList != null) {
            for (ArticleWriteAdapter.Content content : contentList) {
                if (content.getViewType() == 4) {
                    continue;
                }
                Map<String, Object> ext = new HashMap<>();
                Map<String, Object> con = new HashMap<>();
                if (content.getViewType() == 0 || content.getViewType() == 1) {
                    // Titles and words carry only their text, and their ext is written as an empty
                    // map.
                    con.put("con", content.getText());
                } else {
                    // In a draft, a local path wins so that media not yet uploaded survives;
                    // outside a draft, only the server URL is written.
                    boolean local = isDraft && !TextUtils.isEmpty(content.getPath());
                    con.put("con", local ? content.getPath() : content.getUrl());
                    ext.put("name", content.getAddress());
                    if (content.getViewType() == 3) {
                        // Only video rows (view type 3) get ext.img, their cover.
                        boolean localThumb = isDraft && !TextUtils.isEmpty(content.getThumbPath());
                        ext.put("img", localThumb ? content.getThumbPath() : content.getThumbUrl());
                    }
                }
                con.put("ext", ext);
                Map<String, Object> item = new HashMap<>();
                item.put("type", content.getViewType() + 1);
                item.put("content", con);
                items.add(item);
            }
        }
        return MyGsonUtils.toJson(items);
    }

    /**
     * Returns an empty list for empty text or for JSON that Gson parses to null.
     */
    public static ArrayList<ArticleWriteAdapter.Content> getItemsFromContent(String text, boolean isDraft) {
        ArrayList<ArticleWriteAdapter.Content> contents = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return contents;
        }
        List<Map<String, Object>> items = MyGsonUtils.fromJson(text,
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        if (items == null) {
            return contents;
        }
        for (Map<String, Object> item : items) {
            // Gson reads untyped JSON numbers as Double, so the type goes through Number; for
            // example, 3.0 becomes 3 and then view type 2.
            int type = ((Number) item.get("type")).intValue();
            Map<?, ?> con = (Map<?, ?>) item.get("content");
            Map<?, ?> ext = con != null ? (Map<?, ?>) con.get("ext") : null;
            String value = con != null ? (String) con.get("con") : null;
            ArticleWriteAdapter.Content content = new ArticleWriteAdapter.Content();
            content.setViewType(type - 1);
            // Types 1 and 2 are text; every other type is read as media.
            if (type == 1 || type == 2) {
                content.setText(value);
            } else {
                // In a draft, any value not starting with "http" is taken as a local path; outside
                // a draft, the value is always the URL. The cover follows the same rule.
                if (isDraft && value != null && !value.startsWith("http")) {
                    content.setPath(value);
                } else {
                    content.setUrl(value);
                }
                if (ext != null) {
                    content.setAddress((String) ext.get("name"));
                    String img = (String) ext.get("img");
                    if (isDraft && img != null && !img.startsWith("http")) {
                        content.setThumbPath(img);
                    } else {
                        content.setThumbUrl(img);
                    }
                }
            }
            contents.add(content);
        }
        return contents;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getIntent().getStringExtra("extra_title"));
        setAppBarLeftText(getIntent().getStringExtra("left_text"));
        setAppBarRightText(getIntent().getStringExtra("right_text"));
        contentList = new ArrayList<>();
        // Controller rows passed in are dropped, so exactly one controller sits at the end after
        // the next step.
        ArrayList<ArticleWriteAdapter.Content> given = getIntent().getParcelableArrayListExtra("content_list");
        if (given != null) {
            for (ArticleWriteAdapter.Content content : given) {
                if (content.getViewType() != 4) {
                    contentList.add(content);
                }
            }
        }
        ArticleWriteAdapter.Content controller = new ArticleWriteAdapter.Content();
        controller.setViewType(4);
        contentList.add(controller);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticleWriteAdapter(this, contentList);
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // Sets the right button from the starting rows; the adapter can call
        // updateNavigationRightStatus again as rows change.
        updateNavigationRightStatus();
    }

    /**
     * The right button works only when the article has a row.
     */
    public void updateNavigationRightStatus() {
        // Example: with only the controller row, getItemsButController is empty and the button is
        // disabled, unless a subclass returns false from shouldHandleHasContent.
        setAppBarRightEnable(!shouldHandleHasContent() || adapter.getItemsButController().size() > 0);
    }

    /**
     * Whether publishing needs at least one row.
     */
    protected boolean shouldHandleHasContent() {
        return true;
    }

    public void toAddTitle(int position) {
        requestPosition = position;
        // TextEditActivity hands its text back in the "text" extra.
        startActivityForResult(TextEditActivity.newIntent(this), REQUEST_ADD_TITLE);
    }

    public void toAddWords(int position) {
        requestPosition = position;
        startActivityForResult(TextEditActivity.newIntent(this), REQUEST_ADD_WORDS);
    }

    public void toAddImage(int position) {
        requestPosition = position;
        // Adding allows up to 9 images at once; editing an image allows 1.
        BaseUtils.selectMultiImage(this, 9, REQUEST_ADD_IMAGE);
    }

    public void toAddVideo(int position) {
        requestPosition = position;
        BaseUtils.selectVideo(this, false, REQUEST_ADD_VIDEO);
    }

    public void toEditTitle(int position, String text) {
        requestPosition = position;
        startActivityForResult(TextEditActivity.newIntent(this, text), REQUEST_EDIT_TITLE);
    }

    public void toEditWords(int position, String text) {
        requestPosition = position;
        startActivityForResult(TextEditActivity.newIntent(this, text), REQUEST_EDIT_WORDS);
    }

    public void toEditImage(int position) {
        requestPosition = position;
        BaseUtils.selectMultiImage(this, 1, REQUEST_EDIT_IMAGE);
    }

    public void toEditVideo(int position) {
        requestPosition = position;
        BaseUtils.selectVideo(this, false, REQUEST_EDIT_VIDEO);
    }

    public void toSelectLocation(int position) {
        requestPosition = position;
        startActivityForResult(new Intent(this, MapShowActivity.class), REQUEST_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or when no data comes back, nothing changes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        int position = requestPosition;
        switch (requestCode) {
            case REQUEST_ADD_TITLE:
                adapter.addText(position, data.getStringExtra("text"));
                break;
            case REQUEST_ADD_WORDS:
                adapter.addWords(position, data.getStringExtra("text"));
                break;
            case REQUEST_ADD_IMAGE: {
                String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                if (paths != null) {
                    for (int i = 0; i < paths.length; i++) {
                        // Each image goes to position + i, so three paths picked at position 2 are
                        // given positions 2, 3 and 4 in the order picked.
                        adapter.addImage(position + i, paths[i], null, 0, 0, false);
                    }
                }
                break;
            }
            case REQUEST_ADD_VIDEO:
                adapter.addVideo(position, data.getStringExtra("extra_video_path"), null,
                        data.getIntExtra("extra_video_time", 0));
                break;
            case REQUEST_EDIT_TITLE:
            case REQUEST_EDIT_WORDS:
                // Titles and words both store only text, so they share this case.
                contentList.get(position).setText(data.getStringExtra("text"));
                adapter.notifyItemChanged(position);
                break;
            case REQUEST_EDIT_IMAGE: {
                String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                if (paths != null && paths.length > 0) {
                    contentList.get(position).setPath(paths[0]);
                    // Clearing the URL marks the new image as local only, so preparePublishNote
                    // uploads it.
                    contentList.get(position).setUrl(null);
                    adapter.notifyItemChanged(position);
                }
                break;
            }
            case REQUEST_EDIT_VIDEO:
                contentList.get(position).setPath(data.getStringExtra("extra_video_path"));
                contentList.get(position).setUrl(null);
                contentList.get(position).setDuration(data.getIntExtra("extra_video_time", 0));
                // Both cover fields are cleared because they belonged to the replaced video.
                contentList.get(position).setThumbPath(null);
                contentList.get(position).setThumbUrl(null);
                adapter.notifyItemChanged(position);
                break;
            case REQUEST_LOCATION:
                contentList.get(position).setAddress(data.getStringExtra("location"));
                // Each coordinate is 0 if its extra is missing.
                contentList.get(position).setLatitude(data.getDoubleExtra("lat", 0));
                contentList.get(position).setLongitude(data.getDoubleExtra("lng", 0));
                adapter.notifyItemChanged(position);
                break;
        }
    }

    @Override
    public void onAppBarRightClick() {
        if (isPublishing) {
            return;
        }
        isPublishing = true;
        // Subclasses that need extra work first override beforePublish; otherwise uploading starts
        // at once.
        if (shouldExecBeforePublishMethod()) {
            beforePublish();
        } else {
            preparePublishNote();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While publishing, back neither saves a draft nor leaves here; handlePublishing decides
        // what happens.
        if (isPublishing) {
            handlePublishing();
        } else {
            // The draft gets the rows without the controller, before the screen closes.
            updateDraft(adapter.getItemsButController());
            super.onBackPressed();
        }
    }

    /**
     * Back while publishing: here publishing simply goes on.
     */
    protected void handlePublishing() {
        Toast.makeText(this, "正在发布，请稍候", Toast.LENGTH_SHORT).show();
    }

    protected boolean shouldExecBeforePublishMethod() {
        return false;
    }

    /**
     * Work before the rows are uploaded; it ends with preparePublishNote (or handleFailed).
     */
    protected void beforePublish() {
        preparePublishNote();
    }

    /**
     * Uploads the next row whose image or video is local only; when none is left, publishes.
     */
    protected void preparePublishNote() {
        // Each call scans from the start, and rows that already have a URL are skipped. Example:
        // with two local images, the first call uploads the first; its success sets the URL and
        // calls again, which uploads the second; a third call finds none left and publishes.
        for (final ArticleWriteAdapter.Content content : contentList) {
            final boolean image = content.getViewType() == 2;
            if ((image || content.getViewType() == 3)
                    && TextUtils.isEmpty(content.getUrl()) && !TextUtils.isEmpty(content.getPath())) {
                // Media kind 2 is sent for images and 3 for videos. The key is built from the
                // current role's id, so a role must exist for bindIid at this point.
                OSSManager.uploadFile(AppApplication.getLoginUserId(), image ? 2 : 3, content.getPath(),
                        BaseUtils.generateUniqueKey(AppApplication.getCurrentUserRole(bindIid).getId()),
                        new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result,
                                                  String bucketName, String fileUrl) {
                                setupServerUrlLocalPathRelationshipAsync(fileUrl, content.getPath());
                                // Setting the URL is what makes the next scan skip this row.
                                content.setUrl(fileUrl);
                                preparePublishNote();
                            }

                            @Override
                            public void onFailure(boolean cancel, PutObjectRequest request,
                                                  ClientException clientException, ServiceException serviceException) {
                                // Only a failure that is not a cancel clears isPublishing and
                                // shows a message. The row keeps its path with no URL, so the next
                                // publish uploads it again.
                                if (!cancel) {
                                    handleFailed();
                                    if (image) {
                                        handleUploadImageFailed();
                                    } else {
                                        handleUploadVideoFailed();
                                    }
                                }
                            }
                        });
                // Returning here keeps at most one upload in flight; the rest of the scan resumes
                // from onSuccess.
                return;
            }
        }
        // Every media row now has a URL, so the rows are published without the controller.
        publish(adapter.getItemsButController());
    }

    /**
     * Publishes the rows; here they go back to the caller.
     */
    protected void publish(ArrayList<ArticleWriteAdapter.Content> contentList) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("content_list", contentList);
        // The caller gets the rows back through getResultContentItems.
        setResult(RESULT_OK, data);
        handlePublishSuccess();
    }

    protected void handlePublishSuccess() {
        isPublishing = false;
        finish();
    }

    protected void handleFailed() {
        isPublishing = false;
    }

    protected void handleUploadImageFailed() {
        Toast.makeText(this, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
    }

    protected void handleUploadVideoFailed() {
        Toast.makeText(this, "视频上传失败，请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the rows when the editor is left; here nothing is kept.
     */
    protected void updateDraft(ArrayList<ArticleWriteAdapter.Content> contentList) {
    }

    /**
     * Remembers that a server url holds a local file, so it is shown from disk.
     */
    protected void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        // The database write runs off the main thread so that upload callbacks do not block on it.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }
}
