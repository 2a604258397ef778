/*
 * Fetches home counts with a POST. When the reply is OK and the job was created for the Slide
 * component, it forwards the raw response text on BUS_CONFIG as a slide count config. Unparsable
 * or non-OK replies post an error code on BUS_EXCEPTION, an empty body posts nothing, and an
 * IOException is only printed. The params are copied into the job's own map, so later changes to
 * the caller's map do not reach the request.
 */
package com.syvivan.syvivan.component.home.job;

import android.text.TextUtils;
import android.util.Log;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.model.HomeCountResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * home count job
 */
public class HomeCountJob extends BaseHttpJob {
    private String mUrl;
    /**
     * Starts empty, so a null or empty params argument still leaves a map for connect to use.
     */
    private Map<String, String> mParams = new HashMap<>();
    /**
     * Null when the two-argument constructor is used, and in that case an OK reply posts nothing.
     */
    private ApplicationComponent mAppComponent;

    /**constructor*/
    public HomeCountJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;

        Log.d("", "count job: " + mUrl);

        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
    }

    public HomeCountJob(String url, Map<String, String> params, ApplicationComponent appComponent) {
        super(url, params);
        mUrl = url;
        if (params != null && !params.isEmpty()) {
            mParams.putAll(params);
        }
        this.mAppComponent = appComponent;
    }

    @Override
    public void run() {
        try {
            HttpConnector connector = getConnector();
            InputStream stream = connector.connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);
            log("HomeCountJob : " + response);
            if (!TextUtils.isEmpty(response)) {
                HomeCountResponse resCount = JSONParser.parse(response, HomeCountResponse.class);
                if (resCount == null || !resCount.isOK()) {
                    // Example: a failed parse gives code 1, and a reply with result code 3 gives
                    // code 3.
                    int errorCode = resCount == null ?
                            1 : resCount.getResultCode();
                    BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(errorCode);
                    EventBuses.BUS_EXCEPTION.post(exception);
                } else {

                    if (mAppComponent == ApplicationComponent.Slide) {
                        //init count
                        EventBuses.EventConfig config = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_SLIDE_COUNT);
                        // The raw JSON string is sent, not the parsed HomeCountResponse.
                        config.setResponse(response);
                        EventBuses.BUS_CONFIG.post(config);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            getConnector().closeConnection();
        }
    }
}
