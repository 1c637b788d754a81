/*
 * Turns a feed into a two-slot preview: slot 0 holds an image address and slot 1 a short text.
 * getFeedContent parses the feed's JSON content according to the feed type, strips <a> markup
 * through replace and shortens the text with subContent. Reposts take their image and text from
 * the inner feed through the private overload.
 */
package com.zenvolio.core.feed.util;

import android.text.TextUtils;

import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedUtil {

    /**
     * 替换消息内容里<a></a>内容为颜色设置。replace("<a>{\"con\":\"我\",\"color\":\"#E26AFA\",\"id\":0}</a>来贺喜"))
     */
    private static String replace(String feedContent) {

        // Each call swaps the first <a>…</a> match for the con field of the JSON inside it, then
        // recurses until no match is left. For example, "<a>{"con":"X"}</a> and
        // <a>{"con":"Y"}</a>" first becomes "X and <a>…</a>" and then "X and Y". String.replace
        // swaps identical tags all at once, and empty or null input comes back unchanged.
        if (!TextUtils.isEmpty(feedContent)) {
            Pattern pattern = Pattern.compile("<a>([\\s\\S]*?)<\\/a>");
            Matcher matcher = pattern.matcher(feedContent);
            if (matcher.find()) {
                OperateAction operate = MyGsonUtils.gson.fromJson(matcher.group(1), OperateAction.class);
                String c = operate.getCon();
                String str = feedContent.substring(matcher.start(), matcher.end());
                feedContent = feedContent.replace(str, c);
                feedContent = replace(feedContent);
            }
        }
        return feedContent;
    }

    private static String subContent(String s) {
        // Text longer than 50 characters is cut to its first 49. For example, a 60-character text
        // keeps characters 0 to 48, while a 50-character text is kept whole.
        if (!TextUtils.isEmpty(s) && s.length() > 50) {
            s = s.substring(0, 49);
        }
        return s;
    }

    /**
     * 取出动态的内容（字符串数组，0为图片地址，1为文字内容）
     */
    public static String[] getFeedContent(Feed feed) {
        String[] contents = new String[2];
        Gson mGson = MyGsonUtils.gson;
        // Types 1, 2, 3, 5 and 8 are handled. Any other type leaves both slots null, and slot 1
        // then becomes a single space below. Slot 0 also stays null for an image feed that has no
        // images.
        switch (feed.getFeedType()) {
            case 1:
                FeedContentText feedContentText = mGson.fromJson(feed.getFeedContent(), FeedContentText.class);
                contents[0] = "";
                contents[1] = replace(feedContentText.getText());
                contents[1] = subContent(contents[1]);
                break;
            case 2:
                FeedContentImage feedContentImage = mGson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                if (feedContentImage.getImages() != null && feedContentImage.getImages().length > 0)
                    contents[0] = feedContentImage.getImages()[0];
                contents[1] = replace(feedContentImage.getText());
                contents[1] = subContent(contents[1]);
                break;
            case 3:
                FeedContentVideo feedContentVideo = mGson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                contents[0] = feedContentVideo.getVideoImage();
                contents[1] = replace(feedContentVideo.getText());
                contents[1] = subContent(contents[1]);
                break;
            case 5:
                FeedContentRepost feedContentRepost = mGson.fromJson(feed.getFeedContent(), FeedContentRepost.class);
                // The repost text is cleaned and shortened here, because the inner overload
                // returns it raw.
                String[] content = getFeedContent(feedContentRepost);
                contents[0] = content[0];
                contents[1] = replace(content[1]);
                contents[1] = subContent(contents[1]);
                break;
            case 8:
                FeedContentCard feedContentCard = mGson.fromJson(feed.getFeedContent(), FeedContentCard.class);
                contents[0] = feedContentCard.getImage();
                contents[1] = replace(feedContentCard.getTitle());
                contents[1] = subContent(contents[1]);
                break;
        }
        // Empty text becomes a single space, so callers always get a non-empty second slot.
        if (TextUtils.isEmpty(contents[1]))
            contents[1] = " ";

        return contents;
    }

    private static String[] getFeedContent(FeedContentRepost feedContentRepost) {
        String[] strs = new String[2];
        Feed feed = feedContentRepost.getFeed();
        // Only inner types 1, 2 and 3 are read. For a plain text feed the sender's image fills the
        // image slot, and other types return two nulls.
        switch (feed.getFeedType()) {
            case 1:
                FeedContentText feedContentText = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentText.class);
                strs[0] = feed.getSenderImg();
                strs[1] = feedContentText.getText();
                break;
            case 2:
                FeedContentImage feedContentImage = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentImage.class);
                if (feedContentImage.getImages() != null && feedContentImage.getImages().length > 0)
                    strs[0] = feedContentImage.getImages()[0];
                strs[1] = feedContentImage.getText();
                break;
            case 3:
                FeedContentVideo feedContentVideo = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
                strs[0] = feedContentVideo.getVideoImage();
                strs[1] = feedContentVideo.getText();
                break;
        }
        return strs;
    }


}
