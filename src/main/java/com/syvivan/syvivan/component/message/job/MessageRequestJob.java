/*
 * A background job that POSTs a message request, logs the raw reply and reports the result on the
 * event buses. Parsing as a MessageTopicListResponse only decides the path. A null result posts
 * error code 1, and a non-OK reply posts its result code. On success the raw string goes to
 * BUS_CONFIG under BUS_CONFIG_MESSAGE_REQUEST.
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

public class MessageRequestJob extends BaseHttpJob
{
	private String mUrl;
	private Map<String, String> mParams;

	public MessageRequestJob(String uri, Map<String, String> map)
	{
		super(uri, map);
		mUrl = uri;
		mParams = map;
	}

	@Override
	public void run()
	{
		try
		{
			InputStream is = getConnector().connect(mUrl, mParams, "POST");

			String response = HttpConnector.convertInputStreamToString(is);
			log("messageRequest resp: " + response);
			MessageTopicListResponse resp = JSONParser.parse(response, MessageTopicListResponse.class);

			if (resp == null)
			{
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			}
			else if (resp.isOK())
			{
				EventConfig config = new EventConfig();
				config.setConfigType(EventConfig.BUS_CONFIG_MESSAGE_REQUEST);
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
			// Any exception thrown while connecting, reading or parsing is reduced to a network
			// error. The connection is closed in finally regardless.
			super.postNetworkException();
		}
		finally
		{
			getConnector().closeConnection();
		}
	}
}
