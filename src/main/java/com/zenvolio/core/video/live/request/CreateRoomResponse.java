/*
 * Holds the reply to the room-creation request: the shared AbstractResponse fields plus one video
 * object describing the created room. The nested entity is a plain bean with a setter and a getter
 * for each field and no logic of its own. Its fields cover identifiers, roomNo, token, the index
 * and vod m3u8 paths, cover, title, play count, timestamp and a live flag.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class CreateRoomResponse extends AbstractResponse {

    /**
     * Null until set, so callers should check it before reading room details.
     */
    private Online_videoEntity video;

    public void setVideo(Online_videoEntity video) {
        this.video = video;
    }

    public Online_videoEntity getVideo() {
        return video;
    }

    /**
     * Declared as an inner, non-static class, so each instance belongs to an enclosing
     * CreateRoomResponse and cannot be created without one.
     */
    public class Online_videoEntity {
        private String summary;
        private int status;
        private String nickname;
        /**
         * iid and rid are held as int, while CreateRoomParam and UpdateLiveParam take them as
         * long.
         */
        private int iid;
        private String vodM3u8;
        private String roomNo;
        private int playTimes;
        private String indexM3u8;
        private long timestamp;
        private String cover;
        private String title;
        private String token;
        private int rid;
        private String imgPath;
        /**
         * The boolean uses isLive rather than getLive as its getter, following JavaBean naming for
         * booleans.
         */
        private boolean live;

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setIid(int iid) {
            this.iid = iid;
        }

        public void setVodM3u8(String vodM3u8) {
            this.vodM3u8 = vodM3u8;
        }

        public void setRoomNo(String roomNo) {
            this.roomNo = roomNo;
        }

        public void setPlayTimes(int playTimes) {
            this.playTimes = playTimes;
        }

        public void setIndexM3u8(String indexM3u8) {
            this.indexM3u8 = indexM3u8;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public String getSummary() {
            return summary;
        }

        public int getStatus() {
            return status;
        }

        public String getNickname() {
            return nickname;
        }

        public int getIid() {
            return iid;
        }

        public String getVodM3u8() {
            return vodM3u8;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public int getPlayTimes() {
            return playTimes;
        }

        public String getIndexM3u8() {
            return indexM3u8;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getToken() {
            return token;
        }

        public int getRid() {
            return rid;
        }

        public String getImgPath() {
            return imgPath;
        }

        public boolean isLive() {
            return live;
        }
    }
}
