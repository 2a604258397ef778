/*
 * Orders people for display. First each display name is rearranged with the localized name format.
 * The caller's list is then sorted in place with a default-locale Collator. Finally the sorted
 * people are split into Korean, Latin A–Z and other groups by the first character of the
 * NFKD-normalized, upper-cased name. The result is a new list with the groups joined in that
 * order, and each group keeps the collator order.
 */
package com.syvivan.syvivan.component.people.helper;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.people.model.People;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeopleSortHelper {

	public static List<People> sort(BaseModalFragment fragment, List<People> people) {
		
		for (People p : people) {
			// This rewrites each display name before sorting, so the sort and the grouping both
			// see the arranged form.
			p.arrangeDisplayName(fragment.getLocalizedString("cm_name_format"), fragment.getLocale());
		}
		
		Collections.sort(people, new Comparator<People>() {
			// Collator.getInstance() uses the device's default locale, not the language chosen in
			// the app.
			private final Collator collator = Collator
					.getInstance();

			@Override
			public int compare(People lhs, People rhs) {
				return collator.compare(lhs.getDisplayName(),
						rhs.getDisplayName());
			}
		});

		List<People> result = new ArrayList<People>();
		List<People> korList = new ArrayList<People>();
		List<People> engList = new ArrayList<People>();
		List<People> etcList = new ArrayList<People>();

		String korString = fragment.getString(R.string.hangul_first_char);
		String korLastString = fragment.getString(R.string.hangul_last_char);

		Language language = fragment.getLanguagePackManager().getSelectedLanguage();
		// If no language is selected, the fallback language decides whether the Korean group is
		// used.
		if (language == null) {
			language = Language.getAlternativeLanguage();
		}
		// Only when the country code is "KR" does a Hangul range test run. In any other case,
		// Hangul names fall into the "other" group.
		boolean isKorea = language.getCountryCode().equals("KR");
		char lastFirst = 0;
		char curFirst;
		for (int i = 0; i < people.size(); i++) {

			People p = people.get(i);

			// NFKD splits composed characters, so "é" becomes "e" plus a combining accent and
			// upper-cases to 'E', which puts it in the Latin group. Hangul syllables split into
			// jamo, which is why the range bounds below are normalized the same way.
			curFirst = Normalizer
					.normalize(p.getDisplayName(), Normalizer.Form.NFKD)
					.toUpperCase().charAt(0);

			// Both branches group people the same way; the else branch also stores curFirst in
			// lastFirst.
			if (lastFirst == curFirst) {
				if (curFirst >= 'A' && curFirst <= 'Z') {
					engList.add(p);
				} else if (isKorea && curFirst >= Normalizer
						.normalize(korString, Normalizer.Form.NFKD)
						.charAt(0)
						&& curFirst <= Normalizer.normalize(
								korLastString, Normalizer.Form.NFKD)
								.charAt(0)) {
					korList.add(p);
				} else {
					etcList.add(p);
				}
			} else {
				lastFirst = curFirst;
				if (curFirst >= 'A' && curFirst <= 'Z') {
					engList.add(p);

				} else if (isKorea && curFirst >= Normalizer
						.normalize(korString, Normalizer.Form.NFKD)
						.charAt(0)
						&& curFirst <= Normalizer.normalize(
								korLastString, Normalizer.Form.NFKD)
								.charAt(0)) {
					korList.add(p);
				} else {
					etcList.add(p);
				}
			}
		}

		// Example with KR selected and a sorted list ["Amy", "Bob", "김", "1st"]: the result is
		// ["김", "Amy", "Bob", "1st"].
		result.addAll(korList);
		result.addAll(engList);
		result.addAll(etcList);

		return result;
	}
}
