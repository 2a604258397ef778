package com.syvivan.syvivan.component.home.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Station header image with its update dates (cache keys), per size and client.
 */
@Getter @Setter
public class HomeImage {
    private String sImage;
    private String image;
    private String updateDate;
    private String mobileImage;
    private String mUpdateDate;
    private String webImage;
    private String wUpdateDate;
}
