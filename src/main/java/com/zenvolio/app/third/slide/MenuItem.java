package com.zenvolio.app.third.slide;

import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * A row of the side menu: one of the user's roles, shown by its interest's name (the menu draws
 * no icon, so imageRes is not kept).
 */
public class MenuItem implements Resourceble {

    /**
     * Both fields are final, so an item never changes after construction.
     */
    private final String name;
    private final UserRole role;

    /**
     * imageRes is accepted but dropped; only name and role are kept.
     */
    public MenuItem(String name, int imageRes, UserRole role) {
        this.name = name;
        this.role = role;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UserRole getRole() {
        return role;
    }
}
