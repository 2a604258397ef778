/*
 * Fetches a page of comments by POST and posts the parsed TopicCommentResponse to the component
 * bus, tagged as a first or a further page depending on the request. A null or non-OK reply is
 * reported on the exception bus, with code 1 for a reply that did not parse. Any exception is
 * reported as a network error, and the connection is closed in the finally block.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class CommentJob extends BaseHttpJob{
    private Map<String, String> mParams;
    private String mUrl;

    public CommentJob(String url, Map<String, String> params) {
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

            // Null and non-OK are folded into one branch here, so the else branch has to check for
            // null before reading the result code.
            if(response != null && response.isOK()){

                // with "lid" the result is posted as a further page of the list
                if(mParams.containsKey("lid")){
                    response.setAction(MessageBoardAction.MoreCommentList);
                }
                else{
                    response.setAction(MessageBoardAction.CommentList);
                }
                EventBuses.BUS_COMPONENTS.post(response);
            }
            else {
                // Example: a reply that fails to parse gives code 1, and a parsed reply with
                // result code 5 gives 5.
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
