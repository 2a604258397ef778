/*
 * Moves a stored file by POSTing the given parameters to the URL passed as the job name, then
 * reports the result on the event buses. An OK reply is forwarded to BUS_COMPONENTS as a move-file
 * config event with the raw JSON. A reply that fails to parse or is not OK becomes an error-code
 * event on BUS_EXCEPTION, and any exception becomes the base network exception.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class StorageMoveFileJob extends BaseHttpJob {

    private String mUrl = "";
    private Map<String, String> mParams;

    public StorageMoveFileJob(String name, Map<String, String> params) {
        super(name, params);
        // The job name serves as the URL, and the caller's parameter map is held as is.
        this.mUrl = name;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            String responseString = HttpConnector.convertInputStreamToString(getConnector().connect
                    (mUrl, mParams, "POST"));

            log("RESPONSE CollectedFileListJob \n" + responseString);

            BaseResponse response = JSONParser.parse(responseString, BaseResponse.class);
            // A null result means the body did not parse and is reported with error code 1.
            if (response == null) {
                // Parse error
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else {
                if (response.isOK()) {
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_STORAGE_MOVE_FILE);
                    eventConfig.setResponse(responseString);
                    EventBuses.BUS_COMPONENTS.post(eventConfig);
                } else {
                    // Send error exception
                    int resultCode = response.getResultCode();
                    // The server's own result code is passed through to the exception bus
                    // unchanged.
                    EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
                }
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            // Runs after every outcome so the connector is released even when the request throws.
            getConnector().closeConnection();
        }
    }
}
