/*
 * Checks the run tab's track recording and two of its edge cases under Robolectric. A real
 * LocationService is built and its binder registered for bindService, fixes are fed through
 * Places.fix, and the run screen is opened from the tab bar after Places.signInWithTabs. The
 * recording test reads the local track file named by the service's GPS helper, then checks the
 * upload request sent when the named track is saved.
 */
package com.zenvolio.app.module.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.map.Places;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;
import com.zenvolio.core.config.FileSaveDir;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/** 跑步 tab: 自动记录 follows the fixes into the local track file, then the named track is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class RunTrackTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aRecordedTrackIsKeptLocallyAndUploaded() throws Exception {
        // The first fix is set before the screen binds, so the service has a place from the start.
        Places.fix(22.5400, 114.0500);
        // The binding is registered before the tab opens, so the run screen connects to this
        // service instance.
        LocationService service = bindTheLocationService();
        MainRunActivity run = openTheRunTab();

        app.tap(run, R.id.start_btn);
        ViewGroup choice = (ViewGroup) run.findViewById(R.id.selectView);
        assertEquals(Arrays.asList("自动记录", "手动标记"), AppRule.texts(choice));
        app.tap(choice.getChildAt(0));
        // Fixes are fed only after recording has started.
        app.waitUntil(() -> service.getmGpsUtils().isStart());
        for (int i = 1; i <= 4; i++) {
            // Each fix moves 0.0005° north, ending at 22.5420 after four; the five idles per fix
            // give the service time to handle it.
            Places.fix(22.5400 + i * 0.0005, 114.0500);
            for (int j = 0; j < 5; j++) {
                app.idle();
            }
        }
        long fileName = service.getmGpsUtils().getFileName();
        // The track file is RUN_TEMP + path_ + the helper's file name, and the first comma field
        // of each line is the latitude.
        List<String> track = Files.readAllLines(new File(FileSaveDir.RUN_TEMP + "path_" + fileName).toPath());
        assertTrue(track.toString(), track.size() >= 4);
        assertEquals(22.542, Double.parseDouble(track.get(track.size() - 1).split(",")[0]), 0.005);

        // A second tap on start ends the recording and asks for the track's name.
        app.tap(run, R.id.start_btn);
        View dialog = AppRule.dialog();
        ((TextView) dialog.findViewById(R.id.input)).setText("莲花山晨跑");
        ((CheckBox) dialog.findViewById(R.id.publicCb)).setChecked(true);
        app.tap(dialog.findViewById(R.id.button2));
        BackendStandIn.Request add = app.request("/v1/track/add");
        // The trackId joins 5 and the same file name with an underscore.
        assertEquals("5_" + fileName, add.params.get("trackId"));
        assertEquals("莲花山晨跑", add.params.get("title"));
        // The ticked public box is sent as secrecyType 1.
        assertEquals("1", add.params.get("secrecyType"));
        // Four steps of 0.0005° add up to 0.002° of latitude, about 222 m, so a distance above 150
        // shows the fixes were summed.
        assertTrue(add.params.get("distance"), Integer.parseInt(add.params.get("distance")) > 150);
        assertEquals("广东省深圳市福田区莲花山", add.params.get("endAddress"));
    }

    @Test
    public void askingForRescueBeforeTheFirstFixSaysSoInsteadOfCrashing() {
        // No fix is given in this test, so the service has no place when rescue is asked for.
        app.answer("api", "/v1/rescue/last/get", "{\"success\":true,\"data\":{\"id\":0}}");
        bindTheLocationService();
        MainRunActivity run = openTheRunTab();

        app.tap(run, R.id.rightTextView);
        // The right title button shows a popup window, and 请求救援 is tapped inside its content view.
        app.tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "请求救援");
        app.request("/v1/rescue/last/get");
        assertEquals("正在定位中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheLocationServiceAnswersClosesTheRunScreen() {
        Places.fix(22.5400, 114.0500);
        Application context = RuntimeEnvironment.getApplication();
        // The service has not answered the bind yet when the user leaves.
        shadowOf(context).declareComponentUnbindable(new ComponentName(context, LocationService.class));
        MainRunActivity run = openTheRunTab();

        // Back is pressed while the bind is still unanswered, and the screen must still finish.
        run.onBackPressed();
        assertTrue(run.isFinishing());
    }

    private static LocationService bindTheLocationService() {
        // Builds the service through its create step and returns it so the test can read its GPS
        // helper; the binder from onBind is what a bind to LocationService receives.
        Application context = RuntimeEnvironment.getApplication();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationService.class), service.onBind(null));
        return service;
    }

    private MainRunActivity openTheRunTab() {
        // Signing in with tab 20 gives the bottom bar the main_tab20 run tab that is tapped next.
        IndexActivity index = Places.signInWithTabs(app, 20);
        app.tap(index, R.id.main_tab20);
        return (MainRunActivity) app.startNext();
    }
}
