/*
 * Response carrying a RoleGroup list in groups; getGroups returns it as stored, or null when never
 * filled.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class RoleGroupQueryResponse extends AbstractResponse {

    private List<RoleGroup> groups;

    public List<RoleGroup> getGroups() {
        return groups;
    }
}
