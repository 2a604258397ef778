/*
 * Reply model for a plex add or delete request. Besides the BaseResponse status it holds a
 * serverUrl, which PlexAddDeleteJob fills from its "plexUrl" request parameter rather than from
 * the reply.
 */
package com.syvivan.syvivan.component.plex.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class StationPushDelResponse extends BaseResponse{	
	String serverUrl;

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}	
}
