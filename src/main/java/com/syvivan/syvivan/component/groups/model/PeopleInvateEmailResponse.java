/*
 * Carries one People user on top of BaseResponse; user starts null and stays null until setUser is
 * called.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.component.people.model.People;

public class PeopleInvateEmailResponse extends BaseResponse {
    private People user = null;

    public PeopleInvateEmailResponse() {
        user = null;
    }

    public People getUser() {
        return user;
    }

    public void setUser(People user) {
        this.user = user;
    }

}
