/*
 * Posts the parameters to a URL and forwards the raw reply text, unparsed, as a pre-login config
 * event. Only IOException is caught and turned into a network exception. Other exceptions leave
 * run after the connector is closed.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ConfigJob extends BaseHttpJob {
    private String url;
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * One event object per job. getRespEvent returns the same instance that run fills and posts,
     * so it holds the last reply.
     */
    private EventBuses.EventConfig respEvent = new EventBuses.EventConfig();


    public ConfigJob(String url, Map<String, String> params) {
        super(url, params);
        this.url = new String(url);
        // The map is copied; a null map makes putAll throw here, unlike ExchangeLoginJob, which
        // accepts null.
        this.params.putAll(params);
    }

    public EventBuses.EventConfig getRespEvent() {
        return respEvent;
    }

    @Override
    public void run() {
        // handle async http call
        try {
            // execute http post url
            String resp = HttpConnector.convertInputStreamToString(super.getConnector().connect(
                    this.url, this.params, "POST"));

            log("ConfigJob resp :" + resp);
            // post response to the config bus
            respEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRELOGIN);
            respEvent.setResponse(resp);
            EventBuses.BUS_CONFIG.post(respEvent);

        } catch(IOException e) {
            // Printed, and a network exception is posted so listeners learn the request failed.
            e.printStackTrace();
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }

}
