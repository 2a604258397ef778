/*
 * Posts the given parameters to enable a topic and reports the result on the event buses. The
 * response body is parsed into a BaseResponse. On success it posts EnableTopic and a
 * DeleteTopicBroadcast for the "id" parameter. An unparseable body posts error code 1, a server
 * failure posts its result code, and any exception becomes a network exception. The connection is
 * closed on every path.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.DeleteTopicBroadcast;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TopicEnableJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams;

	public TopicEnableJob(String url, Map<String, String> params) {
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
			// The finally block fetches the same connector through getConnector to close it, even
			// when connect throws.
			InputStream in = connector.connect(mUrl, mParams, "POST");

			// getting result string
			result = HttpConnector.convertInputStreamToString(in);

			log("TopicEnableJob : " + result);

			// parse response
			BaseResponse response = JSONParser.parse(result, BaseResponse.class);
			if (response == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else {
				if (response.isOK()) {
					EventBuses.BUS_COMPONENTS.post(MessageBoardAction.EnableTopic);
					// The topic id comes from the same params map that was sent, so callers must
					// include "id" for the broadcast to name the topic.
					EventBuses.BUS_COMPONENTS.post(new DeleteTopicBroadcast(mParams.get("id"), true));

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
