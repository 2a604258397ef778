package com.syvivan.syvivan.component.filestorage.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

/**
 * Response holding the image names of one emoticon package.
 */
public class EmoticonListResponse extends BaseResponse {
    private List<String> emoticonList;

    public List<String> getEmoticonList() {
        return emoticonList;
    }
}
