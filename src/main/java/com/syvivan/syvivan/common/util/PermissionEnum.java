/*
 * Groups Android permission names into a few coarse kinds. searchText compares the string against
 * fixed manifest constants, in order.
 */
package com.syvivan.syvivan.common.util;

import android.Manifest;

public enum PermissionEnum {
    LOCATION, CAMERA, STORAGE, MICROPHONE, CONTACTS, UNKNOWN;

    /**
     * Maps a permission (or the storage permission group) to its kind; UNKNOWN for any other.
     */
    public static PermissionEnum searchText(String permission) {
        // Fine and coarse location both map to LOCATION.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            return LOCATION;
        }
        if (Manifest.permission.CAMERA.equals(permission)) {
            return CAMERA;
        }
        // Both storage permissions, and the storage permission group name, map to STORAGE.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission_group.STORAGE.equals(permission)) {
            return STORAGE;
        }
        if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            return MICROPHONE;
        }
        if (Manifest.permission.READ_CONTACTS.equals(permission)) {
            return CONTACTS;
        }
        // A null string, or any unlisted permission such as POST_NOTIFICATIONS, gives UNKNOWN.
        return UNKNOWN;
    }
}
