/*
 * Read-only preview of a voice entry: it parses the item's JSON content for a duration and an
 * audio URL, shows the duration, and toggles playback when the row is tapped. It follows the same
 * flow as the editing holder: one lazily created MediaPlayer per holder, listeners re-registered
 * on each bind, reset then setDataSource then prepareAsync, with onPrepared starting audio and
 * showing the dynamic icon. There is no expand state and no count label, and the whole row is the
 * tap target.
 */
package com.zenvolio.app.module.trip.holder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app3045.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVoicePreviewHolder extends RecyclerView.ViewHolder {

    /**
     * Created on the first showView and reused for every item this holder later binds.
     */
    private MediaPlayer mediaPlayer;

    private TextView tvVoiceLength;

    private ImageView ivVoiceIcon;

    public TripVoicePreviewHolder(View itemView) {
        super(itemView);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        ivVoiceIcon  = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);
    }

    /**
     * On a JSONException the listeners are left as they were and only the length label is updated,
     * showing 0.
     */
    public void showView(TripSiteContent item) {
        int duration = 0;
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            duration = jsonObject.optInt("duration");
            final String audioUrl = jsonObject.optString("audioUrl");
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    // The Glide request uses itemView's context because this holder keeps no
                    // activity reference.
                    Glide.with(itemView.getContext()).load(R.drawable.editor_icon_voice_dynamic).into(ivVoiceIcon);
                }
            });
            // A failed asynchronous prepare is handled here, so it does not reach onCompletion,
            // whose stop() would throw in the error state.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.reset();
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    // The player stays stopped afterwards; the next tap takes the reset branch and
                    // prepares the URL again.
                    mediaPlayer.stop();
                }
            });
            // Replaced on every bind, so a recycled row plays the audio of the item now bound to
            // it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    try {
                        // Any non-playing state, including stopped or reset after an error, goes
                        // through reset so setDataSource is legal.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioUrl);
                            // Prepares off the UI thread; playback starts in onPrepared.
                            mediaPlayer.prepareAsync();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // e.g. a duration of 8 renders as `语音时长 8"`.
        tvVoiceLength.setText("语音时长 " + duration + "\"");
    }
}
