/*
 * Holds the parsed reply of the follower-list query, the class FriendshipsFollowersListParam names
 * as its response type; Gson fills followers from the JSON key followers.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendshipsFollowersListResponse extends AbstractResponse {

	@SerializedName("followers")
	private List<RolesFollower> followers;

	public List<RolesFollower> getFollowers() {
		return followers;
	}

	public void setFollowers(List<RolesFollower> followers) {
		this.followers = followers;
	}

}
