package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;

/**
 * Reply of the favourites check (url_people_favourite_check): check is true when the person is
 * among the user's favourites on the home server.
 */
public class PavChkResponse extends BaseResponse {
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
