package com.syvivan.syvivan.common.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One language pack the server offers (url_languages): its name, version, tag and download URL.
 */
@Getter
@Setter
@ToString
public class LanguageListItem {
    private String name;
    private String version;
    private String downloadUrl;
    private String tag;
}
