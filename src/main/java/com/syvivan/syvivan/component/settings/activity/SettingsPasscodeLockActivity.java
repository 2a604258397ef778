/*
 * Runs a four-digit passcode screen that works in one of several modes chosen by intent extras:
 * checking the saved code, setting a new one, changing it (check, then set), or unlocking (check,
 * then turn the lock off). Each keypad tap goes through onControlClick, which builds a digit
 * buffer and lights one indicator dot per digit. When a buffer reaches four digits, or a
 * fingerprint result arrives, sleepThread blocks input and the sleepComplete handler later decides
 * the outcome on the UI thread. Setting uses the parity of mInputCount to switch between entering
 * the new code and confirming it, and saves the code only when both entries match.
 */
package com.syvivan.syvivan.component.settings.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.activity.HomeActivity;

import java.util.List;

/**
 * Pass code 入力画面 Activity.
 */
public class SettingsPasscodeLockActivity extends BaseActivity {

	/**
	 * Label of the button that cancels the screen while the active buffer is empty and deletes one
	 * digit otherwise.
	 */
	private TextView mCancelAndDelete;
	private LinearLayout mPasscodeField;  // Code 入力表示
	private ImageView mFirstPasscode;
	private ImageView mSecondPasscode;
	private ImageView mThirdPasscode;
	private ImageView mFourthPasscode;
	
	/**
	 * Number of four-digit entries finished in setting mode; an even value means the next digits
	 * go to mSetPasscode and an odd value means they go to mConfirmPasscode.
	 */
	private int mInputCount;
	private String mSavedPasscode; // 保存されているコード
	private String mSetPasscode;  // 新しい Code
	private String mConfirmPasscode;  // 再入力した Code
	private String mCheckedPasscode;
	private boolean mSetting;    // 新しいコード入力中
	private boolean mUnlocking;  // 現在画面にロックしてる状態
	private boolean mChecking;   // コードチェック中
	private boolean mChanging;  // アプリロックコード設定中
	private boolean mInputAble; // コードを入力させる
	/**
	 * True while the active buffer is empty, so the delete button behaves like back instead of
	 * removing a digit.
	 */
	private boolean isCancel;
	/**
	 * Set by a successful fingerprint match so that sleepComplete accepts the check even though
	 * mCheckedPasscode differs from the saved code.
	 */
	private boolean mBaypassPassWord;
	private LinearLayout llSettingPasscodeParentLayout;

	private FingerprintManagerCompat fingerprintManager; // 指紋認証
	private FingerprintManagerCompat.AuthenticationCallback authenticationCallback;
	private TextView txtPassInfo;
	private TextView txtFingerP,txtFingerC;
	private TextView txtErrorCntInfo,txtCount;
	private LinearLayout txtCountWrap;

	/**
	 * Counts fingerprint failures and is reset to 0 on the fifth. Being static, it is shared by
	 * every instance of this screen, as are cancellationSignal and isError.
	 */
	private static int fail;
	/**
	 * Holds the delayed reset of the fingerprint label after a failure, so a newer failure can
	 * drop the older pending reset.
	 */
	private Handler failHandler;
	private static CancellationSignal cancellationSignal;
	/**
	 * Guards against starting a second lockout countdown while one is already running; fingerUi
	 * clears it again.
	 */
	private static boolean isError;
	private static final String EMPTY ="";
	private static final int TIMEOUT_COUNT = 1000;
	/**
	 * Seconds left in the fingerprint lockout countdown that reStartFn shows and decrements.
	 */
	private int value = 30;

    // ------------------------------------
    // Activity callbacks
    // ------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_passcode_lock);

