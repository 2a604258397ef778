/*
 * Lists the swipe directions, each tagged with an int code, and maps a stored code back to its
 * constant.
 */
package com.syvivan.syvivan.common.view.swipebottomrefreshlayout;

/**
 * TOP：상단，BOTTOM：하단, BOTH：상단과 하단
 */
public enum SwipyRefreshLayoutDirection {

	/**
	 * 상단
	 */
	TOP(0),

	/**
	 * 하단
	 */
	BOTTOM(1),

	/**
	 * 둘 다.
	 */
	BOTH(2);

	private int mValue;

	private SwipyRefreshLayoutDirection(int value) {
		mValue = value;
	}

	/**
	 * Scans values() in order and returns the first constant whose code matches; any unmatched
	 * code, such as 5 or -1, falls back to BOTH instead of null.
	 */
	public static SwipyRefreshLayoutDirection getFromInt(int value) {
		for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection
				.values()) {
			if (direction.mValue == value) {
				return direction;
			}
		}
		return BOTH;
	}
}
