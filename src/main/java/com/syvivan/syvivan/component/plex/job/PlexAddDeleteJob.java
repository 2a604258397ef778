/*
 * Sends a plex add or delete request as a POST and turns the JSON reply into events for listeners.
 * The constructor flag picks which config event a successful reply produces:
 * BUS_CONFIG_PLEX_DELETE carrying the "plexUrl" parameter when true, and BUS_CONFIG_PLEX_ADD with
 * no payload otherwise. A reply that does not parse posts error code 1, and a non-OK reply posts
 * its own result code. Any thrown Exception becomes the base network-exception event.
 */
package com.syvivan.syvivan.component.plex.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.plex.model.StationPushDelResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class PlexAddDeleteJob extends BaseHttpJob {
	private Map<String, String> mParams;
	private String mUrl;
	/**
	 * Defaults to false, so a job built with the two-argument constructor takes the add branch on
	 * success.
	 */
	private boolean stationDelete = false;

	public PlexAddDeleteJob(String url, final Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	public PlexAddDeleteJob(String url, Map<String, String> params,
			boolean stationDelete) {
		super(url, params);
		mUrl = url;
		mParams = params;
		this.stationDelete = stationDelete;
	}

	@Override
	public void run() {
		InputStream in = null;
		try {
			in = getConnector().connect(mUrl, mParams, "POST");
			final String respString = HttpConnector
					.convertInputStreamToString(in);
			log("PlexAddDeleteJob  url : " + mUrl + ", resp : "
					+ respString);
			StationPushDelResponse resp = JSONParser.parse(respString,
					StationPushDelResponse.class);
			if (resp != null) {
				// Copies the "plexUrl" request parameter onto the parsed reply, not a value from
				// the reply body. A missing key leaves serverUrl null.
				resp.setServerUrl(mParams.get("plexUrl"));
			}
			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
						.eventWithErrorCode(1));
			} else {
				if (resp.isOK()) {
					if (stationDelete) {
						EventBuses.EventConfig event = new EventBuses.EventConfig();
						event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PLEX_DELETE);
						// Unlike the add event, the delete event carries a response: the "plexUrl"
						// parameter, not the reply text.
						event.setResponse(mParams.get("plexUrl"));
						EventBuses.BUS_COMPONENTS.post(event);
					} else {
						EventBuses.EventConfig event = new EventBuses.EventConfig();
						event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PLEX_ADD);
						EventBuses.BUS_COMPONENTS.post(event);
					}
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
