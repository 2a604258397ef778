/*
 * Single chip for a selected person: inflates a photo-and-name layout into itself and keeps the
 * background, name and photo views for later updates. Colours follow the global dark-theme flag as
 * it stands when each method runs, so a chip built under one theme keeps its background but
 * recolours its name on the next setPeopleInfo.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.StringUtils;

public class SelectedPeopleView extends RelativeLayout {

	private RelativeLayout mContent;

	private ImageView mPhoto;

	private TextView mName;

	public SelectedPeopleView(Context context) {
		super(context);
		initSettingViews(context);
	}

	public SelectedPeopleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettingViews(context);
	}

	public SelectedPeopleView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSettingViews(context);
	}

	/**
	 * Inflating with this view as the root attaches the layout's children directly, so the lookups
	 * below search this view's own tree. Only the light theme gets the fixed background colour;
	 * under the dark theme the layout's own background stays.
	 */
	private void initSettingViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_contact_selected_people_item, this);

		mContent = (RelativeLayout) findViewById(R.id.contact_selected_people_layout);
		if (!AllThemes.darkTheme) {
			mContent.setBackgroundColor(Color.parseColor("#f9f9f9"));
		}
		mPhoto = (ImageView) findViewById(R.id.contact_selected_people_img_user_photo);
		mName = (TextView) findViewById(R.id.contact_selected_people_txt_user_name);
	}

	/**
	 * The text colour is reapplied on every call, so a theme change is picked up the next time a
	 * name is set; a null or empty name shows as blank.
	 */
	public void setPeopleInfo(String displayName) {
		if (mName == null) {
			return;
		}

		if (AllThemes.darkTheme) {
			mName.setTextColor(getResources().getColor(
					R.color.darktheme_textcolor_white_level2));
		}else {
			mName.setTextColor(getResources().getColor(
					R.color.textcolor_black_level2));
		}

		mName.setText(StringUtils.isEmpty(displayName) ? "" : displayName);
	}

	/**
	 * Lets callers tag the view or load images into it directly, bypassing setImageBitmap.
	 */
	public ImageView getPhotoView() {
		return mPhoto;
	}

	/**
	 * Returns silently if the photo view was not found in the inflated layout.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		if (mPhoto == null) {
			return;
		}

		mPhoto.setImageBitmap(bitmap);
	}
}
