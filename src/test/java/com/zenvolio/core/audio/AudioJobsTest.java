/*
 * Robolectric tests that drive the audio screens end to end: recording a voice and publishing it
 * from the drafts, recording without the microphone, creating an album with no cover, and
 * subscribing to an album and playing its first programme, including one that loads slowly. Each
 * test scripts backend answers with app.answer before opening a screen, then checks the requests
 * the app sent (app.request), the toasts and the texts shown. The Microphone shadow replaces
 * MediaRecorder for the whole class. Tests that play audio keep the created MusicService
 * controller in a field, and the @After method destroys it. openTheAlbums must run before
 * playTheFirstProgramme, because the programme tab lives on an album screen opened from that list.
 */
package com.zenvolio.core.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.cleveroad.audiovisualization.GLAudioVisualizationView;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.audio.fragment.AudiosRecommendFragment;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.media.MediaSteps;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.backend.BackendStandIn;

/** 9 audio: record and publish a voice, browse and subscribe to an album, play its audio. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioJobsTest.Microphone.class)
public class AudioJobsTest {

    /**
     * The device's microphone: a stopped take leaves an AMR file where the recorder was told; as on
     * a device, the source cannot be set while the app may not record audio.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * The permission is checked each time the source is set, not when the recorder is built,
         * so a test can deny RECORD_AUDIO after the recorder screen opens and still hit this
         * failure on the tap.
         */
        @Implementation
        @Override
        protected void setAudioSource(int audioSource) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("setAudioSource failed.");
            }
            super.setAudioSource(audioSource);
        }

        @Implementation
        @Override
        protected void stop() {
            // The shadow's own stop runs first so its state change happens before the file exists;
            // getOutputPath is the path the app gave the recorder.
            super.stop();
            try {
                // The take is short ASCII text that begins with the AMR header line, so the app
                // has a real file at its output path to upload.
                Files.write(Paths.get(getOutputPath()), "#!AMR\n0123456789".getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                // An IOException becomes an AssertionError, so the failure points at writing the
                // take rather than at a later missing file.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every test uses this rule to script backend answers, read back the requests the app sent,
     * and tap through screens.
     */
    @Rule
    public final AppRule app = new AppRule();

    /** The player's service, created as the system would; it keeps its player in a static. */
    private ServiceController<MusicService> musicService;

    /**
     * Tests that never play audio leave the field null and skip this; otherwise the service is
     * ended before the next test begins.
     */
    @After
    public void stopTheMusicService() {
        if (musicService != null) {
            musicService.destroy();
        }
    }

    @Test
    public void aRecordedVoiceIsPublishedFromTheDrafts() throws IOException {
        // External storage is marked mounted before the recorder opens, as in each recording test
        // here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two albums are answered; the test later picks 山谷, whose id 31 must come back as albumId
        // in the add request.
        app.answer("api", "/v1/radio/listMyAlbum", "{\"success\":true,\"data\":[{\"id\":31,\"title\":\"山谷\",\"num\":2},"
                + "{\"id\":32,\"title\":\"溪流\",\"num\":1}]}");
        Activity recorder = MediaSteps.openFromProfile(app, "录音");
        FrameLayout wave = (FrameLayout) recorder.findViewById(R.id.visualizer_view);
        // The visualizer container must already hold the GL visualization view as its first child
        // before any recording starts.
        assertTrue(wave.getChildAt(0) instanceof GLAudioVisualizationView);

        Activity publish = saveARecordingAndChooseItsAlbum(recorder);
        app.tapRow(AppRule.list(publish), "山谷");
        app.tap(publish, R.id.ivPicture);
        // The picture tap starts an image picker; receiveResult answers that exact intent with
        // RESULT_OK and a photo path under the extra the publish screen reads.
        shadowOf(publish).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", MediaSteps.photo()));
        AppRule.type(publish, R.id.etTitle, "晨风");
        app.tap(publish, R.id.btnAudioPublish);

        // Publishing leads to the drafts screen, which must list the take under its typed title.
        Activity drafts = app.startNext();
        assertTrue(AppRule.texts(drafts).contains("晨风"));
        // Tapping 发布 on the draft is what sends /v1/radio/add; the asserts check album 31, the
        // title, an .amr upload URL on the audio host, and the thumb suffix.
        app.tapText(drafts, "发布");
        BackendStandIn.Request added = app.request("/v1/radio/add");
        assertEquals("31", added.params.get("albumId"));
        assertEquals("晨风", added.params.get("name"));
        assertTrue(added.params.get("url").matches("http://zenvolio-audio\\.oss-cn-shenzhen\\.aliyuncs\\.com/.+\\.amr"));
        // The cover was decoded for its size, which names the uploaded image.
        assertTrue(added.params.get("thumb").endsWith(".40x30"));
        assertEquals("音频发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** 录音: record, stop, confirm and 保存; the publish screen opens its album choice. */
    private Activity saveARecordingAndChooseItsAlbum(Activity recorder) {
        // tvStart toggles: the first tap starts recording and the second stops it, which runs
        // Microphone.stop and writes the take.
        app.tap(recorder, R.id.tvStart);
        app.tap(recorder, R.id.tvStart);
        app.tap(recorder, R.id.tvConfirm);
        // Confirming opens a dialog, and its 保存 button saves the take and starts the publish
        // screen.
        app.tapText(AppRule.dialog(), "保存");
        Activity publish = app.startNext();
        // The album choice opens here, so callers go on by either tapping an album row or creating
        // one.
        app.tap(publish, R.id.rlAlbumChoose);
        return publish;
    }

    @Test
    public void recordingWithoutTheMicrophoneAsksForItAndCountsNoTime() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity recorder = MediaSteps.openFromProfile(app, "录音");
        // Denied after the screen opens, so the tap on tvStart is the first point that finds the
        // permission missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        app.tap(recorder, R.id.tvStart);

        // The activity shadow records the last permission request, which must include
        // RECORD_AUDIO.
        assertTrue(java.util.Arrays.asList(shadowOf(recorder).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // Over two seconds pass: nothing records, so no time is counted.
        for (int i = 0; i < 4; i++) {
            app.idle();
        }
        // With no recording under way the timer label keeps its starting value.
        assertEquals("00:00:00", AppRule.text(recorder, R.id.tvRecordedTime));
    }

    @Test
    public void anAlbumCreatedWithoutACoverAsksForOne() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two types are answered; spinner position 1 picks 音乐 with id 3.
        app.answer("api", "/v1/radio/listType", "{\"success\":true,\"data\":[{\"id\":2,\"name\":\"故事\"},"
                + "{\"id\":3,\"name\":\"音乐\"}]}");
        Activity recorder = MediaSteps.openFromProfile(app, "录音");
        Activity publish = saveARecordingAndChooseItsAlbum(recorder);
        app.tap(publish, R.id.llAlbumCreate);

        Activity create = app.startNext();
        // Reading the request waits until the type list has been asked for, so the spinner has
        // items before position 1 is selected.
        app.request("/v1/radio/listType");
        AppRule.type(create, R.id.etTitle, "山谷");
        AppRule.type(create, R.id.etDesc, "晨间的声音");
        ((Spinner) create.findViewById(R.id.spinnerType)).setSelection(1);
        // Idling lets the spinner's selection callback run before the publish tap.
        app.idle();
        app.tap(create, R.id.btnAlbumPublish);
        assertEquals("请选择封面", ShadowToast.getTextOfLatestToast());
        // No addAlbum request is sent at all; the missing cover stops publishing on the screen.
        assertNull(app.lastRequest("/v1/radio/addAlbum"));
    }

    /** Signs in with a home row of action 48 (albums of 故事) and opens it; album 31 山谷 has two programmes. */
    private Activity openTheAlbums() {
        // The answer carries albums under t1 and banners under t2; the home row test checks the
        // request's moduleId is 11.
        app.answer("api", "/v1/radio/listAlbum", "{\"success\":true,\"t1\":[{\"id\":31,\"title\":\"山谷\",\"num\":2},"
                + "{\"id\":32,\"title\":\"溪流\",\"num\":1}],\"t2\":[{\"id\":1,\"moduleid\":11,\"bannername\":\"夏日\","
                + "\"bannerimage\":\"b1.png\"},{\"id\":2,\"moduleid\":11,\"bannername\":\"秋日\",\"bannerimage\":\"b2.png\"}]}");
        // Album 31 is answered as not subscribed, so tvSub starts in its subscribe state.
        app.answer("api", "/v1/radio/getAlbum", "{\"success\":true,\"data\":{\"id\":31,\"title\":\"山谷\","
                + "\"desc\":\"晨间的声音\",\"nickname\":\"阿木\",\"typeName\":\"故事\",\"subs\":false}}");
        String audios = "[{\"id\":81,\"type\":0,\"name\":\"第一段\",\"dur\":65,\"nickname\":\"阿木\","
                + "\"url\":\"http://zenvolio-audio.oss-cn-shenzhen.aliyuncs.com/81.amr\"},{\"id\":82,\"type\":0,"
                + "\"name\":\"第二段\",\"dur\":30,\"url\":\"http://zenvolio-audio.oss-cn-shenzhen.aliyuncs.com/82.amr\"}]";
        app.answer("api", "/v1/radio/list", "{\"success\":true,\"data\":" + audios + "}");
        // The get answer is the first programme alone: substring(1, indexOf("},{") + 1) drops the
        // opening bracket and ends at the first object's closing brace, so "[{…81…},{…82…}]" gives
        // "{…81…}".
        app.answer("api", "/v1/radio/get", "{\"success\":true,\"data\":" + audios.substring(1, audios.indexOf("},{") + 1) + "}");

        // The home row's p value is itself JSON in an escaped string, carrying typeId 2 and
        // typeName 故事 for action 48.
        return MediaSteps.openFromHomeRow(app, "{\"aid\":48,\"p\":\"{\\\"typeId\\\":2,\\\"typeName\\\":\\\"故事\\\"}\"}");
    }

    @Test
    public void anAlbumFromTheHomeRowIsSubscribedAndItsAudioPlays() {
        Activity albums = openTheAlbums();
        assertEquals("11", app.request("/v1/radio/listAlbum").params.get("moduleId"));
        // "2段声音" is the 山谷 album's num of 2 as the list shows it.
        assertTrue(AppRule.texts(albums).containsAll(java.util.Arrays.asList("山谷", "2段声音", "溪流")));
        app.tapRow(AppRule.list(albums), "山谷");
        Activity album = app.startNext();
        app.request("/v1/radio/getAlbum");
        // tvSub toggles the subscription; after the subs request succeeds its label turns to 取消订阅.
        app.tap(album, R.id.tvSub);
        assertEquals("31", app.request("/v1/radio/album/subs").params.get("albumId"));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消订阅", AppRule.text(album, R.id.tvSub));

        // A load time of 0 makes the first programme ready at once, so one idle is enough for the
        // title to show.
        Activity player = playTheFirstProgramme(album, 0);
        assertEquals("81", app.request("/v1/radio/get").params.get("id"));
        app.idle();
        assertEquals("第一段", AppRule.text(player, R.id.tvTitle));
    }

    /** A programme that takes five seconds to load over the network: the screen goes on meanwhile, and it plays once loaded. */
    @Test
    public void aSlowProgrammeLoadsWithoutHoldingTheScreen() {
        app.tapRow(AppRule.list(openTheAlbums()), "山谷");
        Activity album = app.startNext();
        playTheFirstProgramme(album, 5000);
        // The time is taken right after the tap returns, before waiting for the player.
        long shown = SystemClock.uptimeMillis();
        // waitUntil runs the main looper until the service's static player has been given a data
        // source.
        app.waitUntil(() -> shadowOf(MusicService.mediaPlayer).getDataSource() != null);

        // The player asked for the programme without the main thread waiting out the load.
        assertTrue(SystemClock.uptimeMillis() - shown < 5000);
        // The registered five-second load has not elapsed on the shadow clock yet, so the player
        // is still not playing.
        assertFalse(MusicService.mediaPlayer.isPlaying());
        // Advancing the main looper by the full five seconds completes the load, after which the
        // player must be playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(MusicService.mediaPlayer.isPlaying());
    }

    /** Opens the album's programme tab and taps 第一段, whose audio takes loadMillis to load. */
    private Activity playTheFirstProgramme(Activity album, int loadMillis) {
        ((ViewPager) album.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling lets the programme tab's fragment build its list before rows are tapped.
        app.idle();
        // ShadowMediaPlayer needs media info registered for a data source before the app sets it:
        // 65000 ms matches dur 65 in the answer, and loadMillis is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://zenvolio-audio.oss-cn-shenzhen.aliyuncs.com/81.amr"),
                new ShadowMediaPlayer.MediaInfo(65000, loadMillis));
        // The service is created before the tap, and the field keeps its controller for the @After
        // destroy.
        musicService = Robolectric.buildService(MusicService.class).create();
        app.tapRow(programmes(album), "第一段");
        return app.startNext();
    }

    private static ListView programmes(Activity album) {
        // The programme list is found through the fragment manager, because it lives in the
        // AudiosRecommendFragment's view rather than the activity's layout.
        for (Fragment fragment : ((FragmentActivity) album).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudiosRecommendFragment) {
                return (ListView) fragment.getView().findViewById(R.id.listView);
            }
        }
        // Reached only when no AudiosRecommendFragment was added, which fails the test at once.
        throw new AssertionError("no programme list");
    }
}
