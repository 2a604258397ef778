/*
 * Asks the server to create a storage directory by POSTing the parameters to mUrl, and uses
 * BaseResponse only to check the outcome. On success the raw body goes to the components bus in an
 * EventConfig tagged BUS_CONFIG_STORAGE_CREATE_DIR. An unparseable body gives error code 1 and a
 * rejected request gives the server's code. Thrown exceptions give a network exception, and the
 * connector is closed in finally.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class StorageCreateDirJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    public StorageCreateDirJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {

        try {
            InputStream stream = getConnector().connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);
            log("RESPONSE CollectedFileListJob \n" + response);

            BaseResponse result = JSONParser.parse(response, BaseResponse.class);

            // Code 1 is used when the body is not a response object, since there is then no server
            // result code to report.
            if (result == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (result.isOK()) {
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_STORAGE_CREATE_DIR);
                // Listeners get the full JSON string and must parse it again for any fields beyond
                // the result.
                event.setResponse(response);

                EventBuses.BUS_COMPONENTS.post(event);
            } else {
                int resultCode = result.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }

        } catch (Exception ex) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }

}
