/*
 * Response built on BaseResponse wrapping a list of TimeZone entries. The list is null until
 * setTimeZonelList stores one, and it is stored as given.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class TimeZoneListResponse extends BaseResponse {

    private List<TimeZone> timeZonelList;

    public List<TimeZone> getTimeZonelList() {
        return timeZonelList;
    }

    public void setTimeZonelList(List<TimeZone> timeZonelList) {
        this.timeZonelList = timeZonelList;
    }
}
