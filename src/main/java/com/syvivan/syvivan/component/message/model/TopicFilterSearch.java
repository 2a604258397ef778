/*
 * Holds a topic search filter as a set of string flags plus a list of member recipients. A flag
 * counts as set when its string is non-empty; only taskStatus has its contents examined, for the
 * digits 1 to 4. getStatusLangText maps the first set flag, in a fixed priority order, to a
 * string-resource key. isToggleChk reports whether any filter is active, getMemberString joins
 * member emails, and FilterSetClear resets all of it.
 */
package com.syvivan.syvivan.component.message.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.mail.model.Recipient;

import java.util.ArrayList;
import java.util.List;

public class TopicFilterSearch {
    /**
     * Each flag starts as "", so a new filter is inactive in both getStatusLangText and
     * isToggleChk.
     */
    private String tagToMe = "";
    private String unRead = "";
    private String relateToMe = "";
    private String myTopic = "";
    private String assignToMe = "";
    private String alarmToMe = "";
    private String importance = "";
    private String schedule = "";
    private String temporary = "";
    private String taskStatus = "";
    private String privateYN = "";
    private String workReport = "";
    private String tagged = "";
    private String recent = "";
    private String bizTopic = "";


    /**
     * Starts as an empty mutable list. FilterSetClear empties it in place, so a list handed to
     * setMembers is itself cleared. Storing null here makes the members.size() calls in
     * isToggleChk and getMemberString throw.
     */
    private List<Recipient> members = new ArrayList<Recipient>();


    @Override
    public String toString() {
        return "TopicFilterSearch(tagToMe=" + this.getTagToMe() + ", unRead=" + this.getUnRead() + ", relateToMe=" + this.getRelateToMe() + ", myTopic=" + this.getMyTopic() + ", assignToMe=" + this.getAssignToMe() + ", alarmToMe=" + this.getAlarmToMe() + ", importance=" + this.getImportance() + ", schedule=" + this.getSchedule() + ", temporary=" + this.getTemporary() + ", taskStatus=" + this.getTaskStatus() + ", privateYN=" + this.getPrivateYN() + ", workReport=" + this.getWorkReport() + ", tagged=" + this.getTagged() + ", recent=" + this.getRecent() + ", bizTopic=" + this.getBizTopic() + ", members=" + this.getMembers() + ")";
    }

    public String getTagToMe() {
        return this.tagToMe;
    }

    public void setTagToMe(String tagToMe) {
        this.tagToMe = tagToMe;
    }

    public String getUnRead() {
        return this.unRead;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }

    public String getRelateToMe() {
        return this.relateToMe;
    }

    public void setRelateToMe(String relateToMe) {
        this.relateToMe = relateToMe;
    }

    public String getMyTopic() {
        return this.myTopic;
    }

    public void setMyTopic(String myTopic) {
        this.myTopic = myTopic;
    }

    public String getAssignToMe() {
        return this.assignToMe;
    }

    public void setAssignToMe(String assignToMe) {
        this.assignToMe = assignToMe;
    }

    public String getAlarmToMe() {
        return this.alarmToMe;
    }

    public void setAlarmToMe(String alarmToMe) {
        this.alarmToMe = alarmToMe;
    }

    public String getImportance() {
        return this.importance;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }

