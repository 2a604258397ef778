/*
 * Message paths the listener matches on incoming requests and reuses for its replies.
 */
package com.syvivan.syvivan.wearwatch;

public class WearConstants {

    /*** Message Path **/
    public static final String WEAR_APP_COMPANY = "/WEAR_APP_COMPANY";
    public static final String WEAR_LANG_INFO = "/WEAR_LANG_INFO";
    public static final String WEAR_POD_FILTER_LIST = "/WEAR_POD_FILTER_LIST";
}
