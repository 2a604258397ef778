/*
 * Fetches the favorite people list with a POST and parses the reply as a PeopleListResponse to
 * check its status. On success the raw response text is posted to BUS_CONFIG in an EventConfig
 * tagged BUS_CONFIG_PEOPLE_FAVORITE_LIST, and subscribers parse it again to read the people. A
 * reply that cannot be parsed posts error code 1 and other failures post the server's code, both
 * to BUS_EXCEPTION. Exceptions post a network error, and the connector is always closed in
 * finally.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class PeopleFavoriteListJob extends BaseHttpJob {

	private String mUrl;

	private Map<String, String> mParams;

	public PeopleFavoriteListJob(String url, Map<String, String> params) {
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
			// The parsed object is used only for its status here and is not forwarded.
			PeopleListResponse result = JSONParser.parse(response,
					PeopleListResponse.class);
			
			// The response is logged after parsing, so a parse exception skips this line.
			log("PeopleFavoriteListJob "+response);
			if (result == null) {
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(1);
				EventBuses.BUS_EXCEPTION.post(event);
			} else if (result.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig
						.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVORITE_LIST);
				eventConfig.setResponse(response);
				EventBuses.BUS_CONFIG.post(eventConfig);

			} else {
				// A reply that parsed but is not OK passes its own result code to the exception
				// event.
				int errCode = result.getResultCode();
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(errCode);
				EventBuses.BUS_EXCEPTION.post(event);
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			// Closing in finally frees the connection after success, failure or an exception.
			getConnector().closeConnection();
		}
	}
}
