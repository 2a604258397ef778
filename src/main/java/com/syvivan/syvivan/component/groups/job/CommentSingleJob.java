/*
 * Fetches one comment by POST. If the reply parses and is OK, the raw reply string is wrapped in a
 * config event of the single-comment-add type. A null or non-OK reply is reported on the exception
 * bus with code 1 or the server's code, and an exception as a network error. The connection is
 * closed in the finally block.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class CommentSingleJob extends BaseHttpJob {
    private Map<String, String> mParams;
    private String mUrl;

    public CommentSingleJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {


        try{

            InputStream inputstream = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(inputstream);
            log("CommentJob : " + responseString);

            TopicCommentResponse response = JSONParser.parse(responseString, TopicCommentResponse.class);

            // The parsed object is used only to check isOK; listeners receive the original string,
            // not the parsed object.
            if(response != null && response.isOK()){

                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_COMMENT_ADD);
                eventConfig.setResponse(responseString);
                // Unlike the other config events in these jobs, this one is posted to the
                // component bus rather than BUS_CONFIG, so only component-bus subscribers receive
                // it.
                EventBuses.BUS_COMPONENTS.post(eventConfig);
            }
            else {
                // Example: a reply that fails to parse gives code 1; otherwise the server's own
                // result code is reported.
                int errorCode = response == null ? 1 : response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        }
        catch (Exception e) {
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
}
