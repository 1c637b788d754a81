/*
 * Holds the decoded server response for a single audio item's detail, adding the AudioInfo payload
 * to the shared response base.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AudioDetailResponse extends AbstractResponse {

    private AudioInfo data;

    public AudioInfo getData() {
        return data;
    }

    public void setData(AudioInfo data) {
        this.data = data;
    }
}
