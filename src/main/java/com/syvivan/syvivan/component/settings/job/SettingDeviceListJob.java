/*
 * Requests the device list as a POST when run. When the BaseResponse is OK, it posts the raw
 * response in a device-list config event on BUS_COMPONENTS. A null parse posts error code 1 and a
 * non-OK reply posts its result code on BUS_EXCEPTION. Any exception becomes a network exception,
 * and the connection is closed in the finally block.
 */
package com.syvivan.syvivan.component.settings.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class SettingDeviceListJob extends BaseHttpJob {

	/**
	 * Kept by reference rather than copied, so a null map reaches connect unchanged.
	 */
	private Map<String, String> mParams;

	private String mUrl;

	public SettingDeviceListJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {
			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			log(response);

			final BaseResponse resp = JSONParser.parse(response, BaseResponse.class);

			// The raw text, not the parsed object, is forwarded on success, so the receiver parses
			// the list itself; BaseResponse serves only to check the result.
			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (resp.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_SETTING_DEVICE_LIST);
				eventConfig.setResponse(response);
				EventBuses.BUS_COMPONENTS.post(eventConfig);
			} else // ERROR
			{
				final int errorCode = resp.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}
}
