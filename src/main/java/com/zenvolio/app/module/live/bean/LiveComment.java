/*
 * Serializable comment in a live, holding the sender's name and avatar, text or an audio with its
 * duration, rid and createTime. Every field has a setter, but only name, text, audio and duration
 * have getters, so the rest are write-only in this class.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveComment implements Serializable {

    private String name;
    private long rid;
    private String text;
    private String avatar;
    private long createTime;
    private String audio;
    private int duration;

    public String getAudio() {
        return audio;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Duration is an int with no unit given here, and it stays 0 until setDuration is called.
     */
    public int getDuration() {
        return duration;
    }
}
