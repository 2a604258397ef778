/*
 * Sends a location update with a POST request and reports the outcome only on BUS_CONFIG. A reply
 * that parses as an OK WorkOnResponse posts the raw JSON as a work-status update. A rejected or
 * unparsable reply posts a separate update-fail event instead of going to BUS_EXCEPTION. Thrown
 * exceptions go through postNetworkException.
 */
package com.syvivan.syvivan.component.workonoff.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.workonoff.model.WorkOnResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class UpdateLocationJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public UpdateLocationJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream inputStream = getConnector().connect(mUrl, mParams,
                    "POST");
            String jsonString = HttpConnector.convertInputStreamToString(inputStream);
            log("UpdateLocationJob : " + jsonString);
            WorkOnResponse response = JSONParser.parse(jsonString,
                    WorkOnResponse.class);

            if (response != null && response.isOK()) {
                EventBuses.EventConfig e = new EventBuses.EventConfig();
                e.setConfigType(EventBuses.EventConfig.BUS_CONFIG_WORK_STATUS_UPDATE);
                e.setResponse(jsonString);
                EventBuses.BUS_CONFIG.post(e);
            } else {
                // The code is 1 when parsing yields null; it is only logged, and the fail event
                // carries neither it nor the response body.
                int errorCode = response == null ?
                        1 : response.getResultCode();
                log("UpdateLocationJob errorCode : " + errorCode);
                EventBuses.EventConfig e = new EventBuses.EventConfig();
                e.setConfigType(EventBuses.EventConfig.BUS_CONFIG_WORK_STATUS_UPDATE_FAIL);
                EventBuses.BUS_CONFIG.post(e);
            }
        } catch (Exception e) {
            // Any exception from connecting, reading or parsing is handled here.
            super.postNetworkException();
        } finally {
            // Closes the connector whether the request succeeded, was rejected or threw.
            getConnector().closeConnection();
        }
    }
}
