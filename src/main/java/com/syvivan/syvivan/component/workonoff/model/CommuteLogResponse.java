package com.syvivan.syvivan.component.workonoff.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.component.people.model.People;

import java.util.List;

/**
 * One page of a member's commute logs, newest first, with the member they belong to.
 */
public class CommuteLogResponse extends BaseResponse {
    private int pageNum;
    private boolean hasMore;
    private People member;
    private List<CommuteLog> data;

    public int getPageNum() {
        return pageNum;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public People getMember() {
        return member;
    }

    public List<CommuteLog> getData() {
        return data;
    }
}
