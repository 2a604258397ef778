package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The company of a theme (ThemeResponse.company).
 */
@Getter
@Setter
@ToString
public class Company {
    private String organization;
    private String website;
}
