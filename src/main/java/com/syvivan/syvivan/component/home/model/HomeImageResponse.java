/*
 * Holds the header image data returned for the home screen as plain fields with accessors.
 * HomeImageItem adapts a HomeImage to HomeImageGetter. Its image methods forward to the inherited
 * image and update-date getters. Every list-row method answers null, 0 or false, because a header
 * image has no title, time or count. It reports the Header component and one fixed unique id.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Language;

import java.util.Map;

public class HomeImageResponse extends BaseResponse {
    private String sImage;
    private String updateDate;
    private String lImage;
    private String linkUrl;
    private String image;
    private String addr;

    public String getSImage() {
        return sImage;
    }

    public void setSImage(String sImage) {
        this.sImage = sImage;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getLImage() {
        return lImage;
    }

    public void setLImage(String lImage) {
        this.lImage = lImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Static nested, so it is built without a response; its image data comes from HomeImage, not
     * from the response's fields above.
     */
    public static class HomeImageItem extends HomeImage implements HomeImageGetter {

        @Override
        public ApplicationComponent getComponent() {
            return ApplicationComponent.Header;
        }

        @Override
        public boolean compareUniqueId(String id) {
            // Because the unique id is a fixed literal, this is true only for "HomeImageItem", so
            // any two header items match each other.
            return getUniqueId().equals(id);
        }

        @Override
        public boolean compareId(String id) {
            // Header items never match a creator id.
            return false;
        }

        @Override
        public String getHomeListTagYN() {
            return null;
        }

        /**
         * No count or icon: both are 0, and the title, message, time and tag methods return null,
         * so rows built from this item get null text.
         */
        @Override
        public int getListItemCount() {
            return 0;
        }

        @Override
        public int getListItemIconResource() {
            return 0;
        }

        @Override
        public String getListItemMessage1(Map<String, String> categories, Language language) {
            return null;
        }

        @Override
        public String getListItemMessage2() {
            return null;
        }

        @Override
        public String getListItemTime() {
            return null;
        }

        @Override
        public String getListItemTimeStamp() {
            return null;
        }

        @Override
        public String getListItemTitle() {
            return null;
        }

        @Override
        public String getTaskStatus() {
            return null;
        }

        @Override
        public String getUniqueId() {
            return  "HomeImageItem";  // fixed id shared by every header image item
        }

        @Override
        public String getItemSimage() {
            // Each getItem method forwards to the matching inherited HomeImage getter unchanged.
            return getSImage();
        }

        @Override
        public String getItemImage() {
            return getImage();
        }

        @Override
        public String getItemUdateDate() {
            return getUpdateDate();
        }

        @Override
        public String getItemMobileImage() {
            return getMobileImage();
        }

        @Override
        public String getItemMupdateDate() {
            return getMUpdateDate();
        }

        @Override
        public String getItemWebImage() {
            return getWebImage();
        }

        @Override
        public String getItemWupdateDate() {
            return getWUpdateDate();
        }

        @Override
        public String toDebugMessage() {
            return null;
        }
    }
}
