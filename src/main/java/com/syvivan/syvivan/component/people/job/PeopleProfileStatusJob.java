/*
 * Sends one POST with the stored URL and parameters, parses the reply as a BaseResponse and
 * reports the outcome on the event buses. A null parse posts error code 1 and a non-OK reply posts
 * its result code on the exception bus. An OK reply posts a status-set config event with the raw
 * reply text, with no toast.
 */
package com.syvivan.syvivan.component.people.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PeopleProfileStatusJob extends BaseHttpJob {

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleProfileStatusJob( String url, Map<String,String> params ) {
        super(url,params);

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
                // Only the OK path logs the result code; failing codes are posted on the exception
                // bus below instead.
                Log.d("","jdoe getResultCode " +  baseResponse.getResultCode() );
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_STATUS_SET );
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);

            }else{
                int errorCode = baseResponse.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }catch( Exception e){
            // Catches any exception from connecting, parsing or posting, and the connection is
            // still closed in finally.
            super.postNetworkException();

        }finally {
            getConnector().closeConnection();
        }
    }

}
