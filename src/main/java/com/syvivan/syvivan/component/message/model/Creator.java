/*
 * Holds a message author's identity fields, each starting as an empty string. It builds a display
 * name by filling the placeholders {first_name}, {middle_name} and {last_name} in a pattern the
 * caller supplies. Both display-name methods fall back to the id when the pattern is null or
 * empty, or when all three name parts are empty.
 */
package com.syvivan.syvivan.component.message.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;

public class Creator {
    String id = "";
    String firstName = "";
    String middleName = "";
    String lastName = "";
    String thumb = "";
    String lastUpdate = "";
    String deptName = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * The placeholders are replaced one after another, so with first name "A", last name "B" and
     * pattern "{first_name} {last_name}" the result is "A B". The name fields must not be null
     * here, because String.replace throws on a null replacement. The fields start as "", but the
     * setters accept any value.
     */
    public String getDisplayName(String member_display_pattern) {
        if(member_display_pattern == null || member_display_pattern.length() == 0) {
            return getId();
        } else if(StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getId();
        }

        return member_display_pattern.replace("{first_name}", getFirstName()).replace("{middle_name}", getMiddleName()).replace("{last_name}", getLastName());
    }

    public String getDisplayName(String member_display_pattern, Language curLanguage) {
        if(member_display_pattern == null || member_display_pattern.length() == 0) {
            return getId();
        } else if(StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getId();
        }

        // for KR and CN the name is shown without spaces
        String displayName = "";
        // For KR or CN the pattern is filled and every Unicode separator (\p{Z}) is then removed,
        // so "{first_name} {last_name}" with "A" and "B" gives "AB". An empty middle name still
        // has its slot replaced with "".
        if(curLanguage != null && (curLanguage.getCountryCode().equalsIgnoreCase("KR") || curLanguage.getCountryCode().equalsIgnoreCase("CN"))) {
            displayName = member_display_pattern.replace("{first_name}", getFirstName()).replace("{middle_name}", getMiddleName()).replace("{last_name}", getLastName());
            return displayName.replaceAll("/(\\s*)/g|\\p{Z}", "");
        }

        // With an empty middle name, the form with a leading space, " {middle_name}", is removed
        // first. This turns "{first_name} {middle_name} {last_name}" into "A B" rather than "A
        // B". The next replace catches a slot that has no leading space.
        if (!TextUtils.isEmpty(getMiddleName()))
            displayName = member_display_pattern.replace("{first_name}", getFirstName()).replace("{middle_name}", getMiddleName()).replace("{last_name}", getLastName());
        else
            displayName = member_display_pattern.replace("{first_name}", getFirstName()).replace(" {middle_name}", "").replace("{middle_name}", "").replace("{last_name}", getLastName());

        return displayName;
    }
}
