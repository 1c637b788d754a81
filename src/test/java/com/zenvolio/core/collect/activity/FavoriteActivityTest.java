/*
 * Queues a /v1/collect/get answer holding two favourites, a text of type 1 and an article card of
 * type 12. It then opens FavoriteActivity and checks the rows and where each row leads. Each
 * favourite's content, and the cardClick inside the card, are JSON strings nested inside JSON,
 * built by calling toString on the inner objects. The answer is queued and the session signed in
 * before the screen starts, so the first request already finds both.
 */
package com.zenvolio.core.collect.activity;

import static com.zenvolio.app3045.AppRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.information.activity.InformationDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * 收藏, as 我的 opens it: the collected text and article card from the server; the text opens in
 * its own screen and the card opens the article it points to.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void listsTheFavouritesAndOpensThem() throws Exception {
        // cardClick holds aid 37 and a string p whose id "n1" must come back as the information_id
        // extra of the opened article.
        JSONObject card = new JSONObject().put("cardType", 0).put("cardTitle", "秋季徒步指南")
                .put("cardImage", "http://img.zenvolio.test/n1.jpg").put("cardClick",
                        new JSONObject().put("aid", 37).put("p", new JSONObject().put("id", "n1").toString()).toString());
        app.answer("api", "/v1/collect/get", new JSONObject().put("success", true).put("collects", new JSONArray()
                .put(collect(1, 1, "李四", new JSONObject().put("text", "周末去露营")))
                .put(collect(2, 12, "山野", new JSONObject().put("cardString", card.toString())))).toString());
        app.signIn();

        Activity favourites = app.start(new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class));
        // Waits for the list request to be made before waiting for the card title to appear.
        app.request("/v1/collect/get");
        app.waitUntil(() -> AppRule.texts(favourites).contains("秋季徒步指南"));
        assertTrue(AppRule.texts(favourites).containsAll(Arrays.asList("李四", "周末去露营", "山野")));

        // The loading footer under the last favourite opens nothing; the next screen is the tapped text's.
        ListView rows = list(favourites);
        // The footer is the last position, count - 1; getChildAt takes an index among visible
        // children only.
        int end = rows.getCount() - 1;
        rows.performItemClick(rows.getChildAt(end - rows.getFirstVisiblePosition()), end, rows.getItemIdAtPosition(end));
        app.idle();

        app.tapRow(list(favourites), "周末去露营");
        Activity text = app.startNext();
        assertTrue(text instanceof FavoriteDetailActivity);
        app.waitUntil(() -> AppRule.texts(text).contains("周末去露营"));

        // The article's intent is read from Robolectric's record of started activities. This
        // checks the target class and the extra without creating the article screen.
        app.tapRow(list(favourites), "秋季徒步指南");
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("n1", article.getStringExtra("information_id"));
    }

    /**
     * collect_time is a fixed base plus the id, so the two favourites get distinct times,
     * 1500000000001 and 1500000000002. The head image path is built from the id the same way.
     */
    private static JSONObject collect(long id, int type, String creator, JSONObject content) throws Exception {
        return new JSONObject().put("collect_id", id).put("type", type).put("creator_name", creator)
                .put("creator_head_img", "role/" + id + ".png").put("collect_time", 1500000000000L + id)
                .put("content", content.toString());
    }
}
