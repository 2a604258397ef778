/*
 * Carries a response's hashtag list on top of BaseResponse; the list is null until setHashtagList
 * is called.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;

public class HashTagResponse extends BaseResponse {
    private ArrayList<HashTag> hashtagList;

    public ArrayList<HashTag> getHashtagList() {
        return hashtagList;
    }

    public void setHashtagList(ArrayList<HashTag> hashtagList) {
        this.hashtagList = hashtagList;
    }
}
