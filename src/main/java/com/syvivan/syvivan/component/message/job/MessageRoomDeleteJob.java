/*
 * A background job that POSTs a message-board delete and reports the outcome on the event buses.
 * The reply is parsed as a groups-package TopicListResponse only to read its status. A null result
 * posts error code 1, and a non-OK reply posts the server result code. On success the raw reply
 * string goes to BUS_CONFIG tagged BUS_CONFIG_MESSAGE_BOARD_DELETE.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class MessageRoomDeleteJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public MessageRoomDeleteJob(String uri, Map<String, String> params) {
        super(uri, params);

        this.mUrl = uri;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(is);

            TopicListResponse resp = JSONParser.parse(response, TopicListResponse.class);
            if (null == resp)
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            else if (resp.isOK()) {
                EventConfig config = new EventConfig();
                config.setConfigType(EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE);
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);
            } else {
                int resultCode = resp.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }
        } catch (Exception e) {
            // Exceptions collapse into one network error. closeConnection runs in finally whether
            // the request succeeded, failed or threw.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
