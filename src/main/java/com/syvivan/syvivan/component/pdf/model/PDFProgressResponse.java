/*
 * Carries the list of progress entries from a progress query, next to the status fields inherited
 * from BaseResponse.
 */
package com.syvivan.syvivan.component.pdf.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class PDFProgressResponse extends BaseResponse {
    private List<PDFProgress> data;

    public List<PDFProgress> getData() {
        return data;
    }

    public void setData(List<PDFProgress> data) {
        this.data = data;
    }
}
