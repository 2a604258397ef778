/*
 * Shows one person's profile. On the signed-in user's own profile, it also lets them change the
 * photo, toggle phone and email sharing, pick a time zone or delete the account. Loads and changes
 * go out as network jobs through JobRunner, and results return as bus events to the
 * onEventMainThread handlers, which store the People in mPeople and redraw through
 * updateProfileDetailUI and updateActionBar. Callers set a People with setMPeople or an id with
 * setLoginId before the view exists. A photo change chains camera or picker, crop and upload
 * through onActivityResult, passing tempFileName, mCapturedImageUri and mThumbBitmap between the
 * steps.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.ImageConvertUtil;
import com.syvivan.syvivan.common.util.LocationDistanceUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.authenticate.job.DeleteUserJob;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.people.adapter.StatusMessageAdapter;
import com.syvivan.syvivan.component.people.job.PeopleEditJob;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteAddJob;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteDeleteJob;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.people.job.ProfilePavChkJob;
import com.syvivan.syvivan.component.people.job.ProfileShareStatusJob;
import com.syvivan.syvivan.component.people.job.ProfileStatusUpdateJob;
import com.syvivan.syvivan.component.people.job.TimeZoneUpdateJob;
import com.syvivan.syvivan.component.people.model.PavChkResponse;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleProfileAction;
import com.syvivan.syvivan.component.workonoff.fragment.WorkOnHistoryFragment;
import com.syvivan.syvivan.component.workonoff.fragment.WorkOnMapFragment;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.entity.mime.HttpMultipartMode;

/**
 * Bus events reach this fragment only between the register call in onCreateView and the unregister
 * call in onDestroyView, so a job that finishes while the view is gone leaves the screen as it
 * was. mPeople may be null until the first profile arrives, and several click cases return early
 * on that.
 */
public class PeopleProfileDetailFragment2 extends BaseFragment {

    /**
     * Also passed as the requester tag to the permission checks. The PermissionPayload handler
     * ignores payloads whose tag differs, ignoring case, so grants meant for another fragment do
     * not start the camera or picker here.
     */
    public static final String TAG = "com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2";
	/**
	 * Request codes that onActivityResult switches on. A shot or picked photo is sent on to
	 * cropping, and only the crop result (code 3) decodes a bitmap and starts the upload.
	 */
	private static final int REQUEST_CODE_SHOOT_PHOTO = 1;
	private static final int REQUEST_CODE_PICK_PHOTO = 2;
	private static final int REQUEST_CODE_IMAGE_CROP = 3;
	
	/**
	 * Name of the crop output file in the external storage root, used before Nougat.
	 * onActivityResult decodes it after cropping and then deletes it.
	 */
	private static final String TEMP_PHOTO_FILE = "temp.jpg";
    
    /**
     * The profile on screen. It is null until setMPeople, setProfile or a People event supplies
     * one, and several click cases return early while it is null.
     */
    private People mPeople;
    /**
     * Id the detail request asks for. It is compared with the user's email to decide whether the
     * profile is the user's own, and it titles the error view when loading fails.
     */
    private String loginId;
    /**
     * Set from the People event when the profile id equals the user name, ignoring case.
     * updateActionBar then shows the edit button instead of the options button.
     */
    private boolean editable = false;
	private int oldHeaderHeight;
	
	private ScrollView rootView;
    private LinearLayout errorView;
    private ImageView errorViewImg;
    private TextView errorViewText;

    private LinearLayout workOnRoot;
    private ImageView statusImg;
	private ImageView shareStatusImg;
	private ImageView sharePhoneBtn;
	private ImageView shareEmailBtn;
    private ListView statusMessages;
    private TextView statusInfoView;
    private ImageView profileQrImg;
	private LinearLayout statusInfoLayout;
	
	private ImageButton mBtnCancel;
	private ImageButton mBtnSave;
	
	private ThemeManager mThemeManager;
	
	/**
	 * When true, updateProfileImage uploads an empty photo part named del.jpg in place of any
	 * bitmap.
	 */
	private boolean mWillDeletePhoto;
	private ImageView mProfilePhoto;
	private ImageView mProfileDfPhoto;
	private ProgressBar mProfilePhotoProg;
	/**
	 * Bitmap produced by the crop step. updateProfileImage reads it on its worker thread to build
	 * the upload.
	 */
	private Bitmap mThumbBitmap;
    /**
     * Media-store or picked URI used by the pre-Nougat photo path. It is written to and read back
     * from the instance-state bundle, so the crop and thumbnail steps can still find the image
     * after the fragment is recreated.
     */
    private Uri mCapturedImageUri;
    
    /**
     * True on API 24 and above. There the photo flow uses FileProvider URIs and files named by
     * tempFileName instead of media-store URIs.
     */
    private boolean isNuga = false;
	
	private int currentEditMode = 0;
	
	private String tempName = "";
	/**
	 * Being static, this flag is shared by every instance of the class, so saveEnable or
	 * saveDisable on one screen also changes what setEditMode and setEditOptionMode do on another.
	 */
	private static boolean isSaveEnable;
	private boolean isPhoneShareStatus = false;
	private boolean isEmailShareStatus = false; 
	/**
	 * While true, each render of a profile whose favourite flag is N sends an add-favourite
	 * request. The People event sets it when a scanned URL is present, and the favourite-delete
	 * event clears it.
	 */
	private boolean mSannerQrChk = false;
    StatusMessageAdapter statusAdapter;
	/**
	 * True when the user is not homeless and the default server URL equals the current one,
	 * ignoring case. It picks account-delete rather than privacy-delete wording, and it picks the
	 * cleanup done after deletion.
	 */
	private boolean isHomeStation;

    public String getScannedUrl() {
        return scannedUrl;
    }

    /**
     * A non-empty value marks the next People event as coming from a scanned code, which turns on
     * mSannerQrChk.
     */
    private String scannedUrl;
    private boolean mResultComplete = false;
    /**
     * Replaced by the profile's sub-email list on each render in which the email is not shown as
     * private.
     */
    List<String> emailList = new ArrayList<>();
    private boolean mSyvivanPhotoYN = false;
    /**
     * Timestamped file name chosen by pickPhoto or the Nougat camera path, and reused by
     * onActivityResult for the copied and cropped file. cropResultNougat clears it after reading,
     * which is why the crop case copies it first.
     */
    private String tempFileName = "";

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public People getMPeople() {
		return mPeople;
	}

	public void setMPeople(People mPeople) {
		this.mPeople = mPeople;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getTempName() {
		return tempName;
	}

	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

	public void setScannedUrl(String scannedUrl) {
        this.scannedUrl = scannedUrl;
    }
	
	/**
	 * The drop-down layout whose contact-save, local-save and cancel items are handled in
	 * onControlClick.
	 */
	@Override
	public int getDropDownMenuLayoutId() {
		return R.layout.drop_down_people_profile_detail_options;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registers on the component bus before inflating. onDestroyView undoes this, so each view
		// lifetime registers once.
		EventBuses.BUS_COMPONENTS.register(this);
		View view = inflater.inflate(R.layout.fragment_people_profile_detail2,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
        // Keeps the soft keyboard hidden while the profile is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		isNuga = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

        String userName = getUserEmail();
        String userName2 = getLoginId();
        boolean isMyProfile = userName.equals(userName2);

		// Worked out once here. The delete confirmation and the account-deleted event read it
		// later without recomputing it.
		isHomeStation =  !isHomeLess() && getDfServerUrl().equalsIgnoreCase(getServerUrl());

		mThemeManager	= new ThemeManager(getApplicationContext());
		
		mResultComplete = false;
		// initTop binds mBtnSave, and initViews binds the photo, status and share views.
		// updateProfileDetailUI touches both, so these two calls must come before the first render
		// below.
		initTop();
		initViews();

		// A profile handed in ahead of time is drawn at once with no network request, and its id
		// becomes loginId. The return skips the label localisation at the end of this method;
		// localize() applies the same labels.
		if (mPeople != null) {
			updateProfileDetailUI(mPeople);
			setLoginId(mPeople.getId());
			return;
		} else {
            // Own profile means the user's email equals loginId exactly, case included. This
            // differs from the case-insensitive user-name checks used after a profile loads.
            String userEmail = getUserEmail();
            String localId = getLoginId();
            boolean couldEdit = userEmail.equals(localId);
			if (couldEdit) {
				View linearLayout = getView().findViewById(R.id.people_profile_photo_edit);
				linearLayout.setVisibility(View.VISIBLE);		
				View linearLayoutDel = getView().findViewById(R.id.people_profile_delete_linear);
				linearLayoutDel.setVisibility(View.VISIBLE);
				// On the home station the delete row offers account deletion, or hides its text
				// when the user's organisation sync flag is Y. On any other server it offers
				// privacy deletion. The text colour is set in every case.
				if(isHomeStation) {

					if(getUserSyncOrg() != null && "Y".equals(getUserSyncOrg()) ) {
						TextView textView =  (TextView)getView().findViewById(R.id.people_profile_delete_text);
						textView.setVisibility(View.GONE);
					}else {
						TextView textView =  (TextView)getView().findViewById(R.id.people_profile_delete_text);
						textView.setText(getLocalizedString("txt_account_delete"));
					}

				}else {
					TextView textView =  (TextView)getView().findViewById(R.id.people_profile_delete_text);
					textView.setText(getLocalizedString("txt_privacy_delete"));
				}
				TextView textView =  (TextView)getView().findViewById(R.id.people_profile_delete_text);
				textView.setTextColor(getColorManager().getTextColor_red_Level2_yellow_Level2());
			}
			else {
				View linearLayout = getView().findViewById(R.id.people_profile_photo_edit);
				linearLayout.setVisibility(View.GONE);
				View linearLayoutDel = getView().findViewById(R.id.people_profile_delete_linear);
				linearLayoutDel.setVisibility(View.GONE);
			}
			// With an empty loginId nothing is requested and the fields stay as inflated.
			if (!TextUtils.isEmpty(getLoginId())) {
				loadProfile();
			}
		}
		
		
		// Phone and address labels are localised here on the load path; localize() repeats them
		// after a language change.
		applyLocalizedLangauge(R.id.people_profile_label_call_mobile, "con_mobile");
		applyLocalizedLangauge(R.id.people_profile_label_call_office, "con_work");
		applyLocalizedLangauge(R.id.people_profile_label_call_home, "con_home");
		applyLocalizedLangauge(R.id.people_profile_label_home_address, "con_home");
		applyLocalizedLangauge(R.id.people_profile_label_other_address, "con_other");
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Redraws the title bar on each resume, since mPeople or editable may have changed while
		// another fragment was on top.
		updateActionBar();
	}

	@Override
	public void updateActionBar() {
		// Stops here once the fragment has stopped, before any view lookups.
		if (hasStopped()) {
			return;
		}
		RelativeLayout actionBar = (RelativeLayout) getView().findViewById(R.id.layout_title_bar);
		actionBar.setBackgroundResource(getColorManager().getBackground_Level1_3());
		
		if (mPeople != null) {
	    	// With no first, middle or last name, the placeholder goes into the profile name view
	    	// rather than the title, so the title keeps its earlier text in that case.
	    	if ( StringUtils.isAllEmpty(mPeople.getFirstName(), mPeople.getMiddleName(), mPeople.getLastName() ) ) {
	    		((TextView) getView().findViewById(R.id.people_profile_name)).setTextColor( getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black3 ) );
	    		applyTextToView(R.id.people_profile_name, getLocalizedString("cm_no_name") );
	    	} else {
	    		// arrangeDisplayName must run before getDisplayName so the title uses the
	    		// localised name format and locale.
	    		mPeople.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale() );

	    		((TextView) getView().findViewById(R.id.action_bar_title)).setTextColor(getResources().getColor(AllThemes.darkTheme?R.color.bk_darkgray:R.color.darkgray));
	        	applyTextToView(R.id.action_bar_title, mPeople.getDisplayName() );
	    	}
	    	
			View titleView = getView().findViewById(R.id.action_bar_sub);
			titleView.setVisibility( View.GONE );
			((TextView) getView().findViewById(R.id.action_bar_sub)).setTextColor(getColorManager().getTextColor_Level4_6());
		}
		
		// The user's own profile gets the edit button. Another person's loaded and visible profile
		// gets the options button. Anything else shows only the close button.
		if (editable) {
			setEditMode();
		}
		else if(mPeople != null && isVisible()) {
			setEditOptionMode();
		}
		else {
			setSlideMode();
		}
	}
	
