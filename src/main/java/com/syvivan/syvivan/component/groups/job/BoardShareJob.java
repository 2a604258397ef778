/*
 * Shares a topic with one POST and signals completion with a config event. The reply is parsed as
 * a plain BaseResponse, since only its status is needed. On success, an EventConfig of type
 * BUS_CONFIG_TOPIC_SHARE_COMPLETE is posted with no response value. A non-OK reply posts its
 * result code, a null parse posts code 1, and an exception posts the network exception.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class BoardShareJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public BoardShareJob(String url, Map<String, String> params) {
        super(url, params);

        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            String resp = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams,"POST"));
            BaseResponse res = JSONParser.parse(resp, BaseResponse.class);
            if(res == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else{
                if(res.isOK()) {
                    EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_SHARE_COMPLETE);
                    // Posted on BUS_COMPONENTS, unlike the board jobs' configs, so only listeners
                    // on that bus receive it.
                    EventBuses.BUS_COMPONENTS.post(config);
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
