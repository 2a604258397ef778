/*
 * Posts topic filter parameters and forwards a successful list response on the config bus. The
 * body is first parsed into a TopicListResponse only to check its status. An unparseable body
 * posts error code 1, a server failure posts its result code, and any exception becomes a network
 * exception. The connection is closed in the finally block.
 */
package com.syvivan.syvivan.component.groups.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TopicFilterJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams;

	public TopicFilterJob(String url, Map<String, String> params) {
		super(url, params);

		mUrl = url;
		mParams = params;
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

			Log.d("TopicSearchJob", "RESPONSE \n" + result);

			// parse response
			TopicListResponse response = JSONParser.parse(result, TopicListResponse.class);
			if (response == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else {
				if (response.isOK()) {
					EventBuses.EventConfig config = new EventBuses.EventConfig();

					// Only the presence of "lid" matters, not its value: a request with any "lid",
					// even an empty one, is treated as loading more results.
					if (!mParams.containsKey("lid")) {
						config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_FILTER);
					} else {
						config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_FILTER_MORE);
					}
					// Subscribers receive the raw JSON string rather than the parsed object, so
					// they must parse it again.
					config.setResponse(result);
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
