/*
 * Holds one topic's data as a plain model, with helpers that turn its stored codes into display
 * text. getMessage expands inline tokens in the message body: string codes are looked up in a map
 * the caller passes, and date tokens are reformatted for the given Language tag. The status
 * helpers match this topic's status and category codes against lists or nested maps of definitions
 * from the caller, and most of them fall back to the empty string when nothing matches.
 * getCreatorImg turns the stored drawable name into an Android resource id through a Context. Only
 * the setters change fields.
 */
package com.syvivan.syvivan.component.groups.model;

import android.content.Context;
import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Topic {
    /**
     * Every String field starts as "" and every list field as an empty ArrayList, so their getters
     * return non-null values unless a setter is given null. pin has no initializer and starts as
     * null, and complete and pushNoti start false.
     */
    private int id = 0;
    private int goodCount = 0;
    private int commentCount = 0;
    private int likeCount = 0;
    private boolean defaultBoard = false;
    private String title = "";
    private String boardTitle = "";
    private String message = "";
    private String creationDate = "";
    private String linkUrl = "";
    private String linkImage = "";
    private String linkTitle = "";
    private String linkOrigin = "";
    private String updateDate = "";
    private String lastCommentDate = "";
    private String tagYN = "";
    private String goodYN = "";
    private String likeYN = "";
    private List<TagList> tagList = new ArrayList<TagList>();
    private List<TagList> handlerList = new ArrayList<>();
    /**
     * creator starts as a new Creator, so isNew stays false until setCreator(null) is called.
     */
    private Creator creator = new Creator();
    private List<Comment> comments = new ArrayList<Comment>();
    private LastComment lastComment = new LastComment();
    private String unReadEmailCount = "";
    private List<Attachment> fileAttachments = new ArrayList<Attachment>();
    private String location = "";
    private String categoryCode = "";
    private String status = "";
    private int deleteStatus = 0;
    private int totalAttachmentCount = 0;
    private int totalLinkCount = 0;
    private String schedule = "";
    private String viewCnt = "";
    private String publicView = "";
    private String readYn = "";
    private String confirmationYN = "";
    private String publicViewUpdateYN = "";
    private String categoryName = "";
    private String startEnd = "";
    private String totCnt = "";
    private int linkedId = 0;
    private String oldData = "";
    private boolean isOwner = false;
    private String privateYN = "";
    private boolean complete;
    private boolean pushNoti;
    private PinData pin;
    private Board board = new Board();
    private String creatorName = "";
    private String creatorImg = "";
    private String reminder = "";
    private DeleteUser deleteUser = new DeleteUser();
    private String deleteDate = "";

    @Override
    public String toString() {
        // creatorImg is read straight from the field because its only getter needs a Context.
        // Every other value goes through its getter, so a subclass that overrides a getter also
        // changes this text.
        return "Topic(" +
                "id=" + getId() +
                ", goodCount=" + getGoodCount() +
                ", commentCount=" + getCommentCount() +
                ", likeCount=" + getLikeCount() +
                ", defaultBoard=" + isDefaultBoard() +
                ", title=" + getTitle() +
                ", boardTitle=" + getBoardTitle() +
                ", message=" + getMessage() +
                ", creationDate=" + getCreationDate() +
                ", linkUrl=" + getLinkUrl() +
                ", linkImage=" + getLinkImage() +
                ", linkTitle=" + getLinkTitle() +
                ", linkOrigin=" + getLinkOrigin() +
                ", updateDate=" + getUpdateDate() +
                ", lastCommentDate=" + getLastCommentDate() +
                ", tagYN=" + getTagYN() +
                ", goodYN=" + getGoodYN() +
                ", likeYN=" + getLikeYN() +
                ", tagList=" + getTagList() +
                ", handlerList=" + getHandlerList() +
                ", creator=" + getCreator() +
                ", comments=" + getComments() +
                ", lastComment=" + getLastComment() +
                ", unReadEmailCount=" + getUnReadEmailCount() +
                ", fileAttachments=" + getFileAttachments() +
                ", location=" + getLocation() +
                ", categoryCode=" + getCategoryCode() +
                ", status=" + getStatus() +
                ", deleteStatus=" + getDeleteStatus() +
                ", totalAttachmentCount=" + getTotalAttachmentCount() +
                ", totalLinkCount=" + getTotalLinkCount() +
                ", schedule=" + getSchedule() +
                ", viewCnt=" + getViewCnt() +
                ", publicView=" + getPublicView() +
                ", readYn=" + getReadYn() +
                ", confirmationYN=" + getConfirmationYN() +
                ", publicViewUpdateYN=" + getPublicViewUpdateYN() +
                ", categoryName=" + getCategoryName() +
                ", startEnd=" + getStartEnd() +
                ", totCnt=" + getTotCnt() +
                ", linkedId=" + getLinkedId() +
                ", oldData=" + getOldData() +
                ", isOwner=" + isOwner() +
                ", privateYN=" + getPrivateYN() +
                ", complete=" + isComplete() +
                ", pushNoti=" + isPushNoti() +
                ", pin=" + getPin() +
                ", board=" + getBoard() +
                ", creatorName=" + getCreatorName() +
                ", creatorImg=" + creatorImg +
                ", reminder=" + getReminder() +
                ", deleteUser=" + getDeleteUser() +
                ", deleteDate=" + getDeleteDate() +
                ")";
    }

    public Topic() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isDefaultBoard() {
        return defaultBoard;
    }

    public void setDefaultBoard(boolean defaultBoard) {
        this.defaultBoard = defaultBoard;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Tokens are expanded only when map is non-null and non-empty and message is non-empty.
     * Otherwise the result is "", even when message has text and only the map is missing. The
     * string-code pass runs before the date pass, so a date token that arrives inside a mapped
     * string is converted as well.
     */
    public String getMessage(Map<String, String> map, Language language) {
        if (map != null
                && !map.isEmpty()
                && !StringUtils.isEmpty(this.message)) {
            // All replacements build up in tempMessage; this.message itself is never changed.
            String tempMessage = this.message;
            // A message without the "^|" marker skips both passes and comes back untouched.
            if (!this.message.contains("^|")) {
                return this.message;
            }

            // Replace ^|st:code|^ tags with the mapped strings
            Pattern pat = Pattern.compile("\\^\\|st:[a-z_0-9]*\\|\\^");
            // The matcher scans the text as it was before any replacement, because giving
            // tempMessage a new value does not affect it. String.replace swaps every copy of a
            // token at once, so a repeated token is handled on its first find and its later finds
            // replace nothing.
            Matcher mat = pat.matcher(tempMessage);
            while (mat.find()) {
                String res = mat.group();
                // The code is the text between the first ":" and the first "|^"; for example
                // "^|st:done_1|^" gives "done_1". The pattern admits only lower-case letters,
                // digits and underscores, so a token with an upper-case code is never matched and
                // stays in the text.
                String code = res.substring(res.indexOf(":")+1, res.indexOf("|^")).trim();
                String newStr = map.get(code);
                // A code that is missing from the map, or mapped to an empty value, leaves its
                // token in place.
                if (!TextUtils.isEmpty(newStr)) {
                    tempMessage = tempMessage.replace(res, newStr);
                }
            }

            // 날짜변환
             Pattern pat2 = Pattern.compile("\\^\\|dt:[[0-9]-]*\\|\\^");
             // The dt pattern allows only digits and dashes between "dt:" and "|^", so a token
             // such as "^|dt:YYYY-MM-DD|^" written with real digits matches, and the text inside
             // it is parsed again below.
             Matcher mat2 = pat2.matcher(tempMessage);
            while (mat2.find()) {
                String orgDate = mat2.group();
                String dateStr = orgDate.substring(orgDate.indexOf(":")+1, orgDate.indexOf("|^"));
                String[] splitDate = dateStr.split("-");
                if (splitDate != null
                        && splitDate.length > 0) {
                    // Parsing uses the pattern yyyy-MM-dd in the default locale. On a
                    // ParseException, parsed stays null and dateStr falls back to the input with
                    // each dash turned into a dot.
                    SimpleDateFormat beforeFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date parsed = null;
                    try {
                        parsed = beforeFormat.parse(dateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        dateStr = StringUtils.isEmpty(dateStr) ? "" : dateStr.replaceAll("-", ".");
                    }
                    SimpleDateFormat tf;
                    // The tag is compared ignoring case, and "en" formats the date as "MMM dd,
                    // yyyy" in US English, with a three-letter month name first. When parsing
                    // failed, format is handed null and throws, and this catch keeps the dotted
                    // text made by the earlier catch.
                    if ("en".equalsIgnoreCase(language.getTag())) {
                        try {
                            tf = new SimpleDateFormat("MMM dd, yyyy", new Locale("en", "US"));
                            dateStr = tf.format(parsed);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dateStr = StringUtils.isEmpty(dateStr) ? "" : dateStr.replaceAll("-", ".");
                        }
                    } else {
                        // Any other tag gives yyyy.MM.dd, or keeps the dotted fallback when parsed
                        // is null.
                        tf = new SimpleDateFormat("yyyy.MM.dd");
                        dateStr = parsed == null ? dateStr : tf.format(parsed);
                    }
                    // Every copy of the original token is replaced, including tokens that did not
                    // parse. For example "^|dt:12-3|^" fails to parse and becomes "12.3" under
                    // either tag.
                    tempMessage = tempMessage.replace(orgDate, dateStr);
                }
            }

            return tempMessage;
        }

        return "";
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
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

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getLastCommentDate() {
        return lastCommentDate;
    }

    public void setLastCommentDate(String lastCommentDate) {
        this.lastCommentDate = lastCommentDate;
    }

    public String getTagYN() {
        return tagYN;
    }

    public void setTagYN(String tagYN) {
        this.tagYN = tagYN;
    }

    public String getGoodYN() {
        return goodYN;
    }

    public void setGoodYN(String goodYN) {
        this.goodYN = goodYN;
    }

    public String getLikeYN() {
        return likeYN;
    }

    public void setLikeYN(String likeYN) {
        this.likeYN = likeYN;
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

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public LastComment getLastComment() {
        return lastComment;
    }

    public void setLastComment(LastComment lastComment) {
        this.lastComment = lastComment;
    }

    public String getUnReadEmailCount() {
        return unReadEmailCount;
    }

    public void setUnReadEmailCount(String unReadEmailCount) {
        this.unReadEmailCount = unReadEmailCount;
    }

    public List<Attachment> getFileAttachments() {
        return fileAttachments;
    }

    public void setFileAttachments(List<Attachment> fileAttachments) {
        this.fileAttachments = fileAttachments;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public int getTotalAttachmentCount() {
        return totalAttachmentCount;
    }

    public void setTotalAttachmentCount(int totalAttachmentCount) {
        this.totalAttachmentCount = totalAttachmentCount;
    }

    public int getTotalLinkCount() {
        return totalLinkCount;
    }

    public void setTotalLinkCount(int totalLinkCount) {
        this.totalLinkCount = totalLinkCount;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getViewCnt() {
        return viewCnt;
    }

    public void setViewCnt(String viewCnt) {
        this.viewCnt = viewCnt;
    }

    public String getPublicView() {
        return publicView;
    }

    public void setPublicView(String publicView) {
        this.publicView = publicView;
    }

    public String getReadYn() {
        return readYn;
    }

    public void setReadYn(String readYn) {
        this.readYn = readYn;
    }

    public String getConfirmationYN() {
        return confirmationYN;
    }

    public void setConfirmationYN(String confirmationYN) {
        this.confirmationYN = confirmationYN;
    }

    public String getPublicViewUpdateYN() {
        return publicViewUpdateYN;
    }

    public void setPublicViewUpdateYN(String publicViewUpdateYN) {
        this.publicViewUpdateYN = publicViewUpdateYN;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getStartEnd() {
        return startEnd;
    }

    public void setStartEnd(String startEnd) {
        this.startEnd = startEnd;
    }

    public String getTotCnt() {
        return totCnt;
    }

    public void setTotCnt(String totCnt) {
        this.totCnt = totCnt;
    }

    public int getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(int linkedId) {
        this.linkedId = linkedId;
    }

    public String getOldData() {
        return oldData;
    }

    public void setOldData(String oldData) {
        this.oldData = oldData;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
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

    public boolean isPushNoti() {
        return pushNoti;
    }

    public void setPushNoti(boolean pushNoti) {
        this.pushNoti = pushNoti;
    }

    public PinData getPin() {
        return pin;
    }

    public void setPin(PinData pin) {
        this.pin = pin;
    }

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public DeleteUser getDeleteUser() {
        return deleteUser;
    }

    public void setDeleteUser(DeleteUser deleteUser) {
        this.deleteUser = deleteUser;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    /**
     * Looks up creatorImg as a drawable name in the app's own package. Resources.getIdentifier
     * returns 0 when no drawable has that name, and any exception is printed and also gives 0, so
     * callers must read 0 as "no image".
     */
    public int getCreatorImg(Context context) {
        int res = 0;
        try {
            res = context.getResources().getIdentifier(creatorImg, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void setCreatorImg(String creatorImg) {
        this.creatorImg = creatorImg;
    }

    /**
     * True only when creator is null. The field starts as a new Creator, so a freshly built Topic
     * is not new.
     */
    public boolean isNew() {
        return this.creator == null;
    }

    /**
     * Picks the statusName of the entry whose id, turned into text, equals statusId; when statusId
     * is empty, the entry is matched against this topic's status instead. The loop has no break,
     * so among duplicate ids the last match wins. A null or empty list, or no match, gives "".
     * Example: entries with ids 1 and 2 and statusId "2" return the second entry's name.
     */
    public String getStatus(List<CategoryStatus> categoryStatuses, String categoryCode, String statusId) {
        String tempStatus = "";
        if (categoryStatuses != null
                && categoryStatuses.size()>0) {
            for(CategoryStatus status : categoryStatuses) {
                if (!StringUtils.isEmpty(statusId)) {
                    if (statusId.equals(status.getId()+""))
                        tempStatus = status.getStatusName();
                } else {
                    if (this.status.equals(status.getId()+""))
                        tempStatus = status.getStatusName();
                }
            }
        }
        return tempStatus;
    }

    /**
     * Uses the same matching as getStatus, but over CategoryStatus2 entries. A non-empty statusId
     * takes the place of the topic's own status, the last match wins, and the result is "" when
     * nothing matches.
     */
    public String getStatus2(List<CategoryStatus2> categoryStatuses, String categoryCode, String statusId) {
        String tempStatus = "";
        if (categoryStatuses != null
                && categoryStatuses.size()>0) {
            for(CategoryStatus2 status : categoryStatuses) {
                if (!StringUtils.isEmpty(statusId)) {
                    if (statusId.equals(status.getId()+""))
                        tempStatus = status.getStatusName();
                } else {
                    if (this.status.equals(status.getId()+""))
                        tempStatus = status.getStatusName();
                }
            }
        }
        return tempStatus;
    }


    /**
     * Expects each map value in the form "color|background". isStatus chooses the key: "category"
     * uses this.categoryCode, "status" uses this.status, and any other value returns "". isColor
     * is checked first, so when both flags are true the color part is returned. Example: the value
     * "#112233|#FFFFFF" with only isBg set gives "#FFFFFF". A value with no "|" gives "" when only
     * isBg is set, and "" is also the result when neither flag is set.
     */
    public String getStatusToCategory(Map<String, String> map, boolean isColor, boolean isBg, String isStatus) {
        String tempStatus = "";
        if (map != null
                && map.size()>0) {
            String resStr = "";
            if (isStatus.equals("category")) {
                resStr = map.get(this.categoryCode);
            } else if (isStatus.equals("status")) {
                resStr = map.get(this.status);
            } else {
                return "";
            }
            // split takes a regex, so the pipe has to be escaped. A missing or empty map entry
            // leaves strArr null, which leads to "".
            String[] strArr = StringUtils.isEmpty(resStr) ? null : resStr.split("\\|");
            if (strArr != null && isColor) {
                return strArr[0];
            } else if (strArr != null && isBg && strArr.length > 1) {
                return strArr[1];
            }
        }
        return tempStatus;
    }

    /**
     * Looks the value up through three nested maps. The outer map is keyed by this topic's own
     * categoryCode field, and the category argument is used only as the innermost key. The middle
     * map is keyed by statusId, or by this topic's status when statusId is empty. A missing or
     * empty outer or middle level gives "", but the innermost get is returned as is, so a missing
     * final key gives null.
     */
    public String getStatus(LinkedHashMap<String, LinkedHashMap<String, Map<String, String>>> linkedHashMap, String category, String statusId) {
        String tempStatus = "";
        if (linkedHashMap != null
                && linkedHashMap.size() > 0) {
                LinkedHashMap<String, Map<String, String>> categoryMap = linkedHashMap.get(categoryCode);
                if (categoryMap != null
                        && categoryMap.size() > 0) {
                    Map<String, String> statusMap;
                    if (!StringUtils.isEmpty(statusId)) {
                        statusMap = categoryMap.get(statusId);
                    } else {
                        statusMap = categoryMap.get(status);
                    }
                    if (statusMap != null
                            && statusMap.size()>0) {
                        tempStatus = statusMap.get(category);
                    }
                }
        }
        return tempStatus;
    }
}
