/*
 * Response carrying a list of EmoticonPackage items along with the BaseResponse fields; the list
 * stays null until setPackageList is called.
 */
package com.syvivan.syvivan.component.filestorage.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;

public class EmoticonPackageListResponse extends BaseResponse {
    ArrayList<EmoticonPackage> packageList;

    public ArrayList<EmoticonPackage> getPackageList() {
        return packageList;
    }

    public void setPackageList(ArrayList<EmoticonPackage> packageList) {
        this.packageList = packageList;
    }
}
