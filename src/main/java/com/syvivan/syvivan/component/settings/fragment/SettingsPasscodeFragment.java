/*
 * Settings screen for the passcode lock: a toggle image plus a "change passcode" row. initViews
 * runs once the activity is created; it binds the views, applies the theme colours and the dark or
 * light drawables chosen by AllThemes.darkTheme, and routes clicks on both controls through the
 * base class listener to onControlClick. On every resume, setUI re-reads the passcode-lock
 * preference to draw the toggle and to enable or grey out the change row. Clicks open
 * SettingsPasscodeLockActivity with a boolean extra whose key names the mode.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.settings.activity.SettingsPasscodeLockActivity;

public class SettingsPasscodeFragment extends BaseFragment{

	@SuppressWarnings("unused")
	public static final String TAG = SettingsPasscodeFragment.class.getName();
	
	/**
	 * View references, filled in initViews; most are used only to apply theme backgrounds and
	 * drawables there.
	 */
	private LinearLayout llSettingParentLinear;
	private LinearLayout llSettingPasscodeLockLinear;
	private ImageView ivSettingPassscodeLockIcon;
	private TextView tvSettingPassscodeLockText;
	private ImageView ivSettingPasscodeLockCheck;
	
	/**
	 * Points to the same view as ivSettingPasscodeLockCheck (R.id.setting_passcode_lock_check);
	 * setUI draws the on/off state through this field.
	 */
	private ImageView mPasscodeLockCheck;
	
	private LinearLayout llSettingPasscodeView;
	
	private LinearLayout llSettingChangePasscodeParentLinear;
	private LinearLayout llSettingChangePasscodeLinear;
	private ImageView ivSettingChangePasscodeImage;
	private TextView tvSettingChangePasscodeText;
	
	private LinearLayout llSettingPasscodeInstructionTopView;
	private LinearLayout llSettingPasscodeInstructionLayout;
	private TextView tvSettingPasscodeInstructionText;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings_passcode, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		t.setScreenName("SettingsPasscodeFragment");
		t.send(new HitBuilders.ScreenViewBuilder().build());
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
	
	
	/**
	 * Disables the slide menu, then redraws the lock state through setUI before localizing and
	 * colouring the texts. This runs on every resume, so the screen matches the preference as it
	 * stands when it comes back into view.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		
		super.setSlideMenuEnabled(false);
		this.updateActionBar();
		
		setUI();
		
		TextView actionBarTitle = (TextView) getView().findViewById(R.id.action_bar_title);
		actionBarTitle.setTextColor(getColorManager().getTextColor_Level2_2());
		this.applyLocalizedLangauge(R.id.setting_passscode_lock_text, "set_passcode_lock");
		TextView settingPasscodeLockText = (TextView) getView().findViewById(R.id.setting_passscode_lock_text);
		settingPasscodeLockText.setTextColor(getColorManager().getTextColor_Level3_4());
		this.applyLocalizedLangauge(R.id.setting_change_passcode_text, "set_change_passcode");
		// Because this runs after setUI, the colour set here replaces the enabled/disabled colour
		// that setUI gave the same change-passcode text view.
		TextView settingChangePasscodeText = (TextView) getView().findViewById(R.id.setting_change_passcode_text);
		settingChangePasscodeText.setTextColor(getColorManager().getTextColor_gray_Level1_1());
		this.applyLocalizedLangauge(R.id.setting_passcode_instruction_text, "set_passcode_info2");
		TextView settingPasscodeInstructionText = (TextView) getView().findViewById(R.id.setting_passcode_instruction_text);
		settingPasscodeInstructionText.setBackgroundResource(getColorManager().getBackground_Level1_3());
		settingPasscodeInstructionText.setTextColor(getColorManager().getTextColor_red_Level2_yellow_Level2());
	}
	
	@Override
	public void updateActionBar() {
		this.updateActionBarTitle("set_passcode_lock");
	}
	
	@Override
	public void onControlClick(View control) {
		super.onControlClick(control);
		
		// Tapping the toggle opens the lock activity in "unlocking" mode when the lock is on, or
		// in "setting" mode when it is off. Tapping the change row opens it in "changing" mode.
		// The extra's value is always true.
		switch (control.getId()) {
		case R.id.setting_passcode_lock_check:
			if(this.getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK", false))
				this.goToPasscodeLock("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_UNLOCKING", true);
			else 
				this.goToPasscodeLock("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_SETTING", true);
			break;
		case R.id.setting_change_passcode_linear:
			this.goToPasscodeLock("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_CHANGING", true);
			break;
		}
	}
	
	/**
	 * Colours and draws every part of the screen, then binds the click listeners.
	 */
	private void initViews() {
		llSettingParentLinear = (LinearLayout) getView().findViewById(R.id.setting_parent_linear);
		llSettingParentLinear.setBackgroundResource(getColorManager().getBackground_default_Level1_2());
		llSettingPasscodeLockLinear = (LinearLayout) getView().findViewById(R.id.setting_passcode_lock_linear);
		llSettingPasscodeLockLinear.setBackgroundResource(getColorManager().getBackground_Level1_3());
		ivSettingPassscodeLockIcon = (ImageView) getView().findViewById(R.id.setting_passscode_lock_icon);
		tvSettingPassscodeLockText = (TextView) getView().findViewById(R.id.setting_passscode_lock_text);
		ivSettingPasscodeLockCheck = (ImageView) getView().findViewById(R.id.setting_passcode_lock_check);
		// The toggle gets a theme-dependent image here, but the call at mPasscodeLockCheck below
		// hits the same view and leaves the light "normal" image until setUI redraws it on resume.
		ivSettingPasscodeLockCheck.setImageResource(AllThemes.darkTheme ? R.drawable.bk_toggle_btn_normal : R.drawable.toggle_btn_normal);
		llSettingPasscodeView = (LinearLayout) getView().findViewById(R.id.setting_passcode_view);
		llSettingPasscodeView.setBackgroundResource(getColorManager().getDivider_Level2_2());
		llSettingChangePasscodeParentLinear = (LinearLayout) getView().findViewById(R.id.setting_change_passcode_parent_linear);
		llSettingChangePasscodeParentLinear.setBackgroundResource(getColorManager().getBackground_Level1_3());
		llSettingChangePasscodeLinear = (LinearLayout) getView().findViewById(R.id.setting_change_passcode_linear);
		llSettingChangePasscodeLinear.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_button_base : R.drawable.button_selector_button_base);
		ivSettingChangePasscodeImage = (ImageView) getView().findViewById(R.id.setting_change_passcode_image);
		ivSettingChangePasscodeImage.setImageResource(AllThemes.darkTheme ? R.drawable.bk_st_key_icon_dis : R.drawable.st_key_icon_dis);
		llSettingPasscodeInstructionTopView = (LinearLayout) getView().findViewById(R.id.setting_passcode_instruction_top_view);
		llSettingPasscodeInstructionTopView.setBackgroundResource(getColorManager().getDivider_Level2_2());
		llSettingPasscodeInstructionLayout = (LinearLayout) getView().findViewById(R.id.setting_passcode_instruction_layout);
		llSettingPasscodeInstructionLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
		tvSettingPasscodeInstructionText = (TextView) getView().findViewById(R.id.setting_passcode_instruction_text);
		
		mPasscodeLockCheck = (ImageView) getView().findViewById(R.id.setting_passcode_lock_check);
		mPasscodeLockCheck.setImageResource(R.drawable.toggle_btn_normal);
		
		// Both controls share the base class's listener, which dispatches to onControlClick by
		// view id.
		this.bindListenerToView(R.id.setting_passcode_lock_check, this.getOnClickListener());
		this.bindListenerToView(R.id.setting_change_passcode_linear, this.getOnClickListener());
	}
	
	private void setUI(){
		// The guard returns early when the view is gone, since every step below looks views up
		// through getView().
		if(getView() == null) return;
		// Passcode-lock preference read here; if the key is missing, the default of false means
		// off.
		boolean enabled = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK", false);
		
		if(enabled){
			if(AllThemes.darkTheme){
				mPasscodeLockCheck.setImageResource(R.drawable.bk_toggle_btn_press);
			}else {
				mPasscodeLockCheck.setImageResource(R.drawable.toggle_btn_press);
			}
		}else {
			if(AllThemes.darkTheme){
				mPasscodeLockCheck.setImageResource(R.drawable.bk_toggle_btn_normal);
			}else{
				mPasscodeLockCheck.setImageResource(R.drawable.toggle_btn_normal);
			}
		}

		
		// The change row is clickable only while the lock is on, so onControlClick can open
		// "changing" mode only when a passcode exists according to the preference.
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.setting_change_passcode_linear);
		layout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_button_base : R.drawable.button_selector_button_base);
		
		TextView changeText = (TextView) getView().findViewById(R.id.setting_change_passcode_text);
		int changeTextColor = AllThemes.darkTheme ? R.color.bk_bluegray : R.color.bluegray;
		changeText.setTextColor(getResources().getColor(changeTextColor));
		layout.setClickable(enabled);
		
		ImageView changeImage = (ImageView) getView().findViewById(R.id.setting_change_passcode_image);
		changeImage.setImageResource(AllThemes.darkTheme ? R.drawable.bk_st_key_icon_dis : R.drawable.st_key_icon_dis);
		
		// This colour replaces the bluegray set just above. With the lock on, the text is white8
		// in the dark theme or black6 in the light theme; with the lock off, it is grey2 in either
		// theme.
		int changeTextColor2 = enabled ? 
				(AllThemes.darkTheme ? R.color.textcolor_white8 : R.color.textcolor_black6) : R.color.textcolor_grey2;
				
		changeText.setTextColor(getResources().getColor(changeTextColor2));
		

		// The key icon follows the same rule: the "normal" image when the lock is on and the "dis"
		// image when it is off, with the bk_ prefix in the dark theme. In the dark theme with the
		// lock on, for example, it shows bk_st_key_icon_normal.
		if(enabled){
			if(AllThemes.darkTheme)
				changeImage.setImageResource(R.drawable.bk_st_key_icon_normal);
			else 
				changeImage.setImageResource(R.drawable.st_key_icon_normal);
		}else {
			if(AllThemes.darkTheme)
				changeImage.setImageResource(R.drawable.bk_st_key_icon_dis);
			else 
				changeImage.setImageResource(R.drawable.st_key_icon_dis);
		}
	}
	
	/**
	 * The mode string becomes the extra's key and state its boolean value, so the receiving
	 * activity decides its mode by which key is present.
	 */
	private void goToPasscodeLock(String type, boolean state) {
		Intent passcodeIntent = new Intent(getBaseActivity(), SettingsPasscodeLockActivity.class);
		passcodeIntent.putExtra(type, state);
		startActivity(passcodeIntent);
	}
	
}
