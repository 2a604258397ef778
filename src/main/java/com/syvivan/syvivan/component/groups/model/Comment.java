/*
 * Holds one comment: its text and timestamps, link preview data, tag and handler lists,
 * attachments, author, deletion data, and flags for complete, preview and failed upload. Most
 * members are plain accessors, and two methods derive values. getCreatorImg(Context) turns the
 * stored image name into a drawable resource id. getDescription(Map, Language) rewrites
 * placeholder tokens in the text: it first swaps label keys for values from the map, then turns
 * embedded date and time tokens into a form that depends on the language. String fields start
 * empty and lists start empty rather than null, so they can be read before any setter runs.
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

public class Comment {
    int id;
    String description = "";

    String dateTime = "";

    private String linkTitle = "";
    private String linkUrl = "";
    private String linkImage = "";
    private String linkOrigin = "";
    private String updateDate = "";
    private String tagYN = "";
    private List<TagList> tagList = new ArrayList<>();
    private List<TagList> handlerList = new ArrayList<>();
    Creator creator;
    private List<Attachment> fileAttachments = new ArrayList<>();
    private String location = "";
    /**
     * Starts as "N", while the other yes/no strings such as tagYN and privateYN start empty.
     */
    private String sysMsg = "N";
    private int linkedId = 0;
    private String privateYN = "";
    private boolean complete;
    private boolean preview;
    private boolean uploadFailed;

    private String creatorName = "";
    /**
     * Has no plain getter; it is read only through getCreatorImg(Context), which maps it to a
     * resource id.
     */
    private String creatorImg = "";
    private boolean deletedFlag;
    /**
     * Kept apart from deletedFlag: setDelete and isDelete read and write this field, and
     * deletedFlag has its own pair.
     */
    private boolean isDelete;
    private Creator deleteUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String str) {
        dateTime = str;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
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

    public String getLinkOrigin() {
        return linkOrigin;
    }

    public void setLinkOrigin(String linkOrigin) {
        this.linkOrigin = linkOrigin;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getTagYN() {
        return tagYN;
    }

    public void setTagYN(String tagYN) {
        this.tagYN = tagYN;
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

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public List<Attachment> getFileAttachments() {
        return fileAttachments;
    }

    public void setFileAttachments(List<Attachment> fileAttachments) {
        this.fileAttachments = fileAttachments;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSysMsg() {
        return sysMsg;
    }

    public void setSysMsg(String sysMsg) {
        this.sysMsg = sysMsg;
    }

    public int getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(int linkedId) {
        this.linkedId = linkedId;
    }

    public String getPrivateYN() {
        return privateYN;
    }

    public void setPrivateYN(String privateYN) {
        this.privateYN = privateYN;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isPreview() {
        return preview;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isUploadFailed() {
        return uploadFailed;
    }

    public void setUploadFailed(boolean uploadFailed) {
        this.uploadFailed = uploadFailed;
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

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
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
     * Looks up creatorImg as the name of a drawable in the app's own package. getIdentifier gives
     * 0 when no such resource exists, and a caught exception also leaves 0, so callers must treat
     * 0 as no image.
     */
    public int getCreatorImg(Context context) {
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(creatorImg, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the empty string when the map is null or empty or the description is empty. It
     * returns the description unchanged when it has no ^| marker, and otherwise runs a label pass
     * and then a date pass over a working copy and returns that copy.
     */
    public String getDescription(Map<String, String> labelMap, Language language) {
        String currentAppLanguage = "";
        if (labelMap != null && !labelMap.isEmpty() && !StringUtils.isEmpty(description)) {
            if (description.contains("^|")) {
                String dateTimeString = description;
                // A label token has the form ^|st:key|^, where key is lowercase letters, digits
                // and underscores; with a map entry done to Finished, the token ^|st:done|^
                // becomes Finished.
                String REGEX = "\\^\\|st:[a-z_0-9]*\\|\\^";
                Pattern p = Pattern.compile(REGEX);
                Matcher m = p.matcher(dateTimeString);
                while (m.find()) {
                    String result = dateTimeString.substring(m.start(), m.end());
                    // The key is the text between the colon and the closing |^, trimmed.
                    String key = result.substring(result.indexOf(":") + 1, result.indexOf("|^")).trim();
                    String replace = labelMap.get(key);
                    // A key with no value, or an empty one, leaves its token in the text, and the
                    // matcher just moves on to the next find.
                    if (!TextUtils.isEmpty(replace)) {
                        // replace() swaps every copy of the token at once. The matcher then
                        // restarts on the new string at the end of the inserted label, so the
                        // label's own text is never scanned for tokens.
                        int next = m.start() + replace.length();
                        dateTimeString = dateTimeString.replace(result, replace);
                        m.reset(dateTimeString);
                        m.region(next, dateTimeString.length());
                    }
                    // Leaves the loop as soon as no label token remains anywhere in the string.
                    // While unresolved tokens remain, the loop ends when find() runs out.
                    if (!p.matcher(dateTimeString).find()) {
                        break;
                    }
                }

                // The character classes allow only digits and dashes for the date and digits and
                // colons for the time. A token is ^|dt:date time|^ with one space between the two
                // parts.
                String REGEX2 = "\\^\\|dt:[[0-9]-]* [[0-9]:]*\\|\\^";
                Pattern p2 = Pattern.compile(REGEX2);
                // m1 only checks whether any token with a time exists. m2 does the replacing, and
                // it is rebuilt for the date-only form ^|dt:date|^ when that check fails, so only
                // one of the two forms is handled per call.
                Matcher m1 = p2.matcher(dateTimeString);
                Matcher m2 = p2.matcher(dateTimeString);
                if (!m1.find()) {
                    REGEX2 = "\\^\\|dt:[[0-9]-]*\\|\\^";
                    p2 = Pattern.compile(REGEX2);
                    m2 = p2.matcher(dateTimeString);
                }

                while (m2.find()) {
                    String result = dateTimeString.substring(m2.start(), m2.end());
                    String dateTimeText = result.substring(result.indexOf(":") + 1, result.indexOf("|^"));
                    // The token text splits on the space into a date part and an optional time
                    // part. The date part must split on dashes into at least three pieces, or the
                    // token is left as it is.
                    String[] dateTimeTextArr = dateTimeText.split(" ");
                    String[] dateArr = dateTimeTextArr[0].split("-");
                    if (dateArr != null && dateArr.length > 2) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = null;
                        String dateText = "";
                        String timeText = "";
                        try {
                            // The whole token text, time included, is parsed with yyyy-MM-dd;
                            // SimpleDateFormat.parse stops after the date and ignores the rest.
                            date = dateFormat.parse(dateTimeText);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            if (!StringUtils.isEmpty(dateTimeText)) {
                                dateTimeText.replaceAll("-", ".");
                            }
                        }
                        // An en language tag gives a US English month abbreviation, two-digit day,
                        // comma and year; any other tag gives year.month.day with dots. When
                        // formatting throws, dateText stays empty and the token is kept.
                        if ("en".equalsIgnoreCase(language.getTag())) {
                            try {
                                dateFormat = new SimpleDateFormat("MMM dd, yyyy", new Locale("en", "US"));
                                dateText = dateFormat.format(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                                dateText = dateFormat.format(date);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A non-empty time part is parsed as 24-hour HH:mm; if parsing fails,
                        // date1 stays null.
                        if (dateTimeTextArr.length > 1 && dateTimeTextArr[1] != null && dateTimeTextArr[1].length() > 0) {
                            Date date1 = null;
                            dateTimeText = dateTimeTextArr[1];
                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
                            try {
                                date1 = dateFormat1.parse(dateTimeText);
                            } catch (ParseException e) {
                                if (StringUtils.isEmpty(dateTimeText)) {
                                    dateTimeText = "";
                                }
                            }

                            // For ko, the am/pm marker of the default locale comes before a
                            // 12-hour time, and no parsed time gives empty time text. Other
                            // languages use US English hh:mm a after "at", so 14:30 becomes "at
                            // 02:30 PM", and a failure leaves the time text empty.
                            if ("ko".equalsIgnoreCase(language.getTag())) {
                                timeText = date1 == null ? "" : new SimpleDateFormat("a hh:mm").format(date1);
                            } else {
                                try {
                                    dateFormat1 = new SimpleDateFormat("hh:mm a", new Locale("en", "US"));
                                    dateTimeText = dateFormat1.format(date1);
                                    timeText = "at " + dateTimeText;
                                } catch (Exception e) {
                                    if (StringUtils.isEmpty(dateTimeText)) {
                                        dateTimeText = "";
                                    }
                                    timeText = "";
                                }
                            }
                        }
                        // A token is replaced only when a date was formatted. The time follows
                        // after a space when present, and the matcher resumes past the inserted
                        // text as in the label pass.
                        if (!StringUtils.isEmpty(dateText)) {
                            String replaceText = StringUtils.isEmpty(timeText) ? dateText : dateText + " " + timeText;
                            int next = m2.start() + replaceText.length();
                            dateTimeString = dateTimeString.replace(result, replaceText);
                            m2.reset(dateTimeString);
                            m2.region(next, dateTimeString.length());
                        }
                    }
                    // Same early exit as the label pass: once no date token of the chosen form
                    // remains, the loop stops.
                    if (!p2.matcher(dateTimeString).find()) {
                        break;
                    }
                }

                return dateTimeString;
            }
            return description;
        }
        return currentAppLanguage;
    }
}
