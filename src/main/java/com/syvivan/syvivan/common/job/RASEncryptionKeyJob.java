/*
 * Requests an encryption key from the server and posts it on BUS_CONFIG, with the event type
 * chosen by which password screen started the job. Failures go to BUS_EXCEPTION as
 * NetworkConnectionException events. Code 27 keeps the server's message, code 18 uses a localized
 * message when an application object exists, and other codes carry only the code. Any exception,
 * including a parse failure, is reported as a network exception.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.model.RASEncryptionKeyResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.activity.ResetPasswordActivity;
import com.syvivan.syvivan.component.authenticate.activity.SetPasswordActivity;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RASEncryptionKeyJob extends BaseHttpJob {
	private SyvivanApplicaiton mApp;
	/**
	 * Null with the three-argument constructor, which leads to the default key event type.
	 */
	private BaseActivity mAtc;

	private String url;
	private Map<String, String> params = new HashMap<String, String>();
	public RASEncryptionKeyJob(String url, Map<String, String> params, SyvivanApplicaiton mApp) {
		super(url, params);
		this.url = new String(url);
		if(params != null){
			this.params.putAll(params);
		}
		this.mApp = mApp;
	}

	public RASEncryptionKeyJob(String url, Map<String, String> params, SyvivanApplicaiton mApp, BaseActivity activity) {
		super(url, params);
		this.url = new String(url);
		if(params != null){
			this.params.putAll(params);
		}
		this.mApp = mApp;
		this.mAtc = activity;
	}

	@Override
	public void run() {
		try {
			InputStream input = this.getConnector().connect(this.url, this.params, "POST");
			String resp = HttpConnector.convertInputStreamToString(input);
			log("RASEncryptionKeyJob resp :"+resp);
			RASEncryptionKeyResponse response = JSONParser.parse(resp, RASEncryptionKeyResponse.class);

			if (response != null && response.isOK()) {
				EventConfig configEvent = new EventConfig();
				if (this.mAtc instanceof ResetPasswordActivity) {
					configEvent.setConfigType(EventConfig.BUS_CONFIG_RESETPASSWORD_RAS_ENCRYPTION_KEYS);
				} else if (this.mAtc instanceof SetPasswordActivity) {
					configEvent.setConfigType(EventConfig.BUS_CONFIG_SETPASSWORD_RAS_ENCRYPTION_KEYS);
				} else {
					configEvent.setConfigType(EventConfig.BUS_CONFIG_RAS_ENCRYPTION_KEYS);
				}
				// Only the public key is passed on, not the raw reply.
				configEvent.setResponse(response.getPublicKey());
				EventBuses.BUS_CONFIG.post(configEvent);
			}	else  if (response != null && response.getResultCode() == 27) {
					postErrorEventTwo(response.getResultCode(), response.getMsg());
			}
				else if(response!=null && response.getResultCode()==18){
				// Use the message localized for the currently selected language
				int retResultCode = response.getResultCode();
				SyvivanApplicaiton app = mApp;
				if(app!=null) {
					// The result code is used as the lookup key, so code 18 looks up "18".
					String message = mApp.getLocalizedString(String.valueOf(retResultCode));
					postErrorEventTwo(response.getResultCode(), message);
				}else{
					postErrorEvent(response.getResultCode());
				}
			}else {
				// A reply that cannot be parsed becomes code 1.
				int retResultCode = response==null? 1 : response.getResultCode();
				postErrorEvent(retResultCode);
			}
		} catch (Exception e) {
			super.postNetworkException();
		} finally {
			this.getConnector().closeConnection();
		}
	}

	/**
	 * Carries only the code; postErrorEventTwo below also attaches a message.
	 */
	void postErrorEvent(int retResultCode){
		NetworkConnectionException exception =  new NetworkConnectionException(retResultCode);
		EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(exception));
	}
	void postErrorEventTwo(int errorCode, String msg){
		NetworkConnectionException exception = new NetworkConnectionException(errorCode, msg);
		EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(exception));
	}
}
