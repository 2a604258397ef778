/*
 * Checks invite details by posting them and reading the reply as a CustomerResponse. Two cases
 * count as success, and both post the same BUS_CONFIG_VALIDATE_INVITE event carrying the raw
 * reply, on BUS_CONFIG rather than BUS_COMPONENTS. The first is a reply whose notDomain value is
 * "Y"; it is tested first, so it wins even when the status is not OK. The second is any other
 * reply with an OK status. Everything else posts an error code on BUS_EXCEPTION.
 */
package com.syvivan.syvivan.component.plex.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ValidateInviteInfoJob extends BaseHttpJob {
    private String url;
    private Map<String, String> params;

    public ValidateInviteInfoJob(String url, final Map<String, String> params) {
        super(url, params);
        // The URL and parameters are copied here, so later changes to the caller's map do not
        // reach this request. A null map becomes an empty one.
        this.url = new String(url);
        this.params = new HashMap<String, String>();
        if (params != null) {
            this.params.putAll(params);
        }
    }
    @Override
    public void run() {
        InputStream mIn = null;
        try {
            mIn = getConnector().connect(url, params, "POST");
            final String respString = HttpConnector
                    .convertInputStreamToString(mIn);
            log("ValidateInviteInfoJob  url : " + url + ", resp : "
                    + respString);
            CustomerResponse response = JSONParser.parse(respString,
                    CustomerResponse.class);
            if (null != response && "Y".equals(response.getNotDomain())) {
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_VALIDATE_INVITE);
                event.setResponse(respString);
                EventBuses.BUS_CONFIG.post(event);
            } else if(response != null && response.isOK()) {
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_VALIDATE_INVITE);
                event.setResponse(respString);
                EventBuses.BUS_CONFIG.post(event);
            } else {
                // A null response maps to error code 1, the same code the other jobs here use for
                // a reply that does not parse. Otherwise the reply's own result code is sent.
                int code = response == null ? 1 : response
                        .getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
                        .eventWithErrorCode(code));
            }
        } catch (IOException e1) {
            // Only IOException reaches this handler. Any other exception leaves run unhandled,
            // though finally still closes the connection.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }

}
