/*
 * Sends a profile edit as a multipart POST through its own AndroidHttpClient instead of the base
 * connector. The token from the given params goes into an "t" header, and the prebuilt multipart
 * entity is the body. The reply is parsed as a BaseResponse. On success the raw text is posted to
 * BUS_CONFIG tagged BUS_CONFIG_PROFILE_EDIT; otherwise an error event is posted to BUS_EXCEPTION,
 * or a network error if an exception is thrown.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.https.AndroidHttpClient;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.protocol.BasicHttpContext;

public class PeopleEditJob extends BaseHttpJob {

	private String mUrl;

	private MultipartEntity mMultipartEntity;

	/**
	 * This copies the caller's map into a map owned by the job, so later changes by the caller do
	 * not reach this request.
	 */
	private Map<String, String> mParams = new HashMap<String, String>();

	public PeopleEditJob(String url, Map<String, String> params,
			MultipartEntity ent) {
		// Null params go to super because this job builds its own request and does not send form
		// parameters through the connector.
		super(url, null);
		this.mUrl = url;
		this.mParams.putAll(params);
		this.mMultipartEntity = ent;
	}

	@Override
	public void run() {
		AndroidHttpClient client = AndroidHttpClient.newInstance("android",
				null, mUrl);
		HttpPost post = new HttpPost(mUrl);
		try {
			log(" Url  : " +mUrl );
			// Only the "token" entry is read from mParams; no other entries are sent.
			post.addHeader("t", mParams.get("token"));
			post.setEntity(mMultipartEntity);
			log(" MultipartEntity  : " +mMultipartEntity );
			// A fresh BasicHttpContext is used, so no cookies or other state carry over from
			// earlier requests.
			HttpResponse ret = client.execute(post, new BasicHttpContext());
			InputStream in = ret.getEntity().getContent();

			String response = HttpConnector.convertInputStreamToString(in);
			log(" resp  : " +response );
			BaseResponse result = JSONParser.parse(response, BaseResponse.class);
			if (result == null) {
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(1);
				EventBuses.BUS_EXCEPTION.post(event);
			} else if (result.isOK()) {
				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig
						.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PROFILE_EDIT);
				eventConfig.setResponse(response);
				EventBuses.BUS_CONFIG.post(eventConfig);
			} else {
				int errCode = result.getResultCode();
				BaseExceptionEvent event = BaseExceptionEvent
						.eventWithErrorCode(errCode);
				EventBuses.BUS_EXCEPTION.post(event);
			}
		} catch (Exception e) {
			super.postNetworkException();
			// Besides the network error event, the stack trace is printed to help debugging.
			e.printStackTrace();
		} finally {
			// This closes the client made in run. getConnector() is not used here, so
			// closeConnection is never called.
			client.close();
		}
	}
}
