/*
 * Requests one page of commute log history with a POST request and checks the reply as a
 * CommuteLogResponse. On success the raw JSON is posted on BUS_CONFIG, tagged by the requested
 * page: the first page as the history list and any other page as the "more" list. Failed replies
 * post an error-code event on BUS_EXCEPTION, and exceptions go through postNetworkException.
 */
package com.syvivan.syvivan.component.workonoff.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.workonoff.model.CommuteLogResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class WorkLogListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public WorkLogListJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream inputStream = getConnector().connect(mUrl, mParams,
                    "POST");
            String jsonString = HttpConnector.convertInputStreamToString(inputStream);
            log("WorkLogListJob : " + jsonString);
            CommuteLogResponse response = JSONParser.parse(jsonString,
                    CommuteLogResponse.class);

            if (response != null && response.isOK()) {
                EventBuses.EventConfig e = new EventBuses.EventConfig();
                // The page is read back from the request parameters, so only the exact string "1"
                // counts as the first page. "2", "01" or a missing pageNum all select the MORE
                // type.
                if ("1".equals(mParams.get("pageNum"))) {
                    e.setConfigType(EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_HISTORY_LIST);
                } else {
                    e.setConfigType(EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_HISTORY_LIST_MORE);
                }
                e.setResponse(jsonString);
                EventBuses.BUS_CONFIG.post(e);
            } else {
                // 1 is used when parsing returns null, since there is then no response to read a
                // code from.
                int errorCode = response == null ?
                        1 : response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            // Releases the connector on every path, including after an exception.
            getConnector().closeConnection();
        }
    }
}
