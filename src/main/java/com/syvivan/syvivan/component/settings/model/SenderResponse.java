/*
 * Response model adding one sender text field, with getter and setter, to the BaseResponse fields.
 */
package com.syvivan.syvivan.component.settings.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class SenderResponse extends BaseResponse {

	String sender;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
	
}
