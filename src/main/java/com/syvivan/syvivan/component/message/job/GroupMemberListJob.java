/*
 * A background job that POSTs parameters to fetch a group's member list and reports the outcome on
 * the event buses. The reply is parsed as a GroupMemberListResponse only to read its status. An
 * unparseable body posts error code 1, and a non-OK reply posts its result code. Exceptions become
 * a network error and are also printed, and the connection is closed on every path.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupMemberListJob extends BaseHttpJob {
	private String mUrl;
	private Map<String, String> mParams;

	public GroupMemberListJob(String url, Map<String, String> map) {
		super(url, map);
		this.mUrl = url;
		this.mParams = map;
	}

	@Override
	public void run() {
		try {
			InputStream is = getConnector().connect(mUrl, mParams, "POST");

			String response = HttpConnector.convertInputStreamToString(is);
			GroupMemberListResponse resp = JSONParser.parse(response, GroupMemberListResponse.class);

			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (resp.isOK()) {
				// Subscribers get the raw response string, not the parsed object, tagged
				// BUS_CONFIG_GROUP_MEMBER_LIST, so they parse it again.
				EventConfig config = new EventConfig();
				config.setConfigType(EventConfig.BUS_CONFIG_GROUP_MEMBER_LIST);
				config.setResponse(response);
				EventBuses.BUS_CONFIG.post(config);
			} else {
				int resultCode = resp.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
			}
		} catch (Exception e) {
			super.postNetworkException();
			e.printStackTrace();
		} finally {
			getConnector().closeConnection();
		}
	}
}
