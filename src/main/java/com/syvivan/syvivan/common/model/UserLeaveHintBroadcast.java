/*
 * Single shared stateless signal; the private constructor makes INSTANCE the only one.
 */
package com.syvivan.syvivan.common.model;

public final class UserLeaveHintBroadcast {
    public static final UserLeaveHintBroadcast INSTANCE = new UserLeaveHintBroadcast();

    private UserLeaveHintBroadcast() {
    }
}
