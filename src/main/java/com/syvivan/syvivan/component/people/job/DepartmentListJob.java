/*
 * Fetches the department list with a POST through the base connector. It reads the body as a
 * string and parses it into a DepartmentResponse. A successful result object is posted to
 * BUS_CONFIG. A parse failure posts error code 1, and any other result posts its own result code,
 * both to BUS_EXCEPTION. Any exception reports a network error, and the connector is closed in
 * finally.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.DepartmentResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class DepartmentListJob extends BaseHttpJob {

	private String mUrl;

	private Map<String, String> mParams;

	public DepartmentListJob(String url, Map<String, String> params) {
		super(url, params);
		this.mUrl = url;
		this.mParams = params;
	}

	@Override
	public void run() {
		try {
			// mUrl and mParams hold the same values given to super.
			InputStream in = getConnector().connect(mUrl, mParams,
					"POST");

			String response = HttpConnector.convertInputStreamToString(in);
			log("OrgListJob : " + response);
			DepartmentResponse result = JSONParser.parse(response,
					DepartmentResponse.class);

			if (result == null) {
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(1);
				EventBuses.BUS_EXCEPTION.post(event);
			} else if (result.isOK()) {
				// This job posts the parsed DepartmentResponse object itself, not an EventConfig
				// carrying the raw string, so subscribers must listen for that type.
				EventBuses.BUS_CONFIG.post(result);
			} else {
				int errCode = result.getResultCode();
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(errCode);
				EventBuses.BUS_EXCEPTION.post(event);
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			// The connector is closed on every path, including after an exception.
			getConnector().closeConnection();
		}
	}
}
