/*
 * Renders a voice message row of a live feed and plays its audio on tap. show() parses the item's
 * JSON content, sizes the voice bubble by the clip's duration and labels it. The tap handler then
 * reads that parsed content to load the clip into the MediaPlayer the constructor received, so
 * show() must run before the first tap. A long press opens the inherited menu.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

import java.io.IOException;

public class LiveItemVoiceHolder extends LiveItemHeaderHolder {
    private LinearLayout voiceLl;
    private TextView tvVoiceLength;
    private View llVoice;
    private ImageView ivVoiceIcon;
    /**
     * Player handed in by the constructor's caller; this holder resets, loads and stops it but
     * never releases it.
     */
    private MediaPlayer mediaPlayer;

    private Context context;
    private LiveItem liveItem;
    /**
     * Parsed form of liveItem's JSON content, filled by show() and read by the tap handler for the
     * audio source.
     */
    private LiveItemContent content;
    private LiveItemListAdapter adapter;

    public LiveItemVoiceHolder(final LiveItemListAdapter adapter, SuperActivity context, View view, MediaPlayer mediaPlayer) {
        super(context, view);
        this.context = context;
        this.adapter = adapter;

        llVoice = view.findViewById(R.id.llVoice);
        ivVoiceIcon = (ImageView) view.findViewById(com.zenvolio.app3045.R.id.ivVoiceIcon);
        tvVoiceLength = (TextView) view.findViewById(com.zenvolio.app3045.R.id.tvVoiceLength);
        voiceLl = (LinearLayout) view.findViewById(com.zenvolio.app3045.R.id.voiceLl);
        this.mediaPlayer = mediaPlayer;
        llVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivVoiceIcon.setImageResource(com.zenvolio.app3045.R.drawable.editor_icon_voice);
                // Registers this row's icon with the adapter before the player's state is changed.
                adapter.setMediaPlayerListener(ivVoiceIcon);
                try {
                    // A tap while playing only stops. The next tap finds the player stopped and
                    // goes through reset(), which MediaPlayer requires before setDataSource() may
                    // be called again.
                    if (LiveItemVoiceHolder.this.mediaPlayer.isPlaying()) {
                        LiveItemVoiceHolder.this.mediaPlayer.stop();

                    } else {
                        LiveItemVoiceHolder.this.mediaPlayer.reset();
                        LiveItemVoiceHolder.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        LiveItemVoiceHolder.this.mediaPlayer.setDataSource(content.getAudio());
                        // prepareAsync() readies the audio source without blocking the UI thread;
                        // the adapter's listener starts playback once it is ready.
                        LiveItemVoiceHolder.this.mediaPlayer.prepareAsync();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        llVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showMenu();
                return true;
            }
        });
    }

    public void show(LiveItem liveItem) {
        if (liveItem != null) {
            this.liveItem = liveItem;
            showHeader(liveItem);
            content = MyGsonUtils.fromJson(liveItem.getContent(), LiveItemContent.class);
            // Clips of 60 seconds or more get the widest bubble, half the screen width.
            if (content.getDuration() >= 60) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) voiceLl.getLayoutParams();
                layoutParams.width = (int) (DeviceUtils.getScreenWidth() * 0.5);
                voiceLl.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) voiceLl.getLayoutParams();
                // Shorter clips scale linearly, and dividing by 60.0f keeps the fraction. On a
                // 1080 px screen a 30 s clip gives 1080*0.5*0.5 = 270 px, while a 5 s clip gives
                // 45 px and is raised to the 60 dp floor below.
                layoutParams.width = (int) (DeviceUtils.getScreenWidth() * 0.5 * (content.getDuration() / 60.0f));
                if (layoutParams.width < DeviceUtils.dip2px(60)) {
                    layoutParams.width = DeviceUtils.dip2px(60);
                }

                voiceLl.setLayoutParams(layoutParams);
            }
            // A 30 s clip is labelled as 30 followed by a double-quote mark.
            tvVoiceLength.setText(content.getDuration() + "\"");
        }
    }

}
