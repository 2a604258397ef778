/*
 * Sends one POST with the stored URL and parameters, parses the reply as a PeopleListResponse and
 * reports it on the event buses. A null parse posts error code 1 and a non-OK reply posts its
 * result code on the exception bus. An OK reply posts a config event with the raw reply text,
 * whose type comes from the searchKeyword and pageNum parameters.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PeopleSelectJob extends BaseHttpJob {

    /**
     * Static and not final, so it is shared by every instance and can be reassigned.
     */
    private static String TAG = PeopleSelectJob.class.getCanonicalName();

    private String mUrl;
    private Map<String,String> mParams;

    public PeopleSelectJob( String url, Map<String,String> params ) {
        super(url,params);

        mUrl = url;
        mParams = params;

    }

    @Override
    public void run() {
        try{
            String response = HttpConnector.convertInputStreamToString( getConnector().connect(mUrl, mParams, "POST") );
            // These logs run only after connect returns and before parsing, so an unparseable
            // reply is still logged while a failed connect skips them.
            log("PeopleSelectJob mUrl : " +  mUrl);
            log("PeopleSelectJob mParams : " +  mParams);
            log("PeopleSelectJob resp : " +  response);

            PeopleListResponse baseResponse = JSONParser.parse(response, PeopleListResponse.class);

            if( baseResponse == null ){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));

            }else if( baseResponse.isOK() ){
                // Traced through the branches: keyword "abc" with pageNum "2" gives
                // PEOPLE_SEARCH_LIST_MORE; "abc" with "1" gives PEOPLE_SEARCH_LIST; "abc" with no
                // pageNum matches neither search branch nor the third one and falls to
                // PEOPLE_SELECT. An empty or missing keyword with pageNum "3" gives
                // PEOPLE_LIST_MORE, and with "1" or no pageNum gives PEOPLE_SELECT.
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                // search results and plain selection lists each have a first-page and a next-page type
                if(mParams.get("searchKeyword") != null && mParams.get("searchKeyword").length() > 0 && mParams.get("pageNum") != null && !mParams.get("pageNum").equals("1"))config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST_MORE );
                else if(mParams.get("searchKeyword") != null && mParams.get("searchKeyword").length() > 0 && mParams.get("pageNum") != null && mParams.get("pageNum").equals("1"))config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST );
                else if(mParams.get("pageNum") != null && !mParams.get("pageNum").equals("1"))config.setConfigType( EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE );
                else config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SELECT);
                config.setResponse(response);
                EventBuses.BUS_CONFIG.post(config);

            }else{
                int errorCode = baseResponse.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }

        }catch( Exception e){
            // Any exception from connecting, logging, parsing or posting ends here; the connection
            // is still closed in finally.
            super.postNetworkException();

        }finally {
            getConnector().closeConnection();
        }
    }
}
