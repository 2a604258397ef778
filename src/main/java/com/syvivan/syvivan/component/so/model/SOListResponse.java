/*
 * Models a list response that extends BaseResponse with a list of SOItemInfo records. Each record
 * is a plain mutable bean of identity, version, icon, file, download and checksum fields. Callers
 * fill the beans through setters and read them back through getters, and getSOLists hands out a
 * separate list so the held one is not exposed. No field is validated or defaulted beyond Java's
 * zero, false and null.
 */
package com.syvivan.syvivan.component.so.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class SOListResponse extends BaseResponse {

    /**
     * May be null when never set; getItems returns it as is, while getSOLists turns null into an
     * empty list.
     */
    private List<SOItemInfo> items;

    /**
     * Includes BaseResponse's own toString output, then the items list, which prints each
     * SOItemInfo through its own toString.
     */
    @Override
    public String toString() {
        return "SOListResponse(" +
                "super=" + super.toString() +
                ", items=" + getItems() +
                ")";
    }

    public List<SOItemInfo> getItems() {
        return items;
    }

    public void setItems(List<SOItemInfo> items) {
        this.items = items;
    }

    /**
     * Returns a new ArrayList on each call, so adding to or removing from it leaves items
     * untouched. The SOItemInfo objects are the same instances, though, so setters called on them
     * do change the held items. A null items gives an empty list, not null.
     */
    public List<SOItemInfo> getSOLists() {
        List<SOItemInfo> list = new ArrayList<>();
        if (items == null) return list;
        list.addAll(items);
        return list;
    }

    /**
     * Mutable record for one entry; every field holds zero, false or null until a setter runs.
     */
    public static class SOItemInfo {

        private int id;
        private String name;
        private String version;
        private String allowedVersion;
        private String icon;
        private String homeIcon;
        private String widgetIcon;
        private String filePath;
        private String creation_date;
        /**
         * Kept as an int rather than a boolean; no range is enforced, so any value set is returned
         * unchanged.
         */
        private int isOpen;

        private int size;
        /**
         * The boolean fields carry an is-prefix, so their accessors are isDownloaded and
         * setDownloaded rather than getIsDownloaded.
         */
        private boolean isDownloaded;
        private String description;

        /**
         * This spelling is shared by the field and both accessors, so keep them consistent if any
         * one is renamed.
         */
        private boolean isNewerVerionAvailable;


        private String checksum;

        /**
         * Prints fields in a fixed order that differs from declaration order: description comes
         * before isDownloaded.
         */
        @Override
        public String toString() {
            return "SOListResponse.SOItemInfo(" +
                    "id=" + getId() +
                    ", name=" + getName() +
                    ", version=" + getVersion() +
                    ", allowedVersion=" + getAllowedVersion() +
                    ", icon=" + getIcon() +
                    ", homeIcon=" + getHomeIcon() +
                    ", widgetIcon=" + getWidgetIcon() +
                    ", filePath=" + getFilePath() +
                    ", creation_date=" + getCreation_date() +
                    ", isOpen=" + getIsOpen() +
                    ", size=" + getSize() +
                    ", description=" + getDescription() +
                    ", isDownloaded=" + isDownloaded() +
                    ", isNewerVerionAvailable=" + isNewerVerionAvailable() +
                    ", checksum=" + getChecksum() +
                    ")";
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAllowedVersion() {
            return allowedVersion;
        }

        public void setAllowedVersion(String allowedVersion) {
            this.allowedVersion = allowedVersion;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getHomeIcon() {
            return homeIcon;
        }

        public void setHomeIcon(String homeIcon) {
            this.homeIcon = homeIcon;
        }

        public String getWidgetIcon() {
            return widgetIcon;
        }

        public void setWidgetIcon(String widgetIcon) {
            this.widgetIcon = widgetIcon;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * The underscore in the field name carries into the accessor pair getCreation_date and
         * setCreation_date.
         */
        public String getCreation_date() {
            return creation_date;
        }

        public void setCreation_date(String creation_date) {
            this.creation_date = creation_date;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isDownloaded() {
            return isDownloaded;
        }

        public void setDownloaded(boolean downloaded) {
            isDownloaded = downloaded;
        }

        public boolean isNewerVerionAvailable() {
            return isNewerVerionAvailable;
        }

        public void setNewerVerionAvailable(boolean newerVerionAvailable) {
            isNewerVerionAvailable = newerVerionAvailable;
        }

        public String getChecksum() {
            return checksum;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }
    }

}
