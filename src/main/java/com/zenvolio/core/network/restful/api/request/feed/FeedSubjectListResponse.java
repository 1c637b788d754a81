/*
 * Response carrying a list of plain strings in data, null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class FeedSubjectListResponse extends AbstractResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
