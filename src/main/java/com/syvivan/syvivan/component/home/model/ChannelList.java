package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Channel list reply; also the form the private channels are saved in preferences. Both lists
 * start empty, so a new instance can be added to.
 */
@Getter @Setter
public class ChannelList extends BaseResponse {
    private List<Channel> privateChannel = new ArrayList<>();
    private List<Channel> publicChannel = new ArrayList<>();
}
