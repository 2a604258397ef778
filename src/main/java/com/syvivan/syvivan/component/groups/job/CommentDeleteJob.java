/*
 * Sends a comment delete request by POST and reports the result. On success the parsed response,
 * tagged DeleteComment, goes to the component bus, followed by a DeleteCommentBroadcast for the id
 * taken from the request parameters. A null parse posts error code 1, a non-OK reply posts its
 * result code, and an exception posts a network error. The connection is closed in the finally
 * block.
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

public class CommentDeleteJob extends BaseHttpJob{
    private Map<String, String> mParams;
    private String mUrl;
    private String TAG = this.getClass().getSimpleName();

    public CommentDeleteJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try{

            InputStream inputstream = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(inputstream);

            TopicDetailResponse response = JSONParser.parse(responseString, TopicDetailResponse.class);
            if(response == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }
            else if(response.isOK()){

                // The action is set on the response object itself, so component-bus listeners can
                // tell this delete apart from other TopicDetailResponse posts.
                response.setAction(MessageBoardAction.DeleteComment);
                EventBuses.BUS_COMPONENTS.post(response);
                // The id comes from the request map, so a request without an "id" entry broadcasts
                // a null id.
                EventBuses.BUS_COMPONENTS.post(new DeleteCommentBroadcast(mParams.get("id"), true));
            }
            else {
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
