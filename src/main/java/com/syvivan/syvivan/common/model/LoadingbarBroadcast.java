/*
 * Event carrying a loading-bar action code, with factory methods for the SHOW and HIDE codes.
 */
package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.ToString;

@ToString
public class LoadingbarBroadcast {
    public static final int SHOW = 1;
    public static final int HIDE = 2;

    @Getter private int actionCode;

    /**
     * Accepts any int; only SHOW (1) and HIDE (2) have named meaning.
     */
    public LoadingbarBroadcast(int state) { this.actionCode = state; }

    public static LoadingbarBroadcast newHideBroadcast() { return new LoadingbarBroadcast(HIDE); }
    public static LoadingbarBroadcast newShowBroadcast() { return new LoadingbarBroadcast(SHOW); }
}
