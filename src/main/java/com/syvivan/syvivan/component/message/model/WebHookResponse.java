package com.syvivan.syvivan.component.message.model;

import com.syvivan.syvivan.common.model.BaseResponse;

/**
 * Reply of the web hook registration: the hook's token.
 */
public class WebHookResponse extends BaseResponse {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
