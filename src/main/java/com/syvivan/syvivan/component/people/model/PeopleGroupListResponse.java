/*
 * Response built on BaseResponse carrying a list of PeopleGroup entries, left null until setGroups
 * stores one.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class PeopleGroupListResponse extends BaseResponse{
    List<PeopleGroup> groups;

    public List<PeopleGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<PeopleGroup> groups) {
        this.groups = groups;
    }
}
