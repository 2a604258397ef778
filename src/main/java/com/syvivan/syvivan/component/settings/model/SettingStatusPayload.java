/*
 * Payload of five notification switches: mail, conversation, conversation sub-setting, messages
 * and offline. All start false through the empty constructor and change only through their
 * setters. Because the fields keep an is prefix, setters are named like
 * setMailNotificationEnabled, each getter shares its field's name, and the Lombok toString prints
 * those prefixed field names.
 */
package com.syvivan.syvivan.component.settings.model;

import lombok.ToString;

@ToString
public class SettingStatusPayload {
	
	private boolean isMailNotificationEnabled;
	private boolean isConversationNotificationEnabled;
	private boolean isMessagesNotificationEnabled;
	/**
	 * Stored independently of isConversationNotificationEnabled; no code here ties the two, so the
	 * sub-setting can be true while the main switch is false.
	 */
	private boolean isConversationNotificationSubEnabled;
	private boolean isOfflineNotificationEnabled;
	
	public SettingStatusPayload() {
	}
	
	public boolean isMailNotificationEnabled() {
		return isMailNotificationEnabled;
	}
	
	public void setMailNotificationEnabled(boolean isMailNotificationEnabled) {
		this.isMailNotificationEnabled = isMailNotificationEnabled;
	}
	
	public boolean isConversationNotificationEnabled() {
		return isConversationNotificationEnabled;
	}
	
	public void setConversationNotificationEnabled(
			boolean isConversationNotificationEnabled) {
		this.isConversationNotificationEnabled = isConversationNotificationEnabled;
	}
	
	public boolean isMessagesNotificationEnabled() {
		return isMessagesNotificationEnabled;
	}
	
	public void setMessagesNotificationEnabled(boolean isMessagesNotificationEnabled) {
		this.isMessagesNotificationEnabled = isMessagesNotificationEnabled;
	}
	
	public boolean isConversationNotificationSubEnabled() {
		return isConversationNotificationSubEnabled;
	}
	
	public void setConversationNotificationSubEnabled(
			boolean isConversationNotificationSubEnabled) {
		this.isConversationNotificationSubEnabled = isConversationNotificationSubEnabled;
	}

	public boolean isOfflineNotificationEnabled() {
		return isOfflineNotificationEnabled;
	}

	public void setOfflineNotificationEnabled(boolean isOfflineNotificationEnabled) {
		this.isOfflineNotificationEnabled = isOfflineNotificationEnabled;
	}
	
}
