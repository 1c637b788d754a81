package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * Answer to creating an album: data is the new album's id.
 */
public class AlbumAddResponse extends AbstractResponse {
    /**
     * Long to match Album.id. If the answer has no data, it stays at the primitive default of 0.
     */
    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
