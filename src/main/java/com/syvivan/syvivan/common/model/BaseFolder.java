/*
 * Folder model with an id, badge count, name, clickable flag, nesting depth and total count. The
 * base isDefault and getDefaultFolderName return false and null, so applyWellKnownFolder renames a
 * folder only when an overriding class supplies a well-known name. The save methods store the
 * whole object as JSON through PreferenceManager, keyed by runtime class name or by a given espId.
 * The read methods here do nothing.
 */
package com.syvivan.syvivan.common.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;

public class BaseFolder {

    private String itemId;
    private int folderBadge;
    private String folderName;
    /**
     * Folders are clickable unless turned off.
     */
    private boolean clickable = true;

    private int depth = 0;
    private int totalCount;

    @Override
    public String toString() {
        return "BaseFolder(itemId=" + this.getItemId() + ", folderBadge=" + this.getFolderBadge() + ", folderName=" + this.getFolderName() + ", clickable=" + this.isClickable() + ", depth=" + this.getDepth() + ", totalCount=" + this.getTotalCount() + ")";
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getFolderBadge() {
        return folderBadge;
    }

    public void setFolderBadge(int folderBadge) {
        this.folderBadge = folderBadge;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * True only when every character of the id is a digit; an empty id also counts as digits-only.
     */
    public boolean isIdInteger() {
        return TextUtils.isDigitsOnly(getItemId());
    }

    public boolean isDefault() {
        return false;
    }

    public WellKnownFolderName getDefaultFolderName() {
        return null;
    }

    /**
     * Replaces the name with the fragment's localized text for the well-known folder, and
     * otherwise keeps the current name.
     */
    public void applyWellKnownFolder(BaseModalFragment fragment) {

        if (this.getDefaultFolderName() != null) {
            this.setFolderName(fragment.getLocalizedString(getDefaultFolderName()));
        }
    }

    public void saveFolderInCache(PreferenceManager preferenceManager) {
        // The key is the runtime class name, so each folder class has a single cache slot, and
        // saving another instance of that class overwrites it.
        preferenceManager.save(this.getClass().getName(), JSONParser.toJson(this));
    }

    public void saveMemoInCache(PreferenceManager preferenceManager, String espId) {
        // Keyed by espId instead, so each board id keeps its own entry.
        preferenceManager.save(espId, JSONParser.toJson(this));
    }

    public void readFolderFromCache(PreferenceManager preferenceManager) {

    }

    public void readMemoBoardFromCache(PreferenceManager preferenceManager, String espId) {

    }
}
