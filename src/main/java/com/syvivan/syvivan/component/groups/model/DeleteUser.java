/*
 * Holds one user's profile fields (id, name parts, department, company, email, thumbnail, flags
 * and level) and builds two display strings from them. getTopicDeptName picks an affiliation label
 * and falls back to email. The two getDisplayName overloads fill a pattern's {first_name},
 * {middle_name} and {last_name} placeholders, and both return the id when the pattern or every
 * name part is empty. The no-argument constructor sets every String field to an empty string,
 * which keeps the replace calls in the display methods away from null.
 */
package com.syvivan.syvivan.component.groups.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;

import java.util.regex.Pattern;

public class DeleteUser {

    String id;
    String firstName;
    String deptName;//팀명
    String middleName;
    String lastName;
    String thumb;
    boolean deletedFlag;
    String lastUpdate = "";
    String company = "";
    String email = "";
    /**
     * Compared only against "N" in getTopicDeptName; any other value, including the default empty
     * string, selects the company branch.
     */
    String anotherServerUser = "";
    boolean homeless;
    int level;


    public DeleteUser() {
        id = "";
        firstName = "";
        deptName = "";
        middleName = "";
        lastName = "";
        thumb = "";
        lastUpdate = "";
        company = "";
        email = "";
        anotherServerUser = "";
    }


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
        return homeless;
    }

    public void setHomeless(boolean homeless) {
        this.homeless = homeless;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * With anotherServerUser equal to "N" the label is deptName, otherwise company, and in either
     * branch an empty choice falls back to email; for example "N" with an empty deptName returns
     * the email.
     */
    public String getTopicDeptName() {
        if (!TextUtils.isEmpty(anotherServerUser) && anotherServerUser.equals("N")) {
            if (!TextUtils.isEmpty(deptName)) {
                return deptName;
            } else {
                return email;
            }
        } else {
            if (!TextUtils.isEmpty(company)) {
                return company;
            } else {
                return email;
            }
        }
    }

    /**
     * Fills placeholders with no spacing cleanup, so an empty middle name in "{first_name}
     * {middle_name} {last_name}" leaves two spaces between the first and last name.
     */
    public  String getDisplayName(String namePattern) {
        if (namePattern == null || namePattern.length() == 0) {
            return getId();
        } else if (StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getId();
        } else {
            String formattedName = namePattern;
            formattedName = formattedName.replace("{first_name}", getFirstName());
            formattedName = formattedName.replace("{middle_name}", getMiddleName());
            formattedName = formattedName.replace("{last_name}", getLastName());
            return formattedName;
        }
    }

    public String getDisplayName(String namePattern, Language language) {

        if (namePattern == null || namePattern.length() == 0) {
            return getId();
        }

        if (StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getId();
        }


        boolean isEnglishNameSequence = false;

        // Spaces are stripped before the test, so a last name such as "Van Dyke" counts as Latin
        // letters only. A digit, hyphen or non-Latin letter makes the flag false, and an empty
        // last name leaves it false.
        if (!StringUtils.isEmpty(getLastName())) {
            isEnglishNameSequence = Pattern.matches("^[a-zA-Z]*$", getLastName().replaceAll("/(\\s*)/g|\\p{Z}",""));
        }

        // For country code KR or CN (any case), the filled pattern keeps its spaces only when the
        // last name is Latin; otherwise spacing is stripped, so "{last_name} {first_name}" with
        // non-Latin parts yields the two parts joined together.
        if (language != null && (language.getCountryCode().equalsIgnoreCase("KR") || language.getCountryCode().equalsIgnoreCase("CN"))) {
            String formattedName = namePattern;
            formattedName = formattedName.replace("{first_name}", getFirstName());
            formattedName = formattedName.replace("{middle_name}", getMiddleName());
            formattedName = formattedName.replace("{last_name}", getLastName());
            if (!isEnglishNameSequence)
                formattedName = formattedName.replaceAll("/(\\s*)/g|\\p{Z}","");
            return formattedName;


        } else {

            // Outside KR and CN, a present middle name is filled in as is, while an empty one is
            // removed together with one leading space: "{first_name} {middle_name} {last_name}"
            // with Ann, "", Lee becomes "Ann Lee".
            if (!TextUtils.isEmpty(getMiddleName())) {
                String formattedName = namePattern;
                formattedName = formattedName.replace("{first_name}", getFirstName());
                formattedName = formattedName.replace("{middle_name}", getMiddleName());
                formattedName = formattedName.replace("{last_name}", getLastName());
                return formattedName;

            } else {

                String formattedName = namePattern;
                formattedName = formattedName.replace("{first_name}", getFirstName());
                // The space-prefixed form must be removed first; in the other order the bare
                // placeholder would go and its space would stay.
                formattedName = formattedName.replace(" {middle_name}", "").replace("{middle_name}", "");
                formattedName = formattedName.replace("{last_name}", getLastName());
                return formattedName;

            }



        }

    }
}
