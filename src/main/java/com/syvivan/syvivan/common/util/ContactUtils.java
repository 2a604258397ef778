/*
 * Connects a person's details to the phone's own apps: intents open the dialer, the messaging app
 * or the contact editor, and queries read photos and picked contacts from the ContactsContract
 * data table. Each query closes its cursor in a finally block and turns a failure into a logged
 * error. Both contact-editor intents are filled by putContactExtras.
 */
package com.syvivan.syvivan.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.component.message.model.MessageContact;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls, text messages and the phone's address book for a person.
 */
public class ContactUtils {
    private static final String TAG = "ContactUtils";

    private ContactUtils() {
    }

    public static void showCallNumberDialog(BaseModalFragment fragment, People people) {
        // getActivity() is null for a fragment that is not attached; the overload below then shows
        // nothing.
        showCallNumberDialog(fragment.getActivity(), people);
    }

    /**
     * Lists the person's mobile, office and home numbers; the chosen one opens the dialer.
     */
    public static void showCallNumberDialog(final Activity activity, People people) {
        if (activity == null || people == null) {
            return;
        }
        // Numbers keep the order mobile, office, home, with empty entries and repeats dropped;
        // mobile "555", office "555" and an empty home number give one entry.
        final List<String> numbers = new ArrayList<String>();
        for (String number : new String[]{people.getMobilePhone(), people.getOfficePhone(), people.getHomePhone()}) {
            if (!StringUtils.isEmpty(number) && !numbers.contains(number)) {
                numbers.add(number);
            }
        }
        // With no number left, no dialog appears at all.
        if (numbers.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item, and the items come from this same
                        // list, so it picks the matching number; ACTION_DIAL only fills in the
                        // dialer and places no call.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(which))));
                    }
                })
                .show();
    }

    /**
     * Opens the messaging app addressed to the numbers (separated by ';' or ',').
     */
    public static void smsSend(BaseModalFragment fragment, String numbers) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtils.wrapNullString(numbers)));
        fragment.startActivity(intent);
    }

    /**
     * Opens the address book's new-contact form filled with the person's details.
     */
    public static void createLocalSave(BaseModalFragment fragment, People people) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        // RawContacts.CONTENT_TYPE with the insert action opens the editor for a new contact.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        putContactExtras(fragment, intent, people);
        fragment.startActivity(intent);
    }

    /**
     * Lets the user pick an existing contact (or create one) and adds the person's details to it.
     */
    public static void updateExistingContactLocalSave(BaseModalFragment fragment, People people) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // ACTION_INSERT_OR_EDIT with a contact item type shows the contact picker first, and the
        // extras go into the contact chosen or created there.
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        putContactExtras(fragment, intent, people);
        fragment.startActivity(intent);
    }

    /**
     * The photo stored in the address book's data row photoId, or null.
     */
    public static Bitmap getLocalPhoto(Context context, long photoId) {
        Cursor cursor = null;
        try {
            // photoId is a data row id, so the query filters on Data._ID and reads that row's
            // photo blob.
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                    ContactsContract.Data._ID + "=?", new String[]{String.valueOf(photoId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    return BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        } catch (Exception e) {
            LoggingUtils.error(TAG, "getLocalPhoto failed: " + e);
        } finally {
            // The finally block also runs on the early return above, so the cursor is closed on
            // every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The address book's contact that a pick (ACTION_PICK on Contacts) returned: its given and
     * family name, its first phone number and e-mail, and its company, from its data rows.
     */
    public static MessageContact getLocalContact(Context context, Uri contactUri) {
        MessageContact contact = new MessageContact();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3},
                    ContactsContract.Data.CONTACT_ID + "=?", new String[]{contactUri.getLastPathSegment()}, null);
            // Each data row carries one kind of detail, named by MIMETYPE; the column indexes used
            // below follow the projection: 1 is DATA1, 2 is DATA2, 3 is DATA3.
            while (cursor != null && cursor.moveToNext()) {
                String kind = cursor.getString(0);
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                    // For a structured name, DATA2 is the given name and DATA3 the family name; a
                    // later name row would overwrite them.
                    contact.setFirstName(StringUtils.wrapNullString(cursor.getString(2)));
                    contact.setLastName(StringUtils.wrapNullString(cursor.getString(3)));
                } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(kind) && contact.getMobilePhone().isEmpty()) {
                    // For phone and e-mail rows, DATA1 holds the number or address; the emptiness
                    // checks keep the first one the provider returns and skip the rest.
                    contact.setMobilePhone(StringUtils.wrapNullString(cursor.getString(1)));
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(kind) && contact.getEmail().isEmpty()) {
                    contact.setEmail(StringUtils.wrapNullString(cursor.getString(1)));
                } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(kind)) {
                    // DATA1 of an organization row is the company name; here a later row replaces
                    // an earlier one.
                    contact.setCompany(StringUtils.wrapNullString(cursor.getString(1)));
                }
            }
        } catch (Exception e) {
            LoggingUtils.error(TAG, "getLocalContact failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // On a failed query, the contact comes back with whatever was filled in before the
        // failure.
        return contact;
    }

    /** The name is the display name, or (a contact received in a chat has none) its parts in the pack's name format. */
    private static void putContactExtras(BaseModalFragment fragment, Intent intent, People people) {
        // arrangeDisplayName must run before getDisplayName is read, with the language pack's name
        // format and the locale.
        people.arrangeDisplayName(fragment.getLocalizedString("cm_name_format"), fragment.getLocale());
        intent.putExtra(ContactsContract.Intents.Insert.NAME, people.getDisplayName());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, people.getEmail());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, people.getCompany());
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, people.getJobTitle());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, people.getMobilePhone());
        // Each phone slot gets a type: primary is mobile, secondary is work, tertiary is home.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, people.getOfficePhone());
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, people.getHomePhone());
        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
    }
}
