/*
 * Plain holder for four integer version numbers, agreeTSVer, termSVer, termPVer and agreeTPVer,
 * each with its own getter and setter and no checks.
 */
package com.syvivan.syvivan.component.authenticate.model;

public class TermInfo {
    /**
     * All four fields are primitive ints, so an unset value reads as 0 rather than null.
     */
    private int agreeTSVer;
    private int termSVer;
    private int termPVer;
    private int agreeTPVer;

    public int getAgreeTSVer() {
        return agreeTSVer;
    }

    public void setAgreeTSVer(int agreeTSVer) {
        this.agreeTSVer = agreeTSVer;
    }

    public int getTermSVer() {
        return termSVer;
    }

    public void setTermSVer(int termSVer) {
        this.termSVer = termSVer;
    }

    public int getTermPVer() {
        return termPVer;
    }

    public void setTermPVer(int termPVer) {
        this.termPVer = termPVer;
    }

    public int getAgreeTPVer() {
        return agreeTPVer;
    }

    public void setAgreeTPVer(int agreeTPVer) {
        this.agreeTPVer = agreeTPVer;
    }
}
