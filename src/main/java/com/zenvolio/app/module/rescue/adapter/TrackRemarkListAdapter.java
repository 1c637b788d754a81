/*
 * Renders a list of MediaContent remarks. Each remark's JSON detail string is parsed per row to
 * show optional text and at most one attachment: a photo grid, a video thumbnail that opens a
 * player, or a voice clip. All voice rows share a single MediaPlayer, created on the first voice
 * click and tracked along with the VoiceImageView whose animation is running. releaseMediaPlayer
 * frees that player. showImages lays photos out three per row and opens a viewer at the tapped
 * index.
 */
package com.zenvolio.app.module.rescue.adapter;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3045.R;
import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.VoiceImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackRemarkListAdapter extends BaseAdapter {
    private Activity context;
    private List<MediaContent> list;

    /**
     * Null until the first voice click, and null again after releaseMediaPlayer. The next click
     * then builds a new one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The animated icon of the row started most recently, so a later click can stop that animation
     * before starting another.
     */
    private VoiceImageView playingVoiceView;

    /**
     * reset and then release free the player. Clearing the field makes the next voice click create
     * a new player instead of touching a released one.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public TrackRemarkListAdapter(Activity context, List<MediaContent> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public MediaContent getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not identify remarks.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_track_remark_list, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MediaContent item = getItem(position);
        // A JSONException from parsing skips the rest of the bind. The row is still returned with
        // whatever state it had when the parse failed.
        try {
            final JSONObject jsonObject = new JSONObject(item.getDataDetail());
            String text = jsonObject.optString("text");
            // Every part is cleared or hidden first, because a recycled row may have shown a
            // remark of another type. The switch then reveals only what this item uses.
            holder.tvText.setText("");
            holder.tvText.setVisibility(View.GONE);
            holder.llVoice.setVisibility(View.GONE);
            // Dropping the photo rows from an earlier bind lets showImages start from an empty
            // container.
            holder.llPhotos.removeAllViews();
            holder.llPhotos.setVisibility(View.GONE);
            holder.rlVideo.setVisibility(View.GONE);
            // Data types other than 2, 3 and 4 add no attachment, leaving only the optional text
            // and the time.
            switch (item.getDataType()) {
                case 2://图片
                    holder.llPhotos.setVisibility(View.GONE);
                    JSONArray array = jsonObject.optJSONArray("images");
                    // A missing or empty images array leaves the photo area hidden.
                    if (array != null && array.length() > 0) {
                        holder.llPhotos.setVisibility(View.VISIBLE);
                        showImages(array, holder.llPhotos);
                    }
                    break;
                case 3://视频
                    holder.rlVideo.setVisibility(View.VISIBLE);
                    final String videoImage = jsonObject.optString("videoImage");
                    final String videoUrl = jsonObject.optString("videoUrl");
                    final int duration = jsonObject.optInt("duration");
                    // The thumbnail is requested at 300 by 150 dp, converted to pixels, and
                    // center-cropped.
                    Glide.with(context).load(BaseUtils.transformImageUrl(videoImage, DeviceUtils.dip2px(300), DeviceUtils.dip2px(150))).placeholder(R.color.default_img).centerCrop().into(holder.ivPicture);
                    // The listener captures this remark's video URL, cover image and duration in
                    // final locals, so a recycled row opens the current remark's video.
                    holder.rlVideo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseUtils.toPlayVideo(context, videoUrl, videoImage, duration, false);
                        }
                    });
                    break;
                case 4://语音
                    holder.llVoice.setVisibility(View.VISIBLE);
                    final String audioUrl = jsonObject.optString("audioUrl");
                    int duration1 = jsonObject.optInt("duration");
                    // The duration is shown with a double-quote mark after it, so 12 becomes 12".
                    holder.tvVoiceLength.setText(duration1 + "\"");
                    final Holder finalHolder = holder;
                    holder.llVoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                            }
                            try {
                                // A click stops whichever row is playing, since the player is
                                // shared; a click on another row then starts that row's clip.
                                boolean stopOnly = mediaPlayer.isPlaying() && playingVoiceView == finalHolder.voiceImageView;
                                // Example: row A is playing and A is tapped, so stopOnly is true;
                                // A's icon and the player stop, and nothing restarts. If B is
                                // tapped instead, A stops and B's clip is loaded and started.
                                if (playingVoiceView != null) {
                                    playingVoiceView.stop();
                                }
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                }
                                if (!stopOnly) {
                                    playingVoiceView = finalHolder.voiceImageView;
                                    finalHolder.voiceImageView.play();
                                    // reset puts the player back in its idle state, which
                                    // setDataSource requires when an earlier clip was loaded or
                                    // stopped.
                                    mediaPlayer.reset();
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer.setDataSource(audioUrl);
                                    // prepareAsync loads the remote audio off the UI thread;
                                    // playback starts once it is prepared.
                                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                        }
                                    });
                                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            // Returning true marks the error as handled, so
                                            // MediaPlayer does not go on to call the completion
                                            // listener.
                                            finalHolder.voiceImageView.stop();
                                            return true;
                                        }
                                    });
                                    mediaPlayer.prepareAsync();
                                }
                            } catch (IOException e) {
                                // An IOException from setDataSource stops this row's icon
                                // animation, and no playback starts.
                                finalHolder.voiceImageView.stop();
                                e.printStackTrace();
                            }

                            // Replaced on every click, so when a clip finishes it stops the icon
                            // of the row clicked most recently.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mediaPlayer.stop();
                                    finalHolder.voiceImageView.stop();
                                }
                            });
                        }
                    });
                    break;
            }
            // The location line is hidden for every remark.
            holder.tvLocation.setVisibility(View.GONE);

            // The creation time is formatted with the shared year-month-day hour-minute formatter.
            holder.tvTime.setText(CommonDateUtils.YMD_HM_FORMAT.format(item.getCreateTime()));

            // Text shows for any data type when it is present. Empty text keeps the view hidden,
            // as set above.
            if (!TextUtils.isEmpty(text)) {
                holder.tvText.setVisibility(View.VISIBLE);
                holder.tvText.setText("" + text);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Adds one item_track_image_layout row to llPhotos for every three URLs and fills its slots by
     * index mod 3. Example with 5 images: i=0 starts row one in slot 1, i=1 goes to slot 2, i=2 to
     * slot 3, i=3 starts row two with a 10 dp top margin, and i=4 fills slot 2, leaving slot 3 of
     * that row empty.
     */
    private void showImages(JSONArray array, LinearLayout llPhotos) {
        // The loop adds every URL before any tap can happen, so each click handler opens the
        // viewer with the full list.
        final List<String> imageList = new ArrayList<>();
        View v = null;
        for (int i = 0; i < array.length(); i++) {
            // Copied into a final local so each click handler opens the viewer at its own image's
            // index.
            final int position = i;
            imageList.add(array.optString(i));
            // 3张换一页
            if (i % 3 == 0) {
                // Inflated without a parent, the row receives default LinearLayout params from
                // addView. That is why the cast below holds and the margin can be set.
                v = context.getLayoutInflater().inflate(R.layout.item_track_image_layout, null);
                llPhotos.addView(v);
                // Only rows after the first get a 10 dp gap above them.
                if (i > 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                    lp.topMargin = DeviceUtils.dip2px(10);
                }
            }
            // The three slots are looked up in the row most recently added, which the i % 3 == 0
            // step creates before any slot is used.
            ImageView iv = (ImageView) v.findViewById(R.id.ivImage);
            ImageView iv2 = (ImageView) v.findViewById(R.id.ivImage2);
            ImageView iv3 = (ImageView) v.findViewById(R.id.ivImage3);
            if (i % 3 == 0) {
                Glide.with(context).load(BaseUtils.transformImageUrl(array.optString(i), 100, 100)).placeholder(R.color.default_img).centerCrop().into(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.viewMultiImage(context, imageList, imageList, position, false);
                    }
                });
            }
            if (i % 3 == 1) {
                Glide.with(context).load(BaseUtils.transformImageUrl(array.optString(i), 100, 100)).placeholder(R.color.default_img).centerCrop().into(iv2);
                iv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.viewMultiImage(context, imageList, imageList, position, false);
                    }
                });
            }

            if (i % 3 == 2) {
                Glide.with(context).load(BaseUtils.transformImageUrl(array.optString(i), 100, 100)).placeholder(R.color.default_img).centerCrop().into(iv3);
                iv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.viewMultiImage(context, imageList, imageList, position, false);
                    }
                });
            }
        }
    }

    /**
     * Caches the row's views. llVoice is looked up with an id from the core module's R class,
     * while the others use the app's R.
     */
    class Holder {
        TextView tvLocation, tvTime, tvText, tvVoiceLength;
        LinearLayout llVoice, llPhotos;
        RelativeLayout rlVideo;
        ImageView ivPicture;
        VoiceImageView voiceImageView;

        public Holder(View view) {
            this.tvLocation = (TextView) view.findViewById(R.id.tvLocation);
            this.tvTime = (TextView) view.findViewById(R.id.tvTime);
            this.tvText = (TextView) view.findViewById(R.id.tvText);
            this.llVoice = (LinearLayout) view.findViewById(com.zenvolio.core.R.id.llVoice);
            this.tvVoiceLength = (TextView) view.findViewById(R.id.tvVoiceLength);
            this.rlVideo = (RelativeLayout) view.findViewById(R.id.rlVideo);
            this.ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
            this.llPhotos = (LinearLayout) view.findViewById(R.id.llPhotos);
            this.voiceImageView = (VoiceImageView) view.findViewById(R.id.voiceImageView);
            view.setTag(this);
        }
    }
}
