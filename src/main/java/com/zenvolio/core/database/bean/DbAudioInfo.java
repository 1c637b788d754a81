/*
 * Keeps one item's ids, counters, flags and display strings in twenty-one mutable fields;
 * constructors and setters copy values in as given and getters return them unchanged, with nothing
 * computed.
 */
package com.zenvolio.core.database.bean;

/**
 * 本地保存的音频信息
 */
public class DbAudioInfo {

    /**
     * id is a nullable Long, separate from the primitive iid; an instance built with the
     * one-argument constructor has iid 0 and albumId 0.
     */
    private Long id;
    private long iid;
    private long albumId;
    private long size;
    private long updateTime;
    private long rid;
    /**
     * dur is an int, so it tops out at Integer.MAX_VALUE, while size and updateTime are longs;
     * this class fixes no unit for any of them.
     */
    private int dur;
    /**
     * Nothing in this class increments praiseNum, commentNum or playTimes; a caller reads, adjusts
     * and sets, for example setPraiseNum(getPraiseNum() + 1) turns 4 into 5.
     */
    private int praiseNum;
    private int commentNum;
    private int playTimes;
    /**
     * status and albumStatus are independent ints; setting one never changes the other.
     */
    private int status;
    private int albumStatus;
    /**
     * The booleans are exposed as getIsPraise/setIsPraise and getIsPlay/setIsPlay rather than the
     * isX form, so JavaBeans-style lookup sees properties named isPraise and isPlay.
     */
    private boolean isPraise;
    private boolean isPlay;
    /**
     * url, thumb and imgPath are separate strings with no format check, and they stay null until
     * set.
     */
    private String url;
    private String thumb;
    private String name;
    private String desc;
    private String nickname;
    private String imgPath;
    private String albumName;

    public DbAudioInfo() {
    }

    public DbAudioInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow field order, and long runs share a type (albumId through rid are longs,
     * dur through albumStatus are ints, url through albumName are Strings), so a transposed
     * argument compiles and lands in the wrong field.
     */
    public DbAudioInfo(Long id, long iid, long albumId, long size, long updateTime, long rid, int dur, int praiseNum, int commentNum, int playTimes, int status, int albumStatus, boolean isPraise, boolean isPlay, String url, String thumb, String name, String desc, String nickname, String imgPath, String albumName) {
        this.id = id;
        this.iid = iid;
        this.albumId = albumId;
        this.size = size;
        this.updateTime = updateTime;
        this.rid = rid;
        this.dur = dur;
        this.praiseNum = praiseNum;
        this.commentNum = commentNum;
        this.playTimes = playTimes;
        this.status = status;
        this.albumStatus = albumStatus;
        this.isPraise = isPraise;
        this.isPlay = isPlay;
        this.url = url;
        this.thumb = thumb;
        this.name = name;
        this.desc = desc;
        this.nickname = nickname;
        this.imgPath = imgPath;
        this.albumName = albumName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getIid() {
        return iid;
    }

    public void setIid(long iid) {
        this.iid = iid;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAlbumStatus() {
        return albumStatus;
    }

    public void setAlbumStatus(int albumStatus) {
        this.albumStatus = albumStatus;
    }

    public boolean getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

}
