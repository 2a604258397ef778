/*
 * Models a single comment: text, timestamps, location, link preview fields, tag and handler lists,
 * attachment lists, and creator and deletion information. getCreatorImg turns the stored
 * creatorImg name into a drawable resource id. getDescription(Map, Language) expands inline tokens
 * in the text in two passes: ^|st:key|^ tokens are replaced with translations from the supplied
 * map, then ^|dt:...|^ date tokens are rewritten in a language-dependent date format. The
 * no-argument getDescription returns the stored text as is.
 */
package com.syvivan.syvivan.component.groups.model;

import android.content.Context;
import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LastComment {
    String dateTime;
    int id;
    String description;
    String location;
    String linkUrl;
    String linkImage;
    String linkTitle;
    String linkedId;
    private boolean complete;
    private boolean isDelete;

    /**
     * The four lists start empty, so their getters return null only after a setter has been given
     * null.
     */
    private List<TagList> tagList = new ArrayList<>();
    private List<TagList> handlerList = new ArrayList<>();
    private List<String> attachments = new ArrayList<>();
    private List<Attachment> fileAttachments = new ArrayList<>();

    Creator creator;
    private String creatorName = "";
    private String creatorImg = "";
    private Creator deleteUser;

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    String linkOrigin;

    public String getLinkOrigin() {
        return linkOrigin;
    }

    public void setLinkOrigin(String linkOrigin) {
        this.linkOrigin = linkOrigin;
    }

    String updateDate;

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    String sysMsg;

    public String getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(String sysMsg) {
        this.sysMsg = sysMsg;
    }

    public String getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(String linkedId) {
        this.linkedId = linkedId;
    }

    public List<TagList> getTagList() {
        return tagList;
    }

    public void setTagList(List<TagList> tagList) {
        this.tagList = tagList;
    }

    public List<TagList> getHandlerList() {
        return handlerList;
    }

    public void setHandlerList(List<TagList> handlerList) {
        this.handlerList = handlerList;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public List<Attachment> getFileAttachments() {
        return fileAttachments;
    }

    public void setFileAttachments(List<Attachment> fileAttachments) {
        this.fileAttachments = fileAttachments;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorImg(String creatorImg) {
        this.creatorImg = creatorImg;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public Creator getDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(Creator deleteUser) {
        this.deleteUser = deleteUser;
    }

    /**
     * Looks up creatorImg by name among this package's drawable resources. getIdentifier yields 0
     * when nothing matches, including for the default empty name, and an exception also leaves 0,
     * so 0 means no image.
     */
    public int getCreatorImg(Context context) {
        int creatorImgId = 0;
        try {
            creatorImgId = context.getResources().getIdentifier(creatorImg, "drawable", context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return creatorImgId;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription(Map<String, String> transData, Language language) {

        // This check comes first, so without translation data even plain text with no tokens
        // returns "" rather than the description.
        if (transData == null || transData.isEmpty() || StringUtils.isEmpty(description)) {
            return "";
        }

        // Text with no "^|" marker cannot hold a token and is returned as stored.
        if (!description.contains("^|")) {
            return description;
        }

        String changedDescription = description;
        // Matches translation tokens whose key is lowercase letters, digits or underscores;
        // "^|st:topic_moved|^" yields the key "topic_moved".
        String patternRegex = "\\^\\|st:[a-z_0-9]*\\|\\^";
        Pattern p = Pattern.compile(patternRegex);
        // Match positions refer to the unchanged description, not to changedDescription
        Matcher m = p.matcher(description);

        while (m.find()) {

            String matchedString = description.substring(m.start(), m.end());
            String changed = matchedString.substring(matchedString.indexOf(":") + 1, matchedString.indexOf("|^")).trim();
            String trans = transData.get(changed);

            // A missing or empty translation leaves the token in place. replace swaps every copy
            // of the token at once, so a repeated token is fully handled on its first match.
            if (!TextUtils.isEmpty(trans)) {

                changedDescription = changedDescription.replace(matchedString, trans);
            }
        }

        // Match positions refer to dateSource, which stays unchanged while replacing
        String dateSource = changedDescription;
        // In Java class syntax [[0-9]-] is the union of digits and '-', so this matches a
        // date-time token: digits and dashes, one space, then digits and colons.
        patternRegex = "\\^\\|dt:[[0-9]-]* [[0-9]:]*\\|\\^";
        p = Pattern.compile(patternRegex);
        Matcher yyyymmddhhmm = p.matcher(dateSource);
        Matcher yyyymmdd = p.matcher(dateSource);

        // This matcher only probes. If any date-time token exists, yyyymmdd keeps the date-time
        // pattern; otherwise it switches to date-only tokens. Only one form is rewritten per call,
        // so when both forms appear the date-only tokens stay as written.
        if (!yyyymmddhhmm.find()) {
            patternRegex = "\\^\\|dt:[[0-9]-]*\\|\\^";
            p = Pattern.compile(patternRegex);
            yyyymmdd = p.matcher(dateSource);
        }

        while (yyyymmdd.find()) {

            String matchedString = dateSource.substring(yyyymmdd.start(), yyyymmdd.end());
            String changed = matchedString.substring(matchedString.indexOf(":") + 1, matchedString.indexOf("|^"));
            String[] separator = changed.split(" ");
            String[] dateArr = changed.split("-");

            if (dateArr != null && dateArr.length > 0) {

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String ymd = "";
                Date date = null;
                try {
                    // parse reads only the leading yyyy-MM-dd, so a trailing time does not make it
                    // fail; on failure date stays null.
                    date = dateFormat.parse(changed);
                } catch (ParseException e) {
                    e.printStackTrace();

                    // The fallback is the raw token value with dashes turned into dots.
                    ymd = StringUtils.isEmpty(changed) ? "" : changed.replaceAll("-", ".");
                }

                // language must be non-null once a date token is found. The "en" tag gives an
                // English month abbreviation in "MMM dd, yyyy" form, and any other tag gives
                // "yyyy.MM.dd". A null date from a failed parse makes format throw, and these
                // catches turn that into the dotted fallback.
                if("en".equalsIgnoreCase(language.getTag())) {
                    try {
                        ymd = new SimpleDateFormat("MMM dd, yyyy", new Locale("en", "US")).format(date);
                    } catch (Exception e) {
                        ymd = StringUtils.isEmpty(changed) ? "" : changed.replaceAll("-", ".");
                    }
                } else {

                    try {
                        SimpleDateFormat ymdFormat = new SimpleDateFormat("yyyy.MM.dd");
                        ymd = ymdFormat.format(date);
                    } catch (Exception e) {
                        ymd = StringUtils.isEmpty(changed) ? "" : changed.replaceAll("-", ".");
                    }
                }

                if (separator.length > 1 && separator[1] != null && separator[1].length() > 0) {

                    String time = separator[1];
                    String aB = "";
                    String hh = "";

                    SimpleDateFormat aBFormat = new SimpleDateFormat("hh:mm");
                    Date aBDate = null;
                    try {
                        aBDate = aBFormat.parse(time);
                    } catch (ParseException e) {
                        aB = "";
                        hh = StringUtils.isEmpty(time) ? "" : time;
                    }

                    if ("ko".equalsIgnoreCase(language.getTag())) {
                        try {
                            aB = new SimpleDateFormat("a hh:mm").format(aBDate);
                        } catch (Exception e) {
                            aB = StringUtils.isEmpty(time) ? "" : time;
                        }
                    } else {

                        try {
                            hh = new SimpleDateFormat("hh:mm a", new Locale("en", "US")).format(aBDate);
                            aB = "at " + hh;
                        } catch (Exception e) {

                            aB = "";
                            hh = StringUtils.isEmpty(time) ? "" : time;
                            aB += hh;
                        }
                    }
                }

                String dateTime = "";
                dateTime =  ymd;

                // Every copy of this token in changedDescription is swapped for ymd.
                changedDescription = changedDescription.replace(matchedString, dateTime);

            }
        }

        return changedDescription;
    }

}
