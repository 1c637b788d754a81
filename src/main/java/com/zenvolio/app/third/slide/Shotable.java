/*
 * Receives a role change plus whether that role is now checked.
 */
package com.zenvolio.app.third.slide;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

public interface Shotable {
	public void changeRole(UserRole role, boolean checked);
}
