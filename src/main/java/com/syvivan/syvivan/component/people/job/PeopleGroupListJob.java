/*
 * Sends one POST with the stored URL and parameters and reports the people-group list on the event
 * buses, without any toast. The reply is parsed as a PeopleGroupListResponse only to check it. A
 * null parse posts error code 1, a non-OK reply posts its result code on the exception bus, and an
 * OK reply posts a group-list config event carrying the raw reply text.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.PeopleGroupListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PeopleGroupListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleGroupListJob( String url, Map<String,String> params ) {
        super(url,params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try{
            String response = HttpConnector.convertInputStreamToString( getConnector().connect(mUrl, mParams, "POST") );
            PeopleGroupListResponse baseResponse = JSONParser.parse(response, PeopleGroupListResponse.class);

            if( baseResponse == null ){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));

            }else if( baseResponse.isOK() ){

                // The parsed object is not attached; subscribers get only the type and the
                // unparsed response string.
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_LIST );
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);

            }else{
                int errorCode = baseResponse.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }catch( Exception e){
            // Catches any exception from connecting, parsing or posting, after which the finally
            // block closes the connection.
            super.postNetworkException();

        }finally {
            getConnector().closeConnection();
        }
    }
}
