/*
 * Response model adding a single location text field, with getter and setter, to the BaseResponse
 * fields.
 */
package com.syvivan.syvivan.component.settings.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class LocationResponse extends BaseResponse {

    String locationInfo;

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }
}
