/*
 * Sends one POST with the stored URL and parameters, parses the reply as a BaseResponse and
 * reports the outcome on the event buses. A null parse posts error code 1. An OK reply or result
 * code 30 posts a same-board-exist config event with the raw reply text, and any other code goes
 * to the exception bus.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PeopleSameBoardExistJob extends BaseHttpJob {

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleSameBoardExistJob( String url, Map<String,String> params ) {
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

            }else if( baseResponse.isOK() || baseResponse.getResultCode() == 30){
                // result code 30 is passed on as a normal result
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                // An OK reply and code 30 both get this one type, so a subscriber can tell them
                // apart only from the raw reply text. The code is read only when isOK is false.
                config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST );
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);

            }else{
                // Reached for every code other than 30 on a non-OK reply.
                int errorCode = baseResponse.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }catch( Exception e){
            // Any exception from connecting, parsing or posting lands here; the connection is
            // still closed in finally.
            super.postNetworkException();

        }finally {
            getConnector().closeConnection();
        }
    }
}
