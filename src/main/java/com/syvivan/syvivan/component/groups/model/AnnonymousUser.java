package com.syvivan.syvivan.component.groups.model;

/**
 * The nickname and photo name a user chose for one anonymous pod (board type "A").
 */
public class AnnonymousUser {
    private int bordId;
    private String name;
    private String photo;

    public int getBordId() {
        return bordId;
    }

    public void setBordId(int bordId) {
        this.bordId = bordId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
