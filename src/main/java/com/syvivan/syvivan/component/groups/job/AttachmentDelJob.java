/*
 * Deletes a groups attachment with one POST of the given parameters and reports the result as
 * message-board actions. The reply is read through the base job's connector and parsed as a
 * TopicDetailResponse. An OK reply posts DeleteAttachment. A non-OK reply posts
 * DeleteAttachmentError and an exception event with the server's code. An unparseable reply posts
 * only an exception event with code 1. A thrown exception posts the network exception and then
 * DeleteAttachmentError.
 */
package com.syvivan.syvivan.component.groups.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class AttachmentDelJob extends BaseHttpJob {

    private String mUrl;
    /**
     * Held by reference, so changes the caller makes before run() are sent.
     */
    private Map<String, String> mParams;

    public AttachmentDelJob(String url, Map<String, String> params) {
        super(url, params);

        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            String resp = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams,"POST"));
            this.log("Topic AttachmentDelJob " + resp);
            TopicDetailResponse res = JSONParser.parse(resp, TopicDetailResponse.class);
            if(res == null){
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            }else{
                if(res.isOK()) {
                    EventBuses.BUS_COMPONENTS.post(MessageBoardAction.DeleteAttachment);
                } else {
                    EventBuses.BUS_COMPONENTS.post(MessageBoardAction.DeleteAttachmentError);
                    int error_code = res.getResultCode();
                    EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(error_code));
                }
            }
        } catch (Exception exc) {
            super.postNetworkException();
            EventBuses.BUS_COMPONENTS.post(MessageBoardAction.DeleteAttachmentError);
        }finally {
            // Closes the connector whether the request succeeded, failed or threw.
            getConnector().closeConnection();
        }
    }
}
