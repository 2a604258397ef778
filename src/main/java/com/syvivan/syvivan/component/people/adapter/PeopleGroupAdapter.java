/*
 * Feeds a sliding list of people groups. Each row shows a folder icon and a name on the front,
 * with rename, copy and delete buttons behind it. Callers push a list through updateDataSource or
 * updateAsSortedDataSource, which copy it into the adapter's own list and refresh the view.
 * getSlideView then reads rows from that list by position. Edit and select modes are flags set
 * from outside: select mode changes row backgrounds, and switching edit mode empties the
 * checked-item map.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.BaseFolderAdapter;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.WellKnowFolderIcons;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeopleGroupAdapter extends SlideBaseAdapter {

	/**
	 * Text colour for every group name, parsed once in the constructor.
	 */
	private final int mColorFolder;
	private final float mFontSizeFolder = 16;
	private BaseModalFragment mFragment;

	private LayoutInflater mInflater;

	/**
	 * The adapter's own copy of the rows; updateDataSource replaces its contents, never the list
	 * object itself.
	 */
	private List<PeopleGroup> peopleGroups;

	private boolean isEditMode;
	private Map<String, PeopleGroup> mCheckedFiles;

	private Set<String> disabledGroups;

	private boolean isSelectMode;


	public PeopleGroupAdapter(BaseModalFragment fragment,
							  LayoutInflater inflater, int itemWidth) {
		super(itemWidth);
		peopleGroups = new ArrayList<PeopleGroup>();
		mCheckedFiles = new HashMap<String, PeopleGroup>();
		disabledGroups = new HashSet<String>();
		mInflater = inflater;
		mFragment = fragment;

		mColorFolder = Color
				.parseColor("#2B2B2B");

	}

	public boolean isEditMode() {
		return isEditMode;
	}

	public boolean isSelectMode() {
		return isSelectMode;
	}

	public void setSelectMode( boolean selectMode ) {
		isSelectMode = selectMode;
	}

	@Override
	public int getCount() {
		return peopleGroups.size();
	}

	@Override
	public PeopleGroup getItem( int position ) {
		return peopleGroups.get(position);
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	/**
	 * Clears first and then copies, so passing an empty list empties the adapter; the caller's
	 * list object is not kept.
	 */
	public void updateDataSource( List<PeopleGroup> files) {
		Log.e("aga","updateDataSource"+files.size());
		peopleGroups.clear();
		peopleGroups.addAll(files);
		notifyDataSetChanged();
	}

	/**
	 * This sorts the caller's list in place before copying it. An empty list skips the sort and
	 * goes straight to updateDataSource, so the rows already shown are cleared.
	 */
	public void updateAsSortedDataSource( List<PeopleGroup> files) {
		if (files.isEmpty()) {
			updateDataSource(files);
			return;
		}
		// default groups first, then by normalized name
		Collections.sort(files, new Comparator<PeopleGroup>() {
			@Override
			public int compare(PeopleGroup lhs, PeopleGroup rhs) {
				if (lhs.isDefault() && !rhs.isDefault()) return -1;
				else if (!lhs.isDefault() && rhs.isDefault()) return 1;
				return Normalizer.normalize( String.valueOf(lhs.getFolderName()), Normalizer.Form.NFKD).compareToIgnoreCase(
						Normalizer.normalize( String.valueOf(rhs.getFolderName()), Normalizer.Form.NFKD));
			}
		});
		updateDataSource(files);
	}

	/**
	 * Checked items are dropped on every call, even when the mode does not change.
	 */
	public void setEditMode( boolean editable) {
		clearCheckedItems();
		isEditMode = editable;
	}

	/**
	 * Returns a fresh list, so changing it does not touch the checked map; its order follows the
	 * HashMap and is not defined.
	 */
	public List<PeopleGroup> getCheckedItems() {
		List<PeopleGroup> checkedFiles = new ArrayList<PeopleGroup>();
		checkedFiles.addAll(mCheckedFiles.values());
		return checkedFiles;
	}

	/**
	 * Replaces the whole set rather than adding to it.
	 */
	public void setFilesToDisable(Set<String> filePaths) {
		disabledGroups.clear();
		disabledGroups.addAll(filePaths);
	}

	public void clearCheckedItems() {
		mCheckedFiles.clear();
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public SlideItemView getSlideView( int position, SlideItemView convertView, ViewGroup parent) {

		// Each call inflates both layouts and builds a new SlideItemView and holder; the holder is
		// tagged on the row so other code can reach its views.
		ViewHolder holder;
		View frontView = mInflater.inflate(R.layout.list_item_base_folder, null);
		View backView = mInflater.inflate(R.layout.list_item_people_group_slide, null);

		SlideItemView slideItemView = new SlideItemView(mInflater.getContext(), backView, frontView, getThemeColor());
		slideItemView.setBackgroundColor(Color.TRANSPARENT);
		slideItemView.showColorLine();

		holder = new ViewHolder();
		holder.frontView = frontView;
		holder.folderIcon = (ImageView) frontView.findViewById(R.id.base_folder_icon);
		holder.peopleGroupName = (TextView) frontView.findViewById(R.id.base_folder_name);
		holder.peopleGroupEditImg = (ImageView) backView.findViewById(R.id.list_item_people_group_slide_rename);
		holder.peopleGroupCopyImg = (ImageView) backView.findViewById(R.id.list_item_people_group_slide_copy);
		holder.peopleGroupDeleteImg = (ImageView) backView.findViewById(R.id.list_item_people_group_slide_delete);
		TextView badge = (TextView) frontView.findViewById(R.id.base_folder_badge);
		badge.setVisibility( View.INVISIBLE);

		slideItemView.setTag(holder);

		PeopleGroup peopleGroup = getItem(position);

		// In select mode, default groups and groups that can't be clicked get a white front
		// background.
		if ( isSelectMode ) {
			if ( peopleGroup.isDefault() || !peopleGroup.isClickable() ) {
				holder.frontView.setBackgroundColor( Color.WHITE );
			}
		}

		WellKnownFolderName wellKnownFolderName = peopleGroup.getDefaultFolderName();
		// A group with no well-known folder name gets the profile icon and shows its raw name. A
		// well-known one gets its own icon, and its name is passed through the "mn_default"
		// localized string.
		if ( null == wellKnownFolderName ) {
			holder.folderIcon.setImageResource( BaseFolderAdapter.AdditionalFolderIcons.get( ApplicationComponent.Profile ) );
		}
		else {
			holder.folderIcon.setImageResource( WellKnowFolderIcons.getWellKnowFolderIcon(wellKnownFolderName) );
		}
		holder.peopleGroupName.setText( ( null == wellKnownFolderName ) ?
				peopleGroup.getFolderName() : mFragment.getLocalizedString( "mn_default", peopleGroup.getFolderName() ) );
		// The slide buttons carry the group, so a click handler can tell which row was hit.
		holder.peopleGroupEditImg.setTag(peopleGroup);
		holder.peopleGroupCopyImg.setTag(peopleGroup);
		holder.peopleGroupDeleteImg.setTag(peopleGroup);
		holder.peopleGroupName.setTextColor(mColorFolder);
		// Size is in scaled pixels, so it follows the user's font-scale setting.
		holder.peopleGroupName.setTextSize( TypedValue.COMPLEX_UNIT_SP, mFontSizeFolder );
		return slideItemView;
	}

	/**
	 * Delegates to each group in turn and does not call notifyDataSetChanged, so rows already
	 * drawn keep their old text until the caller refreshes.
	 */
	public void applyWellKnownFolder(BaseModalFragment fragment) {
		int count = peopleGroups.size();
		for ( int i = 0 ; i < count ; i++ ) {
			peopleGroups.get(i).applyWellKnownFolder(fragment);
		}
	}

	private static class ViewHolder {

		View frontView;
		ImageView folderIcon;
		TextView peopleGroupName;

		ImageView peopleGroupEditImg;
		ImageView peopleGroupCopyImg;
		ImageView peopleGroupDeleteImg;
	}
}
