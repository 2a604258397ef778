/*
 * Fixed set of refresh signals, one per application component plus one with no component; the
 * private constructor keeps outside code from making new ones, so a receiver can compare a
 * received signal against these constants by reference or read its component field.
 */
package com.syvivan.syvivan.common.model;

public class RefreshBroadcast {
    public static final RefreshBroadcast INSTANCE_HOME = new RefreshBroadcast(ApplicationComponent.Home);
    public static final RefreshBroadcast INSTANCE_MAIL = new RefreshBroadcast(ApplicationComponent.Email);
    public static final RefreshBroadcast INSTANCE_TASK = new RefreshBroadcast(ApplicationComponent.Task);
    public static final RefreshBroadcast INSTANCE_CONVERSATION = new RefreshBroadcast(ApplicationComponent.ForumTopics);
    public static final RefreshBroadcast INSTANCE_CALENDAR = new RefreshBroadcast(ApplicationComponent.Calendar);
    public static final RefreshBroadcast INSTANCE_SLIDE = new RefreshBroadcast(ApplicationComponent.Slide);
    public static final RefreshBroadcast INSTANCE_PROFILE = new RefreshBroadcast(ApplicationComponent.Profile);
    public static final RefreshBroadcast INSTANCE_FILES = new RefreshBroadcast(ApplicationComponent.Files);
    /**
     * Carries a null component, so code reading component must handle null for this instance.
     */
    public static final RefreshBroadcast INSTANCE_TOP_FRAGMENT = new RefreshBroadcast(null);

    public final ApplicationComponent component;

    private RefreshBroadcast(ApplicationComponent component) {
        this.component = component;
    }
}
