package com.syvivan.syvivan.component.groups.model;

/**
 * One hashtag suggestion of HashTagResponse.
 */
public class HashTag {
    private String hashtag;

    public String getHashtag() {
        return hashtag;
    }
}
