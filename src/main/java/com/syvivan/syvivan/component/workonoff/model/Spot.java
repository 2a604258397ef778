package com.syvivan.syvivan.component.workonoff.model;

/**
 * A place from the spot list. chk marks the row picked in the location list; it is not sent by
 * the server.
 */
public class Spot {

    private int idx;
    private String name;
    private String latitude;
    private String longitude;
    private String location;
    private boolean hotSpot;
    private transient boolean chk;

    public int getIdx() {
        return idx;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLocation() {
        return location;
    }

    public boolean isHotSpot() {
        return hotSpot;
    }

    public boolean isChk() {
        return chk;
    }

    public void setChk(boolean chk) {
        this.chk = chk;
    }
}
