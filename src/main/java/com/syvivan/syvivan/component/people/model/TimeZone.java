/*
 * Holds one time-zone row; Lombok generates the getters, setters and toString for its five fields.
 */
package com.syvivan.syvivan.component.people.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TimeZone {
    private int id;
    private String TIME_DIFF;
    private String CITY;
    private String COUNTRY;
    private String EXPRESSION;
}
