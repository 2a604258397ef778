/*
 * Sends a GET with the given parameters through the base connector and, when the parsed
 * BaseResponse is OK, posts an AddTopic action. Any other reply is reported through postErrorEvent
 * with the server's result code, and any exception through the base network exception.
 */
package com.syvivan.syvivan.component.message.job;

import android.content.Context;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class SendContactJob extends BaseHttpJob{
	
	/**
	 * Held by reference; the caller's map is exactly what the connector sends.
	 */
	private Map<String,String> mParams;
	private String mUrl;

	private Context mContext;
	
	public SendContactJob(String url, Map<String, String> params) {
		super(url, params);
		this.mUrl = url;
		this.mParams = params;
	}
	
	public SendContactJob(String url, Map<String, String> params, Context context) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
        this.mContext = context;
    }

	@Override
	public void run() {
			try {
				InputStream is = getConnector().connect(mUrl, mParams, "GET");
				String json = HttpConnector.convertInputStreamToString(is);
				BaseResponse response = JSONParser.parse(json, BaseResponse.class);
				// The null check comes first, so isOK is only called on a parsed response.
				if (response!=null && response.isOK()) {
					EventBuses.BUS_COMPONENTS.post(MessagesRoomAction.AddTopic);
				} else {
					postErrorEvent(response.getResultCode());
				}
				
			} catch (Exception exception) {
				super.postNetworkException();
			} finally {
				getConnector().closeConnection();
			}
	}

	/**
	 * Wraps the code in a NetworkConnectionException, so exception-bus listeners receive an event
	 * built from an exception rather than from the eventWithErrorCode helper the other jobs use.
	 */
	void postErrorEvent(int errorCode) {
        NetworkConnectionException exception = new NetworkConnectionException(errorCode);
        EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(exception));
    }

    /**
     * Same as postErrorEvent, but the exception also carries the server's result text.
     */
    void postErrorEventTwo(int resultCode, String resultInfo) {
        NetworkConnectionException exception = new NetworkConnectionException(resultCode, resultInfo);
        EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(exception));
    }
}
