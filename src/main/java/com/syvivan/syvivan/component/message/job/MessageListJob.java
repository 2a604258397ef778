/*
 * A background job that POSTs a topic-list query and routes the reply to one of several bus
 * events. The body is parsed as a MessageTopicListResponse for its status, but subscribers receive
 * the raw string.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class MessageListJob extends BaseHttpJob
{
	private String mUrl;
	private Map<String, String> mParams;

	public MessageListJob(String url, Map<String, String> params)
	{
		super(url, params);

		this.mUrl = url;
		this.mParams = params;
	}

	@Override
	public void run()
	{
		try
		{
			InputStream is = getConnector().connect(mUrl, mParams, "POST");
			String response = HttpConnector.convertInputStreamToString(is);
			log("RESPONSE \n" + response);
			MessageTopicListResponse resp = JSONParser.parse(response, MessageTopicListResponse.class);

			if (resp == null)
			{
				// An unparseable body posts error code 1 on the exception bus.
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			}
			else if (resp.isOK())
			{
				EventConfig config = new EventConfig();
				// A lid parameter tags the reply TOPIC_LIST_MORE, and without it the reply is
				// tagged TOPIC_LIST. Only the key's presence matters, not its value.
				if (mParams.containsKey("lid"))
				{
					config.setConfigType(EventConfig.BUS_CONFIG_MESSAGE_TOPIC_LIST_MORE);
				}
				else
				{
					config.setConfigType(EventConfig.BUS_CONFIG_MESSAGE_TOPIC_LIST);
				}
				config.setResponse(response);
				EventBuses.BUS_CONFIG.post(config);
			}
			else if (22 == resp.getResultCode())
			{
				// Result code 22 is handled apart from other failures. Instead of an exception
				// event, the raw reply goes to BUS_CONFIG tagged TOPIC_LIST_FAIL.
				EventConfig config = new EventConfig();
				config.setConfigType(EventConfig.BUS_CONFIG_MESSAGE_TOPIC_LIST_FAIL);
				config.setResponse(response);
				EventBuses.BUS_CONFIG.post(config);
			}
			else
			{
				int resultCode = resp.getResultCode();
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
			}
		}
		catch (Exception e)
		{
			// Any exception becomes a network error, and the connection is still closed in
			// finally.
			super.postNetworkException();
		}
		finally
		{
			getConnector().closeConnection();
		}
	}
}
