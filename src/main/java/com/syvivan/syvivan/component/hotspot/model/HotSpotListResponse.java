/*
 * Response model whose data list holds HotSpotOutLine items beside the fields inherited from
 * BaseResponse.
 */
package com.syvivan.syvivan.component.hotspot.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class HotSpotListResponse extends BaseResponse {
    private List<HotSpotOutLine> data;

    public List<HotSpotOutLine> getData() {
        return data;
    }

    public void setData(List<HotSpotOutLine> data) {
        this.data = data;
    }
}