        // 指紋認証エラー
        mBaypassPassWord = false;

        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);

        // Views must be bound before initData and initInputBox, because both touch fields that
        // initViews assigns.
        setSlideMenuEnabled(false);
        initViews();
        initData();
        initInputBox();

        localizePasscodeLock();

        // GA
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("SettingsPasscodeLockActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
 
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the fingerprint callback on every resume, because onPause cancels the shared
		// signal.
		fingerUi();
	}
    @Override
    public void onPause() {
        super.onPause();
        // Cancels any fingerprint operation tied to the shared signal when the screen leaves the
        // foreground.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * In a plain check (not changing, not unlocking), back opens the device home screen and leaves
     * this activity in place, so the check cannot be skipped by leaving.
     */
    @Override
    public void onBackPressed() {
    	if (modeFileUpload) {
    		setCancelPasslock(true);
    		finish();
    	}
    	else if (mChecking && !mChanging &&!mUnlocking) {
			Intent i = new Intent("android.intent.action.MAIN");
			i.addCategory("android.intent.category.DEFAULT");
			i.addCategory("android.intent.category.HOME");
			startActivity(i);

    	}
    	else {
    		setSettingPasscodeMode(true);
    		finish();
    	}
    }

    @Override
    public void onControlClick(View view) {
	    // Ignores every tap while a sleepThread delay is pending, so no digit lands during
	    // verification.
	    if (!mInputAble) {
	    	return;
	    }
    	if (view. getId() == R.id.setting_passcode_delete) {
    		// Cancel follows the same three cases as onBackPressed.
    		if (isCancel) {
    	    	if (modeFileUpload) {
    	    		setCancelPasslock(true);
    	    		finish();
    	    	}
    	    	else if (mChecking && !mChanging &&!mUnlocking) {
					Intent i = new Intent("android.intent.action.MAIN");
					i.addCategory("android.intent.category.DEFAULT");
					i.addCategory("android.intent.category.HOME");
					startActivity(i);

    	    	}
    	    	else {
    	    		setSettingPasscodeMode(true);
    				finish();
    	    	}
			} else {
	    		if (mChecking) {
	    			if (!StringUtils.isEmpty(mCheckedPasscode)) {
	    				mCheckedPasscode = deletePasscode(mCheckedPasscode);
	    				setCancelOrDelete(mCheckedPasscode);	    			
	    			}
	    		} else {
	    	    	// Removes the digit from whichever buffer is active: the new code on even
	    	    	// counts, the confirmation on odd counts.
	    	    	if (mInputCount % 2 == 0) {
	    	    		mSetPasscode = deletePasscode(mSetPasscode);
	    				setCancelOrDelete(mSetPasscode);
	    	    	} else {
	    	    		mConfirmPasscode = deletePasscode(mConfirmPasscode);
	    				setCancelOrDelete(mConfirmPasscode);
	    	    	}

	    		}
			}
    	} else {    	
    		// Each digit button carries its digit as a tag string, which is appended to the buffer
    		// as it is.
    		String inputPasscode = ((ImageButton)view).getTag().toString();
    		if (mChecking) {    			
    			mCheckedPasscode = addPasscode(mCheckedPasscode, inputPasscode);
				setCancelOrDelete(mCheckedPasscode);
    			// The check runs only on the fourth digit; sleepThread disables input right away,
    			// so the buffer cannot grow past four.
    			if (mCheckedPasscode.length() == 4) {
        			if (!mCheckedPasscode.equals(mSavedPasscode)) {
        				applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info5");
        			    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        			    mPasscodeField.startAnimation(shake);
        			    vibrate(1000);
						// A wrong code waits 2000 ms before sleepComplete clears the buffer, and a
						// right one waits 200 ms.
						sleepThread(2000);
        			}
        			else if (mCheckedPasscode.equals(mSavedPasscode)) {
        				sleepThread(200);
        			}
    			}
    		} else if (mSetting || mChanging) {   
    			if (mInputCount % 2 == 0) {
    				mSetPasscode = addPasscode(mSetPasscode, inputPasscode);
    				setCancelOrDelete(mSetPasscode);
    			} else {
    				mConfirmPasscode = addPasscode(mConfirmPasscode, inputPasscode);
    				setCancelOrDelete(mConfirmPasscode);
    			}
				// Only the buffer that just reached four digits triggers the delay, so a full
				// first entry moves on to confirmation.
				if (mSetPasscode.length() == 4 && (mInputCount%2) == 0) {
					sleepThread(200);
				} else if (mConfirmPasscode.length() == 4 && (mInputCount%2) == 1)  {
 					// A mismatch only shows the error and vibrates here; the actual reset of both
 					// buffers happens in sleepComplete.
 					if (!mSetPasscode.equals(mConfirmPasscode)) {
        				applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info5");
        			    vibrate(1000);
    				}
					sleepThread(200);
				}		
    		}
    	}
    }

    /**
     * The button label follows the buffer just edited: "123" shows delete, and "" shows cancel and
     * sets isCancel.
     */
    private void setCancelOrDelete(String pass) {
		if (pass.length() == 0) {
			mCancelAndDelete.setText(getLocalizedString("btn_cancel"));
			isCancel = true;
		} else {
			mCancelAndDelete.setText(getLocalizedString("btn_delete"));
			isCancel = false;
		}
    }
    // ------------------------------------
    // Internal helpers
    // ------------------------------------

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Saved state is intentionally not restored.
    }

    private void initViews() {
    	
		llSettingPasscodeParentLayout = (LinearLayout) findViewById(R.id.setting_passcode_parent_layout);
		llSettingPasscodeParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
    	
    	//指紋関連
		txtCountWrap = (LinearLayout) findViewById(R.id.txtCountWrap);
		txtCount = (TextView) findViewById(R.id.txtCount);
		// The countdown label starts at 30 seconds, matching the initial value.
		txtCount.setText(getLocalizedString("txt_passcode_description_6","").replace("{sec}", "30"));
		txtFingerP = (TextView) findViewById(R.id.txtFingerP);
		txtFingerC = (TextView) findViewById(R.id.txtFingerC);
		txtErrorCntInfo = (TextView)findViewById(R.id.txtErrorCntInfo);
		txtPassInfo = (TextView) findViewById(R.id.txtPassInfo);
		txtPassInfo.setText(getLocalizedString("txt_passcode_description_7"));

    	mFirstPasscode = (ImageView) findViewById(R.id.setting_first_passcode_text);
    	mSecondPasscode = (ImageView) findViewById(R.id.setting_second_passcode_text);
    	mThirdPasscode = (ImageView) findViewById(R.id.setting_third_passcode_text);
    	mFourthPasscode = (ImageView) findViewById(R.id.setting_fourth_passcode_text);
    	mPasscodeField = (LinearLayout) findViewById(R.id.passcode_text_field);

    	((ImageView)findViewById(R.id.setting_passcode_number0 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector0:R.drawable.number_selector0 );
    	((ImageView)findViewById(R.id.setting_passcode_number1 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector1:R.drawable.number_selector1 );
    	((ImageView)findViewById(R.id.setting_passcode_number2 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector2:R.drawable.number_selector2 );
    	((ImageView)findViewById(R.id.setting_passcode_number3 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector3:R.drawable.number_selector3 );
    	((ImageView)findViewById(R.id.setting_passcode_number4 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector4:R.drawable.number_selector4 );
    	((ImageView)findViewById(R.id.setting_passcode_number5 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector5:R.drawable.number_selector5 );
    	((ImageView)findViewById(R.id.setting_passcode_number6 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector6:R.drawable.number_selector6 );
    	((ImageView)findViewById(R.id.setting_passcode_number7 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector7:R.drawable.number_selector7 );
    	((ImageView)findViewById(R.id.setting_passcode_number8 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector8:R.drawable.number_selector8 );
    	((ImageView)findViewById(R.id.setting_passcode_number9 )).setBackgroundResource(
    			AllThemes.darkTheme ? R.drawable.bk_number_selector9:R.drawable.number_selector9 );

    	mCancelAndDelete = (TextView) findViewById(R.id.setting_passcode_delete);
		mCancelAndDelete.setTextColor(getColorManager().getTextColor_gray_Level1_cancel());
    }

    private void initData() {
    	// Clears every buffer and counter and enables input before any tap is handled.
    	mInputCount = 0;
    	mInputAble = true;
		mSetPasscode = "";
		mConfirmPasscode = "";
		mCheckedPasscode = "";
		// Checking is the default; only the setting extra turns it off, so changing and unlocking
		// start by verifying the saved code.
		mChecking = true;
		mChanging = getIntent().getBooleanExtra("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_CHANGING", false);
		mSetting = getIntent().getBooleanExtra("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_SETTING", false);
		mUnlocking = getIntent().getBooleanExtra("com.syvivan.syvivan.EXTRA_PASSCODE_LOCK_UNLOCKING", false);
		if (mSetting) {
			mChecking = false;
		}
		// With no saved code this reads EMPTY, which a four-digit entry can never equal, so a
		// check always fails.
		mSavedPasscode = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_NUMBER", EMPTY);
    }

    /**
     * Resets all four dots to unfilled and the button to cancel; it does not clear the buffers, so
     * callers must clear them first.
     */
    private void initInputBox() {

    	mFirstPasscode.setBackgroundResource( AllThemes.darkTheme 
    			? R.drawable.bk_passcode_v_normal :R.drawable.passcode_v_normal);
    	mSecondPasscode.setBackgroundResource(  AllThemes.darkTheme 
    			? R.drawable.bk_passcode_v_normal :R.drawable.passcode_v_normal );
    	mThirdPasscode.setBackgroundResource(  AllThemes.darkTheme 
    			? R.drawable.bk_passcode_v_normal : R.drawable.passcode_v_normal );
    	mFourthPasscode.setBackgroundResource(  AllThemes.darkTheme 
    			? R.drawable.bk_passcode_v_normal :R.drawable.passcode_v_normal );

    	mCancelAndDelete.setText(getLocalizedString("btn_cancel"));
    	isCancel = true;
    }

    private void localizePasscodeLock() {
		applyLocalizedLangauge(R.id.setting_passcode_text, "set_passcode");
		((TextView) findViewById(R.id.setting_passcode_text)).setTextColor(getColorManager().getTextColor_Level1_2());
		// Setting mode asks for a new code right away; the other modes first ask for the current
		// one.
		if (mSetting) {
			applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info4");
		}
		else {
			applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info1");
		}
		((TextView) findViewById(R.id.setting_passcode_lock_instruction)).setTextColor(getColorManager().getTextColor_Level2_4());

    }

    /**
     * Lights the dot matching the new length, e.g. "12" plus "3" gives length 3 and fills the
     * third dot; lengths above four light no dot.
     */
    private String addPasscode(String curPasscode, String inputPasscode) {
		String newPasscode = curPasscode + inputPasscode;
		int length = newPasscode.length();
		if (length == 1) {
			mFirstPasscode.setBackgroundResource(  AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_press :R.drawable.passcode_v_press );
		} else if (length == 2) {
			mSecondPasscode.setBackgroundResource( AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_press :R.drawable.passcode_v_press );
		} else if (length == 3) {
			mThirdPasscode.setBackgroundResource( AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_press :R.drawable.passcode_v_press );
		} else if (length == 4) {
			mFourthPasscode.setBackgroundResource( AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_press :R.drawable.passcode_v_press );
		}

		return newPasscode;    	
    }

    private String deletePasscode(String curPasscode) {
		int length = curPasscode.length();
		// An empty buffer stays empty, so repeated deletes are harmless.
		if (length == 0) {
			return EMPTY;
		}
		if (length == 1) {
			mFirstPasscode.setBackgroundResource( AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_normal :R.drawable.passcode_v_normal );
		} else if (length == 2) {
			mSecondPasscode.setBackgroundResource( AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_normal :R.drawable.passcode_v_normal );
		} else if (length == 3) {
			mThirdPasscode.setBackgroundResource( AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_normal :R.drawable.passcode_v_normal );
		} else if (length == 4) {
			mFourthPasscode.setBackgroundResource( AllThemes.darkTheme 
	    			? R.drawable.bk_passcode_v_normal :R.drawable.passcode_v_normal );				
		}
		// Dims the dot for the digit being removed, e.g. "123" dims the third dot and returns
		// "12".
		return curPasscode.substring(0, curPasscode.length()-1);
    }

    void vibrate (long milliseconds){
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

	/**
	 * Disables input now and, after the delay on a background thread, posts to sleepComplete,
	 * which turns input back on and settles the result on the UI thread.
	 */
	private void sleepThread(final long milliseconds) {
		mInputAble = false;
		new Thread() {
        	public void run() {
        		super.run();
        		try {
        			sleep(milliseconds);
        		}
    			catch (InterruptedException e) {
    				log(e.getMessage());
    			}
        		sleepComplete.sendEmptyMessage(0);
        	}
        }.start();
	}
	/**
	 * Created when the activity is constructed, so its messages run on the main thread and may
	 * touch views.
	 */
	public Handler sleepComplete = new Handler() {
		public void handleMessage (Message msg) {
			mInputAble = true;
			if (mChecking) {
				// A wrong code clears only mCheckedPasscode and its dots. A right code, or a
				// fingerprint success, goes on according to the mode flags.
				if (!mCheckedPasscode.equals(mSavedPasscode) && !mBaypassPassWord) {
					mCheckedPasscode = "";
					applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info1");
					initInputBox();
				} else {

					// Ends any pending fingerprint operation before leaving or switching modes, so
					// no late callback can act on this screen.
					if (cancellationSignal != null) {
						cancellationSignal.cancel();
						cancellationSignal = null;
					}
					// Unlocking stores the lock flag as false and closes; the saved code itself is
					// left unchanged.
					if (mUnlocking) {
						getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK", false);
						finish();
					} else if (mChanging ) {
						// Changing switches from checking to setting in place; mInputCount is
						// still 0, so the next four digits fill mSetPasscode.
						mChecking = false;
						applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info4");
						initInputBox();
					} else {
						// For a plain check, file-upload mode goes on through proceedRelayAction;
						// otherwise setBypassesPasslock(true) is called, and the screen closes in
						// both cases.
						if (modeFileUpload) {
							proceedRelayAction();
						} else {
							setBypassesPasslock(true);
						}
						finish();
					}
				}
			}
			else if (mSetting || mChanging) {
				// Counted on every finished entry. For example, 0 becomes 1 after the first code,
				// asking for confirmation, and 1 becomes 2 after confirming.
				mInputCount++;
				// A full confirmation means both entries are done: if they match, the lock flag
				// and code are saved; otherwise both buffers are cleared, and with the count now
				// even, entry starts over.
				if (mConfirmPasscode.length() == 4) {
	    			if (mConfirmPasscode.equals(mSetPasscode)) {
	    				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_LOCK", true);
	    				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LANGUAGE_PASSCODE_NUMBER", mSetPasscode);
						setBypassesPasslock(true);
	    				finish();
	    			} else {
	    				mSetPasscode = EMPTY;
	    				mConfirmPasscode = EMPTY;
	    				if (mChanging) {
	    					applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info4");
	    				} else {
	    					applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info1");
	    				}
	    				initInputBox();
	    			}					
				}
				else {
					// The first entry is finished, so the screen prompts for the confirmation and
					// clears the dots.
					applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info3");
					initInputBox();
				}
			}
		};
	};



	/**
	 * Counts down once per second by posting to itself until value reaches 0. Starting from 30,
	 * that is 30 ticks of about one second, and a finishing activity stops the chain.
	 */
	private void reStartFn(){
		if (value > 0) {
			txtCountWrap.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if( SettingsPasscodeLockActivity.this.isFinishing() ){
						//nothing.
					}else {
						value--;
						txtCount.setText(getLocalizedString("txt_passcode_description_6").replace("{sec}", String.valueOf(value)));
						reStartFn();
					}
				}
			}, 1000);
		} else {
			// At zero it drops the shared signal, resets the label to 30, rebuilds the callback
			// through fingerUi, hides the countdown and restores the normal fingerprint prompt.
			cancellationSignal.cancel();
			cancellationSignal=null;
			txtCount.setText(getLocalizedString("txt_passcode_description_6").replace("{sec}", "30"));
			fingerUi();
			txtCountWrap.setVisibility(View.GONE);
			txtFingerP.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fp_40px, 0, 0);
			txtFingerP.setText(getLocalizedString("txt_passcode_description_1"));
			txtFingerP.setTextColor(ContextCompat.getColor(this, R.color.black));
		}
	}


	/*指紋認証ui*/
	private void fingerUi(){
		// Fingerprint UI does not apply while a new code is being set or changed.
		if (mSetting || mChanging) {
			txtFingerP.setVisibility(View.GONE);
			txtFingerC.setVisibility(View.GONE);
		} else {
			txtFingerP.setVisibility(View.VISIBLE);
			txtFingerC.setVisibility(View.VISIBLE);
			// Allows a new lockout countdown for the callback built below.
			isError = false;
			fingerprintManager = FingerprintManagerCompat.from(SettingsPasscodeLockActivity.this);
			authenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {
				@Override
				public void onAuthenticationError(int errMsgId, CharSequence errString) {
					super.onAuthenticationError(errMsgId, errString);
					// Only error code 7 is acted on; any other error code leaves the screen as it
					// is.
					if (errMsgId == 7) {
						fail = 0;
						txtFingerP.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fingerprint_error, 0, 0);
						txtFingerP.setTextColor(ContextCompat.getColor(SettingsPasscodeLockActivity.this, R.color.warning_color));
						txtFingerP.setText(getLocalizedString("txt_passcode_description_2"));
						applyLocalizedLangauge(R.id.setting_passcode_lock_instruction, "set_passcode_info5");
						Animation shake = AnimationUtils.loadAnimation(SettingsPasscodeLockActivity.this, R.anim.shake);
						mPasscodeField.startAnimation(shake);
						vibrate(1000);
						// Clears any earlier fingerprint success before the delayed sleepComplete
						// runs, so that run resets the buffer instead of accepting it.
						mBaypassPassWord = false;
						sleepThread(200);
						// Drops a pending label reset from an earlier failure so it cannot
						// overwrite the error shown here.
						if (failHandler != null)
							failHandler.removeMessages(0);
						if (isError) return;

						// Restarts the countdown from 30 seconds once per lockout; isError blocks
						// repeats until fingerUi runs again.
						value = 30;
						reStartFn();
						isError = true;

					}
				}

				@Override
				public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {//지문을 인식할 수 없을 때 온다.
					super.onAuthenticationHelp(helpMsgId, helpString);
					txtFingerP.setTextColor(ContextCompat.getColor(SettingsPasscodeLockActivity.this, R.color.black));
					// Shows the help text supplied by the platform as it is.
					txtFingerP.setText(helpString);
				}

				@Override
				public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {//지문 성공시 온다.
					super.onAuthenticationSucceeded(result);
					txtFingerP.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fingerprint_success, 0, 0);
					txtFingerP.setText(getLocalizedString("txt_passcode_description_3"));
					txtFingerP.setTextColor(ContextCompat.getColor(SettingsPasscodeLockActivity.this, R.color.success_color));
					// Marks the check as passed; after the 200 ms delay, sleepComplete then
					// follows the correct-code path for the current mode.
					mBaypassPassWord = true;
					sleepThread(200);
				}

				@Override
				public void onAuthenticationFailed() {//지문이 인식이 안될 때 온다.
					super.onAuthenticationFailed();
					// Failures count up from 0. Failures 1 to 4 schedule a label reset after 1000
					// ms, and the fifth sets the count back to 0 without scheduling one.
					fail++;
					super.onAuthenticationFailed();
					txtFingerP.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fingerprint_error, 0, 0);
					txtFingerP.setText(getLocalizedString("txt_passcode_description_2"));
					txtFingerP.setTextColor(ContextCompat.getColor(SettingsPasscodeLockActivity.this, R.color.warning_color));
					if (fail == 5) {
						fail = 0;
					} else {
						if (failHandler != null)
							failHandler.removeMessages(0);
						// A new handler is created each time, and the previous one's pending reset
						// was removed just above.
						failHandler = new Handler();
						failHandler.postDelayed(new Runnable() {
							public void run() {
								if( SettingsPasscodeLockActivity.this.isFinishing() ){
									//nothing.
								}else {
									txtFingerP.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fp_40px, 0, 0);
									txtFingerP.setText(getLocalizedString("txt_passcode_description_1"));
									txtFingerP.setTextColor(ContextCompat.getColor(SettingsPasscodeLockActivity.this, R.color.black));
								}
							}
						}, 1000);
					}

				}
			};
			// After building the callback, both fingerprint labels are hidden again.
			txtFingerP.setVisibility(View.GONE);
			txtFingerC.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens HomeActivity with CHECK_LOCK; outside file-upload mode it also adds
	 * RE_CONSUME_NOTIFICATION.
	 */
	void proceedRelayAction() {
		if (modeFileUpload) {
			Intent intent = new Intent(SettingsPasscodeLockActivity.this, HomeActivity.class);
			intent.putExtra("CHECK_LOCK", true);
			startActivity(intent);		
		}
		else {
			Intent intent = new Intent(SettingsPasscodeLockActivity.this, HomeActivity.class);
			intent.putExtra("RE_CONSUME_NOTIFICATION", true);
			intent.putExtra("CHECK_LOCK", true);
			startActivity(intent);
		}	
	}
	
	/**
	 * Reports whether this screen is the top activity of any of up to 15 running tasks returned by
	 * ActivityManager.
	 */
	public static final boolean isPasslocked(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(15);
		
		for (ActivityManager.RunningTaskInfo info: runningTaskInfo) {
			String topActivityClass = info.topActivity.getClassName();
			// Class names are compared ignoring case against the fully qualified name of this
			// class.
			if(SettingsPasscodeLockActivity.class.getName().equalsIgnoreCase(topActivityClass)) {
	        	return true;
			}
		}
		return false;
	}
}
