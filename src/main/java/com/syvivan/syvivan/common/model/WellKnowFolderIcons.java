/*
 * Static lookup from well-known folder names to drawable resource ids, filled once by the static
 * initializer when the class loads; callers query it through contains and getWellKnowFolderIcon,
 * and the private constructor blocks instantiation.
 */
package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.R;

import java.util.HashMap;
import java.util.Map;

public class WellKnowFolderIcons {
    private static Map<WellKnownFolderName, Integer> sIconsMap = new HashMap<>();

    static {
        sIconsMap.put(WellKnownFolderName.Notice, R.drawable.f_ic_notice);
        sIconsMap.put(WellKnownFolderName.Inbox, R.drawable.ml_mail);
        sIconsMap.put(WellKnownFolderName.SentItems, R.drawable.ml_send_mail);
        sIconsMap.put(WellKnownFolderName.Drafts, R.drawable.ml_save_mail);
        sIconsMap.put(WellKnownFolderName.JunkEmail, R.drawable.ml_junk_mail);
        sIconsMap.put(WellKnownFolderName.DeletedItems, R.drawable.ml_delete_mail);
        sIconsMap.put(WellKnownFolderName.Contact, R.drawable.f_ic_contact);
        sIconsMap.put(WellKnownFolderName.Calendar, R.drawable.f_ic_calendar);
        sIconsMap.put(WellKnownFolderName.Tasks, R.drawable.f_ic_task);
        sIconsMap.put(WellKnownFolderName.ALL, R.drawable.gl_all);
    }

    public static final boolean contains(WellKnownFolderName name) {
        return sIconsMap.containsKey(name);
    }

    /**
     * Returns null for a name with no entry, including null, so check contains first or null-check
     * before unboxing to int.
     */
    public static final Integer getWellKnowFolderIcon(WellKnownFolderName name) {
        return sIconsMap.get(name);
    }

    private WellKnowFolderIcons() {
    }
}
