/*
 * Sends an invitation for an outside user with a POST and parses the reply as a BaseResponse. A
 * result that is OK, or that has result code 51, counts as success. In that case the raw response
 * is forwarded on BUS_CONFIG in an EventConfig tagged for outer-user invites. Every failure path
 * posts MessageBoardAction.InviteError to BUS_COMPONENTS as well as the usual error report, so the
 * invite screen can react no matter how the call failed.
 */
package com.syvivan.syvivan.component.people.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class InviteOuterUserJob extends BaseHttpJob {

    private String mUrl;

    private Map<String, String> mParams;

    public InviteOuterUserJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream in = getConnector().connect(mUrl, mParams,
                    "POST");

            String response = HttpConnector.convertInputStreamToString(in);
            BaseResponse result = JSONParser.parse(response, BaseResponse.class);

            // The response is logged only after parsing, so a parse exception skips this log.
            Log.d("InviteOuterUserJob", "InviteOuterUserJob resp : " + response);

            if (result == null) {
                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(event);
                // An unparseable reply produces two events: error code 1 on the exception bus,
                // then InviteError on the components bus.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.InviteError);
            } else if (result.isOK() || result.getResultCode() == 51) {
                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig
                        .setConfigType(EventBuses.EventConfig.BUS_CONFIG_PEOPLE_INVITE_OUTER_USER);
                // The raw JSON string is forwarded, and subscribers parse the fields they need
                // themselves.
                eventConfig.setResponse(response);
                EventBuses.BUS_CONFIG.post(eventConfig);
            } else {
                // In this branch InviteError is posted before the exception event carrying the
                // server's result code.
                EventBuses.BUS_COMPONENTS.post(MessageBoardAction.InviteError);
                int errCode = result.getResultCode();
                BaseExceptionEvent event = BaseExceptionEvent
                        .eventWithErrorCode(errCode);
                EventBuses.BUS_EXCEPTION.post(event);
            }
        } catch (Exception e) {
            super.postNetworkException();
            // Thrown exceptions, whether from the connection, reading or parsing, also post
            // InviteError after the network error.
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.InviteError);
        } finally {
            getConnector().closeConnection();
        }
    }
}
