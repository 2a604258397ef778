/*
 * Sends a POST login check, logs the raw reply, and parses it as a profile detail response. An OK
 * reply posts a config event of type BUS_CONFIG_ALLOWED_EMAIL_LOGIN that carries the raw response
 * text. Result code 39 is treated as success too, unless the closed-auth flag equals "Y" (any
 * case); then code 39 is posted as an exception. Any other failure posts its result code, or 1
 * when parsing gives null. Any thrown exception becomes the base network exception.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.Map;

/**
 * 登录校验
 */
public class LoginAllowedEmailJob  extends BaseHttpJob{

    private String mUrl;
    private Map<String, String> mParams;
    private String firstName = "";
    private String lastName;
    /**
     * Compared with "Y" ignoring case; the default empty string means code 39 is passed on as a
     * normal login result.
     */
    private String mClosedAuthYN = "";
    private String mType = "";

    public LoginAllowedEmailJob(String url, Map<String, String> params) {
        super(url, params);
        mUrl = url;
        // The map is kept by reference, not copied.
        mParams = params;
        firstName = "";
        mClosedAuthYN = "";
        mType = "";
    }

    public LoginAllowedEmailJob(String url, Map<String, String> params, String closedAuthYN, String type) {
        super(url, params);
        mUrl = url;
        mParams = params;
        firstName = "";
        lastName = "";
        mClosedAuthYN = closedAuthYN;
        mType = type;
    }

    public LoginAllowedEmailJob(String url, Map<String, String> params, String firstName, String lastName,String closedAuthYN, String type) {
        super(url, params);
        mUrl = url;
        mParams = params;
        this.firstName = firstName;
        this.lastName = lastName;
        mClosedAuthYN = closedAuthYN;
        mType = type;
    }

    @Override
    public void run() {
        try{
            InputStream is = getConnector().connect(mUrl, mParams, "POST");
            String response = HttpConnector.convertInputStreamToString(is);

            // Logs the whole reply before parsing, so failed replies also show in the log.
            log("AllowedEmailJob  resp : " + response);
            ProfileDetailResponse rsp = JSONParser.parse(response, ProfileDetailResponse.class);
            if (rsp == null || !rsp.isOK()) {
                // Code 39 is split out before the generic failure branch so it can be treated as a
                // success when the flag is not "Y".
                if (rsp != null && rsp.getResultCode() == 39) {
                    // 仅在封闭认证时将该结果码视为错误
                    if (mClosedAuthYN.equalsIgnoreCase("Y")) {
                        BaseExceptionEvent rspex = BaseExceptionEvent.eventWithErrorCode(39);
                        EventBuses.BUS_EXCEPTION.post(rspex);
                        return;
                    } else {
                        EventBuses.EventConfig cg = new EventBuses.EventConfig();
                        cg.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ALLOWED_EMAIL_LOGIN);
                        cg.setResponse(response);
                        EventBuses.BUS_CONFIG.post(cg);
                        return;
                    }
                } else {
                    // A null parse result is reported as code 1.
                    int code = rsp == null ? 1 : rsp.getResultCode();
                    BaseExceptionEvent rspex = BaseExceptionEvent.eventWithErrorCode(code);
                    EventBuses.BUS_EXCEPTION.post(rspex);
                    return;
                }
            }


            // The listener gets the raw JSON text, not the parsed object.
            EventBuses.EventConfig cg = new EventBuses.EventConfig();
            cg.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ALLOWED_EMAIL_LOGIN);
            cg.setResponse(response);
            EventBuses.BUS_CONFIG.post(cg);
        } catch (Exception e) {
            // Catches every exception, including parse errors, and reports it as a network failure
            // without printing it.
            super.postNetworkException();
        } finally {
            // Runs on every return path, including the early returns above.
            getConnector().closeConnection();
        }
    }
}
