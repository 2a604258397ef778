/*
 * Fetches the user's private and public channel lists by POSTing the given parameters, then
 * publishes them on the event buses. On success, both lists go out together on BUS_COMPONENTS
 * inside a ChannelListPayload. A body that will not parse becomes error code 1, and a non-OK reply
 * becomes its own result code on BUS_EXCEPTION. Any thrown exception becomes a network exception,
 * and the connection is closed in the finally block whatever happens.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.ChannelList;
import com.syvivan.syvivan.component.home.model.ChannelListPayload;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * home channel list job
 */
public class ChannelListJob extends BaseHttpJob {
    public static final String TAG = ChannelListJob.class.getName();
    private String mUrl;
    private Map<String, String> mParams;

    public ChannelListJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            HttpConnector connector = getConnector();
            InputStream stream = connector.connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);

            log("ChannelListJob resp : " + response);

            ChannelList channelList = JSONParser.parse(response, ChannelList.class);

            if (channelList == null) {
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(exception);
            } else {
                if (channelList.isOK()) {
                    // The private list is passed first and the public list second, and the
                    // trailing flag is always true for payloads built by this job.
                    ChannelListPayload payload = new ChannelListPayload(channelList.getPrivateChannel(), channelList.getPublicChannel(), true);
                    EventBuses.BUS_COMPONENTS.post(payload);

                } else {

                    int errorCode = channelList.getResultCode();
                    BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
                    EventBuses.BUS_EXCEPTION.post(exception);
                }
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }

}
