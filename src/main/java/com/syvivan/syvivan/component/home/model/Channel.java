package com.syvivan.syvivan.component.home.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A station the user can reach, as the channel list sends it. readCount and serverChk are kept
 * locally (unread badge, and whether the server list holds the channel).
 */
@Getter @Setter
public class Channel {
    private int id;
    private String name = "";
    private String serverUrl = "";
    private String domain = "";
    private int serverNo;
    private int iconId;
    private String publicYN = "";
    private String tenant = "";
    private int readCount;
    private boolean serverChk;

    public Channel() {
    }

    public Channel(int id, String name, String serverUrl, String domain) {
        this.id = id;
        this.name = name;
        this.serverUrl = serverUrl;
        this.domain = domain;
    }
}
