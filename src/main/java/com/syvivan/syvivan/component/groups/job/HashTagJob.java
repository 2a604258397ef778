/*
 * Fetches message board hash tags by POST, logs the body, and parses it as a HashTagResponse only
 * to judge the outcome. An OK reply forwards the raw JSON on the config bus under the hash tag
 * type. A body that does not parse posts error code 1, and a non-OK reply posts its result code on
 * the exception bus.
 */
package com.syvivan.syvivan.component.groups.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.HashTagResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class HashTagJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public HashTagJob(String url, Map<String, String> params) {
        super(url, params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream in = getConnector().connect(mUrl, mParams, "POST");
            String convertString = HttpConnector.convertInputStreamToString(in);
            // Writes to logcat directly with an empty tag rather than through the inherited log()
            // helper.
            Log.d("", "RESPONSE \n  hashtag" + convertString);
            HashTagResponse response = JSONParser.parse(convertString, HashTagResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                EventBuses.EventConfig hashTagEvent = new EventBuses.EventConfig();
                hashTagEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_HASH_TAG);
                // The string is forwarded instead of the parsed HashTagResponse, so subscribers
                // decode it again.
                hashTagEvent.setResponse(convertString);
                EventBuses.BUS_CONFIG.post(hashTagEvent);
            } else {
                final int resultCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }
        } catch (Exception e) {
            // Exceptions from connect, read or parse all become one network-failure report, and
            // finally still closes the connector.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
