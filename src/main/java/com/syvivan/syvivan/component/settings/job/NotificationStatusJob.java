/*
 * Fetches the current notification settings: run POSTs the parameters and parses the reply as a
 * NotificationStatusResponse. On success it copies the flags into a new SettingStatusPayload
 * posted on BUS_COMPONENTS. Failures post an error code on BUS_EXCEPTION, 1 when nothing could be
 * parsed. Only IOException is caught, reported as a network exception and printed; the connection
 * is closed in all cases.
 */
package com.syvivan.syvivan.component.settings.job;

import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.settings.model.NotificationStatusResponse;
import com.syvivan.syvivan.component.settings.model.SettingStatusPayload;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NotificationStatusJob extends BaseHttpJob {

	private Map<String, String> mParams = new HashMap<String, String>();

	private String mUrl;

	public NotificationStatusJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;

		if (params != null && !params.isEmpty()) {
			mParams.putAll(params);
		}
	}

	@Override
	public void run() {

		try {

			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			log("resp notification :" + response);
			final NotificationStatusResponse resp = JSONParser.parse(response, NotificationStatusResponse.class);

			if (resp != null && resp.isOK()) {
				SettingStatusPayload siPayload = new SettingStatusPayload();

				// Names differ between response and payload: message-board status maps to the
				// conversation flag, private-message status to the messages flag.
				siPayload.setConversationNotificationEnabled(resp.isMessageboardStatus());
				siPayload.setMailNotificationEnabled(resp.isEmailStatus());
				siPayload.setMessagesNotificationEnabled(resp.isMessagePrivateStatus());
				siPayload.setOfflineNotificationEnabled(resp.isOfflineNotificationStatus());

				// The sub-option is on only when the category equals "tagged" ignoring case, so
				// "Tagged" turns it on; a null, empty or any other value turns it off.
				if (!TextUtils.isEmpty(resp.getMessageboardCategory())) {
					if (resp.getMessageboardCategory().equalsIgnoreCase("tagged")) {
						siPayload.setConversationNotificationSubEnabled(true);
					} else {
						siPayload.setConversationNotificationSubEnabled(false);
					}
				} else {
					siPayload.setConversationNotificationSubEnabled(false);
				}

				EventBuses.BUS_COMPONENTS.post(siPayload);

			} else // ERROR
			{
				// An unparseable reply has no result code, so 1 is used instead.
				final int errorCode = resp != null ? resp.getResultCode() : 1;

				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}

		} catch (IOException e) {
			super.postNetworkException();
			e.printStackTrace();
		} finally {
			getConnector().closeConnection();
		}
	}
}
