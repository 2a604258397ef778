/*
 * Fetches the work on/off spot list with a POST request and checks the reply by parsing it as a
 * SpotListResponse. On success the raw JSON is posted on BUS_CONFIG tagged as the spot list. A
 * failed or unparsable reply posts an error-code event on BUS_EXCEPTION.
 */
package com.syvivan.syvivan.component.workonoff.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.workonoff.model.SpotListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class SpotListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public SpotListJob(String url, Map<String, String> params) {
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
            log("SpotListJob : " + jsonString);
            SpotListResponse response = JSONParser.parse(jsonString,
                    SpotListResponse.class);

            // Subscribers get the raw JSON string, not the parsed response object.
            if (response != null && response.isOK()) {
                EventBuses.EventConfig e = new EventBuses.EventConfig();
                e.setConfigType(EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_SPOT_LIST);
                e.setResponse(jsonString);
                EventBuses.BUS_CONFIG.post(e);
            } else {
                // A null parse result has no result code to read, so 1 is posted in that case.
                int errorCode = response == null ?
                        1 : response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch (Exception e) {
            // Connection, read and parse failures all end here and go through
            // postNetworkException, not an error-code event.
            super.postNetworkException();
        } finally {
            // Runs on success, error and exception alike, so the connector is released on every
            // path.
            getConnector().closeConnection();
        }
    }
}
