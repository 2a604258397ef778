/*
 * Checked exception that carries an integer error code and an optional inform message, plus
 * constants for two codes used by callers and the network subclass. Neither constructor passes
 * text up to Exception, so getMessage() stays null and toString reports the two custom fields
 * instead.
 */
package com.syvivan.syvivan.common.exception;

public class BaseApplicationException extends Exception {

    private static final long serialVersionUID = -6821108372721591570L;

    public static final int NETWORK_CONNECTION_ERROR = 404;
    // 网络没有连接上
    public static final int NO_NETWORK_CONNECTION = 600;
    
    /**
     * Set only through the constructors or setErrorCode; there is no default code.
     */
    private int errorCode;
    String informMessage;
    
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BaseApplicationException(errorCode=");
        builder.append(this.getErrorCode());
        builder.append(", informMessage=");
        builder.append(this.getInformMessage());
        builder.append(")");
        return builder.toString();
    }
    
    public int getErrorCode() {
        return errorCode;
    }
    
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    
    public String getInformMessage() {
        return informMessage;
    }

    public void setInformMessage(String informMessage) {
        this.informMessage = informMessage;
    }

    /**
     * Leaves informMessage null, so toString prints "informMessage=null".
     */
    public BaseApplicationException(int errorCode) {
        this.errorCode = errorCode;
    }
    
    public BaseApplicationException(int errorCode, String informMessage) {
        this.errorCode = errorCode;
        this.informMessage = informMessage;
    }
    
}
