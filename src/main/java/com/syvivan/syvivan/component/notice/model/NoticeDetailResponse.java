package com.syvivan.syvivan.component.notice.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.util.StringUtils;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class NoticeDetailResponse extends BaseResponse {
    /**
     * boardId is a String here but an int in NoticeListResponse.
     */
    String boardId;
    String boardTitle;
    String defaultFolderName;
    Notice item;

    /**
     * Which board action this response belongs to.
     */
    MessageBoardAction action;

    boolean defaultBoard = false;

    // A board counts as default whenever it has a default folder name
    public boolean isDefaultBoard() {
        return !StringUtils.isEmpty(defaultFolderName);
    }
}
