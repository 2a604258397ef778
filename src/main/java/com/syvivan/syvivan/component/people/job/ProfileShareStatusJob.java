/*
 * POSTs the given parameters, parses the JSON body as a BaseResponse and, on success, posts
 * PeopleProfileAction.ReloadProfile to BUS_CONFIG. A null parse posts error code 1, and a non-OK
 * response posts its own result code; both go to BUS_EXCEPTION. Thrown exceptions go through the
 * base class's network-exception report.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.PeopleProfileAction;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class ProfileShareStatusJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public ProfileShareStatusJob(String url, Map<String, String> params) {

        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try {

            InputStream responseInputStream = getConnector().connect(mUrl,mParams, "POST");
            String xmlString = HttpConnector.convertInputStreamToString(responseInputStream);

            BaseResponse contactResp = JSONParser.parse(xmlString, BaseResponse.class);

            // Null is checked first because isOK and getResultCode both need a parsed object.
            if(contactResp == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else if(contactResp.isOK()){
                EventBuses.BUS_CONFIG.post(PeopleProfileAction.ReloadProfile);
            }
            else{
                int code=contactResp.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            super.postNetworkException();

        } finally {
            // Runs after success, failure or an exception alike.
            getConnector().closeConnection();
        }
    }
}
