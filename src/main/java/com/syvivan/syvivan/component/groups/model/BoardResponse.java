/*
 * Response for a board listing. On top of the base response fields it holds board items, group
 * items, pod limit and count strings, a message-board action and a more-items flag.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@NoArgsConstructor
@ToString(callSuper = true)
public class BoardResponse extends BaseResponse {
    /**
     * Has no Lombok annotations; it is read only through hasMore() below, and this class has no
     * setter for it.
     */
    private boolean hasMore;
    @Getter
    @Setter
    private List<Board> items;
    @Getter
    @Setter
    private List<Board> groupItems;
    @Getter
    @Setter
    private String podLimit;
    @Getter
    @Setter
    private String podCnt;
    @Getter
    @Setter
    MessageBoardAction action;

    public boolean hasMore() {
        return this.hasMore;
    }
}
