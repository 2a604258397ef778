/*
 * Posts the given parameters to a URL through the job's connector, parses the reply as a
 * HomeCountResponse and reports the outcome on the event buses. When the result is OK, the raw
 * reply goes out on the config bus; any other parsed result goes out as an error-code event on the
 * exception bus. An empty reply or an IOException posts nothing, and the finally block closes the
 * connection whether or not connect succeeded.
 */
package com.syvivan.syvivan.common.job;

import android.text.TextUtils;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.HomeCountResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WidgetCountJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public WidgetCountJob(String url, Map<String, String> params) {
        super(url, params);
        // Copies the caller's map, so later changes to it do not alter what run() sends; a null or
        // empty map leaves the copy empty.
        mParams = new HashMap<String, String>();
        mUrl = url;
        if (null != params && !params.isEmpty()) {
            mParams.putAll(params);
        }
    }

    @Override
    public void run() {
        InputStream is;
        String response = "";
        try {
            is = getConnector().connect(mUrl, mParams, "POST");
            response = HttpConnector.convertInputStreamToString(is);
            log("widget response count: " + response);
            if (!TextUtils.isEmpty(response)) {
                HomeCountResponse result = JSONParser.parse(response, HomeCountResponse.class);
                if (result != null && result.isOK()) {
                    EventBuses.EventConfig event = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_WIDGET_COUNT);
                    event.setResponse(response);
                    EventBuses.BUS_CONFIG.post(event);
                } else {
                    // A reply that parses to null reports code 1; otherwise the response's own
                    // result code is passed on.
                    int errorCode = result == null ? 1 : result.getResultCode();
                    EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            getConnector().closeConnection();
        }
    }
}
