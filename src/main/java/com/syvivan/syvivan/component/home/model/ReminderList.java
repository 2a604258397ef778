/*
 * Response model holding Reminder items. The list starts empty, but setItems can replace it with
 * any list, including null.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ReminderList extends BaseResponse {

	private List<Reminder> items = new ArrayList<>();

	public List<Reminder> getItems() {
		return items;
	}

	public void setItems(List<Reminder> items) {
		this.items = items;
	}
}
