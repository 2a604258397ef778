/*
 * Deletes a topic with a form POST through the shared connector and parses the reply as a
 * BaseResponse. On success it posts DeleteTopic and then a DeleteTopicBroadcast for the request's
 * id. An unparseable reply puts error code 1 on the exception bus, and a non-OK reply puts the
 * server's code there.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.DeleteTopicBroadcast;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * 删除消息
 *
 */
public class TopicDeleteJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;


    public TopicDeleteJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try {
            InputStream is = this.getConnector().connect(this.mUrl, this.mParams, "POST");
            String jsonStr = HttpConnector.convertInputStreamToString(is);
            log("TopicDeleteJob : " + jsonStr);

            BaseResponse response = JSONParser.parse(jsonStr, BaseResponse.class);

            if (response == null) {
                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(e);
            } else if (response.isOK()) {
                // 结果正确
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.DeleteTopic);
                // The id comes from the request parameters, not from the reply, so params should
                // hold "id" for listeners to tell which topic was removed; a missing key passes
                // null.
                EventBuses.BUS_COMPONENTS.post(new DeleteTopicBroadcast(mParams.get("id"), true));
            } else {
                int errorCode = response.getResultCode();

                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(errorCode);
                EventBuses.BUS_EXCEPTION.post(e);
            }
        } catch (Exception e) {
            // Any exception, parse errors included, is reported as a network failure, and nothing
            // is posted to BUS_COMPONENTS in that case.
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }

    }

}
