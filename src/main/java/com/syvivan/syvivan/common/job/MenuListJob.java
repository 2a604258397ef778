/*
 * Fetches the main menu, drops entries whose service object fails the device-version check, and
 * deletes local service object directories that no remaining entry names. It then reads each local
 * _obj.json and asks the check URL, one item at a time, whether a newer version exists. Those
 * local flags, the checksum and the downloaded state are copied onto the matching server entries.
 * The filtered list is posted as a MainMenuPayload. A failed response posts its result code (1 if
 * unparseable), and an IOException posts a network exception.
 */
package com.syvivan.syvivan.common.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.MainMenu;
import com.syvivan.syvivan.common.model.MainMenuPayload;
import com.syvivan.syvivan.common.model.MainMenuResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.home.job.LocalServiceObjectsLoaderJob;
import com.syvivan.syvivan.component.so.job.ServiceObjectDownloadTask;
import com.syvivan.syvivan.component.so.model.SOListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListJob extends BaseHttpJob {

    private Context mContext;
    private String url;
    /**
     * URL of the per-item version check used by isNewerVersionAvaiable.
     */
    private String checkUrl;
    /**
     * Compared through Utils.updateCases with each service object's allowed version.
     */
    private String mDevicesVersion;
    private Map<String, String> params = new HashMap<>();
    /**
     * Set when local service objects no longer offered by the server menu were deleted.
     */
    private boolean mLocalDelete = false;

    public MenuListJob(String paramStr, String bbsUpdate, Map<String, String> params,
                       Context context, String paramDevicesVersion) {

        super(paramStr, params);
        this.mContext = context;
        this.checkUrl = bbsUpdate;
        this.mDevicesVersion = paramDevicesVersion;

        mLocalDelete = false;
        this.url = new String(paramStr);
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public void run() {

        InputStream is;
        try {
            is = getConnector().connect(url, params, "POST");
            String resp = HttpConnector.convertInputStreamToString(is);
            log("resp :" + resp);

            MainMenuResponse obj = JSONParser.parse(resp, MainMenuResponse.class);

            // An unparseable body has no result code, so 1 is reported in its place.
            if (obj == null || !obj.isOK()) {
                int resultCode = 1;
                if (obj != null) {
                    resultCode = obj.getResultCode();
                }
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
                        .eventWithErrorCode(resultCode));
                return;
            }

            Map<String, SOListResponse.SOItemInfo> resultmap = new HashMap<>();

            List<MainMenu> list = obj.getItems();
            // Entries are removed in place, and i is stepped back after each removal so the item
            // that shifts into slot i is still checked.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSo() != null
                        && !StringUtils.isEmpty(list.get(i).getSo().getAllowedVersion())) {
                    String mobileSOCheck = Utils.updateCases(list.get(i).getSo()
                            .getAllowedVersion(), mDevicesVersion);
                    log("So Version CHK :" + mobileSOCheck);

                    // An entry is kept only when updateCases returns the exact string "null".
                    if (mobileSOCheck.equals("null") == false) {
                        list.remove(i);
                        i--;
                    }
                }
            }

            for (MainMenu item : list) {
                if (item.getSo() != null) {
                    // The key is the service object id as a string, because local directory names
                    // are compared against these keys.
                    resultmap.put(String.valueOf(item.getSo().getId()), item.getSo());
                }
            }

            // update only if we got a new list from the server for main menu objects:
            // delete local service objects which are not available in the server menu
            String dir = BaseActivity.getSODir(mContext);
            File file = new File(dir);
            // Each directory entry whose name is not a remaining id is deleted. For example,
            // directory "42" survives only if some remaining entry has service object id 42.
            if (file.exists() && file.isDirectory()) {
                File list1[] = file.listFiles();
                for (File f : list1) {
                    Uri uri = Uri.fromFile(f);
                    log("file : " + f.getPath() + ", last path seg : " + uri.getLastPathSegment());
                    if (resultmap.containsKey(uri.getLastPathSegment()) == false) {
                        log("key sets : " + resultmap.keySet());
                        log("delete : " + f);
                        ServiceObjectDownloadTask.deleteFile(f);
                        mLocalDelete = true;
                    }
                }
            }

            // load the info of the locally stored service objects
            SOListResponse.SOItemInfo soiteminfo;
            List<SOListResponse.SOItemInfo> cLocalList = new ArrayList<SOListResponse.SOItemInfo>();
            // The listing is taken again after the deletions. A missing directory yields null,
            // which is replaced by an empty array, and only subdirectories are read.
            File listFile[] = file.listFiles();
            for (File f : listFile != null ? listFile : new File[0]) {
                if (f != null && f.exists() && !f.isFile()) {
                    File newFile = new File(f, "_obj.json");
                    if (newFile.exists()) {
                        String jsonstr = LocalServiceObjectsLoaderJob.readFileAsString(newFile);
                        if (!TextUtils.isEmpty(jsonstr)) {
                            soiteminfo = JSONParser.parse(jsonstr, SOListResponse.SOItemInfo.class);
                            if (soiteminfo != null) {
                                cLocalList.add(soiteminfo);
                            }
                        }
                    }
                }
            }

            String token = params.get("token");

            int total = cLocalList.size();
            SOListResponse.SOItemInfo item;
            for (int i = 0; i < total; i++) {
                item = cLocalList.get(i);
                // One blocking request per local item, all on this job's shared connector, which
                // the check closes before and after each request.
                boolean hasNewerVersion = isNewerVersionAvaiable(getConnector(), checkUrl, token, item);
                item.setNewerVerionAvailable(hasNewerVersion);
            }
            for (SOListResponse.SOItemInfo info : cLocalList) {
                // Local items with no server entry are ignored. Matched items copy their update
                // flag, checksum and downloaded state onto the server object, which is then put
                // back into every list entry with that id.
                if (resultmap.containsKey(String.valueOf(info.getId()))) {
                    int index = 0;
                    SOListResponse.SOItemInfo serverItem = resultmap.get(String.valueOf(info
                            .getId()));
                    serverItem.setNewerVerionAvailable(info
                            .isNewerVerionAvailable());
                    serverItem.setChecksum(info.getChecksum());
                    serverItem.setDownloaded(info.isDownloaded());

                    for (MainMenu item1 : list) {
                        if (item1.getSo() != null
                                && item1.getSo().getId() == serverItem.getId()) {
                            list.get(index).setSo(serverItem);
                        }

                        index++;
                    }
                }
            }
            Log.e("", "serverListItemInfo.size() : " + list.size());
            // The payload gets a copy of the filtered list, with the deletion flag set when any
            // local directory was removed.
            EventBuses.BUS_CONFIG.post(new MainMenuPayload(false, mLocalDelete,
                    new ArrayList<MainMenu>(list)));
        } catch (IOException e) {
            // Only IOException is turned into an event; other exceptions leave the run after the
            // finally block.
            super.postNetworkException();
        }

        finally {
            getConnector().closeConnection();
        }

    }

    /**
     * A newer version is reported only when the server answers with result code 24. Any other
     * code, an unparseable reply or an IOException yields false.
     */
    public static boolean isNewerVersionAvaiable(HttpConnector connSer, String bbsUpdate, String token,
                                                 SOListResponse.SOItemInfo item) {

        boolean newerloc = false;

        // Closes whatever connection the shared connector still holds from the previous request
        // before reusing it.
        connSer.closeConnection();

        InputStream is;

        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", String.valueOf(item.getId()));
        params.put("version", item.getVersion());
        params.put("hashcode", item.getChecksum());

        try {
            is = connSer.connect(bbsUpdate, params, "POST");
            String resp = HttpConnector.convertInputStreamToString(is);
            BaseResponse obj = JSONParser.parse(resp, BaseResponse.class);
            if (obj != null && 24 == obj
                    .getResultCode()) {
                newerloc = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            connSer.closeConnection();
        }

        return newerloc;
    }

}
