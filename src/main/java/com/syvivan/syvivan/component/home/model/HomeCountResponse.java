package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Today's counts of a station; counts holds them by menu name.
 */
@Getter @Setter
public class HomeCountResponse extends BaseResponse {
    private int todayConversationCount;
    private int todayMessagePrivateCount;
    private int noticeCount;
    private Map<String, Integer> counts = new HashMap<>();

    /**
     * 0 for a menu the reply has no count for.
     */
    public int getCountByMenuId(String menuName) {
        Integer count = counts == null || menuName == null ? null : counts.get(menuName);
        return count == null ? 0 : count;
    }
}
