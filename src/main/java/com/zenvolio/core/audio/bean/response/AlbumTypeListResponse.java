/*
 * Holds the decoded server response that lists album types, as one list of AlbumType entries on
 * top of the shared response base.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class AlbumTypeListResponse extends AbstractResponse {

    private List<AlbumType> data;

    public List<AlbumType> getData() {
        return data;
    }

    public void setData(List<AlbumType> data) {
        this.data = data;
    }
}
