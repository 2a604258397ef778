/*
 * Adapts a list of BaseFolder items to sliding list rows. Callers fill it through a constructor,
 * updateDataSource or updateAsSortedDataSource, and set the component, the selected item id and
 * the badge and depth flags. getSlideView reads that shared state each time it builds a row, so
 * changes show only after the next redraw. The flags also choose the row layout in
 * getListViewItemLayoutId, and the component chooses the icon for folders that have no well-known
 * name.
 */
package com.syvivan.syvivan.common.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseFolder;
import com.syvivan.syvivan.common.model.WellKnowFolderIcons;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.view.SlideItemView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @see BaseFolder
 */
public class BaseFolderAdapter extends SlideBaseAdapter {
    /**
     * Fallback icon for each application component, used for folders whose getDefaultFolderName is
     * null.
     */
    public static Map<ApplicationComponent, Integer> AdditionalFolderIcons;

    static {
        AdditionalFolderIcons= new HashMap<>();
        AdditionalFolderIcons.put(ApplicationComponent.Email, R.drawable.ml_folder_02);
        AdditionalFolderIcons.put(ApplicationComponent.Calendar, R.drawable.f_ic_new_ca);
        AdditionalFolderIcons.put(ApplicationComponent.ForumTopics, R.drawable.gl_all);
        AdditionalFolderIcons.put(ApplicationComponent.Contacts, R.drawable.cl_all_phone);
        AdditionalFolderIcons.put(ApplicationComponent.Task, R.drawable.f_ic_new_t);
        AdditionalFolderIcons.put(ApplicationComponent.Profile, R.drawable.f_ic_new_p);
    }

    /**
     * Null means rows are drawn without a folder icon.
     */
    private ApplicationComponent component;
    private boolean folderBadgeEnabled;
    private boolean folderDepthEnabled;
    private LayoutInflater minLayoutInflater;
    /**
     * Compared with each folder's item id to decide which row shows the selection marker.
     */
    private String selectedItemId;
    /**
     * The adapter's own list; constructors and updateDataSource copy entries into it rather than
     * keeping the caller's list.
     */
    private List<BaseFolder> mFolders = new ArrayList<BaseFolder>();
    private int mPaddingUnit;
    private int mBasePadding;
    private int mColorSingleRoot;
    private int mColorChildRoot;

    public ApplicationComponent getComponent() {
        return component;
    }

    public void setComponent(ApplicationComponent component) {
        this.component = component;
    }

    public boolean isFolderBadgeEnabled() {
        return folderBadgeEnabled;
    }

    public void setFolderBadgeEnabled(boolean folderBadgeEnabled) {
        this.folderBadgeEnabled = folderBadgeEnabled;
    }

    public boolean isFolderDepthEnabled() {
        return folderDepthEnabled;
    }

    public void setFolderDepthEnabled(boolean folderDepthEnabled) {
        this.folderDepthEnabled = folderDepthEnabled;
    }

