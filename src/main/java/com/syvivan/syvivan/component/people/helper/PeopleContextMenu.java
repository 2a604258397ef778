/*
 * Shows a light-themed dialog for one person with call, SMS, mail and cancel entries, and passes
 * the chosen index to PeopleActionHelper. The builder is created once in the constructor from the
 * fragment's activity and is reused by every showPeopleMenu call. The item labels are rebuilt on
 * each call.
 */
package com.syvivan.syvivan.component.people.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.List;

public class PeopleContextMenu {

	private BaseModalFragment fragment;

	private AlertDialog.Builder builder;

	// Context Menu Item
	private CharSequence items[];

	private ThemeManager themeManager;

	public PeopleContextMenu(BaseModalFragment fragment,
			ThemeManager themeManager) {
		this.fragment = fragment;
		this.themeManager = themeManager;

		builder = new AlertDialog.Builder(this.fragment.getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
	}

	public void showPeopleMenu(final People people) {
		// The position of each label must match the switch cases below: 0 calls, 1 sends SMS, 2
		// sends mail. Index 3, cancel, matches no case and only dismisses the dialog.
		items = new CharSequence[] {
				fragment.getLocalizedString("txt_call"),
				fragment.getLocalizedString("txt_send_sms"),
				fragment.getLocalizedString("txt_send_mail"),
				fragment.getLocalizedString("txt_status_cancel") };

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// sms and mail take lists, so the single person is wrapped in one.
				List<People> people2 = new ArrayList<People>();

				switch (which) {

				case 0:// Call
					PeopleActionHelper.call(fragment, people);

					break;
				case 1:// SMS
					people2.add(people);
					PeopleActionHelper.sms(fragment, people2);
					break;
				case 2:// Mail
					people2.add(people);
					PeopleActionHelper.mail(fragment, people2, themeManager);

					break;
				}
				dialog.dismiss();
			}
		});
		// Back and outside taps cannot close the dialog; the user has to pick an entry, cancel
		// included.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
