package com.syvivan.syvivan.component.home.model;

import java.util.Map;

/**
 * Event with today's unread count per station server URL.
 */
public class ChannelReadCountPayload {
    private final Map<String, Integer> readCountMap;

    public ChannelReadCountPayload(Map<String, Integer> readCountMap) {
        this.readCountMap = readCountMap;
    }

    public Map<String, Integer> getReadCountMap() {
        return readCountMap;
    }
}
