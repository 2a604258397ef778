/*
 * Response that pairs one category task with its list of statuses, on top of the base response
 * fields.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class CategoryStatusResponse extends BaseResponse {
    /**
     * Both fields are package-private, so code in this package can reach them without the
     * accessors.
     */
    CategoryTask category;
    List<CategoryStatus> statusList;

    public CategoryTask getCategory() {
        return category;
    }

    public void setCategory(CategoryTask category) {
        this.category = category;
    }

    public List<CategoryStatus> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<CategoryStatus> statusList) {
        this.statusList = statusList;
    }
}
