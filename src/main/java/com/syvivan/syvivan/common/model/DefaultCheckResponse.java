/*
 * Response holding one defaultStation flag in addition to whatever BaseResponse carries.
 */
package com.syvivan.syvivan.common.model;

public class DefaultCheckResponse extends BaseResponse {
    private boolean defaultStation;

    public boolean isDefaultStation() {
        return defaultStation;
    }

    public void setDefaultStation(boolean defaultStation) {
        this.defaultStation = defaultStation;
    }
}
