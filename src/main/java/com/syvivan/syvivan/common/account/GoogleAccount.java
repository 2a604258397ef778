/*
 * Account for the google type: getType returns AccountTypes.GOOGLE, and every other IAccount
 * method is a stub. Getters return null, isAutoLogin returns false and authenticate returns null.
 * Setters discard their argument, so nothing set on this object is ever read back, and callers
 * must handle null values.
 */
package com.syvivan.syvivan.common.account;

import java.util.Map;

public class GoogleAccount extends Account {

    @Override
    public String getType() {
        return AccountTypes.GOOGLE;
    }

    @Override
    public String getUser() {
        return null;
    }

    /**
     * The value is dropped, so a later getUser still returns null.
     */
    @Override
    public void setUser(String user) {

    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public void setPassword(String password) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public String getEmail() {
        return null;
    }

    @Override
    public void setEmail(String email) {

    }

    @Override
    public String getPhoto() {
        return null;
    }

    @Override
    public void setPhoto(String photo) {

    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public void setAccessToken(String accessToken) {

    }

    @Override
    public String getAccessDfToken() {
        return null;
    }

    @Override
    public void setAccessDfToken(String accessDfToken) {

    }

    @Override
    public boolean isAutoLogin() {
        return false;
    }

    @Override
    public void setAutoLogin(boolean isAutoLogin) {

    }

    @Override
    public String authenticate(String direction, Map<String, String> params) {
        return null;
    }
}
