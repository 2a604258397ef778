/*
 * Deletes a topic reminder by POST and checks the reply as a BaseResponse. On success it rewrites
 * the reply text to include the topicId from the request parameters and posts it on the config bus
 * as the reminder-delete event, so receivers learn which topic was affected. A null parse posts
 * error code 1, and a non-OK reply posts its own result code on the exception bus. Exceptions go
 * to the base class's network-exception handler, and the connection is closed in finally.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class ReminderDelJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;
    private static String TAG = ReminderDelJob.class.getName();

    public ReminderDelJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        InputStream is;
        try {
            is = getConnector().connect(mUrl, mParams, "POST");
            String resCode = HttpConnector.convertInputStreamToString(is);
            log("*** ReminderDelResponse : " + resCode);
            BaseResponse res = JSONParser.parse(resCode, BaseResponse.class);
            if (res == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (res.isOK()) {
                EventBuses.EventConfig eConf = new EventBuses.EventConfig();
                eConf.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_DEL);
                // append the deleted topic id to the response json
                int end = resCode.lastIndexOf("}");
                // Example: for the reply {"code":0} and topicId 42, end is 9, giving
                // {"code":0,"topicId":42}. The id is inserted without quotes. A missing topicId or
                // a reply with no "}" throws here, and the catch block reports it as a network
                // exception.
                resCode = resCode.substring(0, end) + ",\"topicId\":" + mParams.get("topicId").toString() + resCode.substring(end);
                eConf.setResponse(resCode);
                EventBuses.BUS_CONFIG.post(eConf);
            } else {
                int code = res.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
