/*
 * The reply to accepting a friend request. Gson fills roleFriend and isFriend from JSON keys of
 * those names by reading the fields directly, so the isFriend and setFriend accessor names play no
 * part, and an absent isFriend reads false.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class FriendsAcceptResponse extends AbstractResponse {
	
	@SerializedName("roleFriend")
	private RoleFriend roleFriend;
	@SerializedName("isFriend")
	private boolean isFriend;
	
	public RoleFriend getRoleFriend() {
		return roleFriend;
	}
	
	public void setRoleFriend(RoleFriend roleFriend) {
		this.roleFriend = roleFriend;
	}
	
	public boolean isFriend() {
		return isFriend;
	}
	
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
}
