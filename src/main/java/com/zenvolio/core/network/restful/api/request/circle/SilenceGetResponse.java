/*
 * Holds the parsed reply of SilenceGetParam. Gson fills list with SilenceMember entries from the
 * JSON key list, and clubRole from club_role.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SilenceGetResponse extends AbstractResponse {

	@SerializedName("list")
	private List<SilenceMember> list;
	/**
	 * Boxed Integer, so clubRole stays null when club_role is absent from the reply.
	 */
	@SerializedName("club_role")
	private Integer clubRole;

	public List<SilenceMember> getList() {
		return list;
	}

	public void setList(List<SilenceMember> list) {
		this.list = list;
	}

	public Integer getClubRole() {
		return clubRole;
	}

	public void setClubRole(Integer clubRole) {
		this.clubRole = clubRole;
	}
}
