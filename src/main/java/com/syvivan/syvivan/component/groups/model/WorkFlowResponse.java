/*
 * Holds workflow statuses from a response, grouped by category code in a map. getWorkFlow(String)
 * and getAllWorkFlow read that map into new lists. isChargeOnlyChk scans one category for an id
 * flagged "Y".
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFlowResponse extends BaseResponse {
    List<WorkFlowStatus> commonFlow = new ArrayList<>();
    Map<String, List<WorkFlowStatus>> workFlow = new HashMap<>();

    public List<WorkFlowStatus> getCommonFlow() {
        return commonFlow;
    }
    public Map<String, List<WorkFlowStatus>> getWorkFlow() {
        return workFlow;
    }
    /**
     * Returns an empty list when the map holds no list for categoryCode. Items are the stored objects, and
     * each has its category code overwritten with categoryCode.
     */
    public List<WorkFlowStatus> getWorkFlow(String categoryCode) {
        List<WorkFlowStatus> workFlowList = new ArrayList<>();
        if(workFlow.get(categoryCode) != null) {
            for (WorkFlowStatus item : workFlow.get(categoryCode)) {
                item.setCategoryCode(categoryCode);
                workFlowList.add(item);
            }
        }
        return workFlowList;
    }
    /**
     * Returns true only when an item in the category's list has this id and chargeOnly "Y". An
     * empty map returns false at once. A missing category, a null id or a null item throws
     * NullPointerException, which is caught, so the result stays false.
     */
    public boolean isChargeOnlyChk(String category, String id) {
        boolean bResult = false;
        try {
            if(workFlow.size() > 0) {
                for(WorkFlowStatus item : workFlow.get(category)) {
                    if(id.equals(item.getId())) {
                        if("Y".equals(item.getChargeOnly())) {
                            bResult = true;
                            break;
                        }
                    }
                }
            }
        }catch (NullPointerException ne){}

        return bResult;
    }

    public List<WorkFlowStatus> getAllWorkFlow() {
        List<WorkFlowStatus> list = new ArrayList<>();
        // Only key "1" is read, so items of other categories are left out and these items get
        // category code "1".
        list.addAll(getWorkFlow("1"));

        return list;
    }

}
