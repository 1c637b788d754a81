/*
 * Holds one page of the nearby-users reply: the located users plus the has_next flag. hasNext is a
 * primitive, so a reply without has_next reads as false.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LbsNearbyUsersListResponse extends AbstractResponse {

	@SerializedName("has_next")
	private boolean hasNext;

	@SerializedName("locations")
	private List<LocationRoles> locations;

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public List<LocationRoles> getLocations() {
		return locations;
	}

	public void setLocations(List<LocationRoles> locations) {
		this.locations = locations;
	}

}
