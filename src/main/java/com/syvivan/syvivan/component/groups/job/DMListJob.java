/*
 * Requests the DM list by POST and, on an OK reply, forwards the raw reply string on the config
 * bus under the DM list type. A reply that does not parse posts error code 1, a non-OK reply posts
 * its result code, and any exception posts a network error. The connection is closed in the
 * finally block.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.navigation.model.PeopleListWithMessageResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class DMListJob extends BaseHttpJob{
    private Map<String, String> mParams;
    private String mUrl;

    public DMListJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {


        try{

            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String responseString = HttpConnector.convertInputStreamToString(is);
            // The reply is parsed only to test isOK, and this happens before it is logged.
            // Config-bus listeners receive the unparsed string.
            PeopleListWithMessageResponse response = JSONParser.parse(responseString, PeopleListWithMessageResponse.class);
            log("PeopleFavoriteListJob " + responseString);
            if(response == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }

            else if(response.isOK()){
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_DM_LIST);
                config.setResponse(responseString);
                EventBuses.BUS_CONFIG.post(config);
            }
            else {
                // The response is non-null here, because the null case was handled first.
                int errorCode = response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        }
        catch (Exception e) {
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
}
