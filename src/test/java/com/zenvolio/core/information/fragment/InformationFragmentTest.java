/*
 * Checks the article module reached from a home row. The home page answer holds a row whose first
 * item's action carries moduleId 31 with moduleType 14. Tapping it starts the module screen, which
 * asks for the first page of that module's news and lists the articles with their label, praise
 * and browse counts. Tapping an article opens InformationDetailActivity, whose WebView loads the
 * article's page URL. A second case serves an empty module whose answer lacks banners and expects
 * the empty prompt.
 */
package com.zenvolio.core.information.fragment;

import static com.zenvolio.app3045.AppRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;
import com.zenvolio.core.information.activity.InformationDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * Articles: a 首页 row for an article module (moduleType 14) lists the module's articles, and an
 * article opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void homeRowListsTheModulesArticlesAndOpensOne() {
        // The action's p is a JSON string inside the JSON, so its quotes are escaped twice. The
        // second item, 骑行, has no action.
        app.answer("mall", "/api/shop/pageShow/list", "{\"success\":true,\"page_show\":[{\"id\":1,\"iid\":3045,"
                + "\"type\":3,\"title\":{\"text\":\"热门推荐\"},\"content\":[{\"title\":\"户外资讯\",\"action\":{\"aid\":24,"
                + "\"p\":\"{\\\"moduleId\\\":31,\\\"moduleType\\\":14,\\\"moduleName\\\":\\\"户外资讯\\\",\\\"type\\\":1}\"}},"
                + "{\"title\":\"骑行\"}]}]}");
        // n2 has no label, so only n1's 攻略 is expected among the texts.
        app.answer("api", "/v1/news/list", "{\"success\":true,\"banners\":[],\"news\":["
                + "{\"newsId\":\"n1\",\"type\":1,\"title\":\"秋季徒步指南\",\"image\":\"http://img.zenvolio.test/n1.jpg\","
                + "\"label\":\"攻略\",\"createTime\":1500000000000,\"browseNum\":120,\"praiseNum\":8},"
                + "{\"newsId\":\"n2\",\"type\":1,\"title\":\"营地开放\",\"image\":\"http://img.zenvolio.test/n2.jpg\","
                + "\"createTime\":1500000100000,\"browseNum\":30,\"praiseNum\":2}]}");
        IndexActivity index = app.signIn();

        app.tapText(index, "户外资讯");
        Activity module = app.startNext();
        BackendStandIn.Request list = app.request("/v1/news/list");
        assertEquals("31", list.params.get("moduleId"));
        // The first request asks for page 1.
        assertEquals("1", list.params.get("pageNumber"));
        // The rows fill only after the answer arrives, so the test waits for the last article's
        // title.
        app.waitUntil(() -> AppRule.texts(module).contains("营地开放"));
        List<String> texts = AppRule.texts(module);
        // 8 is n1's praiseNum and 120 its browseNum, both shown as plain text.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("秋季徒步指南", "攻略", "8", "120", "营地开放")));

        app.tapRow(list(module), "营地开放");
        Activity article = app.startNext();
        assertTrue(article instanceof InformationDetailActivity);
        WebView page = article.findViewById(R.id.webView);
        // The page URL ends with the home page's iid 3045 and the tapped article's id n2.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/app/news/3045/detail/n2"));
    }

    /** A module with no articles, whose answer leaves out the banners, says so instead of failing. */
    @Test
    public void emptyModuleWhoseAnswerHasNoBannersShowsThePrompt() {
        app.answer("mall", "/api/shop/pageShow/list", "{\"success\":true,\"page_show\":[{\"id\":1,\"iid\":3045,"
                + "\"type\":3,\"title\":{\"text\":\"热门推荐\"},\"content\":[{\"title\":\"户外资讯\",\"action\":{\"aid\":24,"
                + "\"p\":\"{\\\"moduleId\\\":31,\\\"moduleType\\\":14,\\\"moduleName\\\":\\\"户外资讯\\\",\\\"type\\\":1}\"}},"
                + "{\"title\":\"骑行\"}]}]}");
        // The answer has no banners key and an empty news array.
        app.answer("api", "/v1/news/list", "{\"success\":true,\"news\":[]}");
        IndexActivity index = app.signIn();

        app.tapText(index, "户外资讯");
        Activity module = app.startNext();
        // The request is looked up but not inspected; the check that matters is the prompt below.
        app.request("/v1/news/list");
        app.waitUntil(() -> AppRule.texts(module).contains("敬请期待最新精彩资讯"));
    }
}
