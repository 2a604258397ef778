/*
 * Sends the home board order to the server as a POST of the given parameters and reports the
 * outcome on the event buses. A successful reply posts a drawer-layout refresh config on
 * BUS_COMPONENTS instead of the parsed data. A reply that will not parse posts error code 1, a
 * non-OK reply posts the server's result code, and any exception posts a network exception. The
 * connection is closed in every case.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.ChannelList;
import com.syvivan.syvivan.connector.HttpConnector;
import com.orhanobut.logger.Logger;

import java.io.InputStream;
import java.util.Map;

/**
 * home board order job
 */
public class BoardOrderJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public BoardOrderJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            HttpConnector connector = getConnector();
            // The url and params used here are the same ones handed to the base constructor.
            InputStream stream = connector.connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);

            Logger.json(response);

            ChannelList order = JSONParser.parse(response, ChannelList.class);

            if (order == null) {
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(exception);
            } else {
                if (order.isOK()) {
                    EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PUSH_DRAWERLAYOUT_REFRESH);
                    EventBuses.BUS_COMPONENTS.post(config);
                } else {
                    int errorCode = order.getResultCode();
                    BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
                    EventBuses.BUS_EXCEPTION.post(exception);
                }
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            // Runs even after an exception, so the connector from getConnector is released whether
            // or not connect succeeded.
            getConnector().closeConnection();
        }
    }
}
