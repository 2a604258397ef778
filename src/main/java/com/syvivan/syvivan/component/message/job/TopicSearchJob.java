/*
 * Runs one topic search as a POST request and turns the result into a single event. The raw JSON
 * goes out on the config bus when the parsed response reports success, and an error code goes out
 * on the exception bus otherwise. The config type tells listeners whether this is a first search
 * or a follow-up page. Any exception becomes a network-exception post, and the finally block
 * closes the connection on every path.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class TopicSearchJob  extends BaseHttpJob {

    private Map<String, String> mParams;
    private String mUrl;
    public TopicSearchJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try {

            // The body is read fully into a string before parsing, so the same text can be
            // forwarded unchanged in the success event.
            String jsonString = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));

            TopicListResponse topicResponse = JSONParser.parse(jsonString, TopicListResponse.class);
            // A body that does not parse into a response is reported with the fixed error code 1,
            // not with a server code.
            if (topicResponse == null) {

                BaseExceptionEvent event =
                        BaseExceptionEvent.eventWithErrorCode(1);

                EventBuses.BUS_EXCEPTION.post(event);

            } else {

                if (topicResponse.isOK()) {
                    EventBuses.EventConfig event = new EventBuses.EventConfig();

                    // the config type depends on whether a "lid" parameter was sent
                    if(!mParams.containsKey("lid")){
                        event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH);
                    }else{
                        event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH_MORE);
                    }

                    event.setResponse(jsonString);
                    EventBuses.BUS_CONFIG.post(event);

                } else {
                    // The server's own result code is passed on, so listeners can tell failure
                    // kinds apart.
                    int errorCode = topicResponse.getResultCode();

                    BaseExceptionEvent event = BaseExceptionEvent.eventWithErrorCode(errorCode);
                    EventBuses.BUS_EXCEPTION.post(event);
                }
            }

        } catch (Exception e) {
            postNetworkException();
        } finally {
            // This runs after the success, error and exception paths alike, including after
            // postNetworkException.
            getConnector().closeConnection();
        }
    }

}
