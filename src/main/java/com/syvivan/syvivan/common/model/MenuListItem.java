/*
 * Menu row model whose icon is either a URL or a drawable resource, with a title, a name, a
 * two-slot URL array, a count, an indicator drawable and an optional SO item. The static factories
 * build fixed rows from drawable resources and title strings.
 */
package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.component.so.model.SOListResponse;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class MenuListItem {
    @Getter @Setter private int id;
    @Getter @Setter private String iconUrl;
    @Getter @Setter private String title;
    @Getter @Setter private String menuName;
    /**
     * Always two slots, both null until set.
     */
    @Getter @Setter private String[] menuUrl = new String[2];
    @Getter @Setter int count;
    @Getter @Setter SOListResponse.SOItemInfo soitemInfo;
    @Getter @Setter private int indicator;
    private int iconResId;

    /**
     * Leaves iconResId and indicator at 0 and the strings null.
     */
    public MenuListItem() { }

    public MenuListItem(int iconResId, String title, int indicator) {
        this.setIconResId(iconResId);
        this.setTitle(title);
        this.indicator = indicator;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public MenuListItem(int iconResId, String title) {
        // The indicator defaults to the lm_bar_more drawable.
        this(iconResId, title, R.drawable.lm_bar_more);
    }

    // Default
    public static MenuListItem defaultMessage() { return new MenuListItem(R.drawable.rm_bar_message, "mb_message", R.drawable.gl_plus); }
    /**
     * defaultGroup and boardGroup share one icon and differ only in title.
     */
    public static MenuListItem defaultGroup() {
        return new MenuListItem(R.drawable.left_menu_group, "mb_name");
    }
    public static MenuListItem boardGroup() {
        return new MenuListItem(R.drawable.left_menu_group, "txt_board");
    }
    public static MenuListItem defaultPeople() {
        return new MenuListItem(R.drawable.left_menu_people, "mn_people");
    }
    public static MenuListItem defaultFavePeople() {
        return new MenuListItem(R.drawable.rm_bar_star, "txt_starred");
    }

    public boolean isSOItem() {
        // True whenever an SO item is attached, whatever the other fields hold.
        return this.soitemInfo != null;
    }
}
