/*
 * Two-value mode, FILE or LINK, held by TopicFileLinkResponse.
 */
package com.syvivan.syvivan.component.filestorage.model;

public enum FileLinkMode {
    FILE, LINK
}
