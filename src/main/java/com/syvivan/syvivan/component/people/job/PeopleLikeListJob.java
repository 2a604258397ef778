/*
 * Sends one POST with the stored URL and parameters, parses the reply as a PeopleListResponse and
 * reports it on the event buses. A null parse posts error code 1 and a non-OK reply posts its
 * result code on the exception bus. An OK reply posts a config event holding the raw reply text.
 */
package com.syvivan.syvivan.component.people.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PeopleLikeListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleLikeListJob( String url, Map<String,String> params ) {
        super(url,params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try{
            String response = HttpConnector.convertInputStreamToString( getConnector().connect(mUrl, mParams, "POST") );
            PeopleListResponse baseResponse = JSONParser.parse(response, PeopleListResponse.class);

            // The raw reply is logged before the null check, so even a reply that fails to parse
            // shows up in the debug log.
            Log.d("","people like list " +  response );

            if( baseResponse == null ){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));

            }else if( baseResponse.isOK() ){
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                // Uses the same type as the first page of the plain people list, with no page
                // check, so every OK reply is sent as a whole list rather than an extension.
                config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST );
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);

            }else{
                int errorCode = baseResponse.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }catch( Exception e){
            // Catches any exception from connecting, parsing or posting; the connection is still
            // closed in finally.
            super.postNetworkException();

        }finally {
            getConnector().closeConnection();
        }
    }

}
