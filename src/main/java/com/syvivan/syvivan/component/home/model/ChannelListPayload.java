package com.syvivan.syvivan.component.home.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Event with the channels of the channel list reply: private channels first, then public ones.
 */
public class ChannelListPayload {
    private final List<Channel> channels = new ArrayList<>();
    private final boolean fromServer;

    public ChannelListPayload(List<Channel> privateChannels, List<Channel> publicChannels, boolean fromServer) {
        if (privateChannels != null) channels.addAll(privateChannels);
        if (publicChannels != null) channels.addAll(publicChannels);
        this.fromServer = fromServer;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public boolean isFromServer() {
        return fromServer;
    }
}
