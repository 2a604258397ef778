package com.syvivan.syvivan.component.orgpeople.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.component.people.model.People;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Reply of url_org_list: the organisation shown (name, orgId, parentId), its child organisations
 * and its members. The lists stay null when the server sends none; callers check for that.
 */
@Getter
@Setter
public class OrgListResponse extends BaseResponse {
    private String name;
    private String orgId;
    private String parentId;
    private List<Orgs> orgs;
    private List<People> members;
}