    /**
     * @param source sorted source or null
     */
    public BaseFolderAdapter(List<BaseFolder> source, LayoutInflater layoutInflater) {
        // A null or empty source leaves the list empty; nothing here sorts it, so a non-null
        // source is expected to be sorted already.
        if (source != null && !source.isEmpty()) {
            mFolders.addAll(source);
        }
        minLayoutInflater = layoutInflater;

        final Resources resources = layoutInflater.getContext().getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        // applyDimension scales dp by the display density and the cast truncates; at density 1.5,
        // 16dp gives 24 px and 15dp gives 22.5, truncated to 22.
        mPaddingUnit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        mBasePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        mColorSingleRoot = Color.parseColor("#2b2b2b");
        mColorChildRoot = 0xFF49505B;
    }
    public BaseFolderAdapter(List<BaseFolder> source, LayoutInflater layoutInflater,int resId) {
        // Passes the row layout id to SlideBaseAdapter; the setup that follows is the same as in
        // the other constructor.
        super(resId);
        if (source != null && !source.isEmpty()) {
            mFolders.addAll(source);
        }
        minLayoutInflater = layoutInflater;

        final Resources resources = layoutInflater.getContext().getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        mPaddingUnit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        mBasePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);
        mColorSingleRoot = Color.parseColor("#2b2b2b");
        mColorChildRoot = 0xFF49505B;
    }

    public String getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(String selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public BaseFolderAdapter(LayoutInflater layoutInflater) {
        // Delegates with a null source, giving an empty adapter that is filled later through
        // updateDataSource.
        this(null, layoutInflater);
    }
    public BaseFolderAdapter(LayoutInflater layoutInflater,int resId) {
        this(null, layoutInflater,resId);
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public BaseFolder getItem(int i) {
        return mFolders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so the same folder gets a different id after re-sorting or
        // replacing the list.
        return i;
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is ignored, so no row is recycled;
        // the layout comes from the badge and depth flags as they are at this moment.
        View contentView = minLayoutInflater.inflate(getListViewItemLayoutId(),null);
        SlideItemView convertView2 = new SlideItemView(minLayoutInflater.getContext(),null,contentView);
        final BaseFolder folder = mFolders.get(position);
        TextView mTextCount = (TextView) convertView2.findViewById(R.id.base_folder_badge);
        TextView mTitle = (TextView) convertView2.findViewById(R.id.base_folder_name);
        TextView mSelectedSymbol = (TextView) convertView2.findViewById(R.id.base_folder_cell_index);
        ImageView mLevel = (ImageView)convertView2.findViewById(R.id.base_folder_child_icon);
        ImageView mFolderImg = (ImageView)convertView2.findViewById(R.id.base_folder_icon);

        // The marker is optional in the layout. When present, it takes the theme colour only for
        // the folder whose id equals selectedItemId, and otherwise stays INVISIBLE so the row
        // keeps its spacing.
        if (mSelectedSymbol != null) {
            String folderId = folder.getItemId();
            if (folderId.equals(getSelectedItemId())) {
                int selectColor = getThemeColor();
                mSelectedSymbol.setBackgroundColor(selectColor);
                mSelectedSymbol.setVisibility(View.VISIBLE);
            } else {
                mSelectedSymbol.setVisibility(View.INVISIBLE);
            }
        }

        convertView2.setActivated(false);
        // With no component the icon is removed from the layout entirely.
        if (getComponent() == null) {//without icon
            mFolderImg.setVisibility(View.GONE);
        } else {
            // A well-known folder gets its own icon; any other folder gets the component's
            // fallback icon from AdditionalFolderIcons.
            WellKnownFolderName name = folder.getDefaultFolderName();
            if (name == null) {
                mFolderImg.setImageResource(AdditionalFolderIcons.get(getComponent()));
            } else {
                mFolderImg.setImageResource(WellKnowFolderIcons.getWellKnowFolderIcon(name));
            }
        }
        // The count text is filled only when badge or depth is enabled, but its visibility below
        // depends on the badge value alone.
        if (isFolderBadgeEnabled() || isFolderDepthEnabled()) {
            mTextCount.setText(String.valueOf(folder.getFolderBadge()));
        }
        mTitle.setText(folder.getFolderName());
        // A zero badge hides the count with INVISIBLE, keeping its space; a badge of 3 shows the
        // text 3.
        if (folder.getFolderBadge() == 0){
            mTextCount.setVisibility(View.INVISIBLE);
        } else {
            mTextCount.setVisibility(View.VISIBLE);
        }
        return convertView2;
    }

    /**
     * Both flags on select the badge-and-depth layout. Depth on its own falls through to the plain
     * layout, because only the badge flag is checked next.
     */
    int getListViewItemLayoutId() {
        if (isFolderDepthEnabled() && isFolderBadgeEnabled()) {
            return R.layout.list_item_base_folder_badge_depth;
        }

        if (isFolderBadgeEnabled()) {
            return R.layout.list_item_base_folder_badge;
        }
        return R.layout.list_item_base_folder;
    }

    /**
     * Replaces the contents and redraws. Unlike the constructors it does not skip null, and addAll
     * throws on a null list, so source must be non-null.
     */
    public void updateDataSource(List<? extends BaseFolder> source) {
        mFolders.clear();
        mFolders.addAll(source);
        notifyDataSetChanged();
    }

    /**
     * Each folder applies its own well-known folder handling with the modal fragment; this method
     * does not call notifyDataSetChanged.
     */
    public void applyWellKnownFolder(BaseModalFragment modalFragment) {
        int count = mFolders.size();
        for (int i = 0; i < count; i++) {
            BaseFolder folder = mFolders.get(i);
            folder.applyWellKnownFolder(modalFragment);
        }
    }

    /**
     * Sorts the caller's list in place, then replaces the adapter's contents with it. An empty
     * source returns early and leaves the current folders in place, so this method cannot clear
     * the adapter.
     */
    public <T extends BaseFolder> void updateAsSortedDataSource(List<T> source) {
        if (source.isEmpty()) {
            return;
        }
        Collections.sort(source, new Comparator<T>() {
            @Override
            public int compare(BaseFolder folder1, BaseFolder folder2) {
                // Default folders come before all others. Within each group, names compare
                // case-insensitively after NFKD normalization, which splits an accented letter
                // into its base letter plus a mark. For example, Écho normalizes to start with E,
                // so it sorts before zeta; unnormalized, é (233) is greater than z (122) and would
                // sort after it.
                if (folder1.isDefault() && !folder2.isDefault()) {
                    return -1;
                }
                if (!folder1.isDefault() && folder2.isDefault()) {
                    return 1;
                }
                String string1 = String.valueOf(folder1.getFolderName());
                String normalS = Normalizer.normalize(string1, Normalizer.Form.NFKD);
                String string2 = String.valueOf(folder2.getFolderName());
                String normalS2 = Normalizer.normalize(string2,Normalizer.Form.NFKD);
                return normalS.compareToIgnoreCase(normalS2);
            }
        });
        updateDataSource(source);
    }

}
