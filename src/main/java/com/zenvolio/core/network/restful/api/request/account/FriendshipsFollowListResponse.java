/*
 * Holds the parsed reply of the follow-list query, the type that FriendshipsFollowListParam names
 * as its response class; Gson fills follows from the JSON key of that name.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendshipsFollowListResponse extends AbstractResponse {

	@SerializedName("follows")
	private List<RolesFollower> follows;

	public List<RolesFollower> getFollows() {
		return follows;
	}

	public void setFollows(List<RolesFollower> follows) {
		this.follows = follows;
	}

}
