/*
 * Response built on BaseResponse that wraps a list of PeopleDomain entries; the list is null until
 * setDomainList runs.
 */
package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.List;

public class PeopleDomainListResponse extends BaseResponse {
    List<PeopleDomain> domainList;

    public List<PeopleDomain> getDomainList() {
        return domainList;
    }

    public void setDomainList(List<PeopleDomain> domainList) {
        this.domainList = domainList;
    }
}
