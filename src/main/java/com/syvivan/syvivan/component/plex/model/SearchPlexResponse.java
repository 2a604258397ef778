/*
 * Reply model for a plex search: it holds a list of Customer entries alongside the BaseResponse
 * status. SearchPlexJob reads only that status.
 */
package com.syvivan.syvivan.component.plex.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Customer;

import java.util.List;

public class SearchPlexResponse extends BaseResponse {

	List<Customer> plexList;

	public List<Customer> getPlexList() {
		return plexList;
	}

	public void setPlexList(List<Customer> plexList) {
		this.plexList = plexList;
	}

}
