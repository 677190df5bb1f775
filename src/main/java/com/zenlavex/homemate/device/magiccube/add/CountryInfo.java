/*
 * Value object for one country: code and display name are fixed at construction, while the initial
 * stays null until setInitial. CountryListAdapter groups and finds rows by that initial and marks
 * the choice by code.
 */
package com.zenlavex.homemate.device.magiccube.add;

/**
 * 红外码库的国家：国家码、名称和排序用的首字母。
 */
public class CountryInfo {
    private String countryCode;
    private String countryName;
    private String initial;

    public CountryInfo(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
