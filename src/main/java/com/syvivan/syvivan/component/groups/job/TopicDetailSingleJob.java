/*
 * Loads a single topic's detail or posts a comment with one form POST through the shared connector
 * and parses the reply as a TopicDetailResponse. When the reply is OK, the response is tagged with
 * an action and posted on BUS_COMPONENTS. A null reply gives error code 1 and any other failure
 * the server's code on the exception bus.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * 单独topic获取
 *
 */
public class TopicDetailSingleJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;


    public TopicDetailSingleJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try {
            InputStream is = this.getConnector().connect(this.mUrl, this.mParams, "POST");
            String jsonStr = HttpConnector.convertInputStreamToString(is);
            log("Topic write " + jsonStr);

            TopicDetailResponse response = JSONParser.parse(jsonStr, TopicDetailResponse.class);

            if (response == null) {
                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(e);
            } else if (response.isOK()) {
                // 结果正确
                // topic deatil
                if (!mParams.containsKey("text")) {
                    // Without a "text" parameter the reply is tagged as a single-topic load; with
                    // one, even an empty one, it is tagged AddComment.
                    response.setAction(MessageBoardAction.LoadTopicSingleDetail);
                } else {
                    // comment
                    response.setAction(MessageBoardAction.AddComment);
                }

                EventBuses.BUS_COMPONENTS.post(response);
            } else {
                // Every non-OK code, including 10, 49 and 60, goes to the exception bus here,
                // since there is no not-allowed config in this job.
                int errorCode = response.getResultCode();

                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(errorCode);
                EventBuses.BUS_EXCEPTION.post(e);
            }
        } catch (Exception e) {
            // Thrown failures become a network exception, and finally closes the connector on
            // every path.
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }


    }

}
