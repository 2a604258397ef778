/*
 * Fetches the organization list with a POST request on a background job and reports the outcome on
 * event buses instead of returning it. A successful response goes out as raw JSON on
 * BUS_COMPONENTS, tagged BUS_CONFIG_ORG_LIST, so subscribers parse it themselves. A body that does
 * not parse, a server error code and a thrown exception each post to the exception side, and the
 * connection is closed on every path.
 */
package com.syvivan.syvivan.component.orgpeople.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class OrgListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public OrgListJob(String url, Map<String, String> params) {
        super(url, params);

        // These copies are kept alongside the values handed to the superclass because run()
        // connects with these fields.
        this.mUrl = url;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {

            InputStream stream = getConnector().connect(this.mUrl, this.mParams, "POST");
            String resJson = HttpConnector.convertInputStreamToString(stream);
            log(resJson);
            BaseResponse response = JSONParser.parse(resJson, BaseResponse.class);
            if (response == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
                return;
            }
            if (response.isOK()) {
                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ORG_LIST);
                eventConfig.setResponse(resJson);
                EventBuses.BUS_COMPONENTS.post(eventConfig);
                return;
            }
            int errorCode = response.getResultCode();
            EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
        } catch (Exception e) {
            // Any exception from connecting, reading or parsing ends up here, and the finally
            // block still closes the connection.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
