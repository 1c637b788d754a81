/*
 * Tests the match list screen. A canned /api/match/list page holds two matches: one whose
 * registration window contains now, and one that opens a day later. Each is listed with its name,
 * place and registration state. Tapping a row opens GameHomeActivity for that match. match builds
 * each item with its nested fields encoded as JSON strings, as the server sends them.
 */
package com.zenvolio.app.module.game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.game.activity.GameListActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * 比赛: the match list a link with action 69 opens (GameListActivity, type 1) lists the matches of
 * /api/match/list with their place and registration state; a match opens its own home page.
 */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void matchesAreListedAndOpenTheirHomePage() throws JSONException {
        // Both windows are relative to now. Match 11 opened a second ago and closes in a day, so
        // it shows 正在报名. Match 12 opens in a day, so it shows 尚未开始.
        long now = System.currentTimeMillis();
        app.answer("mall", "/api/match/list", new JSONObject().put("success", true).put("t", new JSONObject().put("content",
                new JSONArray().put(match(11, "山地越野赛", "莫干山", now - 1000, now + 86400000L))
                        .put(match(12, "城市马拉松", "西湖", now + 86400000L, now + 2 * 86400000L)))).toString());
        IndexActivity index = app.signIn();
        Intent intent = new Intent(index, GameListActivity.class);
        intent.putExtra("type", 1);
        Activity games = app.start(intent);

        BackendStandIn.Request request = app.request("/api/match/list");
        // The first page is requested for the signed-in interest 3045.
        assertEquals("3045", request.params.get("iid"));
        assertEquals("1", request.params.get("pageNumber"));
        app.idle();
        ListView list = ((PullToRefreshListView) games.findViewById(R.id.info_list)).getRefreshableView();
        List<String> rows = AppRule.texts(list);
        // Each row gives four texts; the third of each row, at indices 2 and 6, is not checked.
        assertEquals(Arrays.asList("山地越野赛", "莫干山", "正在报名", "城市马拉松", "西湖", "尚未开始"),
                Arrays.asList(rows.get(0), rows.get(1), rows.get(3), rows.get(4), rows.get(5), rows.get(7)));

        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRule.texts(list.getChildAt(i)).contains("城市马拉松")) {
                // Child indices count from the first visible row, so the adapter position adds
                // getFirstVisiblePosition.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            }
        }
        Activity home = app.startNext();
        assertEquals(GameHomeActivity.class, home.getClass());
        // The match's type 12 travels as the long extra type, and the interest travels under the
        // key intrest_id.
        assertEquals(12L, home.getIntent().getLongExtra("type", 0));
        assertEquals(3045L, home.getIntent().getLongExtra("intrest_id", 0));
        assertEquals("城市马拉松", AppRule.text(home, R.id.titleTextView));
    }

    /** A home list item: its infos, address and time are JSON strings, as the server sends them. */
    private static JSONObject match(long type, String name, String place, long regStart, long regEnd) throws JSONException {
        JSONObject infos = new JSONObject().put("name", name).put("image", "match/" + type + ".png")
                .put("address", new JSONArray().put(new JSONObject().put("address", place)).toString())
                .put("time", new JSONObject().put("regStartTime", regStart).put("regEndTime", regEnd).put("startTime", regEnd).toString());
        // infos is sent as a string, and inside it address and time are strings again; startTime
        // equals regEnd.
        return new JSONObject().put("type", type).put("iid", 3045).put("infos", infos.toString());
    }
}
