/*
 * Holds one static, mutable dark-theme flag, false until set.
 */
package com.syvivan.syvivan.common.model;

public class AllThemes {

    public static boolean darkTheme = false;
}
