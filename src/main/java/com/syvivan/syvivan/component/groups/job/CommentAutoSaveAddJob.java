/*
 * Posts a comment to the server and turns the reply into events. A parsed TopicDetailResponse that
 * is OK fans out to the component bus, and to the config bus after it is re-serialized with its
 * memo mode set. Result codes 10, 60 and 49 go to the config bus as a not-allowed event, and any
 * other failure goes to the exception bus. The two flags chosen at construction decide which
 * config type is posted and whether a completion action follows. Any exception posts a network
 * error plus AddError, and the connection is closed whatever happens.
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

public class CommentAutoSaveAddJob extends BaseHttpJob{
    private Map<String, String> mParams;
    private String mUrl;
    private String TAG = this.getClass().getSimpleName();
    /**
     * When false, a successful add also posts AddCommentComplete, and unless simpleComment is set
     * the config type is the topic refresh rather than the auto-save type.
     */
    private boolean mAutoSave;
    /**
     * Only the four-argument constructor sets this; the three-argument one leaves it false. When
     * true it overrides mAutoSave in choosing the config type.
     */
    private boolean simpleComment;

    public CommentAutoSaveAddJob(String mUrl, Map<String, String> mParams, boolean autoSave) {
        super(mUrl, mParams);
        this.mUrl = mUrl;
        this.mParams = mParams;
        this.mAutoSave = autoSave;
    }

    public CommentAutoSaveAddJob(String mUrl, Map<String, String> mParams, boolean autoSave,boolean simpleComment) {
        super(mUrl, mParams);
        this.mUrl = mUrl;
        this.mParams = mParams;
        this.mAutoSave = autoSave;
        this.simpleComment = simpleComment;
    }
    @Override
    public void run() {

        try{
            InputStream inputstream = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(inputstream);
            log("CommentAutoSaveAddJob resp : " + responseString);

            // A null result is treated as a reply that could not be parsed and is reported with
            // error code 1.
            TopicDetailResponse response = JSONParser.parse(responseString, TopicDetailResponse.class);
            if(response == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }
            else if(response.isOK()){
                // AddComment is posted on every success, and AddCommentComplete follows only when
                // mAutoSave is false, so an auto-save post produces just the first.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddComment);
                if(!mAutoSave) EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddCommentComplete);

                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                // Config type choice, traced: simpleComment true gives the simple-save type
                // whatever mAutoSave is; otherwise mAutoSave true gives auto-save and false gives
                // topic refresh.
                if (simpleComment) {
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ADD_COMMENT_SIMPLE_SAVE);
                } else
                    eventConfig.setConfigType(mAutoSave? EventBuses.EventConfig.BUS_CONFIG_ADD_COMMENT_AUTO_SAVE:EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH);

                // The memo flag is read back from the request parameters, not from the reply. Only
                // a case-insensitive "Y" turns memo mode on, so "y" counts and "N" or any other
                // text does not.
                String memoYN = mParams.get("memoYN");

                log("CommentAutoSaveAddJob resp : " + responseString + "memoYN = " + memoYN);
                if (memoYN.equalsIgnoreCase("Y")) {
                    response.setMemoMode(true);
                } else {
                    response.setMemoMode(false);
                }

                // The response is serialized again after setMemoMode, so the config listener
                // receives the memo flag together with the server data instead of the raw response
                // string.
                eventConfig.setResponse(JSONParser.toJson(response));
                EventBuses.BUS_CONFIG.post(eventConfig);
            }
            // these result codes are passed on through the config bus instead of as an error
            else if(10 == response.getResultCode()
                    || 60 == response.getResultCode()
                    || 49 == response.getResultCode()) {
                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED);
                // Only the numeric code is passed, as a string, for example "60".
                eventConfig.setResponse(""+response.getResultCode());
                EventBuses.BUS_CONFIG.post(eventConfig);
            }
            else {
                // Unlike the null-reply branch, this branch posts AddError to the component bus
                // before the error code.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }
        catch (Exception e) {
            super.postNetworkException();
            // The base class's network exception is posted first and AddError second, the same
            // order as the failure branch above.
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.AddError);
        }finally {
            // Runs after success, failure or exception alike.
            getConnector().closeConnection();
        }
    }
}
