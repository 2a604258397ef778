/*
 * Shows a person's profile QR code in a modal screen, with a drop-down menu offering two kinds of
 * contact save and an edit action. The caller sets the profile through setProfile, and
 * onActivityCreated then builds the content through initViews. initViews swaps in the content
 * layout, loads the QR image through updateUI and localizes the labels, and it runs again on every
 * configuration change. Save choices go through showLocalSaveDialog to ContactUtils, and edit
 * opens PeopleProfileDetailEditFragment with this fragment as its target.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.component.people.model.People;

public class PeopleProfileDetailQrFragment extends BaseModalFragment {

	public static final String TAG = PeopleProfileDetailQrFragment.class.getName();

	private ImageManager mImgageMgr;
	/**
	 * The profile on display, given through setProfile. initViews skips updateUI while it is null.
	 */
	private People mProfile;
	private ImageView profileQrImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_people_profile_detail_qr,
				container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName("PeopleProfileDetailQrFragment");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImgageMgr = new ImageManager(getApplicationContext());
		initViews();
	}

	@Override
	public void localize() {
		super.localize();
		applyLocalizedLangauge(R.id.people_profile_share_label, "pf_qr_info1");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Inflating the content again picks the layout resources for the new configuration.
		// profileQrImg is then looked up again from the new views.
		initViews();
	}

	
	@Override
	public void onControlClick(View v) {
		switch (v.getId()) {
			case R.id.action_edit_option:
				toggleDropDownMenus();
				// The menu is toggled first; the rest needs an attached activity.
				if (getBaseActivity() == null) {
					return;
				}
				// The contact-save entry is made visible only when getConnectTypeUntype returns
				// true; otherwise it keeps the layout's visibility.
				if (ThemeManager.getInstance(getApplicationContext()).getConnectTypeUntype()){
					this.setViewVisible(R.id.drop_down_profile_detail_contact_save);
				}
				applyLocalizedLangauge(R.id.drop_down_profile_detail_contact_save, "cm_contact_save");
				applyLocalizedLangauge(R.id.drop_down_profile_detail_local_save, "set_local_save");
				applyLocalizedLangauge(R.id.drop_down_profile_detail_cancel, "btn_cancel");
				break;
			case R.id.drop_down_profile_detail_local_save:
				toggleDropDownMenus();
				showLocalSaveDialog(PeopleProfileDetailFragment.SaveContactType.LOCALCONTACT);
				break;
			case R.id.drop_down_profile_detail_contact_save:
				toggleDropDownMenus();
				showLocalSaveDialog(PeopleProfileDetailFragment.SaveContactType.MOTILINKCONTACT);
				break;
			case R.id.drop_down_profile_detail_cancel:
				toggleDropDownMenus();
				break;
			case R.id.action_edit:
				PeopleProfileDetailEditFragment frag = new PeopleProfileDetailEditFragment();
				frag.setProfile(mProfile);
				addFragment(frag, PeopleProfileDetailEditFragment.TAG);
				// Links the editor back to this fragment after it is added.
				frag.setTargetFragment(this,0);
				break;
			default:
				super.onControlClick(v);
				break;
		}
	}

	@Override
	public int getDropDownMenuLayoutId() {
		return R.layout.drop_down_people_profile_detail_options;
	}

	/**
	 * Replaces every child of the root view with a freshly inflated content layout, so repeated
	 * calls don't stack content. profileQrImg must be looked up again because the old view is
	 * discarded.
	 */
	private void initViews() {
		((ViewGroup) getView()).removeAllViews();
		((ViewGroup) getView()).addView(getLayoutInflater().inflate(
				R.layout.fragment_people_profile_detail_qr_content, null));
		profileQrImg = (ImageView) getView().findViewById(R.id.people_profile_qr_img);
		if (mProfile != null) {
			updateUI();
		}
		localize();
	}

	private void showLocalSaveDialog(final PeopleProfileDetailFragment.SaveContactType saveType){
		// Item 0 creates a new contact, item 1 adds to an existing contact, and item 2 (cancel)
		// only dismisses the dialog.
		final String item[] = {getLocalizedString("cm_create_new"), getLocalizedString("cm_add_to_exist"), getLocalizedString("btn_cancel")};
		AlertDialog.Builder ab = new AlertDialog.Builder( getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		ab.setItems(item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (whichButton == 0) {
					ContactUtils.createLocalSave(PeopleProfileDetailQrFragment.this, mProfile);
				}else if (whichButton == 1){
					ContactUtils.updateExistingContactLocalSave(PeopleProfileDetailQrFragment.this, mProfile);
				}
				dialog.dismiss();
			}
		});
		ab.create().show();
	}

	public void updateUI() {
		// The share area is shown only when the signed-in user name equals the profile id, that
		// is, on one's own profile.
		if (getUserName().equals(mProfile.getId())) {
			getView().findViewById(R.id.people_profile_share_linear)
					.setVisibility(View.VISIBLE);
		}
		// A null or empty QR code stops here, after the share area's visibility has already been
		// applied.
		if (mProfile.getQrCode() == null	|| mProfile.getQrCode().length() == 0) {
			return;
		}
		PeopleProfileDetailFragment.applyViewSize(getResources(), profileQrImg, 1);
		// The last-update value is Glide's cache signature, so the cached image is reused until
		// that value changes.
		Glide.with(getContext())
				.load(mProfile.getQrCode())
				.apply(new RequestOptions()
						.signature(new ObjectKey(mProfile.getLastUpdate())))
				.into(profileQrImg);
	}

	/**
	 * Must be called before the view is built for the QR code to show. A later call has no visible
	 * effect until initViews runs again.
	 */
	public void setProfile(People profile) {
		this.mProfile = profile;
	}

}
