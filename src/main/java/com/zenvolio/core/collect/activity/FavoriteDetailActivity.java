/*
 * Shows one saved favorite, which arrives as JSON in the launching intent. onCreate fills the
 * header with creator name, avatar and save time, then posts a message whose handler adds a single
 * content view chosen by the favorite's type: linked text, a sized image, a voice clip with a play
 * toggle, or a video thumbnail. Voice playback goes through playAudio, which plays a local copy
 * or, if there is none, downloads the file and then calls playAudio again with the downloaded
 * path. The one mediaPlayer field is shared by the click toggle, playAudio and onDestroy.
 */
package com.zenvolio.core.collect.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.collect.bean.CollectBean;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.uploaddownload.FileDownloader;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.emojilibrary.view.EmojiconTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class FavoriteDetailActivity extends AppBarActivity {
    private CollectBean collectBean;
    private LinearLayout collectContentView;
    private MediaPlayer mediaPlayer;
    private VoiceImageView voiceIv;
    /**
     * Reads collectBean, so it must only run after onCreate has parsed it; the message's what
     * value is ignored, and types other than 1 to 4 add nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (collectBean.getType()) {
                case 1:
                    TextView contentTv = new EmojiconTextView(getApplicationContext());
                    // getDimensionPixelSize already returns pixels, so the unit is set to PX to
                    // keep the size from being scaled a second time.
                    contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
                    contentTv.setTextColor(getResources().getColor(R.color.black));
                    Spanned text = SpanUtils.getChatSpanned(collectBean.getText(), R.color.blue_link_color);
                    // Needed so that links inside the spanned text respond to taps.
                    contentTv.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                    contentTv.setText(text);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    collectContentView.addView(contentTv, textParams);
                    break;
                case 2:
                    ImageView contentImg = new ImageView(getApplicationContext());
                    // Gives the fitted width and height, or -1 and -2 (MATCH_PARENT and
                    // WRAP_CONTENT) when no size can be read from the URL.
                    int[] sizes = getWh(collectBean.getImageUrl());
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(sizes[0], sizes[1]);
                    contentImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    collectContentView.addView(contentImg, imgParams);
                    contentImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the image viewer with this single image, starting at index 0.
                            BaseUtils.viewMultiImage(FavoriteDetailActivity.this, null, new String[]{collectBean.getImageUrl()}, 0, false);
                        }
                    });
                    break;
                case 3:
                    LinearLayout.LayoutParams voiceLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View voiceV = layoutInflater.inflate(R.layout.layout_collect_voice, null);
                    TextView voiceLengthTv = (TextView) voiceV.findViewById(R.id.tvVoiceLength);
                    voiceIv = (VoiceImageView) voiceV.findViewById(R.id.voice_ivImg);
                    voiceIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts as a toggle: while a clip is playing, a tap stops both the
                            // player and the animation; otherwise it starts playback, which may
                            // first download the file.
                            if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                                voiceIv.stop();
                            }else{
                                playAudio(collectBean.getVoiceUrl());
                            }
                        }
                    });

                    int len = collectBean.getVoiceLength();
                    // Treats the length as seconds: 7 becomes "00:07" and 42 becomes "00:42".
                    if(len>=10){
                        voiceLengthTv.setText("00:" + len);
                    }else{
                        voiceLengthTv.setText("00:0" + len);
                    }
                    collectContentView.addView(voiceV, voiceLayoutParams);
                    break;
                case 4:
                    // The thumbnail box is a fixed 103 by 58 dp, converted to pixels.
                    int itemWidth = DeviceUtils.dip2px(103);
                    int itemHeight = DeviceUtils.dip2px(58);
                    LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                    View videoView = layoutInflater.inflate(R.layout.layout_collect_video, null);
                    ImageView videoIv = (ImageView) videoView.findViewById(R.id.video_iv);
                    Glide.with(FavoriteDetailActivity.this)
                            .load(collectBean.getVideoImageUrl())
                            .placeholder(R.drawable.placeholder_video)
                            .centerCrop()
                            .into(videoIv);
                    collectContentView.addView(videoView, videoParams);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_detail);
        setAppBarTitle("详情");
        String json = getIntent().getStringExtra("collect_bean");
        // The favorite is serialized as JSON under the extra "collect_bean".
        collectBean = MyGsonUtils.gson.fromJson(json, CollectBean.class);
        collectContentView = (LinearLayout) findViewById(R.id.collect_content_v);
        ImageView avatarIv = (ImageView) findViewById(R.id.collect_avatar);
        TextView timeTv = (TextView) findViewById(R.id.collect_time);
        TextView nameTv = (TextView) findViewById(R.id.collect_name);
        nameTv.setText(collectBean.getCreatorName());
        timeTv.setText("收藏于"+CommonDateUtils.getMsgBirdTime(collectBean.getCollectTime()));
        Glide.with(this)
                .load(collectBean.getCreatorHeadImg())
                .placeholder(R.drawable.placeholder_avatar144)
                .bitmapTransform(new CircleCropTransformation(this))
                .into(avatarIv);
        // Building the content view is deferred to the handler, which runs after onCreate returns.
        handler.sendEmptyMessage(0);
    }

    // The image size is read from the URL's last suffix, e.g. ".640x480"
    private int[] getWh(String url) {
        int wh[] = new int[2];
        int imgWidth = 0;
        int imgHeight = 0;
        String imgUrlSplit[] = url.split("\\.");
        try{
            if(imgUrlSplit.length>1){
                // For a URL ending in ".jpg.640x480", the last dot segment "640x480" splits into
                // 640 and 480, which go to scaleWh; a last segment without an "x", such as "jpg",
                // falls back to -1 and -2.
                String imgSizeArray[] =imgUrlSplit[imgUrlSplit.length-1].split("x");
                if(imgSizeArray.length>1){
                    imgWidth =Integer.parseInt(imgSizeArray[0]);
                    imgHeight = Integer.parseInt(imgSizeArray[1]);
                    return scaleWh(imgWidth, imgHeight);
                }else{
                    wh[0] = -1;
                    wh[1] = -2;
                    return wh;
                }
            }else{
                wh[0] = -1;
                wh[1] = -2;
                return wh;
            }
        }catch(Exception e){
            wh[0] = -1;
            wh[1] = -2;
            return wh;
        }

    }

    private int[] scaleWh(int w, int h){
        // Width is the screen width minus 13.33 dp on each side, and height keeps the aspect
        // ratio: with maxImgW 1000 and a 640x480 image, 1000*480/640 = 750. Multiplying before
        // dividing keeps integer precision.
        int maxImgW = getResources().getDisplayMetrics().widthPixels - DeviceUtils.dip2px(13.33f) * 2;
        int scaleH = maxImgW * h / w;
        int size[] = {maxImgW, scaleH};
        return size;
    }

    private void downloadAudio(String voiceUrl) {
        // The file name is the voice directory followed by the current time.
        cancelTaskOnDestroy(FileDownloader.downloadFile(voiceUrl, FileSaveDir.VOICE+CommonDateUtils.getCurrentTime(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File>responseInfo) {
                // Both 200 and 206 (partial content) count as a usable download.
                if (responseInfo.statusCode == HttpURLConnection.HTTP_OK||responseInfo.statusCode== HttpURLConnection.HTTP_PARTIAL) {
                    String localAddress = responseInfo.result.getPath();
                    // Records the server-URL-to-local-path link and points the bean at the local
                    // file, so the next tap plays from disk.
                    CommonHandler.setupServerUrlLocalPathRelationship(voiceUrl, localAddress);
                    collectBean.setVoiceUrl(localAddress);
                    playAudio(localAddress);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed download only shows a toast; nothing is retried.
                BaseUtils.showToast(getApplicationContext(), "网络异常，请检查网络");
            }
        }));
    }

    /**
     * This plays only a file that already exists locally, otherwise it downloads first. Each play
     * creates a new MediaPlayer and releases the old one before replacing the field.
     */
    private void playAudio(String voiceUrl) {
        String localPath = CommonHandler.getLocalPathByServerUrl(voiceUrl);
        if(localPath!=null&&new File(localPath).exists()){
            // Releases the previous player before the field is replaced, so only one player is
            // held at a time.
            if(mediaPlayer!=null){
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(new File(localPath).getAbsolutePath());
                // prepare loads the file synchronously. If setDataSource or prepare throws, the
                // exception is only printed, the animation never starts, and the new unprepared
                // player stays in the field.
                mediaPlayer.prepare();
                mediaPlayer.start();
                voiceIv.play();
                // Resets the voice animation when the clip finishes on its own.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        voiceIv.stop();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else{
            downloadAudio(voiceUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources; setting the field to null keeps it from being used
        // after release.
        if(mediaPlayer!=null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
