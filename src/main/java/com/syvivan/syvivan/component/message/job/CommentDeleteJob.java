/*
 * A background job that POSTs a comment-delete request and turns the reply into bus events. The
 * body is read to a string and parsed as a TopicDetailResponse. An unparseable body posts error
 * code 1, and a non-OK reply posts its own result code. Any thrown exception becomes a network
 * error, and the connection is closed in every case.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.DeleteCommentBroadcast;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class CommentDeleteJob extends BaseHttpJob {
	private String mUrl;
	private Map<String, String> mParams;

	public CommentDeleteJob(String url, Map<String, String> map) {
		super(url, map);
		this.mUrl = url;
		this.mParams = map;
	}

	@Override
	public void run() {
		try {
			InputStream is = getConnector().connect(mUrl, mParams, "POST");

			String response = HttpConnector.convertInputStreamToString(is);
			TopicDetailResponse resp = JSONParser.parse(response, TopicDetailResponse.class);

			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (resp.isOK()) {
				// On success the parsed response is tagged DeleteComment and posted first. A
				// DeleteCommentBroadcast follows, carrying the request's id parameter, which is
				// null when the map has no id key.
				resp.setAction(MessageBoardAction.DeleteComment);
				EventBuses.BUS_COMPONENTS.post(resp);
				EventBuses.BUS_COMPONENTS.post(new DeleteCommentBroadcast(mParams.get("id"), true));
			} else {
				int resultCode = resp.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}
}
