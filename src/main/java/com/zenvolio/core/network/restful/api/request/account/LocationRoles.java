/*
 * Pairs a UserRole with a double distance, both read-only here.
 */
package com.zenvolio.core.network.restful.api.request.account;

public class LocationRoles {

    private UserRole roles;
    private double distance;

    public UserRole getRoles() {
        return roles;
    }

    public double getDistance() {
        return distance;
    }
}
