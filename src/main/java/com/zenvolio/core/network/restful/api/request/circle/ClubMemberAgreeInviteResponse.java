/*
 * Parses the reply to ClubMemberAgreeInviteParam, reading one nested Club from the key "clubBO";
 * it stays null if that key is absent.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class ClubMemberAgreeInviteResponse extends AbstractResponse{

    @SerializedName("clubBO")
    private Club clubBO;

    public Club getClubBO() {
        return clubBO;
    }

    public void setClubBO(Club clubBO) {
        this.clubBO = clubBO;
    }

}
