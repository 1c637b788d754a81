/*
 * Holds the parsed radar-users reply; Gson fills locations from the JSON key locations, and the
 * list has no paging flag, unlike the nearby list reply.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LbsRadarUsersListResponse extends AbstractResponse {

	@SerializedName("locations")
	private List<LocationRoles> locations;

	public List<LocationRoles> getLocations() {
		return locations;
	}

	public void setLocations(List<LocationRoles> locations) {
		this.locations = locations;
	}

}
