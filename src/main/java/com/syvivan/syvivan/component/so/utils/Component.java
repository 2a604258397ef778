package com.syvivan.syvivan.component.so.utils;

import java.util.Locale;

public enum Component {
	PEOPLE,
	PROFILE,
	CONTACT,
	TASKS,
	CALENDAR,
	EMAIL,
	MB,
	UNKNOWN;

	/**
	 * Checks value against every constant, whatever the receiver. value must not be null, and
	 * lowercase input still matches.
	 */
	public boolean contains(String value) {
		value = value.toUpperCase(Locale.ROOT);
		for (Component c : values()) {
			if (c.name().compareTo(value) == 0) {
				// value is of the enum, so return true
				return true;
			}
		}
		return false;
	}
}
