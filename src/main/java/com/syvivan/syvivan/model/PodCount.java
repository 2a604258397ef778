/*
 * Holds five per-category task counts as plain mutable ints, read and written through getters and
 * setters.
 */
package com.syvivan.syvivan.model;

public class PodCount {
    /**
     * Every counter starts at zero, so a field never set reads as 0.
     */
    int toDoCnt = 0;
    int inProgressCnt = 0;
    int overDueCnt = 0;
    int starredCnt = 0;
    int alertCnt = 0;

    public int getToDoCnt() {
        return toDoCnt;
    }

    public void setToDoCnt(int toDoCnt) {
        this.toDoCnt = toDoCnt;
    }

    public int getInProgressCnt() {
        return inProgressCnt;
    }

    public void setInProgressCnt(int inProgressCnt) {
        this.inProgressCnt = inProgressCnt;
    }

    public int getOverDueCnt() {
        return overDueCnt;
    }

    public void setOverDueCnt(int overDueCnt) {
        this.overDueCnt = overDueCnt;
    }

    public int getStarredCnt() {
        return starredCnt;
    }

    public void setStarredCnt(int starredCnt) {
        this.starredCnt = starredCnt;
    }

    public int getAlertCnt() {
        return alertCnt;
    }

    public void setAlertCnt(int alertCnt) {
        this.alertCnt = alertCnt;
    }
}
