/*
 * Posts a member-add request. When the reply parses as a successful BaseResponse, the job
 * publishes BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD, whose response field holds the caller-supplied
 * notiMessage rather than the server reply. An unparseable reply posts error code 1, a failed
 * result posts the server's code, and thrown exceptions go to postNetworkException. The connection
 * is closed in every case.
 */
package com.syvivan.syvivan.component.groups.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupMemberAddJob extends BaseHttpJob {
	private String mUrl;
	/**
	 * Passed unchanged to subscribers on success; this class never puts it into the request.
	 */
	private String notiMessage;
	private Map<String, String> mParams;

	public GroupMemberAddJob(String url, Map<String, String> params, String notiMessage) {
		super(url, params);
		this.mUrl = url;
		mParams = params;
		this.notiMessage = notiMessage;
	}

	@Override
	public void run() {
		try {
			InputStream asked = getConnector().connect(mUrl, mParams,
					"POST");
			String response = HttpConnector.convertInputStreamToString(asked);
			// The raw reply is logged before parsing, so it appears even when parsing then fails.
			Log.e("madd", "resp " + response);
			BaseResponse result = JSONParser.parse(response, BaseResponse.class);
			if (result == null) {
				EventBuses.BUS_EXCEPTION
						.post(BaseExceptionEvent.eventWithErrorCode(1));
				return;
			}

			if (result.isOK()) {
				EventBuses.EventConfig event = new EventBuses.EventConfig();
				event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD);
				// Subscribers get the caller's message, not the JSON reply.
				event.setResponse(notiMessage);
				EventBuses.BUS_CONFIG.post(event);
			} else {
				int errorCode = result.getResultCode();
				EventBuses.BUS_EXCEPTION
						.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}
		} catch (Exception e) {
            super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}

}
