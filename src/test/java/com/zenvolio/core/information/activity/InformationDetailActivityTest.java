/*
 * Checks an article page opened by its information_id. The test plays the page's side of the JS
 * bridge through pageSends. openArticle must run first, because its getH5Info message supplies the
 * title that later reaches the collect content and the comment's ext. The tests then follow
 * collecting, link copying and commenting, checking both the server requests and what the app
 * loads back into the WebView.
 */
package com.zenvolio.core.information.activity;

import static com.zenvolio.app3045.AppRule.dialog;
import static com.zenvolio.core.feed.Screens.pageSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.zenvolio.app3045.AppRule;
import com.zenvolio.core.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendStandIn;

/**
 * An article's page, opened as its list row opens it: the page tells the app what it shows and
 * asks to collect it through the JS bridge; its link is shared; a comment goes to the server and
 * into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set only by openArticle, and null until it runs.
     */
    private WebView page;

    private Activity openArticle() {
        app.signIn();
        Activity article = app.start(new Intent(RuntimeEnvironment.getApplication(), InformationDetailActivity.class)
                .putExtra("information_id", "n1"));
        page = article.findViewById(R.id.webView);
        // The message's data is itself a JSON string inside the JSON array, which is why its
        // quotes carry a second level of escaping.
        pageSends(app, page, "[{\"handlerName\":\"getH5Info\",\"data\":\"{\\\"title\\\":\\\"秋季徒步指南\\\","
                + "\\\"desc\\\":\\\"路线与装备\\\",\\\"image\\\":\\\"http://img.zenvolio.test/n1.jpg\\\"}\"}]");
        return article;
    }

    @Test
    public void pageCollectsTheArticleAndItsLinkIsShared() {
        Activity article = openArticle();
        assertTrue(AppRule.texts(article).contains("秋季徒步指南"));

        // The callbackId cb_1 is expected back in the URL the app loads into the page after
        // collecting.
        pageSends(app, page, "[{\"handlerName\":\"h5Collect\",\"data\":\"\",\"callbackId\":\"cb_1\"}]");
        BackendStandIn.Request collect = app.request("/v1/collect/add");
        // Articles are collected with type "12".
        assertEquals("12", collect.params.get("type"));
        assertTrue(collect.params.get("collectContent"), collect.params.get("collectContent").contains("秋季徒步指南"));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("cb_1"));

        app.tap(article, R.id.rightIcon);
        app.tapText(dialog(), "复制链接");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the app id 3045 and the article id n1.
        assertTrue(String.valueOf(clipboard.getText()), String.valueOf(clipboard.getText()).endsWith("/app/news/3045/detail/n1"));
    }

    @Test
    public void commentGoesToTheServerAndIntoThePage() {
        Activity article = openArticle();

        AppRule.type(article, R.id.etComment, "很实用");
        app.tap(article, R.id.btnSend);

        BackendStandIn.Request comment = app.request("/v1/component/comment/add");
        // The comment's keyPoint is news_ followed by the article id.
        assertEquals("news_n1", comment.params.get("keyPoint"));
        assertEquals("很实用", comment.params.get("comment"));
        // ext carries the title that the page sent in getH5Info.
        assertEquals("秋季徒步指南", comment.params.get("ext"));
        // The page learns of the comment by a loaded h5Comment URL. It is waited for because it
        // comes after the server's answer.
        app.waitUntil(() -> shadowOf(page).getLastLoadedUrl().contains("h5Comment"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("很实用"));
    }
}
