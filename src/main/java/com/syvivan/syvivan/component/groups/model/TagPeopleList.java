/*
 * Wraps a list of Recipient entries; it starts as an empty ArrayList, so getTagPeople returns null
 * only after setTagPeople(null).
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.component.mail.model.Recipient;

import java.util.ArrayList;
import java.util.List;

public class TagPeopleList {
    private List<Recipient> tagPeople = new ArrayList<>();

    public List<Recipient> getTagPeople() {
        return tagPeople;
    }

    public void setTagPeople(List<Recipient> tagPeople) {
        this.tagPeople = tagPeople;
    }
}
