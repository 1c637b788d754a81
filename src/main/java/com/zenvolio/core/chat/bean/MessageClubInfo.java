package com.zenvolio.core.chat.bean;

/**
 * The chat server's answer about a circle (club) channel: code 200, its name and logo.
 */
public class MessageClubInfo {
    /**
     * Check for 200 before reading the other fields.
     */
    public int code;
    public String id;
    public String channel_name;
    public String logo;
}
