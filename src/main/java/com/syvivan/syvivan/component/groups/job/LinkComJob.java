/*
 * Posts a link and, on an OK reply, forwards the server's JSON with the requested link spliced in
 * under a "url" key as a metatag-add config event. A null parse posts error code 1, exceptions
 * post a network failure, and the connector is closed in finally.
 */
package com.syvivan.syvivan.component.groups.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.LinkComResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class LinkComJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public LinkComJob(String url, Map<String, String> params) {
        super(url, params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream in = getConnector().connect(mUrl, mParams, "POST");
            String convertString = HttpConnector.convertInputStreamToString(in);
            Log.d("LinkComJob", "RESPONSE \n LinkComJob" + convertString);
            LinkComResponse response = JSONParser.parse(convertString, LinkComResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                EventBuses.EventConfig linkComEvent = new EventBuses.EventConfig();
                linkComEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_ADD_MATATAG);
                // The splice goes in before the last closing brace. With body {"result":0} and
                // link param L, the event carries {"result":0, "url":<JSON of L>}. A body with no
                // closing brace is passed on unchanged.
                int end = convertString.lastIndexOf("}");
                linkComEvent.setResponse(end < 0 ? convertString : convertString.substring(0, end) + ", \"url\":" + JSONParser.toJson(mParams.get("link")) + convertString.substring(end));
                EventBuses.BUS_CONFIG.post(linkComEvent);
            } else {
                response.getResultCode();
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
