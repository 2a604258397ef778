package com.syvivan.syvivan.component.mail.model;

import com.syvivan.syvivan.common.util.StringUtils;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A picked or tagged person that a message, mail or topic goes to. name is the display name,
 * email the address (or member id for tags); endIndex is where the entry ends in a recipient text
 * field.
 */
@Getter
@Setter
@ToString
public class Recipient {
    private String id = "";
    private String name = "";
    private String email = "";
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String company = "";
    private String department = "";
    private String photo = "";
    private int endIndex;

    public Recipient() {
    }

    public Recipient(String name, String email) {
        this.name = name;
        this.email = email;
    }

    /**
     * The display name, or the address when there is no name.
     */
    public String getDiaplayName() {
        return StringUtils.isEmpty(name) ? email : name;
    }
}
