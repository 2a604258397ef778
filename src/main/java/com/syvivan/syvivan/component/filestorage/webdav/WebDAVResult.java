/*
 * Holds the HTTP status of one WebDAV request and the action it came from. isOK maps each action
 * to the one status that counts as success: 201 for CREATE and UPLOAD, 207 for LIST, and 204 for
 * DELETE, MOVE and RENAME, while any other action returns false.
 */
package com.syvivan.syvivan.component.filestorage.webdav;

public class WebDAVResult {
    private WebDavActionType actionType;

    /**
     * Stays 0 until a request completes, so a request that never ran matches none of the success
     * codes.
     */
    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public WebDavActionType getActionType() {
        return actionType;
    }

    public void setActionType(WebDavActionType actionType) {
        this.actionType = actionType;
    }

    public boolean isOK() {
        switch (this.actionType) {
            case CREATE:
                return this.getStatusCode() == 201;

            case LIST:
                return this.getStatusCode() == 207;

            case DELETE:
                return this.getStatusCode() == 204;

            case MOVE:
            case RENAME:
                return this.getStatusCode() == 204;

            case UPLOAD:
                return this.getStatusCode() == 201;
            default:
                break;
        }
        return false;
    }

}
