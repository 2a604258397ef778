/*
 * Posts login parameters to a URL and parses the reply as an ExchangeLoginResponse. A success
 * forwards the raw text as an exchange-login config event. A failure logs the reply and posts its
 * result code, or 1 when the reply could not be parsed, to the exception bus. Any exception
 * becomes a network exception, and the connector is always closed.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.HashMap;
import java.util.Map;

public class ExchangeLoginJob extends BaseHttpJob {
    private String url;
    private Map<String, String> params = new HashMap<String, String>();

    public ExchangeLoginJob(String url, Map<String, String> params) {
        super(url, params);

        this.url = new String(url);
        // A null map is allowed and sends the request with no parameters.
        if( params != null)
            this.params.putAll(params);
    }

    @Override
    public void run() {
        try{
            String resp = HttpConnector.convertInputStreamToString(super.getConnector().connect(
                    this.url, this.params, "POST"));

            log("ExchangeLoginJob resp :" + resp);

            ExchangeLoginResponse response = JSONParser.parse(resp, ExchangeLoginResponse.class);

            if (response != null && response.isOK()) {
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_EXCHANGE_LOGIN);
                event.setResponse(resp);

                EventBuses.BUS_CONFIG.post(event);
            } else {// errors occur
                // Logs the full reply a second time so failed logins can be told apart in the log.
                log("login error : " + resp);

                // An unparseable reply is reported as generic code 1.
                int errorCode = response == null ? 1 : response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
                        .eventWithErrorCode(errorCode));
            }
        } catch (Exception e) {
            // Catches every exception, including parsing and posting failures, and reports them
            // all as a network connection error.
            super.postNetworkException();
        } finally {
            // Runs after success and failure alike, so the connector is not left open by this job.
            getConnector().closeConnection();
        }
    }
}
