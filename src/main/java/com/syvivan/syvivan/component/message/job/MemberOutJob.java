/*
 * A background job that POSTs a request removing a member and reports the outcome on the event
 * buses. On success the raw reply goes to BUS_CONFIG tagged BUS_CONFIG_MESSAGE_MEMBER_OUT.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.EventBuses.EventConfig;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class MemberOutJob extends BaseHttpJob
{
	private String mUrl;
	private Map<String, String> mParams;

	public MemberOutJob(String url, Map<String, String> map)
	{
		super(url, map);
		this.mUrl = url;
		this.mParams = map;
	}

	@Override
	public void run()
	{
		try
		{
			InputStream is = getConnector().connect(mUrl, mParams, "POST");
			String response = HttpConnector.convertInputStreamToString(is);

			// The raw reply is logged before parsing, so it is recorded even when it does not
			// parse.
			log("member out :" + response);
			BaseResponse resp = JSONParser.parse(response, BaseResponse.class);

			// A body that does not parse as a BaseResponse posts error code 1. A parsed but non-OK
			// reply posts the server's result code instead.
			if (resp == null)
			{
				EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
			}
			else if (resp.isOK())
			{
				EventConfig config = new EventConfig();
				config.setConfigType(EventConfig.BUS_CONFIG_MESSAGE_MEMBER_OUT);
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
			// Any exception from connecting, reading or parsing is reported only as a network
			// error. The finally block still closes the connection.
			super.postNetworkException();
		}
		finally
		{
			getConnector().closeConnection();
		}
	}
}
