/*
 * Paged response built on BaseResponse that carries people lists, departments as PeopleOrgan
 * entries, a board, a group and organization data, plus paging state. The three people lists are
 * stored as given by their setters, but their getters hand back fresh copies. Paging uses
 * pageNumber, starting at 0, and a hasMore flag that callers read to decide whether to request
 * another page.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;

import java.util.ArrayList;
import java.util.List;

public class PeopleListResponse extends BaseResponse {
    List<People> peoples;
    List<People> readList;
    List<People> nonReadList;
    List<PeopleOrgan> depts;
    Board board;
    PeopleGroup group;
    PeopleOrgan upperDept;
    PeopleOrgan organization;
    public void setPeoples(List<People> peoples) {
        this.peoples = peoples;
    }

    public void setReadList(List<People> readList) {
        this.readList = readList;
    }

    public void setNonReadList(List<People> nonReadList) {
        this.nonReadList = nonReadList;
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

    public Board getBoard() {
        return board;
    }

    public void setBoard(Board board) {
        this.board = board;
    }

    /**
     * pageNumber starts at 0 and hasMore starts false, so a response with no paging data reads as
     * the first page with nothing further.
     */
    int pageNumber = 0;
    private boolean hasMore;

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


    /**
     * Returns the same field as isHasMore; the two accessors are interchangeable.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Always returns a new ArrayList, empty when peoples is null or has no items. Callers may add
     * or remove entries without touching the stored list, but the People objects inside are the
     * same references, so editing one changes it here too.
     */
    public List<People> getPeoples() {
        List<People> output = new ArrayList<>();
        if(peoples != null && peoples.size() >0){
           for(People people:peoples){
               output.add(people);
           }
        }
        return output;
    }

    /**
     * Same copy rule as getPeoples: a null or empty readList yields a new empty list, never null.
     */
    public List<People> getReadList() {
        List<People> output = new ArrayList<>();
        if(readList != null && readList.size() >0){
            for(People people:readList){
                output.add(people);
            }
        }
        return output;
    }

    /**
     * Same copy rule for nonReadList: the result is never null and changes to it do not reach the
     * field.
     */
    public List<People> getNonReadList() {
        List<People> output = new ArrayList<>();
        if(nonReadList != null && nonReadList.size() >0){
            for(People people:nonReadList){
                output.add(people);
            }
        }
        return output;
    }
}
