/*
 * Fetches the preset list with a POST and, when the result is OK, publishes the parsed
 * WorkFlowPresetResponse itself on BUS_COMPONENTS. The raw body is logged first and then parsed. A
 * null parse posts error code 1, a failed result posts its result code to BUS_EXCEPTION, and
 * thrown errors become a network exception. The connection is closed in finally.
 */
package com.syvivan.syvivan.component.preset.jop;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.WorkFlowPresetResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PresetListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public PresetListJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            String responseString = HttpConnector.convertInputStreamToString(
                    getConnector().connect(mUrl, mParams, "POST"));
            // Logged before parsing, so an unparseable body still shows up in the log.
            this.log("PresetListJob resp : " + responseString);
            WorkFlowPresetResponse resp = JSONParser.parse(responseString,
                    WorkFlowPresetResponse.class);
            if (resp == null) {
                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(event);
                return;
            }
            if (resp.isOK()) {
                // Unlike the add and delete jobs, this posts the typed response object, not a
                // config event wrapping the body string.
                EventBuses.BUS_COMPONENTS.post(resp);
            } else {
                int resultCode = resp.getResultCode();
                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(resultCode);
                EventBuses.BUS_EXCEPTION.post(event);
            }

        } catch (Exception e) {
            super.postNetworkException();
            e.printStackTrace();
        } finally {
            getConnector().closeConnection();
        }
    }
}
