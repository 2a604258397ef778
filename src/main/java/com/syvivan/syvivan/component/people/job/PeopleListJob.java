/*
 * Sends one POST with the stored URL and parameters, parses the reply as a PeopleListResponse and
 * reports it on the event buses. A null parse posts error code 1 and a non-OK reply posts its
 * result code on the exception bus. An OK reply posts a config event whose type depends on the
 * pageNum parameter, with the raw reply text attached.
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

public class PeopleListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleListJob( String url, Map<String,String> params ) {
        super(url,params);

        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try{
            String response = HttpConnector.convertInputStreamToString( getConnector().connect(mUrl, mParams, "POST") );
            PeopleListResponse baseResponse = JSONParser.parse(response, PeopleListResponse.class);

            // Logged before the null check, so an unparseable reply is logged too.
            Log.d("","jdoe people list " +  response );

            if( baseResponse == null ){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));

            }else if( baseResponse.isOK() ){
                // With pageNum missing or exactly "1" the type is PEOPLE_LIST; "2" gives
                // PEOPLE_LIST_MORE, and so does "01", because the test compares strings rather
                // than numbers.
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                // later pages extend the list, the first page replaces it
                if(mParams.get("pageNum") != null && !mParams.get("pageNum").equals("1"))config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE );
                else config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST );
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);

            }else{
                int errorCode = baseResponse.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }catch( Exception e){
            // Any exception from connecting, parsing or posting ends here; the connection is
            // closed in finally.
            super.postNetworkException();

        }finally {
            getConnector().closeConnection();
        }
    }

}
