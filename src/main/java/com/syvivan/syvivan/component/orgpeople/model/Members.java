/*
 * Holds one member's id, name, email, department, photo and thumbnail as public strings; unset
 * fields stay null, and the getters simply return them.
 */
package com.syvivan.syvivan.component.orgpeople.model;

public class Members {

  public String id;

  public String firstName;
  public String email;
  public String deptName;
  public String departCode;
  public String photo;
  public String thumb;

  /**
   * Builds a debug string of all seven fields in declaration order, and a null field prints as
   * "null".
   */
  @Override public String toString() {
    return "Members(id=" + this.getId() + ", firstName=" + this.getFirstName() + ", email=" + this.getEmail() + ", deptName=" + this.getDeptName() + ", departCode=" + this.getDepartCode() + ", photo=" + this.getPhoto() + ", thumb=" + this.getThumb() + ")";
  }

  public String getId() {
    return this.id;
  }

  public String getFirstName() {
    return this.firstName;
  }

  public String getEmail() {
    return this.email;
  }

  public String getDeptName() {
    return this.deptName;
  }

  public String getDepartCode() {
    return this.departCode;
  }

  public String getPhoto() {
    return this.photo;
  }

  public String getThumb() {
    return this.thumb;
  }
}
