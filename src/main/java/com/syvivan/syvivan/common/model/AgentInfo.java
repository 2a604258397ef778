/*
 * Holds an agent's name parts, image references and update date, and builds a display name from
 * them. arrangeDisplayName fills the cached displayName once, from a template with {first_name},
 * {middle_name} and {last_name} placeholders. getDisplayName then puts that name into a second
 * template at {agent name} and colors it. arrangeDisplayName or setDisplayName must run first, or
 * an empty name is inserted.
 */
package com.syvivan.syvivan.common.model;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.syvivan.syvivan.common.util.StringUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class AgentInfo {
    private String updateDate = "";
    private String thumb = "";
    private String photo = "";

    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    /**
     * Cached result of arrangeDisplayName, empty until built or set.
     */
    private String displayName = "";

    public String getUpdateDate() { return updateDate; }

    public String getThumb() {
        return thumb;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public SpannableStringBuilder getDisplayName(String format) {
        // The color span starts at the first "{" of the template. For example, "Hi {agent name}!"
        // with name "Kim" gives start 3 and the text "Hi Kim!", with the color over 3 to 6.
        int start = format.indexOf("{");

        format = format.replace("{agent name}", displayName);
        SpannableStringBuilder ssb = new SpannableStringBuilder(format);
        if (start != -1) {
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#7cb544")), start, start + displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    public void arrangeDisplayName(String format, Locale locale) {
        // A display name that is already set is kept, so the template is applied only while the
        // name is still empty.
        if (!StringUtils.isEmpty(this.displayName)) return;

        if (format == null || format.length() == 0) {
            this.displayName = "";
            return;
        }

        boolean isLatin = false;
        if (!StringUtils.isEmpty(getLastName())) {
            String regex = "^[a-zA-Z]*$";
            // True when the last name, with \p{Z} separators stripped, is only ASCII letters; no
            // last name leaves it false.
            isLatin = Pattern.matches(regex, getLastName().replaceAll("/(\\s*)/g|\\p{Z}", ""));
        }

        format = format.replace("{first_name}", getFirstName() == null ? "" : getFirstName());
        if (!TextUtils.isEmpty(getMiddleName()))
            format = format.replace("{middle_name}", getMiddleName());
        else
            format = format.replace(" {middle_name}", "").replace("{middle_name}", "");
        this.displayName = format.replace("{last_name}", getLastName() == null ? "" : getLastName());

        if (StringUtils.isEmpty(displayName)) this.displayName = " ";

        // Korean and Chinese names are shown without spaces unless the last name is Latin
        if (locale != null && !displayName.equals(" ") && !displayName.equals("  ")) {
            // A result of one or two spaces is never stripped.
            if ((locale.getCountry().equalsIgnoreCase("KR") || locale.getCountry().equalsIgnoreCase("CN"))) {
                if (isLatin == false) this.displayName = this.displayName.replaceAll("/(\\s*)/g|\\p{Z}", "");
            }
        }
    }
}
