/*
 * Requests the time-zone list with a POST, logs the raw body, parses it into a
 * TimeZoneListResponse and posts the parsed object to BUS_COMPONENTS when it reports OK. Otherwise
 * a BaseExceptionEvent goes to BUS_EXCEPTION. It carries code 1 when parsing returned null, or the
 * response's result code when it did not. Any exception is reported as a network exception, and
 * the connection is closed on every path.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.TimeZoneListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class TimeZoneListJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public TimeZoneListJob(String url, Map<String, String> params) {

        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {

        try {
            InputStream responseInputStream = getConnector().connect(mUrl,mParams, "POST");
            String xmlString = HttpConnector.convertInputStreamToString(responseInputStream);

            // The whole body is logged before parsing, so it appears in the log even when parsing
            // then fails.
            log( "RESPONSE TimeZoneListJob \n" + xmlString);

            TimeZoneListResponse contactResp = JSONParser.parse(xmlString, TimeZoneListResponse.class);

            if(contactResp == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else if(contactResp == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else if(contactResp.isOK()){
                EventBuses.BUS_COMPONENTS.post(contactResp);
            }
            else{
                // For example, a parsed response whose result code is 4 posts an exception event
                // with code 4.
                int code=contactResp.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            super.postNetworkException();

        } finally {
            getConnector().closeConnection();
        }
    }
}
