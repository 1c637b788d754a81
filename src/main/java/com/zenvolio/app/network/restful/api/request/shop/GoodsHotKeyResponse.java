/*
 * Reads ret as a list of plain strings; the list is null when the key is missing.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class GoodsHotKeyResponse extends AbstractResponse {

    private List<String> ret;

    public List<String> getRet() {
        return ret;
    }
}
