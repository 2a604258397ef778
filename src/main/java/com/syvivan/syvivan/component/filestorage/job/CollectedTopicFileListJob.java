/*
 * Fetches a topic's file-link list by POSTing the stored parameters to mUrl, parsing the body as a
 * TopicFileLinkResponse and reporting the outcome on the event buses. run is the only step that
 * does work, and it reads mode as it stands at that moment, so setMode has to be called before the
 * job runs. A body that does not parse is reported with error code 1. A server rejection is
 * reported with its own result code, and any thrown exception is reported as a network exception.
 * The connector is closed on every path.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.FileLinkMode;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLinkResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class CollectedTopicFileListJob extends BaseHttpJob {

    private String mUrl;
    private Map<String, String> mParams;

    /**
     * Copied onto a successful response before it is posted, so subscribers can tell which listing
     * the result belongs to; null if setMode was never called.
     */
    private FileLinkMode mode;

    private boolean fileLinkSearchMode;

    public FileLinkMode getMode() {
        return mode;
    }

    public void setMode(FileLinkMode mode) {
        this.mode = mode;
    }

    public boolean isFileLinkSearchMode() {
        return fileLinkSearchMode;
    }

    public void setFileLinkSearchMode(boolean fileLinkSearchMode) {
        this.fileLinkSearchMode = fileLinkSearchMode;
    }

    public CollectedTopicFileListJob(String url, Map<String, String> params) {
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

            TopicFileLinkResponse result = JSONParser.parse(response, TopicFileLinkResponse.class);

            // JSONParser returning null means the body could not be read as a response, and code 1
            // is then used because there is no server result code to forward.
            if (result == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (result.isOK()) {

                result.setMode(mode);

                // The typed response object itself is posted, so subscribers on BUS_COMPONENTS
                // pick it up by its class.
                EventBuses.BUS_COMPONENTS.post(result);
            } else {
                int resultCode = result.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }

        } catch (Exception ex) {
            // Catching Exception covers connection, read and parse failures alike, so any of them
            // turns into the same network exception event.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
