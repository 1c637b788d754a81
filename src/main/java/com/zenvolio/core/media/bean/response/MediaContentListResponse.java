/*
 * Response body for a media list request: besides what AbstractResponse carries, it holds the list
 * of MediaContent items in data.
 */
package com.zenvolio.core.media.bean.response;

import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class MediaContentListResponse extends AbstractResponse {

    private List<MediaContent> data;

    public List<MediaContent> getData() {
        return data;
    }

    public void setData(List<MediaContent> data) {
        this.data = data;
    }

}
