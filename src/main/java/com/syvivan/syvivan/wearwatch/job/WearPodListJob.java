/*
 * Fetches the pod filter list by POSTing the given parameters to the URL, and reports the outcome
 * on the components event bus instead of returning it.
 */
package com.syvivan.syvivan.wearwatch.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

/**
 * Used to get pod filter list
 */
public class WearPodListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public WearPodListJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;

    }

    /**
     * The job to be executed in background thread.
     * Posts config type 4395 with the response on success, 4396 on failure.
     */
    @Override
    public void run() {
        try {
            // The raw JSON is kept so that the success event carries the full response body, not
            // the parsed object.
            String respJson = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
            BaseResponse response = JSONParser.parse(respJson, BaseResponse.class);
            // A null parse, a non-OK status and any exception all post the same failure event, so
            // each run posts exactly one event.
            if (response == null) {
                EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_WEAR_POD_LIST_FAIL));
            } else if (response.isOK()) {
                EventBuses.EventConfig event = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_WEAR_POD_LIST);
                event.setResponse(respJson);
                EventBuses.BUS_COMPONENTS.post(event);
            } else {
                EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_WEAR_POD_LIST_FAIL));
            }
        } catch (Exception e) {
            EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_WEAR_POD_LIST_FAIL));
        } finally {
            // Runs in finally, so the connection is closed on every path, including after an
            // exception.
            getConnector().closeConnection();
        }
    }
}
