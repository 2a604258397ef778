/*
 * POSTs a copy of the request parameters to the given URL, logs the reply and parses it as a
 * BaseResponse. An OK result posts the raw body on the config bus with the reset-done config type.
 * Otherwise the server result code, or 1 when parsing yields null, becomes an error-code event on
 * the exception bus. An IOException is routed to the base class's network-exception report, and
 * the connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * reset password api .
 * 
 */
public class ResetPasswordJob extends BaseHttpJob{

	/**
	 * url
	 */
	private String url;
	private Map<String, String> params = new HashMap<String, String>();

    private PreferenceManager mPrefMgr;

	public ResetPasswordJob(String url, Map<String, String> requestParams, PreferenceManager prefMgr) {
		super(url, requestParams);
		// new String(url) throws NullPointerException on a null url, so callers must always supply
		// a URL.
		this.url = new String(url);
		if (requestParams != null) {
			params.putAll(requestParams);
		}
        this.mPrefMgr = prefMgr;
	}

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(url,
					params, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("ResetPasswordJob resp: " + resp);

			BaseResponse response = JSONParser.parse(resp, BaseResponse.class);
			if (response != null && response.isOK()) {
				// success.

				EventBuses.EventConfig config = new EventBuses.EventConfig();

				config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_RESETTED);
				config.setResponse(resp);
                EventBuses.BUS_CONFIG.post(config);

			} else {
				// failure
				int errorCode = response == null ? 1 : response.getResultCode();

				BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
				EventBuses.BUS_EXCEPTION.post(exception);
			}

		} catch (IOException e) {

			super.postNetworkException();
		} finally {

			getConnector().closeConnection();
		}
	}

}
