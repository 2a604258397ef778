/*
 * Merges message-board entries and people into one contact list keyed by ID, then builds and sorts
 * display names for them. sum pairs each Board with the People of the same ID in a LinkedHashMap,
 * adding messages first. Each entry's getters read the Board when one is attached and fall back to
 * the People otherwise. arrangeDisplayName fills a name template once per entry, and compareTo
 * orders entries by that name, so names should be arranged before sorting.
 */
package com.syvivan.syvivan.component.navigation.model;

import android.text.TextUtils;

import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.people.model.People;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class PeopleWithMessage implements Comparable<PeopleWithMessage> {
    People people;
    Board message;
    /**
     * Empty until an arrangeDisplayName overload fills it; each overload returns early once this
     * is non-empty, so a name is built at most once unless reset through setDisplayName.
     */
    String displayName = "";

    public Board getMessage() {
        return message;
    }

    public void setMessage(Board message) {
        this.message = message;
    }

    public People getPeople() {
        return people;
    }

    public void setPeople(People people) {
        this.people = people;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Like the other delegating getters, this prefers the Board; with no Board attached it reads
     * the People, so at least one of the two must be set.
     */
    public String getStatus() {
        if (message != null) {
            return message.getStatus();
        } else {
            return people.getStatus();
        }
    }

    public String getThumb() {
        if (message != null) {
            return message.getThumb();
        } else {
            return people.getThumb();
        }
    }

    public String getLastUpdate() {
        if (message != null) {
            return message.getLastTopicAddedDate();
        } else {
            return people.getLastUpdate();
        }
    }

    /**
     * Entries holding only a People report zero reads.
     */
    public int getReadCnt() {
        if (message != null) {
            return message.getReadCnt();
        } else {
            return 0;
        }
    }

    public boolean isMessage() {
        return message != null;
    }

    public boolean isPeople() {
        return people != null;
    }

    /**
     * Fills the placeholders in option, e.g. "{first_name} {middle_name} {last_name}" with first
     * "Ann", no middle name and last "Lee" gives "Ann Lee".
     */
    public void arrangeDisplayName(String option) {
        if (!StringUtils.isEmpty(displayName)) {
            return;
        }

        if (option == null || option.length() == 0) {
            displayName = "";
            return;
        }

        String display = option.replace("{first_name}", getFirstName() == null ? "" : getFirstName());

        if (!TextUtils.isEmpty(getMiddleName())) {
            display = display.replace("{middle_name}", getMiddleName());
        } else {
            // Removing the space before the placeholder together with it avoids a double space
            // such as "Ann  Lee".
            display = display.replace(" {middle_name}", "").replace("{middle_name}", "");
        }

        display = display.replace("{last_name}", getLastName() != null ? getLastName() : "");

        // A blank result, either empty or exactly two spaces, falls back to the member ID when
        // there is one; otherwise an empty result becomes a single space.
        if ((StringUtils.isEmpty(display) || display.equals("  ")) && !StringUtils.isEmpty(getMemberId())) {
            display = getMemberId();
        } else {
            if (StringUtils.isEmpty(display)) {
                display = " ";
            }
        }

        this.displayName = display;
    }

    /**
     * Fills the template the same way as the one-argument overload, then joins the name without
     * separators for Korean or Chinese country codes.
     */
    public void arrangeDisplayName(String option, Language language) {
        if (!StringUtils.isEmpty(displayName)) {
            return;
        }

        if (option == null || option.length() == 0) {
            displayName = "";
            return;
        }

        String display = option.replace("{first_name}", getFirstName() == null ? "" : getFirstName());

        if (!TextUtils.isEmpty(getMiddleName())) {
            display = display.replace("{middle_name}", getMiddleName());
        } else {
            display = display.replace(" {middle_name}", "").replace("{middle_name}", "");
        }

        display = display.replace("{last_name}", getLastName() == null ? "" : getLastName());

        if ((StringUtils.isEmpty(display) || display.equals("  ")) && !StringUtils.isEmpty(getMemberId())) {
            display = getMemberId();
        } else {
            if (StringUtils.isEmpty(display)) {
                display = " ";
            }
        }
        this.displayName = display;

        // Korean and Chinese names are shown without spaces unless the last name is in Latin letters
        if (language != null && !displayName.equals(" ") && (language.getCountryCode().equalsIgnoreCase("KR") || language.getCountryCode().equalsIgnoreCase("CN")) && !TextUtils.isEmpty(getLastName())) {
            // Spaces stay when the last name, with separator characters removed, is only ASCII
            // letters, such as "Wang"; any other letters cause every \p{Z} separator in the
            // display name to be stripped. The single-space result is left as it is.
            if (!Pattern.matches("^[a-zA-Z]*$", getLastName().replaceAll("/(\\s*)/g|\\p{Z}", ""))) {
                this.displayName = displayName.replaceAll("/(\\s*)/g|\\p{Z}", "");
            }
        }
    }

    /**
     * Works the same as the Language overload but takes the country code from a Locale.
     */
    public void arrangeDisplayName(String option, Locale locale) {
        if (!StringUtils.isEmpty(displayName)) {
            return;
        }

        if (option == null || option.length() == 0) {
            displayName = "";
            return;
        }

        String display = option.replace("{first_name}", getFirstName() == null ? "" : getFirstName());

        if (!TextUtils.isEmpty(getMiddleName())) {
            display = display.replace("{middle_name}", getMiddleName());
        } else {
            display = display.replace(" {middle_name}", "").replace("{middle_name}", "");
        }

        display = display.replace("{last_name}", getLastName() == null ? "" : getLastName());

        if ((StringUtils.isEmpty(display) || display.equals("  ")) && !StringUtils.isEmpty(getMemberId())) {
            display = getMemberId();
        } else {
            if (StringUtils.isEmpty(display)) {
                display = " ";
            }
        }
        this.displayName = display;

        // Korean and Chinese names are shown without spaces unless the last name is in Latin letters
        if (locale != null && !displayName.equals(" ") && (locale.getCountry().equalsIgnoreCase("KR") || locale.getCountry().equalsIgnoreCase("CN")) && !TextUtils.isEmpty(getLastName())) {
            if (!Pattern.matches("^[a-zA-Z]*$", getLastName().replaceAll("/(\\s*)/g|\\p{Z}", ""))) {
                this.displayName = displayName.replaceAll("/(\\s*)/g|\\p{Z}", "");
            }
        }
    }

    private String getFirstName() {
        if (message != null) {
            return message.getFirstName();
        } else {
            return people.getFirstName();
        }
    }

    /**
     * A Board supplies no middle name, so the middle-name placeholder is always dropped for
     * entries that have a message.
     */
    private String getMiddleName() {
        if (message != null) {
            return null;
        } else {
            return people.getMiddleName();
        }
    }

    private String getLastName() {
        if (message != null) {
            return message.getLastName();
        } else {
            return people.getLastName();
        }
    }

    private String getMemberId() {
        if (message != null) {
            return message.getMemberId();
        } else {
            return people.getMemberId();
        }
    }

    @Override
    public int compareTo(PeopleWithMessage another) {

        // NFKD splits accented letters into a base letter plus a combining mark, so "Émile"
        // becomes "E" followed by U+0301 and sorts among names starting with E. Against "Eva", the
        // first letters match, and then U+0301 compares above 'V', which places Émile after Eva.
        // Before arrangeDisplayName runs, every name is "" and all entries compare equal.
        String A = Normalizer.normalize(displayName, Normalizer.Form.NFKD);
        String B = Normalizer.normalize(another.getDisplayName(), Normalizer.Form.NFKD);

        String fromA = A.toUpperCase();
        String toB = B.toUpperCase();

        // String.compareTo orders by UTF-16 code units, not by any locale collation.
        int result_compare = fromA.compareTo(toB);

        return result_compare;
    }

    /**
     * Returns entries in insertion order: one entry per distinct Board ID in list order, followed
     * by People whose IDs matched no Board. Either list may be null and is then skipped.
     */
    public static LinkedHashMap<String, PeopleWithMessage> sum(List<Board> messages, List<People> peoples) {

        LinkedHashMap<String, PeopleWithMessage> mixData = new LinkedHashMap<>();

        if (messages != null) {
            for (Board message : messages) {
                // Board IDs are converted to strings so they share keys with People IDs; a
                // repeated Board ID replaces the earlier Board on the same entry.
                if (mixData.containsKey(String.valueOf(message.getId()))) {
                    mixData.get(String.valueOf(message.getId())).setMessage(message);
                } else {
                    PeopleWithMessage data = new PeopleWithMessage();
                    data.setMessage(message);
                    mixData.put(String.valueOf(message.getId()), data);
                }
            }
        }

        if (peoples != null) {
            for (People people : peoples) {
                // A People whose ID matches an existing key joins that entry and keeps its
                // position. A repeated People ID replaces the earlier People.
                if (mixData.containsKey(people.getId())) {
                    mixData.get(people.getId()).setPeople(people);
                } else {
                    PeopleWithMessage data = new PeopleWithMessage();
                    data.setPeople(people);
                    mixData.put(people.getId(), data);
                }
            }
        }

        return mixData;
    }
}
