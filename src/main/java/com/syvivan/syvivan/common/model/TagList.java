/*
 * Member record holding name parts and a thumbnail; display names come from filling {first_name},
 * {middle_name} and {last_name} in a caller's format, and both overloads return memberId when the
 * format is null or empty or StringUtils.isAllEmpty reports all name parts empty.
 */
package com.syvivan.syvivan.common.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.util.StringUtils;

import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class TagList {
    @Getter @Setter
    private String id;
    @Getter @Setter
    private String memberId = "";
    @Getter @Setter
    private String firstName = "";
    @Getter @Setter
    private String middleName = "";
    @Getter @Setter
    private String lastName = "";
    @Getter @Setter
    private String thumb = "";

    /**
     * Plain substitution with no whitespace cleanup: format "{first_name} {middle_name}
     * {last_name}" with first "Ann", no middle and last "Lee" gives "Ann  Lee" with two spaces.
     */
    public String getDisplayName(String nameFormat) {
        if (nameFormat == null || nameFormat.length() == 0) {
            return getMemberId();
        }

        if (StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getMemberId();
        }

        String displayName = nameFormat;

        displayName = displayName.replace("{first_name}", getFirstName());
        displayName = displayName.replace("{middle_name}", getMiddleName());
        displayName = displayName.replace("{last_name}", getLastName());

        return displayName;
    }

    public String getDisplayName(String nameFormat, Language language) {
        if (nameFormat == null || nameFormat.length() == 0) {
            return getMemberId();
        }

        if (StringUtils.isAllEmpty(firstName, middleName, lastName)) {
            return getMemberId();
        }

        String displayName;
        boolean isAlphabet = false;
        if (!StringUtils.isEmpty(this.getLastName())) {
            // True when the last name, after removing Unicode separator characters such as spaces,
            // contains only ASCII letters.
            isAlphabet = Pattern.matches("^[a-zA-Z]*$", this.getLastName().replaceAll("/(\\s*)/g|\\p{Z}", ""));
        }

        if (language != null && (language.getCountryCode().equalsIgnoreCase("KR") || language.getCountryCode()
            .equalsIgnoreCase("CN"))) {

            displayName = nameFormat.replace("{first_name}", this.getFirstName())
                .replace("{middle_name}", this.getMiddleName())
                .replace("{last_name}", this.getLastName());

            // For KR or CN, unless the last name is purely ASCII letters, separator characters are
            // stripped from the result, joining the parts with no space.
            if (!isAlphabet) {
                displayName = displayName.replaceAll("/(\\s*)/g|\\p{Z}", "");
            }
        } else if (!TextUtils.isEmpty(this.getMiddleName())) {
            displayName = nameFormat.replace("{first_name}", this.getFirstName())
                .replace("{middle_name}", this.getMiddleName())
                .replace("{last_name}", this.getLastName());
        } else {

            // Removing " {middle_name}" with its leading space before the bare placeholder keeps
            // "{first_name} {middle_name} {last_name}" from leaving a double space: "Ann" and
            // "Lee" give "Ann Lee".
            displayName = nameFormat.replace("{first_name}", this.getFirstName())
                .replace(" {middle_name}", "")
                .replace("{middle_name}", "")
                .replace("{last_name}", this.getLastName());
        }


        return displayName;
    }
}
