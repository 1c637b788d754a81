/*
 * Holds client identity values and joins them into a slash-separated agent string. A shared
 * instance is reached through singleton(), though the public constructor also allows others.
 * toUserAgent builds the string on first use and caches it in userAgent, so all setters should run
 * before that first call.
 */
package com.zenvolio.core.network.restful.api.request.config;

public class UserAgent {

    private static final UserAgent singleton = new UserAgent();

    private String channel;
    private String iid;
    private final String platform="android";

    private String versionName;

    private Integer versionCode;

    private String userAgent;

    public UserAgent() {

    }

    public static UserAgent singleton() {
        return singleton;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String toUserAgent(){
        // The string is rebuilt only while the cache is null or empty, so once it is built, later
        // setter calls no longer change the result. For example, versionCode 30 and channel
        // "store" with versionName and iid unset give android/30/store, each null part dropped
        // along with its slash.
        if (this.userAgent==null||this.userAgent.length()<=0){
            StringBuilder agentHead = new StringBuilder(getPlatform());

            if (getVersionName()!=null){
                agentHead.append("/").append(getVersionName());
            }
            if (getVersionCode()!=null){
                agentHead.append("/").append(getVersionCode());
            }
            if (getChannel()!=null){
                agentHead.append("/").append(getChannel());
            }
            if (getIid()!=null){
                agentHead.append("/").append(getIid());
            }

            userAgent = agentHead.toString();
        }
        return userAgent;
    }

}
