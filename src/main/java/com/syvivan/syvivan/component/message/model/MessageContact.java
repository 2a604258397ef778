package com.syvivan.syvivan.component.message.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Language;

import lombok.Getter;
import lombok.Setter;

/**
 * A contact card sent in a chat message; id 0 means the message carries no card.
 */
@Getter @Setter
public class MessageContact {
    private int id;
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String mobilePhone = "";
    private String email = "";
    private String company = "";

    /**
     * Fills the name pattern ({first_name} {middle_name} {last_name}); for KR and CN without spaces.
     * Falls back to the e-mail, then the phone number, when the card has no name.
     */
    public String getDisplayName(String nameFormat, Language language) {
        String first = firstName == null ? "" : firstName;
        String middle = middleName == null ? "" : middleName;
        String last = lastName == null ? "" : lastName;
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(middle) && TextUtils.isEmpty(last)) {
            return !TextUtils.isEmpty(email) ? email : (mobilePhone == null ? "" : mobilePhone);
        }
        if (TextUtils.isEmpty(nameFormat)) {
            nameFormat = "{first_name} {middle_name} {last_name}";
        }
        String name = nameFormat.replace("{first_name}", first).replace("{middle_name}", middle).replace("{last_name}", last);
        if (language != null && language.getCountryCode() != null
                && (language.getCountryCode().equalsIgnoreCase("KR") || language.getCountryCode().equalsIgnoreCase("CN"))) {
            return name.replaceAll("\\s+", "");
        }
        return name.trim().replaceAll("\\s+", " ");
    }
}
