/*
 * Binds one voice entry in the trip editing list: it parses the entry's JSON content for a
 * duration and an audio URL, shows the duration, and plays or stops that URL through a MediaPlayer
 * when the voice area is tapped. The player is created once per holder and reused, while every
 * showView call re-registers its listeners and click handler so they capture the item just bound.
 * Playback goes reset, setDataSource, prepareAsync; onPrepared starts audio and loads the dynamic
 * icon through Glide, and onCompletion restores the static icon. Expanding or collapsing goes
 * through the activity's adapter, which is told a position and then refreshes the list.
 */
package com.zenvolio.app.module.trip.holder;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app3045.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TripVoiceHolder extends TripTypeHolder {

    /**
     * Saved on each bind, together with position, because onClick runs later and needs the adapter
     * and this row's index.
     */
    private LocationTripEditActivity activity;

    private View llContentVoice;

    /**
     * Created lazily on the first bind and kept across rebinds, so the player belongs to the
     * holder, not to any one item.
     */
    private MediaPlayer mediaPlayer;

    private TextView tvVoiceLength;

    private ImageView ivVoiceIcon;

    private int position;

    public TripVoiceHolder(View itemView) {
        super(itemView);
        tvType.setText("语音类型");

        llContentVoice = itemView.findViewById(R.id.llContentVoice);
        tvVoiceLength = (TextView) itemView.findViewById(R.id.tvVoiceLength);
        ivVoiceIcon  = (ImageView) itemView.findViewById(R.id.ivVoiceIcon);
    }

    /**
     * isShowContent is read here but never set, so it must already hold this row's expanded state
     * when showView is called.
     */
    public void showView(final LocationTripEditActivity activity, TripSiteContent item, int position) {
        this.activity = activity;
        this.position = position;

        // Stays 0 when the content is not valid JSON, so both labels still render with a duration
        // of 0.
        int duration = 0;
        if (isShowContent) {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_pressed);
            llContentVoice.setVisibility(View.VISIBLE);
        } else {
            ivShow.setImageResource(R.drawable.editor_icon_unfold_normal);
            llContentVoice.setVisibility(View.GONE);
        }
        try {
            JSONObject jsonObject = new JSONObject(item.getContent());
            // optInt and optString fall back to defaults instead of throwing when a key is
            // missing.
            duration = jsonObject.optInt("duration");
            final String audioUrl = jsonObject.optString("audioUrl");
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // A listener set on a MediaPlayer replaces the previous one, so rebinding does not
            // stack listeners.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    Glide.with(activity).load(R.drawable.editor_icon_voice_dynamic).into(ivVoiceIcon);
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
                    mediaPlayer.stop();
                }
            });
            // The handler captures this bind's audioUrl; on a JSONException none of the listeners
            // are replaced, and the view keeps whatever handler it already had.
            llContentVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static icon is set in both branches; only onPrepared switches to the
                    // dynamic one.
                    ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                    try {
                        // A tap while playing only stops; any other state goes through reset,
                        // which returns the player to Idle, the only state in which setDataSource
                        // is accepted.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        } else {
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioUrl);
                            // Asynchronous prepare; playback starts in onPrepared once buffering
                            // is ready.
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
        // Duration is in whole seconds, e.g. 12 renders as `语音时长 12"` and `(12秒)`.
        tvVoiceLength.setText("语音时长 " + duration + "\"");
        tvContentCount.setText("(" + duration + "秒)");
    }

    /**
     * After the superclass handling, a tap on ivShow toggles expansion: an expanded row sends -1,
     * a collapsed row sends its own position, and notifyDataSetChanged rebinds the visible rows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivShow) {
            if (isShowContent) {
                activity.getAdapter().setShowContentPosition(-1);
            } else {
                activity.getAdapter().setShowContentPosition(position);
            }
            activity.getAdapter().notifyDataSetChanged();
        }
    }
}
