/*
 * Read-only contract for header image rows: small, default, mobile and web image values, each
 * paired with an update date.
 */
package com.syvivan.syvivan.component.home.model;

public interface HomeImageGetter extends HomeCommonGetter {

    String getItemSimage();
    String getItemImage();
    String getItemUdateDate();
    String getItemMobileImage();
    String getItemMupdateDate();
    String getItemWebImage();
    String getItemWupdateDate();
}
