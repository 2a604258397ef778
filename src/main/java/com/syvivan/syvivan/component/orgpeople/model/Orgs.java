package com.syvivan.syvivan.component.orgpeople.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One organisation row of OrgListResponse: type "D" (department) or "G" (group), its id and
 * name, and the e-mail and test link the server sends with it.
 */
@Getter
@Setter
@ToString
public class Orgs {
    private String type = "";
    private String name = "";
    private String id = "";
    private String email = "";
    private String testlink = "";
}
