/*
 * POSTs a copy of the request parameters, parses the reply as a ValidateCodeResponse and maps the
 * outcome onto Policy.Stage values posted on the components bus. An OK result is split by its next
 * flag, and a failing result is split by result code. A null parse result and an IOException both
 * post ValidationError. Only result code 1 is sent to the exception bus instead. The connector is
 * closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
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
public class ValidateCodeJob extends BaseHttpJob {

	private String mUrl;
	private Map<String, String> mParams = new HashMap<String, String>();

	public ValidateCodeJob(String url, Map<String, String> requestParams) {
		super(url, requestParams);
		this.mUrl = url;
		if (requestParams != null && !requestParams.isEmpty()) {
			this.mParams.putAll(requestParams);
		}
	}

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(mUrl, mParams,
					"POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("ValidateCodeJob  resp : " + resp);

			ValidateCodeResponse response = JSONParser.parse(resp,
					ValidateCodeResponse.class);
			if (response != null) {
				// success.
				if (response.isOK()) {
					// Only the exact string "N" posts Validated; any other flag value, null
					// included, posts NeedToSetPassword.
					if ("N".equals(response.getNextFlag())) {
						EventBuses.BUS_COMPONENTS.post(Policy.Stage.Validated);
					} else {
						EventBuses.BUS_COMPONENTS
								.post(Policy.Stage.NeedToSetPassword);
					}
				} else {
					// failure
					if (response.getResultCode() == 12) {
						// Codes 12 and 33 both post ValidationError, and codes 5 and 3 each get
						// their own stage. A failing code outside 12, 33, 5, 1 and 3 posts no
						// event at all.
						EventBuses.BUS_COMPONENTS.post(Policy.Stage.ValidationError);
					}else if (response.getResultCode() == 33) {
						EventBuses.BUS_COMPONENTS.post(Policy.Stage.ValidationError);
					}else if (response.getResultCode() == 5) {
						EventBuses.BUS_COMPONENTS.post(Policy.Stage.ValidationDeviceFull);
					}else if (response.getResultCode() == 1){
						int errorCode = response.getResultCode();
						BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
						EventBuses.BUS_EXCEPTION.post(exception);
					}else if (response.getResultCode() == 3){
						EventBuses.BUS_COMPONENTS.post(Policy.Stage.RuleBreak);
					}
				}
			} else {
				EventBuses.BUS_COMPONENTS.post(Policy.Stage.ValidationError);
			}

		} catch (IOException e) {
			e.printStackTrace();

			EventBuses.BUS_COMPONENTS.post(Policy.Stage.ValidationError);

		} finally {
			getConnector().closeConnection();
		}
	}

}
