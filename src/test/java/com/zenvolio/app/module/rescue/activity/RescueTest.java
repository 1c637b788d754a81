/*
 * Covers rescue under Robolectric: sending a request from its form, the centre's task list and
 * team choice, the run screen's rescue entry, and importing and clearing a path on the track map.
 * Before each test, a fix is set and a real LocationService binder is registered for bindService,
 * so a screen that binds to that service gets a place. Choosers and the path list are started from
 * their intents, filled in, and their results handed back to the screen that asked.
 */
package com.zenvolio.app.module.rescue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.app.module.map.Places;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.BackendStandIn;

/** Rescue: a request is sent with the place; the centre picks rescuers, a leader and tools for a task. */
@RunWith(RobolectricTestRunner.class)
public class RescueTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * The Robolectric application, used to build intents, to register the service binding and to
     * read popup windows.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void locationService() {
        // Runs before every test, so each screen that binds to LocationService finds this binder
        // and a place.
        Places.fix(22.54, 114.05);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationService.class), service.onBind(null));
    }

    @Test
    public void aRequestIsSentWithThePlaceThenWaits() {
        app.answer("api", "/v1/rescue/create", "{\"success\":true,\"data\":71}");
        app.signIn();
        // The 轨迹 screen builds this intent (MainRunActivity.requestRescue) from /v1/rescue/last/get.
        Activity form = app.start(RescueRequestActivity.newIntent(context, new RescueDetail(), "梧桐山北坡", 22.58, 114.21));
        AppRule.type(form, R.id.etName, "李雷");
        AppRule.type(form, R.id.etPhone, "13900000001");
        AppRule.type(form, R.id.etIdNumber, "440300199001011234");
        AppRule.type(form, R.id.etAge, "30");
        AppRule.type(form, R.id.etNeedNumber, "2");
        AppRule.type(form, R.id.etDesc, "脚踝扭伤无法行走");
        app.tap(form, R.id.rightTextView);

        BackendStandIn.Request create = app.request("/v1/rescue/create");
        assertEquals("李雷", create.params.get("name"));
        assertEquals("梧桐山北坡", create.params.get("loc"));
        // lnglat puts the longitude first: 114.21,22.58.
        assertEquals("114.21,22.58", create.params.get("lnglat"));
        assertEquals("2", create.params.get("rescueNum"));
        Intent wait = app.nextStarted();
        assertEquals(WaitRescueActivity.class.getName(), wait.getComponent().getClassName());
        // The id 71 from the create reply's data is passed to the waiting screen as a long extra.
        assertEquals(71, wait.getLongExtra("id", 0));
    }

    @Test
    public void theCentreFormsATeamForATask() {
        // One task with rescueNum 2, which the list shows as 待救人员2人.
        String task = "{\"id\":61,\"name\":\"李雷\",\"sex\":1,\"phone\":\"13900000001\",\"age\":30,\"senderRid\":12,\"centerRid\":5,"
                + "\"status\":3,\"statusName\":\"待确认\",\"loc\":\"梧桐山北坡\",\"lnglat\":\"114.21,22.58\",\"createTime\":1500000000000,"
                + "\"confirmTime\":1500000600000,\"rescueNum\":2,\"desc\":\"脚踝扭伤无法行走\"}";
        // The second task copies the first with id 62 and a different name, but keeps the same
        // place.
        app.answer("api", "/v1/rescue/myList", "{\"success\":true,\"data\":[" + task + ","
                + task.replace("\"id\":61", "\"id\":62").replace("李雷", "韩梅") + "]}");
        app.answer("api", "/v1/rescue/get", "{\"success\":true,\"data\":" + task + "}");
        app.answer("api", "/v1/rescue/group/members", "{\"success\":true,\"data\":["
                + "{\"id\":1,\"rid\":21,\"nickname\":\"老周\",\"label\":\"救援队员\",\"imgPath\":\"role/21.png\"},"
                + "{\"id\":2,\"rid\":22,\"nickname\":\"阿强\",\"label\":\"医护\",\"imgPath\":\"role/22.png\"}]}");
        app.answer("api", "/v1/rescue/tools", "{\"success\":true,\"data\":[{\"name\":\"担架\"},{\"name\":\"急救包\"}]}");
        app.signIn();
        // 我的 → 救援任务 (ProfileAdapter entry 23)
        Activity list = app.start(RescueListActivity.newIntent(context, 1, "救援任务"));
        // type 1 comes from the list intent.
        assertEquals("1", app.request("/v1/rescue/myList").params.get("type"));
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // Header and footer rows are subtracted, which leaves the two tasks.
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(AppRule.texts(list).contains("待救人员2人"));
        // Exactly one list request has been made before any tap.
        assertEquals(1, app.backend.requests().stream().filter(r -> r.path.equals("/v1/rescue/myList")).count());
        // The loading footer row holds no task: a tap on it opens nothing, and the next screen is the tapped task's.
        int footer = rows.getCount() - 1;
        // performItemClick needs the child view, whose index is the adapter position minus the
        // first visible position.
        rows.performItemClick(rows.getChildAt(footer - rows.getFirstVisiblePosition()), footer, 0);
        // Both tasks share the place 梧桐山北坡, so this taps the first such row, task 61, which the
        // get request then confirms.
        app.tapRow(rows, "梧桐山北坡");

        Activity taskScreen = app.startNext();
        assertEquals("61", app.request("/v1/rescue/get").params.get("id"));
        assertTrue(AppRule.texts(taskScreen).contains("脚踝扭伤无法行走"));
        // Members 0 and 1 are chosen as rescuers and member 1 as leader; tools 0 and 1 show as
        // 担架,急救包.
        choose(taskScreen, R.id.tvChooseRescuers, 0, 1);
        choose(taskScreen, R.id.tvChooseLeader, 1);
        choose(taskScreen, R.id.tvChooseTools, 0, 1);
        List<String> texts = AppRule.texts(taskScreen);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("老周,阿强", "领队：阿强", "担架,急救包")));

        // The team request sends rids rather than names: the leader, member 1, is rid 22, and the
        // members are 21,22.
        app.tap(taskScreen, R.id.btnAction);
        BackendStandIn.Request group = app.request("/v1/rescue/center/group");
        assertEquals("22", group.params.get("leaderRid"));
        assertEquals("21,22", group.params.get("memberRids"));
        assertEquals("担架,急救包", group.params.get("tools"));
        // The screen shows 已组队 once the team has been sent.
        assertTrue(AppRule.texts(taskScreen).contains("已组队"));
    }

    @Test
    public void theTrackScreensRescueRowOpensTheRequestForm() {
        // A last rescue with id 0 still leads to the request form.
        app.answer("api", "/v1/rescue/last/get", "{\"success\":true,\"data\":{\"id\":0}}");
        com.zenvolio.app.activity.IndexActivity index = Places.signInWithTabs(app, 20);
        app.tap(index, R.id.main_tab20);
        Activity run = app.startNext();
        app.tap(run, R.id.rightTextView);
        android.widget.PopupWindow menu = shadowOf(context).getLatestPopupWindow();
        app.tapText(menu.getContentView(), "请求救援");

        // The last rescue is asked for with rid 5.
        assertEquals("5", app.request("/v1/rescue/last/get").params.get("rid"));
        Intent form = app.nextStarted();
        assertEquals(RescueRequestActivity.class.getName(), form.getComponent().getClassName());
        // The address extra is the same place text that the track upload sends as endAddress.
        assertEquals("广东省深圳市福田区莲花山", form.getStringExtra("address"));
    }

    @Test
    public void aChosenPathIsDrawnOnTheTrackMap() {
        Activity run = importPath();
        // The marker control becomes visible once a path is drawn.
        assertEquals(android.view.View.VISIBLE, run.findViewById(R.id.addMaker).getVisibility());
    }

    @Test
    public void anImportedPathIsClearedFromThePopup() {
        Activity run = importPath();
        app.tap(run, R.id.addPath);
        android.widget.PopupWindow menu = shadowOf(context).getLatestPopupWindow();
        // Clearing removes every polyline and hides the marker control again.
        app.tapText(menu.getContentView(), "清除导入的轨迹");

        com.baidu.mapapi.map.MapView map = (com.baidu.mapapi.map.MapView) run.findViewById(R.id.mapView);
        assertTrue(map.getMap().getOverlays().stream().noneMatch(o -> o instanceof com.baidu.mapapi.map.Polyline));
        assertEquals(android.view.View.GONE, run.findViewById(R.id.addMaker).getVisibility());
    }

    /** 跑步 → 导入轨迹: picks 梧桐山环线 from the paths and waits until the run screen draws it. */
    private Activity importPath() {
        // Two tracks are listed, but only the first, 梧桐山环线, is chosen and fetched.
        app.answer("api", "/v1/track/list", "{\"success\":true,\"data\":["
                + "{\"rid\":9,\"trackId\":\"9_1500000000000\",\"title\":\"梧桐山环线\",\"nickName\":\"溪客\",\"createTime\":1500000000000,"
                + "\"distance\":5400,\"spotCount\":2,\"startAddress\":\"梧桐山村\",\"endAddress\":\"好汉坡\"},"
                + "{\"rid\":5,\"trackId\":\"5_1500100000000\",\"title\":\"莲花山晨跑\",\"nickName\":\"山野\",\"createTime\":1500100000000,"
                + "\"distance\":1800,\"spotCount\":1,\"startAddress\":\"莲花山\",\"endAddress\":\"莲花山\"}]}");
        // The fetched content holds two points separated by |.
        app.answer("api", "/v1/track/get", "{\"success\":true,\"data\":{\"rid\":9,\"trackId\":\"9_1500000000000\",\"title\":\"梧桐山环线\","
                + "\"content\":\"0,22.58,114.21,0|1,22.59,114.22,0\"}}");
        com.zenvolio.app.activity.IndexActivity index = Places.signInWithTabs(app, 20);
        app.tap(index, R.id.main_tab20);
        Activity run = app.startNext();
        app.tap(run, R.id.addPath);

        // The path list is started from its intent so that its result can be returned to the run
        // screen.
        Intent request = app.nextStarted();
        Activity paths = app.start(request);
        assertEquals("5", app.request("/v1/track/list").params.get("rid"));
        List<String> texts = AppRule.texts(paths);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("梧桐山环线", "莲花山晨跑")));
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) paths.findViewById(R.id.fans_listView))
                .getRefreshableView();
        app.tapRow(rows, "梧桐山环线");
        // Returning the chosen row makes the run screen fetch that track by its trackId.
        app.returnResult(run, request, paths);

        assertEquals("9_1500000000000", app.request("/v1/track/get").params.get("trackId"));
        com.baidu.mapapi.map.MapView map = (com.baidu.mapapi.map.MapView) run.findViewById(R.id.mapView);
        // Drawing is asynchronous, and the wait ends when a polyline overlay exists.
        app.waitUntil(() -> map.getMap().getOverlays().stream().anyMatch(o -> o instanceof com.baidu.mapapi.map.Polyline));
        return run;
    }

    /** Opens a chooser from the task, ticks the given rows, confirms, and hands the result back. */
    private void choose(Activity task, int control, int... picks) {
        app.tap(task, control);
        // Each chooser is started from the intent that the tap produced.
        Intent request = app.nextStarted();
        Activity chooser = app.start(request);
        ListView rows = (ListView) chooser.findViewById(R.id.listView);
        for (int pick : picks) {
            // picks are child indexes of the rows that are laid out, so each picked row must be on
            // screen.
            app.tap(rows.getChildAt(pick).findViewById(R.id.ivCheck));
        }
        app.tap(chooser, R.id.btnConfirm);
        // returnResult hands the chooser's result to the task screen, which then shows the choice.
        app.returnResult(task, request, chooser);
    }
}
