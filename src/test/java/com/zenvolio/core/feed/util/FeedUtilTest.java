/*
 * Checks FeedUtil.getFeedContent, which returns a two-element array of preview image and preview
 * text for a Feed. The helper builds each Feed from a type, its content JSON and a fixed sender
 * avatar, so each case shows which of these the preview draws on.
 */
package com.zenvolio.core.feed.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The preview (image, text) a feed shows in messages and notices, told apart by its feed type.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedUtilTest {

    private static Feed feed(int type, String content) {
        Feed feed = new Feed();
        feed.setFeedType(type);
        feed.setFeedContent(content);
        // With the avatar always set, the cases can show when it is not used. Type 1 gives an
        // empty image instead, and a repost takes the inner feed's sender_img.
        feed.setSenderImg("http://img.example/avatar.jpg");
        return feed;
    }

    @Test
    public void eachContentTypeGivesItsImageAndText() {
        assertArrayEquals(new String[]{"", "今天天气不错"},
                FeedUtil.getFeedContent(feed(1, "{\"text\":\"今天天气不错\"}")));
        // An image feed previews only its first image, even when it has two.
        assertArrayEquals(new String[]{"http://img.example/1.jpg", "山顶"},
                FeedUtil.getFeedContent(feed(2, "{\"text\":\"山顶\",\"images\":[\"http://img.example/1.jpg\",\"http://img.example/2.jpg\"]}")));
        // A video feed uses its videoImage cover and ignores videoUrl and duration.
        assertArrayEquals(new String[]{"http://img.example/cover.jpg", "骑行"},
                FeedUtil.getFeedContent(feed(3, "{\"text\":\"骑行\",\"videoUrl\":\"http://v.example/1.mp4\",\"videoImage\":\"http://img.example/cover.jpg\",\"duration\":12}")));
        // Type 8 takes its text from title and its picture from image.
        assertArrayEquals(new String[]{"http://img.example/card.jpg", "营地推荐"},
                FeedUtil.getFeedContent(feed(8, "{\"title\":\"营地推荐\",\"image\":\"http://img.example/card.jpg\",\"type\":9}")));
    }

    @Test
    public void repostShowsTheInnerFeedAndOtherTypesShowNothing() {
        String inner = "{\"feed_type\":1,\"feed_content\":\"{\\\"text\\\":\\\"原文\\\"}\",\"sender_img\":\"http://img.example/a.jpg\"}";
        assertArrayEquals(new String[]{"http://img.example/a.jpg", "原文"},
                FeedUtil.getFeedContent(feed(5, "{\"text\":\"转发语\",\"feed\":" + inner + "}")));

        // An unlisted type gives a null image and a single space as text.
        assertArrayEquals(new String[]{null, " "}, FeedUtil.getFeedContent(feed(7, "{}")));
    }

    @Test
    public void longTextIsCutTo49Characters() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append('字');
        }
        String[] preview = FeedUtil.getFeedContent(feed(1, "{\"text\":\"" + text + "\"}"));
        // For a 60-character text, the preview keeps 49 characters.
        assertEquals(49, preview[1].length());
    }
}
