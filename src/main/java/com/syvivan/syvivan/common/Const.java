/*
 * Holds app-wide constants: a font enum, the font asset file names and the integer request codes.
 */
package com.syvivan.syvivan.common;

public final class Const {

    public enum RebotoFont {Light, Medium, Thin}

    /**
     * Ordered to match RebotoFont, so an enum constant's ordinal indexes its file name; for
     * example Medium has ordinal 1 and gives Roboto-Medium.ttf.
     */
    public static final String[] FONT_ASSETS = {"Roboto-Light.ttf", "Roboto-Medium.ttf", "Roboto-Thin.ttf"};

    public static final int REQUEST_CODE_FILE_PICKER_LOCAL = 14080;
    public static final int REQUEST_CODE_FILE_PICKER_FILE_STORAGE = 14081;
    public static final int REQUEST_CODE_FILE_PICKER_FILE_STORAGE_ID = 14082;

    public static final int REQUEST_CODE_IMAGE_CAPTURE = 14082;

}
