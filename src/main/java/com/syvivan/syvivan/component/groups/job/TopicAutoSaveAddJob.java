/*
 * Saves a topic draft or publishes a topic through one form POST, depending on the autoSave flag
 * given at construction. The reply is parsed as a TopicAutoSaveAddResponse. On success the memo
 * flag from the request is copied onto it, and the re-serialized response is posted as either an
 * auto-save or a topic-refresh config. Codes 10, 49 and 60 become a not-allowed config, and other
 * failures become an exception event.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicAutoSaveAddResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * 自动保存草稿
 *
 */
public class TopicAutoSaveAddJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;
    private boolean mAutoSave; // true-》 保存草稿  false -》发布消息


    public TopicAutoSaveAddJob(String url, Map<String, String> params, boolean autoSave) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
        this.mAutoSave = autoSave;
    }

    @Override
    public void run() {
        try {
            InputStream is = this.getConnector().connect(this.mUrl, this.mParams, "POST");
            String jsonStr = HttpConnector.convertInputStreamToString(is);
            log("TopicAutoSaveAddJob resp : " + jsonStr);
            TopicAutoSaveAddResponse response = JSONParser.parse(jsonStr, TopicAutoSaveAddResponse.class);
            if (response == null) {
                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(e);
            } else if (response.isOK()) {
                // 结果正确
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddTopic);
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                // mAutoSave selects the config type: true gives the auto-save config and false the
                // topic-refresh config.
                config.setConfigType(mAutoSave ? EventBuses.EventConfig.BUS_CONFIG_ADD_TOPIC_AUTO_SAVE : EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH);
                // The request is expected to carry "memoYN"; only "Y" in either case turns memo
                // mode on, so "y" means on and "N" means off.
                if (mParams.get("memoYN").equalsIgnoreCase("Y")) {
                    response.setMemoMode(true);
                } else {
                    response.setMemoMode(false);
                }
                // Listeners get the response re-serialized with the memo flag set, not the raw
                // server text.
                config.setResponse(JSONParser.toJson(response));
                EventBuses.BUS_CONFIG.post(config);
            } else if (10 == response.getResultCode() || 60 == response.getResultCode() || 49 == response.getResultCode()) {
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED);
                // The numeric code travels as the response string, and no AddError or exception
                // event is raised for these codes.
                config.setResponse("" + response.getResultCode());
                EventBuses.BUS_CONFIG.post(config);
            } else {
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                int errorCode = response.getResultCode();

                BaseExceptionEvent e = BaseExceptionEvent.eventWithErrorCode(errorCode);
                EventBuses.BUS_EXCEPTION.post(e);
            }
        } catch (Exception e) {
            // Any thrown failure posts a network exception first and then AddError.
            super.postNetworkException();
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
        } finally {
            super.getConnector().closeConnection();
        }

    }

}
