/*
 * Sends one POST with the stored URL and parameters, parses the reply as a BaseResponse and
 * reports the outcome on the event buses. A null parse posts error code 1 and a non-OK reply posts
 * its result code on the exception bus. An OK reply posts a people-moved toast and then a
 * member-move config event holding the raw reply text.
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

public class PeopleGroupMemberMoveJob extends BaseHttpJob {

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleGroupMemberMoveJob( String url, Map<String,String> params ) {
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
                // The toast is posted first; the config event follows on the same config bus.
                EventBuses.BUS_CONFIG.post( new ToastPayload("toast_people_moved"));

                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_MOVE );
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
