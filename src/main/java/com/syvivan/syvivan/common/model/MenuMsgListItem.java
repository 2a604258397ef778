package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.R;

/**
 * The "messages" section row of the right navigation list; a MenuListItem of its own type so the
 * adapter can tell it apart.
 */
public class MenuMsgListItem extends MenuListItem {

    public MenuMsgListItem(int iconResId, String title, int indicator) {
        super(iconResId, title, indicator);
    }

    public static MenuMsgListItem defaultMessage() {
        return new MenuMsgListItem(R.drawable.rm_bar_message, "mb_message", R.drawable.gl_plus);
    }
}
