/*
 * Lets the user choose between a typed mail signature and a profile-based one, and shows the mail
 * sender. The two checkboxes exclude each other, and the preference manager stores both the chosen
 * kind and the typed text. When the activity is created, the fragment registers on the component
 * event bus, binds its views, restores saved state and starts a profile request. That request's
 * result arrives in onEventMainThread(People) and fills the profile preview. A config event of the
 * sender-load type fills the sender field, falling back to the display name; the bus registration
 * is released in onDestroyView.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.settings.job.MailSenderLoadJob;
import com.syvivan.syvivan.component.settings.job.MailSenderSaveJob;
import com.syvivan.syvivan.component.settings.model.SenderResponse;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Signature and sender selection for outgoing mail.
 */
public class SettingsMailSignatureFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {


	/**
	 * Insert profile in to mail content.
	 */
	public static final String EMAIL_PROFILE_SIGNATURE = "EMAIL_PROFILE_SIGNATURE";

	/**
	 * Insert specified text in to mail content.
	 */
	public static final String EMAIL_TEXT_SIGNATURE = "EMAIL_TEXT_SIGNATURE";

	public static String TAG = SettingsMailSignatureFragment.class.getName();

	/**
	 * Preference key for the typed signature text; initUI and applyLanguage read it, and it is
	 * written on every resume and stop.
	 */
	private static final String PREF_KEY_SIGNATURE_MAIL_TEXT = "com.syvivan.syvivan.PREF_KEY_SIGNATURE_MAIL_TEXT";

	/**
	 * Preference key holding either EMAIL_TEXT_SIGNATURE or EMAIL_PROFILE_SIGNATURE; written by
	 * saveSelectedSignature after each checkbox change and read in initUI, with the profile kind
	 * as default.
	 */
	private static final String PREF_KEY_SIGNATURE_SELECTED_SIGNATURE = "com.syvivan.syvivan.PREF_KEY_SIGNATURE_SELECTED_SIGNATURE";

	/** Config type of the sender load response. */
	private static final int EVENT_TYPE_SENDER_LOAD = 4214;

	private CheckBox mTextSignatureCheck;

	private CheckBox mProfileSignatureCheck;

	private EditText mSenderInput;

	private EditText mTextSignatureInput;


    /**
     * Holds the display name after initUI and is the sender shown when the server returns an empty
     * sender.
     */
    private String mEmail;

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_mail, container,
				false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One screen-view hit is sent for each creation of the fragment, separate from the start
		// and stop reporting below.
		Tracker tracker = getSyvivanApplication().getTracker(
				SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName("SettingsMailSignatureFragment");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	    
	}

    public void onStart()
    {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering before loadProfile means the fragment is already listening when the profile
		// result is posted; initViews must run before initUI because initUI uses the bound fields.
		EventBuses.BUS_COMPONENTS.register(this);
		initViews();
		initUI();
		
		loadProfile();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		updateActionBar();
		// Whatever the field holds on resume, including the localized default that initUI put
		// there, is written back as the saved text.
		final String signatureText = mTextSignatureInput.getText().toString();
		getPreferenceManager().save(PREF_KEY_SIGNATURE_MAIL_TEXT, signatureText);
		// Runs after the save above, so its empty-preference check only sees an empty value when
		// the field itself is empty.
		applyLanguage();
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		// Persists the typed text when the fragment stops, so initUI can restore it next time.
		final String signatureText = mTextSignatureInput.getText().toString();
		getPreferenceManager().save(PREF_KEY_SIGNATURE_MAIL_TEXT, signatureText);
	}

	@Override
	public void updateActionBar() {
		updateActionBarTitle("con_email");
	}
	
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box calls setChecked(false) on the other, which runs a nested
        // onCheckedChanged before this call returns. For example, checking the text box hides its
        // overlay and unchecks the profile box; the nested call shows the profile overlay and
        // saves TEXT, then this outer call saves TEXT again.
        switch (buttonView.getId()) {
            case R.id.setting_mail_text_signature_check:
                if (isChecked) {
                    useTextSignature();
                } else {
                    disUseTextSignature();
                }
                break;
            case R.id.setting_mail_profile_signature_check:
                if (isChecked) {
                    useProfileSignature();
                } else {
                    disUseProfileSignature();
                }
                break;
        }

