/*
 * Downloads the home icon with a POST to the URL and saves the stream as homeicon.png in the
 * directory given by the "so_home_icon_file_dir" parameter. Errors are only printed, and no event
 * is posted.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.manager.FileManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SOHomeIconDownloadJob extends BaseHttpJob {
	private String url;
	private Map<String, String> params = new HashMap<String,String> ();

	public SOHomeIconDownloadJob(String url, Map<String, String> params) {
		super(url, params);
		this.url = new String(url);
		// A null map throws here. The parameters are not sent with the request; only the directory
		// entry is read.
		this.params.putAll(params);
	}

	@Override
	public void run() {
		try {
			InputStream input = this.getConnector().connect(this.url, "POST");
			String dir = params.get("so_home_icon_file_dir");
			FileManager fileService = new FileManager();
			fileService.save(dir, "homeicon.png", input);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			this.getConnector().closeConnection();
		}
	}

}
