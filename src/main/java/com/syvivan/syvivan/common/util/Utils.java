/*
 * Static helpers for checking whether an activity is on top of a running task, turning a content
 * URI into a file path through its data column, comparing dotted version strings, finding Hangul
 * text, setting a view background by platform level, and checking for launcher apps by package
 * prefix. The methods share no state and can be called in any order. Several of them report
 * failure by returning an empty string or false rather than throwing.
 */
package com.syvivan.syvivan.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import java.util.List;
import java.io.Closeable;
import java.io.IOException;

public class Utils {
    /**
     * An empty or null class name returns false. Only the first 15 tasks returned by the activity
     * manager are checked, and the comparison ignores case.
     */
    public static final boolean isTopActivity(Context context, String className) {
        if (StringUtils.isEmpty(className)) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo taskInfo :
                ((ActivityManager) context.getSystemService("activity")).getRunningTasks(15)) {
            if (taskInfo.topActivity.getClassName().equalsIgnoreCase(className)) {
                return true;
            }
        }
        return false;
    }

    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        String[] projection = new String[1];
        projection[0] = "_data";
        Cursor cursor;
        try {
            // Only the single "_data" column is requested; any exception from the query is printed
            // and turned into an empty string.
            cursor = resolver.query(uri, projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // A null cursor gives null here, not the empty string used for the other failures, so
        // callers must handle both.
        if (cursor == null) {
            return null;
        }
        boolean hasRow = cursor.moveToFirst();
        String path = "";
        int columnIndex = cursor.getColumnIndex(projection[0]);
        // If there is no row or the column is missing, the method returns "". A present column may
        // still hold null, and that null is returned as is.
        if (hasRow && columnIndex >= 0) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    /**
     * Any exception, including one from a null cursor or a missing data column, yields "". The
     * finally block closes the cursor on every path.
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri, Activity activity) {
        Cursor cursor = null;
        try {
            String filePath = "";
            String[] filePathColumn = {MediaStore.MediaColumns.DATA};
            cursor = activity.getContentResolver().query(selectedVideoUri, filePathColumn, null, null, null);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                filePath = cursor.getString(columnIndex);
            }
            return filePath;
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Compares the first three dot-separated numbers of version against version2. Example: "2.0.0"
     * vs "1.9.9" gives "mainUpdate"; "1.3.0" vs "1.2.5" gives "mainUpdate"; "1.2.4" vs "1.2.3"
     * gives "userUpdate". Equal or lower versions give the string "null". A part that is missing
     * or not numeric is only read once the parts before it are equal, and then it throws.
     */
    public static String updateCases(String version, String version2) {
        String version123[] = version.split("\\.");
        String version234[] = version2.split("\\.");
        if (Integer.parseInt(version123[0]) > Integer.parseInt(version234[0])) {
            return "mainUpdate";
        } else if (Integer.parseInt(version123[0]) == Integer.parseInt(version234[0])) {
            if (Integer.parseInt(version123[1]) > Integer.parseInt(version234[1])) {
                return "mainUpdate";
            } else if (Integer.parseInt(version123[1]) == Integer.parseInt(version234[1])) {
                if (Integer.parseInt(version123[2]) > Integer.parseInt(version234[2])) {
                    return "userUpdate";
                } else if (Integer.parseInt(version123[2]) == Integer.parseInt(version234[2])) {

                }
            } else {
                return "null";
            }
        }
        return "null";
    }

    /**
     * Returns true at the first character in the Hangul syllables, compatibility jamo or jamo
     * block, so "abc가" is true and "" is false.
     */
    public static boolean containsHangul(String text) {
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(text.charAt(i));
            if ((Character.UnicodeBlock.HANGUL_SYLLABLES.equals(unicodeBlock)) || (Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(unicodeBlock)) || (Character.UnicodeBlock.HANGUL_JAMO.equals(unicodeBlock))) {
                return true;
            }
        }
        return false;
    }

    public static void setImage(View v, ColorDrawable drawable) {
        // Above API level 16 the newer setBackground is used; otherwise the older
        // setBackgroundDrawable. The Drawable overload below does the same thing.
        if (Build.VERSION.SDK_INT > 16) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    public static void setImage(View v, Drawable drawable) {
        if (Build.VERSION.SDK_INT > 16) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Lists every activity that handles MAIN with the LAUNCHER category, then stops at the first
     * whose package name starts with packageSaveName. The test is a prefix match, so "com.ab" also
     * matches "com.abc".
     */
    public static boolean getPackageList(Context context, String packageSaveName) {
        boolean isExist = false;
        PackageManager pkgMgr = context.getPackageManager();
        List<ResolveInfo> mApps;
        Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        mApps = pkgMgr.queryIntentActivities(mIntent, 0);
        try {
            for (int i = 0; i < mApps.size(); i++) {
                if (mApps.get(i).activityInfo.packageName.startsWith(packageSaveName)) {
                    isExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    /** Closes c when it is not null; a failure to close is only printed. */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
