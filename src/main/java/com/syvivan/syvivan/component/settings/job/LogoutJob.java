/*
 * Sends a logout request as a POST when run and forwards the result through the event buses. An OK
 * reply becomes a logout config event on BUS_CONFIG carrying the raw response. A null parse result
 * posts error code 1 on BUS_EXCEPTION, and any other reply posts its own result code there. Any
 * exception is turned into a network exception, and the connection is closed in every case.
 */
package com.syvivan.syvivan.component.settings.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.HashMap;
import java.util.Map;

public class LogoutJob extends BaseHttpJob {
    public static final String NOTIFICATION_LOGOUT_SUCCESS = "notification_logout_success";

    /**
     * Copy of the caller's parameters taken at construction; a null map leaves it empty rather
     * than null, so connect always receives a map.
     */
    private Map<String, String> mParams = new HashMap<String, String>();

    private String mUrl;

    public LogoutJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = new String(url);

        if (params != null) {
            mParams.putAll(params);
        }
    }

    @Override
    public void run() {
        try {
            String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
            Log.e("LogoutJob : ", response);
            // The raw text is kept in response because the success event forwards it unparsed; the
            // parsed object only decides which bus is used.
            final BaseResponse resp = JSONParser.parse(response, BaseResponse.class);
            if (resp == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (resp.isOK()) {
                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LOGOUT);
                eventConfig.setResponse(response);
                EventBuses.BUS_CONFIG.post(eventConfig);
            } else // ERROR
            {
                final int errorCode = resp.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        } catch (Exception e) {
            // Catches every exception type, so parse failures are reported the same way as
            // connection failures.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
