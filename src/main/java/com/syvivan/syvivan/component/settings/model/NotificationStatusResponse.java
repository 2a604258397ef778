/*
 * Response model carrying notification switches: five independent boolean flags plus a
 * message-board category string, on top of the BaseResponse fields. Each field has a plain getter
 * and setter with no cross-field checks, so a category can be set while its switch is off. The
 * Lombok toString includes the superclass fields because callSuper is true, so logged instances
 * show the shared response data too.
 */
package com.syvivan.syvivan.component.settings.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import lombok.ToString;

@ToString(callSuper = true)
public class NotificationStatusResponse extends BaseResponse {

    /**
     * Booleans default to false, so any flag never set reads as off.
     */
    private boolean emailStatus;

    private boolean messageboardStatus;

    private boolean messageboardCategoryStatus;

    private boolean messagePrivateStatus;

    private boolean offlineNotificationStatus;

    /**
     * Empty rather than null until set; passing null to the setter still stores null.
     */
    private String messageboardCategory = "";

    public boolean isEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(boolean emailStatus) {
        this.emailStatus = emailStatus;
    }

    public boolean isMessageboardStatus() {
        return messageboardStatus;
    }

    public void setMessageboardStatus(boolean messageboardStatus) {
        this.messageboardStatus = messageboardStatus;
    }

    public boolean isMessageboardCategoryStatus() {
        return messageboardCategoryStatus;
    }

    public void setMessageboardCategoryStatus(boolean messageboardCategoryStatus) {
        this.messageboardCategoryStatus = messageboardCategoryStatus;
    }

    public boolean isMessagePrivateStatus() {
        return messagePrivateStatus;
    }

    public void setMessagePrivateStatus(boolean messagePrivateStatus) {
        this.messagePrivateStatus = messagePrivateStatus;
    }

    public boolean isOfflineNotificationStatus() {
        return offlineNotificationStatus;
    }

    public void setOfflineNotificationStatus(boolean offlineNotificationStatus) {
        this.offlineNotificationStatus = offlineNotificationStatus;
    }

    public String getMessageboardCategory() {
        return messageboardCategory;
    }

    public void setMessageboardCategory(String messageboardCategory) {
        this.messageboardCategory = messageboardCategory;
    }

}