    public String getSchedule() {
        return this.schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getTemporary() {
        return this.temporary;
    }

    public void setTemporary(String temporary) {
        this.temporary = temporary;
    }

    public String getTaskStatus() {
        return this.taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getPrivateYN() {
        return this.privateYN;
    }

    public void setPrivateYN(String privateYN) {
        this.privateYN = privateYN;
    }

    public String getWorkReport() {
        return this.workReport;
    }

    public void setWorkReport(String workReport) {
        this.workReport = workReport;
    }

    public String getTagged() {
        return this.tagged;
    }

    public void setTagged(String tagged) {
        this.tagged = tagged;
    }

    public String getRecent() {
        return this.recent;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }

    public String getBizTopic() {        return this.bizTopic;    }

    public void setBizTopic(String bizTopic) {        this.bizTopic = bizTopic;    }

    public List<Recipient> getMembers() {
        return this.members;
    }

    public void setMembers(List<Recipient> members) {
        this.members = members;
    }

    /**
     * Flags are checked in a fixed order and the key for the first non-empty one wins, so with
     * both unRead and myTopic set the result is "txt_search_unread". useNoteStyle changes the key
     * only for relateToMe, importance, and a taskStatus containing "1" or "4". The result is ""
     * when no checked flag is set. It is also "" when only tagged or members are set, or when
     * taskStatus holds none of the digits 1 to 4.
     */
    public String getStatusLangText(boolean useNoteStyle) {
        if (!TextUtils.isEmpty(tagToMe)) {
            return "my_tagged_topics";
        } else if (!TextUtils.isEmpty(unRead)) {
            return "txt_search_unread";
        }else if (!TextUtils.isEmpty(relateToMe)) {
            // relateToMe and importance resolve to the same pair of keys.
            if(useNoteStyle)
                return "txt_note_filter_starred";
            else
                return "mb_search_order_my_importance";
        } else if (!TextUtils.isEmpty(myTopic)) {
            return "mb_search_my_topic";
        } else if (!TextUtils.isEmpty(assignToMe)) {
            return "mb_search_assigned";
        } else if (!TextUtils.isEmpty(alarmToMe)) {
            return "txt_filter_alarmed";
        } else if (!TextUtils.isEmpty(importance)) {
            if(useNoteStyle)
                return "txt_note_filter_starred";
            else
                return "mb_search_order_my_importance";
        } else if (!TextUtils.isEmpty(schedule)) {
            return "mb_search_order_schedule";
        } else if (!TextUtils.isEmpty(temporary)) {
            return "txt_note_filter_drafts";
        } else if (!TextUtils.isEmpty(privateYN)) {
            return "txt_topic_tagged_people";
        } else if (!TextUtils.isEmpty(bizTopic)) {
            return "mb_search_status_task_overdue";
        } else if (!TextUtils.isEmpty(workReport)) {
            return "txt_work_report";
        } else if (!TextUtils.isEmpty(recent)) {
            return "txt_recent_topic";
        } else if (!TextUtils.isEmpty(taskStatus)) {
            // The pair "1" and "2" is tested before any single digit, so "1,2" gives
            // "txt_search_todo_inprogress". Otherwise the lowest digit present wins, so "3,4"
            // gives "mb_search_status_task_pended". contains matches anywhere, so "12" also counts
            // as holding both.
            if(taskStatus.contains("1") && taskStatus.contains("2")) {
                return "txt_search_todo_inprogress";
            } else if(taskStatus.contains("1")) {
                if(useNoteStyle)
                    return "txt_note_work_todo";
                else
                    return "mb_search_status_requested";
            } else if(taskStatus.contains("2")) {
                    return "mb_search_status_in_progress";
            } else if(taskStatus.contains("3")) {
                return "mb_search_status_task_pended";
            } else if(taskStatus.contains("4")) {
                if(useNoteStyle)
                    return "txt_note_work_done";
                else
                    return "mb_search_status_task_completed";
            }
        }

        return "";
    }

    /**
     * Depends only on alarmToMe being non-empty.
     */
    public boolean isMyTask() {
        return  !StringUtils.isEmpty(alarmToMe);
    }

    /**
     * True when any flag other than tagged is non-empty or at least one member is present. tagged
     * alone never activates the filter, just as getStatusLangText never checks it.
     */
    public boolean isToggleChk() {
        return !StringUtils.isEmpty(relateToMe) || !StringUtils.isEmpty(myTopic) || !StringUtils.isEmpty(tagToMe) || !StringUtils.isEmpty(unRead)
                || !StringUtils.isEmpty(assignToMe) || members.size() > 0
                || !StringUtils.isEmpty(importance) || !StringUtils.isEmpty(schedule) || !StringUtils.isEmpty(temporary)
                || !StringUtils.isEmpty(privateYN) || !StringUtils.isEmpty(alarmToMe)|| !StringUtils.isEmpty(bizTopic) || !StringUtils.isEmpty(taskStatus)  || !StringUtils.isEmpty(workReport)  || !StringUtils.isEmpty(recent);
    }

    /**
     * Appends each member's email followed by "::", skipping empty emails. Members with emails
     * "a", "" and "b" give "a::b::", with a trailing separator, and no members give "".
     */
    public String getMemberString() {
        int userSize = members.size();
        String userIds = "";
        if(userSize > 0) {
            for(Recipient to : members) {
                if(StringUtils.isEmpty(to.getEmail())) continue;
                userIds = userIds + to.getEmail() + "::";
            }
        }
        return userIds;
    }

    /**
     * Resets every flag, tagged included, to "" and empties the member list in place rather than
     * replacing it.
     */
    public void FilterSetClear() {
        tagToMe = "";
        unRead = "";
        relateToMe = "";
        myTopic = "";
        assignToMe = "";
        importance = "";
        schedule = "";
        temporary = "";
        privateYN = "";
        taskStatus = "";
        bizTopic = "";

        alarmToMe = "";
        workReport = "";
        tagged = "";
        recent = "";

        members.clear();
    }
}
