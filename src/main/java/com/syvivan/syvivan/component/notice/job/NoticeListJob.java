/*
 * Fetches a page of the notice topic list and forwards the raw response body inside an EventConfig
 * on the config bus. The config type depends on the request params: "lid" marks a follow-on page.
 * On failure, result code 22 and requests with a non-empty "id" each get their own config types,
 * and everything else goes to the exception bus.
 */
package com.syvivan.syvivan.component.notice.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.notice.model.NoticeListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class NoticeListJob extends BaseHttpJob {

	private Map<String, String> mParams;
	private String mUrl;

	public NoticeListJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {
			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			// Logs the whole response body.
			log("RESPONSE \n" + response);

			NoticeListResponse data = JSONParser.parse(response, NoticeListResponse.class);
			if (data == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (data.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				// A request carrying "lid" continues an earlier page, so subscribers treat the
				// result as more items rather than a fresh list.
				if (mParams.containsKey("lid")) {
					eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_LIST_MORE);
				} else {
					eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_LIST);
				}
				// The raw string is forwarded, not the parsed object, so subscribers parse it
				// themselves.
				eventConfig.setResponse(response);
				EventBuses.BUS_CONFIG.post(eventConfig);
			} else {
				String id = mParams.get("id");
				// Result code 22 is always reported as a list failure with the response attached,
				// whether or not "id" was given.
				if (22 == data.getResultCode()) {
					EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
					eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_LIST_FAIL);
					eventConfig.setResponse(response);
					EventBuses.BUS_CONFIG.post(eventConfig);

				} else if (id == null || id.length() <= 0) {
					int code = data.getResultCode();
					EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
				} else {
					EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
					eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_DELETED);
					eventConfig.setResponse(response);
					EventBuses.BUS_CONFIG.post(eventConfig);
				}

			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}

}
