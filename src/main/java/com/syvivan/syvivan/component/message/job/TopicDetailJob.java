/*
 * Posts a topic request through the base connector and parses the reply as a TopicDetailResponse.
 * On success it posts that response to the components bus, with an action saying which kind of
 * request it answers. An unparsed reply posts exception code 1, a rejected one posts its result
 * code, and an exception posts the base network exception.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TopicDetailJob extends BaseHttpJob {
    private Map<String,String> mParams;
    private String mUrl;
    
    public TopicDetailJob(String url, Map<String,String> params) {
        super(url,params);
        this.mUrl = url;
        this.mParams = params;
    }
	@Override
	public void run() {
		try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String json = HttpConnector.convertInputStreamToString(is);
            
            TopicDetailResponse response = JSONParser.parse(json, TopicDetailResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                // One job type serves both cases: a "text" key, whatever its value, marks the
                // reply as AddComment, and without it the reply is LoadTopicDetail.
                if (!mParams.containsKey("text")) { 
                    response.setAction(MessageBoardAction.LoadTopicDetail);
                } else {
                    response.setAction(MessageBoardAction.AddComment);
                }
                EventBuses.BUS_COMPONENTS.post(response);
            } else {
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch (Exception exception) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
	}

}
