/*
 * Sends a member-out request by POST and reports the outcome. The reply is parsed as a
 * BaseResponse. OK posts a member-out config event, and result code 62 posts a separate retry
 * event; both carry the "folderId" param rather than the server body. A null parse posts error
 * code 1, other codes go to the exception bus, and exceptions become a network failure, with the
 * connector closed in finally.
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

public class MemberOutJob extends BaseHttpJob {

    private String TAG = getClass().getSimpleName();
    private String mUrl;
    private Map<String, String> mParams;
    private boolean isRetryChk;

    public MemberOutJob(String url, Map<String, String> params) {
        super(url, params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream in = getConnector().connect(mUrl, mParams, "POST");
            String convertString = HttpConnector.convertInputStreamToString(in);
            log(convertString);
            BaseResponse response = JSONParser.parse(convertString, BaseResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (response.isOK()) {
                EventBuses.EventConfig leaveGroup = new EventBuses.EventConfig();
                leaveGroup.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_OUT);
                // Subscribers get only the folder id the caller sent; if the params lack a
                // "folderId" key, Map.get gives null as the response.
                leaveGroup.setResponse(mParams.get("folderId"));
                EventBuses.BUS_CONFIG.post(leaveGroup);
            } else if(response.getResultCode() == 62){
                EventBuses.EventConfig retryLeaveGroup = new EventBuses.EventConfig();
                retryLeaveGroup.setConfigType(EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_OUT_RETRY);
                retryLeaveGroup.setResponse(mParams.get("folderId"));
                EventBuses.BUS_CONFIG.post(retryLeaveGroup);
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
