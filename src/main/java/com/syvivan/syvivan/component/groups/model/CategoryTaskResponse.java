/*
 * Response that carries the category tasks under the name categoryList, on top of the base
 * response fields, with a plain getter and setter.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class CategoryTaskResponse extends BaseResponse {
    private List<CategoryTask> categoryList;

    public List<CategoryTask> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryTask> categoryList) {
        this.categoryList = categoryList;
    }
}
