/*
 * Runs a plex search as a POST and hands the raw JSON reply to listeners. The reply is parsed as
 * SearchPlexResponse only to check its status. On success the unparsed string, not the parsed
 * object, goes out in a BUS_CONFIG_PLEX_SEARHCH event on BUS_COMPONENTS, so receivers must parse
 * it again. A reply that does not parse posts error code 1, a non-OK one posts its result code,
 * and any Exception posts the base network-exception event.
 */
package com.syvivan.syvivan.component.plex.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.plex.model.SearchPlexResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class SearchPlexJob extends BaseHttpJob{
	private Map<String, String> mParams;
	private String mUrl;

	public SearchPlexJob(String url, Map<String, String> params){
		super(url, params);
		mUrl = url;
		mParams = params;
	}

	@Override
	public void run() {
		InputStream in = null;
		try{
			in = getConnector().connect(mUrl, mParams, "POST");
			final String respString = HttpConnector.convertInputStreamToString(in);
			SearchPlexResponse searchChannelResponse = JSONParser.parse(respString, SearchPlexResponse.class);
			if(searchChannelResponse == null){
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			}else{
				if(searchChannelResponse.isOK()){
					EventBuses.EventConfig event = new EventBuses.EventConfig();
					event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PLEX_SEARHCH);
					event.setResponse(respString);
					EventBuses.BUS_COMPONENTS.post(event);
				}else{
					int code = searchChannelResponse.getResultCode();
					EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
				}
			}
		}catch(Exception e1){
			super.postNetworkException();
		}finally{
			// Runs in finally, so the connector is released after success, an error reply and an
			// exception alike.
			getConnector().closeConnection();
		}
	}
}
