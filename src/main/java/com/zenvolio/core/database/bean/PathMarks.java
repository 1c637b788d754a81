/*
 * Holds one mark record tying pathId and indexId to an rid and a makerType, with plain accessors
 * and no validation.
 */
package com.zenvolio.core.database.bean;

/**
 * 轨迹点上的标记（照片、视频等）
 */
public class PathMarks {

    /**
     * id is the only boxed field and so the only one that can be null; the four others are
     * primitives that read as 0 when unset.
     */
    private Long id;
    private long pathId;
    private long indexId;
    private long rid;
    /**
     * Any int is accepted as makerType; no range is checked here.
     */
    private int makerType;

    public PathMarks() {
    }

    public PathMarks(Long id) {
        this.id = id;
    }

    public PathMarks(Long id, long pathId, long indexId, long rid, int makerType) {
        this.id = id;
        this.pathId = pathId;
        this.indexId = indexId;
        this.rid = rid;
        this.makerType = makerType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPathId() {
        return pathId;
    }

    public void setPathId(long pathId) {
        this.pathId = pathId;
    }

    public long getIndexId() {
        return indexId;
    }

    public void setIndexId(long indexId) {
        this.indexId = indexId;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getMakerType() {
        return makerType;
    }

    public void setMakerType(int makerType) {
        this.makerType = makerType;
    }

}
