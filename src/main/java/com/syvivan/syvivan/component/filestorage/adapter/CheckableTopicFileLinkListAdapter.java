/*
 * Binds a list of topic file links to swipeable rows that can optionally be checked, each showing
 * a type icon or loaded thumbnail, a title, an info line and a readable creation date. Check state
 * lives in a sparse boolean array keyed by position. setCheckMode clears it, setChecked and
 * setToggleChecked write it, and getSlideView and getCheckedList read it. The constructor resolves
 * language strings once, while each bind asks the hosting fragment for colors, localized strings
 * and URI encoding. The static extension table supplies the Glide placeholder and error image, so
 * a type icon shows while loading or when the thumbnail fails.
 */
package com.syvivan.syvivan.component.filestorage.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.BaseCheckableListAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.CheckableLinearLayout;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLink;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckableTopicFileLinkListAdapter extends BaseCheckableListAdapter {
	private static String TAG = CheckableTopicFileLinkListAdapter.class.getName();
	/**
	 * When true, the info line under the name is hidden in every row.
	 */
	private boolean memoMode;
	/**
	 * "A" in any letter case makes the info line show the creator name; any other value shows the
	 * formatted display name.
	 */
	private String mType = "";
	/**
	 * Set in the constructor from the language pack's "cm_name_format" entry and passed with
	 * mLanguage to getDisplayName for the info line.
	 */
	private String mNameFormat;
	private List<TopicFileLink> mFileLinkList;
	/**
	 * Never null once the constructor finishes, because it falls back to the alternative language.
	 */
	private Language mLanguage = null;
	private BaseModalFragment mFragment;

	/**
	 * Static and shared by every instance; filled once by the static block and only read
	 * afterwards.
	 */
	private static Map<String, Integer> sFileTypeMapping = new HashMap<>();
	/**
	 * Keys are adapter positions, not items, so replacing or reordering the data source keeps
	 * marks on whatever items now sit at those positions.
	 */
	private SparseBooleanArray mCheckedArray;
	/**
	 * Starts DISABLED, so rows hide their checkbox until setCheckMode is called with ENABLED.
	 */
	private CheckMode mCheckMode = CheckMode.DISABLED;
	private SmartDateFormat mSmartDateFormat;
	private LanguagePackManager mLangMgr;
	Map<String, String> mLangStrings;

	// File extension (lower case) to thumbnail placeholder icon; "" is the fallback
	static {
		final Integer wordIcon = R.drawable.st_word_icon;
		sFileTypeMapping.put("doc", wordIcon);
		sFileTypeMapping.put("docx", wordIcon);

		final Integer excelIcon = R.drawable.st_excel_icon;
		sFileTypeMapping.put("xls", excelIcon);
		sFileTypeMapping.put("xlsx", excelIcon);

		final Integer pptIcon = R.drawable.st_ppt_icon;
		sFileTypeMapping.put("ppt", pptIcon);
		sFileTypeMapping.put("pptx", pptIcon);

		sFileTypeMapping.put("pdf", R.drawable.st_pdf_icon);

		final Integer etcIcon = R.drawable.st_etc_icon;
		sFileTypeMapping.put("txt", etcIcon);

		final Integer musicIcon = R.drawable.ic_music;
		sFileTypeMapping.put("mp3", musicIcon);
		sFileTypeMapping.put("raw", musicIcon);
		sFileTypeMapping.put("ogg", musicIcon);
		sFileTypeMapping.put("3gp", musicIcon);
		sFileTypeMapping.put("wav", musicIcon);
		sFileTypeMapping.put("wma", musicIcon);

		final Integer videoIcon = R.drawable.ic_video;
		sFileTypeMapping.put("3gp ", videoIcon);
		sFileTypeMapping.put("flv", videoIcon);
		sFileTypeMapping.put("mp4", videoIcon);
		sFileTypeMapping.put("ogv", videoIcon);
		sFileTypeMapping.put("ogx", videoIcon);
		sFileTypeMapping.put("rmv", videoIcon);
		sFileTypeMapping.put("rmvb", videoIcon);
		sFileTypeMapping.put("wmx", videoIcon);

		final Integer imageIcon = R.drawable.fs_image;
		sFileTypeMapping.put("png", imageIcon);
		sFileTypeMapping.put("jpg", imageIcon);
		sFileTypeMapping.put("jpeg", imageIcon);
		sFileTypeMapping.put("gif", imageIcon);
		sFileTypeMapping.put("tiff", imageIcon);

		sFileTypeMapping.put("zip", R.drawable.st_zip_icon);

		sFileTypeMapping.put("/", R.drawable.st_folder_icon);

		sFileTypeMapping.put("m4a", R.drawable.st_voice_icon);

		sFileTypeMapping.put("psd", R.drawable.st_psd_icon);
		sFileTypeMapping.put("ai", R.drawable.ai);

		sFileTypeMapping.put("", etcIcon);
	}

	public CheckableTopicFileLinkListAdapter(
			BaseModalFragment taskContainerFragment, List<TopicFileLink> fileLinkList,
			SmartDateFormat smartDateFormat, String nameFormat, final int layoutId, boolean memoMode,
			String type) {
		super(layoutId);

		mLangMgr = LanguagePackManager.getInstance(taskContainerFragment.getApplicationContext());
		mNameFormat = nameFormat;
		this.memoMode = memoMode;
		mType = type;

		if (mLangMgr.getSelectedLanguage() == null) {
			Language.getAlternativeLanguage();
		}

		mLangStrings = new HashMap<>();
		LanguagePackManager lang = LanguagePackManager.getInstance(taskContainerFragment.getContext());
		mLanguage = lang.getSelectedLanguage();

		// The fallback keeps mLanguage non-null for getLangaugeStrings here and for getDisplayName
		// during binding.
		if (mLanguage == null) {
			mLanguage = Language.getAlternativeLanguage();
		}

		mLangStrings.putAll(lang.getLangaugeStrings(mLanguage));
		mNameFormat = mLangStrings.get("cm_name_format");

		mSmartDateFormat = smartDateFormat;
		mFragment = taskContainerFragment;
		mFileLinkList = fileLinkList;
		mCheckedArray = new SparseBooleanArray();
	}

	/**
	 * Clearing on every mode change means each new check session starts with nothing checked.
	 */
	public void setCheckMode(final CheckMode mode) {
		mCheckedArray.clear();
		mCheckMode = mode;
	}

	public void setChecked(int position, boolean value) {
		mCheckedArray.put(position, value);
	}

	public void setToggleChecked(int position) {
		// Unset positions read as false, so the first toggle of a position marks it checked.
		boolean check = mCheckedArray.get(position, false);
		mCheckedArray.put(position, !check);
	}

	public List<TopicFileLink> getCheckedList() {
		List<TopicFileLink> list = new ArrayList<>();

		// Only positions below the current count are visited. For example, with 3 items and marks
		// at positions 1 and 3, only item 1 is returned, and results keep list order.
		final int count = getCount();
		for (int i = 0; i < count; i++) {
			if (mCheckedArray.get(i, false)) {
				list.add(getItem(i));
			}
		}

		return list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return mFileLinkList != null ? mFileLinkList.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public TopicFileLink getItem(int position) {
		return mFileLinkList.get(position);
	}

	public void appendDataSource(List<TopicFileLink> items) {
		// Adds to the same list object that the constructor received, so the caller's list grows
		// too.
		mFileLinkList.addAll(items);
	}

	public void setDataSource(List<TopicFileLink> items) {
		// Replaces the contents in place, so getDataSource keeps returning the same object; check
		// marks are left as they were.
		mFileLinkList.clear();
		mFileLinkList.addAll(items);
	}

	public List<TopicFileLink> getDataSource() {
		return mFileLinkList;
	}

	@Override
	public SlideItemView getSlideView(final int position, SlideItemView convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and findViewById run only for a new row; recycled rows reuse the holder stored
		// as the SlideItemView's tag.
		if (convertView == null) {
			View layout = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_filestorage_filelink_checkable_item, null);
			holder = new ViewHolder();
			holder.root = (CheckableLinearLayout) layout;
			holder.checkbox = (CheckBox) layout.findViewById(R.id.item_check);
			holder.thumb = (ImageView) layout.findViewById(R.id.item_thumb);
			holder.name = (TextView) layout.findViewById(R.id.item_name);
			holder.info = (TextView) layout.findViewById(R.id.item_info);
			holder.date = (TextView) layout.findViewById(R.id.item_date);

			holder.bar = layout.findViewById(R.id.view_divider_vertical_bar);

			convertView = new SlideItemView(parent.getContext(), null, layout, getThemeColor());
			convertView.setBackgroundColor(Color.TRANSPARENT);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicFileLink fileLink = getItem(position);
		switch (mCheckMode) {
			case ENABLED:
				// Both the row's checked state and its background follow the mark, so recycled
				// rows never keep a previous row's selection look.
				final boolean checked = mCheckedArray.get(position, false);
				holder.root.setChecked(checked);
				if (checked) {
					holder.root.setBackgroundResource(
							AllThemes.darkTheme ? R.drawable.bk_list_selector_default_ckeck : R.drawable.list_selector_default_ckeck);
				} else {
					holder.root.setBackgroundResource(
							AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
				}

				holder.checkbox.setVisibility(View.VISIBLE);
				break;

			case DISABLED:
			// Any mode other than ENABLED is treated as DISABLED.
			default:
				holder.checkbox.setVisibility(View.GONE);
				holder.root.setBackgroundResource(
						AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
				break;
		}

		// The same extension icon serves as placeholder and error image, so a row without a
		// loadable thumbnail still shows its file type.
		int resId = getExtentionResId(fileLink.getFileName());
		Glide.with(mFragment.getContext())
				.load(mFragment.getUriPathEncoding(fileLink.getImageUrl()))
				.apply(new RequestOptions()
						.placeholder(resId)
						.error(resId))
				.into(holder.thumb);

		holder.name.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
		holder.name.setText(fileLink.getDisplayTitle());

		// The name is arranged before the emptiness check, so the "cm_no_name" fallback is applied
		// only when arranging yields nothing.
		fileLink.arrangeDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLocale());

		if (TextUtils.isEmpty(fileLink.getDisplayName())) {
			fileLink.setDisplayName(mFragment.getLocalizedString("cm_no_name"));
		}

		holder.info.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
		if (memoMode) {
			holder.info.setVisibility(View.GONE);
		} else {
			holder.info.setVisibility(View.VISIBLE);
			// The equalsIgnoreCase call on the literal also handles a null mType, which falls to
			// the display-name branch.
			if ("A".equalsIgnoreCase(mType)) {
				holder.info.setText(fileLink.getCreatorName());
			} else {
				holder.info.setText(fileLink.getDisplayName(mNameFormat, mLanguage));
			}
		}

		String createdDate = fileLink.getCreatedDate();
		holder.date.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

		if (!StringUtils.isEmpty(createdDate)) {
			String date = mSmartDateFormat.getHumanReadableDate2(new Date(createdDate));
			holder.date.setText(date);
		} else {
			// Clearing the text matters because views are recycled; otherwise a previous row's
			// date would remain.
			holder.date.setText("");
		}

		holder.bar.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());

		return convertView;
	}

	/**
	 * Takes the text after the last dot and lower-cases it. "Report.PDF" gives "pdf" and the pdf
	 * icon. "notes" has no dot, so it gives "" and the fallback icon. "a.tar.gz" gives the
	 * unmapped "gz", so it also gets the fallback. Null or empty names get the fallback too.
	 */
	private int getExtentionResId(String fileName) {

		if (!TextUtils.isEmpty(fileName)) {
			int offset = fileName.lastIndexOf(".");
			String extention = "";
			if (offset > -1) {
				extention = fileName.substring(offset + 1);
			}

			if (sFileTypeMapping.containsKey(extention.toLowerCase())) {
				return sFileTypeMapping.get(extention.toLowerCase());
			}

		}

		// The "" entry is always present from the static block, so this lookup never returns null.
		return sFileTypeMapping.get("");
	}

	/**
	 * Caches the row's child views so rebinding a recycled row avoids repeated lookups.
	 */
	private static class ViewHolder {
		CheckableLinearLayout root;
		CheckBox checkbox;
		ImageView thumb;
		TextView name;
		TextView info;
		TextView date;
		View bar;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
