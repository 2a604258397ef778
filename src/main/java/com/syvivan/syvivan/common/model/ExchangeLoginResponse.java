/*
 * Login response with four token strings and a workOn string. Lombok generates accessors and a
 * toString that includes the superclass.
 */
package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class ExchangeLoginResponse extends BaseResponse {
    private String token;
    private String token2;
    private String authToken;
    private String authToken2;
    private String workOn;
}
