/*
 * Fills a station profile screen from one FlexInfo in a fixed order: shortcut button, title,
 * company, cover image, a web-app url derived from the cover url, website, contact email, address
 * and description. Tapping the shortcut writes the station's company and server url into
 * preferences, clears the stored theme, then restarts the app. Tapping the address opens a map
 * query when an app for it is installed. mFlexInfo travels through saved state as JSON, written in
 * onSaveInstanceState and read back in onCreate.
 */
package com.syvivan.syvivan.component.plex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.model.FlexInfo;

/**
 * Shows a station profile built from mFlexInfo, which must be set through setMFlexInfo before
 * onActivityCreated runs, otherwise the first read throws; a recreated fragment takes it back from
 * its saved state. Each section with empty data is hidden.
 */
public class StationDetailFragment extends BaseFragment {
	public static final String TAG = StationDetailFragment.class.getName();

	/**
	 * Bundle key under which mFlexInfo is stored as a JSON string.
	 */
	private static final String KEY_FLEX_INFO = "flexInfo";

	private FlexInfo mFlexInfo;

	/**
	 * Shortcut button that switches the app to this station.
	 */
	ImageView GoStationBtn;

	public FlexInfo getMFlexInfo() {
		return mFlexInfo;
	}

	public void setMFlexInfo(FlexInfo mFlexInfo) {
		this.mFlexInfo = mFlexInfo;
	}

	/**
	 * Make new instance of fragment
	 *
	 * @return new instance of fragment
	 */
	public static StationDetailFragment newInstance(String email,
													String password) {
		// The returned fragment carries an empty arguments bundle, so setMFlexInfo must still be
		// called before it is shown.
		StationDetailFragment fragment = new StationDetailFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			// A fresh instance has no mFlexInfo yet, so the station written by onSaveInstanceState
			// is restored here.
			mFlexInfo = JSONParser.parse(savedInstanceState.getString(KEY_FLEX_INFO), FlexInfo.class);
		}

