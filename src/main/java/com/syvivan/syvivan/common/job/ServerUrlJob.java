/*
 * Fetches the station's server URL with a POST of the given parameters. When the reply parses as
 * OK, it posts the raw reply on BUS_CONFIG as a GET_STATION_SERVER_URL event. Otherwise it posts
 * an error event with the result code, or 1 when the reply cannot be parsed. An IOException
 * becomes a network exception, and the connection is closed in every case.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.model.ServerUrlResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ServerUrlJob extends BaseHttpJob {
	private String url;
	/**
	 * Private copy of the caller's parameters; a null map leaves it empty.
	 */
	private Map<String, String> params = new HashMap<String,String> ();
	@SuppressWarnings("unused")
	private static String TAG = "ServerUrlJob";

	public ServerUrlJob(String url, Map<String, String> params) {
		super(url, params);
		this.url = new String(url);
		if(params != null) {
			this.params.putAll(params);
		}
	}
	
	@Override
	public void run() {
		try {
			InputStream input = this.getConnector().connect(this.url, this.params, "POST");
			String resp = HttpConnector.convertInputStreamToString(input);
			log("ServerUrlJob  resp : "+resp);
			ServerUrlResponse response = JSONParser.parse(resp, ServerUrlResponse.class);
			if (response != null && response.isOK()) {
				EventConfig configEvent = new EventConfig();
				configEvent.setConfigType(EventConfig.BUS_CONFIG_GET_STATION_SERVER_URL);
				configEvent.setResponse(resp); // Pass the server url response data along with the event
				EventBuses.BUS_CONFIG.post(configEvent);
			} else {
				int errcode = (response == null)?1:response.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errcode));
			}
		} catch (IOException e) {
			super.postNetworkException();
		} finally {
			this.getConnector().closeConnection();
		}
	}

}
