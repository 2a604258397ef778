/*
 * POSTs a copy of the request parameters, parses the reply as a TermsOfUserResponse and reports
 * the result on the event buses. The mStationChk flag, fixed at construction, picks which of two
 * config types an OK result is posted with, and the raw body is attached either way. Failures,
 * including a null parse result as code 1, go through postErrorEvent to the exception bus. The
 * connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.model.TermsOfUserResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 利用規約API
 * 
 */
public class TermsOfUserJob extends BaseHttpJob {

	/**
	 * URL
	 */
	private String mUrl;
	private Map<String, String> mParams = new HashMap<String, String>();
	/**
	 * Defaults to false, so the two-argument constructor always yields the app config type on
	 * success.
	 */
	private boolean mStationChk = false;

	public TermsOfUserJob(String url, Map<String, String> requestParams) {
		super(url, requestParams);
		this.mUrl = url;
		if (requestParams != null && !requestParams.isEmpty()) {
			this.mParams.putAll(requestParams);
		}
	}

	/**
	 * Same as the two-argument constructor but also sets mStationChk; passing false behaves
	 * exactly like the shorter form.
	 */
	public TermsOfUserJob(String url, Map<String, String> requestParams, boolean stationChk) {
		super(url, requestParams);
		this.mUrl = url;
		this.mStationChk = stationChk;
		if (requestParams != null && !requestParams.isEmpty()) {
			this.mParams.putAll(requestParams);
		}
	}

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(mUrl, mParams, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("TermsOfUserJob  resp : " + resp);

            TermsOfUserResponse response = JSONParser.parse(resp,
                    TermsOfUserResponse.class);
            if (response != null && response.isOK()) {
                EventBuses.EventConfig config = new EventBuses.EventConfig();

				if(mStationChk) {
					config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_STATION);
				} else {
					config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_APP);
				}
                config.setResponse(resp);
                EventBuses.BUS_CONFIG.post(config);

            }else {
                int errorCode = response == null ? 1 : response.getResultCode();
                postErrorEvent(errorCode);
            }

		} catch (IOException e) {
				// An IOException is printed and reported as code 1 through postErrorEvent.
				e.printStackTrace();
				postErrorEvent(1);
		} finally {
			getConnector().closeConnection();
		}
	}

	/**
	 * Wraps the code in a NetworkConnectionException inside a BaseExceptionEvent before posting it
	 * on the exception bus.
	 */
	void postErrorEvent(int errorCode) {
		NetworkConnectionException networkException = new NetworkConnectionException(errorCode);
		EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(networkException));
	}

}
