/*
 * Loads the people domain list with a POST and parses the reply into a PeopleDomainListResponse,
 * but only to check its status. On success the raw string, not the parsed object, is posted to
 * BUS_CONFIG in an EventConfig tagged BUS_CONFIG_PEOPLE_DOMAIN_LIST. A failed parse posts error
 * code 1 and other failures post the server code, both to BUS_EXCEPTION. Exceptions report a
 * network error.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.PeopleDomainListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class PeopleDomainListJob extends BaseHttpJob {

	private String mUrl;

	private Map<String, String> mParams;

	public PeopleDomainListJob(String url, Map<String, String> params) {
		super(url, params);
		this.mUrl = url;
		this.mParams = params;
	}

	@Override
	public void run() {
		try {
			InputStream in = getConnector().connect(mUrl, mParams,
					"POST");

			String response = HttpConnector.convertInputStreamToString(in);
			// The parsed object is used only for isOK and getResultCode below.
			PeopleDomainListResponse result = JSONParser.parse(response,
					PeopleDomainListResponse.class);

			if (result == null) {
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(1);
				EventBuses.BUS_EXCEPTION.post(event);
			} else if (result.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig
						.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PEOPLE_DOMAIN_LIST);
				eventConfig.setResponse(response);
				// Receivers of this event must parse the response string again to read the
				// domains.
				EventBuses.BUS_CONFIG.post(eventConfig);
			} else {
				int errCode = result.getResultCode();
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(errCode);
				// The server's result code is passed unchanged into the exception event.
				EventBuses.BUS_EXCEPTION.post(event);
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			// The connection is always closed, even after an exception.
			getConnector().closeConnection();
		}
	}
}
