/*
 * Loads sender settings: run POSTs the parameters and parses the reply as a SenderResponse. On an
 * OK result it posts a sender-load config event on BUS_CONFIG holding the raw response, so the
 * receiver parses the details itself. A null parse or non-OK result posts an error code on
 * BUS_EXCEPTION. Only IOException is caught here, so other exceptions leave run after the finally
 * block closes the connection.
 */
package com.syvivan.syvivan.component.settings.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.settings.model.SenderResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MailSenderLoadJob extends BaseHttpJob {

	private Map<String, String> mParams = new HashMap<String, String>();

	private String mUrl;

	public MailSenderLoadJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;

		// Null and empty maps are both skipped, leaving mParams an empty map.
		if (params != null && !params.isEmpty()) {
			mParams.putAll(params);
		}
	}

	@Override
	public void run() {
		try {

			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			log("MailSenderSaveJob  resp: " + response);
			final SenderResponse resp = JSONParser.parse(response, SenderResponse.class);

			if (resp != null && resp.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_SENDER_LOAD);
				eventConfig.setResponse(response);
				EventBuses.BUS_CONFIG.post(eventConfig);
			} else // ERROR
			{
				// An unparseable reply yields null and so error code 1; a parsed reply that is not
				// OK posts its own result code, for example 5.
				final int errorCode = resp == null ? 1 : resp.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}

		} catch (IOException e) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}

	}
}
