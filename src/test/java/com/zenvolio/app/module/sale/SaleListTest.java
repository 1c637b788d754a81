/*
 * Feeds a profile whose interest config holds one 销售管理 entry, signs in, opens the 我的 tab and taps
 * that entry, then checks the /v1/item/list request and the rows it renders. The item helper
 * builds each listed event. A row click is checked only through the intent it starts.
 */
package com.zenvolio.app.module.sale;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.sale.activity.SaleListActivity;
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

import standin.backend.BackendStandIn;

/**
 * 销售管理 from its 我的 entry (type 34): the events on sale from /v1/item/list with price and
 * commission; an event opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleListTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theSaleEntryListsTheEventsOnSale() throws JSONException {
        JSONObject entry = new JSONObject().put("title", "销售管理").put("icon", "icon/34.png").put("type", 34);
        // profileConf is stored as a JSON string, not as an object: it holds one line group whose
        // items array contains the entry.
        JSONObject interest = new JSONObject().put("iid", 3045).put("profileConf", new JSONArray()
                .put(new JSONObject().put("isGap", 1).put("lineType", 4).put("items", new JSONArray().put(entry))).toString());
        // The interest is put into a copy of AppRule.ROLE, which keeps the role's other fields.
        app.answer("api", "/v1/roles/profile", new JSONObject().put("success", true).put("dynamic", new JSONObject())
                .put("roles", new JSONObject(AppRule.ROLE).put("interest", interest)).toString());
        app.answer("api", "/v1/item/list", new JSONObject().put("success", true).put("data", new JSONArray()
                .put(item(41, "徒步大会", "¥199", "¥20")).put(item(42, "露营节", "¥99", "¥10"))).toString());
        IndexActivity index = app.signIn();
        // Tab 3 is 我的; the entry slots are read only after its profile request has been served.
        app.tap(index.getTabBottomTool().getChildAt(3));
        app.request("/v1/roles/profile");
        ViewGroup slots = index.findViewById(R.id.itemsLL);
        app.tap(slots.getChildAt(0));

        Activity sale = app.startNext();
        assertEquals(SaleListActivity.class, sale.getClass());
        app.request("/v1/item/list");
        // The stand-in answers every page alike, so the list goes on to fill ten rows; the first
        // request is the first page.
        BackendStandIn.Request first = app.backend.requests().stream()
                .filter(r -> r.path.equals("/v1/item/list")).findFirst().get();
        // iid 3045 matches the interest set above, and type and pageNo are both 1 on the first
        // load.
        assertEquals(Arrays.asList("3045", "1", "1"),
                Arrays.asList(first.params.get("iid"), first.params.get("type"), first.params.get("pageNo")));
        app.idle();
        ListView list = sale.findViewById(R.id.listView);
        // A row's texts in view order are the title, the time, the price, the 分销价： label and the
        // distibutePrice value.
        assertEquals(Arrays.asList("徒步大会", "5月1日", "¥199", "分销价：", "¥20"), AppRule.texts(list.getChildAt(0)));

        // Position 1 is the second event, id 42, because the list has no header row ahead of it.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent event = app.nextStarted();
        assertEquals(EventInfoActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(42L, event.getLongExtra("id", 0));
        assertEquals("露营节", event.getStringExtra("extra_title"));
    }

    /**
     * Builds one event in the shape /v1/item/list returns; every event gets the same time.
     */
    private static JSONObject item(long id, String title, String price, String commission) throws JSONException {
        return new JSONObject().put("id", id).put("type", 9).put("title", title).put("image", "sale/" + id + ".png")
                .put("price", price).put("distibutePrice", commission).put("time", "5月1日");
    }
}
