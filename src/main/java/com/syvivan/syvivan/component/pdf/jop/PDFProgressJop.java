/*
 * Sends the stored parameters as a POST request, parses the reply as a PDFProgressResponse and
 * reports the outcome on event buses instead of returning it. A successful reply is forwarded as
 * its raw JSON text on the config bus. A failed or unparseable reply becomes an error-code event,
 * and any thrown exception becomes a network exception event. The connector is closed in the
 * finally block whichever way the request ends.
 */
package com.syvivan.syvivan.component.pdf.jop;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.pdf.model.PDFProgressResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public class PDFProgressJop extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    public PDFProgressJop(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        mParams = params;
    }

    @Override
    public void run() {
        try {
            String queryResult = HttpConnector.convertInputStreamToString(getConnector().connect(
                    mUrl, mParams, "POST"));

            log("PDFProgressJop : " + queryResult);

            // A null result is reported below as error code 1, kept apart from the result codes
            // the server sends.
            PDFProgressResponse response = JSONParser.parse(queryResult, PDFProgressResponse.class);
            if (response != null && response.isOK()) {
                //데이터 전송.
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PDF_PROGRESS_RATE_LIST);
                // Subscribers get the unparsed JSON string, not the parsed response, so they must
                // parse it again to read the progress list.
                event.setResponse(queryResult);
                EventBuses.BUS_CONFIG.post(event);
            } else {
                int errorCode;
                if (response == null) {
                    errorCode = 1;
                } else {
                    errorCode = response.getResultCode();
                }
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch (Exception e) {
            // Any exception from connecting, reading the stream, parsing or posting the event ends
            // here.
            super.postNetworkException();
        } finally {
            getConnector().closeConnection();
        }
    }
}
