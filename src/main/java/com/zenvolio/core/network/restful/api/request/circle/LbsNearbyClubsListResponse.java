/*
 * Holds the parsed reply of LbsNearbyClubsListParam. Gson fills the locations list from the JSON
 * key locations, and the list stays null when that key is missing.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LbsNearbyClubsListResponse extends AbstractResponse {

	@SerializedName("locations")
	private List<LocationClub> locations;

	public List<LocationClub> getLocations() {
		return locations;
	}

	public void setLocations(List<LocationClub> locations) {
		this.locations = locations;
	}

}
