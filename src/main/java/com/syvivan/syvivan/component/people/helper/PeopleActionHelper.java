/*
 * Static actions a fragment can run on people: opening a profile screen, opening the dialer,
 * composing an SMS and composing an email. profile pushes a detail fragment onto the calling
 * fragment. call and sms build a tel: or smsto: URI and hand it to the system through an Intent.
 * mail only goes ahead when the theme manager's connect-type flag is true, and then collects the
 * addresses in list order.
 */
package com.syvivan.syvivan.component.people.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.List;

public class PeopleActionHelper {

	public static void profile(BaseModalFragment fragment, People people) {

		String loginId = people.getEmail();
		// The email doubles as the login id. Entries with an empty id, or an id equal to "admin"
		// in any letter case, are ignored and no screen is opened.
		if (!TextUtils.isEmpty(loginId) && !loginId.equalsIgnoreCase("admin")) {

			PeopleProfileDetailFragment2 peopleProfileDetailFragment2 = new PeopleProfileDetailFragment2();
			peopleProfileDetailFragment2.setLoginId(people.getEmail());
			// The display name is passed along with the login id, so the detail fragment has a
			// name before it loads anything itself.
			peopleProfileDetailFragment2.setTempName(people.getDisplayName());

			fragment
					.addFragment(peopleProfileDetailFragment2, PeopleProfileDetailFragment2.TAG);
		}
	}

	public static void call(BaseModalFragment fragment, People people) {
		Uri uri = Uri.parse("tel:" + people.getMobilePhone());
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		fragment.startActivity(intent);
	}

	public static void sms(BaseModalFragment fragment, List<People> people) {
		Uri uri = toSmsUri(people);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		fragment.startActivity(intent);
	}

	public static void mail(BaseModalFragment fragment, List<People> people,
			ThemeManager themeManager) {
		// When this flag is false the method returns without doing anything.
		if (themeManager.getConnectTypeUntype()) {
			String recipients[] = null;
			// The array has one slot per person, in list order, so index i always holds the email
			// of people.get(i).
			recipients = new String[people.size()];
			for (int i = 0; i < people.size(); i++) {
				recipients[i] = people.get(i).getEmail();
			}
			EmailUtils.sendEmail(fragment, recipients);
		}
	}

	private static Uri toSmsUri(List<People> people) {
		// Entries without a mobile number are skipped. For phones "0101", "" and "0202" the loop
		// gives "smsto:0101;0202;", and the trailing ';' is then cut off. A null or empty list
		// yields a bare "smsto:".
		String recipients = "smsto:";
		if (people != null && !people.isEmpty()) {

			for (People p : people) {
				if (TextUtils.isEmpty(p.getMobilePhone())) {
					continue;
				}
				recipients += p.getMobilePhone() + ";";
			}

			if (recipients.endsWith(";")) {
				recipients = recipients.substring(0, recipients.length() - 1);
			}
		}

		return Uri.parse(recipients);
	}

	private static List<Recipient> toRecipients(List<People> people) {
		List<Recipient> recipients = new ArrayList<Recipient>();
		if (people != null && !people.isEmpty()) {
			for (People p : people) {
				Recipient recipient = new Recipient();
				recipient.setName(p.getDisplayName());
				recipient.setEmail(p.getEmail());
				recipients.add(recipient);
			}
		}

		return recipients;
	}
}
