/*
 * Holds the five counters shown in the widget rows, each starting at 0. The int getters and
 * setters serve parsing and code, and the Str getters turn each value into the text the rows
 * display, so a counter that is never set reads "0".
 */
package com.syvivan.syvivan.component.widget.model;

public class TopicCount {

    private int toDoCnt = 0;
    private int inProgressCnt = 0;
    private int overDueCnt = 0;
    private int starredCnt = 0;
    private int alertCnt = 0;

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

    /**
     * String.valueOf gives plain decimal text, for example 12 becomes "12" and -1 becomes "-1".
     */
    public String getToDoCntStr() {
        return String.valueOf(toDoCnt);
    }

    public String getInProgressCntStr() {
        return String.valueOf(inProgressCnt);
    }

    public String getOverDueCntStr() {
        return String.valueOf(overDueCnt);
    }

    public String getStarredCntStr() {
        return String.valueOf(starredCnt);
    }

    public String getAlertCntStr() {
        return String.valueOf(alertCnt);
    }
}
