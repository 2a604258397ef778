/*
 * Posts a request for a topic's detail and publishes the parsed NoticeDetailResponse on the
 * components bus. The same job also serves posting a comment, and the "text" parameter decides
 * which action the response is tagged with. Failures go to the exception bus as the server's
 * result code, code 1 for an unparseable body, or a network exception.
 */
package com.syvivan.syvivan.component.notice.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;
import com.syvivan.syvivan.component.notice.model.NoticeDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class NoticeDetailJob extends BaseHttpJob {
	private Map<String, String> mParams;
	private String mUrl;

	public NoticeDetailJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {
			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			log("Notice write " + response);
			NoticeDetailResponse data = JSONParser.parse(response, NoticeDetailResponse.class);

			// A body that doesn't parse into a NoticeDetailResponse is reported as error code 1.
			if (data == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (data.isOK()){
				// A request without "text" is a plain detail load. With "text", it is a comment
				// submission, and subscribers receive the refreshed detail tagged AddComment.
				if (!mParams.containsKey("text")) {
					data.setAction(MessageBoardAction.LoadTopicDetail);
				} else {
					data.setAction(MessageBoardAction.AddComment);
				}
				EventBuses.BUS_COMPONENTS.post(data);
			} else {
				int code = data.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}

}
