/*
 * Binds a question-and-reply post: the sender's question as styled text, and a reply with optional
 * text and an optional audio clip. show parses the JSON content and shows or hides the answer and
 * voice views depending on which reply fields are present. Audio plays on the MediaPlayer handed
 * in by the adapter, and before each play the adapter is told which icon belongs to the clip.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveComment;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

import java.io.IOException;

public class LiveItemQuestionHolder extends LiveItemHeaderHolder{


    private Context context;
    private TextView tvQuestion;
    private TextView tvAtAdvise;
    private TextView tvAnswer;
    private MediaPlayer mediaPlayer;
    private ImageView ivVoiceIcon;
    private TextView tvVoiceLength;
    private LinearLayout voiceLl;
    private View llVoice;
    private LiveItemListAdapter adapter;
    private LiveItem liveItem;
    private LiveItemContent content;


    /**
     * Every child view is looked up once here because the holder is reused across items; llVoice
     * comes from the core library's R class rather than the app's.
     */
    public LiveItemQuestionHolder(LiveItemListAdapter adapter,SuperActivity context, View itemView,MediaPlayer mediaPlayer) {
        super(context,itemView);
        this.context = context;
        this.adapter = adapter;
        this.mediaPlayer = mediaPlayer;
        tvQuestion = (TextView) itemView.findViewById(R.id.tvQuestion);
        tvAtAdvise = (TextView) itemView.findViewById(R.id.tvAtAdvise);
        tvAnswer = (TextView) itemView.findViewById(R.id.tvAnswer);
        llVoice = itemView.findViewById(com.zenvolio.core.R.id.llVoice);
        ivVoiceIcon = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        voiceLl = (LinearLayout) itemView.findViewById(R.id.voiceLl);
    }

    public void show(LiveItem liveItem){
        if (liveItem == null) {
            return;
        }
        this.liveItem = liveItem;
        showHeader(liveItem);
        content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
        LiveComment question = content.getSender();
        final LiveComment advise = content.getReply();
        if (question != null) {
            // The sender's name is drawn in grey as an "@name:" prefix, followed by the question
            // text parsed as HTML.
            tvQuestion.setText(Html.fromHtml("<font color='#b3b3b3'>@"
                    + question.getName() + ":</font>" + question.getText()));
        }
        // When there is no reply, the answer and voice views are hidden.
        if (advise != null) {
            // tvAtAdvise is hidden whenever a reply exists; without a reply it is left as it was.
            tvAtAdvise.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(advise.getText())) {
                // 顾问文本不为空，显示
                tvAnswer.setVisibility(View.VISIBLE);
                tvAnswer.setText(advise.getText());
            } else {
                tvAnswer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(advise.getAudio())) {
                // 回复音频不为空，显示并设置点击事件
                tvVoiceLength.setText(content.getReply().getDuration() +"\"");
                llVoice.setVisibility(View.VISIBLE);
                // 设置长按事件
                llVoice.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMenu();
                        return true;
                    }
                });

                // 设置语音时长对应的布局长度
                if (content.getDuration() >= 60) {
                    // The bubble width follows the content's duration. At 60 or more it is half
                    // the screen; below that it is half the screen times duration/60, with a floor
                    // of 60 dp. On a 1080 px screen a 30 second clip gives 540 × 0.5 = 270 px,
                    // unless 60 dp is wider.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voiceLl
                            .getLayoutParams();
                    params.width = (int) (0.5 * DeviceUtils.getScreenWidth());
                    voiceLl.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) voiceLl
                            .getLayoutParams();
                    params.width = (int) (DeviceUtils.getScreenWidth() * 0.5
                            * (content.getDuration() / 60.0F));
                    if (params.width < DeviceUtils.dip2px(60)) {
                        params.width = DeviceUtils.dip2px(60);
                    }
                    voiceLl.setLayoutParams(params);
                }
                llVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon is reset to its still image first, and the adapter is handed
                        // this icon so its player callbacks update the right row.
                        ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                        adapter.setMediaPlayerListener(ivVoiceIcon);
                        try {
                            // A tap during playback only stops the player. Otherwise reset returns
                            // the player to its idle state, which setDataSource needs before a new
                            // source can be set.
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.stop();
                            } else {
                                mediaPlayer.reset();
                                mediaPlayer
                                        .setAudioStreamType(AudioManager.STREAM_MUSIC);
                                mediaPlayer.setDataSource(advise.getAudio());
                                // The source loads in the background and playback starts once
                                // it is prepared, in the adapter's listener.
                                mediaPlayer.prepareAsync();
                            }

                        } catch (IOException e) {
                            // An IOException from setting the source is printed, and the tap then
                            // does nothing more.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                llVoice.setVisibility(View.GONE);
            }
        } else {
            tvAnswer.setVisibility(View.GONE);
            llVoice.setVisibility(View.GONE);
        }
    }
}
