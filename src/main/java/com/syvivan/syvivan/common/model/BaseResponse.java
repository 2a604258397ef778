package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Common part of every server reply: resultCode 0 means success, msg carries the server's text
 * (or, for a few jobs, a value they hand on) and redirectId the id of what the call created.
 */
@Getter
@Setter
@ToString
public class BaseResponse {
    private int resultCode;
    private String msg;
    private String redirectId;

    public boolean isOK() {
        return resultCode == 0;
    }
}
