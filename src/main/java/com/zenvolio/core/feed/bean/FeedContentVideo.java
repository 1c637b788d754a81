/*
 * Parsed from a type-3 feed's content JSON. For a feed sent from this device, FeedListFragment
 * replaces videoUrl and videoImage with the uploaded video and thumbnail urls once sending
 * succeeds, then writes the object back to JSON.
 */
package com.zenvolio.core.feed.bean;

/**
 * Content of a video feed (feed type 3); duration is in seconds.
 */
public class FeedContentVideo {
    private String text;
    private String videoUrl;
    private String videoImage;
    private int duration;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
