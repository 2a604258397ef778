/*
 * Base for account types; getType returns an empty string unless a subclass overrides it.
 */
package com.syvivan.syvivan.common.account;

public abstract class Account implements IAccount {

    public String getType() {
        return "";
    }
}
