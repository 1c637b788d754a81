/*
 * Posts an evaluation of an outdoor target made of a text, three seek-bar scores, up to nine
 * photos and a sync flag. The photo grid draws the shared list, where an "addPhoto" sentinel
 * stands for the add tile and is kept last. Tapping confirm first checks the input. It then splits
 * the list into remote URLs and local paths, compresses the local files and uploads them one at a
 * time through OSSManager. The comment is sent with addNewEvaluate only after the last upload
 * succeeds, or at once when there is nothing to upload; a failed upload ends the chain and nothing
 * is sent.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 新的评论动态
 */

public class OutDoorEvaluateActivity extends AppBarActivity{
    private FrameLayout flMediaContainer;
    private EditText etText;
    private SeekBar descSb, experienceSb,leaderSb;
    private TextView descTv, experienceTv,leaderTv;
    /**
     * Read from the "id" extra and sent unchanged as targetId; targetRec below comes from the
     * "extra_title" extra the same way.
     */
    private String targetId;
    private String targetRec;
    /**
     * Grid contents: local file paths, remote "http" URLs and at most one "addPhoto" sentinel. The
     * adapter is built over this same list, so every change here must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<String> list = new ArrayList<>();
    /**
     * Remote image URLs gathered on confirm; the last upload callback appends them after the newly
     * uploaded URLs, and without uploads they are sent alone.
     */
    private List<String> urls = new ArrayList<>();
    private CirclePublishAdapter adapter;
    private MyGridView gridView;
    private CheckBox checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoor_evaluate);
        initView();
    }

    private void initView() {
        targetId = getIntent().getStringExtra("id");
        targetRec = getIntent().getStringExtra("extra_title");
        setAppBarLeftIconVisible(false);
        setAppBarTitle("发布评论");
        setAppBarLeftText("取消");
        setAppBarRightText("确定");
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);
        etText = (EditText) findViewById(R.id.etText);
        descSb = (SeekBar) findViewById(R.id.descSb);
        experienceSb = (SeekBar) findViewById(R.id.experienceSb);
        leaderSb = (SeekBar) findViewById(R.id.leaderSb);
        descTv = (TextView) findViewById(R.id.descTv);
        experienceTv = (TextView) findViewById(R.id.experienceTv);
        leaderTv = (TextView) findViewById(R.id.leaderTv);
        // Looked up with the core module's R id rather than the app's; its checked state becomes
        // the "sync" parameter.
        checkbox= (CheckBox) findViewById(com.zenvolio.core.R.id.checkbox);
        initListener();
        initAddPhotos();
    }

    private void initListener() {
        // Each bar gets its own listener instance, but the listener chooses the label by the bar's
        // id, so the three behave the same.
        descSb.setOnSeekBarChangeListener(new SeekBarChangeLitener());
        experienceSb.setOnSeekBarChangeListener(new SeekBarChangeLitener());
        leaderSb.setOnSeekBarChangeListener(new SeekBarChangeLitener());
    }

    /**
     * Makes sure the sentinel is in the list, then builds the grid only on the first call; later
     * calls just refresh it. The grid is inflated without a parent and then added into
     * flMediaContainer.
     */
    private void initAddPhotos(){
        if (!list.contains("addPhoto")) {
            list.add("addPhoto");
        }
        if (gridView == null) {
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid, null);
            flMediaContainer.addView(gridView);
            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves delete mode, hiding every tile's delete icon, before the photo picker opens.
     */
    private void refresh() {
        if ((adapter != null) && adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAppBarRightClick() {
        // Checks stop at the first problem: empty text, then any score still at 0, in the order
        // description, experience, leader.
        final String comment = etText.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            BaseUtils.showToast(this, "请输入评价内容");
            return;
        } else{
            int descScore = descSb.getProgress();
            if (descScore == 0) {
                BaseUtils.showToast(this, "请为描述打分");
                return;
            }
            int experienceScore = experienceSb.getProgress();
            if (experienceScore == 0) {
                BaseUtils.showToast(this, "请为体验打分");
                return;
            }
            int leaderScore = leaderSb.getProgress();
            if (leaderScore == 0) {
                BaseUtils.showToast(this, "请为领队打分");
                return;
            }
        }
        final List<String> imgList = new ArrayList<String>();
        // The sentinel is removed so it is neither uploaded nor sent; it is not added back here.
        list.remove("addPhoto");
        // Entries starting with "http" are already on the server and go to urls; all others are
        // local paths to upload. Example: [a.jpg, an http URL, addPhoto] gives imgList [a.jpg] and
        // adds the URL to urls.
        for (String img : list) {
            if(img.startsWith("http")){
                urls.add(img);
            }else{
                imgList.add(img);
            }
        }
        // With local files the post is sent from the last upload callback; otherwise the remote
        // URLs are copied into an array and sent at once.
        if (imgList.size() >0){
            uploadImage(imgList);
        }else{
            String[] imgs = new String[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                imgs[i] = urls.get(i);
            }
            addNewEvaluate(imgs);
        }
    }

    /**
     * content is a JSON object with "text" and, only when images exist, an "images" array. The
     * scores are read from the bars again at send time, sync is 1 when the checkbox is checked,
     * type is fixed at 1, and both iid and senderId come from bindIid.
     */
    private void addNewEvaluate(String[] imgList){
        Map<String,Object> map = new HashMap<>();

        map.put("text", etText.getText().toString());
        if((imgList != null) && (imgList.length > 0)){
            map.put("images", imgList);
        }
        ApiParam param = new ApiParam();
        param.putParam("iid", bindIid);
        param.putParam("type", 1);
        param.putParam("targetId", targetId);
        param.putParam("targetRec", targetRec);
        param.putParam("senderId", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("content", MyGsonUtils.toJson(map));
        param.putParam("score1",descSb.getProgress());
        param.putParam("score2",experienceSb.getProgress());
        param.putParam("score3",leaderSb.getProgress());
        param.putParam("sync",checkbox.isChecked() ? 1 : 0);
        param.setResponseClazz(ApiResponse.class);
        param.setUrl(Url.ACTIVITY_EVENT_ADD_COMMENT);
        ApiRequest request = new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this){
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // On success the caller gets RESULT_OK and the screen closes; a failed response
                // and a network error both only show a toast and leave the screen open.
                if(apiResponse.isSuccess()){
                    BaseUtils.showToast(OutDoorEvaluateActivity.this, "评价成功");
                    setResult(RESULT_OK);
                    OutDoorEvaluateActivity.this.finish();
                }else{
                    BaseUtils.showToast(OutDoorEvaluateActivity.this, "评价失败");
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                BaseUtils.showToast(OutDoorEvaluateActivity.this, "评价失败");
            }
        });
        executeRequest(request);
    }

    /**
     * Asks the picker for 10 - list.size() images under request code 100. The sentinel counts as
     * one entry, so 3 photos plus the sentinel (size 4) asks for 6, which caps the photos at 9.
     */
    private void addPhoto() {
        if (list.size() <= 9) {
            BaseUtils.selectMultiImage(this, (10 - list.size()), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 100 is handled; every other result is ignored.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 100) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    loadPhotoData(Arrays.asList(paths));
                    if (list.size() > 0) {
                        setAppBarRightEnable(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the picked paths, then moves the sentinel to the end and keeps it only while fewer
     * than 9 photos remain. Example: [addPhoto] plus [a, b] becomes [addPhoto, a, b], then [a, b],
     * then [a, b, addPhoto]; with 9 photos no add tile is shown.
     */
    private void loadPhotoData(List<String> newList) {
        if ((newList != null) && (newList.size() > 0)) {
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

    /**
     * Shows progress and compresses every path first; uploading starts at index 0 with an empty
     * JSONArray from inside the compress callback.
     */
    private void uploadImage(final List<String> paths) {
        showProgress();
        String[] originalPaths = new String[paths.size()];
        paths.toArray(originalPaths);
        BitmapCompressUtils.compressImage(originalPaths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] originalPaths, String[] newPaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(newPaths, originalPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * Records the uploaded URL against its local path through CommonHandler on a background
     * AsyncTask, so the UI thread does not wait for it.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Uploads one file per call and recurses from the success callback, so uploads run strictly in
     * order and imageUrls keeps the order of the input arrays. The file sent is
     * compressPaths[uploadIndex], the server URL is linked to originalPaths at the same index, and
     * the object key comes from generateUniqueKey on the current role id.
     */
    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final JSONArray imageUrls) {

        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, compressPaths[uploadIndex], com.zenvolio.app.util.common.BaseUtils
                        .generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result, String absolutePath, String url) {
                        // The uploaded file is deleted if it is a compressed copy before the chain
                        // moves on.
                        BaseUtils.deleteFileIfIsCompressedImageFile(absolutePath);
                        setupServerUrlLocalPathRelationshipAsync(url, originalPaths[uploadIndex]);
                        imageUrls.put(url);
                        if ((uploadIndex + 1) < compressPaths.length) {
                            _uploadImage(originalPaths, compressPaths, uploadIndex + 1, imageUrls);
                        } else {
                            // After the last upload the remote URLs in urls are appended, then the
                            // JSONArray is copied into a String[]. Example: two uploads plus one
                            // remote URL give a three-element array.
                            for (String img : urls) {
                                imageUrls.put(img);
                            }
                            String[] middleImgUrls = new String[imageUrls.length()];
                            for (int i = 0; i < imageUrls.length(); i++) {
                                middleImgUrls[i] = imageUrls.optString(i);
                            }
                            addNewEvaluate(middleImgUrls);
                        }
                    }

                    @Override
                    public void onFailure(boolean canceled, PutObjectRequest putObjectRequest, ClientException ce, ServiceException se) {
                        // On failure the current file is cleaned up and progress is hidden; later
                        // indexes are never uploaded and no comment is sent.
                        BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[uploadIndex]);
                        dismissProgress();
                    }
                });
    }


    /**
     * isShowDelete is one flag for the whole adapter: a long press on any tile shows delete icons
     * on all photo tiles, and refresh() clears it again.
     */
    private class CirclePublishAdapter extends ArrayAdapter<String> {
        boolean isShowDelete = false;
        public CirclePublishAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String url = getItem(position);
            // A new tile is inflated on every call; convertView is not reused.
            convertView = layoutInflater.inflate(R.layout.list_item_publish_circle, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.ivImage);
            final View ivDelete = convertView.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isShowDelete) {
                        isShowDelete = true;
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            final String finalUrl = url;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sentinel tile leaves delete mode and opens the picker.
                    if ("addPhoto".endsWith(finalUrl)) {
                        refresh();
                        addPhoto();
                    } else {
                        if (isShowDelete) {
                            // In delete mode a tap removes the first equal entry and brings the
                            // add tile back if it was missing. Confirm stays enabled unless only
                            // the sentinel remains and the text is empty.
                            list.remove(finalUrl);
                            if (!list.contains("addPhoto")) {
                                list.add("addPhoto");
                            }
                            adapter.notifyDataSetChanged();
                            if (list.size() == 1 && etText.getEditableText().length() == 0) {
                                setAppBarRightEnable(false);
                            } else {
                                setAppBarRightEnable(true);
                            }
                        } else {

                            // Outside delete mode the tapped photo opens a viewer over all photos
                            // with the sentinel skipped, and local paths get the file_path_head
                            // prefix. position is passed unchanged; it matches the viewer's index
                            // because the sentinel is kept last.
                            ArrayList<String> imgList = new ArrayList<String>();
                            String head = getString(R.string.file_path_head);
                            for (String img : list) {
                                if(img.equals("addPhoto")){
                                    continue;
                                }
                                if (img.startsWith("http")) {
                                    imgList.add(img);
                                } else {
                                    imgList.add(head + img);
                                }
                            }
                            String[] paths = imgList.toArray(new String[imgList.size()]);
                            BaseUtils.viewMultiImageWithoutEvent(OutDoorEvaluateActivity.this, null, paths, position);
                        }
                    }
                }
            });
            if ("addPhoto".equals(url)) {
                // The sentinel loads nothing and shows the add icon as its placeholder, and its
                // delete icon stays hidden.
                Glide.with(OutDoorEvaluateActivity.this).load("").placeholder(R.drawable.ic_add_image).fitCenter().into(iv);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (url.startsWith("http")) {
                    Glide.with(OutDoorEvaluateActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(iv);
                } else {
                    if (!url.startsWith("file")) {
                        url = "file://" + url;
                    }
                    Glide.with(OutDoorEvaluateActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(iv);
                }
            }
            return convertView;
        }
    }

    /**
     * Shows the score on the label that belongs to the bar; for example, progress 4 on descSb
     * shows "4分". Touch start and stop need no handling.
     */
    private class SeekBarChangeLitener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            switch (seekBar.getId()){
                case R.id.descSb:
                    descTv.setText(progress+"分");
                    break;
                case R.id.experienceSb:
                    experienceTv.setText(progress+"分");
                    break;
                case R.id.leaderSb:
                    leaderTv.setText(progress+"分");
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar arg0) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
