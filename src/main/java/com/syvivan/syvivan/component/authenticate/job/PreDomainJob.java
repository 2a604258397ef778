/*
 * POSTs a copy of the request parameters, parses the reply as a PreDomainResponse and routes the
 * outcome three ways. On an OK result it stores the parsed response, re-serialized as JSON, and an
 * "N" flag through the given PreferenceManager, then posts the raw body on the config bus as a
 * pre-login config. Result code 15 posts a pre-login retry config instead. Every other outcome,
 * including a null parse result, posts an error-code event on the exception bus. IOException goes
 * to the base class's network-exception report, and the connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.model.PreDomainResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * pre-domain api .
 * 
 */
public class PreDomainJob extends BaseHttpJob{

	/**
	 * url
	 */
	private String url;
	private Map<String, String> params = new HashMap<String, String>();
    private PreferenceManager mPrefMgr;

	public PreDomainJob(String url, Map<String, String> requestParams, PreferenceManager perfMgr) {
		super(url, requestParams);
		this.url = new String(url);
		if (requestParams != null) {
			params.putAll(requestParams);
		}
        // mPrefMgr must be non-null by the time run sees an OK reply, since the success branch
        // calls save on it without a check.
        this.mPrefMgr = perfMgr;
	}

	@Override
	public void run() {
		try {
			
			InputStream inputStream = getConnector().connect(url,
					params, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("predomain info: " + resp);

			PreDomainResponse response = JSONParser.parse(resp,
					PreDomainResponse.class);
			if (response != null && response.isOK()) {
				// success.

				EventBuses.EventConfig config = new EventBuses.EventConfig();
                mPrefMgr.save("com.syvivan.syvivan.PREF_KEY_CUSTOMER", JSONParser.toJson(response));
                mPrefMgr.save("com.syvivan.syvivan.PREF_KEY_ISNODOMAIN", "N");
				config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRELOGIN);
				config.setResponse(resp);

				EventBuses.BUS_CONFIG.post(config);
			} else if (response != null && response.getResultCode() == 15) {

				EventBuses.EventConfig config = new EventBuses.EventConfig();
				config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_RETRY);
				config.setResponse(resp);

				EventBuses.BUS_CONFIG.post(config);
			}
			else {
				// failure
				int errorCode = response == null ? 1 : response.getResultCode();

				BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
				EventBuses.BUS_EXCEPTION.post(exception);
			}

		} catch (IOException e) {

			super.postNetworkException();
		} finally {

			getConnector().closeConnection();
		}
	}

}
