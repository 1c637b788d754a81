/*
 * One club membership entry filled by Gson: the club, when it was added and the member's numeric
 * club role.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.request.circle.Club;
import com.google.gson.annotations.SerializedName;

public class RolesClub {

    @SerializedName("club")
    private Club club;

    @SerializedName("add_time")
    private long addTime;

    /**
     * The JSON key club_role maps to clubRole; as an int it reads as 0 when the key is missing, so
     * 0 cannot be told apart from an absent value here.
     */
    @SerializedName("club_role")
    private int clubRole;

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getClubRole() {
        return clubRole;
    }

    public void setClubRole(int clubRole) {
        this.clubRole = clubRole;
    }
}
