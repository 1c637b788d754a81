/*
 * Holds the parsed reply of RolesClubListParam. Gson maps the JSON key rolesClubs to a list of
 * RolesClub from the account package and create_club_message to a string.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.RolesClub;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RolesClubListResponse extends AbstractResponse {

	@SerializedName("rolesClubs")
	private List<RolesClub> rolesClubs;
	/**
	 * The JSON key uses underscores while the field is camel case, so this annotation, not the
	 * field name, decides which key is read.
	 */
	@SerializedName("create_club_message")
	private String createClubMessage;

	public List<RolesClub> getRolesClubs() {
		return rolesClubs;
	}

	public void setRolesClubs(List<RolesClub> rolesClubs) {
		this.rolesClubs = rolesClubs;
	}

	public String getCreateClubMessage() {
		return createClubMessage;
	}

	public void setCreateClubMessage(String createClubMessage) {
		this.createClubMessage = createClubMessage;
	}
}
