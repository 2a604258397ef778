/*
 * Base for jobs that make HTTP calls. Each instance owns a new HttpConnector that subclasses reach
 * through getConnector. postNetworkException reports a connection failure on the exception bus.
 */
package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.Map;

public abstract class BaseHttpJob extends BaseBackgroundJob {
    public static final String TAG = "com.syvivan.syvivan.common.job.BaseHttpJob";

    private HttpConnector connector;

    /**
     * The url and params arguments are not stored here; each subclass keeps its own copy.
     */
    public BaseHttpJob(String url, Map<String, String> params) {
        this.connector = new HttpConnector();
    }

    public HttpConnector getConnector() {
        return connector;
    }

    /**
     * Wraps a NETWORK_CONNECTION_ERROR exception in a BaseExceptionEvent, giving subscribers one
     * failure type whatever the cause.
     */
    public void postNetworkException() {
        NetworkConnectionException networkConnectionException = new NetworkConnectionException(NetworkConnectionException.NETWORK_CONNECTION_ERROR);
        EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent( networkConnectionException ));
    }
}
