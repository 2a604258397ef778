package com.syvivan.syvivan.component.workonoff.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

/**
 * Response body carrying the spot list under data.
 */
public class SpotListResponse extends BaseResponse {
    private List<Spot> data;

    public List<Spot> getData() {
        return data;
    }
}
