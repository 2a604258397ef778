/*
 * Describes one list row: its view type, a pod index, a key into the language map for its label,
 * and a count.
 */
package com.syvivan.syvivan.model;

/**
 * pod list model
 */
public class PodList {
    /**
     * podViewType selects the adapters' view type; podIndex picks the icon and is passed on when
     * the row is tapped; podNameKey is looked up for the label; podCount is shown as text.
     */
    int podViewType;
    int podIndex;
    String podNameKey;
    int podCount;

    public PodList(int podViewType, int podIndex, String podNameKey, int podCount) {
        this.podViewType = podViewType;
        this.podIndex = podIndex;
        this.podNameKey = podNameKey;
        this.podCount = podCount;
    }

    public int getPodViewType() {
        return podViewType;
    }

    public void setPodViewType(int podViewType) {
        this.podViewType = podViewType;
    }

    public int getPodIndex() {
        return podIndex;
    }

    public void setPodIndex(int podIndex) {
        this.podIndex = podIndex;
    }

    public String getPodNameKey() {
        return podNameKey;
    }

    public void setPodNameKey(String podNameKey) {
        this.podNameKey = podNameKey;
    }

    public int getPodCount() {
        return podCount;
    }

    public void setPodCount(int podCount) {
        this.podCount = podCount;
    }
}
