package com.zenvolio.core.circle.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.circle.Club;

/**
 * Reply of Url.CLUBS_PROFILE_URL: the circle, with useRoleClubRole telling the asking role's place
 * in it (1 creator, 2 manager, 3 member, 0 not a member).
 */
public class CircleProfileResponse extends AbstractResponse {

    /**
     * The asking role's standing is read from this club's useRoleClubRole; the reply has no
     * separate field for it.
     */
    private Club club;

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }
}
