/*
 * Holds the parts of a postal address as mutable strings and renders them as text in two layouts:
 * a single space-separated line and a multi-line block. Both renderers first consult isEmpty, then
 * append each non-empty part in a fixed order and trim the result, so a missing part leaves no
 * stray separator at either end.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.util.StringUtils;

public class Address {
    String street;
    String city;
    String state;
    String postalCode;
    String country;
    String website;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Joins country, state, city, street and postal code, in that order, with single spaces. When
     * country is empty, the first append starts from "" and leaves a leading space, which trim
     * removes: country empty, city "Springfield", street "Main St" gives " Springfield Main St",
     * then "Springfield Main St".
     */
    public String getDisplayAddress() {

        if (isEmpty()) {
            return "";
        }
        String displayAddress = "";

        if (!StringUtils.isEmpty(country)) {
            displayAddress = country;
        }

        if (!StringUtils.isEmpty(state)) {
            displayAddress = String.format("%s %s", displayAddress, state);
        }
        if (!StringUtils.isEmpty(city)) {
            displayAddress = String.format("%s %s", displayAddress, city);
        }
        if (!StringUtils.isEmpty(street)) {
            displayAddress = String.format("%s %s", displayAddress, street);
        }

        if (!StringUtils.isEmpty(postalCode)) {
            displayAddress = String.format("%s %s", displayAddress, postalCode);
        }
        return displayAddress.trim();
    }

    /**
     * Puts street, city, state, country and postal code on separate lines, in that order. An empty
     * street leaves a leading newline that trim drops.
     */
    public String getNewLineDisplayAddress() {

        if (isEmpty()) {
            return "";
        }
        String displayAddress = "";

        if (!StringUtils.isEmpty(street)) {
            displayAddress = street;
        }
        if (!StringUtils.isEmpty(city)) {
            displayAddress = String.format("%s\n%s", displayAddress, city);
        }
        if (!StringUtils.isEmpty(state)) {
            displayAddress = String.format("%s\n%s", displayAddress, state);
        }
        if (!StringUtils.isEmpty(country)) {
            displayAddress = String.format("%s\n%s", displayAddress, country);
        }
        if (!StringUtils.isEmpty(postalCode)) {
            displayAddress = String.format("%s\n%s", displayAddress, postalCode);
        }

        return displayAddress.trim();
    }

    /**
     * Checks only street, city, state, postalCode and country. An address holding just a website
     * therefore counts as empty, and both display methods return "".
     */
    public boolean isEmpty() {
        return StringUtils.isAllEmpty(street, city, state, postalCode, country);
    }
}
