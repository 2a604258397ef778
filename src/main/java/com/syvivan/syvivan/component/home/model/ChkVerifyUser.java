package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.component.authenticate.model.TermInfo;

import lombok.Getter;
import lombok.Setter;

/**
 * User check reply: the session token and the terms versions. serverUrl and authToken2 are copied
 * from the request by the job.
 */
@Getter @Setter
public class ChkVerifyUser extends BaseResponse {
    private String token;
    private TermInfo termInfo = new TermInfo();
    private String serverUrl;
    private String authToken2;
}
