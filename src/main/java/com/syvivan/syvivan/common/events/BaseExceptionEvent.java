/*
 * Carries a BaseApplicationException as an event payload; eventWithErrorCode builds both the
 * exception and the event from an integer error code alone.
 */
package com.syvivan.syvivan.common.events;

import com.syvivan.syvivan.common.exception.BaseApplicationException;

public class BaseExceptionEvent {

    private BaseApplicationException exception;

    public BaseExceptionEvent(BaseApplicationException exception) {
        this.exception = exception;
    }

    public BaseApplicationException getException() {
        return exception;
    }

    public static BaseExceptionEvent eventWithErrorCode(int code) {
        return new BaseExceptionEvent(new BaseApplicationException(code));
    }
}
