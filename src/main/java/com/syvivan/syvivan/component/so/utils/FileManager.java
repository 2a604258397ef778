/*
 * Builds the app's files directory path under CommonUtil's root path, picking between two forms
 * according to hasSDCard.
 */
package com.syvivan.syvivan.component.so.utils;

public class FileManager {
    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "com.syvivan.syvivan/files/";
        }
        return CommonUtil.getRootFilePath() + "com.syvivan.syvivan/files";
    }
}
