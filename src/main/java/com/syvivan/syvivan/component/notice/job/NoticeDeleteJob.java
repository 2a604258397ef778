/*
 * Posts a delete request with the given params and reports the outcome on the event buses. On
 * success it posts a DeleteTopic action and a DeleteTopicBroadcast carrying the "id" parameter.
 * Otherwise it posts the server's result code, code 1 for an unparseable body, or a network
 * exception for any thrown error.
 */
package com.syvivan.syvivan.component.notice.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.notice.model.DeleteTopicBroadcast;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class NoticeDeleteJob extends BaseHttpJob {
	private Map<String, String> mParams;
	private String mUrl;

	public NoticeDeleteJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {

			BaseResponse data = JSONParser.parse(HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST")), BaseResponse.class);

			if (data == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (data.isOK()) {
				EventBuses.BUS_COMPONENTS.post(MessageBoardAction.DeleteTopic);
				// The id comes from the request params, so it is null if the caller didn't supply
				// one.
				EventBuses.BUS_COMPONENTS.post(new DeleteTopicBroadcast(mParams.get("id"), true));

			} else {
				int code = data.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			// Runs after success, failure or exception alike.
			getConnector().closeConnection();
		}
	}

}
