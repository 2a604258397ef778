/*
 * Sends one POST request and, when the reply parses as a successful BaseResponse, posts a config
 * event of type BUS_CONFIG_MESSAGE_BOARD_TOPIC_ALLREAD. A thrown exception, an unparseable reply
 * or a non-OK result produces no event of any kind. The connector's connection is closed in the
 * finally block on every path.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupAllReadJob extends BaseHttpJob {
	private String mUrl;
	private Map<String,String> mParams;
	public GroupAllReadJob(String url,Map<String,String> params){
		super(url,params);
		mUrl = url;
		mParams = params;
	}
	@Override
	public void run() {
		try {
            InputStream stream = getConnector().connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);
            BaseResponse result = JSONParser.parse(response, BaseResponse.class);
            // The null check covers a reply the parser could not map; there is no else branch, so
            // a non-OK result reaches no listener.
            if (result != null && result.isOK()) {
                EventBuses.EventConfig event = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_ALLREAD);
                EventBuses.BUS_CONFIG.post(event);
            }
        } catch (Exception e) {
        } finally {
            // Runs after success, failure and exceptions alike.
            getConnector().closeConnection();
        }
	}
}
