/*
 * Enumerates the two URI modes, NOTIFY and SILENT.
 */
package com.syvivan.syvivan.common.model;

public enum UriMode {
    NOTIFY,
    SILENT,
}
