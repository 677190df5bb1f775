/*
 * Holds a located country, state and city as a Serializable value with no setters; it does not
 * extend BaseEvent, so it has no command, serial or result.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

/**
 * 定位结果：国家、省/州、城市.
 */
public class LocationResultEvent implements Serializable {
    private String country;
    private String state;
    private String city;

    /**
     * Arguments are stored unchecked; any of the three may be null, and toString then prints null.
     */
    public LocationResultEvent(String country, String state, String city) {
        this.country = country;
        this.state = state;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "LocationResultEvent{" +
                "country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                '}';
    }
}
