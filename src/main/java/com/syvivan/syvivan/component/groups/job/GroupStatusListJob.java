/*
 * Sends a POST for group status and turns the reply into bus events. The body is read into a
 * string, parsed as a CategoryStatusResponse, and routed by outcome. A body that does not parse
 * gives error code 1, an OK reply is forwarded on the config bus, and any other reply posts its
 * own result code on the exception bus.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.CategoryStatusResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class GroupStatusListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public GroupStatusListJob(String url, Map<String, String> params) {
        super(url, params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            // Any exception from connecting, reading or parsing lands in the catch and is reported
            // as a network failure, and finally closes the connector on every path.
            InputStream in = getConnector().connect(mUrl, mParams, "POST");
            String convertString = HttpConnector.convertInputStreamToString(in);
            log("GroupStatusListResponse => " + convertString);
            CategoryStatusResponse response = JSONParser.parse(convertString, CategoryStatusResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                EventBuses.EventConfig leaveGroup = new EventBuses.EventConfig();
                leaveGroup.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_STATUS_LIST);
                // The raw JSON string travels with the event, not the parsed object, so
                // subscribers have to parse it again themselves.
                leaveGroup.setResponse(convertString);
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
