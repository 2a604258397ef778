/*
 * Event carrying a set of tags fixed at construction. contains lets a receiver check whether its
 * own tag was named.
 */
package com.syvivan.syvivan.common.model;

import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.ToString;

@ToString
public class ListViewClearBroadcast {

    @Getter private Set<String> tagSet = new HashSet<>();

    /**
     * Null or empty varargs leave the set empty, and duplicate tags collapse into one.
     */
    public ListViewClearBroadcast(String... tags) {
        if (tags != null && tags.length > 0) {
            for (String tag : tags) {
                this.tagSet.add(tag);
            }
        }
    }

    public boolean contains(String fragmentTAG) {
        // An empty set, or an unlisted tag, gives false.
        return !tagSet.isEmpty() && tagSet.contains(fragmentTAG);
    }
}
