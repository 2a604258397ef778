/*
 * POSTs a profile status update and parses the reply as a BaseResponse. On success it posts two
 * events to BUS_CONFIG in order: a toast payload keyed "toast_profile_message_updated", then a
 * profile-update config event carrying the raw JSON reply. A null parse posts error code 1, and a
 * non-OK reply posts its own result code, both on BUS_EXCEPTION. Exceptions are reported by the
 * base class, and the connection is closed on every path.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class ProfileStatusUpdateJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public ProfileStatusUpdateJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream responseInputStream = getConnector().connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(responseInputStream);
            BaseResponse contactResp = JSONParser.parse(response, BaseResponse.class);
            if (contactResp == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (contactResp.isOK()) {
                // Posted before the config event that carries the response.
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_profile_message_updated"));
                EventBuses.EventConfig ec = new EventBuses.EventConfig();
                ec.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PROFILE_UPDATE);
                // Listeners get the unparsed response string, not the BaseResponse object.
                ec.setResponse(response);
                EventBuses.BUS_CONFIG.post(ec);
            } else {
                int code = contactResp.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
