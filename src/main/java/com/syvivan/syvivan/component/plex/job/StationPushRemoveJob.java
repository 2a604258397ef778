/*
 * Posts the caller's parameters to the URL and checks only the generic BaseResponse status of the
 * reply. On success it posts a BUS_CONFIG_STATION_PUSH_TOKEN_REMOVE event on BUS_COMPONENTS with
 * no payload. A reply that does not parse posts error code 1 on BUS_EXCEPTION, and a non-OK reply
 * posts its result code there. Any thrown Exception becomes the base network-exception event, and
 * the connection is closed in finally in every case.
 */
package com.syvivan.syvivan.component.plex.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class StationPushRemoveJob extends BaseHttpJob {
	private Map<String, String> mParams;
	private String mUrl;
	private boolean stationDelete = false;

	public StationPushRemoveJob(String url, final Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}


	@Override
	public void run() {
		InputStream in = null;
		try {
			in = getConnector().connect(mUrl, mParams, "POST");
			final String respString = HttpConnector
					.convertInputStreamToString(in);
			// The reply is logged with the URL before parsing, so even a reply that fails to parse
			// shows up in the log.
			log("StationPushRemoveJob  url : " + mUrl + ", resp : "
					+ respString);
			BaseResponse resp = JSONParser.parse(respString,
					BaseResponse.class);
			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
						.eventWithErrorCode(1));
			} else {
				if (resp.isOK()) {
					EventBuses.EventConfig event = new EventBuses.EventConfig();
					event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_STATION_PUSH_TOKEN_REMOVE);
					EventBuses.BUS_COMPONENTS.post(event);
				} else {
					int code = resp.getResultCode();
					EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
							.eventWithErrorCode(code));
				}
			}
		} catch (Exception e1) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}

}
