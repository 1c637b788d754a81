/*
 * Holds the decoded server response for one album's detail, adding the Album payload to the shared
 * response base type.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AlbumDetailResponse extends AbstractResponse {

    private Album data;

    public Album getData() {
        return data;
    }

    public void setData(Album data) {
        this.data = data;
    }
}