	@Override
	public void localize() {
		super.localize();
		// Reapplies the phone and address labels after a language change; onActivityCreated sets
		// the same five.
		applyLocalizedLangauge(R.id.people_profile_label_call_mobile, "con_mobile");
		applyLocalizedLangauge(R.id.people_profile_label_call_office, "con_work");
		applyLocalizedLangauge(R.id.people_profile_label_call_home, "con_home");
		applyLocalizedLangauge(R.id.people_profile_label_home_address, "con_home");
		applyLocalizedLangauge(R.id.people_profile_label_other_address, "con_other");
	}
	
	@Override
	public boolean isFinishEnabled() {
		return super.isFinishEnabled();
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the view goes away, so later bus events cannot reach the removed
		// views.
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends one screen-view hit to the app tracker each time the fragment is created.
		Tracker mTracker = getSyvivanApplication().getTracker(
				SyvivanApplicaiton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("PeopleProfileDetailFragment2");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports start to Google Analytics with the host activity, paired with the stop report in
		// onStop.
		GoogleAnalytics.getInstance(getBaseActivity())
				.reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(
				getBaseActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears any items already added, then lets the base class inflate its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// initViews rebinds views and builds a new status adapter. updateProfileDetailUI then
		// redraws, and does nothing while mPeople is null.
		initViews();
		updateProfileDetailUI(mPeople);
	}
	
	/**
	 * Marks saving as allowed for every instance and shows the save button. A profile whose id
	 * contains a fixed domain string keeps the button hidden.
	 */
	private void saveEnable() {
		isSaveEnable = true;
		mBtnSave.setEnabled(true);
		if (mPeople != null && mPeople.getId().contains("@corp.example")) {
			mBtnSave.setVisibility(View.GONE);
		} else
			mBtnSave.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears the shared flag and hides the save button.
	 */
	private void saveDisable() {
		isSaveEnable = false;
		mBtnSave.setEnabled(false);
		mBtnSave.setVisibility(View.GONE);
	}
	
	void showPeopleOptions() {
		// The connector type decides the menu: exchange gets three items with the contact save
		// first, and any other type gets two.
		final String type = getSyvivanApplication().getDfConnectorType();
		
		CharSequence[] array = null;
		
		if( ServerType.exchange.toString().equals(type)) {
			array = new CharSequence[] {
					getLocalizedString("cm_contact_save"),
					getLocalizedString("set_local_save"),
					getLocalizedString("btn_cancel")
			};
		}else {
			array = new CharSequence[] {
					getLocalizedString("set_local_save"),
					getLocalizedString("btn_cancel")
			};
		}
			
		

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setItems(array,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener checks the type again to map the index. On exchange, 0
						// saves to contacts and 1 saves locally; elsewhere, 0 saves locally. The
						// last index, cancel, only dismisses.
						if( ServerType.exchange.toString().equals(type)) {
							if (which == 0) {		// save syvivan contact
								showLocalSaveDialog(SaveContactType.MOTILINKCONTACT);								
							}else if (which == 1) {	// save local contact
								showLocalSaveDialog(SaveContactType.LOCALCONTACT);
							}	
						}else {
							if (which == 0) {		// save local contact
								showLocalSaveDialog(SaveContactType.LOCALCONTACT);
							}		
						}
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		// Touches outside do not close the dialog, so only an item pick or back dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Which contact store the user picked, either in the options dialog or in the drop-down menu.
	 */
	public enum SaveContactType {
		LOCALCONTACT, MOTILINKCONTACT
	}

	@Override
	public void onControlClick(View view) {
		// Real clicks and the synthetic views built in showPhotoAction both arrive here, keyed by
		// view id. Unknown ids go to the base class.
		switch (view.getId()) {
		case R.id.action_code_pick_photo:
			// The tagged check returns false while storage access is lacking. The
			// PermissionPayload handler starts pickPhoto once a grant with this TAG arrives.
			if (getBaseActivity().checkStoragePermission( TAG ) ) {
				pickPhoto();
			}
			break;
		case R.id.action_code_shoot_photo:
			if (getBaseActivity().checkCameraPermission( TAG ) ) {
				shootPhoto();
			}
			break;
		case R.id.people_profile_photo_edit:
            String userEmail1 = getUserEmail();
            String localId1 = getLoginId();
            boolean couldEdit1 = userEmail1.equals(localId1);
			// Only the user's own profile opens the photo choices.
			if (couldEdit1) {
				showPhotoAction();
			}
			break;
		case R.id.people_profile_call_linear:
			if(mPeople == null) return;
			ContactUtils.showCallNumberDialog(this, mPeople);
			break;
		case R.id.people_profile_delete_linear:
			// On OK a DeleteUserJob is sent with the session token while a loading bar shows;
			// cancelling sends nothing. The confirmation text depends on isHomeStation.
			showAlertConfirmDialog(isHomeStation? getLocalizedString("txt_popup_account_delete"):getLocalizedString("txt_popup_privacy_delete"), getString(R.string.button_ok), getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showLoadingBar();
					String url = getRequestUrl(R.string.url_account_info_del);
		    		
		    		Map<String, String> params = new HashMap<String, String>();
		    		params.put("token", getToken());
					showLoadingBar();
		    		
		    		DeleteUserJob job = new DeleteUserJob(url, params);
					
		    		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
				}
			});

			break;
		case R.id.people_profile_email_linear:
			if(mPeople == null) return;
			emailSend(mPeople.getEmail());
			break;
		case R.id.people_profile_location_office_linear:
			if( mPeople == null ) return;
			showLocationDialog();
			break;
		case R.id.people_profile_timezone_text_parent:
            String userEmail2 = getUserEmail();
            String localId2 = getLoginId();
            boolean isLoggedInUser = userEmail2.equals(localId2);
            // The time-zone picker opens only on the user's own profile, preselected to the
            // profile's current zone and in non-edit mode.
            if (isLoggedInUser) {
				SettingsTimeZoneFragment settingsTimeZone = new SettingsTimeZoneFragment();
				settingsTimeZone.setSelectedTimeZone(mPeople.getTimezone());
				settingsTimeZone.setEditMode(false);
				addFragment(settingsTimeZone, SettingsTimeZoneFragment.TAG);
			}
			break;
		case R.id.people_profile_website_linear:
			if(mPeople == null) return;
			String url = mPeople.getWebsite();
            if (url.isEmpty() || url.length()<5) return;
			if( ! url.startsWith("http" )) url = String.format("http://%s", url );
			getBaseActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			break;
		case R.id.people_profile_share_label:
			// Opens the message list in profile-send mode for this person.
			MessageListFragment msgFrag = new MessageListFragment();
			msgFrag.setPeopleId( mPeople );
			msgFrag.setSendProfileChk(true);
			addFragment(msgFrag, MessageListFragment.TAG);
			break;
		case R.id.people_profile_favourite_icon: 
			if( mPeople == null ) return;
			// Y removes the favourite and N adds it; any other value does nothing. The icon, text
			// and flag change only when the matching favourite config event arrives.
			if( mPeople.getFavoriteYN().equals("Y")) {
				deleteFromFavourite(); 
			}else if( mPeople.getFavoriteYN().equals("N")){
				addAsFavourite();
			}
			break;
		case R.id.action_edit:
			// The edit screen gets this fragment as its target, set after the screen is added.
			PeopleProfileDetailEditFragment peopleProfileDetailEditFragment = new PeopleProfileDetailEditFragment();
			peopleProfileDetailEditFragment.setProfile(mPeople);
			addFragment(peopleProfileDetailEditFragment, PeopleProfileDetailEditFragment.TAG);
			peopleProfileDetailEditFragment.setTargetFragment(this, 0);
			break;
		case R.id.action_edit_option:
			showPeopleOptions();
			break;
		case R.id.people_profile_send_message:
			if( mPeople == null ) return;
			String msgUserId = mPeople.getId();
			// Only the part before the first @ is used as the message id, so abc@def becomes abc.
			if(msgUserId.contains("@")){
				msgUserId = mPeople.getId().split("@")[0];
			}
			// When the current server URL contains a fixed word, messaging goes to an external
			// chat app instead of the in-app list. The order is: the app's chat screen, its
			// launcher if that screen cannot start, a store app, or a web page when neither
			// package is installed.
			if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")){
				if (Utils.getPackageList(getContext(), "ezq.android.JoinsTalk")) {
					// The receiver gets id, display name and a trailing blank separated by colons
					// and ending with a semicolon, for example abc:Name: ;.
					String opponent = msgUserId + ":" + mPeople.getDisplayName() + ": ;";
					try {
						ComponentName componentName = new ComponentName("ezq.android.JoinsTalk", "ezq.android.JoinsTalk.GroupCall.CallChatFromGroupwareActivity");
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.putExtra("list", opponent);
						intent.setComponent(componentName);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("ezq.android.JoinsTalk");
						intent.setAction(Intent.ACTION_MAIN);
						startActivity(intent);
					}
				} else if (Utils.getPackageList(getContext(), "com.joins.appstore")) {
					Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.joins.appstore");
					intent.setAction(Intent.ACTION_MAIN);
					startActivity(intent);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW)
							.setData(Uri.parse("https://apps.portal.example")));
				}
			}else{
				// Every other server opens the in-app message list for this person.
				MessageListFragment messageListFragment = new MessageListFragment();
				messageListFragment.setPeopleId( mPeople );
				log("setPeopleId. getId "+ mPeople.getId());
				addFragment(messageListFragment, MessageListFragment.TAG);
			}
			break;
		case R.id.people_profile_work_on_parent:
			WorkOnHistoryFragment workOnFragment = new WorkOnHistoryFragment();
			workOnFragment.setUserEmail(mPeople.getEmail());
			addFragment(workOnFragment, WorkOnHistoryFragment.TAG);
			break;
		case R.id.people_profile_work_on_img:
			// The map opens only with GPS enabled and both fine and coarse location granted.
			// Otherwise this returns with nothing shown here.
			if (!checkGPSSetting()) {
				return;
			}
			if ( !getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG )
							|| !getBaseActivity().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, TAG ) ) {
				return;
			}
			// The map takes a list, so this profile is wrapped as a one-item list.
			List<People> peopleList = new ArrayList<>();
			peopleList.add(mPeople);
			WorkOnMapFragment workOnMapFragment = new WorkOnMapFragment();
			workOnMapFragment.setPeopleList(peopleList);
			addFragment(workOnMapFragment, WorkOnMapFragment.TAG);
			break;
		case R.id.drop_down_profile_detail_contact_save:
			// Each drop-down item first closes the menu, then runs its action.
			toggleDropDownMenus();
			showLocalSaveDialog(SaveContactType.MOTILINKCONTACT);
			break;
		case R.id.drop_down_profile_detail_local_save:
			toggleDropDownMenus();
			showLocalSaveDialog(SaveContactType.LOCALCONTACT);
			break;
		case R.id.drop_down_profile_detail_cancel:
			toggleDropDownMenus();
			break;
			default:
				super.onControlClick(view);
				break;
		}
	}
	
	private void deleteFromFavourite() {
		// Favourite calls use the default-server token, unlike the profile load, which uses the
		// session token.
		String url = getRequestUrl(R.string.url_profile_favourite_delete,true);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getDfToken());
		params.put("member_id", mPeople.getId());
		
		PeopleFavoriteDeleteJob job = new PeopleFavoriteDeleteJob( url, params );
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private void addAsFavourite() {
		// Same parameters as the delete call; only the endpoint differs.
		String url = getRequestUrl(R.string.url_profile_favourite_add,true);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getDfToken());
		params.put("member_id", mPeople.getId());
		
		PeopleFavoriteAddJob job = new PeopleFavoriteAddJob( url, params );
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private void initViews() {
		// Returns while there is no view, since every step below looks views up in it.
		if (getView() == null) {
			return;
		}
		// Backgrounds and dividers follow the theme and colour manager, which is why this runs
		// again after a configuration change.
		getView().findViewById(R.id.people_profile_work_on_line).setBackgroundResource(AllThemes.darkTheme?R.color.darktheme_background_level5:R.color.wt_background2);
		LinearLayout profileLayout = (LinearLayout) getView().findViewById(R.id.people_profile_detail_linear);
		profileLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
		View profileLineLayout = getView().findViewById(R.id.people_profile_detail_linear_view);
		profileLineLayout.setBackgroundResource(getColorManager().getDivider_Level1_1());
		
		View timeZoneView = getView().findViewById(R.id.people_profile_timezone_linear_view);
		timeZoneView.setBackgroundResource(getColorManager().getDivider_Level1_1());		
		
		rootView = (ScrollView) getView().findViewById(R.id.root_view);
		errorView = (LinearLayout) getView().findViewById(R.id.profile_error_view);
		errorViewImg = (ImageView)getView().findViewById(R.id.profile_error_view_img);
		errorViewText = (TextView)getView().findViewById(R.id.profile_error_view_text);

		workOnRoot = (LinearLayout)getView().findViewById(R.id.people_profile_work_on_root);
        mProfilePhoto = (ImageView) getView().findViewById(R.id.people_profile_photo_img);
		mProfileDfPhoto = (ImageView) getView().findViewById(R.id.people_profile_photo_img_dft);
		mProfilePhotoProg = (ProgressBar) getView().findViewById(R.id.people_profile_photo_pro);
        statusMessages = (ListView) getView().findViewById(R.id.people_profile_status_messages);
        statusInfoView = (TextView) getView().findViewById(R.id.people_profile_status_text);
        statusImg = (ImageView) getView().findViewById(R.id.slide_people_status);
		shareStatusImg = (ImageView)getView().findViewById(R.id.people_profile_share_status);
		sharePhoneBtn = (ImageView)getView().findViewById(R.id.people_profile_content_call_lock);
		shareEmailBtn = (ImageView)getView().findViewById(R.id.people_profile_email_lock);
		
		sharePhoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each lock toggles by sending the opposite of its current flag. The flag itself
				// changes only when a profile is drawn again.
				if( isPhoneShareStatus == true ) {
					sendMobilePhoneShare(false);
				}else {
					sendMobilePhoneShare(true);
				}
			}
		});
		
		shareEmailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if( isEmailShareStatus == true ) {
					sendEmailShare(false);
				}else {
					sendEmailShare(true);
				}
			}
		});
        profileQrImg = (ImageView) getView().findViewById(R.id.people_profile_qr_img);
		// updateUI needs mPeople, so it runs only once a profile exists.
		if (mPeople != null) {
			updateUI();
		}
		// Each call creates a new adapter that replaces the old one. The list height is fixed from
		// getFullHeight(2.f) rather than wrapped to its content.
		statusAdapter = new StatusMessageAdapter(this, getLayoutInflater());
        statusMessages.setAdapter(statusAdapter);
        int height = statusAdapter.getFullHeight(2.f);
        statusMessages.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
	}
	
	/**
	 * Sends only the mobilePhoneYN flag with the session token: Y when keys is true, N otherwise.
	 */
	public void sendMobilePhoneShare(boolean keys) {
		String url = getRequestUrl(R.string.url_profile_share_status);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("token", getToken());
		if(keys) {
			params.put("mobilePhoneYN", "Y");
		}else params.put("mobilePhoneYN", "N");
		
		ProfileShareStatusJob job = new ProfileShareStatusJob(url, params);
		JobRunner.runIfConnectedToNetwork( getApplicationContext(), job);  
	}
	
	/**
	 * Same request as the phone toggle but with emailYN, so each request carries only one of the
	 * two flags.
	 */
	public void sendEmailShare(boolean keys) {
		
		String url = getRequestUrl(R.string.url_profile_share_status);
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("token", getToken());
		if(keys) {
			params.put("emailYN", "Y");
		}else params.put("emailYN", "N");
		
		ProfileShareStatusJob job = new ProfileShareStatusJob(url, params);
		JobRunner.runIfConnectedToNetwork( getApplicationContext(), job);
	}

	/**
	 * Needs mPeople set and the view present.
	 */
	public void updateUI() {
		if(getSyvivanApplication().isServerIsPublic()){
			// The share label shows only on a public server and for someone else's profile,
			// comparing ids exactly.
			if (!getUserName().equals(mPeople.getId())) {
				View shareLabel = getView().findViewById(R.id.people_profile_share_label);
				shareLabel.setVisibility(View.VISIBLE);
			}
		}

		// Work-on row visibility follows isWorkOnChkLayoutFlag.
		if( isWorkOnChkLayoutFlag() ) {
			workOnRoot.setVisibility(View.VISIBLE);
		}else workOnRoot.setVisibility(View.GONE);

		// A profile with a non-empty QR code hides the QR image; otherwise its visibility stays as
		// laid out.
		if( mPeople.getQrCode() != null && mPeople.getQrCode().length() != 0 ) {
			profileQrImg.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Rounds to the nearest pixel: 15 dp at density 2.0 gives 30 px, and 15 dp at 1.5 gives 22.5,
	 * rounded to 23.
	 */
	public static int convertDpToPixels(Resources resources, float dp) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resources.getDisplayMetrics());
		return Math.round(px);
	}

	/**
	 * Falls back to the raw status text when no localised form exists.
	 */
	private String replaceLocalizedStatus(String status) {
		String localizedStatus = getLocalizedStatus(status);
		return localizedStatus != null ? localizedStatus : status;
	}

	private void updateProfileStatus(String message) {
		// Shows the loading bar, then sends the new status message with the session token.
		showLoadingBar();
		String url = getRequestUrl(R.string.url_profile_status_update);
		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("message", message);
		ProfileStatusUpdateJob job = new ProfileStatusUpdateJob(url, params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Uses the scanned URL itself as the request endpoint, sending only the session token.
	 */
	private void loadScannedProfile(String scannedUrl) {
		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		ProfileDetailJob job = new ProfileDetailJob(scannedUrl, params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	public void onEventMainThread(PeopleProfileAction event) {
		// Only ReloadProfile is acted on; other actions are ignored.
		switch (event) {
		case ReloadProfile:
			reload();
			break;
		default:
			break;
		}
	}

	public void onEventMainThread(PavChkResponse response) {
		dismissLoadingBar();
		// A positive check loads the favourite detail with the default-server token. A negative or
		// null response falls back to the normal profile load.
		if (response != null && response.isCheck()) {
			loadFavoritesDetail();
		} else loadProfile();
	}

	public void onEventMainThread(People profile) {
		dismissLoadingBar();
        // Editability follows a case-insensitive match between the profile id and the user name.
        if (getUserName().equalsIgnoreCase(profile.getId())) {
            setEditable(true);
        } else {
            setEditable(false);
        }
        // The profile is stored before drawing because updateProfileDetailUI reads mPeople
        // alongside its argument.
        setProfile(profile);
		setLoginId(profile.getId());

		// A pending scanned URL arms the auto-favourite step in the render below.
		if(!TextUtils.isEmpty(getScannedUrl())){
			setSannerQrChk(true);
		}

        updateProfileDetailUI(profile);
        updateUI();
		mResultComplete = true;
		// The action bar is redrawn last, once mPeople and editable hold the new profile.
		updateActionBar();
	}

	public void onEventMainThread(EventBuses.EventConfig event) {
		int type = event.getConfigType();
		switch( type )
		{
			case EventBuses.EventConfig.BUS_CONFIG_PROFILE_EDIT :		// call status
			case EventBuses.EventConfig.BUS_CONFIG_PROFILE_UPDATE :		// message status
					// Both profile edit and profile update events reload the profile from the
					// server.
					loadProfile();
				break;
		
			case EventBuses.EventConfig.BUS_CONFIG_TIMEZONE_FAVS_SET :		// time zone update
				// A time-zone set event with no response value is ignored.
				if (event.getResponse() != null) {
					updateTimeZone(event.getResponse());
				}
				break;
			
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVOURITE_ADD :		// favorite added
				applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_add");				
				getView().findViewById(R.id.people_profile_favourite_icon).setSelected(true);
				showShortToast(getLocalizedString("txt_favorites_add"));
				// The local flag becomes Y, so the redraw below does not send another add request.
				mPeople.setFavoriteYN("Y");
                updateProfileDetailUI(mPeople);
			break;
			
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVOURITE_DELETE :		// favorite deleted
				applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_delete");
				getView().findViewById(R.id.people_profile_favourite_icon).setSelected(false);
				showShortToast(getLocalizedString("txt_favorites_delete"));
				mPeople.setFavoriteYN("N");
				// The QR flag is cleared so the redraw, now seeing N, does not add the favourite
				// straight back.
				setSannerQrChk(false);
                updateProfileDetailUI(mPeople);
			break;
			case EventBuses.EventConfig.BUS_CONFIG_LOAD_PROFILE_DELETED :		// user deleted
				// Deleted and failed loads both swap the scroll content for the error view and
				// title it with loginId; only the message differs.
				rootView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				errorViewImg.setImageResource(R.drawable.ic_delet_user);
				errorViewText.setText(getLocalizedString("txt_profile_deleted_user"));
				applyTextToView(R.id.action_bar_title, loginId );
				break;
			case EventBuses.EventConfig.BUS_CONFIG_LOAD_PROFILE_FAIL :		// user could not be loaded
				rootView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				errorViewImg.setImageResource(R.drawable.ic_delet_user);
				errorViewText.setText(getLocalizedString("txt_profile_unstable_network"));
				applyTextToView(R.id.action_bar_title, loginId );
				break;

			case EventBuses.EventConfig.BUS_CONFIG_DELETE_ACCOUNT_INFO :		// account deleted / deactivated
				dismissLoadingBar();
				// Home-station and homeless users have both tokens blanked and their preferences
				// and app state cleared, then restart with toReStartApp(false) after the alert.
				// Other users only have company name, public flag and theme reset and the channel
				// server set to the default URL, then restart with true.
				if(isHomeStation || isHomeLess()) {
					SharedPreferences pref = getApplicationContext().getSharedPreferences( "com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", 0 );
					SharedPreferences.Editor editor	= pref.edit();
					editor.putString("token", "");
					editor.putString("dfToken", "");
					editor.commit();
					getPreferenceManager().removeAll();
					getSyvivanApplication().clearState2();
					getSyvivanApplication().oderSharedPreferencesClear();

					// Saved after removeAll, so this flag survives the wipe above.
					PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true);

					getBaseActivity().showAlertInformOutSideTouchDialog(getLocalizedString("alert_account_delete"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getBaseActivity().toReStartApp(false);
						}
					});
				} else {
					getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", "");
					getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", getDfServerUrl());
					getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");

					getPreferenceManager().save(ThemeManager.PREF_THEME_KEY, null);
					getBaseActivity().showAlertInformOutSideTouchDialog(getLocalizedString("alert_privacy_delete"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getBaseActivity().toReStartApp(true);
						}
					});
				}
				break;
		}
		// Runs after every config type, handled or not, so any loading bar started for the request
		// is closed.
		dismissLoadingBar();
	}


    private void openMap(String address) {
    	// Uri.encode leaves spaces as they are and escapes other reserved characters, so A & B
    	// becomes A %26 B. The 0,0 with a q parameter asks the map app to search for the address.
    	String uri = String.format("geo:0,0?q=%s", Uri.encode(address, " "));
		Uri geo = Uri.parse(uri);
		startActivity(new Intent(Intent.ACTION_VIEW, geo));
    }
    private void openWebSite(String url) {
    	if( !url.startsWith("http") ) url = String.format("http://%s", url);
		Uri webpage = Uri.parse(url);
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(webpage);
		startActivity(intent);
    }

    private void showLocalSaveDialog(final SaveContactType saveContactType) {
    				
    	// Offers a new contact, an addition to an existing contact, or cancel. The first two hand
    	// mPeople to ContactUtils along with this fragment.
    	CharSequence[] array = new CharSequence[] {
    			getLocalizedString("cm_create_new"),
    			getLocalizedString("cm_add_to_exist"),
    			getLocalizedString("btn_cancel")
    	};
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(array,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {		// createNew
							ContactUtils.createLocalSave(PeopleProfileDetailFragment2.this, mPeople);
						}else if (which == 1) {	// add to exist
							ContactUtils.updateExistingContactLocalSave(PeopleProfileDetailFragment2.this, mPeople);
						}						
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
    
    private void showLocationDialog() {
    	if( mPeople == null ) return;
    	// Gathers the non-empty work, home and other addresses in that order, each paired with its
    	// localised label.
    	final ArrayList<String[]> locationInfos = new ArrayList<>();
    	
    	if( !TextUtils.isEmpty(mPeople.getWorkAddress().getDisplayAddress()) ) {
    		locationInfos.add(new String[] { getLocalizedString("con_work_address"), mPeople.getWorkAddress().getDisplayAddress() });
    	}
    	
    	if( !TextUtils.isEmpty(mPeople.getHomeAddress().getDisplayAddress()) ) {
    		locationInfos.add(new String[] { getLocalizedString("con_home_address"), mPeople.getHomeAddress().getDisplayAddress() });
    	}
    	
    	if( !TextUtils.isEmpty(mPeople.getOtherAddress().getDisplayAddress()) ) {
    		locationInfos.add(new String[] { getLocalizedString("con_other"), mPeople.getOtherAddress().getDisplayAddress() });
    	}
    	
    	// No address means no action.
    	if( locationInfos.size() == 0) return;
	    CharSequence array[] = new CharSequence[locationInfos.size()];
	    
	    for (int i = 0; i < locationInfos.size(); i++) {
			String[] loc = locationInfos.get(i);
			// Each item shows the label, with the address on a second line.
			array[i] = loc[0]+"\n"+loc[1];
		}
	    
	    // One address opens the map at once. Two or three show a list whose picked index maps back
	    // into locationInfos.
	    if (locationInfos.size() == 1 ) {
	    	openMap(locationInfos.get(0)[1]);
	    }else {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	builder.setItems(array,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String[] loc = locationInfos.get(which);
							openMap(loc[1]);
							dialog.dismiss();
						}
					});
	    	
	    	AlertDialog dialog = builder.create();
	    	dialog.setCanceledOnTouchOutside(false);
	    	dialog.show();
	    }
	}

	public void setProfile(People profile) {
		this.mPeople = profile;
	}

	public void setSannerQrChk(boolean chk) {
		this.mSannerQrChk = chk;
	}

	public void reload() {
		// Needs a loginId; without one it only logs.
		if (TextUtils.isEmpty(getLoginId())) {
			log("You need to provide a login ID to reload.");
			return;
		}
		// Setting loginId to its own value changes nothing.
		setLoginId( getLoginId() );	
		// A reload sends both the favourite check and the plain profile load.
		loadFavoritesCheck();
		loadProfile();
	}
	
	public void updateProfileDetailUI(People profile) {

		// The log line runs before the null check, so null profiles are logged too.
		Log.i("People",  "Detail People       : "+profile);
		// Every caller passes mPeople or sets it first, and several checks below read mPeople
		// directly, so the two are expected to be the same object.
		if (profile == null)	return;
		// The save button is made visible on every render.
		mBtnSave.setVisibility(View.VISIBLE);
        // For the user's own email, the slide-out profile panel is refreshed from the same data.
        if (getUserEmail().equals(profile.getEmail())) {
            getBaseActivity().setupSlideProfile(profile);
        }

		// hide favourite / send actions for the own profile and for invitations
		if (getUserName().equalsIgnoreCase(mPeople.getId())
				|| profile.getIsInvitationYN().equals("Y")
				|| getSyvivanApplication().getUserInvitation().equals("Y")	) {
				View favSendLinear = getView().findViewById(R.id.people_profile_fav_send_action_linear);
				favSendLinear.setVisibility(View.GONE);
		}

        // The favourite control is drawn from the local flag. Y shows the remove wording and a
        // selected icon, N shows the add wording and an unselected icon, and any other value
        // leaves both as they were.
        if (mPeople.getFavoriteYN().equals("Y")) {
			applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_delete");
			getView().findViewById(R.id.people_profile_favourite_icon).setSelected(true);
        }
        else if (mPeople.getFavoriteYN().equals("N")) {
        	// With the scanned-code flag set, each render with N sends an add request until the
        	// add event flips the flag to Y.
        	if (mSannerQrChk) {
				addAsFavourite();
			}
			applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_add");
			getView().findViewById(R.id.people_profile_favourite_icon).setSelected(false);
        }

        
    	// With no name parts the placeholder is shown; otherwise the display name is first built
    	// in the localised format.
    	if ( StringUtils.isAllEmpty(profile.getFirstName(), profile.getMiddleName(), profile.getLastName() ) ) {
    		applyTextToView(R.id.people_profile_name, getLocalizedString("cm_no_name") );
    	} else {
    		profile.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale() );
			applyTextToView(R.id.people_profile_name, profile.getDisplayName() );
    	}
        
        Commute workInfo = profile.getWork_info();
        // Work-on rows are filled only when the profile carries commute info; otherwise they keep
        // their earlier content.
        if( workInfo != null ) {
        	((TextView) getView().findViewById(R.id.people_profile_work_on_status_title)).setText(getLocalizedString("txt_working", "업무중"));
        	((TextView) getView().findViewById(R.id.people_profile_work_on_status_title)).setTextColor(getResources().getColor(AllThemes.darkTheme?R.color.textcolor_white_level1:R.color.textcolor_black21));
	        applyTextWithVisibility(workInfo.getName(),
	        		R.id.people_profile_work_on_status_addr, R.id.people_profile_work_on_status_addr);
	        ((TextView) getView().findViewById(R.id.people_profile_work_on_status_title)).setTextColor(getResources().getColor(AllThemes.darkTheme?R.color.darktheme_textcolor_white_level4:R.color.textcolor_black_level4));
	        ImageView img = (ImageView) getView().findViewById(R.id.people_profile_work_on_img);
	        // Work type IN shows the work-on icon; any other value, null included, shows the off
	        // icon.
	        img.setImageResource( workInfo.getWorkType() != null && workInfo.getWorkType().equals("IN") ? R.drawable.ic_work_on : R.drawable.ic_work_off );
        }
        
        // The department row stays visible even when empty, through the special case in the
        // three-argument applyTextWithVisibility.
        applyTextWithVisibility(profile.getDisplayCompanyDepartment(), R.id.people_profile_company_department , R.id.people_profile_department_linear);
        applyTextWithVisibility(profile.getDisplayJobTitleWorkname(),R.id.people_profile_workname, R.id.people_profile_workname_linear);
        
		((TextView) getView().findViewById(R.id.people_profile_company_department)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_workname)).setTextColor(getColorManager().getTextColor_Level2_2());

		// offline, matched ignoring case, shows the offline icon. Every other status, null and
		// empty included, shows the online icon.
		if ("offline".equalsIgnoreCase(profile.getStatus())) {
			statusImg.setImageResource(R.drawable.rm_offline);
		} else if (profile.getStatus() != null && !profile.getStatus().equalsIgnoreCase("null")
				&& !profile.getStatus().toLowerCase().equals("online")
				&& !profile.getStatus().toLowerCase().equals("")
				) {
			statusImg.setImageResource(R.drawable.rm_online);
		} else {
			statusImg.setImageResource(R.drawable.rm_online);
		}

		// Share icons appear only on public servers. Status 0 hides the icon, 1 shows send, 2
		// shows get, 3 shows share, and any other value leaves the icon as it was. The user's own
		// profile always hides it.
		if(!getSyvivanApplication().isServerIsPublic()){
			shareStatusImg.setVisibility(View.GONE);
		} else {
			switch (profile.getProfileShareStatus()) {
				case 0: shareStatusImg.setVisibility(View.GONE);
						break;
	
				case 1: 	
						shareStatusImg.setVisibility(View.VISIBLE);
						shareStatusImg.setImageResource(R.drawable.profile_send);
						break;
			
				case 2: 	
						shareStatusImg.setVisibility(View.VISIBLE);
						shareStatusImg.setImageResource(R.drawable.profile_get);
						break;
			
				case 3: 	
						shareStatusImg.setVisibility(View.VISIBLE);
						shareStatusImg.setImageResource(R.drawable.profile_share);
						break;
				default:
					break;
			}

			if ( getUserName().equalsIgnoreCase(mPeople.getId())) {
				shareStatusImg.setVisibility(View.GONE);
			}
		}	
		statusInfoView.setVisibility(View.VISIBLE);
		// An empty message shows the localised first default message of the status adapter.
		statusInfoView.setText(profile.getMessage().isEmpty() ? getLocalizedStatus(StatusMessageAdapter.messages[0]) : profile.getMessage());
		if(!TextUtils.isEmpty(mPeople.getTimezone())) {
			String cityName = mPeople.getTimezone();
			// A display string holds ")" and usually a later ","; this line runs outside the try
			// below. The city is the text between them, or after ")" to the end when no "," is
			// present. For example, "(GMT+09:00) Seoul, Tokyo" gives "Seoul".
			if( mPeople.getTimezone().startsWith("(") ) cityName = profile.getTimezone().substring(profile.getTimezone().indexOf(")") +1, profile.getTimezone().contains(",") ? profile.getTimezone().lastIndexOf(",") : profile.getTimezone().length()).trim();
			// An empty city hides the whole time-zone row, but the time call below can show it
			// again, since the two share that parent row.
			applyTextWithVisibility(cityName, R.id.people_profile_timezone_city_text, R.id.people_profile_timezone_text_parent);

			try 
			{ 
				String LOCAL_TIME = "";
				String HOUR_OD_DAY = ""; 
				Date now = new Date();
				// hh gives the 12-hour clock time, and HH gives the 24-hour hour used to choose AM
				// or PM. At 14:05 local time the result is 02:05 with hour 14, so the row shows
				// 02:05 PM.
				SimpleDateFormat time = new SimpleDateFormat("hh:mm"); // output 10:50
				SimpleDateFormat ampm = new SimpleDateFormat("HH");// hour of day, 00-23
				// Ids such as Asia/Seoul resolve directly; an id that TimeZone does not know
				// yields GMT.
				TimeZone tz = TimeZone.getTimeZone(mPeople.getTimezone());
				if( mPeople.getTimezone().startsWith("(") ) {
					// time zone given as "(UTC+hh:mm) City, ...": the offset, sign and minutes included,
					// names the zone as "GMT+05:30", "GMT+00:00" or "GMT-03:30"

					String gmtOffset = mPeople.getTimezone().substring(mPeople.getTimezone().indexOf("(") + 4, mPeople.getTimezone().indexOf(")")).trim(); //-12:00

					// For (GMT+09:00) Seoul, the index of ( is 0, so the cut runs from 4 to the )
					// at 10. That gives +09:00 and the zone GMT+09:00.
					tz = TimeZone.getTimeZone("GMT" + gmtOffset);
				}
				time.setTimeZone( tz );
				ampm.setTimeZone(tz);
				LOCAL_TIME = time.format(now);
				HOUR_OD_DAY = ampm.format(now);

				// If the hour cannot be parsed it stays -1 and counts as morning.
				int hour = -1;
				try {
					hour = Integer.valueOf(HOUR_OD_DAY);

				} catch (Exception e) {
					Log.e("vv", "error = "+e.getMessage());
				}
				// Hours 12 to 23 count as afternoon and 0 to 11 as morning.
				boolean afternoon =hour > 11 ? true : false;
				Language language = LanguagePackManager.getInstance(getBaseActivity()).getSelectedLanguage();
				// Falls back to the alternative language when none is selected.
				if(language == null) {
					language = Language.getAlternativeLanguage();
				}
				
				
				// Korean puts its own afternoon or morning word after the time; every other
				// language uses PM or AM.
				applyTextWithVisibility(LOCAL_TIME+" "+(language.getLanguageCode().equals("ko") ? (afternoon ? "오후" : "오전") : (afternoon ? "PM" : "AM")), R.id.people_profile_timezone_time_text, R.id.people_profile_timezone_text_parent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Without a time zone the time shows a dash and the row stays visible.
			applyTextWithVisibility("-", R.id.people_profile_timezone_time_text, R.id.people_profile_timezone_text_parent);
		}

		applyLocalizedLangauge(R.id.people_profile_timezone_title, "txt_time_zone");

		((TextView)getView().findViewById(R.id.people_profile_timezone_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());

		((TextView) getView().findViewById(R.id.people_profile_lang_text)).setTextColor(getColorManager().getTextColor_Level3_6());
		View langLineView = getView().findViewById(R.id.people_profile_lang_linear_view);
		langLineView.setBackgroundResource(getColorManager().getDivider_Level1_1());

		// The do-while(false) only gives a block that break can leave; the break inside the for
		// leaves just the loop. If no available tag matches the profile language, the language row
		// keeps its earlier state.
		do {
			if(!TextUtils.isEmpty(mPeople.getLanguage())) {
				LanguagePackManager lanPackMgr = getLanguagePackManager();
				final List<LanguageListItem> availableLangList = new ArrayList<>();
				availableLangList.addAll(lanPackMgr.getAvailableLanguageListItem());

				for(LanguageListItem item : availableLangList) {
					if(item.getTag().equalsIgnoreCase(mPeople.getLanguage())) {
						String languageTag = item.getTag();
						String localizedTitle = null;
						// The key is built from the tag with hyphens turned into underscores and
						// then upper-cased: zh-TW gives txt_language_name_ZH_TW, and en gives
						// txt_language_name_EN.
						localizedTitle = getLocalizedString("txt_language_name_" + (languageTag.contains("-") ? languageTag.replace("-","_") : languageTag).toUpperCase());

						applyTextWithVisibility(localizedTitle,
								R.id.people_profile_lang_text,
								R.id.people_profile_lang_linear,
								"txt_preferred_lan",
								R.id.people_profile_lang_title);

						((TextView)getView().findViewById(R.id.people_profile_lang_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
						break;
					}
				}
			}else{
				// An empty profile language hides the language row.
				applyTextWithVisibility("",
						R.id.people_profile_lang_text,
						R.id.people_profile_lang_linear);
				break;
			}
		}while(false);

		// Colours are reapplied on every render, so titles, values and dividers follow the current
		// theme.
		setDarkThemeView();
		// Each optional section shows its row only when its text is non-empty.
		applyTextWithVisibility(profile.getWebsite(),
				R.id.people_profile_website, R.id.people_profile_website_linear);
		applyTextWithVisibility(profile.getCareer(),
				R.id.people_profile_work_experience, R.id.people_profile_work_experience_linear);
		applyTextWithVisibility(profile.getEducation(),
				R.id.people_profile_education, R.id.people_profile_education_linear);
		applyTextWithVisibility(profile.getIndustry(),
				R.id.people_profile_career_field, R.id.people_profile_career_field_linear);
		applyTextWithVisibility(profile.getPro_skill(),
				R.id.people_profile_skill, R.id.people_profile_skill_linear);
		applyTextWithVisibility(profile.getSnsId(),
				R.id.people_profile_sns, R.id.people_profile_sns_linear);

		applyLocalizedLangauge(R.id.people_profile_work_experience_title, "con_work_experience");
		applyLocalizedLangauge(R.id.people_profile_education_title, "con_education");
		applyLocalizedLangauge(R.id.people_profile_career_field_title, "con_career_field");
		applyLocalizedLangauge(R.id.people_profile_skill_title, "con_skills");
		applyLocalizedLangauge(R.id.people_profile_sns_title, "con_social_media");

		// Lock buttons appear only on the user's own profile on a public server.
		if( getUserName().equalsIgnoreCase(mPeople.getId()) ) {
			if( getSyvivanApplication().isServerIsPublic() ){
				sharePhoneBtn.setVisibility(View.VISIBLE);
				shareEmailBtn.setVisibility(View.VISIBLE);

				// N, ignoring case, means not shared and shows the lock; any other value, null
				// included, counts as shared.
				if("N".equalsIgnoreCase(profile.getMobilePhoneShare())) {
					isPhoneShareStatus = false;
					sharePhoneBtn.setImageResource(R.drawable.profile_lock);
				}else {
					isPhoneShareStatus = true;
					sharePhoneBtn.setImageResource(R.drawable.profile_unlock);
				}

				if("N".equalsIgnoreCase(profile.getEmailShare())) {
					isEmailShareStatus = false;
					shareEmailBtn.setImageResource(R.drawable.profile_lock);
				}else {
					isEmailShareStatus = true;
					shareEmailBtn.setImageResource(R.drawable.profile_unlock);
				}
			}else{
				sharePhoneBtn.setVisibility(View.GONE);
				shareEmailBtn.setVisibility(View.GONE);
			}
		}else {
			sharePhoneBtn.setVisibility(View.GONE);
			shareEmailBtn.setVisibility(View.GONE);
		}

		((TextView) getView().findViewById(R.id.people_profile_sub_email_title)).setText(getLocalizedString("txt_profile_addtional_emails"));

		
		// For someone else's profile on a public server with share status 0 or 1, the email shows
		// the private placeholder when isPhoneShareStatus is false. Otherwise the email and
		// sub-emails are shown.
		if(!getUserName().equalsIgnoreCase(mPeople.getId()) && !isPhoneShareStatus 
				&& getSyvivanApplication().isServerIsPublic() &&
				(profile.getProfileShareStatus() == 0 || profile.getProfileShareStatus() == 1)) {
			applyTextToView(R.id.people_profile_email, getLocalizedString("cm_private"));
		} else {
			applyTextToView(R.id.people_profile_email, profile.getEmail());

			emailList = profile.getSubEmail();

			// No sub-emails hides the whole sub-email block.
			if (emailList.size() == 0) {
				LinearLayout emailParentLinear = (LinearLayout) getView().findViewById(R.id.people_profile_sub_email_parent_linear);
				emailParentLinear.setVisibility(View.GONE);
			} else {
				LinearLayout emailParentLinear = (LinearLayout) getView().findViewById(R.id.people_profile_sub_email_parent_linear);
				emailParentLinear.setVisibility(View.VISIBLE);

				LinearLayout emailLinear = (LinearLayout) getView().findViewById(R.id.people_profile_sub_email_linear);
				// Old rows are removed before one row is added per address, so repeated renders do
				// not stack duplicates.
				emailLinear.removeAllViews();
				for (int i = 0; i < emailList.size(); i++) {
					addEmailView(emailLinear, emailList.get(i));
				}
			}
		}

		applyLocalizedLangauge(R.id.people_profile_label_office_linear_title, "con_address");
		applyLocalizedLangauge(R.id.people_profile_website_title, "con_website");
		// Hidden first, then shown below only when an employee number exists.
		getView().findViewById(R.id.people_profile_employee_number_linear).setVisibility(View.GONE);


		LinearLayout employeeNumLinear = (LinearLayout)getView().findViewById(R.id.people_profile_employee_number_linear);
		TextView employeeNumText = (TextView)getView().findViewById(R.id.people_profile_employee_number_text);

		if(!profile.getEmployeeNo().isEmpty()) {
			employeeNumLinear.setVisibility(View.VISIBLE);
		
			((TextView)getView().findViewById(R.id.people_profile_employee_number_title)).setText(getLocalizedString("txt_profile_employee_no"));
			employeeNumText.setText(profile.getEmployeeNo());
		}else {
			employeeNumLinear.setVisibility(View.GONE);
		}
		
		
		// existEmail decides whether the second email row shows; its title is the fixed word
		// Email.
		if (profile.existEmail()) {
			getView().findViewById(R.id.people_profile_email_linear2).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.people_profile_email_title)).setText("Email");
            ((TextView) getView().findViewById(R.id.people_profile_email_text)).setText(profile.getEmail());
		} else {
			getView().findViewById(R.id.people_profile_email_linear2).setVisibility(View.GONE);
		}

		// Hidden first, so a profile without numbers leaves no call row from an earlier render.
		getView().findViewById(R.id.people_profile_call_linear).setVisibility(View.GONE);
		if (profile.existCallNumber()) {
			getView().findViewById(R.id.people_profile_call_linear).setVisibility(View.VISIBLE);
			
			((TextView)getView().findViewById(R.id.people_profile_content_call_mobile_title)).setText(getLocalizedString("con_phone"));
			
			// For someone else's profile on a public server with share status 0 or 1 and
			// isEmailShareStatus false, the numbers are blanked and hidden with their labels, and
			// the private placeholder shows instead.
			if( !getUserName().equalsIgnoreCase(mPeople.getId()) && !isEmailShareStatus && getSyvivanApplication().isServerIsPublic() &&
					(profile.getProfileShareStatus() == 0 || profile.getProfileShareStatus() == 1) ) 
			{
					getView().findViewById(R.id.people_profile_content_call_mobile_lock).setVisibility(View.VISIBLE);
					((TextView) getView().findViewById(R.id.people_profile_content_call_mobile_lock)).setText(getLocalizedString("cm_private"));
					// Passing -1 as the last id means there is no extra view to toggle.
					applyTextWithVisibility("",
							R.id.people_profile_content_call_mobile, R.id.people_profile_label_call_mobile, -1);
					applyTextWithVisibility("",
							R.id.people_profile_content_call_office, R.id.people_profile_label_call_office, -1);
					applyTextWithVisibility("",
							R.id.people_profile_content_call_home, R.id.people_profile_label_call_home, -1);
			}else {
				getView().findViewById(R.id.people_profile_content_call_mobile_lock).setVisibility(View.GONE);
				applyTextWithVisibility(profile.getMobilePhone(),
						R.id.people_profile_content_call_mobile, R.id.people_profile_label_call_mobile, -1);
				applyTextWithVisibility(profile.getOfficePhone(),
						R.id.people_profile_content_call_office, R.id.people_profile_label_call_office, -1);
				applyTextWithVisibility(profile.getHomePhone(),
						R.id.people_profile_content_call_home, R.id.people_profile_label_call_home, -1);
			}
		} 

		// The String-key overload sets the localised title, and hides both title and value when an
		// address is empty.
		applyTextWithVisibility(profile.getWorkAddress().getDisplayAddress(),
				R.id.people_profile_content_office_address, "con_work_address", R.id.people_profile_label_office_title);
		applyTextWithVisibility(profile.getHomeAddress().getDisplayAddress(),
				R.id.people_profile_content_home_address, "con_home_address", R.id.people_profile_label_home_title);
		applyTextWithVisibility(profile.getOtherAddress().getDisplayAddress(),
				R.id.people_profile_content_other_address, "con_other_address", R.id.people_profile_label_other_title);

		// The address section is visible when at least one of the three addresses is non-empty.
		if( !StringUtils.isAllEmpty(profile.getWorkAddress().getDisplayAddress(), profile.getHomeAddress().getDisplayAddress(), profile.getOtherAddress().getDisplayAddress()) ) {
			getView().findViewById(R.id.people_profile_location_office_linear).setVisibility(View.VISIBLE);
		}else {
			getView().findViewById(R.id.people_profile_location_office_linear).setVisibility(View.GONE);
		}
		
		// On phones the photo frame becomes a square as wide as the screen; a 1080 px wide display
		// gives a 1080 by 1080 frame.
		if( !getBaseActivity().isTablet() ){
			DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
			RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.people_profile_photo_frame);
			relativeLayout.setLayoutParams( new LinearLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels));
		}
		
		// The user's own photo uses Glide's automatic disk caching; other people's photos skip the
		// disk cache and are fetched each time.
		boolean isMyProfile = getUserEmail().equals(loginId);
		// The spinner shows while loading. On success the default placeholder is hidden and the
		// drawable is set; on failure the placeholder shows again.
		Glide.with(getContext()).load(profile.getPhoto())
				.apply(new RequestOptions().diskCacheStrategy(isMyProfile? DiskCacheStrategy.AUTOMATIC:DiskCacheStrategy.NONE))
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onLoadStarted(Drawable placeholder) {
						super.onLoadStarted(placeholder);
						mProfilePhotoProg.setVisibility(View.VISIBLE);
					}

					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						mProfilePhotoProg.setVisibility(View.GONE);
						mProfileDfPhoto.setVisibility(View.GONE);
						mProfilePhoto.setImageDrawable(resource);
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						mProfilePhotoProg.setVisibility(View.GONE);
						mProfileDfPhoto.setVisibility(View.VISIBLE);
					}
				});

		// The own profile hides send-message and saves its thumb and last-update time to
		// preferences. The button also hides for a homeless viewer, when the theme's message-menu
		// flag is N, or for a homeless target, and shows otherwise.
		if (getUserName().equalsIgnoreCase(profile.getId())) {
			getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);
			
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", profile.getThumb());
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", profile.getLastUpdate());
		}
		else if (isHomeLess()) {
			getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);
		} else if (mThemeManager.get().getMenuMsgYN().equals("N")){
			getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);
		}else if (profile.isHomeless()) {
			// If the user is a homeless user, do not show the send message button.
			getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);
		}else {
			getView().findViewById(R.id.people_profile_send_message).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each row captures its own address, so a click mails that address rather than the main one.
	 */
	void addEmailView(LinearLayout linearLayout, final String email) {
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_sub_email, null);
		TextView etSubEmail	= (TextView)itemView.findViewById(R.id.people_profile_sub_email_item_tv);
		etSubEmail.setText(email);
		etSubEmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					emailSend(email);
				}
		});
		linearLayout.addView(itemView);

	}

	/**
	 * Needs a loaded profile. The mail is sent only when getConnectTypeUntype returns true;
	 * otherwise nothing happens.
	 */
	void emailSend(String email) {
		if(mPeople== null) return;
		if (mThemeManager.getConnectTypeUntype()) {
			EmailUtils.sendEmail(this, new String[]{email});
		}
	}

	/**
	 * On empty text the parent row is hidden, except the department row, which stays visible. In
	 * that case the value view keeps its old text.
	 */
	private void applyTextWithVisibility(String text, int optViewId, int parentViewId) {
		if(!TextUtils.isEmpty(text)){
			getView().findViewById(parentViewId).setVisibility(View.VISIBLE);
			getView().findViewById(optViewId).setVisibility(View.VISIBLE);
			applyTextToView(optViewId, text);
		} else {
			if(parentViewId == R.id.people_profile_department_linear){
				getView().findViewById(parentViewId).setVisibility(View.VISIBLE);
			}else getView().findViewById(parentViewId).setVisibility(View.GONE);
		}
	}
	/**
	 * Toggles the value and title views together, with no parent row; the title text comes from
	 * the localisation key.
	 */
	private void applyTextWithVisibility(String text, int optViewId, String textViewForRefKey, int titleViewId) {
		if (!TextUtils.isEmpty(text)) {
			getView().findViewById(titleViewId).setVisibility(View.VISIBLE);
			getView().findViewById(optViewId).setVisibility(View.VISIBLE);
			applyTextToView(titleViewId, getLocalizedString(textViewForRefKey));
			applyTextToView(optViewId, text);
		} else {
			getView().findViewById(optViewId).setVisibility(View.GONE);
			getView().findViewById(titleViewId).setVisibility(View.GONE);
		}
	}
	/**
	 * Like the String-key overload, but the parent row is toggled instead of the title, which is
	 * only written, never hidden.
	 */
	private void applyTextWithVisibility(String text, int optViewId, int parentViewId, String textViewForRefKey, int titleViewId) {
		if (!TextUtils.isEmpty(text)) {
			getView().findViewById(parentViewId).setVisibility(View.VISIBLE);
			getView().findViewById(optViewId).setVisibility(View.VISIBLE);
			applyTextToView(titleViewId, getLocalizedString(textViewForRefKey));
			applyTextToView(optViewId, text);
		} else {
			getView().findViewById(parentViewId).setVisibility(View.GONE);
		}
	}
	/**
	 * An int fourth argument selects this overload over the String-key one, and -1 skips the extra
	 * view. The text is applied even when empty, which clears the view.
	 */
	private void applyTextWithVisibility(String text, int optViewId, int parentViewId, int textViewForRefKey) {
		int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
		getView().findViewById(optViewId).setVisibility(visibility);
		getView().findViewById(parentViewId).setVisibility(visibility);

		if (textViewForRefKey != -1) {
			getView().findViewById(textViewForRefKey).setVisibility(visibility);
		}
		
		applyTextToView(optViewId, text);
		
	}

	public void loadProfile() {
		showLoadingBar();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		String url;
		String userEmail = getUserEmail();
		String localId = getLoginId();
		// Own profile goes to the profile-detail endpoint, anyone else to people-detail. A public
		// server names the id parameter email, others name it loginId, with the same loginId value
		// either way.
		boolean isMyProfile = userEmail.equals(localId);
		if (getSyvivanApplication().isServerIsPublic()) {
			if (isMyProfile) {
				params.put("email", loginId);
				url = getRequestUrl(R.string.url_profile_detail);
			} else {
				params.put("email", loginId);
				url = getRequestUrl(R.string.url_people_detail);
			}
		} else{
			if (isMyProfile) {
				params.put("loginId", loginId);
				url = getRequestUrl(R.string.url_profile_detail);
			} else {
				params.put("loginId", loginId);
				url = getRequestUrl(R.string.url_people_detail);
			}
		}
		ProfileDetailJob job = new ProfileDetailJob(url, params );
		// Marks the job as a detail call before handing it to JobRunner.
		job.setDetailCall(true);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	public void loadFavoritesDetail() {
		showLoadingBar();
		
		Map<String, String> params = new HashMap<String, String>();
		// Asks the favourites endpoint for this person with the default-server token, keyed by
		// email.
		params.put("token", getDfToken());
		params.put("email", loginId);

		ProfileDetailJob job = new ProfileDetailJob(getRequestUrl(R.string.url_people_favourite_detail,true), params );
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	public void loadFavoritesCheck() {
		showLoadingBar();
		
		Map<String, String> params = new HashMap<String, String>();
		// Sends the favourite check for loginId with the default-server token.
		params.put("token", getDfToken());
		params.put("email", loginId);

		ProfilePavChkJob job = new ProfilePavChkJob(getRequestUrl(R.string.url_people_favourite_check,true), params );
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	public static void applyViewSize(Resources resources, View view, int size) {
		// Sets width and height to the same computed size, making the view square, then asks for a
		// new layout.
		view.getLayoutParams().width = getAdjustViewSize(resources, size);
		view.getLayoutParams().height = getAdjustViewSize(resources, size);
		view.requestLayout();
	}
	
	public static int getAdjustViewSize(Resources resources, int contentsCount) {

		// Splits the free screen length into contentsCount equal cells with 10 dp gaps between
		// them; a contentsCount of 0 divides by zero.
		final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		final int screenWidth = displayMetrics.widthPixels;
		final int screenHeight = displayMetrics.heightPixels;
		final int outerMarginHorizontal = 2 * convertDpToPixels(resources, 15);
		final int outerMarginVertical = 2 * convertDpToPixels(resources, 10);
		final int actionBarHeight = convertDpToPixels(resources, 65);
		final int objectMargin = convertDpToPixels(resources, 10);

		if (resources.getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
			// Portrait divides the width less 30 dp of outer margins. At 1080 px and density 3
			// with three items, the result is (1080 - 90 - 2 * 30) / 3 = 310 px.
			return (screenWidth - outerMarginHorizontal - objectMargin
					* (contentsCount - 1)) / contentsCount;
		} else if (resources.getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape divides the height less 65 dp for the action bar and 20 dp of vertical
			// margins; an undefined orientation returns 0.
			return (screenHeight - actionBarHeight - outerMarginVertical - objectMargin
					* (contentsCount - 1)) / contentsCount;
		} else {
			return 0;
		}

	}
	
	private void initTop() {
		// Binds the title-bar buttons with theme icons and wires save to the base class menu
		// listener. saveEnable at the end shows the save button.
		mBtnCancel 	= (ImageButton) getView().findViewById(R.id.action_close);
		mBtnCancel.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);

		mBtnSave 	= (ImageButton) getView().findViewById(R.id.action_save);
		mBtnSave.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_save : R.drawable.button_selector_save);

		mBtnSave.setOnClickListener( onMenuClickListener );
		
		getView().findViewById(R.id.layout_title_bar_bottom_view).setBackgroundResource(AllThemes.darkTheme ? R.color.bk_actionbar_bottom_line : R.color.actionbar_bottom_line);

		saveEnable();
	}
	
	void setSlideMode() { 
		// Only the close button remains.
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnSave.setVisibility(View.GONE);
	}
	
	void setEditMode() { 
		mBtnCancel.setVisibility(View.VISIBLE);
		// When saving is allowed, mBtnSave is repointed to the action_edit view, so later calls
		// use that view while the original save button stays hidden. The id is set to action_edit
		// so onControlClick opens the editor.
		if (isSaveEnable) {
			mBtnSave.setVisibility(View.GONE);	
			mBtnSave 	= (ImageButton) getView().findViewById(R.id.action_edit);
			mBtnSave.setVisibility(View.VISIBLE);	
		} else {
			mBtnSave.setVisibility(View.GONE);	
		}
		
		mBtnSave.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_edit : R.drawable.button_selector_edit);
		mBtnSave.setId( R.id.action_edit);
	}	
	
	private void setEditOptionMode() {
		// Reuses the current mBtnSave view with the more icon and the action_edit_option id, so
		// its click opens showPeopleOptions. After this the view no longer answers to action_save.
		mBtnCancel.setVisibility(View.VISIBLE);
		if (isSaveEnable) {
			mBtnSave.setVisibility(View.VISIBLE);	
		} else {
			mBtnSave.setVisibility(View.GONE);	
		}
		
		mBtnSave.setImageResource(AllThemes.darkTheme ? R.drawable.cv_more_press : R.drawable.cv_more);
		mBtnSave.setId( R.id.action_edit_option);
	}
		
	public double getLocationSplit(String input, String location) {
		String[] latlon = null;
		double returnValue = 0.0;
		
		// Splits a lat,lon string: 37.5,127.0 gives 37.5 for lat and 127.0 for lon. A part that
		// fails to parse returns 0.0, and so does any other location name.
		latlon = input.split(",");
		
		try {
			if (location.equals("lat")) {
				returnValue = Double.parseDouble(latlon[0]);
			} else if (location.equals("lon")) {
				returnValue = Double.parseDouble(latlon[1]);
			}
		} catch (NumberFormatException | NullPointerException e) {
			return 0.0;
		}
		
		return returnValue;
	}
	
	private void showAddress() {
		// Reverse-geocodes the last saved location and shows the first address line. A bad number,
		// an I/O error or no match keeps the location-unavailable text.
		String calDis = getLocalizedString("alert_location_unavailable");
		String lat = "";
		String lon = "";
		
		String myLocation = getBaseActivity().getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_LOCATION", "");

		if (!TextUtils.isEmpty(myLocation) && myLocation.contains(",")) {
			lat = String.valueOf(getLocationSplit(myLocation, "lat"));
			lon = String.valueOf(getLocationSplit(myLocation, "lon"));
			
			List<Address> addressList = null;
			Geocoder geocoder = new Geocoder(getApplicationContext(), getBaseActivity().getLocale());
			try {
				addressList = geocoder.getFromLocation(
						Double.parseDouble(lat), Double.parseDouble(lon), 1);
				
				if (addressList != null) {
					if (addressList.size() > 0) {
						Address a = addressList.get(0);
						String nowAddress = a.getAddressLine(0).toString();
						calDis = nowAddress;
					}
				}
			} catch (NumberFormatException e) {
			} catch (IOException e) {
			}
		}
		applyTextWithVisibility(calDis, R.id.people_profile_distance,
				R.id.people_profile_distance_linear, R.id.people_profile_distance_linear_line);
	}
	
	private void showDistance(People people) {
		String calDis = "";
		
		String myLocation = getBaseActivity().getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_LOCATION", "");

		// If the user's location is missing, or either coordinate of the person is 0.0, the row
		// shows 0 m.
		if (!TextUtils.isEmpty(myLocation) && myLocation.contains(",") 
				&& getLocationSplit(people.getLocation(), "lat") != 0.0
				&& getLocationSplit(people.getLocation(), "lon") != 0.0) {
			int dis = 0;
			double lat = getLocationSplit(people.getLocation(), "lat");
			double lon = getLocationSplit(people.getLocation(), "lon");
			
			double lat1 = getLocationSplit(myLocation, "lat");
			double lon1 = getLocationSplit(myLocation, "lon");
			dis = (int) LocationDistanceUtils.getLocationDistance(lat, lon, lat1, lon1);
			
			// The distance is treated as metres and cut to an int: 2500 gives 2 km through integer
			// division, and 800 gives 800 m.
			if (dis / 1000 >= 1) {
				calDis = (dis / 1000) + " km";
			} else {
				calDis = dis + " m";
			}
		}else {
			calDis = "0 m";
		}
		applyTextWithVisibility(calDis, R.id.people_profile_distance,
				R.id.people_profile_distance_linear, R.id.people_profile_distance_linear_line);
	}
	
	private void updateTimeZone(String timeZone) {
		// Shows the loading bar, then sends the chosen zone with the session token.
		showLoadingBar();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("timezone", timeZone);

		TimeZoneUpdateJob job = new TimeZoneUpdateJob(getRequestUrl(R.string.url_profile_timezone_update), params );
		JobRunner.runIfConnectedToNetwork( getApplicationContext(), job);
	}
	
	private void updateProfileImage() {
		showLoadingBar();
		
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		
		// The bitmap encoding and multipart build run on a new thread, not the main thread.
		new Thread(new Runnable() {
			public void run() {
				org.apache.http.entity.mime.MultipartEntity mpEntity = new org.apache.http.entity.mime.MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE );
				
				Charset chars = Charset.forName("UTF-8");
				// Each string parameter becomes a UTF-8 text part; an encoding error skips that
				// part.
				for (Map.Entry<String, String> e : params.entrySet()) {
			        try {
			        	org.apache.http.entity.mime.content.StringBody stringBody = new org.apache.http.entity.mime.content.StringBody(e.getValue(),chars);
						mpEntity.addPart(e.getKey(), stringBody );
					} catch (UnsupportedEncodingException e1) {
					}
			    }
				
				// A delete sends an empty photo part instead of any bitmap.
				if( mWillDeletePhoto ) {
					mpEntity.addPart("photo", new org.apache.http.entity.mime.content.ByteArrayBody (new byte[] {}, "del.jpg") );
					log("deleting photo...");
				} 
				else if( mThumbBitmap != null ){
					byte[] scaledbytes = null;

					// Without a captured URI, Nougat uploads the cropped bitmap and older versions
					// re-read the current photo through ImageManager. With a URI, the cropped
					// bitmap is used.
					if(mCapturedImageUri == null){
						if(isNuga){
							scaledbytes = getScaledImageData();
						}else if( getApplicationContext() != null) {
							scaledbytes = ImageConvertUtil.convertBitmapToByeteArray( new ImageManager(getApplicationContext()).getBitmap(mPeople.getPhoto()) );
						}
					} else {
						scaledbytes = getScaledImageData();
					}
					// A missing or empty byte array leaves the photo part out.
					if( scaledbytes != null && scaledbytes.length > 0 ) {
						// The part is named by the current time in the pattern
						// yyyy-MM-dd-HH-mm-ss.jpg.
						String photoFileName = captureImageFileName();
						mpEntity.addPart("photo", new org.apache.http.entity.mime.content.ByteArrayBody(scaledbytes, photoFileName ));
						
						log("add/edit photo...@ name : "+ photoFileName + ", info : "+ scaledbytes);
						log("add/edit photo...@ size "+ scaledbytes.length);
					} 
				}
				String url = getRequestUrl(R.string.url_profile_image_update);
				
				PeopleEditJob job = new PeopleEditJob( url, params, mpEntity );
				JobRunner.runIfConnectedToNetwork( getApplicationContext(), job);	
				
				// After the job is handed to JobRunner, loadProfile is posted back to the main
				// thread. This happens only while the fragment is still added, since getView is
				// needed for the post.
				if( !isAdded() ) return;
				
				getView().post(new Runnable() {
					@Override
					public void run() {
						loadProfile();
					}
				});
			}
		}).start();
	}

	byte[] getScaledImageData(){
		// Converts mThumbBitmap to bytes as it is, with no scaling done here.
		return ImageConvertUtil.convertBitmapToByeteArray(mThumbBitmap);
	}
	
	public void onSaveInstanceState(Bundle outState) {
		// Only the captured URI is saved, under the extra_profile_img_uri string key.
		if (mCapturedImageUri != null) {
			outState.putString(getString(R.string.extra_profile_img_uri), mCapturedImageUri.toString());
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		String capturedImageUri = savedInstanceState.getString( getString(R.string.extra_profile_img_uri) );
		
		// Restores the URI only when one was saved.
		if ( !TextUtils.isEmpty(capturedImageUri) ) {
			mCapturedImageUri = Uri.parse(capturedImageUri);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseActivity activity = getBaseActivity();
		// Cancelled results, and non-OK results without data, stop here. The crop fallback's OK
		// result with null data passes.
		if ( resultCode == Activity.RESULT_CANCELED || (Activity.RESULT_OK != resultCode && data == null)	) {
			return;
		};
		
		Bitmap bitmap 	= null;
		switch(requestCode) {
			case REQUEST_CODE_IMAGE_CROP:
				// create Bitmap
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// An inSampleSize of 2 decodes at half width and half height, a quarter of the
					// pixels.
					options.inSampleSize = 2;
					options.inPurgeable = true;
					options.inDither = false;
					bitmap = BitmapFactory.decodeFile( getTempPhotoFileUri().getPath(), options);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The temp crop file is deleted whether or not it decoded.
				File photo = new File(getTempPhotoFileUri().getPath());
				if (photo.exists()) {
					photo.delete();
				}
				
				// The name is copied before cropResultNougat clears tempFileName, so the Nougat
				// copy can still be deleted below.
				String croppedFileName = tempFileName;
				// If the temp file gave no bitmap, Nougat reads the in-place crop from
				// tempFileName, and older versions fetch a media-store thumbnail for
				// mCapturedImageUri.
				if(bitmap == null){
					if(isNuga){
						mThumbBitmap = cropResultNougat();
					} else {
						mThumbBitmap = getImageBitmap(mCapturedImageUri);
					}
				}else{
					mThumbBitmap	= bitmap;
				}
			
				if(isNuga) {
					File tempPhoto = new File(Environment.getExternalStorageDirectory(), croppedFileName);
					if (tempPhoto.exists()) {
						tempPhoto.delete();
					}
				}
				
				// The upload starts right after the bitmap is chosen, even when it is null;
				// updateProfileImage then sends no photo part.
				updateProfileImage();
				mSyvivanPhotoYN = true;
				break;
			case REQUEST_CODE_PICK_PHOTO:
				// URIs from one particular photos content provider are streamed into a cache file,
				// copied into the external storage root under tempFileName, and shared through
				// FileProvider for cropping.
				if (data.getData().toString().startsWith("content://com.google.android.apps.photos.content")) {
					try {
						Uri originalUri = data.getData();
						InputStream is = getActivity().getContentResolver().openInputStream(originalUri);
						File mDirectory = getContext().getExternalCacheDir();
						File fileTemp = new File(mDirectory, tempFileName);

						BufferedInputStream bis = new BufferedInputStream(is);
						OutputStream fos = new FileOutputStream(fileTemp, false);
						// Copies in 1 KB chunks until read returns -1.
						byte[] buf = new byte[1024];
						int read;
						while ((read = bis.read(buf)) != -1) {
							fos.write(buf, 0, read);
						}

						fos.flush();
						fos.close();
						bis.close();

						File outputImage = new File(Environment.getExternalStorageDirectory(), tempFileName);
						copyFileNougat(fileTemp, outputImage);

						Uri imgUri = FileProvider.getUriForFile(getBaseActivity(), getApplicationContext().getPackageName() + ".FileProvider", outputImage);
						cropImage(imgUri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(isNuga) {
					try {
						// On Nougat, other content URIs are resolved to a file path, copied under
						// tempFileName and cropped through a FileProvider URI. An I/O error stops
						// the flow with no crop.
						String picPath = Utils.getFilePathFromContentUri(data.getData(), getBaseActivity());
						File oriImageFile = new File(picPath);

						File outputImage = new File(Environment.getExternalStorageDirectory(), tempFileName);
						copyFileNougat(oriImageFile, outputImage);

						Uri imgUri = FileProvider.getUriForFile(getBaseActivity(), getApplicationContext().getPackageName() + ".FileProvider", outputImage);
						cropImage(imgUri);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else {
					// Before Nougat the picked URI is cropped directly and kept for the thumbnail
					// fallback.
					final Uri uri = data.getData();
					mCapturedImageUri = uri;

					cropImage(uri);
				}
				break;
			case REQUEST_CODE_SHOOT_PHOTO:
				// On Nougat the camera wrote to the tempFileName file; older versions first
				// resolve the media-store URI to a file path.
				if(isNuga){
					File photoListFile = new File(Environment.getExternalStorageDirectory(), tempFileName);
					Uri imgUri = FileProvider.getUriForFile(getBaseActivity(), getApplicationContext().getPackageName() + ".FileProvider", photoListFile);
					cropImage(imgUri);
				}else {
					File photo1 = new File(getFileRealPathFromUri(mCapturedImageUri));
					Uri src = Uri.fromFile(photo1);

					cropImage(src);
				}
				break;
			
		}
		
	}
	public void onEventMainThread(PermissionPayload payload) {
		// Denied results, other permission types and payloads for other tags are ignored.
		if (!payload.getFragmentTAG().equalsIgnoreCase(TAG)) {
			return;
		}
		switch (payload.getPermissionType()) {
			case CAMERA:
				if( payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED ){
					shootPhoto();
				}
				break;
			case STORAGE:
				if( payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED ){
					pickPhoto();
				}
				break;
			default:
				break;
		}
	}

	private Dialog showPhotoAction() {
		
		// Routes the choice through onControlClick with a throwaway view carrying the action id,
		// so the permission checks there apply.
		CharSequence[] array = new CharSequence[] {
				getLocalizedString("file_take_photo"),
				getLocalizedString("file_choose_from_album")
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(array,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						View view = new View(getApplicationContext());
						if (which == 0) {
							view.setId( R.id.action_code_shoot_photo );
							onControlClick( view );
						}
						else if (which == 1) {
							view.setId( R.id.action_code_pick_photo );
							onControlClick( view );
						}
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
				
		dialog.show();
		
		return dialog;
	}

	private void cropImage( Uri source ) {
		// Grants read and write on the source to the camera package before starting the crop
		// intent.
		getApplicationContext().grantUriPermission("com.android.camera", source, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Asks for a 1:1 crop written to a file instead of returned as data. On Nougat the crop
		// goes back over the source file; before Nougat it goes to the temp file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", false);
	    if(isNuga) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, source);
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPhotoFileUri());
		}

	    // If no activity can crop, the uncropped photo is used as it is.
	    try {
			getBaseActivity().startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
		} catch (Exception e) {
			// The fallback call passes RESULT_OK with null data, which the guard in
			// onActivityResult lets through.
			onActivityResult(REQUEST_CODE_IMAGE_CROP, Activity.RESULT_OK, null);
		}
	}
	
	private  Uri getTempPhotoFileUri(){
		Uri uri = null;

		// Creates the temp file if it is missing. A failure is only printed, and the URI is still
		// returned.
		File photo = new File( Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE );
		
		try {
			if(photo.createNewFile()) {}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		uri = Uri.fromFile( photo );
		
		return uri;
	}

	public Bitmap cropResultNougat(){
		Bitmap bitmap = null;

		try {
			Log.e("Vv", "nougatCrop");
			// Decodes the tempFileName file, and a missing or empty file gives null. tempFileName
			// is cleared after a read or an empty file, but not when the file cannot be opened.
			File tempPhoto = new File(Environment.getExternalStorageDirectory(), tempFileName);

			if(tempPhoto.length() > 0) {
				try {
					FileInputStream cropStream = new FileInputStream(tempPhoto);
					try {
						bitmap = BitmapFactory.decodeStream( cropStream );
					} finally {
						cropStream.close();
					}
					tempFileName = "";
				} catch (FileNotFoundException e) {
					return null;
				}
			}else {
				tempFileName = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	public void copyFileNougat(File src, File dst) throws IOException {

		// A missing source is a no-op. Otherwise the whole source is transferred from position 0
		// into dst, and both channels are closed in finally.
		if (!src.exists()) {
			return;
		}

		FileChannel inChannel = new FileInputStream(src).getChannel();
		FileChannel outChannel = new FileOutputStream(dst).getChannel();
		try
		{
			if(outChannel != null && inChannel !=null ) {
				outChannel.transferFrom(inChannel, 0, inChannel.size());
			}
		}
		finally
		{
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

	public static String captureImageFileName() {
		// Two calls within the same second give the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String result = sdf.format(new Date()) + ".jpg";
		return result;
	}

	private Bitmap getImageBitmap(Uri captureImageUri){
		log( "get image bitmap from: " + captureImageUri );
		// The last path segment must be a numeric media id; a non-numeric one throws
		// NumberFormatException. Returns the mini thumbnail, not the full image.
		String mediaUriLastPathSegment = captureImageUri.getLastPathSegment();
		
		long id = Long.parseLong( mediaUriLastPathSegment );
		
		ContentResolver	cr	= getContentResolver();
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = 1;
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, o);
		
		return bitmap;
	}
	
	private String getFileRealPathFromUri(Uri uri) {
		String[]	imageProjection	= { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the first row; an empty result leaves no row to read.
		Cursor imageCursor	= getBaseActivity().managedQuery( uri, imageProjection, null, null, null);
		
		int columnIndex	= imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		imageCursor.moveToFirst();
		
		return	imageCursor.getString(columnIndex);
	}
	
	private void pickPhoto(){
		// Picks a fresh timestamped name before the picker opens, so onActivityResult copies into
		// it.
		tempFileName = captureImageFileName();
		// The pick targets EXTERNAL_CONTENT_URI and is wrapped in a chooser. The result goes to
		// the activity, not the fragment.
		Intent intent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		getBaseActivity().startActivityForResult(Intent.createChooser(intent, "Choose"), REQUEST_CODE_PICK_PHOTO);
	}
	
	private void shootPhoto() {
		// On Nougat the camera writes to a FileProvider URI for tempFileName in the external
		// storage root, and the result comes to this fragment. Older versions insert a media-store
		// row, keep its URI and start the camera from the activity.
		if (isNuga) {
			tempFileName = captureImageFileName();
			Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".FileProvider", new File(Environment.getExternalStorageDirectory(), tempFileName)));
			startActivityForResult(takePictureFromCameraIntent, REQUEST_CODE_SHOOT_PHOTO);
		}else {
			String photoFileName = captureImageFileName();
			
			/*
			 * Insert an entry into EXTERNAL_CONTENT_URI; the camera stores the full image
			 * at the returned URI given through EXTRA_OUTPUT.
			 */
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, photoFileName);
			mCapturedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			
			log("URI of image before shooting :" + mCapturedImageUri );
	        
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,mCapturedImageUri);
			getBaseActivity().startActivityForResult(intent, REQUEST_CODE_SHOOT_PHOTO);
		}
	}
	
	/**
	 * Called on every render, so titles, values and dividers in each section take the colour
	 * manager's current colours.
	 */
	public void setDarkThemeView() {
        
		((TextView) getView().findViewById(R.id.people_profile_employee_number_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
        ((TextView) getView().findViewById(R.id.people_profile_employee_number_text)).setTextColor(getColorManager().getTextColor_Level3_6());	
        View employeeNumView = getView().findViewById(R.id.people_profile_employee_number_linear_view);
		employeeNumView.setBackgroundResource(getColorManager().getDivider_Level1_1());
		
        ((TextView) getView().findViewById(R.id.people_profile_email_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_email_text)).setTextColor(getColorManager().getTextColor_Level3_6());
		View emailView = getView().findViewById(R.id.people_profile_email_linear_view);
		emailView.setBackgroundResource(getColorManager().getDivider_Level1_1());
		
		((TextView) getView().findViewById(R.id.people_profile_content_call_mobile_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_content_call_mobile_lock)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_label_call_mobile)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_content_call_mobile)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_label_call_office)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_content_call_office)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_label_call_home)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_content_call_home)).setTextColor(getColorManager().getTextColor_Level3_6());
		View callView = getView().findViewById(R.id.people_profile_call_linear_view);
		callView.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_label_office_linear_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_label_office_title)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_content_office_address)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_label_home_title)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_content_home_address)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_label_other_title)).setTextColor(getColorManager().getTextColor_Level3_6());
		((TextView) getView().findViewById(R.id.people_profile_content_other_address)).setTextColor(getColorManager().getTextColor_Level3_6());
		View addressView = getView().findViewById(R.id.people_profile_location_office_linear_view);
		addressView.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_website_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_website)).setTextColor(getColorManager().getTextColor_Level3_6());
		View webView = getView().findViewById(R.id.people_profile_website_linear_view);
		webView.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_sub_email_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		View subEmailView = getView().findViewById(R.id.people_profile_sub_email_parent_linear_view);
		subEmailView.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_company_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_company)).setTextColor(getColorManager().getTextColor_Level3_6());
		View companyView = getView().findViewById(R.id.people_profile_company_linear_view);
		companyView.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_work_experience_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_work_experience)).setTextColor(getColorManager().getTextColor_Level3_6());
		View career = getView().findViewById(R.id.people_profile_work_experience_linear_view);
		career.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_education_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_education)).setTextColor(getColorManager().getTextColor_Level3_6());
		View educationView = getView().findViewById(R.id.people_profile_education_linear_view);
		educationView.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_career_field_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_career_field)).setTextColor(getColorManager().getTextColor_Level3_6());
		View careerField = getView().findViewById(R.id.people_profile_career_field_linear_view);
		careerField.setBackgroundResource(getColorManager().getDivider_Level1_1());

		((TextView) getView().findViewById(R.id.people_profile_skill_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_skill)).setTextColor(getColorManager().getTextColor_Level3_6());
		View skill = getView().findViewById(R.id.people_profile_skill_linear_view);
		skill.setBackgroundResource(getColorManager().getDivider_Level1_1());
		
		((TextView) getView().findViewById(R.id.people_profile_sns_title)).setTextColor(getColorManager().getTextColor_gray_Level2_2());
		((TextView) getView().findViewById(R.id.people_profile_sns)).setTextColor(getColorManager().getTextColor_Level3_6());
		View sns = getView().findViewById(R.id.people_profile_sns_linear_view);
		sns.setBackgroundResource(getColorManager().getDivider_Level1_1());

	}
	
}
