/*
 * Sends an edited notice as a form POST and reports the result on the event buses. Success
 * produces the same toast key, AddTopic action and topic-refresh config as adding a notice, with
 * the parsed response also posted to the components bus. Failure posts AddError and the result
 * code, an unparseable body posts code 1, and any thrown error becomes a network exception.
 */
package com.syvivan.syvivan.component.notice.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class NoticeEditJob extends BaseHttpJob {
	private Map<String, String> mParams;
	private String mUrl;

	public NoticeEditJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {
			log("request url\n" + mUrl);
			log("request params\n" + mParams);
			BaseResponse data = JSONParser.parse(HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST")), BaseResponse.class);

			if (data == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (data.isOK()) {
				EventBuses.BUS_CONFIG.post(new ToastPayload("notice_add_ok"));
				// The response object is posted before the AddTopic action and the refresh config.
				EventBuses.BUS_COMPONENTS.post(data);

				EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddTopic);
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_REFRESH);
				EventBuses.BUS_CONFIG.post(eventConfig);

			} else {
				// AddError goes to the components bus before the error code goes to the exception
				// bus.
				EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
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
