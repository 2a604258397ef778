/*
 * Response wrapping a list of language items, with Lombok accessors.
 */
package com.syvivan.syvivan.common.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class LanguageListResponse extends BaseResponse {
    List<LanguageListItem> languages;
}
