/*
 * Enumerates soft-key actions; Next is the single value defined.
 */
package com.syvivan.syvivan.common.model;

public enum SoftKeyAction {
    Next,
}
