/*
 * A background job that sends its parameters with GET and checks the reply as a BaseResponse. On
 * success it posts the RetryDeleteMessage action to BUS_COMPONENTS. Failures go to the exception
 * bus, and the connection is closed on every path.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class MessageResendDeleteJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public MessageResendDeleteJob(String uri, Map<String, String> param) {
        super(uri, param);
        this.mUrl = uri;
        this.mParams = param;
    }

    @Override
    public void run() {
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "GET");
            String response = HttpConnector.convertInputStreamToString(is);
            BaseResponse resp = JSONParser.parse(response, BaseResponse.class);
            // A body that fails to parse posts error code 1. A parsed non-OK reply posts the
            // server's result code.
            if (null == resp) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (resp.isOK()) {
                // Only the enum constant is posted. Neither the reply body nor the request
                // parameters travel with it, so subscribers get no message id from this event.
                EventBuses.BUS_COMPONENTS.post(MessagesRoomAction.RetryDeleteMessage);
            } else {
                int resultCode = resp.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }
        } catch (Exception e) {
            // Exceptions become a network error, and closeConnection runs in finally.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
