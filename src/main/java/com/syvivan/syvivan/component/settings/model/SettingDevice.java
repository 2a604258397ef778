/*
 * Holds one device entry: platform, device name, app name, last login text and MAC address. Fields
 * are public with getters only, and each starts as an empty string until reassigned.
 */
package com.syvivan.syvivan.component.settings.model;

import lombok.ToString;

@ToString
public class SettingDevice {

	public String platform = "";
	public String deviceName = "";
	public String appName = "";
	public String lastLogin = "";
	public String macAddress = "";
	
	public String getPlatform() {
		return platform;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getAppName() {
		return appName;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public String getMacAddress() {
		return macAddress;
	}

}
