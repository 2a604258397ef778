/*
 * Response for one page of board notices, carrying ownership, subscription and paging flags along
 * with the item list.
 */
package com.syvivan.syvivan.component.notice.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.util.StringUtils;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class NoticeListResponse extends BaseResponse {
    /**
     * Lombok accessors are suppressed for this field; hasMore() reads the flag, and no setter
     * exists.
     */
    @Getter(AccessLevel.NONE) @Setter(AccessLevel.NONE)
    private boolean hasMore;
    private int boardId;
    private String boardTitle;
    private String defaultFolderName;
    /**
     * For boolean fields named with an is prefix, Lombok generates isOwner() and setOwner(),
     * dropping the prefix in the setter.
     */
    private boolean isOwner = false;
    private boolean noticeOwner = false;
    private boolean isNotificationSubscribed;
    private List<Notice> items;

    public boolean hasMore() {
        return hasMore;
    }

    // Boards with a default folder name are read-only
    public boolean isReadOnly() {
        return !StringUtils.isEmpty(defaultFolderName);
    }
}
