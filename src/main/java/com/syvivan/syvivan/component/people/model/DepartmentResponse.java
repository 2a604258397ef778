/*
 * Response model built on BaseResponse that carries a department view: its people, its
 * sub-departments as DepartmentOrgan entries, a Board, a PeopleGroup, and the upper department and
 * organization. Every field is package-private with no initializer. Each getter returns null until
 * its setter has been called, and setters store the given list or object as is.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;

import java.util.List;

public class DepartmentResponse extends BaseResponse {
    List<People> peoples;
    List<DepartmentOrgan> depts;
    Board board;
    PeopleGroup group;
    DepartmentOrgan upperDept;
    DepartmentOrgan organization;

    public List<People> getPeoples() {
        return peoples;
    }

    public void setPeoples(List<People> peoples) {
        this.peoples = peoples;
    }

    public List<DepartmentOrgan> getDepts() {
        return depts;
    }

    public void setDepts(List<DepartmentOrgan> depts) {
        this.depts = depts;
    }

    public DepartmentOrgan getUpperDept() {
        return upperDept;
    }

    public void setUpperDept(DepartmentOrgan upperDept) {
        this.upperDept = upperDept;
    }

    public DepartmentOrgan getOrganization() {
        return organization;
    }

    public void setOrganization(DepartmentOrgan organization) {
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
}
