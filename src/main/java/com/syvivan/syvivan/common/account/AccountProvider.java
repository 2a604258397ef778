/*
 * Maps an account type string, compared case-insensitively, to a new account object.
 */
package com.syvivan.syvivan.common.account;

public class AccountProvider {

    public static final Account getAccount(String type) {
        if (AccountTypes.EXCHANGE.equalsIgnoreCase(type)) {
            return new ExchangeAccount();
        }

        if (AccountTypes.GOOGLE.equalsIgnoreCase(type)) {
            return new GoogleAccount();
        }

        // Unrecognised and null types also get an ExchangeAccount, because equalsIgnoreCase
        // returns false for null.
        return new ExchangeAccount();
    }
}
