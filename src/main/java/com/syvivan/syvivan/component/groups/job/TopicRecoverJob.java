/*
 * Posts a request to recover a topic and reports the result. On success it posts RecoverTopic and
 * a RecoverTopicBroadcast naming the "id" parameter on the components bus. An unparseable body
 * posts error code 1, a server failure posts its result code, and any exception becomes a network
 * exception. The connection is closed on every path.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.RecoverTopicBroadcast;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TopicRecoverJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams;


	/**
	 * Holds the runtime class's simple name, so a subclass would report its own name.
	 */
	private String TAG = this.getClass().getSimpleName();

	public TopicRecoverJob(String url, Map<String, String> params) {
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

			log("TopicRecoverJob : " + result);

			// parse response
			BaseResponse response = JSONParser.parse(result, BaseResponse.class);
			if (response == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else {
				if (response.isOK()) {
					EventBuses.BUS_COMPONENTS.post(MessageBoardAction.RecoverTopic);
					// The id is taken from the request parameters, not from the response, so it is
					// null when the caller omits "id".
					EventBuses.BUS_COMPONENTS.post(new RecoverTopicBroadcast(mParams.get("id")));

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
