/*
 * Registers backend answers with app.answer before signing in, starts a screen, and reads the
 * recorded request parameters before idling the looper, so the checks on the request come before
 * the answer is rendered. The records test then carries on to the map screen: it clicks a ride
 * row, takes the intent that click started and launches that intent itself.
 */
package com.zenvolio.app.module.running.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.app3045.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.backend.BackendStandIn;

/** 骑行记录 (a 我的 entry) lists the role's rides and opens one on its map; the ranking lists riders. */
@RunWith(RobolectricTestRunner.class)
public class RunRecordsTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void ridesAreListedAndOneOpensOnItsMap() {
        // Both values are in milliseconds; the second ride starts one day after the first, so the
        // two rides fall on different days.
        long day = 86_400_000L;
        long start = 1_500_000_000_000L;
        app.answer("api", "/v1/lbs/orbit/list", "{\"success\":true,\"data\":["
                + "{\"id\":41,\"rid\":5,\"iid\":3045,\"startTime\":" + start + ",\"endTime\":" + (start + 3_600_000)
                + ",\"distance\":12400,\"timespan\":3600,\"minTimeOneKm\":240},"
                + "{\"id\":42,\"rid\":5,\"iid\":3045,\"startTime\":" + (start + day) + ",\"endTime\":" + (start + day + 1_800_000)
                + ",\"distance\":5200,\"timespan\":1800,\"minTimeOneKm\":300}]}");
        app.signIn();

        // role_id 5 is the value the list request must send as rid.
        AllCyclingRecordActivity records = app.start(new Intent(RuntimeEnvironment.getApplication(),
                AllCyclingRecordActivity.class).putExtra("role_id", 5L));
        BackendStandIn.Request list = app.request("/v1/lbs/orbit/list");
        assertEquals("5", list.params.get("rid"));
        // The first load asks for page 1.
        assertEquals("1", list.params.get("pageNo"));
        app.idle();
        List<String> texts = AppRule.texts(records);
        // 17.60公里 matches the two distances summed, 12400 + 5200 = 17600, shown in kilometres with
        // two decimals.
        assertTrue(texts.toString(), texts.contains("17.60公里"));

        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) records.findViewById(R.id.record_list))
                .getRefreshableView();
        int i = 0;
        // Steps past positions whose item is not a TrackRecordBean or has a zero timespan, so the
        // click lands on a ride; the loop relies on at least one such row being present.
        while (!(rows.getItemAtPosition(i) instanceof TrackRecordBean) || ((TrackRecordBean) rows.getItemAtPosition(i)).getTimespan() == 0) {
            i++;
        }
        TrackRecordBean picked = (TrackRecordBean) rows.getItemAtPosition(i);
        // getChildAt(i) stands for position i only while the list is scrolled to its top.
        rows.performItemClick(rows.getChildAt(i), i, 0);
        Intent map = app.nextStarted();
        assertEquals(MapPathActivity.class.getName(), map.getComponent().getClassName());
        List<String> path = AppRule.texts(app.start(map));
        // The map screen shows the picked ride's distance in kilometres to two places; for
        // example, a distance of 12400 gives 12.40.
        assertTrue(path.toString(), path.contains(String.format("%.2f", picked.getDistance() / 1000)));
    }

    @Test
    public void theWeeksRankingListsRiders() {
        app.answer("api", "/v1/lbs/orbit/gettops", "{\"success\":true,\"data\":["
                + "{\"idx\":1,\"id\":5,\"score\":52000,\"lastupdateTime\":9000,\"roleBean\":{\"nickname\":\"山野\",\"imgPath\":\"role/5.png\"}},"
                + "{\"idx\":2,\"id\":9,\"score\":31000,\"lastupdateTime\":6000,\"roleBean\":{\"nickname\":\"溪客\",\"imgPath\":\"role/9.png\"}}],"
                + "\"data1\":{\"idx\":1,\"id\":5,\"score\":52000,\"lastupdateTime\":9000}}");
        app.signIn();

        RankingActivity ranking = app.start(new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class));
        BackendStandIn.Request tops = app.request("/v1/lbs/orbit/gettops");
        // No role id is put in the intent, yet rid is 5, the signed-in role's id.
        assertEquals("5", tops.params.get("rid"));
        app.idle();
        List<String> texts = AppRule.texts(ranking);
        assertTrue(texts.toString(), texts.contains("山野") && texts.contains("溪客"));
        assertTrue(texts.toString(), texts.contains("你本周排名:1"));
    }
}
