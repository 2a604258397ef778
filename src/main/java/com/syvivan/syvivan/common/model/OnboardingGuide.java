package com.syvivan.syvivan.common.model;

import android.widget.ImageView;

import lombok.Getter;
import lombok.Setter;

/**
 * One onboarding page: an image resource, a title, a description and how the image is scaled.
 */
@Getter
@Setter
public class OnboardingGuide {
    private int imagePath;
    private String desc;
    private String descSub;
    private boolean showImage;
    private ImageView.ScaleType scaleType;

    public OnboardingGuide(int imagePath, String desc, String descSub, boolean showImage, ImageView.ScaleType scaleType) {
        this.imagePath = imagePath;
        this.desc = desc;
        this.descSub = descSub;
        this.showImage = showImage;
        this.scaleType = scaleType;
    }
}
