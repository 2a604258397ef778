/*
 * Response model that adds a check flag and a memo-mode flag to the BaseResponse fields; both
 * start false.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class TopicAutoSaveAddResponse extends BaseResponse {
    private boolean check;
    private boolean isMemoMode;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isMemoMode() {
        return isMemoMode;
    }

    public void setMemoMode(boolean memoMode) {
        isMemoMode = memoMode;
    }
}
