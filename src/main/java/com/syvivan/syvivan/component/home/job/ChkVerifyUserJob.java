/*
 * Checks the user's verification state by POSTing the given parameters. When the reply is OK, the
 * parsed ChkVerifyUser itself is posted on BUS_COMPONENTS. Before the result check, the parsed
 * object is stamped with the serverUrl and authToken2 values from the request params, so receivers
 * get them alongside the server's answer. A reply that will not parse posts error code 1, a non-OK
 * reply posts its result code, and an exception posts a network exception.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.ChkVerifyUser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * home verify user job
 */
public class ChkVerifyUserJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public ChkVerifyUserJob(String url, Map<String, String> params) {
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

            log("ChkVerifyUserJob : " + response);

            ChkVerifyUser chkVerifyUser = JSONParser.parse(response, ChkVerifyUser.class);

            if (null != chkVerifyUser) {
                // A key that is absent from mParams gives null here.
                chkVerifyUser.setServerUrl(mParams.get("serverUrl"));
                chkVerifyUser.setAuthToken2(mParams.get("authToken2"));
            }


            if (chkVerifyUser == null) {
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(exception);
            } else {
                if (chkVerifyUser.isOK()) {
                    EventBuses.BUS_COMPONENTS.post(chkVerifyUser);
                } else {

                    int errorCode = chkVerifyUser.getResultCode();
                    BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
                    EventBuses.BUS_EXCEPTION.post(exception);
                }
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            // Closes the connection after success, error or exception.
            getConnector().closeConnection();
        }
    }


}
