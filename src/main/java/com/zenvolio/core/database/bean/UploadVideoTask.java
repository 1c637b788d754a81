/*
 * Holds one upload task as an id, an rid, a filePath string and an int status, with plain
 * accessors and no logic.
 */
package com.zenvolio.core.database.bean;

/**
 * 视频上传任务
 */
public class UploadVideoTask {

    private Long id;
    private long rid;
    private String filePath;
    /**
     * status is a bare int; this class neither defines nor enforces any values or transitions for
     * it.
     */
    private int status;

    public UploadVideoTask() {
    }

    /**
     * Sets only id; filePath stays null and status 0.
     */
    public UploadVideoTask(Long id) {
        this.id = id;
    }

    public UploadVideoTask(Long id, long rid, String filePath, int status) {
        this.id = id;
        this.rid = rid;
        this.filePath = filePath;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
