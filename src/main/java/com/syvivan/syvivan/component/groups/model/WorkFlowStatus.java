package com.syvivan.syvivan.component.groups.model;

import android.text.TextUtils;

import com.syvivan.syvivan.component.preset.model.Preset;

/**
 * One task status of a workflow (or a preset message). image is a drawable base name; option is
 * what choosing the status asks for next ("me", "cancel", "date", "tag", "link", "addlink");
 * startEnd is "start" for a status a task can begin with; chargeOnly "Y" limits it to the person
 * in charge. Preset messages are the ones a user saved, so they carry that user's loginId; the
 * preset list screen shows the same records as Presets.
 */
public class WorkFlowStatus extends Preset {
    private String categoryCode;
    private String statusName;
    private String description;
    private String image;
    private String option;
    private String chargeOnly;
    private String loginId;
    private String startEnd;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public String getOption() {
        return option;
    }

    public String getChargeOnly() {
        return chargeOnly;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getStartEnd() {
        return startEnd;
    }

    public boolean isPreset() {
        return !TextUtils.isEmpty(loginId);
    }
}
