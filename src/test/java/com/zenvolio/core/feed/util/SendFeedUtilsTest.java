package com.zenvolio.core.feed.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zenvolio.core.network.restful.api.request.feed.FeedImageCreateParam;
import com.zenvolio.core.util.AppContextRule;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * What an image feed's create request carries once its images are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendFeedUtilsTest {

    @Rule
    public AppContextRule appContext = new AppContextRule();

    @Test
    public void textWithImagesSendsTheTextAndTheUrlsInOrder() throws Exception {
        FeedImageCreateParam param = SendFeedUtils.createImageParam("周末去露营", "杭州西湖",
                Arrays.asList("http://img.example/2.jpg", "http://img.example/1.jpg"));
        Map<String, String> params = param.getParams();

        assertEquals("周末去露营", params.get("feedContent"));
        assertEquals("杭州西湖", params.get("loc"));
        assertEquals("android", params.get("phoneType"));
        JSONArray images = new JSONArray(params.get("images"));
        assertEquals(2, images.length());
        assertEquals("http://img.example/2.jpg", images.getString(0));
        assertEquals("http://img.example/1.jpg", images.getString(1));
        assertEquals("/v1/feed_image/create", param.getRestUrl().substring(param.getRestUrl().indexOf("/v1/")));
    }

    @Test
    public void noPlaceAndNoImagesStillSendEveryKey() throws Exception {
        Map<String, String> params = SendFeedUtils.createImageParam("只有字", null,
                Collections.<String>emptyList()).getParams();

        assertEquals("", params.get("loc"));
        assertEquals(0, new JSONArray(params.get("images")).length());
        assertEquals("", params.get("belongId"));
    }
}
