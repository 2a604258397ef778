package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import lombok.Getter;
import lombok.Setter;

/**
 * Plex info reply: the station's info under "mChannel", and whether the asked user is deleted.
 */
@Getter @Setter
public class FlexInfoRespone extends BaseResponse {
    private FlexInfo mChannel;
    private boolean deletedFlag;
}
