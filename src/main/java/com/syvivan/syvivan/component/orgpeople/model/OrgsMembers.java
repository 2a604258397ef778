/*
 * Holds organization values (orgs* fields) and member values (members* fields) side by side,
 * together with a People instance, a selection flag and an indexed id. Most fields are public and
 * also have getters and setters, so both routes read and write the same storage. Nothing here
 * checks which group is filled.
 */
package com.syvivan.syvivan.component.orgpeople.model;

import com.syvivan.syvivan.component.people.model.People;

public class OrgsMembers {
  /**
   * These private values are reachable only through their accessors, unlike the public groups
   * below.
   */
  private String name;
  private String orgId;
  private String parentId;

  /**
   * Organization values are public, so callers may assign them directly as well as through the
   * setters.
   */
  public String orgsType;
  public String orgsName;
  public String orgsId;
  public String orgsEmail;
  public String orgsTestlink;

  /**
   * Member values mirror the fields of Members with a members prefix, plus a type.
   */
  public String membersType;
  public String membersId;
  public String membersFirstName;
  public String membersEmail;
  public String membersDeptName;
  public String membersDepartCode;
  public String membersPhoto;
  public String membersThumb;

  /**
   * Created eagerly, so getMember() returns a non-null People unless setMember(null) is called.
   */
  public People member = new People();

  /**
   * Only stored and returned here; no method derives it from the other ids.
   */
  private String indexedId;

  /**
   * Starts false and changes only through setSelected, since the field is private.
   */
  private boolean selected = false;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getOrgId() {
    return orgId;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  public String getParentId() {
    return parentId;
  }

  public void setParentId(String parentId) {
    this.parentId = parentId;
  }

  public String getOrgsType() {
    return orgsType;
  }

  public void setOrgsType(String orgsType) {
    this.orgsType = orgsType;
  }

  public String getOrgsName() {
    return orgsName;
  }

  public void setOrgsName(String orgsName) {
    this.orgsName = orgsName;
  }

  public String getOrgsId() {
    return orgsId;
  }

  public void setOrgsId(String orgsId) {
    this.orgsId = orgsId;
  }

  public String getOrgsEmail() {
    return orgsEmail;
  }

  public void setOrgsEmail(String orgsEmail) {
    this.orgsEmail = orgsEmail;
  }

  public String getOrgsTestlink() {
    return orgsTestlink;
  }

  public void setOrgsTestlink(String orgsTestlink) {
    this.orgsTestlink = orgsTestlink;
  }

  public String getIndexedId() {
    return indexedId;
  }

  public void setIndexedId(String indexedId) {
    this.indexedId = indexedId;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getMembersType() {
    return membersType;
  }

  public void setMembersType(String membersType) {
    this.membersType = membersType;
  }

  public String getMembersId() {
    return membersId;
  }

  public void setMembersId(String membersId) {
    this.membersId = membersId;
  }

  public String getMembersFirstName() {
    return membersFirstName;
  }

  public void setMembersFirstName(String membersFirstName) {
    this.membersFirstName = membersFirstName;
  }

  public String getMembersEmail() {
    return membersEmail;
  }

  public void setMembersEmail(String membersEmail) {
    this.membersEmail = membersEmail;
  }

  public String getMembersDeptName() {
    return membersDeptName;
  }

  public void setMembersDeptName(String membersDeptName) {
    this.membersDeptName = membersDeptName;
  }

  public String getMembersDepartCode() {
    return membersDepartCode;
  }

  public void setMembersDepartCode(String membersDepartCode) {
    this.membersDepartCode = membersDepartCode;
  }

  public String getMembersPhoto() {
    return membersPhoto;
  }

  public void setMembersPhoto(String membersPhoto) {
    this.membersPhoto = membersPhoto;
  }

  public String getMembersThumb() {
    return membersThumb;
  }

  public void setMembersThumb(String membersThumb) {
    this.membersThumb = membersThumb;
  }

  public People getMember() {
    return member;
  }

  /**
   * Replaces the eagerly created People, and a null argument makes getMember() return null.
   */
  public void setMember(People member) {
    this.member = member;
  }
}
