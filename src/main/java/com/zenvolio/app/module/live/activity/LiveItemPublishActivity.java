/*
 * Builds a live post from either a set of photos (type 1) or one video with a cover (type 2). When
 * the app bar's right button is pressed, any local media is uploaded to OSS, and the server urls
 * and typed text are handed back through setResult. Photos live in list, which mixes local paths,
 * server urls and a trailing "addPhoto" placeholder that the grid draws as the add tile. Each
 * photo is compressed and uploaded on its own, and every success records its url in mediaMap and
 * re-runs checkMediaIsUpload, so complete() fires from whichever upload finishes last. For video
 * the cover is uploaded before the video file, and videoImage and videoUrl are overwritten with
 * server urls as each step succeeds.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LiveItemPublishActivity extends AppBarActivity {

    private EditText etText;
    private FrameLayout flMediaContainer;
    private CirclePublishAdapter adapter;
    private MyGridView gridView;
    /**
     * Entries are local paths or server urls plus a trailing "addPhoto" placeholder while fewer
     * than nine images are present; the adapter is built on this same list object, so changing it
     * and calling notifyDataSetChanged redraws the grid.
     */
    private List<String> list = new ArrayList<>();
    private String[] imageList;

    private String videoUrl;//视频路径
    private String videoImage;//视频封面
    private int videoDuration;//视频时长
    private ImageView ivVideoImage;
    /**
     * Keyed by local path; complete() looks up each local list entry here, while an entry already
     * holding a server url goes into the result as it is.
     */
    private Map<String, String> mediaMap = new HashMap<>();//上传成功后，文件的url以及本地路径的映射
    /**
     * Set once from the "type" extra in onCreate; any other value leaves the screen without media
     * and makes the right button do nothing.
     */
    private int type;//1:图片 2:视频


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_item_publish);

        setAppBarTitle("Live内容发布");
        setAppBarRightText("确定");

        etText = (EditText) findViewById(R.id.etText);
        flMediaContainer = (FrameLayout) findViewById(R.id.flMediaContainer);

        Intent it = getIntent();
        type = getIntent().getIntExtra("type", 0);
        switch (type){
            case 1:
                String[] selectedPhotos = getIntent().getStringArrayExtra("paths");
                // initAddPhotos must run before loadPhotoData, because loadPhotoData calls
                // notifyDataSetChanged on the adapter that initAddPhotos creates.
                initAddPhotos();
                loadPhotoData(Arrays.asList(selectedPhotos));
                break;
            case 2:
                videoUrl = it.getStringExtra("url");
                videoImage = it.getStringExtra("imageUrl");
                videoDuration = it.getIntExtra("时长", 0);
                initAddVideo(videoUrl, videoImage);
                break;
            default:

                break;
        }
    }

    //视频内容
    private void initAddVideo(String videoUrl, String videoImageUrl) {
        flMediaContainer.removeAllViews();
        View videoView = layoutInflater.inflate(R.layout.layout_publish_feed_video,null);
        flMediaContainer.addView(videoView);
        // The lookup goes through the activity, so it finds ivPicture only because the inflated
        // layout was added to flMediaContainer just before.
        ivVideoImage = (ImageView) findViewById(R.id.ivPicture);
        ivVideoImage.setOnClickListener(this);
        ivVideoImage.setTag(videoUrl);
        // Cover strings starting with "http" are loaded as urls; anything else is treated as a
        // file path on the device.
        if (videoImageUrl.startsWith("http")){
            Glide.with(this).load(videoImageUrl).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        } else {
            Glide.with(this).load(new File(videoImageUrl)).placeholder(R.color.default_img).centerCrop().into(ivVideoImage);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPicture){
            // Plays whatever videoUrl holds at tap time, which becomes the server url once the
            // video upload has succeeded.
            BaseUtils.toPlayVideo(this, videoUrl, videoImage, videoDuration, true);
        }else {
            super.onClick(v);
        }
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        BaseUtils.hideKeyBoard(this);
        //图片
        if (type == 1) {
            if (!checkMediaIsUpload(type)) {
                // Removing the placeholder first keeps it out of the upload loop and out of the
                // array complete() builds; each entry that is not a server url then starts its own
                // compress-and-upload, and server urls are skipped.
                list.remove("addPhoto");
                for (int i = 0; i < list.size(); i++) {
                    String url = list.get(i);//拿到url
                    if (!BaseUtils.isFingerUrl(url)) {
                        uploadImage(url);
                    }
                }
            } else {
                complete();
            }
        } else if (type == 2) {
            if (!checkMediaIsUpload(type)) {
                if (!BaseUtils.isFingerUrl(videoUrl) || !BaseUtils.isFingerUrl(videoImage)) {
                    // uploadVideo decides which of the cover and video still needs sending; the
                    // role id used for the upload key comes from bindIid.
                    uploadVideo(AppApplication.getRoleIdByInterestId(bindIid),
                        videoUrl,
                        videoImage,
                        videoDuration);
                }
            } else {
                complete();
            }
        }
    }

    //返回发布结果并关闭页面
    private void complete() {
        Intent it = new Intent();
        it.putExtra("type", type);//1:图片 2:视频
        if (type == 1){
            imageList = new String[list.size()];
            for(int i = 0; i < list.size(); i++){
                // A server url entry is kept as it is and a local path is swapped for the url
                // mapped to it, so the grid order is kept; for example, a local "/p.jpg" mapped to
                // url U becomes U at the same index.
                imageList[i] = BaseUtils.isFingerUrl(list.get(i)) ? list.get(i) : mediaMap.get(list.get(i));
            }
            it.putExtra("content", imageList);//图片的路径数组
        } else if (type == 2){
            it.putExtra("url", videoUrl);
            it.putExtra("imageUrl", videoImage);
            it.putExtra("时长", videoDuration);
        }
        // The text is read only now, after the uploads, so edits made while uploading are
        // included.
        it.putExtra("text", etText.getText().toString());
        setResult(RESULT_OK, it);
        finish();
    }

    //加载照片数据
    private void loadPhotoData(List<String> newList) {
        // An empty or null selection adds nothing but the grid is still refreshed.
        if (newList != null && newList.size() > 0) {
            list.addAll(newList);
            // The placeholder is pulled out and re-appended so it stays after the new photos, and
            // it is dropped at nine photos; for example, 5 photos plus the tile plus 4 new ones
            // gives 9 photos and no tile, while 3 new ones gives 8 photos plus the tile.
            if (list.contains("addPhoto")) {
                list.remove("addPhoto");
            }
            if (list.size()<9) {
                list.add("addPhoto");
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initAddPhotos() {
        // The grid and adapter are created once; later calls only refresh the existing adapter.
        if (gridView == null){
            gridView = (MyGridView) layoutInflater.inflate(R.layout.layout_publish_circle_grid,null);
            flMediaContainer.addView(gridView);
            adapter = new CirclePublishAdapter(this, 0, list);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void refresh() {
        // Leaves delete mode so the delete badges disappear before the picker opens.
        if (adapter != null && adapter.isShowDelete) {
            adapter.isShowDelete = false;
            adapter.notifyDataSetChanged();
        }
    }

    private void addPhoto() {
        // When reached from the add tile the list still holds the placeholder, so 10 - size is the
        // number of photos still allowed: 3 photos plus the tile gives size 4 and a limit of 6,
        // reaching nine. Request code 100 is matched in onActivityResult.
        if (list.size() > 9) {
            return;
        }
        BaseUtils.selectMultiImage(this, 10 - list.size(), 100);
    }

    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        // Runs the CommonHandler mapping write in a background AsyncTask so the caller does not
        // wait on it.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    //检查媒体文件是否上传到云端
    private boolean checkMediaIsUpload(int type) {
        if (type == 1) {
            // For photos, the first entry that is neither a server url nor mapped in mediaMap
            // makes the check fail; an empty list passes.
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i);
                if (!BaseUtils.isFingerUrl(url)) {//如果不是我们服务器的图片地址
                    if (mediaMap.get(url) == null) {//如果此路径还未上传完成
                        return false;
                    }
                }
            }
        } else if (type == 2) {
            // For video, both the video and its cover must already be server urls.
            if (!BaseUtils.isFingerUrl(videoUrl) || !BaseUtils.isFingerUrl(videoImage))
                return false;
        }
        return true;
    }

    //上传视频
    private void uploadVideo(final long roleId, final String videoPath, String videoImg, final int duration) {
        // With a server cover only the video is sent; a local cover is uploaded first, with the
        // same upload code (2) as photos, and its url is then passed to _uploadVideo.
        if (BaseUtils.isFingerUrl(videoImg)){
            if (!BaseUtils.isFingerUrl(videoPath)){
                _uploadVideo(roleId, videoPath, videoImg, duration);
            }
        } else {
            showProgress();
            OSSManager.uploadFile(BaseApplication.getLoginUserId(),2, videoImg, BaseUtils.generateUniqueKey(roleId),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult,String uploadFilePath, String url) {
                        dismissProgress();
                        // Storing the cover url at once means a retry after a failed video upload
                        // skips the cover and sends only the video.
                        videoImage = url;
                        if (!BaseUtils.isFingerUrl(videoPath)){
                            _uploadVideo(roleId, videoPath, url, duration);
                        }
                    }

                    @Override
                    public void onFailure(boolean b, PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                        // On failure only the progress is dismissed, so pressing the button again
                        // retries from the step that failed.
                        dismissProgress();
                    }
                });
        }
    }

    /**
     * 上传视频文件到OSS
     * @param roleId 身份ID
     * @param videoPath 视频路径
     * @param thumbUrl 视频的封面图片Url
     * @param duration 视频的时长
     */
    private void _uploadVideo(final long roleId, final String videoPath, final String thumbUrl, final int duration) {
        showProgress();
        OSSManager.uploadFile(BaseApplication.getLoginUserId(),3, videoPath, BaseUtils.generateUniqueKey(roleId),
            new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult,String uploadFilePath, String url) {
                    dismissProgress();
                    // Unlike the photo path, the url-to-path mapping is written directly in this
                    // callback rather than through the async helper.
                    CommonHandler.setupServerUrlLocalPathRelationship(url, uploadFilePath);
                    //完成视频上传
                    videoUrl = url;
                    if (checkMediaIsUpload(type)) {
                        complete();
                    }
                }

                @Override
                public void onFailure(boolean b, PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {
                    dismissProgress();
                }
        });
    }

    //上传图片, 传递进参数1个图片
    private void uploadImage(final String imagePath) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        // The compressor works on arrays, so a one-element array is passed; _uploadImage therefore
        // only ever uploads index 0, and the JSONArray it receives is never filled.
        final String[] paths = new String[] {imagePath};//创建出来一个String数组
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] outPaths, String[] paths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(paths, outPaths, 0, new JSONArray());
            }
        });
    }

    /**
     * @param paths 传递进去的数组：自己从手机里挑选的
     * @param outPaths 传递进去的数组：压缩过的
     * @param index 当前上传图片的下标
     * @param photoUrls 图片的记录
     */
    private void _uploadImage(final String[] paths, final String[] outPaths, final int index, final JSONArray photoUrls) {
        OSSManager.uploadFile(BaseApplication.getLoginUserId(),2, outPaths[index],
            com.zenvolio.app.util.common.BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
            new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result, String uploadFilePath, String url) {
                    // The compressed copy is deleted after upload; the map key is the original
                    // path from paths, so complete() can find it from the entry in list.
                    BaseUtils.deleteFileIfIsCompressedImageFile(uploadFilePath);
                    setupServerUrlLocalPathRelationshipAsync(url, paths[index]);
                    mediaMap.put(paths[index], url);
                    if (checkMediaIsUpload(type)) {
                        complete();
                    }
                }

                @Override
                public void onFailure(boolean isCancel, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // The original path stays unmapped, so the next press of the button uploads
                    // that image again.
                    BaseUtils.deleteFileIfIsCompressedImageFile(outPaths[index]);
                    dismissProgress();
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                // Only results from the picker started by addPhoto with code 100 are handled; its
                // paths are appended through loadPhotoData.
                if (requestCode == 100) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    loadPhotoData(Arrays.asList(paths));
                }
                break;
        }
    }

    /**
     * Draws each list entry as a tile; isShowDelete is one mode for the whole grid, switched on by
     * long-pressing any tile and off by tapping the add tile.
     */
    private class CirclePublishAdapter extends ArrayAdapter<String> {
        boolean isShowDelete = false;

        public CirclePublishAdapter(Context context, int resourceId, List<String> objects) {
            super(context, resourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String url = getItem(position);//获取记录

            View view = layoutInflater.inflate(R.layout.list_item_publish_circle, null);//视图组装

            ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
            View ivDelete = view.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);//显示出来删除按钮

            ivImage.setOnLongClickListener(new View.OnLongClickListener() {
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
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the add tile leaves delete mode and opens the picker.
                    if ("addPhoto".endsWith(finalUrl)) {
                        refresh();
                        addPhoto();
                    } else {
                        if (isShowDelete) {
                            // In delete mode a tap removes that entry, and the add tile is
                            // re-appended if nine photos had hidden it, since the count is now
                            // below nine.
                            list.remove(finalUrl);
                            if (!list.contains("addPhoto")) {
                                list.add("addPhoto");
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // The viewer gets every non-placeholder entry, with local paths
                            // prefixed by the file_path_head string; because the tile is always
                            // last, the tapped position is the same index in this array.
                            ArrayList<String> imgList = new ArrayList<String>();
                            String head = getString(R.string.file_path_head);
                            for (String img : list) {
                                if (!img.equals("addPhoto")){
                                    if (img.startsWith("http")){
                                        imgList.add(img);
                                    } else {
                                        imgList.add(head + img);
                                    }
                                }
                            }
                            String[] paths = imgList.toArray(new String[imgList.size()]);
                            BaseUtils.viewMultiImageWithoutEvent(LiveItemPublishActivity.this, null, paths, position);
                        }
                    }
                }
            });

            if ("addPhoto".equals(url)) {
                Glide.with(LiveItemPublishActivity.this).load("").placeholder(R.drawable.ic_add_image).fitCenter().into(ivImage);
                ivDelete.setVisibility(View.GONE);
            } else {
                if (url.startsWith("http")){
                    Glide.with(LiveItemPublishActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(ivImage);
                } else {
                    if (!url.startsWith("file"))
                        url = "file://" + url;
                    Glide.with(LiveItemPublishActivity.this).load(url).placeholder(R.color.default_img).centerCrop().into(ivImage);
                }
            }

            return view;
        }
    }
}
