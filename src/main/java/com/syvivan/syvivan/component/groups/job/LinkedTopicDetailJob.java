/*
 * Posts a linked topic request and publishes the parsed TopicDetailResponse on the components bus,
 * with an action chosen from the request params. A null parse gives code 1, a non-OK reply gives
 * its result code, exceptions give a network failure, and the connector is closed in finally.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class LinkedTopicDetailJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams;

	public LinkedTopicDetailJob(String url, Map<String, String> params) {
		super(url, params);
		
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {
			InputStream in = getConnector().connect(mUrl, mParams,
					"POST");
			String convertString = HttpConnector.convertInputStreamToString(in);
			log("Topic write " + convertString);
			TopicDetailResponse response = JSONParser.parse(convertString,
					TopicDetailResponse.class);
			if (response == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (response.isOK()) {
				// This one job class serves two requests. Without a "text" param the reply is
				// tagged as a topic load, LoadLinkedTopicDetail; with one it is tagged as an added
				// comment, AddLinkedComment. Only the key's presence decides.
				if (!mParams.containsKey("text")) {
					response.setAction(MessageBoardAction.LoadLinkedTopicDetail);
				} else {
					response.setAction(MessageBoardAction.AddLinkedComment);
				}
				
				EventBuses.BUS_COMPONENTS.post(response);
			} else {
				final int resultCode = response.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}
}
