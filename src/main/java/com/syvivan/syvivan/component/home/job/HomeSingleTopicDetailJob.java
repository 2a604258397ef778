/*
 * Loads the detail of a single topic by POST and parses it as TopicDetailResponse to judge
 * success. An OK reply posts the raw JSON on the components bus, not the config bus, tagged
 * CURRENT_SINGLE_TOPIC_LOAD_HOME. A null parse posts error code 1, and a non-OK reply posts its
 * own result code, both on the exception bus. Exceptions go to the base class's network-exception
 * handler, and the connection is closed in finally.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class HomeSingleTopicDetailJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public HomeSingleTopicDetailJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(is);
            TopicDetailResponse res = JSONParser.parse(response, TopicDetailResponse.class);
            // The full raw response is logged here, including replies that parsed to null.
            log("HomeSingleTopicDetailJob res = " + response);
            if (res == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (res.isOK()) {
                EventBuses.EventConfig eConf = new EventBuses.EventConfig();
                eConf.setResponse(response);
                eConf.setConfigType(EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_TOPIC_LOAD_HOME);
                EventBuses.BUS_COMPONENTS.post(eConf);
            } else {
                int code = res.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
