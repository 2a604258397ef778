/*
 * Sends a location update as a POST when run and reports the outcome on the shared event buses. If
 * the reply parses as an OK BaseResponse, a location config event carrying the raw response text
 * goes to BUS_CONFIG. An unparseable reply or a non-OK result goes to BUS_EXCEPTION with an error
 * code.
 */
package com.syvivan.syvivan.component.settings.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.HashMap;
import java.util.Map;

public class LocationJob extends BaseHttpJob {

	/**
	 * Private copy of the caller's parameters, filled by putAll, so later changes to the caller's
	 * map do not alter what is sent; a null map leaves it empty.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();

	private String mUrl;

	public LocationJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = new String(url);

		if (params != null) {
			mParams.putAll(params);
		}
	}

	@Override
	public void run() {
		try {
			String respose = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));

			Log.d("respose mUrl", "" + mUrl);
			Log.d("respose mParams", "" + mParams);
			Log.d("respose location", "" + respose);

			final BaseResponse resp = JSONParser.parse(respose, BaseResponse.class);

			// A null parse result is reported with error code 1, the same code the other jobs here
			// use for an unreadable reply.
			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (resp.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LOCATION);
				eventConfig.setResponse(respose);
				EventBuses.BUS_CONFIG.post(eventConfig);
			} else // ERROR
			{
				final int errorCode = resp.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}

		} catch (Exception e) {
			// Any exception, including a failure while parsing, is reported as a network
			// exception; the finally block still closes the connection.
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}

}
