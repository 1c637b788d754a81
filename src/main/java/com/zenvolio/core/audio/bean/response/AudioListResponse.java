/*
 * Holds the decoded server response that lists audio items, as one list of AudioInfo entries on
 * top of the shared response base type.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class AudioListResponse extends AbstractResponse {

    private List<AudioInfo> data;

    public List<AudioInfo> getData() {
        return data;
    }

    public void setData(List<AudioInfo> data) {
        this.data = data;
    }
}
