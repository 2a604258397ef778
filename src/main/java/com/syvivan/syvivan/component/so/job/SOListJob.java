/*
 * Fetches the service-object list from the server with a POST, drops entries that fail the
 * device-version check, and deletes local service-object directories whose name is not among the
 * remaining ids. It then reads each surviving directory's _obj.json and asks the check URL whether
 * a newer version exists for each local item. Local state is merged into the server list, and the
 * combined list is posted on the config bus. A non-OK or unparsable response posts an error code
 * on the exception bus, and any exception posts a network exception.
 */
package com.syvivan.syvivan.component.so.job;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.home.job.LocalServiceObjectsLoaderJob;
import com.syvivan.syvivan.component.so.model.SOListResponse;
import com.syvivan.syvivan.component.so.model.SOListResponse.SOItemInfo;
import com.syvivan.syvivan.component.so.model.SoPayload;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The thread job to fetch SO info, remove local SOs that are no longer listed
 * and merge the list with the locally downloaded SOs before posting it.
 * 
 * @see ServiceObjectDownloadTask
 */
public class SOListJob extends BaseHttpJob{
	
	private Context mContext;
	/**
	 * checkUrl is used once for each local item in the newer-version check, separately from the
	 * list request.
	 */
	private String listUrl, checkUrl;
	/**
	 * Own copy of the request parameters; its "token" entry is reused for every version check.
	 */
	private Map<String, String> params = new HashMap<>();
	/**
	 * Set when at least one local directory is removed during the run, and reported in the posted
	 * payload.
	 */
	private boolean mLocalDelete;
	private String mDevicesVersion;
	public SOListJob(Context context, String url, String checkUrl, Map<String, String> params, String devicesVersion) {
		super(url, params);
		this.mContext = context;
		this.listUrl = url;
		this.checkUrl = checkUrl;
		this.mLocalDelete  = false;
		this.mDevicesVersion = devicesVersion;
		if(params != null && !params.isEmpty())
			this.params.putAll(params);
	}

	@Override
	public void run() {
		
		try {
			InputStream stream = getConnector().connect(listUrl, params, "POST");
			SOListResponse resp = JSONParser.parse(HttpConnector.convertInputStreamToString(stream), SOListResponse.class);
			if(resp != null && resp.isOK()){
				// Keyed by the item id as a string, which matches the directory names
				// ServiceObjectDownloadTask creates, so server ids and local folders can be
				// compared directly.
				Map<String, SOItemInfo> keySet = new HashMap<>();
				List<SOItemInfo> list = resp.getItems();
				log("SO Item Size : " + list.size() + " SOListJob Play!!");

				//check device version
				for(int i = 0; i < list.size(); i++)
				{
					if(!StringUtils.isEmpty(list.get(i).getAllowedVersion())){
						String chk = Utils.updateCases(list.get(i).getAllowedVersion(), mDevicesVersion);
						log("So Version CHK :" + chk);
						// An item with a non-empty allowed version is kept only when the check
						// returns the string "null". Decrementing i after a removal makes the loop
						// examine the element that shifted into the removed slot.
						if(!chk.equals("null")){
							list.remove(i);
							i--;
						}
					}
				}
				for(SOItemInfo item : list){
					keySet.put(String.valueOf(item.getId()), item);
				}
				
				
				
				String sodir = BaseActivity.getSODir(mContext);
				File dir = new File(sodir);
				if(dir.exists() && dir.isDirectory()){
					File[] dirs = dir.listFiles();
					for(File child : dirs){
						Uri uri = Uri.fromFile(child);													
						log("file : " + child.getPath() + ", last path seg : " + uri.getLastPathSegment());
						// Each child is named by an item id. A child missing from the filtered
						// list, including items just removed by the version check, is deleted
						// recursively.
						if(!keySet.containsKey(uri.getLastPathSegment())){
							log("key sets : " + keySet.keySet());
							log("delete : " + child);
							ServiceObjectDownloadTask.deleteFile(child);
							mLocalDelete = true;
						}
					}
				}
				
				//Locally downloaded SOs.
				List<SOItemInfo> objList = new ArrayList<>();
				
				// Listed again after the deletions, so only surviving directories are read; the
				// null check covers a missing SO directory.
				File[] children = dir.listFiles();
				for(File child : children != null ? children : new File[0]){
					if(child != null && child.exists()){
						// Only directories count as downloaded objects, and only those holding a
						// parseable _obj.json.
						if(!child.isFile()){
							File jsinfo = new File(child, "_obj.json");
							if(jsinfo.exists()){
								String json = LocalServiceObjectsLoaderJob.readFileAsString(jsinfo);
								if(!TextUtils.isEmpty(json)){
									SOItemInfo item = JSONParser.parse(json, SOItemInfo.class);
									if(item != null){
										objList.add(item);
									}
								}
							}
						}
					}
				}

				//Check CheckSum
				String token = params.get("token");
				final int loc_size = objList.size();
				for(int i = 0; i < loc_size; i++){
					SOItemInfo info = objList.get(i);
					// One extra POST is sent per local item. The checksum sent is the MD5 stored
					// in _obj.json at download time.
					boolean isNewerVer = isNewerVersionAvaiable(getConnector(), checkUrl, token, info);
					info.setNewerVerionAvailable(isNewerVer);
				}
				// Example: server ids {1, 2} and local ids {2, 3} give 1 as sent by the server, 2
				// as the server entry carrying the local checksum and flags, and 3 as the local
				// entry alone.
				for(SOItemInfo obj : objList){
					if(keySet.containsKey(String.valueOf(obj.getId()))) {
						SOItemInfo info = keySet.get(String.valueOf(obj.getId()));
						info.setNewerVerionAvailable(obj.isNewerVerionAvailable());
						info.setChecksum(obj.getChecksum());
						info.setDownloaded(obj.isDownloaded());
						keySet.put(String.valueOf(info.getId()), info);
					}else{
						keySet.put(String.valueOf(obj.getId()), obj);
					}
				}
				
				
				//post data to UI.
				EventBuses.BUS_CONFIG.post(new SoPayload(false, mLocalDelete, new ArrayList<>(keySet.values())));

				
			}else{
				log("error resp :" + resp);
				// A null response is reported with error code 1.
				int code = resp != null? resp.getResultCode() : 1;		// default error code is 1
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
			}
		} catch (Exception e) {							// FATAL
			super.postNetworkException();
		} finally {
			// Runs on every path, even though each version check has already closed the shared
			// connector itself.
			getConnector().closeConnection();	
		}
	}
	
	
	/**
	 * Returns true only when the server answers with result code 24; a parse failure, any other
	 * code or an IOException yields false. The connector is closed first because the caller may
	 * still hold the list request on it, and it is closed again afterwards.
	 */
	public static boolean isNewerVersionAvaiable(HttpConnector connector, String url, String token, SOItemInfo item){
		connector.closeConnection();
		Map<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("id", String.valueOf(item.getId()));
		params.put("version", item.getVersion());
		params.put("hashcode", item.getChecksum());
		
		boolean isNewerVersionAvailable = false;
		
		try {
			InputStream stream = connector.connect(url, params, "POST");
			String json = HttpConnector.convertInputStreamToString(stream);
			BaseResponse resp = JSONParser.parse(json, BaseResponse.class);
			if(resp != null)
			if(24 == resp.getResultCode()){ 
				// result code 24: a newer version of the service object is available
				isNewerVersionAvailable = true; // update earlier service object
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			connector.closeConnection();
		}
		return isNewerVersionAvailable;
	}
	
}
