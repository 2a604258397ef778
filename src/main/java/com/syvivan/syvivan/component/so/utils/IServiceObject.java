/*
 * Declares the operations an implementer supplies to a WebView host: opening pages or a browser,
 * closing, setting navigation titles, and fetching token, profile and auth data. It also covers
 * listing or showing items chosen by Component, plus toast, alert and confirm dialogs. Most calls
 * take the calling WebView and an options string. The String-returning methods hand a result back
 * directly, while the void ones return nothing.
 */
package com.syvivan.syvivan.component.so.utils;

import android.webkit.WebView;

import java.util.Map;

public interface IServiceObject {
    void openWebView(Map<String, String> params);

    void openBrowser(String url);

    void closeSO();

    void showNavigation(WebView webView, String title);

    void showRightNavigation(WebView webView, String title);

    String getToken(WebView webView, String options);

    String getProfile(WebView webView, String options);

    String getAuthInfo(WebView webView, String options);

    String getItem(Component component, Map<String, String> map, WebView webView, String options);

    String listItems(Component component, Map<String, String> map, WebView webView, String options);

    String listFolders(Component component, WebView webView, String options);

    void showView(Component component, Map<String, String> map, WebView webView, String options);

    String showToast(String str, WebView webView, String options);

    String showAlert(String str, String str2, WebView webView, String options);

    String showConfirm(String str, String str2, WebView webView, String options);

    void requestProfile(String str);

    void requestSelectPeople(WebView webView, String options, Map<String, String> map);

    void goHome();
}
