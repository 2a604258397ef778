/*
 * POSTs a copy of the request parameters to the given URL, logs the reply and parses it as a
 * BaseResponse. When the result is not OK, the server's result code is forwarded, or 1 when
 * parsing yields null. A null reply and an IOException therefore carry the same code for
 * listeners. Errors travel as a NetworkConnectionException inside a BaseExceptionEvent, and the
 * connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 利用規約同意API
 * 
 */
public class TermsAgree extends BaseHttpJob {

	/**
	 * URL
	 */
	private String mUrl;
	private Map<String, String> mParams = new HashMap<String, String>();

	public TermsAgree(String url, Map<String, String> requestParams) {
		super(url, requestParams);
		this.mUrl = url;
		// A null or empty map leaves mParams empty. The entries are copied, so later changes to
		// the caller's map do not reach the request.
		if (requestParams != null && !requestParams.isEmpty()) {
			this.mParams.putAll(requestParams);
		}
	}

	@Override
	public void run() {
		try {
			InputStream inputStream = getConnector().connect(mUrl, mParams, "POST");
			String resp = HttpConnector.convertInputStreamToString(inputStream);

			log("TermsAgree  resp : " + resp);

            BaseResponse response = JSONParser.parse(resp, BaseResponse.class);
            // Success posts config type 4431 with the raw body; the exception bus gets every other
            // outcome.
            if (response != null && response.isOK()) {
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_AGREE);
                config.setResponse(resp);
                EventBuses.BUS_CONFIG.post(config);

            }else {
                int errorCode = response == null ? 1 : response.getResultCode();
                postErrorEvent(errorCode);
            }

		} catch (IOException e) {
				// An IOException is printed and reported on the exception bus with code 1.
				e.printStackTrace();
				postErrorEvent(1);
		} finally {
			getConnector().closeConnection();
		}
	}

	/**
	 * Helper with package access that both failure paths in run share. It wraps the code so
	 * listeners receive it as an exception event rather than a bare number.
	 */
	void postErrorEvent(int errorCode) {
		NetworkConnectionException networkException = new NetworkConnectionException(errorCode);
		EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(networkException));
	}

}
