/*
 * Extends Feed with one field per content kind (image, text, video, repost, news, card, ad) and
 * with client-side state: view type, a local-feed flag, a sending-failure flag and a publish time.
 * Every member is a plain getter or setter. No code here ties which content field is set to the
 * view type or to the flags, so keeping them consistent falls to the callers.
 */
package com.zenvolio.core.feed.bean;

import com.zenvolio.core.network.restful.api.request.feed.Feed;

public class MyFeed extends Feed {
    private FeedContentImage feedContentImage;
    private FeedContentText feedContentText;
    private FeedContentVideo feedContentVideo;
    private FeedContentRepost feedContentRepost;
    private FeedContentNews feedContentNews;
    private FeedContentCard feedContentCard;
    private FeedContentAd feedContentAd;

    /**
     * Holds -100 until setViewType is called, so readers can see the view type has not been
     * assigned yet.
     */
    private int viewType = -100;
    /**
     * Starts false; the setter is the only way it changes.
     */
    private boolean isLocalFeed;
    /**
     * Starts false like isLocalFeed and is read through isSendingFailure().
     */
    private boolean isSendingFailure;
    /**
     * Defaults to 0 until setPublishTime stores a value; no units are applied here.
     */
    private long publishTime;

    public int getViewType() {
        return viewType;
    }

    /**
     * Accepts any int with no check against the content fields.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isLocalFeed() {
        return isLocalFeed;
    }

    public void setLocalFeed(boolean localFeed) {
        isLocalFeed = localFeed;
    }

    public boolean isSendingFailure() {
        return isSendingFailure;
    }

    public void setSendingFailure(boolean sendingFailure) {
        isSendingFailure = sendingFailure;
    }

    public FeedContentImage getFeedContentImage() {
        return feedContentImage;
    }

    public void setFeedContentImage(FeedContentImage feedContentImage) {
        this.feedContentImage = feedContentImage;
    }

    public FeedContentText getFeedContentText() {
        return feedContentText;
    }

    public void setFeedContentText(FeedContentText feedContentText) {
        this.feedContentText = feedContentText;
    }

    public FeedContentVideo getFeedContentVideo() {
        return feedContentVideo;
    }

    public void setFeedContentVideo(FeedContentVideo feedContentVideo) {
        this.feedContentVideo = feedContentVideo;
    }

    public FeedContentRepost getFeedContentRepost() {
        return feedContentRepost;
    }

    public void setFeedContentRepost(FeedContentRepost feedContentRepost) {
        this.feedContentRepost = feedContentRepost;
    }

    public FeedContentNews getFeedContentNews() {
        return feedContentNews;
    }

    public void setFeedContentNews(FeedContentNews feedContentNews) {
        this.feedContentNews = feedContentNews;
    }

    public FeedContentCard getFeedContentCard() {
        return feedContentCard;
    }

    public void setFeedContentCard(FeedContentCard feedContentCard) {
        this.feedContentCard = feedContentCard;
    }

    public FeedContentAd getFeedContentAd() {
        return feedContentAd;
    }

    public void setFeedContentAd(FeedContentAd feedContentAd) {
        this.feedContentAd = feedContentAd;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
