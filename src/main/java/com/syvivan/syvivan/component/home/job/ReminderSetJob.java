/*
 * Sets a topic reminder by POST and checks the reply as a BaseResponse. An OK reply is posted as
 * raw JSON on the config bus with the reminder-set config type. A null parse posts error code 1,
 * and a non-OK reply posts its own result code, both on the exception bus. Exceptions go to the
 * base class's network-exception handler, and the finally block closes the connection on every
 * path.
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

public class ReminderSetJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;
    private static String TAG = ReminderSetJob.class.getName();

    public ReminderSetJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String resCode = HttpConnector.convertInputStreamToString(is);
            // Logged before parsing, so replies that parse to null are still visible in the log.
            log("*** ReminderSetResponse : " + resCode);
            BaseResponse res = JSONParser.parse(resCode, BaseResponse.class);
            if (res == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (res.isOK()) {
                EventBuses.EventConfig eConf = new EventBuses.EventConfig();
                eConf.setConfigType(EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_SET);
                eConf.setResponse(resCode);
                // The reply is forwarded unchanged; unlike the delete job, no request parameter is
                // appended to it.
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
