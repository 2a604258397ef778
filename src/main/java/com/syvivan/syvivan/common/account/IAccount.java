/*
 * Contract for an account: paired getters and setters for identity, credential, photo, token and
 * auto-login values, plus authenticate, which takes a direction string and a parameter map and
 * returns a string.
 */
package com.syvivan.syvivan.common.account;

import java.util.Map;

public interface IAccount {

    String getUser();

    void setUser(String user);

    String getPassword();

    void setPassword(String password);

    String getName();

    void setName(String name);

    String getEmail();

    void setEmail(String email);

    String getPhoto();

    void setPhoto(String photo);

    String getAccessToken();

    void setAccessToken(String accessToken);

    String getAccessDfToken();

    void setAccessDfToken(String accessDfToken);

    boolean isAutoLogin();

    void setAutoLogin(boolean isAutoLogin);

    String authenticate(String direction, Map<String, String> params);
}
