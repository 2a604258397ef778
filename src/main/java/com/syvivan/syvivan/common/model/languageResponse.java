/*
 * Response model that adds a Language and two HashMapDeduplication maps to BaseResponse, with
 * Lombok-generated accessors and a toString that includes the parent fields.
 */
package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.common.helper.HashMapDeduplication;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class languageResponse extends BaseResponse {
    private Language language;
    private HashMapDeduplication strings;
    private HashMapDeduplication status;
}
