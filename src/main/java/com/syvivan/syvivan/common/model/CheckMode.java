package com.syvivan.syvivan.common.model;

/** Selection Check 시 사용자가 선택할 수 있는 항목을 구분함 */
public enum CheckMode {
    /**
     * ENABLED marks items the user may select, DISABLED those they may not.
     */
    ENABLED,
    DISABLED
}
