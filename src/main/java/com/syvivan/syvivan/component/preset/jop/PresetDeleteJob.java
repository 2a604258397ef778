/*
 * Sends one POST that deletes a preset and turns the reply into an event. The body string is
 * parsed into a PresetResponse, and an OK result posts a preset-delete config event on BUS_CONFIG.
 * A null parse, a failed result or any exception posts to BUS_EXCEPTION. The connection is closed
 * afterwards on every path.
 */
package com.syvivan.syvivan.component.preset.jop;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.preset.model.PresetResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PresetDeleteJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public PresetDeleteJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            String responseString = HttpConnector.convertInputStreamToString(
                    getConnector().connect(mUrl, mParams, "POST"));
            PresetResponse resp = JSONParser.parse(responseString, PresetResponse.class);
            // An unparseable reply is reported with error code 1, and the early return still
            // passes through the finally block.
            if (resp == null) {
                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(event);
                return;
            }
            if (resp.isOK()) {
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRESET_DELETE);
                config.setResponse(responseString);
                EventBuses.BUS_CONFIG.post(config);
            } else {
                // The result code from the response is forwarded unchanged in the exception event.
                int resultCode = resp.getResultCode();
                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(resultCode);
                EventBuses.BUS_EXCEPTION.post(event);
            }

        } catch (Exception e) {
            // Errors thrown by connect, stream conversion or parsing skip the events above and are
            // reported as a network exception.
            super.postNetworkException();
            e.printStackTrace();
        } finally {
            getConnector().closeConnection();
        }
    }
}
