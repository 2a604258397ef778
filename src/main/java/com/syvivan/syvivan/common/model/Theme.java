/*
 * Theme and policy settings for the client, held as Lombok-generated getter and setter properties
 * with no logic beyond getOrgPeopleYN. It carries the same fields as ThemeResponse except workOn
 * and uploadSize, and does not extend BaseResponse.
 */
package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.component.home.model.HomeImage;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class Theme {
    @Getter
    @Setter
    private String emailStatus;
    @Getter
    @Setter
    private String messageboardStatus;
    @Getter
    @Setter
    private String themeUrl;
    @Getter
    @Setter
    private String themeType;
    @Getter
    @Setter
    private Policy policy;
    @Getter
    @Setter
    private String themeWidth;
    @Getter
    @Setter
    private String themeColor;
    @Getter
    @Setter
    private String themeLastUpdate;
    @Getter
    @Setter
    private String homeScreenType;
    @Getter
    @Setter
    private String companyLogoUrl;
    @Getter
    @Setter
    private String fileStorage;
    @Getter
    @Setter
    private String sessionPeriod;
    @Getter
    @Setter
    private String orgYN;
    @Getter
    @Setter
    private String menuMsgYN;
    @Getter
    @Setter
    private String menuMemoYN;
    @Getter
    @Setter
    private String closedAuthYN;
    /**
     * serverType and connectorType share the ServerType enum, whose getType returns the constant's
     * name.
     */
    @Getter
    @Setter
    private ServerType serverType;
    @Getter
    @Setter
    private ServerType connectorType;
    @Getter
    @Setter
    private String offlineYN;
    @Getter
    @Setter
    private String publicKey;
    @Getter
    @Setter
    private String fullEmailYN;
    @Getter
    @Setter
    private String offlineNotificationStatus;
    @Getter
    @Setter
    private String domain;
    @Getter
    @Setter
    private String channelList;
    @Getter
    @Setter
    private String locationInfo;
    @Getter
    @Setter
    private Company company;
    @Getter
    @Setter
    private HomeImage mainImage;
    @Getter
    @Setter
    private AgentInfo agentInfo;

    /**
     * The primitive fields read 0 or false until set, so an unset value can't be told apart from
     * an explicit one.
     */
    @Getter
    @Setter
    private int serverNo;
    @Getter
    @Setter
    private boolean externalDmAllowed;
    @Getter
    @Setter
    private boolean allowExternalVisitor;

    /**
     * Second accessor for orgYN, alongside the Lombok getter getOrgYN; both return the same field.
     */
    public String getOrgPeopleYN(){
        return orgYN;
    }
}
