/*
 * Feeds a ListView with a right-hand navigation menu whose rows come from an ordered map of
 * section key to list, where index 0 of each list is normally the section's MenuListItem header
 * and later entries are child rows such as Board or PeopleWithMessage items. The constructor seeds
 * one header-only list per section. setDataSource rebuilds the map from the server's MainMenu
 * list, and when a map already exists it carries over the lists for txt_board and mb_message. The
 * updateSectionList overloads refill one section's rows. getCount and getItem flatten the map in
 * insertion order, getItemViewType picks the layout from the item's class, and getView builds a
 * new row through createConvertView and binds it with localized strings from mLangStrings.
 * locateMenuPosition tracks which section matches the page on screen and redraws the list when
 * that changes.
 */
package com.syvivan.syvivan.component.navigation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.adapter.NavigationAdapter;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.MainMenu;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.common.model.MenuMsgListItem;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.model.HomeCountResponse;
import com.syvivan.syvivan.component.navigation.model.PeopleWithMessage;
import com.syvivan.syvivan.component.so.fragment.SOWebviewFragment;
import com.syvivan.syvivan.component.so.model.SOListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RightNavigationAdapter extends BaseAdapter {

    /**
     * Values returned by getItemViewType must lie below VIEW_TYPE_COUNT, so only 0 to 3 are in
     * use; getItemViewType never returns MENU_VIEW_TYPE.
     */
    public static final int SECTION_VIEW_TYPE   = 0;
    public static final int GROUP_VIEW_TYPE     = 1;
    public static final int PEOPLE_VIEW_TYPE    = 2;
    public static final int MSG_SECTION_VIEW_TYPE   = 3;
    public static final int MENU_VIEW_TYPE      = 5;

    /**
     * Section count at which setDataSource stops giving an item with SO info its own section: when
     * the old map has txt_board and the new map already holds exactly six sections, such an item
     * takes the regular path instead.
     */
    public static final int BOARD_INDEX = 6;

    /**
     * ListView requires every value from getItemViewType to lie in 0 to VIEW_TYPE_COUNT - 1, and
     * the four types 0 to 3 fit that range.
     */
    public static final int VIEW_TYPE_COUNT = 4;

    /**
     * The context cast to BaseActivity in the constructor supplies the server URL and the top
     * message user, and Glide uses it as the lifecycle owner for image loads.
     */
    BaseActivity mAct;

    /**
     * Section key mapped to rows, kept in insertion order. The flattened row position used by
     * getItem is a running sum of the list sizes. A value can be null after setDataSource copies
     * an mb_message list that the old map lacked, and getCount swaps such a null for an empty
     * list.
     */
    private Map<String, List<Object>> mDataMap;

    /**
     * Menu Lists are defined at here
     */
    private MenuListItem[] mSections;

    /**
     * View Holder pattern
     */
    public class CommonViewHolder {
        /**
         * Each layout in createConvertView fills only its own subset of these fields, so the
         * others stay null for that row, and getView touches only the fields of the row's type.
         */
        LinearLayout sectionRootLayout;
        public View sectionTopDivider;

        public ImageView sectionIcon;
        public TextView  sectionTitle;
        public ImageView sectionIndicator;
        public TextView  sectionBadge;
        public ImageView sectionDwonChk;

        public View      sectionTopMargin;
        public View      sectionBottomMargin;

        public TextView  groupTitle;
        public TextView  groupReadCount;

        // People View
        public ImageView          peopleStatus;
        public ImageView          peopleThumb;
        public TextView           peopleName;
        public TextView           peopleReadCount;
        public LinearLayout peopleHeaderTitleParent;
        public TextView peopleHeaderTitleText;
    }

    /**
     * Multi-language String Map
     */
    private Map<String, String> mLangStrings;

    /**
     * Language chosen in adaptorLangSet, passed to arrangeDisplayName when people rows are bound.
     */
    private Language  mLanguage;
    // Current Menu Index
    private int mCurrentMenuIndex = -1;

    /**
     * The selected and changed board and the selected person are only stored and returned here; no
     * row binding in this adapter reads them.
     */
    private Board selectedGroupItem;
    private Board changedGroupItem;
    private PeopleWithMessage selectedPeopleItem;

    /**
     * When true, getView hides every people row together with its header.
     */
    private boolean isHomelessUser = false;

    // Current Theme Color
    private int mThemeColor;

    private ThemeManager mThemeManager;

    /**
     * Language strings are loaded before the context is cast to BaseActivity. With sections null
     * the map stays empty and getCount returns 0.
     */
    public RightNavigationAdapter(Context context, int themeColor, MenuListItem ... sections) {
        mThemeColor = themeColor;
        adaptorLangSet(context);

        this.mAct = (BaseActivity)context;
        mDataMap = new LinkedHashMap<String, List<Object>>();

        if (sections == null) {
            return;
        }

        this.mSections = sections;

        // A title used twice keeps one key: the later put replaces the earlier list, but the key
        // keeps its first position in the order.
        for (MenuListItem m : sections) {
            mDataMap.put(m.getTitle(), new ArrayList<Object>());
            mDataMap.get(m.getTitle()).add(m);
        }
    }

    public Board getSelectedGroupItem() {
        return selectedGroupItem;
    }

    public void setSelectedGroupItem(Board item) {
        this.selectedGroupItem = item;
    }

    public Board getChangedGroupItem() {
        return changedGroupItem;
    }

    public void setChangedGroupItem(Board item) {
        this.changedGroupItem = item;
    }

    public PeopleWithMessage getSelectedPeopleItem() {
        return selectedPeopleItem;
    }

    public void setSelectedPeopleItem(PeopleWithMessage item) {
        this.selectedPeopleItem = item;
    }

    public void setHomelessUser(boolean homelessUser) {
        this.isHomelessUser = homelessUser;
    }

    /**
     * Falls back to Language.getAlternativeLanguage when no language is selected. It copies the
     * pack's strings into a new HashMap so that initDataSource can add keys without writing into
     * the map the manager returned.
     */
    public void adaptorLangSet(Context c) {
        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(c);
        mLanguage = languagePackManager.getSelectedLanguage();
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }

        mLangStrings = new HashMap<String, String>();
        mLangStrings.putAll(languagePackManager.getLangaugeStrings(mLanguage));
    }

    /**
     * Replaces the section's whole list, header at index 0 included, with newItems. A key that is
     * absent or mapped to null is left as it is, and no new section is added.
     */
    public <D> void updateSectionList(MenuMsgListItem section, List<D> newItems) {
        String sectionTitle = section.getTitle();

        if (mDataMap.get(sectionTitle) == null) {
            return;
        }

        if (!mDataMap.containsKey(sectionTitle)) {
            mDataMap.put(sectionTitle, new ArrayList<Object>());
        }
        else {
            mDataMap.get(sectionTitle).clear();
        }

        mDataMap.get(sectionTitle).addAll(newItems);
    }

    /**
     * Keeps the section's current header at index 0, using the given section only when the key is
     * new, then appends newItems. For example, a txt_board list [header, b1, b2] updated with [b3]
     * becomes [header, b3]. An existing list must be non-empty, since its element 0 is cast to
     * MenuListItem.
     */
    public <D> void updateSectionList(MenuListItem section, List<D> newItems) {
        String sectionTitle = section.getTitle();
        MenuListItem tempSection = null;

        if (mDataMap != null && mDataMap.size() > 0) {
            if (mDataMap.containsKey(sectionTitle)) {
                tempSection = (MenuListItem)mDataMap.get(sectionTitle).get(0);
            }
        }

        if (!mDataMap.containsKey(sectionTitle)) {
            mDataMap.put(sectionTitle, new ArrayList<Object>());
            mDataMap.get(sectionTitle).add(0, (tempSection != null) ? tempSection : section);
        }
        else {
            mDataMap.get(sectionTitle).clear();
            mDataMap.get(sectionTitle).add(0, (tempSection != null) ? tempSection : section);
        }

        mDataMap.get(sectionTitle).addAll(newItems);
    }

    /**
     * Merges extra localized strings; a key already present takes the new value.
     */
    public void initDataSource(Map<String, String> newItems) {
        mLangStrings.putAll(newItems);
    }

    /**
     * Rebuilds mDataMap in the server's menu order from items. A null or empty list leaves the
     * current map untouched.
     */
    public void setDataSource(List<MainMenu> items) {

        if (items == null || items.size() <= 0)
            return;

        // The new map is built aside and swapped in at the end, so the old lists can still be read
        // from mDataMap while the new order is put together.
        Map<String, List<Object>> tempDataMap = new LinkedHashMap<String, List<Object>>();
        // Counts skipped items so the check on the last item below can tell when every item has
        // been handled.
        int nonMenuItemCount = 0;
        boolean modify = false;

        for (MainMenu item : items) {
            MenuListItem newItem = new MenuListItem();

            // Home, people and board menus are not shown in this menu
            if ("mn_home".equals(item.getMenu_name()) || "mn_people".equals(item.getMenu_name())
                    || "mb_name".equals(item.getMenu_name())) {
                nonMenuItemCount++;
                continue;
            }

            // When the server URL contains "joins", ignoring case, the qr_title menu is dropped as
            // well.
            if (mAct.getServerUrl().toLowerCase().contains("joins") && "qr_title".equals(item.getMenu_name())) {
                nonMenuItemCount++;
                continue;
            }

            newItem.setId(item.getMenu_id());
            newItem.setTitle(item.getMenu_name());

            if (NavigationAdapter.MENU_ICON_ID_MAPPING.containsKey(item.getMenu_name())) {
                newItem.setIconResId(NavigationAdapter.MENU_ICON_ID_MAPPING.get(item.getMenu_name()));
            }
            // Split the menu URL into its last path segment and its last query value
            String url = Html.fromHtml(item.getMenu_url()).toString();

            // Html.fromHtml first decodes entities such as &amp;. For example,
            // "a/b/list.do?type=x" gives id "list.do" and sub "x", and a URL with no "=" gives the
            // whole URL as sub. The query part is cut off first, so a "/" inside it is not taken
            // as the last "/".
            String id = url.substring(0, (url.contains("?") ? url.indexOf("?") : url.length()));
            id = id.substring(id.lastIndexOf("/") + 1);
            String sub = (url.contains("=")) ? url.substring(url.lastIndexOf("=") + 1, url.length()) : url.substring(0, url.length());

            String[] s = {id, sub};

            // menuUrl holds both parts, while menuName holds only the path segment, which
            // locateMenuPosition and getMenuIdAt2 read.
            newItem.setMenuUrl(s);
            newItem.setMenuName(id);

            // An item with SO info becomes its own header-only section, except when the old map
            // has txt_board and exactly BOARD_INDEX sections are already built; in that case it
            // takes the regular path below.
            if (item.getSo() != null && (!mDataMap.containsKey("txt_board") || BOARD_INDEX != tempDataMap.size())) {

                newItem.setSoitemInfo(item.getSo());
                tempDataMap.put(newItem.getTitle(), new ArrayList<Object>());
                tempDataMap.get(newItem.getTitle()).add(newItem);


            } else {
                // When a map already exists, a txt_board menu reuses the old txt_board list: its
                // loaded boards stay and only the header at index 0 is swapped. If the old map has
                // no txt_board key, nothing is added for that menu.
                if (mDataMap.size() > 0) {
                    if ("txt_board".equals(item.getMenu_name()) || "mb_name".equals(item.getMenu_name())) {

                        for (String key : mDataMap.keySet()) {

                            if ("txt_board".equals(key) && modify) {
                                mDataMap.get(key).set(0, newItem);
                                tempDataMap.put(key, mDataMap.get(key));
                                modify = false;
                            } else if (key.equals(item.getMenu_name())) {
                                mDataMap.get(key).set(0, newItem);
                                tempDataMap.put(key, mDataMap.get(key));

                                if ("mb_name".equals(key)) {
                                    modify = true;
                                }
                            }
                        }
                    } else {
                        // Other menus start a new section that holds only the header.
                        tempDataMap.put(newItem.getTitle(), new ArrayList<Object>());
                        tempDataMap.get(newItem.getTitle()).add(newItem);
                    }
                }else {
                    // When no map exists yet, each menu reaching this branch gets a header-only
                    // section.
                    tempDataMap.put(newItem.getTitle(), new ArrayList<Object>());
                    tempDataMap.get(newItem.getTitle()).add(newItem);
                }
            }
            // True only on the last item, and only when every earlier item was skipped or added
            // one new key. The old mb_message list is then carried over as the final section, or
            // null if the old map had none.
            if ((items.size() == nonMenuItemCount + tempDataMap.size()) && mDataMap != null
                    && mDataMap.size() > 0) {

                tempDataMap.put("mb_message",  mDataMap.get("mb_message"));
            }
        }

        Iterator keys = mDataMap.keySet().iterator();

        String joined = "";
        while( keys.hasNext() ){
            Object key = keys.next();

            joined += mDataMap.get(key.toString());

        }

        // Clearing the map leaves the reused lists intact, because tempDataMap still references
        // them.
        mDataMap.clear();

        mDataMap.putAll(tempDataMap);
    }

    /**
     * position counts sections (map keys), not flattened rows. A position out of range gives an
     * empty string, as does a header whose menuName is null. The list at that key must be
     * non-empty, with a MenuListItem first.
     */
    public String getMenuIdAt2(int position) {
        String menuName = "";

        if (position < 0) {
            return "";
        }

        if (position >= mDataMap.size()) {
            return "";
        }

        MenuListItem item = null;
        int p = 0;
        for (String key : mDataMap.keySet()) {
            if (position == p) {
                List<Object> objs = mDataMap.get(key);

                item = (MenuListItem)objs.get(0);

                break;
            }
            p++;
        }

        menuName = (item.getMenuName() != null) ? item.getMenuName() : menuName;

        return menuName;
    }

    public void updateMenuCounts(HomeCountResponse response) {
    }

    public List<MenuListItem> getMenuList() {
        return null;
    }

    public void setThemeManager(ThemeManager themeManager) {
        this.mThemeManager = themeManager;
    }

    public void setCurrentMenuIndex(int menuIndex) {
        this.mCurrentMenuIndex = menuIndex;
    }
    /**
     * Picks the section whose lowercased menuName appears in the lowercased page name, and redraws
     * only when that choice differs from mCurrentMenuIndex. The SO web view page returns early and
     * keeps the current index.
     */
    public void locateMenuPosition(String pageName) {

        if(mDataMap != null && mDataMap.size() > 0) {

            if(pageName.equals(SOWebviewFragment.TAG)){
                return;
            }

            String lowerPageName = pageName.toLowerCase();
            // -2 means no match and is never stored; -1 marks the home page.
            int selectMenu = -2, position = 0;
            String menuName = "";
            MenuListItem item = null;

            for(String key : mDataMap.keySet()) {
                List<Object> objs = mDataMap.get(key);
                if (objs == null || objs.isEmpty()) {
                    continue;
                }
                item = (MenuListItem)objs.get(0);

                if (item.getMenuName() == null) {
                    continue;
                }

                menuName = item.getMenuName().toLowerCase();

                // Maps "email" to "mail" so that a page name containing "mail" matches; for
                // example, page "MailListFragment" lowercases to "maillistfragment", which
                // contains "mail".
                menuName = (menuName.equals("email")) ? "mail" : menuName;

                // Later matches overwrite earlier ones, so the last matching section wins.
                if (lowerPageName.contains(menuName)) {
                    selectMenu = position;
                }
                // position advances only past sections with a header and a non-null menuName, so
                // it can differ from the key index that getMenuIdAt2 takes.
                position++;
            }

            // A home page with no matching section selects -1; a home page that does match keeps
            // the matched index.
            if (selectMenu < 0 && pageName.endsWith("HomeFragment")) {
                selectMenu = -1;
            }

            if(selectMenu != -2 && selectMenu != mCurrentMenuIndex ) {
                mCurrentMenuIndex = selectMenu;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sums the size of every section list. A null list is replaced by an empty one in place; this
     * only updates the value of an existing key, so it does not break the key iteration or change
     * the order.
     */
    @Override
    public int getCount() {
        int size = 0;

        if (!mDataMap.isEmpty()) {
            Iterator<String> keys = mDataMap.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next().toString();

                try {
                    if (mDataMap.get(key) != null) {
                        size += mDataMap.get(key).size();

                    } else {
                        mDataMap.put(key, new ArrayList<Object>());
                        size += 0;
                    }
                } catch (NullPointerException e) {
                    mDataMap.put(key, new ArrayList<Object>());

                    size += 0;
                    e.printStackTrace();
                }
            }
        }

        return size;
    }

    /**
     * Walks the sections in order, subtracting each list's size until position falls inside one.
     * With sections A [hA, a1] and B [hB], position 2 skips A's two rows and returns hB. A
     * position past the total returns null.
     */
    @Override
    public Object getItem(int position) {
        Object item = null;

        if (!mDataMap.isEmpty()) {
            Iterator<String> keys = mDataMap.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next().toString();
                List<Object> data = mDataMap.get(key);

                int dataLength = data.size();
                if (position < dataLength) {
                    item = data.get(position);

                    break;
                }

                position -= dataLength;
            }
        }
        return item;
    }

    /**
     * The row position also serves as its id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * The type is chosen by the item's class. Headers and any other object, null included, fall
     * back to SECTION_VIEW_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = SECTION_VIEW_TYPE;

        Object item = getItem(position);

        if (item instanceof Board) {
            viewType = GROUP_VIEW_TYPE;
        }
        else if (item instanceof PeopleWithMessage) {
            viewType = PEOPLE_VIEW_TYPE;
        }
        else if (item instanceof MenuMsgListItem) {
            viewType = MSG_SECTION_VIEW_TYPE;
        }

        return viewType;
    }

    /**
     * Ignores convertView and inflates a new row with a new holder on each call, then binds the
     * row by its type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        int viewType = getItemViewType(position);


        CommonViewHolder viewHolder = new CommonViewHolder();

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        convertView = createConvertView(inflater, viewHolder, viewType);

        Object itemObject = getItem(position);

        switch (viewType) {
            case SECTION_VIEW_TYPE :
                // SO items show the remote name and icon, with no indicator or badge, and are not
                // clickable. The download marker is hidden only when the item is downloaded and no
                // newer version exists.
                MenuListItem menu = (MenuListItem)itemObject;

                if (menu.isSOItem()) {
                    SOListResponse.SOItemInfo item = menu.getSoitemInfo();
                    item.isNewerVerionAvailable();

                    viewHolder.sectionTitle.setText(item.getName());

                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                    Glide.with(mAct).load(item.getIcon()).apply(options).into(viewHolder.sectionIcon);

                    if (item.isDownloaded() && !item.isNewerVerionAvailable()) {
                        viewHolder.sectionDwonChk.setVisibility(View.GONE);
                    } else {
                        viewHolder.sectionDwonChk.setVisibility(View.VISIBLE);
                    }

                    viewHolder.sectionIndicator.setVisibility(View.GONE);
                    viewHolder.sectionBadge.setVisibility(View.GONE);
                    viewHolder.sectionRootLayout.setClickable(false);
                } else {

                    // Falls back to the raw title key when the language map has no non-empty text
                    // for it.
                    String menuNm = StringUtils.isEmpty(mLangStrings.get(menu.getTitle())) ? menu.getTitle() : mLangStrings.get(menu.getTitle());

                    viewHolder.sectionTitle.setText(menuNm);

                    // Of the regular headers, only mn_settings and mn_storage are visible; all
                    // others have their root hidden and are set non-clickable.
                    if ("mn_settings".equals(menu.getTitle()) || "mn_storage".equals(menu.getTitle())) {
                        viewHolder.sectionRootLayout.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.sectionRootLayout.setVisibility(View.GONE);
                        viewHolder.sectionIndicator.setVisibility(View.GONE);
                        viewHolder.sectionBadge.setVisibility(View.GONE);
                        viewHolder.sectionRootLayout.setClickable(false);
                    }
                }

                if ("txt_starred".equals(menu.getTitle())) {
                    viewHolder.sectionTopMargin.setVisibility(View.GONE);

                    viewHolder.sectionBottomMargin.setVisibility(View.GONE);
                } else if("mn_settings".equals(menu.getTitle())){
                    viewHolder.sectionTopMargin.setVisibility(View.GONE);
                    viewHolder.sectionBottomMargin.setVisibility(View.GONE);
                }else{

                    viewHolder.sectionTopMargin.setVisibility(View.GONE);
                    viewHolder.sectionBottomMargin.setVisibility(View.GONE);

                }


                if (position == 0) {
                    viewHolder.sectionTopMargin.setVisibility(View.GONE);
                }else{
                    viewHolder.sectionTopMargin.setVisibility(View.GONE);
                }

                break;

            case GROUP_VIEW_TYPE :
                Board board = (Board)itemObject;
                // An editable board without a default folder name shows its own title; read-only
                // boards and default folders show the localized mn_default text.
                if (!board.isReadOnly() && board.getDefaultFolderName() == null) {
                    viewHolder.groupTitle.setText(board.getTitle());
                }
                else {
                    viewHolder.groupTitle.setText(mLangStrings.get("mn_default"));
                }

                // The read count is shown only when it is non-zero.
                if (board.getReadCnt() != 0) {
                    viewHolder.groupReadCount.setVisibility(View.VISIBLE);
                    viewHolder.groupReadCount.setText("" + board.getReadCnt());
                }
                else {
                    viewHolder.groupReadCount.setVisibility(View.GONE);
                }

                viewHolder.sectionRootLayout.setClickable(false);
                break;

            case MSG_SECTION_VIEW_TYPE :
                MenuMsgListItem msgSection = (MenuMsgListItem)itemObject;
                // Only this row type is set clickable; the other types are set non-clickable or
                // left as their layout defines.
                viewHolder.sectionTitle.setText(mLangStrings.get(msgSection.getTitle()));
                viewHolder.sectionRootLayout.setClickable(true);
                break;

            case PEOPLE_VIEW_TYPE :
                PeopleWithMessage friends = (PeopleWithMessage)itemObject;

                // ic_nop serves both as the placeholder while loading and as the image on failure.
                // RESOURCE caches the decoded image rather than the original data.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.drawable.ic_nop);

                Glide.with(mAct).load(friends.getThumb()).apply(options.placeholder(R.drawable.ic_nop)).into(viewHolder.peopleThumb);

                if(isHomelessUser){
                    viewHolder.peopleHeaderTitleParent.setVisibility(View.GONE);
                    viewHolder.sectionRootLayout.setVisibility(View.GONE);
                }else{
                    viewHolder.sectionRootLayout.setVisibility(View.VISIBLE);
                    // The header above a person is shown only when that person's message id equals
                    // the activity's top message user.
                    if(friends.getMessage() != null && friends.getMessage().getId() == mAct.getTopMsgUser()){
                        viewHolder.peopleHeaderTitleParent.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.peopleHeaderTitleParent.setVisibility(View.GONE);
                    }
                }

                // Builds the display name from the localized name format before it is read below.
                friends.arrangeDisplayName(mLangStrings.get("cm_name_format"), mLanguage);

                // A person with a message but a blank display name is shown with the localized
                // unknown-user text.
                if (friends.getMessage() != null && StringUtils.isEmpty(friends.getDisplayName().trim())) {
                    viewHolder.peopleName.setText(mLangStrings.get("txt_unknown_user"));
                }
                else {
                    viewHolder.peopleName.setText(friends.getDisplayName());
                }

                    if (friends.getReadCnt() != 0) {
                        viewHolder.peopleReadCount.setVisibility(View.VISIBLE);
                        viewHolder.peopleReadCount.setText("" + friends.getReadCnt());
                    }
                    else {
                        viewHolder.peopleReadCount.setVisibility(View.GONE);
                    }

                viewHolder.sectionRootLayout.setClickable(false);
                break;

            default :
                break;
        };
        return convertView;
    }

    /**
     * Inflates the layout for viewType without a parent, so the layout parameters of the XML root
     * are not applied, and fills only the matching holder fields. An unknown type returns null.
     */
    private View createConvertView(LayoutInflater inflater, CommonViewHolder holder, int viewType) {

        View convertView = null;

        switch (viewType) {
            case SECTION_VIEW_TYPE :
                convertView = inflater.inflate(R.layout.slide_right_list_section_item, null);

                holder.sectionRootLayout    = (LinearLayout)convertView.findViewById(R.id.section_right_root_layout);
                holder.sectionTopDivider    = convertView.findViewById(R.id.section_right_top_divider);
                holder.sectionIcon          = (ImageView)convertView.findViewById(R.id.section_right_icon);
                holder.sectionTitle         = (TextView)convertView.findViewById(R.id.section_right_title);
                holder.sectionIndicator     = (ImageView)convertView.findViewById(R.id.section_right_indicator);
                holder.sectionBadge         = (TextView)convertView.findViewById(R.id.section_right_badge);
                holder.sectionDwonChk       = (ImageView) convertView.findViewById(R.id.section_right_download);
                holder.sectionTopMargin     = convertView.findViewById(R.id.section_right_top_margin);
                holder.sectionBottomMargin  = convertView.findViewById(R.id.section_right_bottom_margin);
                break;

            case GROUP_VIEW_TYPE :
                convertView = inflater.inflate(R.layout.slide_list_section_group_item, null);

                holder.sectionRootLayout    = (LinearLayout)convertView.findViewById(R.id.section_root_layout);
                holder.groupTitle           = (TextView)convertView.findViewById(R.id.group_item_title);
                holder.groupReadCount       = (TextView)convertView.findViewById(R.id.group_item_count);
                break;

            case PEOPLE_VIEW_TYPE :
                convertView = inflater.inflate(R.layout.slide_list_section_people_item_right, null);

                holder.sectionRootLayout    = (LinearLayout)convertView.findViewById(R.id.section_root_layout);
                holder.peopleStatus         = (ImageView)convertView.findViewById(R.id.slide_people_status);
                holder.peopleThumb          = (ImageView)convertView.findViewById(R.id.slide_people_image);
                holder.peopleName           = (TextView)convertView.findViewById(R.id.slide_people_name);
                holder.peopleReadCount      = (TextView)convertView.findViewById(R.id.slide_people_count);
                holder.peopleHeaderTitleParent = (LinearLayout)convertView.findViewById(R.id.slide_people_header_parent);
                holder.peopleHeaderTitleText= (TextView)convertView.findViewById(R.id.slide_people_header_name);

                break;

            case MSG_SECTION_VIEW_TYPE :
                convertView = inflater.inflate(R.layout.slide_list_msg_section_item, null);

                holder.sectionRootLayout    = (LinearLayout)convertView.findViewById(R.id.section_root_layout);
                holder.sectionTitle         = (TextView)convertView.findViewById(R.id.slide_msg_title);
                   break;
        }

        return convertView;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in getCount and
     * getItem.
     */
    public Map<String, List<Object>> getDataMap() {
        return mDataMap;
    }
}
