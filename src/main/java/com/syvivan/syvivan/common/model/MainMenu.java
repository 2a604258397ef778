/*
 * Menu entry model with id, name, separate Android and iOS icon names for the menu and home
 * screen, widget icon, order, URL and an optional so item. Lombok supplies accessors, toString and
 * a no-argument constructor.
 */
package com.syvivan.syvivan.common.model;

import com.syvivan.syvivan.component.so.model.SOListResponse;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class MainMenu {
    private int menu_id;
    private String menu_name;
    private String android_menu_icon;  // menu_icon at Menu
    private String ios_menu_icon;
    private String android_menu_homeIcon;  // menu_icon at Home
    private String ios_menu_homeIcon;
    private String widget_icon;
    private int menu_seq;
    private String menu_url;
    private SOListResponse.SOItemInfo so;

    /**
     * Sets only name, sequence and URL; id stays 0, and the icons and so stay null.
     */
    public MainMenu(String menu_name, int menu_seq, String menu_url) {
        this.menu_name = menu_name;
        this.menu_seq = menu_seq;
        this.menu_url = menu_url;
    }
}
