/*
 * Requests the reminder list by POST and parses the reply as ReminderList. When the reply is OK, a
 * ReminderPayload built from its items is posted on the config bus, so this job sends parsed
 * objects rather than raw JSON text. A null parse posts error code 1, and a non-OK reply posts its
 * own result code on the exception bus. Exceptions go to the base class's network-exception
 * handler, and the connection is closed in finally.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.ReminderList;
import com.syvivan.syvivan.component.home.model.ReminderPayload;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class ReminderListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public ReminderListJob(String url, Map<String, String> params) {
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
            log("*** ReminderListResponse : " + resCode);
            ReminderList res = JSONParser.parse(resCode, ReminderList.class);
            if (res == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (res.isOK()) {
                // Only the item list is carried forward; other fields of the parsed reply are not
                // passed on.
                ReminderPayload payload = new ReminderPayload(res.getItems());
                EventBuses.BUS_CONFIG.post(payload);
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
