/*
 * Holds the anonymous identities for boards, keyed by board id, loaded from a JSON string kept in
 * the preference store. The constructor parses that string into a temporary instance of this class
 * and copies its list into a new one. The lookup and update methods scan the list in order and act
 * on the first entry whose board id matches.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;

import java.util.ArrayList;

public class AnnonymousUsers {
    ArrayList<AnnonymousUser> annonymousUsers;

    public AnnonymousUsers(PreferenceManager preferenceManager) {
        // If parsing yields null, the check below leaves the list empty.
        AnnonymousUsers annonymousPrefUsers = JSONParser.parse(preferenceManager.read("com.syvivan.syvivan.PREF_KEY_ANNONYMOUS_POD_USER", ""), AnnonymousUsers.class);
        // A new list is made even when nothing was stored, so right after construction the loops
        // below never see null.
        this.annonymousUsers = new ArrayList<>();
        if (annonymousPrefUsers != null)
            this.annonymousUsers.addAll(annonymousPrefUsers.getAnnonymousUsers());
    }

    /**
     * Only the first entry for the board counts: true when its name is non-empty, false when it
     * has no name or no entry matches.
     */
    public boolean isAnnonymousIdChk(int boardId) {
        for (AnnonymousUser annonymousUser : annonymousUsers) {
            if (boardId == annonymousUser.getBordId())
                return !StringUtils.isEmpty(annonymousUser.getName());
        }
        return false;
    }

    public AnnonymousUser getAnnonymousUser(int boardId) {
        for (AnnonymousUser annonymousUser : annonymousUsers) {
            if (boardId == annonymousUser.getBordId())
                return annonymousUser;
        }
        return null;
    }

    /**
     * Only edits an existing entry and never adds one; returns false and changes nothing when no
     * entry has this board id.
     */
    public boolean updateAnnonymousUser(int boardId, String userName, String photoNumber) {
        for (AnnonymousUser annonymousUser : annonymousUsers) {
            if (boardId == annonymousUser.getBordId()) {
                annonymousUser.setName(userName);
                annonymousUser.setPhoto(photoNumber);
                return true;
            }
        }
        return false;
    }

    public ArrayList<AnnonymousUser> getAnnonymousUsers() {
        return annonymousUsers;
    }

    public void setAnnonymousUsers(ArrayList<AnnonymousUser> annonymousUsers) {
        this.annonymousUsers = annonymousUsers;
    }
}
