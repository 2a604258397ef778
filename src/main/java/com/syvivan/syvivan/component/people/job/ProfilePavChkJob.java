/*
 * Sends a GET request with the given parameters, parses the JSON into a PavChkResponse and posts
 * the parsed object itself to BUS_COMPONENTS when it reports OK. A null parse or a non-OK result
 * becomes a NetworkConnectionException on BUS_EXCEPTION. That exception carries the response's
 * result code, or 1 when nothing could be parsed. Exceptions are reported through the base class,
 * and the connection is closed in every case.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.PavChkResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class ProfilePavChkJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;
    private ApplicationComponent mAppComponent;

    public ProfilePavChkJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }
    public ProfilePavChkJob(String url, Map<String, String> params, ApplicationComponent appComponent) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
        this.mAppComponent=appComponent;
    }

    @Override
    public void run() {
        try {

            InputStream responseInputStream = getConnector().connect(mUrl, mParams, "GET");
            String response = HttpConnector.convertInputStreamToString(responseInputStream);
            PavChkResponse resp = JSONParser.parse(response, PavChkResponse.class);
            log("PavChkResponse  resp : " + response);
            if (resp != null && resp.isOK()) {
                EventBuses.BUS_COMPONENTS.post(resp);
            } else {

                // The code starts at 1 and keeps that value when parsing returned null; otherwise
                // the server's result code replaces it, so a response with result code 7 posts 7.
                int code=1;
                if(resp==null){
                    code=1;
                }else{
                    code=resp.getResultCode();
                }
                log("We are not able to handle this response. theme request response obj: " + resp);
                postErrorEvent(code);
            }
        } catch (Exception e) {
            // Reached by any exception in the try block, such as a failed connection or a parse
            // error, and reports every one of them as a network exception.
            super.postNetworkException();

        } finally {
            getConnector().closeConnection();
        }
    }

    void postErrorEvent(int resultCode) {
        NetworkConnectionException connectionException = new NetworkConnectionException(resultCode);
        EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(connectionException));
    }

    /**
     * Builds the exception with a message as well as the code, then posts it the same way as
     * postErrorEvent.
     */
    void postErrorEventTwo(int resultCode,String message) {
        NetworkConnectionException connectionException = new NetworkConnectionException(resultCode,message);
        EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(connectionException));
    }

}
