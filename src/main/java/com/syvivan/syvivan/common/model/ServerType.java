package com.syvivan.syvivan.common.model;

/**
 * Constants are lowercase as written. Renaming one changes its name() and valueOf() strings.
 */
public enum ServerType {
    net,
    java,
    imap,
    untype,
    exchange,
    zimbra;

    /**
     * The connector type as it goes into the server URLs (Customer.mlConnectorType).
     */
    public String getType() {
        return name();
    }
}
