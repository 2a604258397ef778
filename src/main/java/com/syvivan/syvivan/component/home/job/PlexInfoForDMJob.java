/*
 * Sends a POST request and parses the reply as FlexInfoRespone to judge success. An OK reply
 * forwards the raw JSON on the config bus, tagged as the DM-allowed config event. A null parse
 * posts error code 1, and a non-OK reply posts its own result code, both on the exception bus.
 * Exceptions go to the base class's network-exception handler, and the connection is closed in
 * finally.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class PlexInfoForDMJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public PlexInfoForDMJob(String url, Map<String, String> params) {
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
            // Logged before parsing, so replies that later parse to null are still recorded.
            log("PlexInfoForDMJob : " + resCode);
            FlexInfoRespone res = JSONParser.parse(resCode, FlexInfoRespone.class);
            if (res == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (res.isOK()) {
                EventBuses.EventConfig eConf = new EventBuses.EventConfig();
                eConf.setConfigType(EventBuses.EventConfig.BUS_CONFIG_DM_ALLOWED_EVENT);
                // Receivers get the unparsed text; the parsed res is used here only for the isOK
                // check.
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
