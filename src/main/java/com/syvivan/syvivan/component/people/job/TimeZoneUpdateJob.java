/*
 * Sends a time-zone update with a POST and parses the reply as a BaseResponse. On success it posts
 * to BUS_CONFIG a profile-update config event carrying the raw JSON reply, the same event type the
 * status-update job posts. On a null parse or a non-OK reply it posts code 1 or the reply's result
 * code to BUS_EXCEPTION. Exceptions go through the base class, and the connection is always
 * closed.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TimeZoneUpdateJob extends BaseHttpJob {
    private String mUrl;
    /**
     * Starts as an empty map owned by the job, and the constructor copies the caller's entries
     * into it. Later changes to the caller's map therefore do not alter the request, and a null
     * params map leaves this one empty.
     */
    private Map<String, String> mParams = new HashMap<String, String>();

    public TimeZoneUpdateJob(String url, Map<String, String> params) {

        super(url, params);
        // url must not be null here, because the String copy constructor throws
        // NullPointerException on null.
        this.mUrl=new String(url);
        if(params!=null){
            mParams.putAll(params);
        }
    }

    @Override
    public void run() {

        try {
            InputStream responseInputStream = getConnector().connect(mUrl,mParams, "POST");
            String xmlString = HttpConnector.convertInputStreamToString(responseInputStream);

            log( "RESPONSE TimeZoneUpdateJob \n" + xmlString);

            BaseResponse contactResp = JSONParser.parse(xmlString, BaseResponse.class);

            if(contactResp == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else if(contactResp.isOK()){
                EventBuses.EventConfig ec=new EventBuses.EventConfig();
                ec.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PROFILE_UPDATE);
                ec.setResponse(xmlString);
                EventBuses.BUS_CONFIG.post(ec);
            }
            else{
                int code=contactResp.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            super.postNetworkException();

        } finally {
            // Closes the connection whether the update succeeded, failed or threw.
            getConnector().closeConnection();
        }
    }
}
