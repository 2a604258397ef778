/*
 * Requests the home write-pod list by POST and parses the reply as HomeWritePodResponse only to
 * check isOK. On success it posts a WRITE_POD config event carrying the raw JSON text. A null
 * parse, a non-OK reply and any exception all post the same WRITE_POD_FAIL event on the config
 * bus, with no error code. Nothing goes to the exception bus. The connection is closed in finally
 * whichever branch ran.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.HomeWritePodResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class HomeListWritePodJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public HomeListWritePodJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String resCode = HttpConnector.convertInputStreamToString(is);
            HomeWritePodResponse writePodRes = JSONParser.parse(resCode, HomeWritePodResponse.class);
            if (writePodRes == null) {
                EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_WRITE_POD_FAIL));
            } else if (writePodRes.isOK()) {
                EventBuses.EventConfig eConf = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_WRITE_POD);
                eConf.setResponse(resCode);
                EventBuses.BUS_CONFIG.post(eConf);
            } else {
                EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_WRITE_POD_FAIL));
            }
        } catch (Exception e) {
            // Catching Exception here folds failures from connect, stream conversion and parsing
            // into the one fail event the listeners already handle.
            EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_WRITE_POD_FAIL));
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
