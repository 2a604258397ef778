/*
 * Sends one POST with the stored URL and parameters, parses the reply as a BaseResponse and
 * reports the outcome on the event buses. A null parse posts error code 1 and a non-OK reply posts
 * its own result code on the exception bus. An OK reply posts a group-deleted toast and then a
 * group-delete config event that holds the raw reply text.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PeopleGroupDeleteJob extends BaseHttpJob {

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleGroupDeleteJob( String url, Map<String,String> params ) {
        super(url,params);

        // These are the same references the superclass received; the map is not copied, so later
        // changes the caller makes to it are seen when run executes.
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try{
            String response = HttpConnector.convertInputStreamToString( getConnector().connect(mUrl, mParams, "POST") );
            BaseResponse baseResponse = JSONParser.parse(response, BaseResponse.class);

            if( baseResponse == null ){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));

            }else if( baseResponse.isOK() ){
                EventBuses.BUS_CONFIG.post( new ToastPayload("toast_group_deleted"));

                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_DELETE );
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);

            }else{
                int errorCode = baseResponse.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }catch( Exception e){
            // Reached by any exception in the try block, including one thrown while parsing or
            // posting events; the finally block below still closes the connection afterwards.
            super.postNetworkException();

        }finally {
            getConnector().closeConnection();
        }
    }

}
