/*
 * Fetches a profile with a GET request, parses the JSON into a ProfileDetailResponse and reports
 * the result only through event buses. A successful profile goes to BUS_COMPONENTS as its people
 * object. It goes to BUS_CONFIG as the raw JSON instead when the job was built for the Slide
 * component and no "email" parameter was sent. Result code 18 becomes a profile-deleted config
 * event when setDetailCall(true) was called before run, and an error event otherwise. Every other
 * outcome posts both a load-failure config event and an error event.
 */
package com.syvivan.syvivan.component.people.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.BaseHttpJob;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

public class ProfileDetailJob extends BaseHttpJob {
    private String mUrl;
    private Map<String, String> mParams;

    /**
     * Defaults to false, so result code 18 is reported as an ordinary error unless
     * setDetailCall(true) runs before run.
     */
    private boolean isDetail = false;
    /**
     * Stays null with the two-argument constructor, which makes the Slide comparison in run false
     * and sends a successful result to BUS_COMPONENTS.
     */
    private ApplicationComponent mAppComponent;

    public ProfileDetailJob(String url, Map<String, String> params) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
    }
    public ProfileDetailJob(String url, Map<String, String> params, ApplicationComponent appComponent) {
        super(url, params);
        this.mUrl = url;
        this.mParams = params;
        this.mAppComponent=appComponent;
    }

    public void setDetailCall(boolean detailCall) {
        this.isDetail = detailCall;
    }

    @Override
    public void run() {

        try {

            InputStream responseInputStream = getConnector().connect(mUrl, mParams, "GET");
            String response = HttpConnector.convertInputStreamToString(responseInputStream);
            ProfileDetailResponse resp = JSONParser.parse(response, ProfileDetailResponse.class);
            log("ProfileDetailResponse  resp : " + response);
            if (resp != null && resp.isOK()) {
                // The "email" check comes first: when an email parameter was sent, the people
                // object goes to BUS_COMPONENTS whatever the component is.
                if (!mParams.containsKey("email")) {
                    if(mAppComponent==ApplicationComponent.Slide){
                        EventBuses.EventConfig ec = new EventBuses.EventConfig();
                        ec.setConfigType(EventBuses.EventConfig.BUS_CONFIG_SLIDE_PROFILE);
                        // Slide listeners receive the unparsed JSON string rather than the parsed
                        // response object.
                        ec.setResponse(response);
                        EventBuses.BUS_CONFIG.post(ec);
                    }else{
                        EventBuses.BUS_COMPONENTS.post(resp.getPeople());
                    }
                }
                else{
                    EventBuses.BUS_COMPONENTS.post(resp.getPeople());
                }

            } else if (resp != null && resp.getResultCode() == 18) {
                if (isDetail) {
                    EventBuses.EventConfig event = new EventBuses.EventConfig();
                    event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LOAD_PROFILE_DELETED);
                    EventBuses.BUS_CONFIG.post(event);
                } else {
                    postErrorEvent(resp.getResultCode());
                }
            } else {
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LOAD_PROFILE_FAIL);
                EventBuses.BUS_CONFIG.post(event);
                log("We are not able to handle this response. theme request response obj: " + resp);
                // A null parse result has no result code, so 1 is posted in its place; an
                // unparseable body gives code 1, while a parsed response with result code 5 gives
                // 5.
                postErrorEvent(resp == null ? 1 : resp.getResultCode());
            }
        } catch (Exception e) {
            // Any exception from connecting, reading, parsing or posting ends up here, so
            // listeners see all of them as the same network exception.
            super.postNetworkException();

        } finally {
            // Runs on every path, including after an exception, so the connector is released
            // whichever event was posted.
            getConnector().closeConnection();
        }
    }

    void postErrorEvent(int resultCode) {
        NetworkConnectionException connectionException = new NetworkConnectionException(resultCode);
        EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(connectionException));
    }

    /**
     * Works like postErrorEvent but also passes a message into the posted exception.
     */
    void postErrorEventTwo(int resultCode,String message) {
        NetworkConnectionException connectionException = new NetworkConnectionException(resultCode,message);
        EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(connectionException));
    }

}
