/*
 * Response carrying a Collect list in collects, returned as stored, or null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class CollectGetResponse extends AbstractResponse {

    private List<Collect> collects;

    public List<Collect> getCollects() {
        return collects;
    }
}
