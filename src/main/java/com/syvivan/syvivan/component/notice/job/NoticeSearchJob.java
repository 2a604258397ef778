/*
 * Runs a notice search as a POST and forwards the raw response body inside an EventConfig on the
 * config bus. The config type marks the result as a first page or, when the params contain "lid",
 * as a further page. Failures post the result code, code 1 for an unparseable body, or a network
 * exception.
 */
package com.syvivan.syvivan.component.notice.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.notice.model.NoticeListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class NoticeSearchJob extends BaseHttpJob {

	private Map<String, String> mParams;
	private String mUrl;

	public NoticeSearchJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {
			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			NoticeListResponse data = JSONParser.parse(response, NoticeListResponse.class);
			if (data == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (data.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				// The check is inverted compared with the list job: absence of "lid" selects the
				// first-page search type.
				if (!mParams.containsKey("lid")) {
					eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH);
				} else {
					eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH_MORE);
				}
				// Subscribers receive the response string, not the parsed NoticeListResponse.
				eventConfig.setResponse(response);
				EventBuses.BUS_CONFIG.post(eventConfig);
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
