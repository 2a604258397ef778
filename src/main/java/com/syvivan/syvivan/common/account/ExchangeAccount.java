package com.syvivan.syvivan.common.account;

import com.syvivan.syvivan.common.job.ExchangeLoginJob;
import com.syvivan.syvivan.common.job.JobRunner;

import java.util.Map;

/**
 * The account that logs in to the app's own server. It is saved to and restored from the
 * preferences as JSON, so every field here is part of that form.
 */
public class ExchangeAccount extends Account {
    private String user;
    private String password;
    private String name;
    private String email;
    private String photo;
    private String accessToken;
    private String accessDfToken;
    private boolean autoLogin;

    @Override
    public String getType() {
        return AccountTypes.EXCHANGE;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getPhoto() {
        return photo;
    }

    @Override
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getAccessDfToken() {
        return accessDfToken;
    }

    @Override
    public void setAccessDfToken(String accessDfToken) {
        this.accessDfToken = accessDfToken;
    }

    @Override
    public boolean isAutoLogin() {
        return autoLogin;
    }

    @Override
    public void setAutoLogin(boolean isAutoLogin) {
        this.autoLogin = isAutoLogin;
    }

    /**
     * Posts the login to direction on a background thread. The result arrives as an event:
     * config type 4104 with the reply on success, otherwise an error code on the exception bus.
     * Returns null, since nothing is known yet.
     */
    @Override
    public String authenticate(String direction, Map<String, String> params) {
        JobRunner.run(new ExchangeLoginJob(direction, params));
        return null;
    }
}
