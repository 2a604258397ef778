/*
 * Enumerates the app's named sections as plain constants, Non included.
 */
package com.syvivan.syvivan.common.model;

public enum ApplicationComponent {
    Slide, Email, Task, ForumTopics, Messages, Calendar, Profile, Home, Files, Contacts, Notice, Header, Footer, Non, ShareTopic, Pod, InvitePod
}
