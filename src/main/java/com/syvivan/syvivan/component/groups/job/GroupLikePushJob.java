/*
 * Sends a like request as a POST and posts BUS_CONFIG_GROUP_PUSH_LIKE, a type distinct from the
 * one GroupLikeJob uses, with the raw reply when it parses as a successful BaseResponse. A failed
 * result posts its own result code, an unparseable reply posts code 1, and a thrown exception goes
 * to postNetworkException. URL and parameters are logged both before the request and after
 * parsing.
 */
package com.syvivan.syvivan.component.groups.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupLikePushJob extends BaseHttpJob {
	private String mUrl;
	private Map<String,String> mParams;
	public GroupLikePushJob(String url,Map<String,String> params){
		super(url,params);
		mUrl = url;
		mParams = params;
	}
	@Override
	public void run() {
		try {
            Log.e("murl", mUrl);
            Log.e("mParams", mParams.toString());
			InputStream asked = getConnector().connect(mUrl, mParams, "POST");
			String response = HttpConnector.convertInputStreamToString(asked);
			 BaseResponse  result = JSONParser.parse(response, BaseResponse.class);
			 // These lines run only after connect, read and parse all succeed, so on a network
			 // failure only the Log.e output above appears.
			 log("@@@ like: " + mUrl);
			 log("@@@ like: " + mParams);
			if (result == null) {
				EventBuses.BUS_EXCEPTION
				.post(BaseExceptionEvent.eventWithErrorCode(1));
				return;
			}
			// Success and failure are decided solely by isOK on the parsed BaseResponse.
			if (result.isOK()) {
				EventBuses.EventConfig event = new EventBuses.EventConfig();
				event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_PUSH_LIKE);
				event.setResponse(response);
				EventBuses.BUS_CONFIG.post(event);
			} else {
				int errorCode = result.getResultCode();
				EventBuses.BUS_EXCEPTION
				.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
			}
		} catch (Exception e) {
            super.postNetworkException();
		} finally {
			// Closes the connection on every path, including the early return.
			getConnector().closeConnection();
		}
	}

}
