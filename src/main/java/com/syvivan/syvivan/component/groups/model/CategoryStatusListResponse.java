/*
 * Response whose items are CategoryStatusList wrappers, so statuses arrive as a list of lists next
 * to the base response fields.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class CategoryStatusListResponse extends BaseResponse {
    private List<CategoryStatusList> items;

    public List<CategoryStatusList> getItems() {
        return items;
    }

    public void setItems(List<CategoryStatusList> items) {
        this.items = items;
    }
}