        // Only the text checkbox decides what is stored, so any state with it unchecked, including
        // both boxes unchecked, is saved as the profile kind.
        saveSelectedSignature();
    }

    @Override
    public void onControlClick(View controlView) {
        super.onControlClick(controlView);
        switch (controlView.getId()) {
            case R.id.setting_mail_text_signature_check_linear:
                // Tapping the row container toggles the checkbox, which then goes through
                // onCheckedChanged like a direct tap.
                mTextSignatureCheck.setChecked(!mTextSignatureCheck.isChecked());
                break;
            case R.id.setting_mail_profile_signature_check_linear:
                mProfileSignatureCheck.setChecked(!mProfileSignatureCheck.isChecked());
                break;
        }
    }


	private void initViews() {
		mTextSignatureCheck = (CheckBox) getView().findViewById(
				R.id.setting_mail_text_signature_check);
		mProfileSignatureCheck = (CheckBox) getView().findViewById(
				R.id.setting_mail_profile_signature_check);

		mTextSignatureInput = (EditText) getView().findViewById(
				R.id.setting_mail_text_signature_edit);
		
		mSenderInput = (EditText) getView().findViewById(
				R.id.setting_mail_sender_edit);
		mTextSignatureInput.setHint(getLocalizedString("pf_signature_message"));
		// Asks the parent not to intercept touches while the finger is on the multi-line field, so
		// the field can scroll inside a scrolling parent; the request is released on ACTION_UP.
		// Returning false lets the EditText handle the event as usual.
		mTextSignatureInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 
					v.getParent().requestDisallowInterceptTouchEvent(true);
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		 });

		// Set before initUI runs, so the setChecked(true) in initUI fires onCheckedChanged; that
		// applies the overlay and saves the selection.
		mTextSignatureCheck.setOnCheckedChangeListener(this);
		mProfileSignatureCheck.setOnCheckedChangeListener(this);
	}

	private void initUI() {
		

		// With no saved text, the field is filled with the localized default signature.
		String signatureByText = getPreferenceManager().read(
				PREF_KEY_SIGNATURE_MAIL_TEXT, "");
		if (StringUtils.isEmpty(signatureByText)) {
			mTextSignatureInput.setText(getLocalizedString("txt_sent_syvivan"));
		} else {
			mTextSignatureInput.setText(signatureByText);
		}
		
		 // The value read from the email_name preferences is replaced on the next line by the
		 // application's display name, so only the display name reaches mEmail.
		 SharedPreferences settings=this.getApplicationContext().getSharedPreferences("email_name", 0);
		 mEmail = settings.getString("email", "");
		 mEmail = getSyvivanApplication().getDisplayName();

		String selectSignature = getPreferenceManager().read(
				PREF_KEY_SIGNATURE_SELECTED_SIGNATURE, EMAIL_PROFILE_SIGNATURE);
		// A stored empty value is treated like the default, the profile signature.
		if ("".equals(selectSignature)) {
			selectSignature = EMAIL_PROFILE_SIGNATURE;
		}

		// A stored value matching neither constant leaves both boxes unchecked and both overlays
		// as laid out.
		if (selectSignature.equals(EMAIL_TEXT_SIGNATURE)) {
			mTextSignatureCheck.setChecked(true);
		} else if (selectSignature.equals(EMAIL_PROFILE_SIGNATURE)) {
			mProfileSignatureCheck.setChecked(true);
		}

	}

	private void applyLanguage() {
		// Text signature.
		applyLocalizedLangauge(R.id.setting_mail_text_signature_text,
				"set_text_signature");

		// Profile signature.
		applyLocalizedLangauge(R.id.setting_mail_profile_signature_text,
				"set_profile_signature");

		applyLocalizedLangauge(R.id.setting_mail_profile_instruction,
				"set_profile_signature_info");
		applyLocalizedLangauge(R.id.setting_mail_sender_text_view,
				"mail_from");

		// With no saved text, the field tries to take focus; requestFocus returns false when the
		// field is not focusable (text signature off), and then the default localized text is
		// shown instead.
		String signatureByText = getPreferenceManager().read(
				PREF_KEY_SIGNATURE_MAIL_TEXT, "");
		if (StringUtils.isEmpty(signatureByText)) {
			boolean focus = mTextSignatureInput.requestFocus();
			if (!focus) {
				applyLocalizedLangauge(R.id.setting_mail_text_signature_edit,
						"txt_sent_syvivan");
			}
		}

	}

	/**
	 * Hides the overlay over the text area, makes the field editable, focuses it, opens the
	 * keyboard and unchecks the profile box.
	 */
	private void useTextSignature() {
		getView()
				.findViewById(
						R.id.setting_email_text_signature_half_transparent)
				.setVisibility(View.GONE);
		mTextSignatureInput.setFocusable(true);
		mTextSignatureInput.setFocusableInTouchMode(true);
		mTextSignatureInput.requestFocus();
		SoftKeyboardUtils.showSoftKeyBoardForView(mTextSignatureInput);
		mProfileSignatureCheck.setChecked(false);
	}

	/**
	 * Shows the overlay again and makes the field non-focusable, so the requestFocus that follows
	 * cannot focus it; the keyboard is then hidden.
	 */
	private void disUseTextSignature() {
		getView()
				.findViewById(
						R.id.setting_email_text_signature_half_transparent)
				.setVisibility(View.VISIBLE);
		mTextSignatureInput.setFocusable(false);
		mTextSignatureInput.setFocusableInTouchMode(false);
		mTextSignatureInput.requestFocus();
		SoftKeyboardUtils.hideSoftKeyBoardForView(mTextSignatureInput);
	}

	/**
	 * Unchecking the text box here triggers the nested listener call that shows the text overlay
	 * and disables the field.
	 */
	private void useProfileSignature() {

		getView().findViewById(
				R.id.setting_mail_profile_signature_half_transparent)
				.setVisibility(View.GONE);
		mTextSignatureCheck.setChecked(false);
	}

	private void disUseProfileSignature() {
		getView().findViewById(
				R.id.setting_mail_profile_signature_half_transparent)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores TEXT only when the text box is checked; every other state is stored as PROFILE.
	 */
	private void saveSelectedSignature() {
		if (mTextSignatureCheck.isChecked()) {
			getPreferenceManager().save(PREF_KEY_SIGNATURE_SELECTED_SIGNATURE,
					EMAIL_TEXT_SIGNATURE);
		} else {
			getPreferenceManager().save(PREF_KEY_SIGNATURE_SELECTED_SIGNATURE,
					EMAIL_PROFILE_SIGNATURE);

		}
	}

	/**
	 * Set user name, company and profile image UI.
	 * 
	 * @param people
	 *            user profile.
	 */
	private void setProfileSignature(People people) {
		// The display name is first rebuilt from the localized name format and the current locale,
		// so the value read next follows that format.
		people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
		setProfileText(R.id.setting_mail_user_name_text,
				people.getDisplayName());
		setProfileText(R.id.setting_mail_company_name_text,
				people.getCompany());
		setProfileText(R.id.setting_mail_mobile_number_text,
				people.getMobilePhone());
		setProfileText(R.id.setting_mail_address_text,
				people.getEmail());

		ImageView logoImg = (ImageView) getView().findViewById(
				R.id.setting_mail_company_loco_img);
		ImageView profileImg = (ImageView) getView().findViewById(
				R.id.setting_mail_user_qrcode_img);
		ImageManager iamgeManager = new ImageManager(getApplicationContext());

		profileImg.setTag(people.getQrCode());
		iamgeManager.displayImage(people.getQrCode(),
				people.getLastUpdate(), profileImg, 0);

		ThemeManager themeManager = ThemeManager
				.getInstance(getApplicationContext());
		Theme theme = themeManager.get();

		// Read company logo.
		FileManager fileManager = new FileManager(getApplicationContext());
		// The logo is read from the pictures folder under the file name taken from the theme's
		// logo URL. Any exception, such as a missing file, is only printed, and the logo view
		// stays as it was.
		try {
			
			Bitmap bitmap = fileManager.readAsBitmap("pictures",
					SplashActivity.extractNameFromUri(theme.getCompanyLogoUrl()));

			logoImg.setImageBitmap(bitmap);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Show a string on a view if it get a string greater than empty.
	 * 
	 * @param viewResId
	 *            view R.id
	 * @param value
	 *            string value
	 */
	private void setProfileText(int viewResId, String value) {
		// Ids that are missing or not TextViews are ignored; a null or empty value hides the view
		// instead of showing blank text.
		View container = getView().findViewById(viewResId);

		if (container != null && container instanceof TextView) {
			if (!TextUtils.isEmpty(value)) {
				TextView textView = (TextView) container;
				textView.setVisibility(View.VISIBLE);
				textView.setText(value);
			} else {
				TextView textView = (TextView) container;
				textView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the loading bar and sends the session token and the current sender text to the
	 * sender-add endpoint; no result is handled in this fragment.
	 */
	private void senderSave() {
        showLoadingBar();

        String url = getRequestUrl(R.string.url_sender_add);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("sender", mSenderInput.getText().toString());

        MailSenderSaveJob job = new MailSenderSaveJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }
	/**
	 * Shows the loading bar and sends only the session token to the sender-load endpoint.
	 */
	private void senderload() {
        showLoadingBar();

        String url = getRequestUrl(R.string.url_sender_load);
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());

        MailSenderLoadJob job = new MailSenderLoadJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

	/**
	 * Load a user profile from server through the job runner.
	 */
	private void loadProfile() {
		// Shows the loading bar and requests the profile for the logged-in user name;
		// onEventMainThread(People) dismisses the bar and fills the preview.
		showLoadingBar();

		String url = getRequestUrl(R.string.url_people_detail);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("loginId", getUserName());

		ProfileDetailJob job = new ProfileDetailJob(url, params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/** Get a profile after successful load a profile. **/ 
	public void onEventMainThread(People profile) {
		// After the fragment has stopped, the result is dropped without touching the views.
		if (hasStopped()) {
			return;
		}
		
		dismissLoadingBar();
		setProfileSignature(profile);
	}
	
	public void onEventMainThread(EventBuses.EventConfig event) {
        
        // Only config events of the sender-load type are handled; all others are ignored.
        if(event.getConfigType() == EVENT_TYPE_SENDER_LOAD)
        {
            String json = event.getResponse();
            SenderResponse response = JSONParser.parse(json, SenderResponse.class);
            String sender = response.getSender();
            
           
           // A null or empty sender from the response falls back to mEmail, the display name set
           // in initUI.
           if(!StringUtils.isEmpty(sender))
           {
        	   mSenderInput.setText(sender);
           }else{
        	   mSenderInput.setText(mEmail);
           }
        }
        }
}
