/*
 * Posts the caller's parameters to mUrl, parses the JSON reply as a FlexInfoRespone and reports
 * the outcome on the event buses instead of returning it. A parsed reply with an OK status becomes
 * an InvitePlexInfoEvent on BUS_COMPONENTS. That event carries the reply's channel data together
 * with the separate server URL given at construction. A reply that does not parse posts error code
 * 1 on BUS_EXCEPTION, and a non-OK reply posts its own result code there.
 */
package com.syvivan.syvivan.component.plex.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.InvitePlexInfoEvent;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class InviteFlexInfoJob extends BaseHttpJob {
	private Map<String, String> mParams;
	private String mUrl;
	/**
	 * Kept apart from mUrl: the request goes to mUrl, while this value is only copied into the
	 * FlexInfo handed to listeners.
	 */
	private String mServerUrl;
	private static String TAG = "com.syvivan.syvivan.component.plex.job.InviteFlexInfoJob";

	public InviteFlexInfoJob(String url, String serverUrl, final Map<String, String> params) {
		super(url, params);
		mUrl = url;
		mServerUrl = serverUrl;
		mParams = params;
	}

	@Override
	public void run() {
		InputStream in = null;
		// Any Exception from connecting, reading or parsing becomes the base class's
		// network-exception event. The finally block closes the connection whichever branch ran.
		try {
			in = getConnector().connect(mUrl, mParams, "POST");
			final String respString = HttpConnector.convertInputStreamToString(in);
			log("InviteFlexInfoJob url : " + mUrl + ", resp : " + respString);
			FlexInfoRespone resp = JSONParser.parse(respString, FlexInfoRespone.class);
			if (resp == null) {
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
						.eventWithErrorCode(1));
			} else {
				if (resp.isOK()) {
					FlexInfo flexInfo = new FlexInfo();
					flexInfo.setFlexInfoData(resp.getMChannel());
					flexInfo.setServerUrl(mServerUrl);
					InvitePlexInfoEvent inviteEvent = new InvitePlexInfoEvent();
					inviteEvent.setFlexInfo(flexInfo);
					EventBuses.BUS_COMPONENTS.post(inviteEvent);
				} else {
					int code = resp.getResultCode();
					EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
				}
			}
		} catch (Exception e1) {
			super.postNetworkException();
		} finally {
			getConnector().closeConnection();
		}
	}
}
