/*
 * Response carrying a list of UserRole in data; getData returns it as stored, or null when never
 * filled.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class FinanceFriendsAllResponse extends AbstractResponse {

    private List<UserRole> data;

    public List<UserRole> getData() {
        return data;
    }
}
