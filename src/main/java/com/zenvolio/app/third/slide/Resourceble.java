/*
 * Exposes a display name and a user role for one resource.
 */
package com.zenvolio.app.third.slide;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

public interface Resourceble {
	public String getName();
	public UserRole getRole();
}
