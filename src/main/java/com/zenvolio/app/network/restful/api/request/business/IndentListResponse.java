/*
 * Response whose list field holds Order records, read through getList; null until filled.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class IndentListResponse extends AbstractResponse {

    private List<Order> list;

    public List<Order> getList() {
        return list;
    }
}
