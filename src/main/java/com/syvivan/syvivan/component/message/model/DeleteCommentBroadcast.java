/*
 * Carries a comment's item id together with a deleted flag. Both are fixed in the constructor, and
 * no setters exist, so an instance cannot change after it is created.
 */
package com.syvivan.syvivan.component.message.model;

public class DeleteCommentBroadcast {
    private String itemId;
    private boolean isDeleted;

    @Override
    public String toString() {
        return "DeleteCommentBroadcast(itemId=" + this.getItemId() + ", isDeleted=" + this.isDeleted() + ")";
    }

    public String getItemId() {
        return this.itemId;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public DeleteCommentBroadcast(String itemId, boolean isDeleted){
        this.itemId = itemId;
        this.isDeleted = isDeleted;
    }

}
