/*
 * POSTs a copy of the request parameters, logs the reply and parses it as a Validation. An OK
 * result posts the raw body on the config bus with the pre-send validation-mail config type. A
 * failing result code, or 1 when parsing yields null, goes to postErrorEvent. Unlike the jobs that
 * call the base class's network-exception report, this one wraps the code in a
 * NetworkConnectionException itself. The connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.model.Validation;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * validation mail API
 * 
 */
public class PreSendValidationMailJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams = new HashMap<String, String>();

	public PreSendValidationMailJob(String url, Map<String, String> requestParams) {
		super(url, requestParams);
		mUrl = url;
		if (requestParams != null && !requestParams.isEmpty()) {
			this.mParams.putAll(requestParams);
		}
	}

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(mUrl, mParams, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("SendValidationMailJob  resp: " + resp);

			Validation response = JSONParser.parse(resp, Validation.class);
			if (response != null && response.isOK()) {

				EventBuses.EventConfig config = new EventBuses.EventConfig();
				config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_VALIDATION_MAIL_PRE);
				config.setResponse(resp);
				EventBuses.BUS_CONFIG.post(config);

			} else {
				int errorCode = response == null ? 1 : response.getResultCode();
				postErrorEvent(errorCode);
			}

		} catch (IOException e) {
			// An IOException is printed and reported with the same code as a null response.
			e.printStackTrace();
			postErrorEvent(1);

		} finally {
			getConnector().closeConnection();
		}
	}

	/**
	 * Wraps the code in a NetworkConnectionException, then in a BaseExceptionEvent, and posts it
	 * on the exception bus. It has package access, so only same-package code can call it besides
	 * run.
	 */
	void postErrorEvent(int errorCode) {
		NetworkConnectionException networkException = new NetworkConnectionException(errorCode);
		EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(networkException));
	}

}
