/*
 * Form for publishing a newly recorded audio (type 0) or editing an existing one (type 1). Type 0
 * receives a local file path, length and duration; type 1 receives a serialized AudioInfo and
 * pre-fills the title, cover and album name. The album choice arrives as an "action_album_choose"
 * local broadcast, the cover as picker result 101, and newly created albums as result 102. publish
 * validates the form and uploads a local cover to OSS first, then re-enters itself. After that it
 * either saves the record through AudioInfoHandler and opens MyVoiceActivity, or sends an edit
 * request to the server.
 */
package com.zenvolio.core.audio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.AudioInfoHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;

public class AudioPublishActivity extends AppBarActivity {
    /**
     * Edit mode: type 1 carries the whole AudioInfo as JSON. onCreate parses it and initData
     * pre-fills the form from it.
     */
    public static Intent newIntent(Context context, AudioInfo audioInfo) {
        Intent it = new Intent(context, AudioPublishActivity.class);
        it.putExtra("type", 1);
        it.putExtra("audio_info", MyGsonUtils.toJson(audioInfo));
        return it;
    }
    /**
     * New-recording mode: type 0 carries the local path, file length and duration. addAudioToDb
     * later stores these as url, size and dur.
     */
    public static Intent newIntent(Context context, String localAudioUrl, long fileLength, int voiceDuration) {
        Intent it = new Intent(context, AudioPublishActivity.class);
        it.putExtra("type", 0);
        it.putExtra("localAudioUrl", localAudioUrl);
        it.putExtra("local_audio_file_length", fileLength);
        it.putExtra("local_audio_duration", voiceDuration);
        return it;
    }

    private AlbumListFragment fragmentAlbumList;
    private View llAlbumsLayout;
    private View layoutTypeBlank;
    private View rlAlbumChoose;
    private TextView tvAlbumName;
    private ImageView ivPicture;
    private EditText etTitle;
    private Button btnAudioPublish;
    private View llAlbumCreate;
    private String localAudioUrl;
    private long fileLength;
    private int audioDuration;
    /**
     * This holds either a picked local image path or a remote URL. publish uploads any value that
     * BaseUtils.isFingerUrl rejects, then replaces it with the uploaded URL.
     */
    private String avatarUrl;
    private AudioInfo audioInfo;

