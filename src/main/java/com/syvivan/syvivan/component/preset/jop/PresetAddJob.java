/*
 * Sends one POST that adds a preset and reports the outcome as an event. The body is read as a
 * string and parsed into a PresetResponse. Success posts a preset-add config event on BUS_CONFIG,
 * and every failure posts to BUS_EXCEPTION. The connection is closed on every path.
 */
package com.syvivan.syvivan.component.preset.jop;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.preset.model.PresetResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PresetAddJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public PresetAddJob(String url, Map<String, String> params) {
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
            // A null parse result is reported as error code 1, and returning here still runs the
            // finally block that closes the connection.
            if (resp == null) {
                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(event);
                return;
            }
            if (resp.isOK()) {
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRESET_ADD);
                // Subscribers receive the raw body string rather than the parsed object.
                config.setResponse(responseString);
                EventBuses.BUS_CONFIG.post(config);
            } else {
                int resultCode = resp.getResultCode();

                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(resultCode);

                EventBuses.BUS_EXCEPTION.post(event);

            }
        } catch (Exception e) {
            // Any exception from connecting, reading or parsing is reported as a network exception
            // instead of a result event.
            super.postNetworkException();
            e.printStackTrace();
        } finally {
            getConnector().closeConnection();
        }
    }
}
