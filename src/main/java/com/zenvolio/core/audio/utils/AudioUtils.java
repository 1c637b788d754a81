/*
 * Keeps the current play queue and position in shared preferences and talks to MusicService
 * through local broadcasts. saveCurrentAudioList writes the queue, getAudioInoList and
 * getCurrentAudioPosition read it back, and getCurrentAudioInfo combines them to find the current
 * item. playAudioInList starts the service and then broadcasts the queue to it,
 * sendBroadcastToService sends it a control code, and sendNotify sends a bare signal.
 * isAudioIsPlaying checks the stored current item against the service's static player.
 */
package com.zenvolio.core.audio.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AudioUtils {

    /**
     * The list is saved as one JSON string and the index under a separate key, so a saved position
     * only makes sense against the list saved with it.
     */
    public static void saveCurrentAudioList(List<AudioInfo> list, int currentPosition) {
        SharedPreferencesUtils.put("current_audio_list", MyGsonUtils.toJson(list));
        SharedPreferencesUtils.put("current_audio_position", currentPosition);
    }


    /**
     * Returns 0 when nothing is saved; with an empty stored list, getCurrentAudioInfo still
     * returns null through its size check.
     */
    public static int getCurrentAudioPosition(){
        return SharedPreferencesUtils.getInt("current_audio_position",0);
    }


    /**
     * Returns null instead of throwing when the stored list is empty or the index is out of range,
     * so a saved position of 3 with a two-item list gives null. Each getCurrentAudioPosition call
     * reads the preferences again.
     */
    public static AudioInfo getCurrentAudioInfo() {
        List<AudioInfo> list = getAudioInoList();
        return list != null && list.size() > 0
                && getCurrentAudioPosition() >= 0
                && getCurrentAudioPosition() < list.size()
                ? list.get(getCurrentAudioPosition()) : null;
    }



    /**
     * Never returns null: a missing key gives the empty default and parsing is skipped, and a JSON
     * null result is replaced by an empty ArrayList.
     */
    public static List<AudioInfo> getAudioInoList() {
        List<AudioInfo> list = null;
        String listStr = SharedPreferencesUtils.getString("current_audio_list", "");
        if (!TextUtils.isEmpty(listStr)) {
            list = MyGsonUtils.gson.fromJson(listStr, new TypeToken<List<AudioInfo>>() {
            }.getType());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * The int goes out as the "control" extra, and its meaning is decided by whatever receives
     * this action.
     */
    public static void sendBroadcastToService(Context context,int state){
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control", state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Must run on a thread with a Looper, such as the main thread, because new Handler() binds to
     * the calling thread's looper.
     */
    public static void playAudioInList(final Context context, final List<AudioInfo> list, final int currentAudioPosition) {
        Intent intent = new Intent(context, MusicService.class);
        context.startService(intent);
        // Give the service time to start before handing it the list
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is turned into JSON only when this runs, 500 ms later, so changes made
                // to the same list in that time are sent.
                Intent intent = new Intent();
                intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_LIST_ACTION");
                intent.putExtra("audio_list", MyGsonUtils.toJson(list));
                intent.putExtra("current_audio_position", currentAudioPosition);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, 500);
    }


    /**
     * Needs both id and type to match the stored current item. getCurrentAudioInfo can run up to
     * three times here, and each run parses the stored JSON again.
     */
    public static boolean isAudioIsPlaying(long id,int type){
        return getCurrentAudioInfo()!=null
                &&id==getCurrentAudioInfo().getId()&&type==getCurrentAudioInfo().getType()
                &&MusicService.mediaPlayer!=null
                &&MusicService.mediaPlayer.isPlaying();
    }

    /**
     * Carries no extras; receivers only get the signal.
     */
    public static void sendNotify(Context context){
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.music_notify");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }



}
