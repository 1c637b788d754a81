/*
 * Holds a club notice's text, image reference and time, plus two flags. One flag is set through
 * setIsAutoShow, the other through setIsUnRead. It has only fields with plain getters and setters
 * and no logic.
 */
package com.zenvolio.core.circle.bean;

public class CircleNotice {
	private String announcement;
	private String noticeImg;
	private long noticeTime;
	
	private boolean isAutoShow;	
	private boolean isUnRead;

	public boolean isAutoShow() {
		return isAutoShow;
	}

	public void setIsAutoShow(boolean isAutoShow) {
		this.isAutoShow = isAutoShow;
	}

	public boolean isUnRead() {
		return isUnRead;
	}

	public void setIsUnRead(boolean isUnRead) {
		this.isUnRead = isUnRead;
	}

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
