/*
 * Holds a group member list response: member, admin and invited people, departments, the upper
 * department and the organization, the group, a board and paging state. getPeoples and
 * getAdminPeoples each build a new list that drops anyone with an empty first name. getPeoples can
 * also keep only people whose email domain matches a value stored by getEqualsStationPeoples,
 * which must be called first for that filter to apply. getMemberAllPeople instead merges the raw
 * member and admin lists.
 */
package com.syvivan.syvivan.component.groups.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleOrgan;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListResponse extends BaseResponse {
    List<People> peoples;
    List<People> adminPeoples;
    List<People> invitedPeoples;
    List<PeopleOrgan> depts;
    PeopleOrgan upperDept, organization;

    PeopleGroup group;
    private boolean hasMore;
    private String myStation;

    public void setPeoples(List<People> peoples) {
        this.peoples = peoples;
    }

    public List<PeopleOrgan> getDepts() {
        return depts;
    }

    public void setDepts(List<PeopleOrgan> depts) {
        this.depts = depts;
    }

    public PeopleOrgan getUpperDept() {
        return upperDept;
    }

    public void setUpperDept(PeopleOrgan upperDept) {
        this.upperDept = upperDept;
    }

    public PeopleOrgan getOrganization() {
        return organization;
    }

    public void setOrganization(PeopleOrgan organization) {
        this.organization = organization;
    }


    public PeopleGroup getGroup() {
        return group;
    }

    public void setGroup(PeopleGroup group) {
        this.group = group;
    }

    public void setAdminPeoples(List<People> adminPeoples) {
        this.adminPeoples = adminPeoples;
    }

    public List<People> getInvitedPeoples() {
        return invitedPeoples;
    }

    public void setInvitedPeoples(List<People> invitedPeoples) {
        this.invitedPeoples = invitedPeoples;
    }

    Board board;

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    int pageNumber = 0;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore(){
        return hasMore;
    }

    /**
     * Stores the domain filter and returns nothing. A null argument keeps the previous value, and
     * an empty string turns filtering off because getPeoples tests it with TextUtils.isEmpty.
     */
    public void getEqualsStationPeoples(String myStation){
        if(myStation != null){
            this.myStation = myStation;
        }
    }

    public List<People> getPeoples() {
        List<People> tmpPeoples = new ArrayList<>();
        if (peoples != null && peoples.size() > 0) {
            for (People people : peoples){
                if(!StringUtils.isEmpty(people.getFirstName())){
                    if(!TextUtils.isEmpty(myStation)) {
                        int atIndex = people.getEmail().indexOf("@");
                        if (atIndex >= 0 && myStation.equals(people.getEmail().substring(atIndex, people.getEmail().length()))) {
                            tmpPeoples.add(people);
                        }
                    }else{
                        tmpPeoples.add(people);
                    }
                }
            }

        }

        return tmpPeoples;
    }

    public List<People> getAdminPeoples() {
        List<People> tmpAdminPeoples = new ArrayList<>();
        if (adminPeoples != null && adminPeoples.size() > 0) {
            for (People adminPeople : adminPeoples){
                if(!StringUtils.isEmpty(adminPeople.getFirstName())){
                    tmpAdminPeoples.add(adminPeople);
                }
            }
        }

        return tmpAdminPeoples;
    }

    /**
     * No empty-name or domain filtering is applied here. A person present in both lists appears
     * twice, and null or empty source lists are skipped.
     */
    public List<People> getMemberAllPeople(){
        List<People> members = new ArrayList<>();
        if(peoples != null && peoples.size() > 0){
            members.addAll(peoples);
        }
        if(adminPeoples != null && adminPeoples.size() > 0){
            members.addAll(adminPeoples);
        }
        return members;
    }

}
