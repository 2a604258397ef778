/*
 * Posts a request for a member list grouped by organisation and parses the reply with the same
 * GroupMemberListResponse model as the member list job. On success the raw JSON goes to config-bus
 * listeners as BUS_CONFIG_GROUP_MEMBER_ORGAN_LIST. An unparseable reply posts error code 1, a
 * failure result posts its own code, and exceptions go to postNetworkException. The connection is
 * closed afterwards in every case.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupMemberOrganListJob extends BaseHttpJob {
	private String mUrl;
	private Map<String,String> mParams;

	public GroupMemberOrganListJob(String url,Map<String,String> params){
		super(url,params);
		mUrl = url;
		mParams = params;
	}
	@Override
	public void run() {
		try {
			InputStream asked = getConnector().connect(mUrl, mParams, "POST");
			String response = HttpConnector.convertInputStreamToString(asked);
			GroupMemberListResponse result = JSONParser.parse(response,GroupMemberListResponse.class);
			if (result == null) {
				EventBuses.BUS_EXCEPTION
				.post(BaseExceptionEvent.eventWithErrorCode(1));
				return;
			}
			if (result.isOK()) {
				EventBuses.EventConfig event = new EventBuses.EventConfig();
				// There is no paging here: every success posts this same type regardless of the
				// parameters.
				event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_ORGAN_LIST);
				event.setResponse(response);
				EventBuses.BUS_CONFIG.post(event);
			} else {
				int errorCode = result.getResultCode();
				EventBuses.BUS_EXCEPTION
				.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}
		} catch (Exception e) {
            super.postNetworkException();
			// Printed after the network exception has already been posted.
			e.printStackTrace();
		} finally {
			getConnector().closeConnection();
		}
	}

}
