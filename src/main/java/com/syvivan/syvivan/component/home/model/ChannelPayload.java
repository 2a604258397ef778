package com.syvivan.syvivan.component.home.model;

/**
 * The application's saved channel state (see SyvivanApplicaiton.loadChannelPayload).
 */
public class ChannelPayload {
}
