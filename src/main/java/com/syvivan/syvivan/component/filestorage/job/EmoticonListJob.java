/*
 * Downloads the emoticon list with a GET and hands the raw JSON to the components bus wrapped in
 * an EventConfig. The body is parsed only to check isOK and the result code; the event carries the
 * unparsed string. Subscribers therefore match on the config type and parse the body again
 * themselves. Failures follow the same three routes as the other HTTP jobs: an unreadable body
 * gives error code 1, a rejected request gives the server's code, and a thrown exception gives a
 * network exception. The connector is closed in the finally block.
 */
package com.syvivan.syvivan.component.filestorage.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.filestorage.model.EmoticonListResponse;
import com.syvivan.syvivan.component.filestorage.model.FileLinkMode;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class EmoticonListJob extends BaseHttpJob {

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

    public EmoticonListJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {

        try {
            // The parameters go through the connector with the GET method here, unlike the POST
            // used by the collected-file and create-directory jobs.
            InputStream stream = getConnector().connect(mUrl, mParams, "GET");
            String response = HttpConnector.convertInputStreamToString(stream);
            log("RESPONSE EmoticonListJob \n" + response);

            EmoticonListResponse result = JSONParser.parse(response, EmoticonListResponse.class);

            // A null parse result means the text was not a response object, and code 1 stands in
            // for the missing server code.
            if (result == null) {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            } else if (result.isOK()) {
                // Every EventConfig shares one bus, so BUS_CONFIG_EMOTICON_LIST is what routes
                // this list to the right subscriber.
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_EMOTICON_LIST);
                // The response string is passed on instead of the parsed object, so a listener
                // must parse it again to get at the emoticons.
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
