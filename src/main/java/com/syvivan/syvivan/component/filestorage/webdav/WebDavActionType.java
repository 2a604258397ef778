/*
 * Names the WebDAV action a result came from, which selects the status that WebDAVResult.isOK
 * accepts.
 */
package com.syvivan.syvivan.component.filestorage.webdav;

public enum WebDavActionType {
    CREATE,
    DELETE,
    MOVE,
    RENAME,
    LIST,
    SEARCH,
    UPLOAD,
    UPLOADFINISH;
}
