/*
 * Posts the parameters to a URL and parses the reply as a DefaultCheckResponse only to decide the
 * outcome. A success forwards the raw text as a default-station-check config event. A failure
 * posts its result code, or 1 when the reply could not be parsed, to the exception bus. Only
 * IOException becomes a network exception, and the connector is closed afterwards in every case.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.DefaultCheckResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DefaultCheckJob extends BaseHttpJob {
    private String url;
    private Map<String, String> params = new HashMap<String, String>();

    public DefaultCheckJob(String url, Map<String, String> params) {
        super(url, params);
        this.url = new String(url);
        // The map is copied, so later changes by the caller do not reach the request; a null map
        // makes putAll throw.
        this.params.putAll(params);
    }

    @Override
    public void run() {
        try {
            String resp = HttpConnector.convertInputStreamToString(super.getConnector().connect(
                    this.url, this.params, "POST"));

            log("DefaultCheckJob  resp : " + resp);

            DefaultCheckResponse response = JSONParser.parse(resp, DefaultCheckResponse.class);

            // Parsing only drives the branch; subscribers get the unparsed text and must parse it
            // again themselves.
            if (response != null && response.isOK()) {
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_DF_STATION_CHK);
                event.setResponse(resp);

                EventBuses.BUS_CONFIG.post(event);
            } else {
                // An unparseable reply has no result code, so it is reported as generic code 1.
                int errorCode = response == null ? 1 : response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
                        .eventWithErrorCode(errorCode));
            }
        } catch (IOException e) {
            // Only I/O failures reach this path; other exceptions propagate out of run after the
            // finally block.
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
