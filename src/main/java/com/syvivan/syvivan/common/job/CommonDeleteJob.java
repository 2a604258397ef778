/*
 * Posts the parameters to a URL and parses the JSON reply as a BaseResponse. A success puts the
 * parsed response object, not the raw text, on the components bus. An unparseable reply is
 * reported as code 1, and any other result as its result code on the exception bus. Any exception
 * becomes a network exception, and the connector is closed every time.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class CommonDeleteJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public CommonDeleteJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        // The caller's map is stored by reference, unlike ConfigJob, which copies it, so later
        // changes by the caller reach this job.
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream is = super.getConnector().connect(mUrl, mParams, "POST");
            String resp = HttpConnector.convertInputStreamToString(is);

            log("CommonDeleteJob  resp : " + resp);

            BaseResponse response = JSONParser.parse(resp, BaseResponse.class);

            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
                        .eventWithErrorCode(1));
            } else if (response.isOK()) {
                // Subscribers receive the BaseResponse object itself rather than the response
                // text.
                EventBuses.BUS_COMPONENTS.post(response);
            } else {
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
                        .eventWithErrorCode(errorCode));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
