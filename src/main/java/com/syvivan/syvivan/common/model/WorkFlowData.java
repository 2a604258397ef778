/*
 * Holds workflow status lists: one shared list in commonFlow and per-category lists in workFlow,
 * keyed by a category code string. getAllWorkFlow combines categories "1" and "2" with commonFlow
 * into one new list, and getWorkFlow(categoryCode) builds its copy by stamping each status with
 * that code.
 */
package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowData {

    /**
     * 전체 상태 정책
     */
    List<WorkFlowStatus> commonFlow = new ArrayList<WorkFlowStatus>();

    /**
     * 상태값 정책
     */
    Map<String, List<WorkFlowStatus>> workFlow = new HashMap<String, List<WorkFlowStatus>>();

    public List<WorkFlowStatus> getCommonFlow() {
        return commonFlow;
    }

    public void setCommonFlow(List<WorkFlowStatus> commonFlow) {
        this.commonFlow = commonFlow;
    }

    public Map<String, List<WorkFlowStatus>> getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(Map<String, List<WorkFlowStatus>> workFlow) {
        this.workFlow = workFlow;
    }

    /**
     * Builds a new list, but the WorkFlowStatus objects are the ones stored in the map, so
     * setCategoryCode changes them in place. A code with no entry makes statusList null, and the
     * loop then throws NullPointerException.
     */
    public List<WorkFlowStatus> getWorkFlow(String categoryCode) {

        List<WorkFlowStatus> result = new ArrayList<>();

        List<WorkFlowStatus> statusList = workFlow.get(categoryCode);
        for (WorkFlowStatus status : statusList) {
            status.setCategoryCode(categoryCode);
            result.add(status);
        }

        return result;
    }

    /**
     * Orders the result as category "1", then category "2", then the common statuses. Both
     * category keys must be present for the reason given in getWorkFlow(String).
     */
    public List<WorkFlowStatus> getAllWorkFlow() {

        List<WorkFlowStatus> result = new ArrayList<>();

        result.addAll(getWorkFlow("1"));
        result.addAll(getWorkFlow("2"));
        result.addAll(commonFlow);

        return result;
    }
}
