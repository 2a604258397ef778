/*
 * Deletes a topic with a POST through the base connector. On an OK reply it posts a DeleteTopic
 * action and then a DeleteTopicBroadcast carrying the request's "id" parameter. Unparsed replies,
 * rejected ones and exceptions go to the exception bus as code 1, the result code, or the base
 * network exception.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.DeleteTopicBroadcast;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TopicDeleteJob extends BaseHttpJob {
    private Map<String,String> mParams;
    private String mUrl;
    
    public TopicDeleteJob(String url, Map<String,String> params) {
        super(url,params);
        this.mUrl = url;
        this.mParams = params;
    }
	@Override
	public void run() {
		try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String json = HttpConnector.convertInputStreamToString(is);
            
            BaseResponse response = JSONParser.parse(json, BaseResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                EventBuses.BUS_COMPONENTS.post(MessagesRoomAction.DeleteTopic);
                // Posted after the DeleteTopic action, so listeners see the two events in that
                // order. The id comes straight from the request parameters and is null if the
                // caller gave no "id".
                EventBuses.BUS_COMPONENTS.post(new DeleteTopicBroadcast(mParams.get("id"), true));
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
