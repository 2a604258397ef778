package com.syvivan.syvivan.component.authenticate.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Reply of the terms-of-use request: the title and text of the station or app terms.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class TermsOfUserResponse extends BaseResponse {
    private String title;
    private String content;
}
