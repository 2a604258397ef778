/*
 * Updates one notification setting: run picks an event config type from the "type" parameter,
 * POSTs the parameters and reports the result. Unlike the other jobs, the BUS_CONFIG event carries
 * the result code as text rather than the raw response. For an unparseable reply that event is
 * still posted, with "1", alongside the exception event. A non-OK reply only goes to
 * BUS_EXCEPTION.
 */
package com.syvivan.syvivan.component.settings.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.HashMap;
import java.util.Map;

public class NotificationJob extends BaseHttpJob {
	/**
	 * Values accepted in the "type" parameter; each selects a config type in run, and MB_TYPE is
	 * served by the fallback branch.
	 */
	public static final String EMAIL_TYPE = "email";
	public static final String MB_TYPE = "mb";
	public static final String STAT_TYPE = "offline";
	public static final String MB_CATEGORY_TYPE = "mbCategory";
	public static final String MSG_TYPE = "message";

	private Map<String, String> mParams = new HashMap<String, String>();

	private String mUrl;

	public NotificationJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = new String(url);

		if (params != null) {
			mParams.putAll(params);
		}

	}

	@Override
	public void run() {
		EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();

		// The "type" entry must be present: it is read before the try block, so a missing entry
		// makes run throw a NullPointerException before any request or event.
		String type = mParams.get("type");

		if (type.equals(EMAIL_TYPE)) {
			eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_EMAIL);

		} else if (type.equals(MB_CATEGORY_TYPE)) {
			eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB_CATEGORY);

		} else if (type.equals(MSG_TYPE)) {
			eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MSG);

		} else if (type.equals(STAT_TYPE)) {
			eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_STAT_CATEGORY);
		} else {
			// Any unmatched value, including MB_TYPE or an unknown string, falls back to the
			// message-board type.
			eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB);
		}

		try {
			String respond = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));

			log("noti resp :" + respond);

			final BaseResponse resp = JSONParser.parse(respond, BaseResponse.class);

			// The config event is still posted here, carrying "1", and error code 1 is reported as
			// well, so both buses hear of an unparseable reply.
			if (resp == null) {
				eventConfig.setResponse(String.valueOf(1));
				EventBuses.BUS_CONFIG.post(eventConfig);

				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else {
				// Set before the OK check; for example, a result code of 3 is sent as "3", but the
				// event only reaches BUS_CONFIG when the reply is OK.
				eventConfig.setResponse(String.valueOf(resp.getResultCode()));

				if (resp.isOK()) {
					EventBuses.BUS_CONFIG.post(eventConfig);
				} else // ERROR
				{
					final int errorCode = resp.getResultCode();
					EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
				}
			}

		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}

	}
}
