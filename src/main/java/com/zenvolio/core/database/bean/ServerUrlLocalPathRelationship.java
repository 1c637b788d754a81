/*
 * Pairs a serverUrl string with a localPath string and a fileLength, with plain accessors and no
 * checks.
 */
package com.zenvolio.core.database.bean;

/**
 * 服务器地址与本地文件的对应关系
 */
public class ServerUrlLocalPathRelationship {

    /**
     * serverUrl is the field the one-argument constructor sets; the class has no separate numeric
     * id.
     */
    private String serverUrl;
    private String localPath;
    /**
     * fileLength is a primitive long, so it reads as 0 when unset and cannot be null.
     */
    private long fileLength;

    public ServerUrlLocalPathRelationship() {
    }

    public ServerUrlLocalPathRelationship(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public ServerUrlLocalPathRelationship(String serverUrl, String localPath, long fileLength) {
        this.serverUrl = serverUrl;
        this.localPath = localPath;
        this.fileLength = fileLength;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

}
