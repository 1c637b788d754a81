/*
 * Parses the announcement reply: notice_time into a long, and announcement and notice_img into
 * strings, using the same snake_case keys the Club record uses for these values. A missing
 * notice_time leaves 0, and a missing string stays null.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ClubsNoticeGetResponse extends AbstractResponse {

    @SerializedName("notice_time")
    private long noticeTime;
    @SerializedName("announcement")
    private String announcement;
    @SerializedName("notice_img")
    private String noticeImg;

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getNoticeImg() {
        return noticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        this.noticeImg = noticeImg;
    }

    public long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(long noticeTime) {
        this.noticeTime = noticeTime;
    }
}
