/*
 * Plays a list of audio items through a separate MusicService and shows the current item's
 * details, with the two sides talking only by local broadcasts. onCreate starts the service and
 * registers a receiver. It then takes the list and start position either from AudioUtils or from
 * intent JSON, depending on the "from" extra, and hands the list to the service after a short
 * delay. loadData fetches one item's details and swaps them into the list, and showView fills the
 * screen from the result. Button taps send numeric control codes to the service, while the
 * receiver updates the seek bar, times and current index from the service's broadcasts.
 */
package com.zenvolio.core.audio.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.audio.activity.AudioDocumentActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.bean.response.AudioDetailResponse;
import com.zenvolio.core.audio.fragment.AudioPlayerListFragment;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 语音模块，音频播放器
 *
 */

public class AudioPlayerActivity extends SuperActivity {

    private ImageView ivAudioPicture;
    private ImageView ivDocument;
    private ImageView ivPlay;
    private TextView tvTitle;
    private TextView tvAnchor;

    /**
     * Together with audioType, identifies the item that loadData asks the server for; both are
     * refreshed whenever currentAudioPosition changes.
     */
    private long audioId;
    private int audioType;
    /**
     * Shared with the list fragment in onCreate, and with AudioUtils when "from" is 1 or 3, so
     * in-place edits by replaceAudioInfo are visible to both.
     */
    private List<AudioInfo> audioInfoList = new ArrayList<>();
    private TextView tvPastTime;
    private TextView tvTotalTime;
    private SeekBar seekBar;
    /**
     * Local mirror of the play/pause icon; it is set by taps, by showView and by completion, not
     * read back from the player except in showView.
     */
    private boolean isPlaying;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Sends a single control code (291 play, 292 pause, 294 previous, 295 next per the calls
     * below) on the service action; only receivers registered with the same LocalBroadcastManager
     * get it.
     */
    protected void sendBroadcastToService(int control) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Sends the whole list as Gson JSON together with the current index and the current "from"
     * value, so the service receives the same position this screen shows.
     */
    private void sendBroadcastToService(List<AudioInfo> audioInfoList) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
        intent.putExtra("audio_list", MyGsonUtils.toJson(audioInfoList));
        intent.putExtra("current_audio_position", currentAudioPosition);
        intent.putExtra("from", from);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Carries only "from"; onCreate then reads the list and position from AudioUtils when that
     * value is 1 or 3.
     */
    public static Intent newIntent(Context packageContext, int from) {
        Intent it = new Intent(packageContext, AudioPlayerActivity.class);
        it.putExtra("from", from);
        return it;
    }

    public static Intent newIntent(Context packageContext, long audioId, long audioType) {
        Intent it = new Intent(packageContext, AudioPlayerActivity.class);
        it.putExtra("audio_id", audioId);
        // read back with getIntExtra, so store as int
        it.putExtra("audio_type", (int) audioType);
        return it;
    }

    /**
     * Sets no "from" extra, so onCreate reads 0 and takes the list and position from this intent's
     * extras.
     */
    public static Intent newIntent(Context packageContext, List<AudioInfo> audioInfoList, int startPosition) {
        Intent it = new Intent(packageContext, AudioPlayerActivity.class);
        it.putExtra("current_audio_position", startPosition);
        String json = MyGsonUtils.gson.toJson(audioInfoList);
        it.putExtra("audio_list", json);
        return it;
    }


    /**
     * Replaces the first entry whose id matches with the fetched copy, keeping its index so
     * currentAudioPosition stays valid. An empty list, or a detail matching no entry, leaves the
     * list unchanged.
     */
    private void replaceAudioInfo(AudioInfo audioInfo) {
        if (audioInfoList == null || audioInfoList.size() <= 0) {
            return;
        }

        for (int i = 0; i < audioInfoList.size(); i++) {
            AudioInfo info = audioInfoList.get(i);
            if (info.getId() == audioInfo.getId()) {
                audioInfoList.remove(i);
                audioInfoList.add(i, audioInfo);
                break;
            }
        }
    }

