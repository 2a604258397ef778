/*
 * Posts a pin or unpin request for a topic and reports the result on the config bus. The "fixedYN"
 * parameter selects whether PIN_SET or PIN_UNSET is posted, and the isNotice flag travels as the
 * event's payload. An unparseable body posts error code 1, a server failure posts its result code,
 * and any exception becomes a network exception.
 */
package com.syvivan.syvivan.component.groups.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TopicPinJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams;
	/**
	 * Supplied by the caller rather than the server; it is only echoed back in the success event.
	 */
	private boolean isNotice;

	public TopicPinJob(String url, Map<String, String> params, boolean isNotice) {
		super(url, params);

		mUrl = url;
		mParams = params;
		this.isNotice = isNotice;
	}

	@Override
	public void run() {

		try {

			String result;

			// connect
			HttpConnector connector = getConnector();
			InputStream in = connector.connect(mUrl, mParams, "POST");

			// getting result string
			result = HttpConnector.convertInputStreamToString(in);

			Log.e("TopicPinJob", "RESPONSE \n" + result);

			// parse response
			BaseResponse response = JSONParser.parse(result, BaseResponse.class);
			if (response == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else {
				if (response.isOK()) {
					EventBuses.EventConfig config = new EventBuses.EventConfig();
					// "fixedYN" must be present: a missing key throws a NullPointerException,
					// which the catch block turns into a network exception. Only an exact "Y"
					// counts as pinning; every other value counts as unpinning.
					if (mParams.get("fixedYN").equals("Y")) {
						config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_PIN_SET);
						// Both branches use the same payload rule, "Y" when isNotice is set and
						// "N" otherwise; the server body is not forwarded.
						if (isNotice) {
							config.setResponse("Y");
						} else {
							config.setResponse("N");
						}
					} else {
						config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_PIN_UNSET);
						if (isNotice) {
							config.setResponse("Y");
						} else {
							config.setResponse("N");
						}
					}
					EventBuses.BUS_CONFIG.post(config);

				} else {
					int resultCode = response.getResultCode();
					EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
				}
			}

		} catch (Exception e) {

			super.postNetworkException();

		} finally {
			HttpConnector connector = getConnector();
			connector.closeConnection();
		}
	}
}
