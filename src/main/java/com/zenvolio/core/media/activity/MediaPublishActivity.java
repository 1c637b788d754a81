/*
 * Builds and submits a post of text, images, a video or an audio clip, chosen by the data_type
 * extra, uploading local media through OSSManager before the post request is sent. onCreate reads
 * the launch extras and fills flMediaContainer with the matching media view. The confirm button
 * runs request, which either calls add directly or starts an upload chain whose success callbacks
 * replace local paths with server urls and then build the JSON dataDetail. The image field list is
 * shared by the grid adapter, the picker result and the upload code, and holds an "addPhoto"
 * sentinel entry for the add cell. A successful add sets RESULT_OK and finishes.
 */
package com.zenvolio.core.media.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.MyGridView;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑动态界面
 * A:文字动态
 * B:图片动态
 * C:视频动态
 * D:音频动态
 */
public class MediaPublishActivity extends AppBarActivity {

    private int dataType;//1文字动态、2图片动态、3视频动态、4音频动态
    /**
     * Passed unchanged to the server as relateId in add; like subRelateId and type, it comes only
     * from the launch intent.
     */
    private String relateId;
    private String subRelateId;
    private int type;

    private EditText etText;
    private FrameLayout flMediaContainer;
    private MyGridView gridView;
    private ImageView ivVideoImage;
    private MediaPlayer mediaPlayer;
    /**
     * Duration read from the audio_duration extra; it is shown next to the voice icon and sent as
     * "duration" in the audio JSON.
     */
    private int audioDuration;
    /**
     * Starts as the path from the audio_url extra and is replaced by the server url once
     * uploadAudio succeeds, so publishAudio always sends the latest value.
     */
    private String audioUrl;

    private CirclePublishAdapter adapter;
    private int videoDuration;

    /**
     * Backs the image grid: selected local paths or http urls, plus at most one "addPhoto"
     * sentinel at the end while fewer than six photos are held.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Launch-time video location; _uploadVideo overwrites it with the server url before
     * publishing.
     */
    private String videoUrl;
    private String videoImageUrl;
    /**
     * Filled by request for images: the http urls from list that need no upload, appended after
     * the newly uploaded urls when the last image finishes.
     */
    private List<String> urls = new ArrayList<>();

    /**
     * Builds the launch intent. Media payloads (paths, url, imageUrl, audio_url and the durations)
     * are not set here and must be added to the returned intent by the caller for data types 2 to
     * 4.
     */
    public static Intent newIntent(Context context, int dataType, int type, String relateId, String subRelateId){
        Intent it = new Intent(context, MediaPublishActivity.class);
        it.putExtra("data_type", dataType);
        it.putExtra("type", type);
        it.putExtra("relate_id", relateId);
        it.putExtra("sub_relate_id", subRelateId);

        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_publish);
        setAppBarTitle("添加标记");
        setAppBarRightText("确认");

        // A missing data_type gives 0, which matches no branch below and no case in request, so
        // confirming then sends nothing.
        dataType = getIntent().getIntExtra("data_type", 0);
        type=getIntent().getIntExtra("type", 0);
        relateId = getIntent().getStringExtra("relate_id");
        subRelateId = getIntent().getStringExtra("sub_relate_id");

