/*
 * Sends a leader change request by POST and reports the result on the event buses. The reply is
 * parsed as a BaseResponse only to check success. On OK the config event carries the caller's
 * notification message instead of the server body. A null parse gives error code 1, a non-OK reply
 * gives its result code, exceptions become a network failure, and the connector is closed in
 * finally.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class LeaderChangeJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;
    /**
     * Text handed back to subscribers on success; it is never sent to the server.
     */
    private String notiMessage;

    public LeaderChangeJob(String url, Map<String, String> params, String _notiMessage) {
        super(url, params);

        mUrl = url;
        mParams = params;
        notiMessage = _notiMessage;
    }

    @Override
    public void run() {
        try {
            InputStream in = getConnector().connect(mUrl, mParams, "POST");
            String convertString = HttpConnector.convertInputStreamToString(in);

            BaseResponse response = JSONParser.parse(convertString, BaseResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                EventBuses.EventConfig leaveGroup = new EventBuses.EventConfig();
                leaveGroup.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE);
                // The server body is dropped here, so subscribers see only the message that was
                // passed to the constructor.
                leaveGroup.setResponse(notiMessage);
                EventBuses.BUS_CONFIG.post(leaveGroup);
            } else {
                final int resultCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
