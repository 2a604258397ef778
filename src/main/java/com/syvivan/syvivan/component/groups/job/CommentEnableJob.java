/*
 * Sends the enable request by POST and reads the reply as a TopicDetailResponse, logging the raw
 * text first. A null parse is reported with error code 1, a non-OK reply with its own result code,
 * and any exception as a network error. The connection is closed afterwards in every case.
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
 * Re-enables a comment. On success it posts EnableComment, then the same id broadcast the
 * delete job uses.
 */
public class CommentEnableJob extends BaseHttpJob{
    private Map<String, String> mParams;
    private String mUrl;
    private String TAG = this.getClass().getSimpleName();

    public CommentEnableJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try{

            InputStream inputstream = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(inputstream);
            log("CommentEnableJob : " + responseString);
            TopicDetailResponse response = JSONParser.parse(responseString, TopicDetailResponse.class);
            if(response == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }
            else if(response.isOK()){

                // Only the action constant is posted, not the response, unlike the delete job,
                // which posts the tagged response.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.EnableComment);
                // The broadcast flag is true here as in delete, and the id is whatever the caller
                // put under "id" in the parameters, or null if that key is absent.
                EventBuses.BUS_COMPONENTS.post(new DeleteCommentBroadcast(mParams.get("id"), true));
            }
            else {

                // The server's result code passes to the exception bus unchanged.
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }
        catch (Exception e) {
            // Any failure in connect, read or parse ends here, and nothing is posted to the
            // component bus in that case.
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
}
