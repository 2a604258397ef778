/*
 * Posts the given parameters to a URL, parses the JSON reply as a ProfileDetailResponse and
 * reports the outcome on event buses. A success sends the raw reply text as an allowed-email
 * config event. Result code 39 is reported as error 39 only when the closed-auth flag is "Y" in
 * any case; otherwise it is treated like success. Any other result goes to the exception bus,
 * using code 1 when the reply could not be parsed. Any exception becomes a network exception, and
 * the connector is closed in every case.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class AllowedEmailJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;
    private String  mClosedAuthYN;

    public AllowedEmailJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
        // An empty flag never equals "Y", so with this constructor code 39 always takes the
        // success path.
        this.mClosedAuthYN = "";
    }

    public AllowedEmailJob(String url, Map<String, String> params, String closedAuthYN) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
        this.mClosedAuthYN = closedAuthYN;
    }

    @Override
    public void run() {
        try {
            // Uses the connector created by BaseHttpJob; the finally block closes it.
            InputStream is = super.getConnector().connect(mUrl, mParams, "POST");
            String resp = HttpConnector.convertInputStreamToString(is);

            log("AllowedEmailJob  resp : " + resp);

            ProfileDetailResponse response = JSONParser.parse(resp, ProfileDetailResponse.class);

            if(response != null && response.isOK()) {
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ALLOWED_EMAIL);
                event.setResponse(resp);

                EventBuses.BUS_CONFIG.post(event);
            } else if(response != null && response.getResultCode() == 39) {
                if(mClosedAuthYN.equalsIgnoreCase("Y")) {
                    EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent
                            .eventWithErrorCode(39));
                } else {
                    EventBuses.EventConfig event = new EventBuses.EventConfig();
                    event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ALLOWED_EMAIL);
                    event.setResponse(resp);

                    EventBuses.BUS_CONFIG.post(event);
                }
            } else {
                // An unparseable reply has no result code, so it is reported as generic code 1.
                int errorCode = response == null? 1 : response.getResultCode();
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(errorCode));
            }
        } catch(Exception e) {
            // Catches every exception, including parse or event-posting failures, and reports them
            // all as a network connection error.
            super.postNetworkException();
        } finally {
            super.getConnector().closeConnection();
        }
    }
}