    /**
     * Sends every editable field, plus the current iid and role id, to Url.AUDIO_EDIT. On a
     * success response it shows a toast, returns the updated AudioInfo as JSON under "audio_info"
     * with RESULT_OK, and closes. A non-success response only passes through the base listener, so
     * the form stays open.
     */
    private void editAudio(final AudioInfo audioInfo) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.AUDIO_EDIT);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("id", audioInfo.getId());
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("albumId", audioInfo.getAlbumId());
        param.putParam("url", audioInfo.getUrl());
        param.putParam("size", audioInfo.getSize());
        param.putParam("thumb", audioInfo.getThumb());
        param.putParam("name", audioInfo.getName());
        param.putParam("desc", audioInfo.getDesc());
        param.putParam("dur", audioInfo.getDur());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(this){
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                if(abstractResponse.isSuccess()) {
                    BaseUtils.showToast(AudioPublishActivity.this, "音频修改成功");
                    Intent it = new Intent();
                    it.putExtra("audio_info", MyGsonUtils.toJson(audioInfo));
                    setResult(RESULT_OK, it);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * Set only by the broadcast receiver and null until an album is picked. publish relies on this
     * null to block a type 0 publish without an album.
     */
    private Album selectedAlbum;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the album panel and shows the chosen album's title. selectedAlbum is
            // overwritten even when the extra does not parse to an album; in that case the label
            // keeps its previous text.
            if("action_album_choose".equals(intent.getAction())) {
                llAlbumsLayout.setVisibility(View.GONE);
                selectedAlbum = MyGsonUtils.gson.fromJson(intent.getStringExtra("data_album"), Album.class);
                if(selectedAlbum != null) {
                    tvAlbumName.setText(selectedAlbum.getTitle());
                }
            }
        }
    };
    private LocalBroadcastManager localBroadcastManager;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_publish);
        setAppBarTitle("发布声音");

        // Registered in onCreate and unregistered in onDestroy, so album choices are received only
        // while this screen exists.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("action_album_choose");
        localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        // A missing type defaults to 0, which is new-recording mode.
        type = getIntent().getIntExtra("type", 0);

        if(type == 0) {
            localAudioUrl = getIntent().getStringExtra("localAudioUrl");
            fileLength = getIntent().getLongExtra("local_audio_file_length", 0);
            audioDuration = getIntent().getIntExtra("local_audio_duration", 0);
        }else if(type == 1){
            audioInfo = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("audio_info"), AudioInfo.class);
        }
        initView();

        // initData writes into views looked up in initView, so it must run after initView. It is
        // also skipped when the AudioInfo JSON did not parse.
        if(type == 1) {
            if(audioInfo != null) {
                initData();
            }
        }
    }

    private void initData() {
        etTitle.setText(audioInfo.getName());
        // In edit mode the cover starts as the stored thumb. publish checks this value with
        // isFingerUrl to decide whether it still needs uploading.
        avatarUrl = audioInfo.getThumb();
        Glide.with(this).load(BaseUtils.transformImageUrl(avatarUrl, 88.67f, 88.67f))
                .placeholder(R.drawable.broadcast_icon_add_voice)
                .bitmapTransform(new CircleCropTransformation(this))
                .into(ivPicture);
        tvAlbumName.setText(audioInfo.getAlbumName());
    }

    @Override
    protected void onDestroy() {
        if(localBroadcastManager!=null && broadcastReceiver!=null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("确定退出？");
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
                AudioPublishActivity.super.onBackPressed();
            }
        }, getResources().getColor(R.color.red));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rlAlbumChoose) {
            llAlbumsLayout.setVisibility(View.VISIBLE);
        }else if(id == R.id.btnAudioPublish) {
            publish();
        }else if(id == R.id.ivPicture) {
            // Request code 101 is matched in onActivityResult, which reads the picked image path.
            BaseUtils.selectSingleImageAndCrop(this, 1, 1, 101);
        }else if(id == R.id.layoutTypeBlank) {
            llAlbumsLayout.setVisibility(View.GONE);
        }else if(id == R.id.llAlbumCreate) {
            Intent it = AlbumCreateActivity.newIntent(this);
            // Request code 102 is matched in onActivityResult, which adds the created album to the
            // list.
            startActivityForResult(it, 102);
        }else if(id == R.id.rlRoot) {
            BaseUtils.hideKeyBoard(this);
        }else {
            super.onClick(v);
        }
    }

    /**
     * Checks run in order and stop at the first failure: the title, then (type 0 only) an album
     * with a non-zero id, then a cover. Example: a freshly picked local path fails isFingerUrl, so
     * uploadAvatar runs. Its onSuccess sets avatarUrl to the remote URL and calls publish again,
     * and this second pass reaches addAudioToDb or editAudio.
     */
    private void publish() {
        if(TextUtils.isEmpty(etTitle.getText())) {
            BaseUtils.showToast(this, "请输入标题");
        }else if(type == 0 && (selectedAlbum == null || selectedAlbum.getId() == 0)) {
            BaseUtils.showToast(this, "请选择专辑");
        }else if(TextUtils.isEmpty(avatarUrl)) {
            BaseUtils.showToast(this, "请选择图片");
        }else if(!BaseUtils.isFingerUrl(avatarUrl)){
            uploadAvatar(avatarUrl);
        }else {
            if(type == 0) {
                addAudioToDb();
            }else if(type == 1){
                if(audioInfo!=null) {
                    if(selectedAlbum != null) {
                        audioInfo.setAlbumId(selectedAlbum.getId());
                        audioInfo.setAlbumName(selectedAlbum.getTitle());
                    }
                    audioInfo.setName(etTitle.getText().toString());
                    audioInfo.setThumb(avatarUrl);
                    editAudio(audioInfo);
                }
            }
        }
    }

    /**
     * Builds the record from the form and the newIntent extras. publish has already ensured that
     * selectedAlbum is non-null for type 0. The local audioInfo shadows the field, so the field
     * stays untouched. After saving, this screen finishes and MyVoiceActivity opens on page index
     * 1.
     */
    private void addAudioToDb() {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setAlbumId(selectedAlbum.getId());
        audioInfo.setAlbumName(selectedAlbum.getTitle());
        audioInfo.setName(etTitle.getText().toString());
        audioInfo.setSize(fileLength);
        audioInfo.setDur(audioDuration);
        // The update time is the current wall-clock time in milliseconds.
        audioInfo.setUpdateTime(System.currentTimeMillis());
        audioInfo.setThumb(avatarUrl);
        audioInfo.setUrl(localAudioUrl);
        AudioInfoHandler.addAudioInfo(audioInfo);
        Intent it = MyVoiceActivity.newIntent(this, 1);
        startActivity(it);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            if(requestCode == 101) {
                avatarUrl = data.getStringExtra("extra_single_image_path");
                Glide.with(this).load(new File(avatarUrl)).bitmapTransform(new CircleCropTransformation(this))
                        .into(ivPicture);
            }else if(requestCode == 102) {
                Album album = MyGsonUtils.gson.fromJson(data.getStringExtra("create_album"), Album.class);
                fragmentAlbumList.addAlbum(album);
            }
        }
    }

    private void initView() {
        // The album list fragment is declared in the layout and configured with a from value of 2.
        // It lives inside llAlbumsLayout, which rlAlbumChoose shows and layoutTypeBlank hides.
        fragmentAlbumList = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragmentAlbumList.setFrom(2);

        llAlbumsLayout = findViewById(R.id.llAlbumsLayout);
        layoutTypeBlank = findViewById(R.id.layoutTypeBlank);
        layoutTypeBlank.setOnClickListener(this);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        ivPicture.setOnClickListener(this);

        etTitle = (EditText) findViewById(R.id.etTitle);

        tvAlbumName = (TextView) findViewById(R.id.tvAlbumName);
        rlAlbumChoose = findViewById(R.id.rlAlbumChoose);
        rlAlbumChoose.setOnClickListener(this);
        btnAudioPublish = (Button) findViewById(R.id.btnAudioPublish);
        btnAudioPublish.setOnClickListener(this);

        llAlbumCreate = findViewById(R.id.llAlbumCreate);
        llAlbumCreate.setOnClickListener(this);

        // Tapping the background hides the soft keyboard.
        findViewById(R.id.rlRoot).setOnClickListener(this);

    }
    /**
     * Shows progress and uploads the file to OSS under a key from BaseUtils.generateUniqueKey,
     * built from the company interest id. cancelTaskOnDestroy ties the task to this screen's
     * lifetime. On failure only the progress is dismissed and avatarUrl stays local, so pressing
     * publish again retries the upload.
     */
    private void uploadAvatar(final String path) {
        showProgress();
        OSSAsyncTask task = OSSManager.uploadFile(1L, 2, path, BaseUtils.generateUniqueKey(BaseUtils.getCompanyInterestId(this)),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String resourceKey, String resourceUrl) {
                        dismissProgress();
                        avatarUrl = resourceUrl;
                        // Calling publish again re-runs every check with the remote URL, which now
                        // passes the isFingerUrl branch.
                        publish();
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        dismissProgress();
                    }
                });
        cancelTaskOnDestroy(task);
    }
}