    /**
     * Requests details for audioId/audioType under the current iid and role id; the request runs
     * asynchronously through executeRequest, and the result is handled in the listener below.
     */
    private void loadData() {
        ApiParam param = new ApiParam(Url.AUDIO_DETAIL, AudioDetailResponse.class);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("id", audioId);
        param.putParam("type", audioType);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AudioDetailResponse>(this) {
            @Override
            public void onResponse(AudioDetailResponse audioDetailResponse) {
                super.onResponse(audioDetailResponse);
                if (audioDetailResponse.isSuccess()) {
                    AudioInfo audioInfo = audioDetailResponse.getData();
                    replaceAudioInfo(audioInfo);
                    // An empty list here means the screen was opened with only an id and type, so
                    // the fetched item becomes a one-entry list and the service is given it.
                    if (audioInfoList.size() == 0) {
                        audioInfoList.add(audioInfo);
                        sendBroadcastToService(audioInfoList);
                    }
                    // showView runs only on a successful response with data; a failed response
                    // leaves the previous screen contents.
                    if (audioInfo != null) {
                        showView(audioInfo);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors get only the base listener's handling; the screen keeps whatever it
                // showed before.
                super.onErrorResponse(volleyError);


            }

        });
        executeRequest(request);
    }

    private AudioPlayerReceiver mReceiver;

    @Override
    protected void onDestroy() {
        // Unregistering is needed because LocalBroadcastManager holds the receiver, which would
        // otherwise keep delivering into this destroyed activity.
        if (localBroadcastManager != null && mReceiver != null) {
            localBroadcastManager.unregisterReceiver(mReceiver);
        }

        super.onDestroy();
    }

    /**
     * Chooses where onCreate takes the list from and whether showView starts playback itself; set
     * to 2 after a list tap so the new item auto-plays.
     */
    private int from; // 来源
    private int currentAudioPosition;
    private View llAudiosLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtained before the service start and before super.onCreate, since the receiver and
        // every sendBroadcastToService call below use it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent(this, MusicService.class);
        startService(intent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);

        mReceiver = new AudioPlayerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION");
        filter.addAction("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION");
        filter.addAction("action_music_play_state");
        localBroadcastManager.registerReceiver(mReceiver, filter);

        llAudiosLayout = findViewById(R.id.llAudiosLayout);

        AudioPlayerListFragment audioPlayerListFragment = (AudioPlayerListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAudioList);
        from = getIntent().getIntExtra("from", 0);
        // Values 1 and 3 reuse the list AudioUtils already holds; any other value, including the
        // default 0, reads id, type, position and JSON list from the intent.
        if (from == 1 || from == 3) { // take the list and position currently held by AudioUtils
            currentAudioPosition = AudioUtils.getCurrentAudioPosition();
            audioInfoList = AudioUtils.getAudioInoList();
        } else {
            audioId = getIntent().getLongExtra("audio_id", 0);
            audioType = getIntent().getIntExtra("audio_type", 1);
            currentAudioPosition = getIntent().getIntExtra("current_audio_position", 0);
            String json = getIntent().getStringExtra("audio_list");
            audioInfoList = MyGsonUtils.gson.fromJson(json, new TypeToken<List<AudioInfo>>() {
            }.getType());
        }

        // Gson returns null for a missing "audio_list" extra, so an empty list is put in its place
        // to keep the size checks below and in other methods free of null cases.
        if (audioInfoList == null) {
            audioInfoList = new ArrayList<>();
        }
        // currentAudioPosition must index into the list here; audioId and audioType from the
        // intent are overridden by the selected entry's values.
        if (audioInfoList.size() > 0) {
            AudioInfo audioInfo = audioInfoList.get(currentAudioPosition);
            audioId = audioInfo.getId();
            audioType = audioInfo.getType();
        }
        audioPlayerListFragment.setAudioInfoList(audioInfoList);
        audioPlayerListFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap always closes the list panel; tapping the item already playing changes
                // nothing else.
                llAudiosLayout.setVisibility(View.GONE);
                if (currentAudioPosition != position) {
                    from = 2;
                    currentAudioPosition = position;
                    sendBroadcastToService(audioInfoList);
                    AudioInfo audioInfo = audioInfoList.get(currentAudioPosition);
                    audioId = audioInfo.getId();
                    audioType = audioInfo.getType();
                    loadData();
                }
            }
        });

        initView();
        // The list is sent 500 ms after startService; a local broadcast reaches only receivers
        // registered at the moment it is sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audioInfoList.size() > 0) {
                    sendBroadcastToService(audioInfoList);
                }

            }
        }, 500);
        // Details are fetched for the AudioUtils cases, or when only an id was given. With a
        // non-empty intent list and "from" 0, nothing is fetched until the service reports an
        // index or the user taps an item.
        if (from == 1 || from == 3 || (audioInfoList.size() == 0 && audioId != 0)) {
            loadData();
        }
    }

    /** Receives the player's state broadcasts. */
    class AudioPlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zenvolio.core.audio.MUSICPLAYER_CACHE_ACTION".equals(intent.getAction())) {
                int cacheProgress = intent.getIntExtra("audio_cache_progress", 0);
                if (seekBar != null) {
                    // Cache progress is a percentage of the seek bar's max, which the PARAM action
                    // sets to the duration; for example, max 200000 and cache 50 give 200000 * 50
                    // * 0.01 = 100000.
                    seekBar.setSecondaryProgress((int) (seekBar.getMax() * cacheProgress * 0.01));
                }
            } else if ("com.zenvolio.core.audio.MUSICPLAYER_PARAM_ACTION".equals(intent.getAction())) {
                int maxProgress = intent.getIntExtra("audio_duration", 0);
                int progress = intent.getIntExtra("audio_progress", 0);
                int cacheProgress = intent.getIntExtra("audio_cache_progress", 0);

                if (seekBar != null) {
                    seekBar.setMax(maxProgress);
                    seekBar.setProgress(progress);
                    seekBar.setSecondaryProgress((int) (seekBar.getMax() * cacheProgress * 0.01));
                }
                // Progress and duration come in milliseconds and are divided down to whole seconds
                // for formatting, so 125400 becomes 125.
                tvPastTime.setText(CommonDateUtils.formatSeconds(progress / 1000));
                tvTotalTime.setText(CommonDateUtils.formatSeconds(maxProgress / 1000));
            } else if ("com.zenvolio.core.audio.MUSICPLAYER_ACTION".equals(intent.getAction())) {
                // The service reports which index it moved to, for example after next or previous.
                // The screen follows by reading that entry and fetching its details, which then
                // pass through showView again.
                currentAudioPosition = intent.getIntExtra("current", 0);
                AudioInfo audioInfo = audioInfoList.get(currentAudioPosition);
                audioId = audioInfo.getId();
                audioType = audioInfo.getType();
                loadData();
            } else if ("action_music_play_state".equals(intent.getAction())) {
                int playState = intent.getIntExtra("play_state", 0);
                if (293 == playState) { // playback completed
                    completion();
                }
            }
        }
    }

    /**
     * Resets the icon, flag and position display after the service reports completion; tvTotalTime
     * is left as it was.
     */
    private void completion() {
        ivPlay.setImageResource(R.drawable.skin_broadcast_icon_play);
        isPlaying = false;
        AudioPlayerActivity.this.seekBar.setProgress(0);
        tvPastTime.setText("00:00");
    }

    private void showView(AudioInfo audioInfo) {
        ivDocument.setEnabled(audioInfo.isHasContent());
        tvTitle.setText(audioInfo.getName());
        // Concatenating with an empty string shows a null nickname as the text "null" rather than
        // passing null to setText.
        tvAnchor.setText(audioInfo.getNickname() + "");
        // getDur is formatted directly as seconds, unlike the millisecond values from the PARAM
        // broadcast; the next PARAM broadcast overwrites it.
        tvTotalTime.setText(CommonDateUtils.formatSeconds(audioInfo.getDur()));

        Glide.with(this)
                .load(BaseUtils.transformImageUrl(audioInfo.getThumb(), 179, 179))
                .placeholder(R.drawable.default_circle_img)
                .centerCrop()
                .bitmapTransform(new CircleCropTransformation(this))
                .into(ivAudioPicture);


        // In the AudioUtils cases, the icon follows the shared MediaPlayer only when it is
        // playing; otherwise the icon is left as it is. Any other "from" value always shows pause
        // and, 600 ms later, sends the play code.
        if (from == 1 || from == 3) {
            if (MusicService.mediaPlayer != null) {
                if (MusicService.mediaPlayer.isPlaying()) {
                    isPlaying = true;
                    ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
                }
            }
        } else {
            isPlaying = true;
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBroadcastToService(291); // play
                }
            }, 600);
        }
    }

    private void initView() {
        ivAudioPicture = (ImageView) findViewById(R.id.ivAudioPicture);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.ivAudioList).setOnClickListener(this);
        ivDocument = (ImageView) findViewById(R.id.ivDocument);
        ivDocument.setOnClickListener(this);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.ivNext).setOnClickListener(this);
        findViewById(R.id.layoutTypeBlank).setOnClickListener(this);
        findViewById(R.id.ivClose).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvAnchor = (TextView) findViewById(R.id.tvAnchor);
        tvPastTime = (TextView) findViewById(R.id.tvPastTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Static flag on MusicService that stays true for the length of a drag.
                MusicService.isChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek bar progress is in the same milliseconds as the duration used for setMax,
                // so it can be passed to seekTo as it is.
                MusicService.mediaPlayer.seekTo(seekBar.getProgress());
                MusicService.isChanging = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the local isPlaying flag decides whether to send play or pause; the icon is
        // switched first, without waiting for the service.
        if (view.getId() == R.id.ivPlay) {
            if (!isPlaying) {
                ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
                sendBroadcastToService(291); // play
                isPlaying = true;
            } else {
                ivPlay.setImageResource(R.drawable.skin_broadcast_icon_play);
                sendBroadcastToService(292); // pause
                isPlaying = false;
            }
        } else if (view.getId() == R.id.ivPrev) {
            // Previous and next always show the pause icon; the index change itself arrives later
            // through the MUSICPLAYER_ACTION broadcast.
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            sendBroadcastToService(294); // previous
            isPlaying = true;
        } else if (view.getId() == R.id.ivNext) {
            ivPlay.setImageResource(R.drawable.skin_broadcast_icon_pause);
            sendBroadcastToService(295); // next
            isPlaying = true;
        } else if (view.getId() == R.id.ivAudioList) {
            llAudiosLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.ivDocument) {
            // The bounds check guards the case where the list is empty and currentAudioPosition is
            // still 0.
            if (currentAudioPosition < audioInfoList.size()) {
                startActivity(AudioDocumentActivity.newIntent(this, audioInfoList.get(currentAudioPosition).getContent(), audioInfoList.get(currentAudioPosition).getName()));
            }
        } else if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.ivShare) {
            // Audio id and type are taken from the fields, while name, description, thumb and url
            // come from the list entry at currentAudioPosition.
            AudioInfo audioInfo = currentAudioPosition < audioInfoList.size() ? audioInfoList.get(currentAudioPosition) : null;
            if (audioInfo != null) {
                CommonCard commonCard = new CommonCard();
                commonCard.setCardTitle(audioInfo.getName());
                commonCard.setCardDescr(audioInfo.getDesc());
                commonCard.setCardImage(audioInfo.getThumb());
                commonCard.setCardType(0);
                JSONObject click = new JSONObject();
                JSONObject params = new JSONObject();
                try {
                    params.put("id", audioId);
                    params.put("iid", bindIid);
                    params.put("type", audioType);
                    params.put("url", audioInfo.getUrl());
                    // "p" holds the params object as a JSON string nested inside the click object,
                    // rather than as a child object.
                    click.put("p", params.toString());
                    click.put("aid", 50);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                commonCard.setCardClick(click.toString());
                ShareDialogManager.getShareDialog().show(this, commonCard);
            } else {
                // A toast is shown instead of a dialog when no list entry exists at
                // currentAudioPosition.
                BaseUtils.showToast(AudioPlayerActivity.this, "音频对象为空");
            }
        } else if (view.getId() == R.id.layoutTypeBlank) {
            llAudiosLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.ivClose) {
            llAudiosLayout.setVisibility(View.GONE);
        } else {
            // Any other view id, such as those the superclass handles, goes to the base class.
            super.onClick(view);
        }
    }


}
