/*
 * Backs the left navigation list with one flattened sequence of rows built from an ordered map of
 * named sections, where each section's list starts with its header and is followed by its items.
 * The constructor and updateSectionList fill that map, setMenuDataSource rebuilds its order from a
 * server menu list, and getCount/getItem walk the map in key order to turn a list position into a
 * row. getItemViewType sorts each row into a header, group (Board) or people row, and getView
 * binds it through a per-type CommonViewHolder made by createConvertView. Selection, pod
 * limit/count and the pod-add flag are shared state read while binding, so setting them has
 * visible effect only after notifyDataSetChanged.
 */
package com.syvivan.syvivan.component.navigation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.adapter.NavigationAdapter;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.MainMenu;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.navigation.model.PeopleWithMessage;
import com.syvivan.syvivan.component.so.model.SOListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LeftNavigationAdapter extends BaseAdapter{
    private String TAG = LeftNavigationAdapter.class.getName();
    private BaseActivity mBaseActivity;
    private Context mContext;
    /**
     * Section title to that section's rows, kept in insertion order by LinkedHashMap; by
     * construction each list's element 0 is the section's own MenuListItem header, and
     * getItem/getCount rely on that order to map list positions.
     */
    private Map<String, List<Object>> mDataMap;
    /**
     * Sections as passed to the constructor, including any "mn_people" section that the
     * constructor leaves out of mDataMap; stays null when the constructor gets no sections.
     */
    private MenuListItem[] mSections;
    /**
     * Group whose title is drawn in the selected color; getView matches it to rows by id, not by
     * reference.
     */
    private Board selectedGroupItem;
    /**
     * Only stored and returned here; nothing in this class reads it while binding rows.
     */
    private Board changedGroupItem;
    private PeopleWithMessage selectedPeopleItem;
    /**
     * Stored for callers only; getView does not use it to style rows.
     */
    private int selectedItemPosition;
    private Language mLanguage;
    /**
     * Localized strings keyed by resource-style names such as "mn_default" or section titles;
     * filled by adaptorLangSet and read on every bind.
     */
    private Map<String, String> mLangStrings;
    /**
     * Placeholder shown by notifyDataSetChanged when the list has a single row; it is dereferenced
     * there without a null check.
     */
    private LinearLayout emptyLayout;
    /**
     * Decides whether the "mb_name" section header row is shown at all.
     */
    private boolean isVisiblePodAdd;

    private boolean isDefaultChannel;
    /**
     * Kept as raw strings and parsed on each call to getPodLimit/getPodCnt, so an unparsable value
     * reads as 0 rather than failing at set time.
     */
    private String podLimit, podCnt;


    /**
     * View-type ids returned by getItemViewType; the ones in use must stay within 0 to
     * VIEW_TYPE_COUNT - 1 because ListView indexes its recycle pools by type.
     */
    public static final int SECTION_VIEW_TYPE = 0;
    public static final int GROUP_VIEW_TYPE = 1;
    public static final int PEOPLE_VIEW_TYPE = 2;
    public static final int BOARD_INDEX = 3;
    public static final int MENU_VIEW_TYPE = 4;
    /**
     * Number of row layouts ListView keeps separate recycle pools for; adding a returned view type
     * needs this raised to match.
     */
    public static final int VIEW_TYPE_COUNT = 3;

    public Board getSelectedGroupItem() {
        return selectedGroupItem;
    }

    public void setSelectedGroupItem(Board selectedGroupItem) {
        this.selectedGroupItem = selectedGroupItem;
    }
    public Board getChangedGroupItem() {
        return changedGroupItem;
    }
    public void setChangedGroupItem(Board selectedGroupItem) {
        this.changedGroupItem = selectedGroupItem;
    }

    public PeopleWithMessage getSelectedPeopleItem() {
        return selectedPeopleItem;
    }

    public void setSelectedPeopleItem(PeopleWithMessage selectedPeopleItem) {
        this.selectedPeopleItem = selectedPeopleItem;
    }

    public boolean isDefaultChannel() {
        return isDefaultChannel;
    }

    public void setVisiblePodAdd(boolean visiblePodAdd) {
        isVisiblePodAdd = visiblePodAdd;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        this.selectedItemPosition = selectedItemPosition;
    }

    public void setPodLimit(String podLimit) {
        this.podLimit = podLimit;
    }

    public void setPodCnt(String podCnt) {
        this.podCnt = podCnt;
    }

    /**
     * Parses the stored pod limit. A null string gives 0 and a non-numeric one prints the stack
     * trace and also gives 0; "-1" parses to -1, which getView treats as no limit. Example: "10"
     * gives 10, "abc" gives 0.
     */
    public int getPodLimit(){
        int nPodLimit = 0;
        if(podLimit != null){
            try{
                nPodLimit = Integer.valueOf(podLimit);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return nPodLimit;

    }
    /**
     * Same parsing as getPodLimit for the pod count: null or non-numeric input yields 0, otherwise
     * the parsed int, e.g. "3" gives 3.
     */
    public int getPodCnt(){
        int nPodCnt = 0;
        if(podCnt != null){
            try{
                nPodCnt = Integer.valueOf(podCnt);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return nPodCnt;
    }
        /**
         * Loads the language pack strings into a fresh map. Falls back to
         * Language.getAlternativeLanguage() when no language is selected, so mLanguage is never
         * left null by this call. Calling it again replaces mLangStrings with a new map for the
         * current selection.
         */
        public void adaptorLangSet(Context context) {
        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(context);
        mLanguage = languagePackManager.getSelectedLanguage();
        if (mLanguage == null) mLanguage = Language.getAlternativeLanguage();
        // A new HashMap is filled with putAll, so mLangStrings is a separate map from the one the
        // manager returns.
        mLangStrings = new HashMap<String, String>();
        mLangStrings.putAll(languagePackManager.getLangaugeStrings(mLanguage));
    }

    /**
     * Strings are loaded first because row binding reads mLangStrings. Each given section except
     * "mn_people" becomes a map entry holding only its header, in argument order; with a null
     * varargs array the map stays empty and mSections stays null.
     */
    public LeftNavigationAdapter(BaseActivity activity, int flags, boolean isDefaultChannel, LinearLayout noPodView, MenuListItem... sections) {
        mBaseActivity = activity;
        adaptorLangSet(activity.getApplicationContext());
        mContext = activity.getApplicationContext();
        this.isDefaultChannel = isDefaultChannel;
        emptyLayout = noPodView;
        mDataMap = new LinkedHashMap<String, List<Object>>();
        if (sections == null) {
            return;
        }
        mSections = sections;
        for (MenuListItem section : mSections) {
            // "mn_people" is matched ignoring case here, while getView compares titles
            // case-sensitively.
            if(section.getTitle().equalsIgnoreCase("mn_people")){
                continue;
            }
            // With two sections of the same title, the later put replaces the list but
            // LinkedHashMap keeps the key at its first position.
            mDataMap.put(section.getTitle(), new ArrayList<Object>());
            mDataMap.get(section.getTitle()).add(section);
        }
    }

    /**
     * Replaces a section's rows with its header followed by data, keeping the header-first
     * invariant. An existing title keeps its place in the order; a new title is appended after all
     * current sections. data must be non-null, since addAll throws on null.
     */
    public <D extends Object> void updateSectionList(MenuListItem section, List<D> data) {
        String sectionTitle = section.getTitle();
        if (!mDataMap.containsKey(sectionTitle)) {
            mDataMap.put(sectionTitle, new ArrayList<Object>());
            mDataMap.get(sectionTitle).add(section);
        } else {
            // Clearing and re-adding the header reuses the same list object, so any other holder
            // of that list sees the new contents.
            mDataMap.get(sectionTitle).clear();
            mDataMap.get(sectionTitle).add(section);
        }

        mDataMap.get(sectionTitle).addAll(data);
    }

    /**
     * Rebuilds mDataMap from the menu list; an empty or null list leaves the map untouched. Only
     * "mb_name" entries are used, and any section not copied into tempMap is dropped when the map
     * is replaced at the end, so sections outside this flow disappear after a call.
     */
    public void setMenuDataSource(List<MainMenu> list) {
        if (list != null && list.size() > 0) {
            // Set when the existing "mb_name" section has been copied, so that a "txt_board"
            // section met later in the old map's key order is carried over with it.
            boolean starBoard = false;
            // Built separately so mDataMap stays intact while its old lists are read and copied
            // across.
            Map<String, List<Object>> tempMap = new LinkedHashMap<String, List<Object>>();
            for (MainMenu item : list) {
                MenuListItem menuListItem = new MenuListItem();
                // only the "mb_name" menu is taken over
                if ("mb_name".equals(item.getMenu_name())) {
                    menuListItem.setId(item.getMenu_id());
                    menuListItem.setTitle(item.getMenu_name());
                    if (NavigationAdapter.MENU_ICON_ID_MAPPING.containsKey(item.getMenu_name())) {
                        menuListItem.setIconResId(NavigationAdapter.MENU_ICON_ID_MAPPING.get(item.getMenu_name()));
                    }

                    // Html.fromHtml decodes entities before the split, so "list.do?a=1&amp;id=7"
                    // becomes "list.do?a=1&id=7". From that, url1 is "list.do" (after the last
                    // '/', up to '?') and url2 is "7" (after the last '=').
                    String url = Html.fromHtml(item.getMenu_url()).toString();
                    // The query part is cut off first, so a '/' inside it is not taken as the last
                    // '/'. With no '?', url1 runs from the last '/' to the end.
                    String url1 = url.substring(0, (url.contains("?")) ? url.indexOf("?") : url.length());
                    url1 = url1.substring(url1.lastIndexOf("/") + 1);
                    String url2 = url.substring((url.contains("=")) ? url.lastIndexOf("=") + 1 : 0, url.length());
                    String[] menuUrl = {url1, url2};
                    menuListItem.setMenuUrl(menuUrl);
                    menuListItem.setMenuName(url1);
                    // An entry that carries SO info becomes its own header-only section unless the
                    // old map has "txt_board" and tempMap already holds exactly BOARD_INDEX (3)
                    // sections; in that one case the item falls through to the copying step below
                    // instead.
                    if (item.getSo() != null && (!mDataMap.containsKey("txt_board") || BOARD_INDEX != tempMap.size())) {
                        menuListItem.setSoitemInfo(item.getSo());
                        // Keyed by title, so a later "mb_name" entry replaces this one while the
                        // key keeps its first position in tempMap.
                        tempMap.put(menuListItem.getTitle(), new ArrayList<Object>());
                        tempMap.get(menuListItem.getTitle()).add(menuListItem);
                        continue;
                    }
                    // Copies the existing lists, not new ones, so items already placed in those
                    // sections are kept.
                    if (mDataMap.size() > 0) {
                        for (String key : mDataMap.keySet()) {
                            // Example: old keys [mb_name, txt_board, x] give tempMap [mb_name,
                            // txt_board]; with old keys [txt_board, mb_name], starBoard is still
                            // false when txt_board is visited, so only mb_name is copied.
                            if ("txt_board".equals(key) && starBoard) {
                                tempMap.put(key, mDataMap.get(key));
                                starBoard = false;
                                continue;
                            }
                            if (key.equals(item.getMenu_name())) {
                                tempMap.put(key, mDataMap.get(key));
                                if ("mb_name".equals(key)) starBoard = true;
                            }
                        }
                    } else {
                        // With nothing to carry over, the section starts with just its header,
                        // like the constructor builds it.
                        tempMap.put(menuListItem.getTitle(), new ArrayList<Object>());
                        tempMap.get(menuListItem.getTitle()).add(menuListItem);
                    }
                }

            }
            // tempMap holds the same list objects as the old map, so clearing mDataMap does not
            // empty them before putAll.
            mDataMap.clear();
            mDataMap.putAll(tempMap);
        }
    }


    /**
     * Counts every row across all sections, headers included. Example: a header plus 2 boards and
     * a header plus 1 person give 5.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (!mDataMap.isEmpty()) {
            for (String key : mDataMap.keySet()) {
                count += mDataMap.get(key).size();
            }
        }
        return count;
    }

    /**
     * Walks sections in map order, subtracting each size until the index falls inside one. Example
     * with sizes 3 and 2: i=4 fails the first (4 >= 3), becomes 1, and returns the second
     * section's element 1. Expects 0 <= i; at or past getCount() it returns null.
     */
    @Override
    public Object getItem(int i) {
        if (!mDataMap.isEmpty()) {
            for (String key : mDataMap.keySet()) {
                int size = mDataMap.get(key).size();
                if (i < size) {
                    return mDataMap.get(key).get(i);
                }
                i -= size;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any row that is neither a Board nor a PeopleWithMessage, including the null past the end, is
     * reported as a header row; getView then casts it to MenuListItem, so header rows must be
     * MenuListItem.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Board) {
            return GROUP_VIEW_TYPE;
        } else if (item instanceof PeopleWithMessage) {
            return PEOPLE_VIEW_TYPE;
        }
        return SECTION_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Reuses convertView only as given by ListView, which passes views of the same type back, so
     * the holder fields for this type are already bound. Recycled rows keep earlier visibility and
     * colors, which is why most branches set every view's state explicitly.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        CommonViewHolder viewHolder;
        // A new row gets a holder tagged onto it by createConvertView; a recycled row's holder
        // comes back from its tag.
        if (convertView == null) {
            viewHolder = new CommonViewHolder();
            convertView = createConvertView(LayoutInflater.from(parent.getContext()), viewHolder, viewType);

        } else {
            viewHolder = (CommonViewHolder) convertView.getTag();
        }
        Object item = getItem(position);


        switch (viewType) {
            case SECTION_VIEW_TYPE:
                // The dark background is only set, never cleared here, so a recycled header keeps
                // whatever background it had in light theme.
                if (AllThemes.darkTheme) {
                    viewHolder.sectionRootLayout.setBackgroundResource(R.color.bk_background);
                }
                viewHolder.sectionContentBtn.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_add_btn_box : R.drawable.button_selector_add_btn_box);
                viewHolder.sectionContentBtnIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_fl_plus_icon_black : R.drawable.fl_plus_icon_black);

                MenuListItem menuListItem = (MenuListItem) item;

                // SO headers show the SO name, a download marker unless already downloaded with no
                // newer version, and no badge, indicator or add button.
                if (menuListItem.isSOItem()) {

                    SOListResponse.SOItemInfo soItemInfo = menuListItem.getSoitemInfo();

                    soItemInfo.isNewerVerionAvailable();
                    viewHolder.sectionTitle.setText(soItemInfo.getName());

                    if (soItemInfo.isDownloaded() && !soItemInfo.isNewerVerionAvailable()) {
                        viewHolder.sectionDwonChk.setVisibility(View.GONE);
                    } else {
                        viewHolder.sectionDwonChk.setVisibility(View.VISIBLE);
                    }
                    viewHolder.sectionIndicator.setVisibility(View.GONE);
                    viewHolder.sectionBadge.setVisibility(View.GONE);
                    viewHolder.sectionRootLayout.setClickable(false);
                    viewHolder.sectionContentBtn.setVisibility(View.GONE);
                    viewHolder.sectionRootLayout.setVisibility(View.VISIBLE);
                } else {
                    // Section titles are language keys: the localized string is shown when present
                    // and non-empty, else the raw title, so an untranslated "txt_board" displays
                    // as "txt_board".
                    String menuName = StringUtils.isEmpty(mLangStrings.get(menuListItem.getTitle())) ? menuListItem.getTitle() : mLangStrings.get(menuListItem.getTitle());

                    viewHolder.sectionTitle.setText(menuName);

                    // "mb_name" gets the plus indicator, "txt_board" is the only clickable header,
                    // "mn_people" hides its indicator, and other sections show a count badge only
                    // when their count is above zero.
                    if ("mb_name".equals(menuListItem.getTitle())) {
                        viewHolder.sectionIndicator.setImageResource(R.drawable.button_selecter_lm_plus);
                        viewHolder.sectionIndicator.setVisibility(View.VISIBLE);
                        viewHolder.sectionBadge.setVisibility(View.GONE);
                        viewHolder.sectionDwonChk.setVisibility(View.GONE);
                        viewHolder.sectionRootLayout.setClickable(false);
                    } else if ("txt_board".equals(menuListItem.getTitle())) {
                        viewHolder.sectionIndicator.setVisibility(View.GONE);
                        viewHolder.sectionBadge.setVisibility(View.GONE);
                        viewHolder.sectionDwonChk.setVisibility(View.GONE);
                        viewHolder.sectionRootLayout.setClickable(true);
                    } else {
                        viewHolder.sectionRootLayout.setClickable(false);
                        if ("mn_people".equals(menuListItem.getTitle())) {
                            viewHolder.sectionIndicator.setImageResource(R.drawable.button_selecter_slide_left_more);
                            viewHolder.sectionIndicator.setVisibility(View.GONE);
                            viewHolder.sectionBadge.setVisibility(View.GONE);
                            viewHolder.sectionDwonChk.setVisibility(View.GONE);
                        } else {
                            if (menuListItem.getCount() > 0) {
                                viewHolder.sectionBadge.setText(String.valueOf(menuListItem.getCount()));
                                viewHolder.sectionBadge.setVisibility(View.VISIBLE);
                                viewHolder.sectionIndicator.setVisibility(View.GONE);
                                viewHolder.sectionDwonChk.setVisibility(View.GONE);
                            } else {
                                viewHolder.sectionIndicator.setVisibility(View.GONE);
                                viewHolder.sectionBadge.setVisibility(View.GONE);
                                viewHolder.sectionDwonChk.setVisibility(View.GONE);
                            }
                        }
                    }

                    // The invite button only appears on the "mb_name" header; other headers hide
                    // it and show the content layout instead.
                    if ("mb_name".equals(menuListItem.getTitle())) {
                        // -1 means no limit and always shows the button. For 0 or more, the button
                        // shows only while the limit exceeds getCount(), which counts header rows
                        // too: limit 5 with 4 rows shows it, with 5 rows hides it. An unset or
                        // unparsable limit reads as 0 and so hides it; values below -1 leave the
                        // button's visibility as it was.
                        if (getPodLimit() == -1) {
                            viewHolder.sectionContentBtn.setVisibility(View.VISIBLE);
                        } else if (getPodLimit() >= 0) {
                            if (getPodLimit()  > getCount()) {
                                viewHolder.sectionContentBtn.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.sectionContentBtn.setVisibility(View.GONE);
                            }
                        }
                        viewHolder.sectionContentBtnText.setText(mLangStrings.get("txt_people_invite_workspace"));
                        viewHolder.sectionContentLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.sectionContentBtn.setVisibility(View.GONE);
                        viewHolder.sectionContentLayout.setVisibility(View.VISIBLE);
                    }


                    // The whole "mb_name" header row collapses when setVisiblePodAdd(false) was
                    // called; all other headers are forced visible, undoing any hiding left from a
                    // recycled row.
                    if ("mb_name".equals(menuListItem.getTitle())) {
                        if (isVisiblePodAdd) {
                            viewHolder.sectionRootLayout.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.sectionRootLayout.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.sectionRootLayout.setVisibility(View.VISIBLE);
                    }


                }


                // Top and bottom margins end hidden in every branch; the bottom-line setting here
                // is then overridden by the title check below.
                if (position == 0) {
                    viewHolder.sectionTopMargin.setVisibility(View.GONE);
                    viewHolder.sectionBottomMargin.setVisibility(View.GONE);
                    viewHolder.sectionBottomLine.setVisibility(View.VISIBLE);
                } else if (mDataMap != null && mDataMap.size() > 0 && position + 1 == mDataMap.size()) {
                    viewHolder.sectionTopMargin.setVisibility(View.GONE);
                    viewHolder.sectionBottomMargin.setVisibility(View.GONE);
                    viewHolder.sectionBottomLine.setVisibility(View.GONE);
                } else {
                    viewHolder.sectionBottomMargin.setVisibility(View.GONE);
                    viewHolder.sectionTopMargin.setVisibility(View.GONE);
                    viewHolder.sectionBottomLine.setVisibility(View.VISIBLE);
                }
                // Final bottom-line visibility depends only on the title: only the "mn_people"
                // header keeps the line.
                if ("mb_name".equals(menuListItem.getTitle())) {
                    viewHolder.sectionBottomLine.setVisibility(View.GONE);
                } else if ("mn_people".equals(menuListItem.getTitle())) {
                    viewHolder.sectionBottomLine.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.sectionBottomLine.setVisibility(View.GONE);
                }


                break;
            case GROUP_VIEW_TYPE:
                // Group rows with status number 2 use the normal title colors and icons; every
                // other status uses the archive title color and the "_arch" icon set.
                Board groupItem = (Board) item;
                groupItem.getDefaultFolderName();
                viewHolder.groupRootLayout.setBackgroundResource(!AllThemes.darkTheme ? R.color.wt_background : R.color.bk_background);


                if (groupItem.getStatusNo() == 2) {
                    viewHolder.groupTitle.setTextColor(mBaseActivity.getColorManager().getLeftNavigationPodTitleTextColor());

                    // A non-zero read count makes the title bold in the level-1 text color,
                    // replacing the color set just above; zero gives normal weight and the level-2
                    // color.
                    if (groupItem.getReadCnt() != 0) {
                        viewHolder.groupTitle.setTypeface(null, Typeface.BOLD);
                        viewHolder.groupTitle.setTextColor(mBaseActivity.getColorManager().getTextColor_Level1_1());
                    } else {
                        viewHolder.groupTitle.setTypeface(null, Typeface.NORMAL);
                        viewHolder.groupTitle.setTextColor(mBaseActivity.getColorManager().getTextColor_Level2_5());
                    }
                    // Icon depends on owner flag, type letter (compared ignoring case) and theme;
                    // a letter outside C, D, P, T, A, S gets the public icon.
                    if (groupItem.isOwner()) {
                        if (groupItem.getType().equalsIgnoreCase("C")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_project_ad_dark : R.drawable.pod_ic_project_ad);
                        } else if (groupItem.getType().equalsIgnoreCase("D")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_domain_ad_dark : R.drawable.pod_ic_domain_ad);
                        } else if (groupItem.getType().equalsIgnoreCase("P")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_station_ad_dark : R.drawable.pod_ic_station_ad);
                        } else if (groupItem.getType().equalsIgnoreCase("T")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_tenant_ad_dark : R.drawable.pod_ic_tenant_ad);
                        } else if (groupItem.getType().equalsIgnoreCase("A")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_anonymity_ad_dark : R.drawable.pod_ic_anonymity_ad);
                        } else if (groupItem.getType().equalsIgnoreCase("S")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_cs_ad_dark : R.drawable.pod_ic_cs_ad);
                        } else {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_public_ad_dark : R.drawable.pod_ic_public_ad);
                        }
                    } else {
                        if (groupItem.getType().equalsIgnoreCase("C")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_project_dark : R.drawable.pod_ic_project);
                        } else if (groupItem.getType().equalsIgnoreCase("D")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_domain_dark : R.drawable.pod_ic_domain);
                        } else if (groupItem.getType().equalsIgnoreCase("P")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_station_dark : R.drawable.pod_ic_station);
                        } else if (groupItem.getType().equalsIgnoreCase("T")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_tenant_dark : R.drawable.pod_ic_tenant);
                        } else if (groupItem.getType().equalsIgnoreCase("A")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_anonymity_dark : R.drawable.pod_ic_anonymity);
                        } else if (groupItem.getType().equalsIgnoreCase("S")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_cs_dark : R.drawable.pod_ic_cs);
                        } else {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_public_dark : R.drawable.pod_ic_public);
                        }
                    }
                } else {
                    viewHolder.groupTitle.setTextColor(mBaseActivity.getColorManager().getLeftNavigationArchivePodTitleTextColor());
                    if (groupItem.isOwner()) {
                        if (groupItem.getType().equalsIgnoreCase("C")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_project_ad_arch_dark : R.drawable.pod_ic_project_ad_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("D")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_domain_ad_arch_dark : R.drawable.pod_ic_domain_ad_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("P")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_station_ad_arch_dark : R.drawable.pod_ic_station_ad_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("T")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_tenant_ad_arch_dark : R.drawable.pod_ic_tenant_ad_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("A")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_anonymity_ad_arch_dark : R.drawable.pod_ic_anonymity_ad_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("S")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_cs_ad_arch_dark : R.drawable.pod_ic_cs_ad_arch);
                        } else {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_public_ad_arch_dark : R.drawable.pod_ic_public_ad_arch);
                        }
                    } else {
                        if (groupItem.getType().equalsIgnoreCase("C")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_project_arch_dark : R.drawable.pod_ic_project_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("D")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_domain_arch_dark : R.drawable.pod_ic_domain_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("P")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_station_arch_dark : R.drawable.pod_ic_station_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("T")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_tenant_arch_dark : R.drawable.pod_ic_tenant_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("A")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_anonymity_arch_dark : R.drawable.pod_ic_anonymity_arch);
                        } else if (groupItem.getType().equalsIgnoreCase("S")) {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_cs_arch_dark : R.drawable.pod_ic_cs_arch);
                        } else {
                            viewHolder.groupIcon.setImageResource(mBaseActivity.getColorManager().mDarkTheme ? R.drawable.pod_ic_public_arch_dark : R.drawable.pod_ic_public_arch);
                        }
                    }
                }


                //selected Pod Access Text Color Change
                if (selectedGroupItem != null) {
                    // Runs after the status-based coloring so the selected color wins for the
                    // selected row; ids are compared with ==.
                    if (selectedGroupItem.getId() == groupItem.getId()) {
                        viewHolder.groupTitle.setTextColor(mBaseActivity.getColorManager().getLeftNavigationSelectedPodTitleTextColor());
                    }
                }
                // Read-only groups and groups with a default folder name show the localized
                // "mn_default" label instead of their own title.
                if (groupItem.isReadOnly() || groupItem.getDefaultFolderName() != null) {
                    viewHolder.groupTitle.setText(mLangStrings.get("mn_default"));
                } else {
                    viewHolder.groupTitle.setText(groupItem.getTitle());
                }
                if (AllThemes.darkTheme) {
                    viewHolder.groupNotiImg.setImageResource(R.drawable.ic_plex_t);
                } else {
                    viewHolder.groupNotiImg.setImageResource(R.drawable.ic_plex_t);
                }
                // Status 2 rows show the notification icon only when push notification is on;
                // other rows show a status label instead, "txt_archive_deleted" for 0,
                // "txt_archive_archived" for 1, and blank when the status string is empty or the
                // number is anything else.
                if (groupItem.getStatusNo() == 2) {
                    viewHolder.groupStatusText.setVisibility(View.GONE);
                    viewHolder.groupReadCount.setVisibility(View.GONE);
                    if (groupItem.isPushNoti()) {
                        viewHolder.groupNotiImg.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.groupNotiImg.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.groupReadCount.setVisibility(View.GONE);
                    viewHolder.groupStatusText.setVisibility(View.VISIBLE);
                    viewHolder.groupNotiImg.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(groupItem.getStatus())) {
                        viewHolder.groupStatusText.setText("");
                    } else if (groupItem.getStatusNo() == 0) {
                        viewHolder.groupStatusText.setText(mLangStrings.get("txt_archive_deleted"));
                    } else if (groupItem.getStatusNo() == 1) {
                        viewHolder.groupStatusText.setText(mLangStrings.get("txt_archive_archived"));
                    } else {
                        viewHolder.groupStatusText.setText("");
                    }
                }


                break;
            case PEOPLE_VIEW_TYPE:
                PeopleWithMessage peopleItem = (PeopleWithMessage) item;
                // Only "offline", in any case, picks the offline icon; any other status, null
                // included, shows online.
                if ("offline".equalsIgnoreCase(peopleItem.getStatus())) {
                    viewHolder.peopleStatus.setImageResource(R.drawable.rm_offline);
                } else {
                    viewHolder.peopleStatus.setImageResource(R.drawable.rm_online);
                }

                // Loads the thumbnail with the application context so the request is not tied to
                // the activity. The last-update value is the cache signature, so a cached image is
                // reused until that value changes; ic_nop shows while loading and on failure.
                Glide.with(mContext)
                        .load(peopleItem.getThumb())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_nop)
                                .error(R.drawable.ic_nop)
                                .signature(new ObjectKey(peopleItem.getLastUpdate()))
                        )
                        .into(viewHolder.peopleThumb);

                // Must run before getDisplayName is read, since it builds the display name from
                // the localized name format and language.
                peopleItem.arrangeDisplayName(mLangStrings.get("cm_name_format"), mLanguage);
                // The display name is shown when there is no message or the trimmed name is
                // non-empty; only a row with a message and a blank name falls back to
                // "txt_unknown_user".
                if (peopleItem.getMessage() == null || !StringUtils.isEmpty(peopleItem.getDisplayName().trim())) {
                    viewHolder.peopleName.setText(peopleItem.getDisplayName());
                } else {
                    viewHolder.peopleName.setText(mLangStrings.get("txt_unknown_user"));
                }

                // Any non-zero read count shows the badge, including a negative one.
                if (peopleItem.getReadCnt() != 0) {
                    viewHolder.peopleReadCount.setVisibility(View.VISIBLE);
                    viewHolder.peopleReadCount.setText(peopleItem.getReadCnt() + "");
                } else {
                    viewHolder.peopleReadCount.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }


    /**
     * Inflates the layout for the given view type without a parent and fills only that type's
     * holder fields, so the other fields stay null. An unknown type inflates nothing and returns
     * null.
     */
    private View createConvertView(LayoutInflater vi, CommonViewHolder holder, int viewType) {


        View convertView = null;
        switch (viewType) {
            case SECTION_VIEW_TYPE:
                convertView = vi.inflate(R.layout.slide_left_list_section_item, null);
                holder.sectionRootLayout = (LinearLayout) convertView.findViewById(R.id.section_left_root_layout);
                holder.sectionContentLayout = (LinearLayout) convertView.findViewById(R.id.section_left_content_layout);
                holder.sectionContentBtn = (RelativeLayout) convertView.findViewById(R.id.item_section_left_content_btn);
                holder.sectionContentBtnIcon = (ImageView) convertView.findViewById(R.id.section_left_content_btn_icon);
                holder.sectionContentBtnText = (TextView) convertView.findViewById(R.id.section_left_content_btn_text);
                holder.sectionTopDivider = convertView.findViewById(R.id.section_left_top_divider);
                holder.sectionIcon = (ImageView) convertView.findViewById(R.id.section_left_icon);
                holder.sectionTitle = (TextView) convertView.findViewById(R.id.section_left_title);
                holder.sectionIndicator = (ImageView) convertView.findViewById(R.id.section_left_indicator);
                holder.sectionBadge = (TextView) convertView.findViewById(R.id.section_left_badge);
                holder.sectionDwonChk = (ImageView) convertView.findViewById(R.id.section_left_download);
                holder.sectionBottomMargin = convertView.findViewById(R.id.section_left_bottom_margin);
                holder.sectionTopMargin = convertView.findViewById(R.id.section_left_top_margin);
                holder.sectionBottomLine = (RelativeLayout) convertView.findViewById(R.id.section_left_bottom_line);
                break;
            case GROUP_VIEW_TYPE:
                convertView = vi.inflate(R.layout.slide_list_section_group_item, null);
                holder.groupIcon = (ImageView) convertView.findViewById(R.id.base_folder_icon);
                holder.groupIconLay = (RelativeLayout) convertView.findViewById(R.id.base_folder_icon_lay);
                holder.groupRootLayout = (LinearLayout) convertView.findViewById(R.id.section_root_layout);
                holder.groupTitle = (TextView) convertView.findViewById(R.id.group_item_title);
                holder.groupReadCount = (TextView) convertView.findViewById(R.id.group_item_count);
                holder.groupNotiImg = (ImageView) convertView.findViewById(R.id.group_item_noti);
                holder.groupStatusText = (TextView) convertView.findViewById(R.id.group_item_status);
                break;
            case PEOPLE_VIEW_TYPE:
                convertView = vi.inflate(R.layout.slide_list_section_people_item, null);
                holder.peopleStatus = (ImageView) convertView.findViewById(R.id.slide_people_status);
                holder.peopleThumb = (ImageView) convertView.findViewById(R.id.slide_people_image);
                holder.peopleName = (TextView) convertView.findViewById(R.id.slide_people_name);
                holder.peopleReadCount = (TextView) convertView.findViewById(R.id.slide_people_count);
                break;
        }
        // The holder is stored as the view's tag so getView can take it back when the row is
        // recycled.
        if (convertView != null) {
            convertView.setTag(holder);
        }

        return convertView;
    }


    /**
     * One holder class serves all three row layouts; only the fields of the row's own view type
     * are set, so getView must read only those for that type.
     */
    public class CommonViewHolder {
        public LinearLayout sectionRootLayout;
        public LinearLayout sectionContentLayout;
        public RelativeLayout sectionContentBtn;
        public ImageView sectionContentBtnIcon;
        public TextView sectionContentBtnText;
        public View sectionTopDivider;
        public ImageView sectionIcon, sectionIndicator;
        public TextView sectionTitle, sectionBadge;
        public ImageView sectionDwonChk;
        public View sectionTopMargin, sectionBottomMargin;
        public RelativeLayout sectionBottomLine;

        public ImageView groupIcon;
        public RelativeLayout groupIconLay;
        public LinearLayout groupRootLayout;
        public TextView groupTitle;
        public TextView groupReadCount;
        public ImageView groupNotiImg;
        public TextView groupStatusText;

        public ImageView peopleStatus;
        public TextView peopleName;
        public ImageView peopleThumb;
        public TextView peopleReadCount;
    }

    /**
     * Refreshes the list, then shows the empty placeholder when exactly one row remains, such as a
     * single section header with no items; zero rows or more than one hide it.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (this.getCount() == 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
