/*
 * Posts the pre-login parameters to the server and turns the reply into exactly one event. A
 * config event on BUS_CONFIG is chosen by the reply's not-domain flag and by whether the splash
 * screen started the job; any other reply becomes an error event on BUS_EXCEPTION. I/O failures
 * become a network exception, and the connection is closed in every case.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PreLoginJob extends BaseHttpJob {
	private String url;
	/**
	 * Private copy of the caller's parameters; a null map leaves it empty.
	 */
	private Map<String, String> params = new HashMap<String,String> ();
	@SuppressWarnings("unused")
	private static String TAG = "PreLoginJob";
	/**
	 * False unless the three-argument constructor is used; when true, each event uses its splash
	 * variant.
	 */
	private boolean isSplashAct;
	
	public PreLoginJob(String url, Map<String, String> params) {
		super(url, params);
		this.url = new String(url);
		if(params != null) {
			this.params.putAll(params);
		}
	}

	public PreLoginJob(String url, Map<String, String> params, boolean isSplashAct) {
		super(url, params);
		this.url = new String(url);
		if(params != null) {
			this.params.putAll(params);
		}
		this.isSplashAct=isSplashAct;
	}

	@Override
	public void run() {
		try {
			InputStream input = this.getConnector().connect(this.url, this.params, "POST");
			String resp = HttpConnector.convertInputStreamToString(input);
			log("PreLoginJob  resp : "+resp);
			CustomerResponse response = JSONParser.parse(resp, CustomerResponse.class);
			// The flags are checked before isOK, so "Y" or "C" wins even on a success result. The
			// "Y" event carries no response body, while the other two carry the raw reply.
			if(response != null && "Y".equals(response.getNotDomain())) {
				EventConfig configEvent = new EventConfig();
				if(isSplashAct)
					configEvent.setConfigType(EventConfig.BUS_CONFIG_SPLASH_NODOMAIN);
				else
					configEvent.setConfigType(EventConfig.BUS_CONFIG_NODOMAIN);
				EventBuses.BUS_CONFIG.post(configEvent);
			}
			else if(response != null && "C".equals(response.getNotDomain())) {
				EventConfig configEvent = new EventConfig();
				if(isSplashAct) {
					configEvent.setConfigType(EventConfig.BUS_CONFIG_SPLASH_PRELOGIN_C);
				}else{
					configEvent.setConfigType(EventConfig.BUS_CONFIG_PRELOGIN_C);
				}
				configEvent.setResponse(resp);
				EventBuses.BUS_CONFIG.post(configEvent);
			}else if (response != null && response.isOK()) {
				EventConfig configEvent = new EventConfig();
				if(isSplashAct)
					configEvent.setConfigType(EventConfig.BUS_CONFIG_STATION_CHANGE_PRELOGIN);
				else
					configEvent.setConfigType(EventConfig.BUS_CONFIG_PRELOGIN);
				configEvent.setResponse(resp);
				EventBuses.BUS_CONFIG.post(configEvent);
			} else {
				// A reply that cannot be parsed is reported as error code 1.
				int errcode = (response == null)?1:response.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errcode));
			}
		} catch (IOException e) {
			super.postNetworkException();
		} finally {
			this.getConnector().closeConnection();
		}
	}

}
