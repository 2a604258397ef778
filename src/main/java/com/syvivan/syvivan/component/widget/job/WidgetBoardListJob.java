/*
 * Sends a POST request for a board list and parses the reply as a BoardResponse. An unparseable
 * reply posts error code 1 on the exception bus. A widget-list event carrying the raw JSON is
 * posted only when the response is OK and the "type" parameter is "favorite"; other types or
 * non-OK replies post nothing. Exceptions post a network exception, and the connection is always
 * closed.
 */
package com.syvivan.syvivan.component.widget.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class WidgetBoardListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public WidgetBoardListJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            final String response = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
            log("BoardResponse : " + response);
            BoardResponse boardResponse = JSONParser.parse(response, BoardResponse.class);
            if (null == boardResponse) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (boardResponse.isOK()&& "favorite".equals(mParams.get("type"))) {
                // Unlike the topic count job, the event exists only on this success path, so
                // failures send no widget event.
                final EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_WIDGET_LISTVIEW);
                eventConfig.setResponse(response);
                EventBuses.BUS_COMPONENTS.post(eventConfig);
            }
        } catch (Exception ex) {
            super.postNetworkException();
        } finally {
            // Runs after success, error or exception so the connection never stays open.
            this.getConnector().closeConnection();
        }
    }
}
