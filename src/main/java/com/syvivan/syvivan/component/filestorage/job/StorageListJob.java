/*
 * Requests the storage file list by POSTing the given parameters to the URL passed as the job
 * name. The reply is parsed as a StorageFileListResponse. An OK reply reaches BUS_COMPONENTS as a
 * file-list config event holding the raw JSON. A parse failure or a non-OK reply goes to
 * BUS_EXCEPTION as an error code, and a thrown exception is passed to the base class's network
 * exception handler.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.StorageFileListResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class StorageListJob extends BaseHttpJob {

    private String mUrl = "";
    private Map<String, String> mParams;

    public StorageListJob(String name, Map<String, String> params) {
        super(name, params);
        // The name is used directly as the endpoint, and the params map is stored without copying.
        this.mUrl = name;
        this.mParams = params;
    }

    @Override
    public void run() {
        try {
            String responseString = HttpConnector.convertInputStreamToString(getConnector().connect
                    (mUrl, mParams, "POST"));

            log("RESPONSE CollectedFileListJob \n" + responseString);

            StorageFileListResponse response = JSONParser.parse(responseString, StorageFileListResponse.class);
            // A reply that cannot be parsed yields null and is reported as error code 1.
            if (response == null) {
                // Parse error
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else {
                if (response.isOK()) {
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_STORAGE_FILE_LIST);
                    // The raw string is posted so subscribers can read the whole list payload, not
                    // just the parsed object.
                    eventConfig.setResponse(responseString);
                    EventBuses.BUS_COMPONENTS.post(eventConfig);
                } else {
                    // Send error exception
                    int resultCode = response.getResultCode();
                    EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
                }
            }
        } catch (Exception e) {
            super.postNetworkException();
        } finally {
            // Closes the connector whether the request succeeded, was rejected or threw.
            getConnector().closeConnection();
        }
    }
}
