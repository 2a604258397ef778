/*
 * POSTs a private copy of the request parameters to the given URL, logs the whole reply and parses
 * it as a BaseResponse. An OK result posts the raw body on the config bus with the delete-account
 * config type. Any other result posts an error-code event on the exception bus. An IOException is
 * passed to the base class's network-exception report, and the connector is closed in the finally
 * block whatever happened.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * DeleteUser API
 */
public class DeleteUserJob extends BaseHttpJob{

	/**
	 * url
	 */
	private String url;
	private Map<String, String> params = new HashMap<String, String>();

	public DeleteUserJob(String url, Map<String, String> requestParams) {
		super(url, requestParams);
		this.url = new String(url);
		if (requestParams != null) {
			params.putAll(requestParams);
		}
	}

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(url, params, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("DeleteUserJob resp: " + resp);

			BaseResponse response = JSONParser.parse(resp, BaseResponse.class);
			if (response != null && response.isOK()) {

				EventBuses.EventConfig config = new EventBuses.EventConfig();
				config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_DELETE_ACCOUNT_INFO);
				config.setResponse(resp);
				EventBuses.BUS_CONFIG.post(config);

			} else {
				// A null parse result is reported as code 1; otherwise the server's own result
				// code is forwarded unchanged.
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
