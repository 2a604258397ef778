/*
 * Sends a home good request with a POST and reports the result. An OK reply forwards the raw
 * response text on BUS_CONFIG under the home good config type. An unparsable reply posts error
 * code 1, and a non-OK reply posts its result code on BUS_EXCEPTION. Only the common BaseResponse
 * fields are parsed, just to test for success. Any exception posts a network exception, and the
 * connection is closed in every case.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * home good job
 */
public class HomeGoodJob extends BaseHttpJob {
    private static String TAG = HomeGoodJob.class.getName();
    private String mUrl;
    private Map<String, String> mParams;

    public HomeGoodJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            HttpConnector connector = getConnector();
            InputStream stream = connector.connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);

            // A null result means the body could not be parsed, which is reported below as code 1.
            BaseResponse resp = JSONParser.parse(response, BaseResponse.class);

            // Logs the parsed object's string form, not the raw response text.
            log("@@@ good Response : " + resp);
            if (resp == null) {
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(exception);
            } else {
                if (resp.isOK()) {
                    EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_HOME_GOOD);
                    config.setResponse(response);
                    EventBuses.BUS_CONFIG.post(config);
                } else {

                    int errorCode = resp.getResultCode();
                    BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
                    EventBuses.BUS_EXCEPTION.post(exception);
                }
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
