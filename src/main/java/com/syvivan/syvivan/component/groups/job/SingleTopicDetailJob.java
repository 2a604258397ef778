/*
 * Fetches one topic by POSTing the parameters through the shared connector, parsing the reply as a
 * TopicDetailResponse and posting the result. On success the raw JSON goes out as a
 * current-single-topic config. An unparseable reply raises an exception event with code 1, and any
 * other failure one with the server's code.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * 单独topic获取
 *
 */
public class SingleTopicDetailJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;


    public SingleTopicDetailJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try {
            InputStream is = this.getConnector().connect(this.mUrl, this.mParams, "POST");
            String jsonStr = HttpConnector.convertInputStreamToString(is);

            TopicDetailResponse response = JSONParser.parse(jsonStr, TopicDetailResponse.class);
            log("SingleTopicDetailJob res = " + jsonStr);

            if (response == null) {
                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(e);
            } else if (response.isOK()) {
                // 结果正确
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setResponse(jsonStr);
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_TOPIC_LOAD);
                // This config is posted on BUS_COMPONENTS, not BUS_CONFIG, so it reaches component
                // subscribers.
                EventBuses.BUS_COMPONENTS.post(config);
            } else {
                int errorCode = response.getResultCode();

                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(errorCode);
                EventBuses.BUS_EXCEPTION.post(e);
            }
        } catch (Exception e) {
            // Any failure from connecting to parsing ends here as a network exception, and the
            // connector is closed in finally on every path.
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }


    }

}
