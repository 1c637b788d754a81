package com.zenvolio.core.audio.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.zenvolio.core.R;
import com.zenvolio.core.ShellTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The record screen opens with its wave view in place: the wave sizes are pixel values, given to
 * the builder's pixel setters (its int setters take dimension resource ids).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellTestApplication.class)
public class AudioRecordActivityTest {

    @Test
    public void opensWithTheWaveView() {
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class,
                AudioRecordActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        FrameLayout holder = (FrameLayout) activity.findViewById(R.id.visualizer_view);
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof GLAudioVisualizationView);
    }
}
