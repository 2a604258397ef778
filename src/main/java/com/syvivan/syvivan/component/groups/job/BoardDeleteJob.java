/*
 * Deletes a message board with one POST and announces the deleted id as a config event. The reply
 * is logged and parsed as a TopicListResponse for its status only. Success posts a
 * BUS_CONFIG_MESSAGE_BOARD_DELETE config on BUS_CONFIG. A non-OK reply posts its result code, a
 * null parse posts code 1, and an exception posts the network exception; the connector is closed
 * on every path.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class BoardDeleteJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public BoardDeleteJob(String url, Map<String, String> params) {
        super(url, params);

        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            String resp = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams,"POST"));
            this.log("BoardDeleteJob : " + resp);
            TopicListResponse res = JSONParser.parse(resp, TopicListResponse.class);
            if(res == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else{
                if(res.isOK()) {
                    EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE);
                    // Read from the "id" key, whereas the archive and restore jobs use "boardId";
                    // a missing key sends a null response.
                    config.setResponse(mParams.get("id"));
                    EventBuses.BUS_CONFIG.post(config);
                }
                else{
                    int error_code = res.getResultCode();
                    EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(error_code));
                }
            }
        } catch (Exception exc) {
            super.postNetworkException();
        }finally {
            getConnector().closeConnection();
        }
    }
}
