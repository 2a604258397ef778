/*
 * Sends a POST request for widget counts, checks that the reply parses as a TopicCountResponse,
 * and announces the result on the component bus. The event is posted in the finally block, so
 * every run sends exactly one event, carrying the raw JSON only when parsing succeeded. A failed
 * parse or any exception also posts a network exception. The connection is closed last in every
 * case.
 */
package com.syvivan.syvivan.component.widget.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.widget.model.TopicCountResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class TopicCountJop extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public TopicCountJop(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        // The event is built before the try so the finally block can post it even when connect
        // throws.
        EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
        eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_WIDGET_LISTVIEW);
        try {
            final String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
            log("TopicCountResponse : " + response);
            TopicCountResponse topicCountResponse = JSONParser.parse(response, TopicCountResponse.class);
            if (topicCountResponse != null) {
                // The raw JSON string, not the parsed object, is what the event carries.
                eventConfig.setResponse(response);
            } else {
                super.postNetworkException();
            }
        } catch (Exception ex) {
            super.postNetworkException();
        } finally {
            // The event is posted even on failure, then without a response, so listeners still
            // hear that the run finished.
            EventBuses.BUS_COMPONENTS.post(eventConfig);
            this.getConnector().closeConnection();
        }
    }
}
