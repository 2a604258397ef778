/*
 * Enum of three policy levels, open to strict, with a nested Stage enum of six validation states.
 */
package com.syvivan.syvivan.common.model;

public enum Policy {

    open,

    moderate,

    strict;
    public enum Stage {
        ToBeValidated,

        ValidationError,

        Validated,

        NeedToSetPassword,

        ValidationDeviceFull,

        RuleBreak
    }
}
