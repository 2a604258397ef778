/*
 * Loads home flex info with a POST. On an OK reply, it passes the raw response text on BUS_CONFIG
 * under the home flex info config type, so listeners receive JSON text rather than a parsed
 * object. An unparsable reply posts error code 1, and a non-OK reply posts its result code on
 * BUS_EXCEPTION. Any exception posts a network exception. Unlike the per-channel flex job, no
 * FlexInfo is posted on failure.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * home Flex info job
 */
public class HomeFlexInfoJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public HomeFlexInfoJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }


    @Override
    public void run() {

        FlexInfo flexInfo = new FlexInfo();

        try {
            HttpConnector connector = getConnector();
            InputStream stream = connector.connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);


            log("FlexInfoJob : " + response);

            // Parsing here only decides between success and failure; the parsed object is not
            // forwarded.
            FlexInfoRespone homeflex = JSONParser.parse(response, FlexInfoRespone.class);

            if (homeflex == null) {
                //no data
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(1);
                EventBuses.BUS_EXCEPTION.post(exception);
            } else {
                if (homeflex.isOK()) {
                    EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_HOME_FLEXINFO);
                    config.setResponse(response);
                    EventBuses.BUS_CONFIG.post(config);
                } else {

                    int errorCode = homeflex.getResultCode();
                    BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
                    EventBuses.BUS_EXCEPTION.post(exception);
                }
            }


        } catch (Exception e) {

            super.postNetworkException();

        } finally {
            // Closes the connection on every path, including exceptions.
            getConnector().closeConnection();
        }
    }
}
