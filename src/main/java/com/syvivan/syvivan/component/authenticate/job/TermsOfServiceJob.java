/*
 * POSTs a copy of the request parameters and posts the raw reply body, wrapped in a TermsContent,
 * on the components bus. It does not parse the body or check a result code. An IOException is only
 * printed, so on failure no event reaches any bus. The connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.authenticate.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.component.authenticate.model.TermsContent;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 利用規約API
 * 
 */
public class TermsOfServiceJob extends BaseHttpJob {

	/**
	 * URL
	 */
	private String mUrl;
	private Map<String, String> mParams = new HashMap<String, String>();

	public TermsOfServiceJob(String url, Map<String, String> requestParams) {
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

			log("TermsOfServiceJob  resp : " + resp);

            EventBuses.BUS_COMPONENTS.post(new TermsContent(resp));

		} catch (IOException e) {
				e.printStackTrace();
		} finally {
			getConnector().closeConnection();
		}
	}

}
