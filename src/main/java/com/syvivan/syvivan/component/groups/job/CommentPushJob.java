/*
 * Loads the push comment list by POST and posts the parsed TopicCommentResponse on the component
 * bus, tagged CommentPushList or MoreCommentPushList. Unlike the plain list job, it checks for
 * null in its own branch and reports code 1 before testing isOK. Non-OK replies post their result
 * code, and exceptions post a network error. The connection is closed afterwards whatever happens.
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

public class CommentPushJob extends BaseHttpJob{
    private Map<String, String> mParams;
    private String mUrl;

    public CommentPushJob(String url, Map<String, String> params) {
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
            if(response == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }
            else if(response.isOK()){

                // with "lid" the result is posted as a further page of the list
                if(mParams.containsKey("lid")){
                    response.setAction(MessageBoardAction.MoreCommentPushList);
                }
                else{
                    response.setAction(MessageBoardAction.CommentPushList);
                }
                // The same response object carries the action, so one component-bus post tells
                // listeners both the data and whether it is the first or a further page.
                EventBuses.BUS_COMPONENTS.post(response);
            }
            else {
                // The response is non-null here, because the null case was handled in the first
                // branch.
                int errorCode = response.getResultCode();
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
