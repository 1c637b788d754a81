/*
 * Tests the static store in AudioUtils: saveCurrentAudioList writes a list with a position, and
 * getCurrentAudioInfo and getAudioInoList read it back as a later screen would. No player runs
 * under these tests, so playback is only checked as not playing.
 */
package com.zenvolio.core.audio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvolio.core.audio.bean.AudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * How the audio being played is kept between screens: the list and position in preferences, each
 * audio with its length (seconds) and kind.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioUtilsTest {

    /**
     * The url is a file path built from the id; dur is a length in seconds, for example 125.
     */
    private static AudioInfo audio(long id, int type, int dur, String name) {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.setId(id);
        audioInfo.setType(type);
        audioInfo.setDur(dur);
        audioInfo.setName(name);
        audioInfo.setUrl("/sdcard/Finger/voice/" + id + ".amr");
        return audioInfo;
    }

    @Test
    public void theCurrentAudioKeepsItsLengthAndKind() {
        // Position 1 picks the second entry, so the current audio has id 2.
        AudioUtils.saveCurrentAudioList(Arrays.asList(audio(1, 0, 30, "晨跑"), audio(2, 1, 125, "夜营")), 1);

        AudioInfo current = AudioUtils.getCurrentAudioInfo();
        assertEquals(2, current.getId());
        assertEquals(1, current.getType());
        assertEquals(125, current.getDur());
        assertEquals("夜营", current.getName());
        assertEquals(2, AudioUtils.getAudioInoList().size());
    }

    @Test
    public void aPositionOutsideTheListOrNoListGivesNoCurrentAudio() {
        // With nothing saved, the list is empty and there is no current audio.
        assertTrue(AudioUtils.getAudioInoList().isEmpty());
        assertNull(AudioUtils.getCurrentAudioInfo());

        // Position 3 is past the end of a one-entry list, so the current audio is null and no
        // error is thrown.
        AudioUtils.saveCurrentAudioList(Arrays.asList(audio(1, 0, 30, "晨跑")), 3);
        assertNull(AudioUtils.getCurrentAudioInfo());
    }

    @Test
    public void theCurrentAudioIsNotPlayingWithoutThePlayer() {
        AudioUtils.saveCurrentAudioList(Arrays.asList(audio(1, 0, 30, "晨跑")), 0);

        assertFalse(AudioUtils.isAudioIsPlaying(1, 0));
        assertFalse(AudioUtils.isAudioIsPlaying(1, 1));
    }
}
