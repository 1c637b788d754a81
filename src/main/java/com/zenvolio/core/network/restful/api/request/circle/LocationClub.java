/*
 * Pairs a Club with a double distance and a city name, all read-only here.
 */
package com.zenvolio.core.network.restful.api.request.circle;

public class LocationClub {

    private Club club;
    private double distance;
    private String city;

    public Club getClub() {
        return club;
    }

    public double getDistance() {
        return distance;
    }

    public String getCity() {
        return city;
    }
}
