/*
 * Feeds a navigation list built from server menus and SO items. setDataSource turns each MainMenu
 * into a MenuListItem: it drops some menus, resolves a localized title and a drawable, and splits
 * the menu URL into a page name and a trailing value. appendSoItems then places SO items starting
 * at row 7. locateMenuPosition and setCurrentMenuIndex choose the row that getView highlights, and
 * updateMenuCounts sets the badge counts that getView shows. All of these share the synchronized
 * mItems list, which getMenuList hands out directly.
 */
package com.syvivan.syvivan.common.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.MainMenu;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.component.home.model.HomeCountResponse;
import com.syvivan.syvivan.component.so.fragment.SOWebviewFragment;
import com.syvivan.syvivan.component.so.model.SOListResponse;
import com.syvivan.syvivan.component.so.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationAdapter extends BaseAdapter {

    /**
     * Rows in display order. setDataSource and appendSoItems rebuild this list in place, so a
     * reference obtained from getMenuList stays current.
     */
    private final List<MenuListItem> mItems;
    /**
     * Scratch list for appendSoItems. Each call clears and refills it with the wrapped SO items
     * while they are sorted.
     */
    private final List<MenuListItem> mSoItems = new ArrayList<MenuListItem>();
    BaseActivity mAct;
    /**
     * Index of the highlighted row. -1 matches no position, so no row is highlighted until
     * setCurrentMenuIndex or locateMenuPosition sets it.
     */
    private int mCurrentMenuIndex = -1;
    private LayoutInflater mInflater;
    private ThemeManager mThemeManager;
    /**
     * Holder of the row most recently bound in getView. Every call reassigns it from the new or
     * recycled row's tag.
     */
    private ViewHolder mHolder;
    // Resource таблица
    public static final Map<String, Integer> MENU_ICON_ID_MAPPING =
            new HashMap<String,Integer>();
    static {
        // Keys are the server menu names read in setDataSource; a name missing from this table
        // leaves the item's icon resource unset.
        MENU_ICON_ID_MAPPING.put("mn_home", R.drawable.rm_bar_home);
        MENU_ICON_ID_MAPPING.put("mn_memo", R.drawable.notes);
        MENU_ICON_ID_MAPPING.put("mn_home_notice", R.drawable.rm_bar_notice);
        MENU_ICON_ID_MAPPING.put("con_email", R.drawable.rm_bar_mail);
        MENU_ICON_ID_MAPPING.put("mn_cal", R.drawable.rm_bar_calendar);
        MENU_ICON_ID_MAPPING.put("mn_contacts", R.drawable.rm_bar_contact);
        MENU_ICON_ID_MAPPING.put("task_title", R.drawable.rm_bar_task);
        MENU_ICON_ID_MAPPING.put("mn_people", R.drawable.left_menu_people);
        MENU_ICON_ID_MAPPING.put("txt_starred", R.drawable.rm_bar_star);

        MENU_ICON_ID_MAPPING.put("mb_name", R.drawable.left_menu_group);//그룹
        MENU_ICON_ID_MAPPING.put("mb_message", R.drawable.rm_bar_message);//메신저

        MENU_ICON_ID_MAPPING.put("mn_storage", R.drawable.files);
        MENU_ICON_ID_MAPPING.put("qr_title",R.drawable.rm_bar_scanner);
        MENU_ICON_ID_MAPPING.put("mn_settings", R.drawable.rm_bar_setting);
    }
    private ImageLoader mImageLoader;

    /**
     * context must be a BaseActivity, because it is cast to one for localized strings and the
     * server URL.
     */
    public NavigationAdapter(LayoutInflater inflater, int themeColor, Context context, Map<String, String> resourceTable) {
        mItems = Collections.synchronizedList(new ArrayList<MenuListItem>());
        this.mInflater = inflater;
        mThemeColor = themeColor;
        mImageLoader = new ImageLoader(context);
        mAct = (BaseActivity) context;
    }

    public void setDataSource(List<MainMenu> list) {
        // A null or empty list returns early and keeps the current rows.
        if (list == null || list.size() <= 0)
            return;

        mItems.clear();
        for (MainMenu menu : list) {
            MenuListItem item = new MenuListItem();

            // Home, people, group and messenger menus never become rows here, and the QR menu is
            // dropped when the lowercased server URL contains a particular substring.
            if("mn_home".equals(menu.getMenu_name())  || "mn_people".equals(menu.getMenu_name()) ||
                    "mb_name".equals(menu.getMenu_name()) || "mb_message".equals(menu.getMenu_name())
                    || (mAct.getServerUrl().toLowerCase().contains("joins") && "qr_title".equals(menu.getMenu_name())) ) {
                //skip menus not shown in this list
                continue;
            }
            item.setId(menu.getMenu_id());
            // The raw menu name serves both as the lookup key and as the fallback text when no
            // localized string exists.
            item.setTitle(mAct.getLocalizedString(menu.getMenu_name(), menu.getMenu_name()));
            // Меню иконок ид в иконки ресурса из сервера
            if (MENU_ICON_ID_MAPPING.containsKey(menu.getMenu_name())) {
                item.setIconResId(MENU_ICON_ID_MAPPING.get(menu.getMenu_name()));
            }

            // menuUrl[0] receives the page name and menuUrl[1] the text after the last '='.
            String[] menuUrl ={"",""};
            // fromHtml decodes entities such as &amp; before the URL is split.
            String menuTmp = Html.fromHtml(menu.getMenu_url()).toString();
            String start_url = menuTmp;

            //page 이름: 마지막 경로 조각에서 query 부분을 뺀 값
            start_url = start_url.substring(0, start_url.contains("?")?start_url.indexOf("?"):start_url.length());
            start_url = start_url.substring(start_url.lastIndexOf("/")+1);
            menuUrl[0] = start_url;
            //id는 따로 저장해두자
            menuUrl[1] = menuTmp.substring(menuTmp.contains("=")?menuTmp.lastIndexOf("=")+1:0,menuTmp.length());



            // menuUrl[1] is '5' for the example above, '2' for 'p?a=1&b=2', and the whole decoded
            // URL when there is no '='.
            item.setMenuUrl(menuUrl);
            // The page name is also the key used by getMenuIdAt2, locateMenuPosition and
            // updateMenuCounts.
            item.setMenuName(menuUrl[0]);// name

            //so itme 존재할 경우 넣어주자
            if(menu.getSo() != null){
                item.setSoitemInfo(menu.getSo());
            }
            mItems.add(item);
        }
    }

    public void initDataSource(Map<String, String> mapData) {
        Map<String, String> temp = new HashMap<String, String>();

        temp.putAll(mapData);
    }

    public void setThemeManager(ThemeManager mThemeManager) {
        this.mThemeManager = mThemeManager;
    }

    /**
     * Returns the item id for a valid position; a position below zero or past the end is returned
     * unchanged instead of throwing.
     */
    public int getMenuIdAt(int position) {
        if (position < 0) {
            return position;
        }

        if (position >= mItems.size()) {
            return position;
        }

        return mItems.get(position).getId();
    }

    /**
     * Returns the page name stored by setDataSource, or an empty string for an out-of-range
     * position.
     */
    public String getMenuIdAt2(int position) {
        if (position < 0) {
            return "";
        }

        if (position >= mItems.size()) {
            return "";
        }

        return mItems.get(position).getMenuName();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    /**
     * Applied to the selection indicator only when getView inflates a new row.
     */
    private int mThemeColor;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: the first inflation caches the child views in the tag, and recycled rows
        // read them back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.slide_list_item, null);
            mHolder = new ViewHolder();
            mHolder.bglayout = (RelativeLayout)convertView.findViewById(R.id.navi_menu_layout);
            mHolder.title = (TextView) convertView.findViewById(R.id.navi_menu_text);
            mHolder.badge = (TextView) convertView.findViewById(R.id.navi_menu_badge);
            mHolder.down = (ImageView) convertView.findViewById(R.id.navi_menu_download);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.navi_menu_icon);
            mHolder.selectedIndicator = convertView
                    .findViewById(R.id.navi_menu_indicator);
            mHolder.selectedIndicator.setBackgroundColor(mThemeColor);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Log.e("slide", " view " + position + " cur " + mCurrentMenuIndex);
        // The highlighted row shows the indicator and is set pressed and, on API 11 and later,
        // activated. The else branch resets both, because a recycled view keeps the previous row's
        // state.
        if (position == mCurrentMenuIndex) {
            mHolder.selectedIndicator.setVisibility(View.VISIBLE);

            mHolder.bglayout.setPressed(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                mHolder.bglayout.setActivated(true);
            }
        } else {
            mHolder.selectedIndicator.setVisibility(View.INVISIBLE);

            mHolder.bglayout.setPressed(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                mHolder.bglayout.setActivated(false);
            }
        }

        MenuListItem item = mItems.get(position);
        // The download arrow is hidden first so a recycled row never keeps it; only the SO branch
        // can show it again.
        mHolder.down.setVisibility(View.GONE);
        // SO rows take their name and icon from the SO info. The icon loads through ImageLoader
        // with needDownload set when a newer version exists, and the arrow appears when the item
        // is not downloaded or is outdated.
        if (item.isSOItem()){
            SOListResponse.SOItemInfo info = item.getSoitemInfo();
            boolean needDownload = info.isNewerVerionAvailable();
            mHolder.title.setText(info.getName());
            mImageLoader.DisplayImage(info.getIcon(), mHolder.icon, needDownload, false);
            if (!info.isDownloaded() ||info.isNewerVerionAvailable())
                mHolder.down.setVisibility(View.VISIBLE);
            mHolder.badge.setVisibility(View.GONE);
        }else {
            mHolder.icon.setImageResource(item.getIconResId());
            mHolder.title.setText(item.getTitle());
            int count = item.getCount();
            mHolder.badge.setText(String.valueOf(count));
            // The badge appears only for a positive count; zero or a negative count hides it.
            if (count > 0) {
                mHolder.badge.setVisibility(View.VISIBLE);
            } else {
                mHolder.badge.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setCurrentMenuIndex(int index) {
        mCurrentMenuIndex = index;
    }

    /**
     * Highlights the row whose menu name appears inside the given fragment class name, and redraws
     * only when the index actually changes.
     */
    public void locateMenuPosition(String clsName) {

        if (mItems != null && mItems.size() > 0 ) {

            // The SO webview tag leaves the current highlight unchanged.
            if (clsName.equals(SOWebviewFragment.TAG))
                return;

            String slowName = clsName.toLowerCase();
            int pos = -2;
            // The loop does not stop at a match, so the last matching row wins. Example:
            // 'MailListFragment' lowercases to 'maillistfragment', and a row named 'Email' is
            // compared as 'mail', which matches.
            for (int i = 0; i < mItems.size(); i++) {
                String name = mItems.get(i).getMenuName().toLowerCase();
                if(name.equals("email"))
                    name = "mail";
                if (slowName.contains(name)) {
                    pos = i;
                }
            }
            // With no match, a name ending in HomeFragment gets -1, which clears the highlight
            // because home has no row. Any other unmatched name keeps -2 and returns with no
            // change.
            if (pos < 0){
                if (clsName.endsWith("HomeFragment")) {
                    pos = -1;
                }
            }

            if (pos == -2)
                return;

            if (pos != mCurrentMenuIndex){
                mCurrentMenuIndex = pos;
                notifyDataSetChanged();
            }
        }
    }

    static class ViewHolder {
        TextView title;
        TextView badge;
        ImageView down;
        ImageView icon;

        View selectedIndicator;
        RelativeLayout bglayout;
    }

    /**
     * Sets each row's badge count from the response, keyed by menu name. It does not call
     * notifyDataSetChanged, so the caller must refresh the list.
     */
    public void updateMenuCounts(HomeCountResponse data) {

        int size = mItems.size();

        for (int i = 0; i < size; i++) {
            MenuListItem item = mItems.get(i);
            String key = item.getMenuName();
            item.setCount(data.getCountByMenuId(key));
            MenuListItem updatedItem = mItems.get(i);
            updatedItem.setCount(item.getCount());

        }
    }

    /**
     * Returns the live list rather than a copy; changes made through it do not notify the view.
     */
    public List<MenuListItem> getMenuList() {
        return mItems;
    }

    /**
     * Replaces all SO rows: regular rows keep their order, and the new SO items are sorted by
     * ascending id and inserted from index 7. At least seven regular rows are needed, otherwise
     * List.add throws IndexOutOfBoundsException. Example: with 10 regular rows and SO ids 5 and 3,
     * id 3 goes to index 7 and id 5 to index 8, and regular rows 7 to 9 shift to 9 to 11.
     */
    public void appendSoItems(final List<SOListResponse.SOItemInfo> arrSndFromServerItems,
                              boolean b) {
        mSoItems.clear();
        for (SOListResponse.SOItemInfo item : arrSndFromServerItems){
            MenuListItem listItem = new MenuListItem();
            listItem.setSoitemInfo(item);
            mSoItems.add(listItem);
        }

        List<MenuListItem> mNewMenuList = new ArrayList<MenuListItem>();

        for(MenuListItem item : mItems){
            if (!item.isSOItem())
                mNewMenuList.add(item);
        }

        Collections.sort(mSoItems, new Comparator<MenuListItem>() {
            @Override
            public int compare(MenuListItem lhs, MenuListItem rhs) {
                if (lhs.getSoitemInfo().getId() < rhs.getSoitemInfo().getId()){
                    return -1;
                }else if (lhs.getSoitemInfo().getId() == rhs.getSoitemInfo().getId()){
                    return 0;
                }else if (lhs.getSoitemInfo().getId() > rhs.getSoitemInfo().getId()){
                    return 1;
                }else
                    return 1;
            }
        });

        // mItems is cleared and refilled rather than reassigned, because it is final and shared
        // through getMenuList.
        mItems.clear();
        mItems.addAll(mNewMenuList);
        int pos = 7;
        for (MenuListItem item : mSoItems){
            mItems.add(pos, item);
            pos++;
        }

        notifyDataSetChanged();
    }
}
