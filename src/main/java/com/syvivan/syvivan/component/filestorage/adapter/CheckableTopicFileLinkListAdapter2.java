/*
 * Feeds a RecyclerView with rows for a list of topic file links. Each row shows a thumbnail or
 * file-type icon, a title, a creator or display-name line and a human-readable creation date. The
 * constructor resolves the language and name format and holds the caller's list, which
 * setDataSource and appendDataSource then change in place. Binding the last row asks the
 * endless-scroll listener for the page last stored. Check state lives in a position-keyed
 * SparseBooleanArray that setCheckMode clears and getCheckedList reads back, and row clicks and
 * long presses go to the registered listeners with the item and its position at bind time.
 */
package com.syvivan.syvivan.component.filestorage.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.EndlessScrollListener;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.CheckableLinearLayout;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLink;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckableTopicFileLinkListAdapter2
        extends RecyclerView.Adapter {
    private static String TAG = CheckableTopicFileLinkListAdapter2.class.getName();

    /**
     * Static and shared by all adapters; keys are lowercase extensions and values are drawable
     * ids. The "" entry is the fallback that every unmatched lookup in getExtentionResId reads, so
     * it must stay present or unboxing its null result would throw.
     */
    private static Map<String, Integer> sFileTypeMapping = new HashMap<String, Integer>();

    private BaseModalFragment mFragment;
    private LayoutInflater mInflater;
    private List<TopicFileLink> mFileLinkList;
    /**
     * Keyed by adapter position, not by item, so checks stay on the same positions when the list
     * changes; only setCheckMode clears them.
     */
    private SparseBooleanArray mCheckedArray;
    private CheckMode mCheckMode = CheckMode.DISABLED;
    private String mNameFormat;
    private Language mLanguage = null;
    private SmartDateFormat mSmartDateFormat;
    private boolean memoMode;
    private String mType = "";
    /**
     * Page number passed to the endless-scroll listener; appendDataSource replaces it when a new
     * page arrives.
     */
    private int page = 1;

    int themeColor = 0;


    static {
        sFileTypeMapping.put("doc", R.drawable.st_word_icon);
        sFileTypeMapping.put("docx", R.drawable.st_word_icon);

        sFileTypeMapping.put("xls", R.drawable.st_excel_icon);
        sFileTypeMapping.put("xlsx", R.drawable.st_excel_icon);

        sFileTypeMapping.put("ppt", R.drawable.st_ppt_icon);
        sFileTypeMapping.put("pptx", R.drawable.st_ppt_icon);

        sFileTypeMapping.put("pdf", R.drawable.st_pdf_icon);
        sFileTypeMapping.put("txt", R.drawable.st_etc_icon);

        sFileTypeMapping.put("mp3", R.drawable.ic_music);
        sFileTypeMapping.put("raw", R.drawable.ic_music);
        sFileTypeMapping.put("ogg", R.drawable.ic_music);
        sFileTypeMapping.put("3gp", R.drawable.ic_music);
        sFileTypeMapping.put("wav", R.drawable.ic_music);
        sFileTypeMapping.put("wma", R.drawable.ic_music);

        sFileTypeMapping.put("3gp ", R.drawable.ic_video);
        sFileTypeMapping.put("flv", R.drawable.ic_video);
        sFileTypeMapping.put("mp4", R.drawable.ic_video);
        sFileTypeMapping.put("ogv", R.drawable.ic_video);
        sFileTypeMapping.put("ogx", R.drawable.ic_video);
        sFileTypeMapping.put("rmv", R.drawable.ic_video);
        sFileTypeMapping.put("rmvb", R.drawable.ic_video);
        sFileTypeMapping.put("wmx", R.drawable.ic_video);


        sFileTypeMapping.put("png", R.drawable.fs_image);
        sFileTypeMapping.put("jpg", R.drawable.fs_image);
        sFileTypeMapping.put("jpeg", R.drawable.fs_image);
        sFileTypeMapping.put("gif", R.drawable.fs_image);
        sFileTypeMapping.put("tiff", R.drawable.fs_image);


        sFileTypeMapping.put("zip", R.drawable.st_zip_icon);

        sFileTypeMapping.put("/", R.drawable.st_folder_icon);

        sFileTypeMapping.put("m4a", R.drawable.st_voice_icon);
        sFileTypeMapping.put("psd", R.drawable.st_psd_icon);

        sFileTypeMapping.put("ai", R.drawable.ai);
        sFileTypeMapping.put("", R.drawable.st_etc_icon);

    }

    /**
     * Resolves the language as the selected one, falling back to Language.getAlternativeLanguage()
     * when none is selected, and copies that language's strings into mLangStrings. The list is
     * held, not copied, so later data-source calls change the caller's list.
     */
    public CheckableTopicFileLinkListAdapter2(BaseModalFragment fragment, List<TopicFileLink> fileLinkList, int page, SmartDateFormat smartDateFormat,
                                              String nameFormat, int themeColor, boolean memoMode, String type) {
        LanguagePackManager langMgr = LanguagePackManager.getInstance(fragment.getApplicationContext());
        this.mNameFormat = nameFormat;
        this.memoMode = memoMode;
        this.mType = type;

        if (langMgr.getSelectedLanguage() == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        mLangStrings = new HashMap<>();
        LanguagePackManager mgr = LanguagePackManager.getInstance(fragment.getContext());
        mLanguage = mgr.getSelectedLanguage();
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        Map<String, String> tmpLangStrs = mgr.getLangaugeStrings(mLanguage);
        mLangStrings.putAll(tmpLangStrs);

        // The stored name format comes from the language pack's cm_name_format entry, replacing
        // the nameFormat argument assigned above; the info line uses it later.
        this.mNameFormat = mLangStrings.get("cm_name_format");

        mSmartDateFormat = smartDateFormat;
        mFragment = fragment;
        mInflater = fragment.getLayoutInflater();
        mFileLinkList = fileLinkList;
        this.page = page;
        mCheckedArray = new SparseBooleanArray();
        this.themeColor = themeColor;
    }

    /**
     * Clearing first means switching modes always starts with nothing checked. No notify call is
     * made, so the caller must refresh rows for the checkbox visibility to change.
     */
    public void setCheckMode(CheckMode checkMode) {
        mCheckedArray.clear();
        mCheckMode = checkMode;
    }

    /**
     * Neither this nor setToggleChecked redraws a row; onBindViewHolder reads the array only when
     * a row is bound again.
     */
    public void setChecked(int position, boolean checked) {
        mCheckedArray.put(position, checked);
    }

    public void setToggleChecked(int position) {
        // Unset positions read as false, so the first toggle checks the row.
        boolean checked = mCheckedArray.get(position, false);
        mCheckedArray.put(position, !checked);
    }

    /**
     * Walks positions 0 to count-1 and keeps the checked ones, so keys beyond the current list are
     * ignored. For example, with positions 1 and 3 checked and three items, only the item at 1 is
     * returned, in list order.
     */
    public List<TopicFileLink> getCheckedList() {
        List<TopicFileLink> checkedList = new ArrayList<TopicFileLink>();
        int count = getCount();

        for (int i = 0; i < count; i++) {
            if (mCheckedArray.get(i, false)) {
                checkedList.add(getItem(i));
            }
        }

        return checkedList;
    }

    public int getCount() {
        return (mFileLinkList != null) ? mFileLinkList.size() : 0;
    }

    public TopicFileLink getItem(int position) {
        return mFileLinkList.get(position);
    }

    public int getItemCount() {
        return (mFileLinkList != null) ? mFileLinkList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isEmpty() {
        if (mFileLinkList.size() > 0) {
            return false;
        } else if (mFileLinkList.size() <= 0) {
        }
        return true;
    }

    /**
     * Adds to the end of the held list and records the page just loaded, which the next last-row
     * bind passes to the endless-scroll listener. No notify call is made here.
     */
    public void appendDataSource(List<TopicFileLink> fileLinks, int page) {
        mFileLinkList.addAll(fileLinks);
        this.page = page;
    }

    public void setDataSource(List<TopicFileLink> fileLinkList) {
        // Clears and refills the held list in place; check state is not reset.
        mFileLinkList.clear();
        mFileLinkList.addAll(fileLinkList);
    }

    /**
     * Returns the held list itself, so changes to it change the adapter's data.
     */
    public List<TopicFileLink> getDataSource() {
        return mFileLinkList;
    }


    public interface EndlessScrollListerner {
        boolean onLoadMore(int page);
    }

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, TopicFileLink data, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, TopicFileLink data, int position);
    }

    Map<String, String> mLangStrings;


    /**
     * Looks up the row's child views once per inflated row so binds avoid repeated findViewById
     * calls.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        CheckableLinearLayout root;
        LinearLayout itemParentLayout;
        CheckBox checkbox;
        ImageView thumb;
        TextView name;
        TextView info;
        TextView date;
        View bar;

        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.item_root);
            itemParentLayout = view.findViewById(R.id.item_parent_layout);
            checkbox = view.findViewById(R.id.item_check);
            thumb = view.findViewById(R.id.item_thumb);
            name = view.findViewById(R.id.item_name);
            info = view.findViewById(R.id.item_info);
            date = view.findViewById(R.id.item_date);
            bar = view.findViewById(R.id.view_divider_vertical_bar);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.list_filestorage_filelink_checkable_item, null);
            return new CheckableTopicFileLinkListAdapter2.ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof ViewHolder) {
            CheckableTopicFileLinkListAdapter2.ViewHolder pViewHolder = (CheckableTopicFileLinkListAdapter2.ViewHolder) holder;

            TopicFileLink data = getItem(i);

            // Fires on every bind of the last row, including rebinds of the same row. It passes
            // the page stored by the constructor or the last appendDataSource, so the listener
            // sees the same page until new data is appended.
            if (i == getItemCount() - 1) {
                if (endlessScrollListener != null) {
                    endlessScrollListener.onLoadMore(page);
                }
            }

            // The default branch covers DISABLED and any mode other than ENABLED. Each branch sets
            // the background on every bind because recycled rows keep the previous row's
            // background and check state.
            switch (mCheckMode) {
                default:
                    pViewHolder.checkbox.setVisibility(View.GONE);
                    pViewHolder.root.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
                    break;
                case ENABLED:
                    boolean checked = mCheckedArray.get(i, false);
                    pViewHolder.root.setChecked(checked);
                    if (checked) {
                        pViewHolder.root.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_ckeck : R.drawable.list_selector_default_ckeck);
                    } else {
                        pViewHolder.root.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
                    }
                    pViewHolder.checkbox.setVisibility(View.VISIBLE);
                    break;
            }

            int resId = getExtentionResId(data.getFileName());

            // The file-type icon serves as both placeholder and error image, so a failed load
            // still shows a type icon. With no image URL, the type icon is shown in the thumbnail.
            if (data.getImageUrl() != null && !StringUtils.isEmpty(data.getImageUrl())) {
                // The image URL is path-encoded, then passed through the fragment's header-token
                // wrapper before Glide loads it; resId is the icon picked from the file name.
                Glide.with(mFragment.getContext())
                        .load(mFragment.getHeaderTokenUrl(mFragment.getUriPathEncoding(data.getImageUrl())))
                        .apply(new RequestOptions()
                                .placeholder(resId)
                                .error(resId))
                        .into(pViewHolder.thumb);
            } else {
                // Clearing cancels any load still pending from this holder's earlier row, which
                // would otherwise replace the icon when it finished.
                Glide.with(mFragment.getContext()).clear(pViewHolder.thumb);
                pViewHolder.thumb.setImageResource(resId);
            }

            pViewHolder.name.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
            pViewHolder.name.setText(data.getDisplayTitle());

            // Updates the item's display name in place with the localized format and locale, then
            // substitutes the localized no-name text when the result is empty.
            data.arrangeDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLocale());
            if (TextUtils.isEmpty(data.getDisplayName())) {
                data.setDisplayName(mFragment.getLocalizedString("cm_no_name"));
            }

            pViewHolder.info.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

            if (memoMode) {
                pViewHolder.info.setVisibility(View.GONE);
            } else {
                pViewHolder.info.setVisibility(View.VISIBLE);
                // Type "A", in any case, shows the creator name; any other type shows the display
                // name built from the language-pack format and the resolved language.
                if ("A".equalsIgnoreCase(mType)) {
                    pViewHolder.info.setText(data.getCreatorName());
                } else {
                    pViewHolder.info.setText(data.getDisplayName(mNameFormat, mLanguage));
                }

            }
            String dateString = data.getCreatedDate();

            pViewHolder.date.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

            // Parsed with the Date(String) constructor, then formatted by SmartDateFormat; an
            // empty date clears the text so a recycled row does not keep the previous row's date.
            if (!StringUtils.isEmpty(dateString)) {
                Date date = new Date(dateString);
                String modifiedDate = mSmartDateFormat.getHumanReadableDate2(date);
                pViewHolder.date.setText(modifiedDate);
            } else {
                pViewHolder.date.setText("");
            }

            pViewHolder.bar.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());
            // The listener captures data and i from this bind, so a click reports the item and
            // position as they were when the row was last bound.
            pViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "*** setOnClickListener 1 ");

                    if (itemClickListener != null) {
                        Log.e(TAG, "*** setOnClickListener 2 ");
                        itemClickListener.onItemClick(v, data, i);
                    }
                }
            });

            // Returns true, so the long press is consumed and the click listener does not run
            // when the press is released.
            pViewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(view, data, i);
                    }
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * One listener of each kind; setting a new one replaces the old, and null turns it off, since
     * the row handlers check for null.
     */
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }


    public void setItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }


    /**
     * Optional; when null, reaching the last row requests nothing.
     */
    EndlessScrollListener endlessScrollListener;

    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
    }


    /**
     * Takes the text after the last dot, lowercases it and looks it up, falling back to the ""
     * entry. For example, "Report.DOCX" gives "docx" and the Word icon, while "notes", "a.tar.gz"
     * and a null or empty name all get the generic icon.
     */
    private int getExtentionResId(String fileName) {
        String extention = "";
        int ret = 0;

        if (!TextUtils.isEmpty(fileName)) {
            int extpos = fileName.lastIndexOf(".");
            if (extpos > -1) {
                extention = fileName.substring(extpos + 1);
            }

            if (sFileTypeMapping.containsKey(extention.toLowerCase())) {
                ret = sFileTypeMapping.get(extention.toLowerCase());
            } else {
                ret = sFileTypeMapping.get("");
            }
        } else {
            ret = sFileTypeMapping.get("");
        }

        return ret;
    }
}
