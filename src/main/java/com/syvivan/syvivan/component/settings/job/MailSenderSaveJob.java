/*
 * Saves sender settings by POSTing the parameters when run and checking the reply as a
 * BaseResponse. Success posts no event; only failures are reported, on BUS_EXCEPTION. The code is
 * 1 for an unparseable reply and the server's result code otherwise. IOException becomes a network
 * exception, other exceptions propagate, and the connection is closed either way.
 */
package com.syvivan.syvivan.component.settings.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MailSenderSaveJob extends BaseHttpJob {

	private Map<String, String> mParams = new HashMap<String, String>();

	private String mUrl;

	public MailSenderSaveJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;

		if (params != null && !params.isEmpty()) {
			mParams.putAll(params);
		}
	}

	@Override
	public void run() {
		try {

			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			log("MailSenderSaveJob  resp: " + response);
			final BaseResponse resp = JSONParser.parse(response, BaseResponse.class);

			// There is no success branch, so listeners learn of a successful save only by the
			// absence of an exception event.
			if (resp == null || !resp.isOK()) // ERROR
			{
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
