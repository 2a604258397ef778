/*
 * Models one topic entry that is either an uploaded file or a shared web link, along with the
 * poster's name parts and the display helpers built on them. Which non-empty key is present
 * decides the kind: a contentId makes it a file, otherwise a linkUrl makes it a link, and
 * getFileName, getDisplayTitle and getImageUrl all check the file case first. Two builders fill
 * the tokens {first_name}, {middle_name} and {last_name}: arrangeDisplayName stores its result in
 * displayName, which getDisplayGroupBarName then reads, while getDisplayName(String, Language)
 * only returns a string.
 */
package com.syvivan.syvivan.component.filestorage.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class TopicFileLink {

    private long size;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    private String name;
    private String displayName;
    private String loginId;
    private String boardId;
    private String groupName;
    private String firstName;
    private String middleName;
    private String lastName;
    private String contentId;
    private String thumbId;
    private String createdDate;
    private String topicId;
    private String linkUrl;
    private String linkImage;
    private String linkTitle;
    private String linkOrigin;
    private String creatorName;


    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getThumbId() {
        return thumbId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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


    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkOrigin() {
        return linkOrigin;
    }

    public void setLinkOrigin(String linkOrigin) {
        this.linkOrigin = linkOrigin;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * An entry with both contentId and linkUrl answers true to both isFile and isLink, and the
     * helpers below then treat it as a file.
     */
    public boolean isFile() {
        return !TextUtils.isEmpty(contentId);
    }

    public boolean isLink() {
        return !TextUtils.isEmpty(linkUrl);
    }

    /**
     * Returns the text after the last slash of contentId for files, or of linkImage for links, so
     * "docs/2/report.pdf" gives "report.pdf". A value with no slash comes back whole, and an entry
     * that is neither gives an empty string.
     */
    public String getFileName() {
        if (isFile()) {
            try {
                int idx = contentId.lastIndexOf("/");
                if (idx > -1) {
                    return contentId.substring(idx + 1);
                }
            } catch (Exception e) {

            }
            return contentId;
        }
        if (isLink()) {
            try {
                int idx = linkImage.lastIndexOf("/");
                if (idx > -1) {
                    return linkImage.substring(idx + 1);
                }
            } catch (Exception e) {

            }
            return linkImage;
        }
        return "";
    }

    /**
     * Files are titled by name and links by linkTitle. An entry with neither key gives null, while
     * getFileName gives "" for the same entry; getImageUrl below likewise picks thumbId for files
     * and linkImage for links.
     */
    public String getDisplayTitle() {
        if (isFile()) {
            return getName();
        }
        if (isLink()) {
            return linkTitle;
        }
        return null;
    }

    public String getImageUrl() {
        if (isFile()) {
            return thumbId;
        }
        if (isLink()) {
            return linkImage;
        }
        return null;
    }

    /**
     * Reads the displayName field as it stands, so it shows a built name only after
     * arrangeDisplayName or setDisplayName has run. Group "Design" with "Kim Min" gives "Design -
     * Kim Min"; with an empty group the name is returned unchanged.
     */
    public String getDisplayGroupBarName() {
        String name = displayName;
        if (!TextUtils.isEmpty(groupName)) {
            name = groupName + " - " + name;
        }
        return name;
    }

    /**
     * Fills displayName from the nameOrder template only while it is still empty, so an existing
     * name is kept. A null or empty template stores "". Null first and last names count as empty.
     * Example: "{last_name} {first_name} {middle_name}" with "Kim", "Min" and no middle name gives
     * "Kim Min".
     */
    public void arrangeDisplayName(String nameOrder, Locale locale) {
        if (!StringUtils.isEmpty(displayName)) {
            return;
        } else if (nameOrder == null || nameOrder.length() == 0) {
            displayName = "";
            return;
        }
        String resultDisplayName = nameOrder.replace("{first_name}", getFirstName() == null ? "" : getFirstName());
        if (!TextUtils.isEmpty(getMiddleName())) {
            resultDisplayName = resultDisplayName.replace("{middle_name}", getMiddleName());
        } else {
            // The space before the token goes too, so "A {middle_name} B" becomes "A B". A token
            // with no leading space is removed alone.
            resultDisplayName = resultDisplayName.replace(" {middle_name}", "").replace("{middle_name}", "");
        }
        resultDisplayName = resultDisplayName.replace("{last_name}", getLastName() == null ? "" : getLastName());

        // A result that is blank after trimming is stored as a single space, which also skips the
        // space removal below; any other result is trimmed.
        if (StringUtils.isEmpty(resultDisplayName.trim())) {
            resultDisplayName = " ";
        } else {
            resultDisplayName = resultDisplayName.trim();
        }
        displayName = resultDisplayName;
        // Korean and Chinese names are shown without spaces
        if (locale != null && !resultDisplayName.equals(" ")) {
            // Only the locale's country is compared, ignoring case. The \p{Z} alternative strips
            // Unicode space separators, so "Kim Min" becomes "KimMin".
            if (locale.getCountry().equalsIgnoreCase("KR")
                    || locale.getCountry().equalsIgnoreCase("CN"))
                displayName = displayName.replaceAll("/(\\s*)/g|\\p{Z}", "");
        }
    }

    /**
     * Builds a name from displayNameOrder without touching the displayName field. It returns ""
     * for a null or empty template, or when StringUtils.isAllEmpty reports all three name parts
     * empty. A missing middle name removes only its token, so "{first_name} {middle_name}
     * {last_name}" with "Ana" and "Lee" gives "Ana  Lee", with two spaces, outside the KR/CN path.
     */
    public String getDisplayName(String displayNameOrder, Language language) {
        String displayName = "";
        if (displayNameOrder == null || displayNameOrder.length() == 0)
            return displayName;
        if (StringUtils.isAllEmpty(new String[]{getFirstName(), getMiddleName(), getLastName()}))
            return displayName;
        // True only for a non-empty last name made solely of ASCII letters once space separators
        // are removed: "Van Dyke" becomes "VanDyke" and gives true, while a Hangul surname gives
        // false.
        boolean isRomanLastName = false;
        if (!StringUtils.isEmpty(getLastName()))
            isRomanLastName = Pattern.matches("^[a-zA-Z]*$", getLastName().replaceAll("/(\\s*)/g|\\p{Z}", ""));

        // Country codes KR and CN, matched ignoring case, strip spaces from the result unless the
        // last name is romanized, so "{last_name} {first_name}" with "Kim" and "Minji" stays "Kim
        // Minji". Other languages run the same substitution and leave spacing as it is.
        if (language != null && (language.getCountryCode().equalsIgnoreCase("KR")
                || language.getCountryCode().equalsIgnoreCase("CN"))) {
            if (!TextUtils.isEmpty(getMiddleName())) {
                displayName = displayNameOrder.replace("{first_name}", getFirstName() == null ? "" : getFirstName()).replace("{middle_name}", getMiddleName()).replace("{last_name}", getLastName() == null ? "" : getLastName());
            } else {
                displayName = displayNameOrder.replace("{first_name}", getFirstName() == null ? "" : getFirstName()).replace("{middle_name}", "").replace("{last_name}", getLastName() == null ? "" : getLastName());
            }

            if (!isRomanLastName)
                displayName = displayName.replaceAll("/(\\s*)/g|\\p{Z}", "");
        } else {
            if (!TextUtils.isEmpty(getMiddleName())) {
                displayName = displayNameOrder.replace("{first_name}", getFirstName() == null ? "" : getFirstName()).replace("{middle_name}", getMiddleName()).replace("{last_name}", getLastName() == null ? "" : getLastName());
            } else {
                displayName = displayNameOrder.replace("{first_name}", getFirstName() == null ? "" : getFirstName()).replace("{middle_name}", "").replace("{last_name}", getLastName() == null ? "" : getLastName());
            }
        }
        return displayName;
    }
}
