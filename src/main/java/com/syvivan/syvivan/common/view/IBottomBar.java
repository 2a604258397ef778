/*
 * Contract for a bottom bar that can be shown, hidden and re-measured.
 */
package com.syvivan.syvivan.common.view;

public interface IBottomBar {

	public void show();

	public void hide();

	public void updateHeight();

	public int getActonBarHeight();
}
