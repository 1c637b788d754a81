/*
 * A reply listing the role's friends, which Gson reads from the JSON array friends; the list stays
 * null if the key is missing.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FriendsAllResponse extends AbstractResponse {
	
	@SerializedName("friends")
	private List<RoleFriend> friends;
	
	public List<RoleFriend> getFriends() {
		return friends;
	}
	
	public void setFriends(List<RoleFriend> friends) {
		this.friends = friends;
	}
}
