package com.syvivan.syvivan.component.people.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One department of the organisation tree (DepartmentResponse depts, upperDept, organization).
 * lowDeptYN is "Y" when the department has sub-departments to drill into.
 */
@Getter
@Setter
@ToString
public class DepartmentOrgan {
    private String id = "";
    private String name = "";
    private String lowDeptYN = "";
}
