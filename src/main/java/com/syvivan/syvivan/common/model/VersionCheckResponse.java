package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Reply of url_appverchk: the latest app version, where to get it and a message.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class VersionCheckResponse extends BaseResponse {
    private String appVer;
    private String appUrl;
    private String message;
}
