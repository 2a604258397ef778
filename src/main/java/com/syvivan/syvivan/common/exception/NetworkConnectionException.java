/*
 * Network-failure subtype of BaseApplicationException. The no-argument form fills in
 * NO_NETWORK_CONNECTION (600) and leaves the inform message null.
 */
package com.syvivan.syvivan.common.exception;

public class NetworkConnectionException extends BaseApplicationException {

    private static final long serialVersionUID = -2048341712161627687L;

    public NetworkConnectionException(int errorCode) {
        super(errorCode);
    }

    public NetworkConnectionException(int errorCode, String informMessage) {
        super(errorCode, informMessage);
    }

    /**
     * Uses the inherited constant, so new NetworkConnectionException().getErrorCode() returns 600.
     */
    public NetworkConnectionException() {
        super(NO_NETWORK_CONNECTION);
    }

}
