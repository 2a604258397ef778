/*
 * Response built on BaseResponse that carries one person's profile details along with flags and
 * page hints. people and termInfo start as new empty instances, and nextFlag and showPage start as
 * "". Callers can read all four without null checks unless a setter replaces them with null.
 * homeLess and dfServer default to false.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.component.authenticate.model.TermInfo;

public class ProfileDetailResponse extends BaseResponse {

    boolean homeLess;
    boolean dfServer;
    /**
     * Pre-filled so getPeople returns an object even when the response carried no person data.
     */
    People people = new People();
    String nextFlag = "";
    String showPage = "";
    /**
     * Like people, it is created up front so getTermInfo is non-null by default.
     */
    TermInfo termInfo = new TermInfo();

    public boolean isHomeLess() {
        return homeLess;
    }

    public void setHomeLess(boolean homeLess) {
        this.homeLess = homeLess;
    }

    public boolean isDfServer() {
        return dfServer;
    }

    public void setDfServer(boolean dfServer) {
        this.dfServer = dfServer;
    }

    public People getPeople() {
        return people;
    }

    public void setPeople(People people) {
        this.people = people;
    }

    public String getNextFlag() {
        return nextFlag;
    }

    public void setNextFlag(String nextFlag) {
        this.nextFlag = nextFlag;
    }

    public String getShowPage() {
        return showPage;
    }

    public void setShowPage(String showPage) {
        this.showPage = showPage;
    }

    public TermInfo getTermInfo() {
        return termInfo;
    }

    public void setTermInfo(TermInfo termInfo) {
        this.termInfo = termInfo;
    }
}
