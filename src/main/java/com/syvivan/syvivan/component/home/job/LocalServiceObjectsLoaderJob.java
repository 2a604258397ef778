/*
 * Scans a local root directory for service objects. Each immediate subdirectory holding an
 * _obj.json file is read, parsed into an SOItemInfo and added to a list. Top-level files, empty or
 * unreadable descriptions, and descriptions that parse to null are skipped silently. After the
 * scan, one SoPayload with the collected items is posted on the components bus, so a missing root
 * still produces an empty list.
 */
package com.syvivan.syvivan.component.home.job;

import android.text.TextUtils;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseBackgroundJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.so.model.SOListResponse;
import com.syvivan.syvivan.component.so.model.SoPayload;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalServiceObjectsLoaderJob extends BaseBackgroundJob {

    private String soRootDirectory;
    /**
     * Collects the parsed items during run and is handed to the posted payload as its result list.
     */
    private List<SOListResponse.SOItemInfo> mItems;

    public LocalServiceObjectsLoaderJob(String soRootDirectory) {
        mItems = new ArrayList<>();
        this.soRootDirectory = soRootDirectory;
    }

    public String getSoRootDirectory() {
        return soRootDirectory;
    }

    @Override
    public void run() {
        File soDir = new File(getSoRootDirectory());
        if (soDir.exists() && soDir.isDirectory()) {
            for (File f : soDir.listFiles()) {
                // Keeps only entries that exist and are not regular files, that is,
                // subdirectories; a json file lying directly in the root is ignored.
                if (!(f == null || !f.exists() || f.isFile())) {
                    // each service object lives in its own directory with a json description file
                    File objFile = new File(f, "_obj.json");
                    if (objFile.exists()) {
                        String objInfo = readFileAsString(objFile);
                        if (!TextUtils.isEmpty(objInfo)) {
                            SOListResponse.SOItemInfo soInfo =
                                    JSONParser.parse(objInfo, SOListResponse.SOItemInfo.class);
                            if (soInfo != null) {
                                mItems.add(soInfo);
                            }
                        }
                    }
                }
            }
        }
        EventBuses.BUS_COMPONENTS.post(new SoPayload(true, false, mItems));
    }

    /**
     * Read the text file from the local resource
     *
     * @param f file object
     * @return file source string
     */
    public static String readFileAsString(File f) {
        try {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            return StringUtils.convertStreamToString(bis);
        } catch (IOException e) {
            e.printStackTrace();
            // The empty string returned on a read failure is treated by the caller's isEmpty check
            // the same as an empty file, so that object is skipped.
            return "";
        }
    }
}
