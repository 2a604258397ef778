/*
 * Offers two ways to ask for permissions, and both use missing() to drop what is already granted.
 * The instance path reports through a listener. requestPermissions either grants at once or asks
 * the system. The activity must forward its onRequestPermissionsResult to this object's method,
 * which turns the results into a single grant or denial callback. The static checks report only
 * through their return value. After a false return, the outcome arrives in the activity's own
 * result callback under that check's request code.
 */
package com.syvivan.syvivan.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The static checks return true when everything is granted, and
 * otherwise request what is missing and return false; the activity's onRequestPermissionsResult
 * gets request code 4444 (one permission), 5555 (camera) or 6666 (storage).
 */
public class PermissionUtils {

    /**
     * Both methods receive the request code that was passed to requestPermissions.
     */
    public interface OnPermssionCallBackListener {
        void onGrantPermission(int requestCode);

        void onDeniedPermission(int requestCode);
    }

    /**
     * Asked for once on the onboarding screen: notifications, location, camera, photos, microphone.
     */
    public static String[] PERMISSION_INTRO = {
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Distinct codes let the activity tell the three static requests apart in its result callback.
     */
    private static final int REQUEST_SINGLE = 4444;
    private static final int REQUEST_CAMERA = 5555;
    private static final int REQUEST_STORAGE = 6666;

    private final Activity mActivity;
    /**
     * While no listener is set, results are dropped.
     */
    private OnPermssionCallBackListener mListener;

    public PermissionUtils(Activity activity) {
        mActivity = activity;
    }

    public void setOnPermssionCallBackListener(OnPermssionCallBackListener listener) {
        mListener = listener;
    }

    /**
     * Reports a grant at once when nothing is missing; otherwise the result comes through
     * onRequestPermissionsResult.
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        // Only the missing permissions are requested, so the system dialog does not ask again for
        // ones already granted.
        String[] missing = missing(mActivity, permissions);
        if (missing.length == 0) {
            if (mListener != null) {
                mListener.onGrantPermission(requestCode);
            }
            return;
        }
        ActivityCompat.requestPermissions(mActivity, missing, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mListener == null) {
            return;
        }
        // Empty results are reported as a denial.
        if (grantResults.length == 0) {
            mListener.onDeniedPermission(requestCode);
            return;
        }
        // All-or-nothing: results of [granted, denied] call onDeniedPermission once, even though
        // one permission was granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mListener.onDeniedPermission(requestCode);
                return;
            }
        }
        mListener.onGrantPermission(requestCode);
    }

    public static boolean checkPermission(Activity activity, String permission) {
        // There is no listener here. A false return means the request is pending, and its result
        // comes back under code 4444.
        return check(activity, new String[]{permission}, REQUEST_SINGLE);
    }

    public static boolean checkCameraPermission(Activity activity) {
        return check(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /**
     * From Android 13 on, reading the user's picked files needs no storage permission.
     */
    public static boolean checkStoragePermission(Activity activity) {
        // API level 33 is Android 13.
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }
        return check(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing, requestCode);
        return false;
    }

    private static String[] missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Permissions keep their given order. A permission counts as missing unless it is
            // currently granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
