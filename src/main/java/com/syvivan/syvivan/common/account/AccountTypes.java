/*
 * Holds the type strings that AccountProvider matches; the private constructor blocks
 * instantiation.
 */
package com.syvivan.syvivan.common.account;

public class AccountTypes {

    private AccountTypes() {
    }

    public static final String GOOGLE = "google";
    public static final String EXCHANGE = "exchange";
}
