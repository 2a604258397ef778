/*
 * Fetches the list of emoticon packages with a GET and posts the raw JSON body on the components
 * bus in an EventConfig tagged BUS_CONFIG_EMOTICON_PACKAGE_LIST. Parsing into
 * EmoticonPackageListResponse is used only to decide between success and failure. When the body
 * cannot be parsed, error code 1 goes to the exception bus. When the server rejects the request,
 * its result code goes there instead, and any thrown exception becomes a network exception. The
 * connection is released in finally whatever the outcome.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.EmoticonPackageListResponse;
import com.syvivan.syvivan.component.filestorage.model.FileLinkMode;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class EmoticonPackageListJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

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

    public EmoticonPackageListJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {

        try {
            InputStream stream = getConnector().connect(mUrl, mParams, "GET");
            String response = HttpConnector.convertInputStreamToString(stream);
            log("RESPONSE EmoticonPackageListJob \n" + response);

            // The parsed object is used only to decide which event to post, through isOK and
            // getResultCode; none of its other fields are read here.
            EmoticonPackageListResponse result = JSONParser.parse(response, EmoticonPackageListResponse.class);

            if (result == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (result.isOK()) {
                // The config type separates this package list from the plain emoticon list, which
                // is posted as the same EventConfig class on the same bus.
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_EMOTICON_PACKAGE_LIST);
                event.setResponse(response);

                EventBuses.BUS_COMPONENTS.post(event);
            } else {
                int resultCode = result.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(resultCode));
            }

        } catch (Exception ex) {
            // Connection, stream and parse errors all end here, so a malformed body that makes the
            // parser throw is reported as a network problem instead of as code 1.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
