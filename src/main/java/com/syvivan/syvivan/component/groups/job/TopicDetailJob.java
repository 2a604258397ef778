/*
 * Loads a topic's comments or posts a comment through one form POST on the shared connector,
 * depending on whether the parameters contain "text". The reply is parsed as a
 * TopicDetailResponse, and on success the response object itself, tagged with an action, is posted
 * on BUS_COMPONENTS. Codes 10, 49 and 60 become a not-allowed config, other failures an exception
 * event, and thrown errors a network exception.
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
 * 获取单个消息的所有评论
 *
 */
public class TopicDetailJob extends BaseHttpJob {

    private String TAG = this.getClass().getSimpleName();
    private String mUrl;
    private Map<String, String> mParams;

    public TopicDetailJob(String url, Map<String, String> params) {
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
                    // Only the presence of the "text" key matters, not its value: {id} loads the
                    // detail, while {id, text} is treated as an added comment.
                    response.setAction(MessageBoardAction.LoadTopicDetail);
                } else {
                    // comment
                    response.setAction(MessageBoardAction.AddComment);
                }

                // The parsed object is posted directly, so subscribers read the action set just
                // above to tell the two cases apart.
                EventBuses.BUS_COMPONENTS.post(response);
            } else if (10 == response.getResultCode() || 49 == response
                    .getResultCode() || 60 == response.getResultCode()) {
                // Not-allowed codes skip the exception bus; the code travels as the config's
                // response string.
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED);
                config.setResponse("" + response.getResultCode());
                EventBuses.BUS_CONFIG.post(config);
            } else {
                // Any remaining non-OK code is forwarded as is, while a null reply above always
                // uses code 1.
                int errorCode = response.getResultCode();

                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(errorCode);
                EventBuses.BUS_EXCEPTION.post(e);
            }

        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
