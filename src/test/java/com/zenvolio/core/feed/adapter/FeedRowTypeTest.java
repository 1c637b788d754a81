package com.zenvolio.core.feed.adapter;

import static com.zenvolio.core.feed.adapter.FeedListAdapter.getItemViewType;
import static org.junit.Assert.assertEquals;

import com.zenvolio.core.feed.bean.FeedContentAd;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.MyFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which row of the feed list a feed is shown in, by its content type and, for images, by their
 * number and the first one's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRowTypeTest {

    /**
     * No size in this URL, so its shape cannot be read.
     */
    private static final String WIDE = "http://img.example/w.jpg";
    private static final String TALL = "http://x.img-cn-shenzhen.aliyuncs.com/t.jpg@300w_600h";

    private static MyFeed feed(int type) {
        MyFeed feed = new MyFeed();
        feed.setFeedType(type);
        return feed;
    }

    private static MyFeed imageFeed(String... images) {
        FeedContentImage content = new FeedContentImage();
        content.setImages(images);
        MyFeed feed = feed(2);
        feed.setFeedContentImage(content);
        return feed;
    }

    /**
     * Ad feeds are type 9; the ad kind picks the row.
     */
    private static MyFeed adFeed(int adType) {
        FeedContentAd ad = new FeedContentAd();
        ad.setAdType(adType);
        MyFeed feed = feed(9);
        feed.setFeedContentAd(ad);
        return feed;
    }

    /**
     * n copies of the same image.
     */
    private static String[] times(int n, String image) {
        String[] images = new String[n];
        for (int i = 0; i < n; i++) {
            images[i] = image;
        }
        return images;
    }

    @Test
    public void contentTypesAreShownInTheirOwnRows() {
        assertEquals(1, getItemViewType(feed(1)));
        assertEquals(2, getItemViewType(feed(3)));
        assertEquals(19, getItemViewType(feed(8)));
        assertEquals(20, getItemViewType(adFeed(1)));
        assertEquals(21, getItemViewType(adFeed(2)));
        // Kinds without a row, an unknown ad kind and an image feed without images get the empty row.
        assertEquals(0, getItemViewType(feed(5)));
        assertEquals(0, getItemViewType(adFeed(3)));
        // An empty image array, unlike the next line, where the feed has no image content at all.
        assertEquals(0, getItemViewType(imageFeed()));
        assertEquals(0, getItemViewType(feed(2)));
    }

    @Test
    public void imageRowsFollowCountAndFirstImageShape() {
        // One image takes row 3.
        assertEquals(3, getItemViewType(imageFeed(WIDE)));
        assertEquals(13, getItemViewType(imageFeed(times(6, TALL))));
        assertEquals(18, getItemViewType(imageFeed(times(9, TALL))));
        // A size that cannot be read counts as square, which takes the landscape layout.
        assertEquals(4, getItemViewType(imageFeed(WIDE, WIDE)));
        // Only the first image's shape counts: it is tall here, so the wide second image does not
        // matter.
        assertEquals(5, getItemViewType(imageFeed(TALL, WIDE)));
        // Four landscape images take row 10, four portrait ones row 9.
        assertEquals(10, getItemViewType(imageFeed(times(4, WIDE))));
        assertEquals(9, getItemViewType(imageFeed(times(4, TALL))));
        // Ten images are more than any row holds, so the feed gets the empty row.
        assertEquals(0, getItemViewType(imageFeed(times(10, WIDE))));
    }
}
