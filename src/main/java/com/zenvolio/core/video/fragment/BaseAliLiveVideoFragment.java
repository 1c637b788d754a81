/*
 * Base class for live-video fragments. It packs a Video into the "video_obj" argument, carries a
 * source string and a current position, and offers showScreen, clearScreen and paySucceed as empty
 * hooks for subclasses to override.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvolio.core.video.bean.Video;

public class BaseAliLiveVideoFragment extends Fragment {
    public String videoSource;//视频来源
    protected int mCurrentPosition;

    /**
     * Replaces any arguments already set with a bundle holding only the serialized video.
     */
    public void setArgumentsBundle(Video video) {
        Bundle b = new Bundle();
        b.putSerializable("video_obj", video);
        setArguments(b);
    }

    public int getmCurrentPosition() {
        return this.mCurrentPosition;
    }

    public void showScreen() {

    }

    public void clearScreen() {

    }

    public void paySucceed() {

    }

}
