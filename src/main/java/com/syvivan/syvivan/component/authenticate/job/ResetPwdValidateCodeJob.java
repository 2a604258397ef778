/*
 * POSTs a copy of the parameters and parses the reply as a ValidateCodeResponse, held through its
 * BaseResponse type, then reports the outcome on one of three buses. An OK result posts the raw
 * body on the config bus with the reset-password config type. A failing result, or code 1 when
 * parsing yields null, goes through postErrorEvent to the exception bus. An IOException instead
 * posts the ValidationError stage on the components bus. The connector is closed in the finally
 * block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Policy;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.model.ValidateCodeResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * validation code API
 * 
 */
public class ResetPwdValidateCodeJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams = new HashMap<String, String>();

	public ResetPwdValidateCodeJob(String url, Map<String, String> requestParams) {
		super(url, requestParams);
		this.mUrl = url;
		if (requestParams != null && !requestParams.isEmpty()) {
			this.mParams.putAll(requestParams);
		}
	}

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(mUrl, mParams, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("ResetPwdValidateCodeJob resp: " + resp);

			// Only isOK and getResultCode are read afterwards, so the subtype affects only how the
			// body is parsed, not which fields run uses.
			BaseResponse response = JSONParser.parse(resp,
					ValidateCodeResponse.class);
			if (response != null && response.isOK()) {
				// success.

				EventBuses.EventConfig config = new EventBuses.EventConfig();
				config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_RESETPASSWORD);
				config.setResponse(resp);
				EventBuses.BUS_CONFIG.post(config);

			} else {
				// failure

				int errorCode = response == null ? 1 : response.getResultCode();
				postErrorEvent(errorCode);
			}

		} catch (IOException e) {
			e.printStackTrace();

			EventBuses.BUS_COMPONENTS.post(Policy.Stage.ValidationError);

		} finally {
			getConnector().closeConnection();
		}
	}

	void postErrorEvent(int errorCode) {
		NetworkConnectionException networkException = new NetworkConnectionException(errorCode);
		EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(networkException));
	}

}
