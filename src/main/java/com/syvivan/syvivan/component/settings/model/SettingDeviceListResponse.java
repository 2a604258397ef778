/*
 * Response model wrapping a list of SettingDevice entries; the list stays null until setDeviceList
 * is called, so readers must handle null.
 */
package com.syvivan.syvivan.component.settings.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class SettingDeviceListResponse extends BaseResponse {
	
	private List<SettingDevice> deviceList;
	
	public SettingDeviceListResponse() {
	}

	public List<SettingDevice> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<SettingDevice> deviceList) {
		this.deviceList = deviceList;
	}
	
}
