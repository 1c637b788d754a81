/*
 * Holds the decoded server response that lists news audio entries, as one list of NewsAudio items
 * on top of the shared response base.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.NewsAudio;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class NewsAudioListResponse extends AbstractResponse {

    private List<NewsAudio> data;

    public List<NewsAudio> getData() {
        return data;
    }

    public void setData(List<NewsAudio> data) {
        this.data = data;
    }
}
