/*
 * Response built on BaseResponse that returns one PeopleGroup, null until setGroup is called.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class PeopleGroupAddResponse extends BaseResponse {

    PeopleGroup group;

    public PeopleGroup getGroup() {
        return group;
    }

    public void setGroup(PeopleGroup group) {
        this.group = group;
    }
}
