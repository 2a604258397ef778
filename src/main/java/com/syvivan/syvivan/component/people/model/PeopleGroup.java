package com.syvivan.syvivan.component.people.model;

import com.syvivan.syvivan.common.model.BaseFolder;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.util.StringUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A people group (or the group of a board/topic whose members are listed). A group without an id
 * is the default group of all people.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class PeopleGroup extends BaseFolder {
    private String id = "";
    private String name = "";
    private String desc = "";
    private String folderId = "";
    private String loginId = "";
    private String topicId = "";

    /**
     * The name is also the folder name shown in lists and titles.
     */
    public void setName(String name) {
        this.name = name;
        setFolderName(name);
    }

    @Override
    public String getFolderName() {
        return StringUtils.isEmpty(super.getFolderName()) ? name : super.getFolderName();
    }

    @Override
    public boolean isDefault() {
        return StringUtils.isEmpty(id);
    }

    @Override
    public WellKnownFolderName getDefaultFolderName() {
        return isDefault() ? WellKnownFolderName.ALL : null;
    }
}
