/*
 * A background job that POSTs a group leader change and reports the result on the event buses. The
 * reply is parsed as a BaseResponse for its status only. An unparseable body posts error code 1,
 * and any other non-OK reply posts its result code. A thrown exception becomes a network error,
 * and the connection is closed in all cases.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class LeaderChangeJob extends BaseHttpJob {
	private String mUrl;
	private Map<String, String> mParams;

	public LeaderChangeJob(String uri, Map<String, String> params) {
		super(uri, params);
		this.mUrl = uri;
		this.mParams = params;
	}

	@Override
	public void run() {
		try {

			InputStream is = getConnector().connect(mUrl, mParams, "POST");
			String response = HttpConnector.convertInputStreamToString(is);
			BaseResponse resp = JSONParser.parse(response, BaseResponse.class);

			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (resp.isOK()) {
				// On success, two events go to BUS_CONFIG in this order: a ToastPayload keyed
				// toast_leader_changed, then the raw response tagged
				// BUS_CONFIG_GROUP_LEADER_CHANGE.
				EventBuses.BUS_CONFIG.post(new ToastPayload("toast_leader_changed"));
				EventConfig config = new EventConfig();
				config.setConfigType(EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE);
				config.setResponse(response);
				EventBuses.BUS_CONFIG.post(config);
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
