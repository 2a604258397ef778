package com.syvivan.syvivan.component.people.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.workonoff.model.Commute;
import com.syvivan.syvivan.component.workonoff.model.CommuteLog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A person (profile, member or picker row). Gson reads the server's keys into the fields of the
 * same name. Strings start as "" and addresses as empty objects, because callers compare and
 * display them without null checks.
 */
@Getter
@Setter
@ToString
public class People implements Comparable<People>, Cloneable {
    private String id = "";
    private String memberId = "";
    private String email = "";
    private ArrayList<String> subEmail = new ArrayList<>();
    private String firstName = "";
    private String middleName = "";
    private String lastName = "";
    private String displayName = "";
    private String company = "";
    private String department = "";
    private String deptName = "";
    private String departCode = "";
    private String jobTitle = "";
    private String workName = "";
    private String employeeNo = "";
    private String mobilePhone = "";
    private String officePhone = "";
    private String homePhone = "";
    private Address workAddress = new Address();
    private Address homeAddress = new Address();
    private Address otherAddress = new Address();
    private String photo = "";
    private String thumb = "";
    private long photoId;
    private long uid;
    private String lastUpdate = "";
    private String status = "";
    private String message = "";
    private String website = "";
    private String timezone = "";
    private String language = "";
    private String career = "";
    private String education = "";
    private String industry = "";
    private String pro_skill = "";
    private String snsId = "";
    private String qrCode = "";
    private String location = "";
    private String favoriteYN = "";
    private String isInvitationYN = "";
    private String inviteStatus = "";
    private String anotherServerUser = "";
    private String mobilePhoneShare = "";
    private String emailShare = "";
    private int profileShareStatus;
    private String syncOrg = "";
    private int level;
    private boolean homeless;
    private boolean deletedFlag;
    private boolean leader;
    private Commute work_info;

    // Client-side list state (section headers, selection, chip ids); not sent by the server.
    private boolean section;
    private String sectionName = "";
    private boolean selected;
    private String indexedId = "";

    public boolean existEmail() {
        return !StringUtils.isEmpty(email);
    }

    public boolean existCallNumber() {
        return !StringUtils.isAllEmpty(mobilePhone, officePhone, homePhone);
    }

    public String getDisplayCompanyDepartment() {
        return join(company, department);
    }

    public String getDisplayDepartmentJobTitle() {
        return join(department, jobTitle);
    }

    public String getDisplayCompanyDepartmentJobTitle() {
        return join(company, department, jobTitle);
    }

    public String getDisplayJobTitleWorkname() {
        return join(jobTitle, workName);
    }

    /**
     * Joins the non-empty parts with " / ".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (StringUtils.isEmpty(part)) continue;
            if (sb.length() > 0) sb.append(" / ");
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Same rule as PeopleWithMessage.getCommuteLog: the work-on log while at work (or with no
     * type), otherwise the work-off log; null without work info.
     */
    public CommuteLog getCommuteLog() {
        if (work_info == null) return null;
        return StringUtils.isEmpty(work_info.getWorkType()) || work_info.getWorkType().equals("IN")
                ? work_info.getWorkOn() : work_info.getWorkOut();
    }

    /**
     * The "lat,lng" location of the current commute log split in two, or null.
     */
    public String[] getPosition2() {
        CommuteLog workLog = getCommuteLog();
        if (workLog == null || StringUtils.isEmpty(workLog.getLocation())) return null;
        return workLog.getLocation().split(",");
    }

    /**
     * Fills the {first_name}, {middle_name} and {last_name} tokens of the format into displayName,
     * as PeopleWithMessage does; a name already set is kept.
     */
    public void arrangeDisplayName(String option, Locale locale) {
        if (!StringUtils.isEmpty(displayName)) {
            return;
        }
        if (option == null) {
            option = "";
        }

        String display = option.replace("{first_name}", firstName == null ? "" : firstName);

        if (!TextUtils.isEmpty(middleName)) {
            display = display.replace("{middle_name}", middleName);
        } else {
            display = display.replace(" {middle_name}", "").replace("{middle_name}", "");
        }

        display = display.replace("{last_name}", lastName == null ? "" : lastName);

        if (StringUtils.isEmpty(display.trim())) {
            display = !StringUtils.isEmpty(memberId) ? memberId : (StringUtils.isEmpty(email) ? " " : email);
        }
        this.displayName = display;

        // Korean and Chinese names are shown without spaces unless the last name is in Latin letters
        if (locale != null && !displayName.equals(" ") && (locale.getCountry().equalsIgnoreCase("KR") || locale.getCountry().equalsIgnoreCase("CN")) && !TextUtils.isEmpty(lastName)) {
            if (!Pattern.matches("^[a-zA-Z]*$", lastName.replaceAll("\\p{Z}", ""))) {
                this.displayName = displayName.replaceAll("\\p{Z}", "");
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        People copy = (People) super.clone();
        copy.subEmail = subEmail == null ? null : new ArrayList<>(subEmail);
        return copy;
    }

    /**
     * Sorts by display name, letters compared without accents and case.
     */
    @Override
    public int compareTo(People another) {
        String a = Normalizer.normalize(displayName == null ? "" : displayName, Normalizer.Form.NFKD).replaceAll("\\p{M}", "").toUpperCase();
        String b = Normalizer.normalize(another.getDisplayName() == null ? "" : another.getDisplayName(), Normalizer.Form.NFKD).replaceAll("\\p{M}", "").toUpperCase();
        return a.compareTo(b);
    }
}
