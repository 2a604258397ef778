/*
 * Event that carries a permission result for the fragment named by its tag.
 */
package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.common.util.PermissionEnum;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class PermissionPayload {

    @Getter @Setter private PermissionEnum permissionType;
    @Getter @Setter private int permissionResult;
    @Getter @Setter private String fragmentTAG;

    public PermissionPayload(String permission, int result, String fragmentTAG) {
        // Converts the raw permission string with PermissionEnum.searchText here, and the string
        // itself is not kept.
        this.permissionType = PermissionEnum.searchText(permission);
        this.permissionResult = result;
        this.fragmentTAG = fragmentTAG;
    }
}
