/*
 * POSTs a copy of the request parameters to the given URL and only logs the reply body, so no bus
 * event is posted on success or failure. An IOException is printed and not passed on, and the
 * connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备重设API
 * 
 */
public class DeviceResetJob extends BaseHttpJob {

	/**
	 * URL
	 */
	private String mUrl;
	private Map<String, String> mParams = new HashMap<String, String>();

    public DeviceResetJob(String url, Map<String, String> requestParams) {
        super(url, requestParams);
		this.mUrl = url;
		// A null or empty map leaves mParams as the empty map it was created as.
		if (requestParams != null && !requestParams.isEmpty()) {
			this.mParams.putAll(requestParams);
		}
    }

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(mUrl, mParams, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("DeviceResetJob   ::  resp : " + resp);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			getConnector().closeConnection();
		}
	}

}
