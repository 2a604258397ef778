package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.component.people.model.Address;

import lombok.Getter;
import lombok.Setter;

/**
 * Station information (plex info reply) joined with the local channel it belongs to. id,
 * serverUrl, channel and dragMove are local and kept by setFlexInfoData.
 */
@Getter @Setter
public class FlexInfo {
    private String company = "";
    private String name = "";
    private String companyCoverUrl = "";
    private String companyCoverUpdateDate = "";
    private String companyDescription = "";
    private String companyLogoUrl = "";
    private String contact = "";
    private Address address;
    private int pushCnt;
    private int workCnt;
    private int serverNo;
    private boolean externalDmAllowed = true;
    private boolean tenant;

    private int id;
    private String serverUrl = "";
    private Channel channel;
    private boolean dragMove;

    public FlexInfo() {
    }

    /**
     * Placeholder for a station whose info could not be loaded.
     */
    public FlexInfo(String url) {
        this.serverUrl = url;
    }

    /**
     * Also takes the channel's id, server URL and number, so a station is known by them before its
     * info arrives.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
        if (channel != null) {
            id = channel.getId();
            serverUrl = channel.getServerUrl();
            serverNo = channel.getServerNo();
            if (name == null || name.isEmpty()) name = channel.getName();
        }
    }

    /**
     * Copies the server fields of info; id, serverUrl, channel and dragMove stay.
     */
    public void setFlexInfoData(FlexInfo info) {
        if (info == null) return;
        company = info.company;
        name = info.name;
        companyCoverUrl = info.companyCoverUrl;
        companyCoverUpdateDate = info.companyCoverUpdateDate;
        companyDescription = info.companyDescription;
        companyLogoUrl = info.companyLogoUrl;
        contact = info.contact;
        address = info.address;
        pushCnt = info.pushCnt;
        workCnt = info.workCnt;
        serverNo = info.serverNo;
        externalDmAllowed = info.externalDmAllowed;
        tenant = info.tenant;
    }
}
