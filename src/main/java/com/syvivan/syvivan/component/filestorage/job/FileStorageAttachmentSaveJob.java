/*
 * Asks the server to save an attachment by POSTing a copy of the caller's parameters. On success
 * it posts a localized toast key on BUS_CONFIG. Otherwise an error code goes to the exception bus,
 * and thrown exceptions become a network exception.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileStorageAttachmentSaveJob extends BaseHttpJob {

    private Map<String, String> params;
    private String url;

    public FileStorageAttachmentSaveJob(String url, Map<String, String> params) {
        super(url, params);

        // The job takes its own copy of the map, so changes the caller makes to its map after
        // construction do not alter the request that is sent.
        this.params = new HashMap<String, String>();

        this.url = url;
        this.params.putAll(params);
    }

    @Override
    public void run() {

        try {
            InputStream stream = getConnector().connect(url, params, "POST");
            String response = HttpConnector.convertInputStreamToString(stream);
            BaseResponse result = JSONParser.parse(response, BaseResponse.class);

            // Unlike the sibling jobs, success does not post the response; only a toast key is
            // sent, and the UI resolves it to text.
            if (result != null && result.isOK()) {
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_folder_saved"));
            } else {
                // When the body fails to parse, code 1 is used; otherwise the server's own code is
                // forwarded, for example 404 stays 404.
                int resultCode = result == null ? 1 : result.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }

        } catch (Exception ex) {
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }


}
