/*
 * Toast message key with an optional default text; the one-argument constructor leaves
 * toastDefault null, and no setters exist after construction.
 */
package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.ToString;

@ToString
public class ToastPayload {
    @Getter
    private String toastKey;
    @Getter
    private String toastDefault;

    public ToastPayload(String toastKey) {
        this.toastKey = toastKey;
    }

    public ToastPayload(String toastKey, String toastDefault) {
        this.toastKey = toastKey;
        this.toastDefault = toastDefault;
    }
}
