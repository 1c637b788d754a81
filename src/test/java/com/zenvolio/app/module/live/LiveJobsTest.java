/*
 * Exercises the live feature under Robolectric: the live list, a live's detail and items, creating
 * a live through its choosers, the host sending text and photos, and the item screen's photo grid.
 * Screens are reached through MediaSteps, and each chooser the app starts is answered by handing a
 * prepared result intent straight back to the caller. Assertions read the recorded backend
 * requests, so replies are registered before the taps that request them.
 */
package com.zenvolio.app.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvolio.app.module.live.activity.LiveItemPublishActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.media.MediaSteps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/** 22 live: the live list, a live's detail and items, creating a live, the host publishing items. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * One live whose anchors and subjects fields are JSON held as strings, hence the doubled
     * escapes; subjects carries the 看日出 line that the detail screen shows.
     */
    private static final String LIVE = "{\"id\":61,\"rid\":9,\"type\":3,\"title\":\"雪山直播\",\"name\":\"阿木\",\"fee\":0,"
            + "\"views\":12,\"createTime\":1700000000000,\"tags\":\"雪山\",\"anchors\":\"[]\","
            + "\"subjects\":\"{\\\"text\\\":\\\"看日出\\\"}\"}";
    /**
     * Two text items, each with a content field that is itself JSON text.
     */
    private static final String ITEMS = "{\"success\":true,\"t\":[{\"id\":71,\"type\":1,\"senderName\":\"阿木\","
            + "\"createTime\":1700000000000,\"content\":\"{\\\"text\\\":\\\"出发了\\\"}\"},{\"id\":72,\"type\":1,"
            + "\"senderName\":\"阿木\",\"createTime\":1700000001000,\"content\":\"{\\\"text\\\":\\\"到山顶\\\"}\"}]}";

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aLiveOfTheListShowsItsDetailAndItsItems() {
        // The first live has fee 0, shown as 免费. The second has fee 9.9, shown as ¥9.9, and its 3
        // views show as 3人参与.
        app.answer("yun", "/live/list", "{\"success\":true,\"t\":[" + LIVE + ",{\"id\":62,\"rid\":9,\"type\":1,"
                + "\"title\":\"溪谷夜营\",\"name\":\"阿木\",\"fee\":9.9,\"views\":3,\"createTime\":1700000000000}]}");
        app.answer("yun", "/live/get", "{\"success\":true,\"t\":" + LIVE + "}");
        app.answer("yun", "/live/item/list", ITEMS);
        // aid 67 opens the live list from a 首页 row.
        Activity lives = MediaSteps.openFromHomeRow(app, "{\"aid\":67}");
        assertTrue(AppRule.texts(lives).containsAll(Arrays.asList("雪山直播", "免费", "溪谷夜营", "¥9.9", "3人参与")));

        app.tapText(lives, "雪山直播");
        Activity detail = app.startNext();
        assertEquals("61", app.request("/live/get").params.get("liveId"));
        assertTrue(AppRule.texts(detail).containsAll(Arrays.asList("雪山直播", "看日出", "无门票", "立即进入")));
        app.tap(detail, R.id.btnEnter);
        Activity live = app.startNext();
        // Entering the live asks for its items by the same liveId, 61.
        assertEquals("61", app.request("/live/item/list").params.get("liveId"));
        // idle lets the item list bind before its texts are read.
        app.idle();
        assertTrue(AppRule.texts(live).containsAll(Arrays.asList("出发了", "到山顶")));
    }

    @Test
    public void aLiveIsCreatedWithItsCover() throws IOException {
        app.answer("yun", "/live/list", "{\"success\":true,\"t\":[]}");
        Activity lives = MediaSteps.openFromHomeRow(app, "{\"aid\":67}");
        app.tap(lives, R.id.ivCreateLive);
        // The creating intent is kept so that the create screen's result can be handed back to the
        // list at the end.
        Intent creating = app.nextStarted();
        Activity create = app.start(creating);
        app.tap(create, R.id.ivAddImg);
        // Each chooser's intent is taken right after the tap that starts it, and its result is
        // delivered at once. The form is therefore filled in this order: cover, title, tags,
        // place, fee, start time.
        shadowOf(create).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", MediaSteps.photo()));
        AppRule.type(create, R.id.etTitle, "雪山日出");
        touch(create.findViewById(R.id.etTag));
        shadowOf(create).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("tags", new String[] {"雪山", "日出"}));
        touch(create.findViewById(R.id.etPosition));
        shadowOf(create).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("lat", 30.5).putExtra("lng", 104.1).putExtra("location", "四姑娘山"));
        touch(create.findViewById(R.id.etFee));
        View fee = AppRule.dialog();
        ((TextView) fee.findViewById(R.id.input)).setText("");
        app.tap(fee.findViewById(R.id.button2));
        app.tap(create, R.id.startLiveEt);
        // The start time dialog takes two steps, 下一步 and then 确定.
        View time = AppRule.dialog();
        app.tapText(time, "下一步");
        app.tapText(time, "确定");
        // The right title button saves the live.
        app.tap(create, R.id.rightTextView);

        BackendStandIn.Request saved = app.request("/live/save");
        assertEquals("雪山日出", saved.params.get("title"));
        // The two chosen tags are joined with a comma.
        assertEquals("雪山,日出", saved.params.get("tags"));
        assertEquals("0.0", saved.params.get("fee"));
        assertTrue(saved.params.get("location").contains("\"addr\":\"四姑娘山\""));
        // The cover was decoded for its size, which names the uploaded image.
        assertTrue(saved.params.get("poster").matches("http://zenvolio-image\\.img-cn-shenzhen\\.aliyuncs\\.com/.+\\.40x30"));
        app.waitUntil(create::isFinishing);
        // The list receives the create screen's result code, and its reload makes the second
        // /live/list request.
        shadowOf(lives).receiveResult(creating, shadowOf(create).getResultCode(), null);
        app.waitUntil(() -> count("/live/list") == 2);
    }

    @Test
    public void theHostPublishesTextAndPhotosToTheLive() throws IOException {
        // The live's rid is changed from 9 to 5; with it, the live screen offers the send and
        // photo controls used below.
        app.answer("yun", "/live/get", "{\"success\":true,\"t\":" + LIVE.replace("\"rid\":9", "\"rid\":5") + "}");
        app.answer("yun", "/live/item/list", ITEMS);
        // aid 68, with p holding id 61, opens that live's detail directly, without the list.
        Activity detail = MediaSteps.openFromHomeRow(app, "{\"aid\":68,\"p\":\"{\\\"id\\\":61}\"}");
        app.tap(detail, R.id.btnEnter);
        Activity live = app.startNext();
        // Taking the item load first keeps it apart from the saves that follow.
        app.request("/live/item/list");

        AppRule.type(live, R.id.et_sendmessage, "日出了");
        app.tap(live, R.id.send_iv);
        BackendStandIn.Request text = app.request("/live/item/save");
        assertEquals("1", text.params.get("type"));
        // A text item is saved as type 1, with its text wrapped as JSON.
        assertEquals("{\"text\":\"日出了\"}", text.params.get("content"));

        app.tap(live, R.id.tvChoosePhoto);
        shadowOf(live).receiveResult(app.nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", new String[] {MediaSteps.photo(), MediaSteps.photo()}));
        // Each photo is saved as its own item, so one text plus two photos makes three saves, and
        // the last one holds a single uploaded url.
        app.waitUntil(() -> count("/live/item/save") == 3);
        List<BackendStandIn.Request> requests = app.backend.requests();
        String photo = requests.get(requests.size() - 1).params.get("content");
        assertTrue(photo, photo.matches("\\{\"images\":\\[\"http://zenvolio-image[^\"]+\\.40x30\"]}"));
    }

    /**
     * The item screen with a photo already on the server and one from the phone: a long press on a
     * photo only shows the delete marks, and 确定 hands back both photos' urls.
     */
    @Test
    public void anItemsPhotosOnTheServerAndOnThePhoneComeBackAsUrls() throws IOException {
        String onServer = "http://zenvolio-image.img-cn-shenzhen.aliyuncs.com/live/1.jpg";
        MediaSteps.signIn(app);
        Activity publish = app.start(new Intent(RuntimeEnvironment.getApplication(), LiveItemPublishActivity.class)
                .putExtra("type", 1).putExtra("paths", new String[] {onServer, MediaSteps.photo()}));
        // The grid is the media container's first child, and its cells are read by child index, so
        // the first photo must be laid out.
        GridView grid = (GridView) ((ViewGroup) publish.findViewById(R.id.flMediaContainer)).getChildAt(0);
        View photo = grid.getChildAt(0).findViewById(R.id.ivImage);
        long now = SystemClock.uptimeMillis();
        // The down event is held through an idle so that the long press fires before the up. The
        // grid still holding 3 cells afterwards shows that the press deleted nothing.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.idle();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        app.idle();
        assertEquals(3, grid.getCount());

        app.tap(publish, R.id.rightTextView);
        app.waitUntil(publish::isFinishing);
        // content keeps the order of paths: the server url comes back unchanged, and the phone
        // photo comes back as its upload url.
        String[] content = shadowOf(publish).getResultIntent().getStringArrayExtra("content");
        assertEquals(onServer, content[0]);
        assertTrue(content[1], content[1].matches("http://zenvolio-image[^\"]+\\.40x30"));
    }

    private long count(String path) {
        // Counts every recorded request with exactly this path since the test began, including the
        // screens' own reloads.
        return app.backend.requests().stream().filter(request -> request.path.equals(path)).count();
    }

    /** A finger lifted off a field that opens a chooser on touch. */
    private void touch(View field) {
        // Down and up share one time and one point, so the field sees a tap rather than a long
        // press.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        app.idle();
    }
}
