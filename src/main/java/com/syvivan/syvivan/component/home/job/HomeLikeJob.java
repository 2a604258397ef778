/*
 * Sends a like request as a POST and turns the JSON reply into one event. A reply that parses to
 * null posts error code 1 on the exception bus. An OK reply is forwarded as raw text on the config
 * bus, tagged as the home-like config type. Any other reply posts its own result code as an
 * exception event. Exceptions during the request go to the base class's network-exception handler,
 * and the finally block closes the connection whichever branch ran.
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

public class HomeLikeJob extends BaseHttpJob {

    /**
     * Kept alongside the values handed to the super constructor because run reads these fields
     * directly when connecting.
     */
    private String mUrl;
    private Map<String, String> mParams;

    public HomeLikeJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String resCode = HttpConnector.convertInputStreamToString(is);
            BaseResponse cres = JSONParser.parse(resCode, BaseResponse.class);
            log("@@@ like Response : " + cres);
            if (cres == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (cres.isOK()) {
                EventBuses.EventConfig eConf = new EventBuses.EventConfig();
                eConf.setConfigType(EventBuses.EventConfig.BUS_CONFIG_HOME_LIKE);
                eConf.setResponse(resCode);
                EventBuses.BUS_CONFIG.post(eConf);
            } else {
                int code = cres.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(code));
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
