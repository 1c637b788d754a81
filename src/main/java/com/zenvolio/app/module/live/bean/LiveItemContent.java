/*
 * Serializable payload of a live entry. It has fields for text, one image or an images array,
 * audio or video with a duration and cover, a roomNo, status and msg, and the sender and reply
 * comments as nested LiveComment objects. Every field is read-only through getters.
 */
package com.zenvolio.app.module.live.bean;

import java.io.Serializable;

public class LiveItemContent implements Serializable {

    private String[] images;
    private LiveComment sender;
    private LiveComment reply;
    private int duration;
    private String text;
    private String video;
    private String image;
    private String audio;
    private String roomNo;
    private String cover;
    private int status;
    private String msg;

    public String getAudio() {
        return audio;
    }

    public String getCover() {
        return cover;
    }

    public int getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the array itself, not a copy, so writing into it changes this object.
     */
    public String[] getImages() {
        return images;
    }

    public String getMsg() {
        return msg;
    }

    public LiveComment getReply() {
        return reply;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public LiveComment getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getVideo() {
        return video;
    }
}
