/*
 * Sends a language setting with a POST, parses the reply as TopicCommentResponse and posts that
 * object on BUS_COMPONENTS when it is OK. A failed reply is only logged with its result code, or 1
 * if it cannot be parsed, and no event is sent. Any exception becomes a network exception.
 */
package com.syvivan.syvivan.common.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class SetLangJob extends BaseHttpJob {
	private String mUrl;
	/**
	 * Kept by reference rather than copied, so changes to the caller's map before run reach the
	 * request.
	 */
	private Map<String, String> mParams;


	public SetLangJob(String url, Map<String, String> params) {
		super(url, params);
		this.mUrl = url;
		this.mParams = params;
	}


	@Override
	public void run() {
		try {
			InputStream input = getConnector().connect(mUrl, mParams, "POST");
			String resp = HttpConnector.convertInputStreamToString(input);
			log("SetLangJob : " + resp);
			TopicCommentResponse response = JSONParser.parse(resp, TopicCommentResponse.class);
			if (response != null && response.isOK()) {
				EventBuses.BUS_COMPONENTS.post(response);
			} else {
				int errcode = (response == null) ? 1 : response.getResultCode();
				Log.e(TAG, " *** errorCode : " + String.valueOf(errcode));
			}

		} catch (Exception e) {
			super.postNetworkException();
		}finally {
			getConnector().closeConnection();
		}
	}
}
