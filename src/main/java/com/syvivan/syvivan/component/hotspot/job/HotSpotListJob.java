/*
 * Sends the stored parameters to the stored URL as a blocking POST, parses the JSON reply as a
 * SpotListResponse and reports the outcome on the event buses. A successful reply goes out on
 * BUS_CONFIG as a search list when the parameters carry "keyword", or otherwise as a first-page or
 * a load-more list chosen by "pageNum". An unsuccessful reply goes out on BUS_EXCEPTION with its
 * result code, and any exception becomes a network exception event. The connection is closed
 * whatever the outcome.
 */
package com.syvivan.syvivan.component.hotspot.job;

import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.workonoff.model.SpotListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

/**
 * @ClassName HotSpotListJob
 * @Description 热点列表
 */
public class HotSpotListJob extends BaseHttpJob {

    /**
     * Kept as own copies because run() reads these fields rather than anything from the base
     * class.
     */
    private String mUrl;
    private Map<String, String> mParams;

    public HotSpotListJob(String mUrl, Map<String, String> mParams) {
        super(mUrl, mParams);
        this.mUrl = mUrl;
        this.mParams = mParams;
    }

    @Override
    public void run() {
        String res = null;
        SpotListResponse response = null;
        try {
            res = HttpConnector.convertInputStreamToString(getConnector().connect(mUrl, mParams, "POST"));
            super.log("SpotListJob : " + res);
            response = JSONParser.parse(res, SpotListResponse.class);
            // Success needs both a parsed object and isOK(); the raw string, not the parsed
            // object, is posted, so subscribers parse it again.
            if (null != response && response.isOK()) {
                Log.e(TAG, "*** HotSpotListJob " + "mParams : " + mParams);
                // A "keyword" parameter always means a search, whatever "pageNum" holds.
                if (mParams.containsKey("keyword")) {
                    EventBuses.EventConfig event = new EventBuses.EventConfig();
                    event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_HOT_SPOT_SEARCH_LIST);
                    event.setResponse(res);
                    EventBuses.BUS_CONFIG.post(event);
                } else {
                    // Only null or exactly "0" picks the refresh type: "pageNum" "2" posts
                    // BUS_CONFIG_HOT_SPOT_LIST_MORE, and so does "00".
                    EventBuses.EventConfig event = new EventBuses.EventConfig();
                    // First page refreshes, later pages load more
                    if (mParams.get("pageNum") == null || mParams.get("pageNum").equals("0")) {
                        event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_HOT_SPOT_LIST);
                    } else {
                        event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_HOT_SPOT_LIST_MORE);
                    }
                    event.setResponse(res);
                    EventBuses.BUS_CONFIG.post(event);
                }
            } else {
                // The value 1 is reported only when parsing gave no object, because no result code
                // can be read then.
                int errorCode = 1;
                if (null != response) {
                    errorCode = response.getResultCode();
                }
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch (Exception e) {
            // Failures in the connection, the parsing or the event posting all land here as one
            // network exception.
            super.postNetworkException();
        } finally {
            // Runs on every path, including after an exception.
            getConnector().closeConnection();
        }
    }

}
