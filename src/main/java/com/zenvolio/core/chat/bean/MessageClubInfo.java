package com.zenvolio.core.chat.bean;

import java.io.Serializable;

/**
 * The chat server's answer about a circle (club) channel: code 200, its name and logo.
 */
public class MessageClubInfo implements Serializable {
    public int code;
    public String id;
    public String channel_name;
    public String logo;
}