		getArguments();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_FLEX_INFO, JSONParser.toJson(mFlexInfo));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_station_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((LinearLayout) getView().findViewById(R.id.station_main_parent_layout)).setBackgroundResource(getColorManager().getBackground_Level1_3());

		float density = getContext().getResources().getDisplayMetrics().density;
		GoStationBtn = (ImageView) getView().findViewById(R.id.go_station_btn);
		GoStationBtn.setVisibility(View.VISIBLE);
		// The icon follows AllThemes.darkTheme.
		GoStationBtn.setBackgroundResource(AllThemes.darkTheme ? R.drawable.ic_station_short_cut_dark
				: R.drawable.ic_station_short_cut);
		GoStationBtn.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Preferences are written before the restart so the restarted app reads the new
				// station. The public flag is reset to "" and the theme key to null.
				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", mFlexInfo.getCompany());
				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", mFlexInfo.getServerUrl());
				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");
				getPreferenceManager().save(ThemeManager.PREF_THEME_KEY, null);

				getBaseActivity().toReStartApp(true);
			}
		});

		updateActionBarTitle( "", mFlexInfo.getCompany());

		ImageView mImageView = (ImageView) getView().findViewById(R.id.station_main_img);
		((TextView) getView().findViewById(R.id.action_bar_sub)).setVisibility(View.GONE);
		((TextView) getView().findViewById(R.id.station_title)).setTextColor(getColorManager().getTextColor_Level4_4());
		((TextView) getView().findViewById(R.id.station_title)).setText(mFlexInfo.getName() + " " + getLocalizedString("txt_plex_title_search"));

		if (!StringUtils.isEmpty(mFlexInfo.getCompany())) {
			((TextView) getView().findViewById(R.id.station_company_title)).setTextColor(getColorManager().getTextColor_Level4_4());
			((TextView) getView().findViewById(R.id.station_company_title)).setText(mFlexInfo.getCompany());
		} else {
			((TextView) getView().findViewById(R.id.station_company_title)).setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(mFlexInfo.getCompanyCoverUrl())) {
			mImageView.setImageResource(R.drawable.station_error);
		} else {
			// The error drawable is shown if the load fails. The signature is keyed on the cover's
			// update date, so a new date bypasses Glide's cached image for the same url.
			int errorSignature = R.drawable.station_error;

			Glide.with(getApplicationContext())
					.load(mFlexInfo.getCompanyCoverUrl())
					.apply(new RequestOptions()
							.error(errorSignature)
							.signature(new ObjectKey(mFlexInfo.getCompanyCoverUpdateDate())))
					.into(mImageView);
		}

			// *** Web App Preview url

			if (!TextUtils.isEmpty(mFlexInfo.getCompanyCoverUrl())) {
				// The cover url is an image url on the server; strip the "/file..." path to get the web app url.
				String companyLogo = mFlexInfo.getCompanyCoverUrl();
				int fileIndex = companyLogo.indexOf("/file");
				String webAppPreViewUrl = fileIndex >= 0 ? companyLogo.substring(0, fileIndex) : companyLogo;
				if (webAppPreViewUrl.contains(":443"))
					webAppPreViewUrl = webAppPreViewUrl.replace(":443", "");

				// *** Create webappview
				((LinearLayout) getView().findViewById(R.id.station_webapp_parent)).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.station_webapp_title)).setTextColor(getColorManager().getTextColor_Level4_4());
				((TextView) getView().findViewById(R.id.station_webapp_title)).setText(getLocalizedString("txt_station_profile_weburl"));
				TextView mWebAppView = (TextView) getView().findViewById(R.id.station_webapp_text);
				mWebAppView.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black18));

				mWebAppView.setText(webAppPreViewUrl);

				// Makes the shown web address tappable as a web link.
				Linkify.addLinks(mWebAppView, Linkify.WEB_URLS);
			} else {
				((LinearLayout) getView().findViewById(R.id.station_webapp_parent)).setVisibility(View.GONE);

			}

	        // Checking for a null address first keeps getWebsite from running on a missing
	        // address; with no address, both this section and the address section are hidden.
	        if ( mFlexInfo.getAddress() == null || TextUtils.isEmpty(mFlexInfo.getAddress().getWebsite())) {
	            ((LinearLayout) getView().findViewById(R.id.station_website_parent)).setVisibility(View.GONE);
	        } else {
	            ((LinearLayout) getView().findViewById(R.id.station_website_parent)).setVisibility(View.VISIBLE);
	            ((TextView) getView().findViewById(R.id.station_website_title)).setTextColor(getColorManager().getTextColor_Level4_4());
	            ((TextView) getView().findViewById(R.id.station_website_title)).setText(getLocalizedString("Station_profile_websites"));
	            TextView mWebSiteView = (TextView) getView().findViewById(R.id.station_website_text);
	            mWebSiteView.setTextColor(getColorManager().getTextColor_Level4_4());
	            mWebSiteView.setText(mFlexInfo.getAddress().getWebsite());
	            Linkify.addLinks(mWebSiteView, Linkify.WEB_URLS);
			}

	        // The contact text is shown as an email and linkified only as an email address.
	        if ( TextUtils.isEmpty(mFlexInfo.getContact())) {
	            ((LinearLayout) getView().findViewById(R.id.station_domain_parent)).setVisibility(View.GONE);
	        } else {
	            ((LinearLayout) getView().findViewById(R.id.station_domain_parent)).setVisibility(View.VISIBLE);
	            ((TextView) getView().findViewById(R.id.station_domain_title)).setTextColor(getColorManager().getTextColor_Level4_4());
	            ((TextView) getView().findViewById(R.id.station_domain_title)).setText(getLocalizedString("Station_Profile_email"));

	            String mMail = mFlexInfo.getContact();

	            TextView mEmailAdr = (TextView) getView().findViewById(R.id.station_domain_text);
	            mEmailAdr.setTextColor(getColorManager().getTextColor_Level4_4());
	            mEmailAdr.setText(mMail);
	            Linkify.addLinks(mEmailAdr, Linkify.EMAIL_ADDRESSES);
			}

	        if ( mFlexInfo.getAddress() == null ||TextUtils.isEmpty(mFlexInfo.getAddress().getDisplayAddress())) {
	            ((LinearLayout) getView().findViewById(R.id.station_address_parent)).setVisibility(View.GONE);
	        } else {
	            ((LinearLayout) getView().findViewById(R.id.station_address_parent)).setVisibility(View.VISIBLE);
	            ((TextView) getView().findViewById(R.id.station_address_title)).setTextColor(getColorManager().getTextColor_Level4_4());
	            ((TextView) getView().findViewById(R.id.station_address_title)).setText(getLocalizedString("Station_Profile_country"));
	            TextView mCountry = (TextView) getView().findViewById(R.id.station_address_text);
	            mCountry.setTextColor(getColorManager().getTextColor_Level4_4());
	            mCountry.setText(mFlexInfo.getAddress().getDisplayAddress());

	            mCountry.setOnClickListener(new OnSingleClickListener() {
	                @Override
	                public void onSingleClick(View v) {

	                    // The geo query keeps spaces unencoded because " " is passed as an allowed
	                    // character, and uses 0,0 with a text query so the address is searched
	                    // rather than a coordinate.
	                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(mFlexInfo.getAddress().getDisplayAddress(), " "));
	                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
	                    mapIntent.setPackage("com.google.android.apps.maps");
	                    // The intent is tied to one package. If nothing resolves it, the tap does
	                    // nothing instead of startActivity throwing ActivityNotFoundException.
	                    if (mapIntent.resolveActivity(getBaseActivity().getPackageManager()) != null) {
	                        startActivity(mapIntent);
	                    }
	                }
	            });
			}
			// Like the other sections, the description section is shown only when it has text.
			if (!TextUtils.isEmpty(mFlexInfo.getCompanyDescription())) {
				((LinearLayout) getView().findViewById(R.id.station_desc_parent)).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.station_desc_title)).setTextColor(getColorManager().getTextColor_Level4_4());
				((TextView) getView().findViewById(R.id.station_desc_title)).setText(getLocalizedString("Station_Profile_description"));
				((TextView) getView().findViewById(R.id.station_desc_text)).setTextColor(getColorManager().getTextColor_Level4_4());
				((TextView) getView().findViewById(R.id.station_desc_text)).setText(mFlexInfo.getCompanyDescription());
			} else {
				((LinearLayout) getView().findViewById(R.id.station_desc_parent)).setVisibility(View.GONE);
			}
		}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// The slide menu is turned off each time this fragment resumes through onFragmentResume.
		super.setSlideMenuEnabled(false);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
