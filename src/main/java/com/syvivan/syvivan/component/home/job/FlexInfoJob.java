/*
 * Loads flex info for one channel and always answers with a FlexInfo on BUS_COMPONENTS, so
 * listeners get a reply even when the request fails. On an OK reply, the server's channel object
 * is sent with its id set from the channelId param. Otherwise, a FlexInfo built from the request
 * url is sent. An exception also posts a network exception after that fallback.
 */
package com.syvivan.syvivan.component.home.job;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * home Flex info job
 */
public class FlexInfoJob extends BaseHttpJob {
    public static final String TAG = FlexInfoJob.class.getName();
    private String mUrl;
    private Map<String, String> mParams;

    public FlexInfoJob(String url, Map<String, String> params) {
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

            FlexInfoRespone homeflex = JSONParser.parse(response, FlexInfoRespone.class);

            if (homeflex == null) {
                //no data
                sendEventBus(new FlexInfo(mUrl));
            } else {
                if (homeflex.isOK()) {

                    FlexInfo flexInfo1 = homeflex.getMChannel();
                    // An empty channelId gives -1, and channelId "12" sets id 12. A non-numeric
                    // value throws NumberFormatException, which the catch turns into the url
                    // fallback plus a network exception.
                    flexInfo1.setId(StringUtils.isEmpty(mParams.get("channelId")) ? -1: Integer.parseInt(mParams.get("channelId")) );
                    sendEventBus(flexInfo1);
                } else {

                    sendEventBus(new FlexInfo(mUrl));
                }
            }


        } catch (Exception e) {

            sendEventBus(new FlexInfo(mUrl));

            super.postNetworkException();

        } finally {
            getConnector().closeConnection();
        }
    }

    private void sendEventBus(FlexInfo flexInfo) {
        EventBuses.BUS_COMPONENTS.post(flexInfo);
    }

}
