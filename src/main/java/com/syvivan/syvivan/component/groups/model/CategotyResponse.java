/*
 * Plain holder for a category string, a status string and two flags; unlike its siblings it does
 * not extend the base response.
 */
package com.syvivan.syvivan.component.groups.model;

public class CategotyResponse {
    /**
     * The capitalised field names are used as written; both strings start empty rather than null,
     * and both flags start false.
     */
    private String Categoty = "";
    private String Status = "";
    private boolean TagMe;
    private boolean General;

    public CategotyResponse() {
    }

    public String getCategoty() {
        return Categoty;
    }

    public void setCategoty(String categoty) {
        Categoty = categoty;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public boolean isTagMe() {
        return TagMe;
    }

    public void setTagMe(boolean tagMe) {
        TagMe = tagMe;
    }

    public boolean isGeneral() {
        return General;
    }

    public void setGeneral(boolean general) {
        General = general;
    }
}
