/*
 * Mutable bean for one domain entry. isSection defaults to true, domain and plexName default to
 * "", and adminCount starts at 0. The getters therefore return non-null values unless a setter
 * passes null.
 */
package com.syvivan.syvivan.component.people.model;

public class PeopleDomain {
    boolean isSection = true;
    String domain = "";
    String plexName = "";
    int adminCount;

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPlexName() {
        return plexName;
    }

    public void setPlexName(String plexName) {
        this.plexName = plexName;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }
}
