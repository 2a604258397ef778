/*
 * Fetches a room list with a POST through the base connector, parses the reply as a RoomResponse
 * and, on success, posts that response itself to the components bus tagged with an action. An
 * unparsed reply posts exception code 1, a rejected one posts its result code, and any exception
 * posts the base network exception. The connector is closed on every path.
 */
package com.syvivan.syvivan.component.message.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.message.model.RoomResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class MessagesRoomListJob extends BaseHttpJob {
    /**
     * The caller's map is kept by reference, not copied, and is what the connector sends.
     */
    private Map<String, String> mParams;
    private String mUrl;

    public MessagesRoomListJob(String url, Map<String, String> params) {
        super(url, params);

        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String json = HttpConnector.convertInputStreamToString(is);
            log("RoomResponse : alex " + json);
            RoomResponse response = JSONParser.parse(json, RoomResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                // Only the presence of "lid" matters, not its value: a request carrying it, even
                // empty, is tagged LoadMoreRoomList, and any other is tagged LoadRoomList.
                if (mParams.containsKey("lid")) {
                    response.setAction(MessagesRoomAction.LoadMoreRoomList);
                } else {
                    response.setAction(MessagesRoomAction.LoadRoomList);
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
