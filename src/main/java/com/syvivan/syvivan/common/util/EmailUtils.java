/*
 * Builds ACTION_SENDTO intents on a bare "mailto:" URI, puts the recipients, subject and body in
 * extras, and launches them through a chooser from the given fragment. The list overload reduces
 * the recipients to their addresses and passes them to the array overload.
 */
package com.syvivan.syvivan.common.util;

import android.content.Intent;
import android.net.Uri;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.component.mail.model.Recipient;

import java.util.List;

/**
 * Opens the user's mail app with a new message.
 */
public class EmailUtils {

    private EmailUtils() {
    }

    public static void sendEmail(BaseModalFragment fragment, String[] to) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        // createChooser with a null title shows the system's default chooser title.
        fragment.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * To the addresses of the people picked for a group mail.
     */
    public static void sendEmail(BaseModalFragment fragment, List<Recipient> to) {
        // Addresses keep the list's order. An empty list gives an empty array, and the chooser
        // still opens.
        String[] emails = new String[to.size()];
        for (int i = 0; i < emails.length; i++) {
            emails[i] = to.get(i).getEmail();
        }
        sendEmail(fragment, emails);
    }

    /**
     * to may be empty; subject may be null.
     */
    public static void sendEmail(BaseModalFragment fragment, String to, String body, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (!StringUtils.isEmpty(to)) {
            // EXTRA_EMAIL takes an array, so the single address is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // The text extra is always set, after the body is passed through
        // StringUtils.wrapNullString.
        intent.putExtra(Intent.EXTRA_TEXT, StringUtils.wrapNullString(body));
        fragment.startActivity(Intent.createChooser(intent, null));
    }
}
