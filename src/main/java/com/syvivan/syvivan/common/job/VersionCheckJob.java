/*
 * Posts the request parameters to url, parses the reply as a VersionCheckResponse and, when it is
 * OK, forwards the raw JSON on BUS_CONFIG with type BUS_CONFIG_APP_VERSION_CHECK. A null or not-OK
 * parse result and an IOException each post NETWORK_CONNECTION_ERROR on BUS_EXCEPTION.
 */
package com.syvivan.syvivan.common.job;

import android.content.Context;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.model.VersionCheckResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Check if a new App version is available
 */
public class VersionCheckJob extends BaseHttpJob {
    private Context context;
    private String url;
    /**
     * Copy of the parameters sent with the POST, left empty when the constructor gets null.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public VersionCheckJob(Context context, String url, Map<String, String> params) {
        super(url, params);
        this.context = context;
        this.url = new String(url);
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public void run() {
        try {
            final InputStream conn = this.getConnector().connect(url, params, "POST");
            String jsonStr = HttpConnector.convertInputStreamToString(conn);
            log("app version check string: " + jsonStr);
            // The body is read into jsonStr before closing, and that string is what listeners
            // receive.
            this.getConnector().closeConnection();

            VersionCheckResponse response = JSONParser.parse(jsonStr, VersionCheckResponse.class);
            log("app version check object json: " + response);
            if (response != null  && response.isOK()) {
                EventBuses.EventConfig configEvent = new EventBuses.EventConfig();
                configEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_APP_VERSION_CHECK);
                configEvent.setResponse(jsonStr);
                EventBuses.BUS_CONFIG.post(configEvent);

            } else {
                log("We are not able to handle this response. theme request response obj: " + response);
                postErrorEvent(NetworkConnectionException.NETWORK_CONNECTION_ERROR);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network and read failures end in the same error event as an unusable response.
            postErrorEvent(NetworkConnectionException.NETWORK_CONNECTION_ERROR);
        } finally {
            // Closes the connection on every exit path.
            this.getConnector().closeConnection();
        }
    }

    /**
     * Wraps the code in a NetworkConnectionException without a message.
     */
    void postErrorEvent(int errorCode) {
        NetworkConnectionException exception = new NetworkConnectionException(errorCode);
        BaseExceptionEvent event = new BaseExceptionEvent(exception);
        EventBuses.BUS_EXCEPTION.post(event);
    }
}
