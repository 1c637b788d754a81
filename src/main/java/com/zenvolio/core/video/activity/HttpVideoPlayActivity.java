/*
 * Plays one video full screen with the app bar hidden, taking the URL, thumbnail, length and share
 * flag from intent extras and handing all playback to a single CommonVideoPlayFragment.
 */
package com.zenvolio.core.video.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.video.fragment.CommonVideoPlayFragment;

public class HttpVideoPlayActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_other);
        setAppBarVisible(false);
        // Missing extras arrive as null strings, a length of 0 and isHiddenShare false.
        String url = getIntent().getStringExtra("path");
        String thumbUrl = getIntent().getStringExtra("thumbUrl");
        long videoLength = getIntent().getLongExtra("video_length", 0);
        boolean isHiddenShare = getIntent().getBooleanExtra("is_hidden_share", false);
        CommonVideoPlayFragment fragment = CommonVideoPlayFragment.newInstance(url, thumbUrl,
                true, false, null, true, true, videoLength, isHiddenShare);
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        // Replacing under the tag "video_play" keeps exactly one player fragment in video_play_fl.
        transition.replace(R.id.video_play_fl, fragment, "video_play").commit();
    }
}
