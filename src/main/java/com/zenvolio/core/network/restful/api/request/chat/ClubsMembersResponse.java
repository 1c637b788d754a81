/*
 * Response carrying a list of ClubMember, a type imported from the circle package although this
 * class sits in chat; null when never filled.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubMember;
import java.util.List;

public class ClubsMembersResponse extends AbstractResponse {

    private List<ClubMember> members;

    public List<ClubMember> getMembers() {
        return members;
    }
}
