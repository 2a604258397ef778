package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

/**
 * Link preview data read from a page's meta tags.
 */
public class LinkComResponse extends BaseResponse {
    private String url;
    private String linkImage;
    private String linkTitle;

    public String getUrl() {
        return url;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public String getLinkTitle() {
        return linkTitle;
    }
}
