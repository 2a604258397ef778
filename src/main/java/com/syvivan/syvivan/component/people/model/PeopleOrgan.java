/*
 * Mutable bean for one organization entry. id, rowlevel and name default to "", and isSection
 * defaults to false, unlike PeopleDomain where it starts true.
 */
package com.syvivan.syvivan.component.people.model;

public class PeopleOrgan {
    String id = "";
    String rowlevel = "";
    String name = "";
    boolean isSection;

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRowlevel() {
        return rowlevel;
    }

    public void setRowlevel(String rowlevel) {
        this.rowlevel = rowlevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
