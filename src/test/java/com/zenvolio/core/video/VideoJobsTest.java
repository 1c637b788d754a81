/*
 * Drives the app through AppRule, using canned JSON answers, taps on views and list rows, and
 * activities started one at a time. Each test then checks what the backend received. The Videos
 * provider, registered under the media authority, serves the rows the video picker reads, and
 * ShadowMediaMetadataRetriever gives the first clip its size, duration and a frame. pickerOfMyLive
 * chains this setup: it writes a temp clip, registers the device videos, enters live 61 through
 * openMyLive and opens the picker from the live's video button. It leaves clip, live and pick set
 * so a test can finish the flow with returnResult.
 */
package com.zenvolio.core.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.media.MediaSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.backend.BackendStandIn;

/**
 * 10 video: the live video lists, watching one and starting a broadcast; a clip recorded or picked
 * on the device published into a live the user hosts, and played from it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /** The device's media store: the videos on the device, newest first. */
    public static class Videos extends ContentProvider {
        /**
         * Rows of path and duration in ms, in the column order query uses. The array is static
         * because Robolectric creates the provider itself, so onTheDevice fills it before building
         * the provider.
         */
        static Object[][] videos;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Ignores the uri, selection, arguments and sort order, so every query gets all rows
            // in array order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
            for (Object[] video : videos) {
                cursor.addRow(video);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no uri, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public final AppRule app = new AppRule();

    /**
     * The temp file pickerOfMyLive creates; its name is random, so rows are matched by
     * clip.getName().
     */
    private File clip;
    /**
     * The live activity that receives the picker's result through returnResult.
     */
    private Activity live;
    /**
     * The intent the live started to open the picker, needed again when the result is returned.
     */
    private Intent pick;

    @Test
    public void aLiveFromTheVideoListIsWatchedAndABroadcastStarts() {
        // The list has two rows. r1 has status 1 and liveNum 8, and r2 has status 2 with dur and
        // fee. The text check below expects 8人在看 and ¥9.9 from them.
        app.answer("yun", "/online/list", "{\"success\":true,\"videos\":[{\"roomNo\":\"r1\",\"rid\":9,\"title\":\"山顶直播\","
                + "\"nickname\":\"阿木\",\"sex\":1,\"status\":1,\"liveNum\":8,\"createTime\":1700000000000},{\"roomNo\":\"r2\","
                + "\"rid\":9,\"title\":\"溪谷回放\",\"nickname\":\"阿木\",\"sex\":1,\"status\":2,\"dur\":95,\"fee\":9.9}]}");
        app.answer("yun", "/online/enter", "{\"success\":true,\"video\":{\"roomNo\":\"r1\",\"rid\":9,\"title\":\"山顶直播\","
                + "\"nickname\":\"阿木\",\"status\":1}}");
        // The row's p string carries iid 3045, which the list request then sends as its iid
        // parameter.
        Activity list = MediaSteps.openFromHomeRow(app, "{\"aid\":24,\"p\":\"{\\\"iid\\\":3045,\\\"moduleId\\\":12,"
                + "\\\"moduleType\\\":3,\\\"moduleName\\\":\\\"直播\\\"}\"}");
        assertEquals("3045", app.request("/online/list").params.get("iid"));
        assertTrue(AppRule.texts(list).containsAll(java.util.Arrays.asList("山顶直播", "8人在看", "溪谷回放", "¥9.9")));

        // Tapping the live row starts the room, which requests /online/enter with that row's
        // roomNo.
        app.tapRow(AppRule.list(list), "山顶直播");
        Activity room = app.startNext();
        assertEquals("r1", app.request("/online/enter").params.get("roomNo"));
        assertTrue(AppRule.texts(room).contains("阿木"));
        // Finishing the room returns to the list before the next tap.
        room.finish();

        app.tap(list, R.id.rightIcon);
        Activity recorder = app.startNext();
        AppRule.type(recorder, R.id.etLiveTitle, "山顶日出");
        app.tap(recorder, R.id.btnLive);
        // Tapping btnLive sends the typed title to /online/create, and the state text then begins
        // with 直播中.
        assertEquals("山顶日出", app.request("/online/create").params.get("title"));
        assertTrue(AppRule.text(recorder, R.id.tvLiveState).startsWith("直播中"));
    }

    @Test
    public void aPickedClipIsPublishedToMyLiveAndPlays() throws IOException {
        Activity picker = pickerOfMyLive();
        assertEquals("拍摄视频", AppRule.texts(picker).get(0));
        // A row shows the file name, two spaces and the 12000 ms duration as 00:12.
        app.tapRow(AppRule.list(picker), clip.getName() + "  00:12");
        app.returnResult(live, pick, picker);
        // The save request is not sent by the time returnResult returns, so the test polls for it.
        app.waitUntil(() -> app.lastRequest("/live/item/save") != null);
        BackendStandIn.Request saved = app.lastRequest("/live/item/save");
        // Type 4 is the same type that video item 71 has in the item list answer.
        assertEquals("4", saved.params.get("type"));
        // The content holds duration 12, the 12000 ms row in seconds, along with an image URL
        // ending in .640x480 and an mp4 video URL.
        assertTrue(saved.params.get("content"), saved.params.get("content").matches(
                "\\{\"duration\":12,\"image\":\"http://zenvolio-image[^\"]+\\.640x480\",\"video\":\"http://zenvolio-video[^\"]+\\.mp4\"}"));

        app.tap(live, R.id.ivPicture);
        Activity player = app.startNext();
        app.waitUntil(() -> app.lastRequest("/v.mp4") != null);
        // The player fetches /v.mp4 from the host in item 71's video URL.
        assertEquals("zenvolio-video.oss-cn-shenzhen.aliyuncs.com", app.lastRequest("/v.mp4").host);
        player.finish();
    }

    @Test
    public void aClipRecordedWithTheCameraIsPublishedToMyLive() throws IOException {
        Activity picker = pickerOfMyLive();
        app.tapRow(AppRule.list(picker), "拍摄视频");
        // The camera intent must ask for a 10-second limit. Its result is then delivered straight
        // to the picker through the shadow.
        Intent camera = app.nextStarted();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        assertEquals(10, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // Videos.query ignores the uri, so any lookup of this media URI gets the same rows, with
        // the 12000 ms clip first.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        app.returnResult(live, pick, picker);
        app.waitUntil(() -> app.lastRequest("/live/item/save") != null);
        assertTrue(app.lastRequest("/live/item/save").params.get("content").startsWith("{\"duration\":12,"));
    }

    /** Two videos on the device; the user's live, entered; its 视频 tapped and the picker opened. */
    private Activity pickerOfMyLive() throws IOException {
        // The 2048 zero bytes only give the picker an existing file at this path.
        clip = File.createTempFile("trip", ".mp4");
        Files.write(clip.toPath(), new byte[2048]);
        onTheDevice(clip);
        live = openMyLive();
        app.tap(live, R.id.tvVideo);
        pick = app.nextStarted();
        // Starts the picker from the intent the live sent and returns it.
        return app.start(pick);
    }

    /** Two videos on the device, the first 12 seconds long with a frame the thumbnail is made of. */
    private static void onTheDevice(File clip) {
        // Paths with durations in ms. The first row is the temp clip, so its name and 12-second
        // length show in the picker.
        Videos.videos = new Object[][] {{clip.getPath(), 12000L}, {"/sdcard/DCIM/b.mp4", 30000L}};
        ProviderInfo media = new ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(Videos.class).create(media);
        // Metadata is keyed by the clip's path, so only the first video gets a width, height,
        // duration and frame.
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // The frame sits at 6,000,000 µs, which is 6 s, half of the 12-second clip.
        ShadowMediaMetadataRetriever.addFrame(source, 6000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    /** From a home row to the user's own live (61), entered, with a video item already in it. */
    private Activity openMyLive() {
        app.answer("yun", "/live/get", "{\"success\":true,\"t\":{\"id\":61,\"rid\":5,\"type\":1,\"title\":\"雪山直播\","
                + "\"name\":\"山野\",\"fee\":0,\"views\":12,\"createTime\":1700000000000,\"anchors\":\"[]\"}}");
        // Item 71 is a video (type 4) whose content is an escaped JSON string with duration, video
        // and image. Item 72 is a text item (type 1).
        app.answer("yun", "/live/item/list", "{\"success\":true,\"t\":[{\"id\":71,\"type\":4,\"senderName\":\"山野\","
                + "\"createTime\":1700000000000,\"content\":\"{\\\"text\\\":\\\"出发\\\",\\\"duration\\\":12,"
                + "\\\"video\\\":\\\"http://zenvolio-video.oss-cn-shenzhen.aliyuncs.com/v.mp4\\\","
                + "\\\"image\\\":\\\"http://zenvolio-image.img-cn-shenzhen.aliyuncs.com/c.jpg\\\"}\"},{\"id\":72,\"type\":1,"
                + "\"senderName\":\"山野\",\"createTime\":1700000001000,\"content\":\"{\\\"text\\\":\\\"到山顶\\\"}\"}]}");
        // A home row with aid 68 and id 61 opens this live's detail, and btnEnter then starts the
        // live itself.
        Activity detail = MediaSteps.openFromHomeRow(app, "{\"aid\":68,\"p\":\"{\\\"id\\\":61}\"}");
        app.tap(detail, R.id.btnEnter);
        Activity live = app.startNext();
        // Looks up the /live/item/list request the live made, then calls app.idle before the live
        // is returned to the caller.
        app.request("/live/item/list");
        app.idle();
        return live;
    }
}
