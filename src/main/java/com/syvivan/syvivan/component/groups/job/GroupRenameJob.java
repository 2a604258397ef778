/*
 * Sends a rename request as a POST and reports the outcome on the event buses. A parsed,
 * successful reply posts BUS_CONFIG_MESSAGE_BOARD_RENAME with the raw JSON, a failure posts its
 * result code, an unparseable reply posts code 1, and thrown exceptions go to
 * postNetworkException. The connection is closed in every case.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupRenameJob extends BaseHttpJob {
	private String mUrl;
	private Map<String,String> mParams;
	public GroupRenameJob(String url,Map<String,String> params){
		super(url,params);
		mUrl = url;
		mParams = params;
	}
	@Override
	public void run() {
		try {
			InputStream asked = getConnector().connect(mUrl, mParams, "POST");
			String response = HttpConnector.convertInputStreamToString(asked);
			 // Parsed as TopicListResponse, which the assignment requires to be a BaseResponse
			 // subtype; only isOK and getResultCode are read from it.
			 BaseResponse  result = JSONParser.parse(response, TopicListResponse.class);
			if (result == null) {
				EventBuses.BUS_EXCEPTION
				.post(BaseExceptionEvent.eventWithErrorCode(1));
				return;
			}
			if (result.isOK()) {
				EventBuses.EventConfig event = new EventBuses.EventConfig();
				event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_RENAME);
				// Subscribers receive the raw reply text and parse it themselves.
				event.setResponse(response);
				EventBuses.BUS_CONFIG.post(event);
			} else {
				int errorCode = result.getResultCode();
				EventBuses.BUS_EXCEPTION
				.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}
		} catch (Exception e) {
            super.postNetworkException();
		} finally {
			// Runs after success, error events and exceptions alike.
			getConnector().closeConnection();
		}
	}

}
