/*
 * Describes a person attached to a comment: id, name parts, department, company, email, thumbnail,
 * level and a few flags. Besides plain accessors it derives three display values. It gives a
 * thumbnail name with a fallback, and a secondary label that picks the department, company or
 * email based on anotherServerUser. It also builds a display name by putting the name parts into
 * the {first_name}, {middle_name} and {last_name} tokens of a format the caller supplies. Both
 * display-name methods return the id instead when the format is null or empty or all three name
 * parts are empty.
 */
package com.syvivan.syvivan.component.groups.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;

import java.util.regex.Pattern;

public class Creator {
    /**
     * String fields start empty rather than null, so the replace calls in the display-name methods
     * get a value unless a setter stores null.
     */
    String id = "";
    String firstName = "";
    String deptName = "";
    String middleName = "";
    String lastName = "";
    String thumb = "";
    String lastUpdate = "";
    String company = "";
    String email = "";
    String anotherServerUser = "";
    boolean deletedFlag;
    int level;
    boolean homeless;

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

    public void setDeptName(String deptName) {
        this.deptName = deptName;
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

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAnotherServerUser() {
        return anotherServerUser;
    }

    public void setAnotherServerUser(String anotherServerUser) {
        this.anotherServerUser = anotherServerUser;
    }

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isHomeless() {
        return this.homeless;
    }

    public void setHomeless(boolean homeless) {
        this.homeless = homeless;
    }

    /**
     * Returns the literal text "empty" instead of an empty string when no thumbnail is set, so
     * callers compare against that word.
     */
    public String getThumb() {
        return StringUtils.isEmpty(thumb) ? "empty" : thumb;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * When anotherServerUser is exactly "N", this returns the department, or the email if the
     * department is empty. For any other value, empty included, it returns the company, or the
     * email if the company is empty.
     */
    public String getTopicDeptName() {
        if (!TextUtils.isEmpty(anotherServerUser) && anotherServerUser.equals("N")) {
            if (!TextUtils.isEmpty(deptName))
                return deptName;
            return email;
        }

        if (!TextUtils.isEmpty(company))
            return company;

        return email;
    }

    /**
     * Plain token substitution that ignores language. For example, the format {last_name}
     * {first_name} with last name L and first name F gives L F. A token missing from the format is
     * simply not filled.
     */
    public String getDisplayName(String format) {
        if (format == null || format.length() == 0) {
            return getId();
        }

        if (StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getId();
        }

        format = format.replace("{first_name}", this.getFirstName());
        format = format.replace("{middle_name}", this.getMiddleName());
        format = format.replace("{last_name}", this.getLastName());

        return format;
    }

    /**
     * Language-aware variant with the same id fallbacks as above.
     */
    public String getDisplayName(String format, Language language) {
        if (format == null || format.length() == 0) {
            return getId();
        }

        if (StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getId();
        }

        String result = "";
        boolean isEngName = false;

        // isEngName is true only when the last name, after separator characters matched by \p{Z}
        // are removed, is made only of ASCII letters.
        if (!StringUtils.isEmpty(getLastName())) {
            String lastName = getLastName().replaceAll("/(\\s*)/g|\\p{Z}", "");
            isEngName = Pattern.matches("^[a-zA-Z]*$", lastName);
        }

        // For country code KR or CN, the tokens are filled as given, and unless the last name is
        // ASCII-only, separator characters are removed from the whole result. So {last_name}
        // {first_name} with non-Latin parts gives the two names joined with no space.
        if(language != null && (language.getCountryCode().equalsIgnoreCase("KR") || language.getCountryCode().equalsIgnoreCase("CN"))){
            result = format.replace("{first_name}", this.getFirstName());
            result = result.replace("{middle_name}", this.getMiddleName());
            result = result.replace("{last_name}", this.getLastName());
            if(!isEngName) {
                result = result.replaceAll("/(\\s*)/g|\\p{Z}", "");
            }
        }else{
            // Elsewhere, an empty middle name also drops the space before its token, so
            // {first_name} {middle_name} {last_name} gives F L with one space instead of two.
            if(!TextUtils.isEmpty(getMiddleName()))
                result = format.replace("{first_name}", this.getFirstName()).replace("{middle_name}", this.getMiddleName()).replace("{last_name}", this.getLastName());
            else
                result = format.replace("{first_name}", this.getFirstName()).replace(" {middle_name}", "").replace("{middle_name}", "").replace("{last_name}", this.getLastName());
        }
        return result;
    }
}
