/*
 * A background job that POSTs an attachment-share request, logs the raw reply and reports the
 * result on the event buses. The body is parsed as a MessageTopicListResponse only to read its
 * status. On success the unparsed string is forwarded under
 * BUS_CONFIG_MESSAGE_ATTACHSHARE_REQUEST, and subscribers parse it themselves.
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

public class MessageAttachShareRequestJob extends BaseHttpJob
{
	private String mUrl;
	private Map<String, String> mParams;

	public MessageAttachShareRequestJob(String uri, Map<String, String> map)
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

			// Error code 1 is posted when the body does not parse. A parsed non-OK reply posts its
			// own result code in the else branch.
			if (resp == null)
			{
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			}
			else if (resp.isOK())
			{
				EventConfig config = new EventConfig();
				config.setConfigType(EventConfig.BUS_CONFIG_MESSAGE_ATTACHSHARE_REQUEST);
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
			// Exceptions from connecting, reading or parsing all surface as one network error. The
			// finally block closes the connection afterwards.
			super.postNetworkException();
		}
		finally
		{
			getConnector().closeConnection();
		}
	}
}
