/*
 * Posts the caller's parameters to the URL and reads the reply as a ChannelList. When the status
 * is OK it posts a BUS_CONFIG_STATION_LIST_REFRESH event on BUS_COMPONENTS with no payload, so
 * listeners must reload the list themselves. A reply that does not parse posts error code 1, a
 * non-OK reply posts its own result code, and any thrown Exception posts the base
 * network-exception event.
 */
package com.syvivan.syvivan.component.plex.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.ChannelList;
import com.syvivan.syvivan.connector.HttpConnector;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.Map;

public class StationOrderJob extends BaseHttpJob {

	private Map<String, String> mParams;
	private String mUrl;

	public StationOrderJob(String url, final Map<String, String> params) {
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
			// Logger.json pretty-prints the raw reply before parsing, so a reply that fails to
			// parse still appears in the log.
			Logger.json(respString);
			ChannelList resp = JSONParser.parse(respString, ChannelList.class);
			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
						.eventWithErrorCode(1));
			} else {
				if (resp.isOK()) {
					EventBuses.EventConfig event = new EventBuses.EventConfig();
					event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_STATION_LIST_REFRESH);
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