        etText = (EditText) findViewById(R.id.etText);
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);

        // For images initAddPhotos must run first, because loadPhotoData calls
        // adapter.notifyDataSetChanged and adapter is only created there. The paths extra must be
        // present, since Arrays.asList on a null array throws.
        if(dataType == 2){
            //images
            String[] selectedPhotos = getIntent().getStringArrayExtra("paths");
            initAddPhotos();
            loadPhotoData(Arrays.asList(selectedPhotos));
        }else if(dataType == 3){
            //video
            videoUrl = getIntent().getStringExtra("url");
            videoImageUrl = getIntent().getStringExtra("imageUrl");
            // The duration is read under its own non-ASCII extra key; a missing key gives 0.
            videoDuration = getIntent().getIntExtra("时长", 0);

            initAddVideo(videoUrl, videoImageUrl);
        }else if(dataType == 4){
            //audio
            audioDuration = getIntent().getIntExtra("audio_duration", 0);
            audioUrl = getIntent().getStringExtra("audio_url");

            initAudio(audioUrl, audioDuration);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the video thumbnail registers this activity as its click listener; tapping it plays
        // the current videoUrl and videoImageUrl, which may already be server urls after an
        // upload.
        if(v.getId() == R.id.ivPicture){
             BaseUtils.toPlayVideo(this,videoUrl,videoImageUrl,videoDuration,false);
        }else {
            super.onClick(v);
        }

    }

    @Override
    public void onAppBarLeftClick() {
       quitConfirm();
    }

    @Override
    public void onBackPressed() {
        quitConfirm();
    }

    /**
     * Only a text post with empty text closes at once; every media post, even with no text, asks
     * through the dialog first, and only its second button finishes the activity.
     */
    private void quitConfirm(){
        if(dataType==1 && TextUtils.isEmpty(etText.getText())){
            finish();
        }else{
            final TextDialog dialog=new TextDialog();
            dialog.create(this)
                    .setTitle("放弃此次编辑？")
                    .addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })

                    .addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    })
            ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK: {
                // Request code 100 is the one addPhoto passes to BaseUtils.selectMultiImage, so
                // these paths are newly picked photos appended after the ones already in list.
                if (requestCode == 100) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    loadPhotoData(Arrays.asList(paths));
                    //记录图片是否选择了
                    if(list.size()>0){
                        setAppBarRightEnable(true);
                    }
                }
            }
            break;
        }
    }

    /**
     * Merges picked paths into list and keeps the sentinel last. Example: list empty, three paths
     * picked gives [a, b, c] and then "addPhoto" is appended because 3 < 6; picking six at once
     * leaves six entries and no add cell. Empty or null input only redraws the grid.
     */
    private void loadPhotoData(List<String> newList){
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);

            // The old sentinel is removed after addAll so the new one is always re-added at the
            // end rather than left between photos.
            if (list.contains("addPhoto"))
                list.remove("addPhoto");

            if (list.size() < 6) {
                list.add("addPhoto");
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces whatever is in flMediaContainer with the video layout. videoImageUrl must be
     * non-null; values starting with "http" load as remote urls, anything else as a local file.
     */
    private void initAddVideo(String videoUrl, String videoImageUrl) {
        flMediaContainer.removeAllViews();
        View videoView = layoutInflater.inflate(R.layout.layout_publish_feed_video, null);
        flMediaContainer.addView(videoView);

        // The view is found through the activity rather than videoView, which works only because
        // videoView has just been added to the window's hierarchy.
        ivVideoImage = (ImageView) findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(videoUrl);

        if(videoImageUrl.startsWith("http")){
            Glide.with(this).load(videoImageUrl).placeholder(R.color.default_img).centerCrop()
                    .into(ivVideoImage);
        }else{
            Glide.with(this).load(new File(videoImageUrl)).placeholder(R.color.default_img).centerCrop()
                    .into(ivVideoImage);
        }
    }

    /**
     * Leaves delete mode so the grid shows no delete marks when the picker is opened.
     */
    private void refresh() {
        if (adapter != null&&adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The count passed to the picker is how many more photos fit, with the sentinel counted in
     * list. Example: three photos plus "addPhoto" gives size 4, and 7 - 4 = 3 more may be picked,
     * for six in total.
     */
    private void addPhoto() {
        if (list.size()<=6) {
            BaseUtils.selectMultiImage(this, 7 - list.size(), 100);
        }
    }

    /**
     * Inflates the grid and binds the adapter to the shared list only once; later calls just
     * redraw it.
     */
    private void initAddPhotos() {
        if(gridView==null){
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid,null);
            flMediaContainer.addView(gridView);

            adapter=new CirclePublishAdapter(this,0,list);
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clicking the audio view toggles playback. Each start resets the player and prepares it
     * synchronously from audioUrl, and the voice animation is started before preparing and stopped
     * again if an IOException is thrown.
     */
    private void initAudio(final String audioUrl, int audioDuration){
        flMediaContainer.removeAllViews();
        View audioView = layoutInflater.inflate(R.layout.layout_publish_audio, null);
        flMediaContainer.addView(audioView);

        final VoiceImageView voiceImageView = (VoiceImageView) audioView.findViewById(R.id.voiceImageView);
        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is created lazily on the first tap and kept for later taps until
                // onDestroy releases it.
                if(mediaPlayer == null)
                    mediaPlayer = new MediaPlayer();

                try {
                    if(mediaPlayer.isPlaying()){
                        voiceImageView.stop();
                        mediaPlayer.stop();
                    }else{
                        voiceImageView.play();
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(audioUrl);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                } catch (IOException e) {
                    voiceImageView.stop();
                    e.printStackTrace();
                }
                // The completion listener is set again on every tap; it stops both the player and
                // the animation when the clip ends.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.stop();
                        voiceImageView.stop();
                    }
                });
            }
        });
        TextView tvDuration = (TextView) audioView.findViewById(R.id.tvDuration);
        // Shows the duration value followed by a double-quote character, e.g. 12 is displayed as
        // 12".
        tvDuration.setText(audioDuration + "\"");
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player, if one was created, before the activity is torn down.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        //文字动态不能为空
        if(dataType==1&&TextUtils.isEmpty(etText.getText().toString().trim())){

            BaseUtils.showToast(this, "动态不能为空");
        }else if(dataType==2&&list.size()<=1){
            BaseUtils.showToast(this, "至少选择一张图片");
        }else{
            // The confirm button stays disabled from here on. Upload failures re-enable it.
            setAppBarRightEnable(false);
            request();
        }
    }

    /**
     * Copies the given urls into a list and posts {"text", "images"}; if a JSONException occurs
     * the object built so far is still sent.
     */
    private void publishImages(String[] images){
        JSONObject jsonObject = new JSONObject();
        try {
            List<String> imgList=new ArrayList<>();
            if(images!=null&&images.length>0){
                for(int i=0;i<images.length;i++){
                    imgList.add(images[i]);
                }
            }
            jsonObject.put("text", etText.getText().toString());
            jsonObject.put("images", new JSONArray(imgList));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        add(jsonObject.toString());
    }

    /**
     * Posts {"text", "videoImage", "videoUrl", "duration"} for an http video or after both uploads
     * in the video chain have finished.
     */
    private void publishVideo(String videoImageUrl, String videoUrl,int videoDuration){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", etText.getText().toString());
            jsonObject.put("videoImage", videoImageUrl);
            jsonObject.put("videoUrl", videoUrl);
            jsonObject.put("duration", videoDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        add(jsonObject.toString());
    }

    /**
     * Reads the audioUrl and audioDuration fields, so it must run after uploadAudio has swapped in
     * the server url when an upload was needed.
     */
    private void publishAudio(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", etText.getText().toString());
            jsonObject.put("audioUrl", audioUrl);
            jsonObject.put("duration", audioDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        add(jsonObject.toString());
    }

    /**
     * Routes by dataType: text posts at once, while images, video and audio first upload whatever
     * is still a local path. Any other dataType sends nothing.
     */
    private void request(){

        switch (dataType) {
            case 1:
                //文字内容
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("text", etText.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                 add(jsonObject.toString());
                break;
            //图片内容
            case 2:
                List<String> imgList=new ArrayList<>();
                // The sentinel is removed before splitting, so it is never uploaded; the failure
                // path of _uploadImage puts it back.
                list.remove("addPhoto");
                urls.clear();
                // Entries starting with "http" are kept in urls and not uploaded again. Example:
                // [http1, local1, local2] uploads local1 and local2 and publishes [url1, url2,
                // http1].
                for(String img:list){
                    //过滤本地图片路径
                    if(img.startsWith("http")){
                        urls.add(img);
                    }else{
                        imgList.add(img);
                    }

                }
                if(imgList.size()>0){
                    uploadImage(imgList);
                }else{
                    // Reached only when every entry is already an http url, so list can be sent as
                    // it is.
                    String[] imgArray=new String[list.size()];
                   for(int i=0;i<list.size();i++){
                       imgArray[i]=list.get(i);
                   }
                    publishImages(imgArray);
                }
                break;
            //视频内容
            case 3:

                String thumbnailUrl = null;
                // A thumbnail is made only for a local video and handed to uploadVideo, which
                // uploads the thumbnail first and the video itself only after that succeeds.
                // An "http" video is published directly with the thumbnail url it came with.
                if (!videoUrl.startsWith("http")) {
                    Bitmap videoThumbnail = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl,MediaStore.Video.Thumbnails.MINI_KIND);
                    thumbnailUrl = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime()+"",videoThumbnail);
                    uploadVideo(BaseApplication.getCurrentUserRole(bindIid).getId(), videoUrl, thumbnailUrl,videoDuration);
                } else {
                    publishVideo(videoImageUrl, videoUrl, videoDuration);
                }
                break;
            case 4:

                // When BaseUtils.isFingerUrl rejects audioUrl the clip is uploaded first and
                // published from the upload callback; otherwise it is published at once.
                if(!BaseUtils.isFingerUrl(audioUrl)){
                    uploadAudio(audioUrl);
                }else{
                    publishAudio();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Uploads the clip with the category argument 1 and a key made by BaseUtils.generateUniqueKey
     * from the current role id, then publishes with the returned url.
     */
    private void uploadAudio(final String audioUrl){
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 1, audioUrl, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest,PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, final String path, final String url) {
                dismissProgress();
                // The server url to local path link is stored on a background task, so publishing
                // does not wait for it.
                setupServerUrlLocalPathRelationshipAsync(url, audioUrl);
                MediaPublishActivity.this.audioUrl = url;
                publishAudio();
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                dismissProgress();
                BaseUtils.showToast(MediaPublishActivity.this, "音频上传失败");
                setAppBarRightEnable(true);
            }
        });
    }

    /**
     * The upload chain runs thumbnail first, then video. The video upload receives the thumbnail's
     * server url so the post references both. A failure at either step shows a message and
     * re-enables the confirm button.
     */
    private void uploadVideo(final long roleId, final String videoPath, final String thumbPath, final int duration){
        // The thumbnail goes up with the same category argument 2 as image uploads; its url is
        // stored in videoImageUrl before the video upload starts.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, thumbPath, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest,PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, final String thumbPath, final String url) {
                videoImageUrl = url;
                _uploadVideo(roleId, videoPath, url, duration);
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                BaseUtils.showToast(MediaPublishActivity.this, "视频上传失败");
                setAppBarRightEnable(true);
            }
        });
    }

    /**
     * Uploads the video with category argument 3 and publishes it together with the thumbnail url
     * handed on from uploadVideo.
     */
    private void _uploadVideo(final long roleId, final String videoPath, final String imageUrl, final int duration){
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 3, videoPath, BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest,PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, final String path, final String url) {

                // The url to path link is stored directly inside the callback here, unlike the
                // audio and image paths, which use setupServerUrlLocalPathRelationshipAsync.
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                videoUrl = url;

                publishVideo(imageUrl, videoUrl, duration);

            }
            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                BaseUtils.showToast(MediaPublishActivity.this, "视频上传失败");
                setAppBarRightEnable(true);
            }
        });
    }

    /**
     * Runs CommonHandler.setupServerUrlLocalPathRelationship on BaseUtils.executeAsyncTask and
     * ignores its result.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path){
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    /**
     * Compresses the local images first; _uploadImage receives the original paths and the
     * compressed paths as two parallel arrays, so index i in one matches index i in the other.
     * imagePaths is non-empty whenever request calls this.
     */
    private void uploadImage(final List<String> imagePaths) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        String[] paths = new String[imagePaths.size()];
        imagePaths.toArray(paths);
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(final String[] outPaths, final String[] paths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(paths, outPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * 发布信息上传图片，只上传本地图片。
     * @param originalPaths 原始图片路径，用于建立url与本地路径的关系
     * @param compressPaths 压缩图片路径
     * @param uploadIndex 本次上传位置，用于递归调用
     * @param imageUrls 存储url，当全部图片上传完成调用发布信息
     */
    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final JSONArray imageUrls){

        // Only one upload runs at a time; the next index starts from the success callback, so urls
        // in imageUrls keep the order of the original paths.
        OSSManager.uploadFile(BaseApplication.getLoginUserId(), 2, compressPaths[uploadIndex], BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest,PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result, final String path, final String url) {
                                // The uploaded compressed copy is removed, and the server url is
                                // linked to the original path, not to the compressed one.
                                BaseUtils.deleteFileIfIsCompressedImageFile(path);
                                setupServerUrlLocalPathRelationshipAsync(url, originalPaths[uploadIndex]);

                                imageUrls.put(url);
                                if(uploadIndex + 1 < compressPaths.length) {
                                    //递归调用继续上传
                                    _uploadImage(originalPaths, compressPaths, uploadIndex + 1, imageUrls);
                                }else {
                                    // After the last upload, the http urls that needed no upload
                                    // are appended, so uploaded images come first in the post.
                                    for(String img:urls){
                                        imageUrls.put(img);
                                    }
                                    //发布动态
                                    String[] imgList=new String[imageUrls.length()];
                                    for(int i=0;i<imageUrls.length();i++){
                                        imgList[i]=imageUrls.optString(i);
                                    }
                                    publishImages(imgList);
                                }
                            }

                            @Override
                            public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                // A failure stops the chain: images uploaded before it are not
                                // published, and the sentinel is restored if fewer than six
                                // entries remain so the user can add photos and retry.
                                BaseUtils.deleteFileIfIsCompressedImageFile(compressPaths[uploadIndex]);

                                //停止加载动画
                                dismissProgress();
                                if(!list.contains("addPhoto") && list.size() < 6){
                                    list.add("addPhoto");
                                }
                                adapter.notifyDataSetChanged();
                                BaseUtils.showToast(MediaPublishActivity.this, "图片上传失败");
                                setAppBarRightEnable(true);
                            }
                        }
        );
    }



    /**
     * Sends dataDetail together with the binding id, current role id, relation ids, type and
     * dataType to Url.MEDIA_CONTENT_ADD. Only a successful response sets RESULT_OK and closes the
     * screen; errors go to MyResponseErrorListener's default handling.
     */
    public void add(String dataDetail) {
        ApiParam apiParam = new ApiParam(Url.MEDIA_CONTENT_ADD ,
                AbstractResponse.class);
        apiParam.putParam("iid",bindIid);
        apiParam.putParam("rid",BaseApplication.getCurrentUserRole(bindIid).getId());
        apiParam.putParam("relateId", relateId);
        apiParam.putParam("subRelateId", subRelateId);
        apiParam.putParam("type", type);
        apiParam.putParam("dataType", dataType);
        apiParam.putParam("dataDetail", dataDetail);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<AbstractResponse>(MediaPublishActivity.this) {
                    @Override
                    public void onResponse(AbstractResponse abstractResponse) {
                        super.onResponse(abstractResponse);
                        if (abstractResponse.isSuccess()) {
                            setResult(RESULT_OK);
                            MediaPublishActivity.this.finish();
                            BaseUtils.showToast(activity, "发布成功");
                        }
                    }
                },
                new MyResponseErrorListener(MediaPublishActivity.this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }
        );
        executeRequest(apiRequest);
    }

    /**
     * Grid adapter over the shared list. isShowDelete is a single flag for the whole grid: once
     * set by a long press every photo cell shows its delete mark until refresh clears it.
     */
    private class CirclePublishAdapter extends ArrayAdapter<String>{
        boolean isShowDelete=false;
        public CirclePublishAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
          final String url = getItem(position);

            // A new item view is inflated on every call instead of reusing convertView, so each
            // cell's listeners always capture its current item.
            View view=layoutInflater.inflate(R.layout.list_item_publish_circle,null);
            ImageView iv= (ImageView) view.findViewById(R.id.ivImage);
            View view1=  view.findViewById(R.id.ivDelete);
            view1.setVisibility(isShowDelete ? View. VISIBLE: View. GONE);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!isShowDelete){
                        isShowDelete=true;
                    }
                    adapter.notifyDataSetChanged();
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
          String finalUrl=url;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The add cell runs refresh and then addPhoto; any other cell is either
                    // removed in delete mode or opened in the image viewer.
                    if ("addPhoto".endsWith(finalUrl)) {
                        refresh();
                        addPhoto();
                    } else {
                        if (isShowDelete) {
                        // Removing a photo frees a slot, so the sentinel is added back if it was
                        // missing, e.g. deleting one of six photos gives five photos plus
                        // "addPhoto".
                        list.remove(finalUrl);
                            if(!list.contains("addPhoto")){
                                list.add("addPhoto");
                            }
                            adapter.notifyDataSetChanged();
                        //如果既没有图片也没有文字，设置确定不可点击
                           if(list.size()==1&&etText.getEditableText().length()==0){
                               setAppBarRightEnable(false);
                           }else{
                               setAppBarRightEnable(true);
                           }
                        }else{
                            ArrayList<String> imgList=new ArrayList<>();
                          // Local paths get the prefix from R.string.file_path_head for the
                          // viewer, while http urls are passed unchanged.
                          String head=getString(R.string.file_path_head);
                          for(String img:list){
                              if(!img.equals("addPhoto")){
                                 if(img.startsWith("http")){
                                     imgList.add(img);
                                 }else{
                                     imgList.add(head+img);
                                 }
                              }
                          }
                            String[] paths=imgList.toArray(new String[imgList.size()]);
                            // position is usable as the viewer index because the sentinel, the
                            // only entry skipped, is always last in list.
                            BaseUtils.viewMultiImageWithoutEvent(MediaPublishActivity.this,null,paths,position);

                        }
                    }
                }
            });
            // The add cell shows only the ic_add_image placeholder and never a delete mark.
            if("addPhoto".equals(url)){
                Glide.with(MediaPublishActivity.this).load("")
                        .placeholder(R.drawable.ic_add_image)
                        .fitCenter()
                        .into(iv);
                view1.setVisibility(View. GONE);
            }else{
                if(url.startsWith("http")){
                    Glide.with(MediaPublishActivity.this).load(url)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(iv);
                }else{
                    String str=url;
                    if(!str.startsWith("file")){
                        str="file://"+str;
                    }
                    Glide.with(MediaPublishActivity.this).load(str)
                            .placeholder(R.color.default_img)
                            .centerCrop()
                            .into(iv);
                }

            }

            return view;
        }
    }

}
