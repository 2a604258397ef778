/*
 * Response model holding a list of WorkFlowStatus entries, which starts as an empty list.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowPresetResponse extends BaseResponse {
    List<WorkFlowStatus> messageUser = new ArrayList<WorkFlowStatus>();

    public List<WorkFlowStatus> getMessageUser() {
        return messageUser;
    }

}
