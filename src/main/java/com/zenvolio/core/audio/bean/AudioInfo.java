/*
 * A Serializable holder for one audio item: its album, size, duration, media URL, thumbnail, text
 * fields and tags, with a getter and a setter for each field and no logic. Because drafts are
 * copied through Gson by field name, renaming or retyping a field here silently drops that value
 * in the copy unless DbAudioInfo changes to match.
 */
package com.zenvolio.core.audio.bean;

import java.io.Serializable;

/**
 * One recorded or published audio. Field names match DbAudioInfo, which drafts are copied to and from through Gson; dur is the length in seconds.
 */
public class AudioInfo implements Serializable {
    private long id;
    /**
     * The album link is kept as both an id and a name, and nothing here keeps the two in step.
     */
    private long albumId;
    private String albumName;
    private long size;
    private long updateTime;
    private int dur;
    private int type;
    private String url;
    private String thumb;
    private String name;
    private String desc;
    private String nickname;
    /**
     * Tags are kept as one String, not as a list.
     */
    private String tags;
    private String content;
    /**
     * Its getter is isHasContent, following the boolean getter convention for the field name
     * hasContent.
     */
    private boolean hasContent;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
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

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
}
