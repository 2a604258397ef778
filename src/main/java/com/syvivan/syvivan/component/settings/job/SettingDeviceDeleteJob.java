/*
 * Deletes a device entry: run POSTs the parameters and, on an OK BaseResponse, posts a
 * device-delete config event holding the raw response on BUS_COMPONENTS rather than BUS_CONFIG.
 * Unparseable replies post error code 1, and other failures post their result code, on
 * BUS_EXCEPTION. Any exception becomes a network exception, and the connection is closed
 * afterwards.
 */
package com.syvivan.syvivan.component.settings.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class SettingDeviceDeleteJob extends BaseHttpJob {

	/**
	 * The caller's map is kept by reference, not copied, and a null map is passed straight to
	 * connect.
	 */
	private Map<String, String> mParams;

	private String mUrl;

	public SettingDeviceDeleteJob(String url, Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		try {
			String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
			final BaseResponse resp = JSONParser.parse(response, BaseResponse.class);

			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			} else if (resp.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_SETTING_DEVICE_DELETE);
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
