/*
 * Sends the restore request by POST, logging the parameters before the call and the raw reply
 * after it, and parses the reply as a TopicDetailResponse. Failures follow the pattern of the
 * other comment jobs: code 1 for a reply that did not parse, the server's result code for a non-OK
 * one, and a network error for any exception. The connection is closed in the finally block.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.DeleteCommentBroadcast;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * Restores a comment. On success it posts RestoreComment, then the same id broadcast as
 * delete and enable.
 */
public class CommentRestoreJob extends BaseHttpJob{

    private Map<String, String> mParams;
    private String mUrl;
    private String TAG = this.getClass().getSimpleName();

    public CommentRestoreJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try{

            // Logging the whole map records every request value, including the "id" that is
            // broadcast later.
            log("CommentRestoreJob mParams : " + mParams);
            InputStream inputstream = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(inputstream);
            log("CommentRestoreJob resp : " + responseString);
            TopicDetailResponse response = JSONParser.parse(responseString, TopicDetailResponse.class);
            if(response == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }
            else if(response.isOK()){

                // As in the enable job, only the action constant is posted, so listeners get no
                // response data from this event.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.RestoreComment);
                // The id is read from the request map rather than from the reply, so it is the
                // value the caller sent.
                EventBuses.BUS_COMPONENTS.post(new DeleteCommentBroadcast(mParams.get("id"), true));
            }
            else {
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }
        catch (Exception e) {
            // No component event is posted on an exception, so listeners waiting for
            // RestoreComment get only the network error.
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
}
