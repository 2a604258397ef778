/*
 * Account with no state: every getter returns null, isAutoLogin returns false, setters drop their
 * argument and authenticate returns null. It does not override getType, so it reports the empty
 * string inherited from Account. No field exists, so two instances behave identically.
 */
package com.syvivan.syvivan.common.account;

import java.util.Map;

public class UnknownAccount extends Account {

    @Override
    public String getUser() {
        return null;
    }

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
