/*
 * Wakes the device and lifts the keyguard while this dialog is shown over a locked screen, then
 * undoes both. When the dialog appears and the keyguard is restricting input, the show listener
 * disables the keyguard with a lock tagged with the package name. It also acquires a full wake
 * lock that turns the screen on. Ten seconds after showing, or on cancel, the two release methods
 * undo those steps, and each nulls its field so a repeat call does nothing. A static weak
 * reference to the latest keyguard lock lets relockScreenIfUnlockedByApp re-enable it from any
 * caller while that lock object is still reachable.
 */
package com.syvivan.syvivan.common.view;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Uses an AlertDialog to show notifications
 */
public class NotificationAlertDialog extends AlertDialog {

	private PowerManager.WakeLock mWakeLock;

	private KeyguardLock mKeyguardLock;

	private KeyguardManager mKeyguardManager;

	// Holds a weak reference to the keyguard lock so it can be
	// released by other instances of this class
	private static WeakReference<KeyguardLock> sKeyguardRef;

	public NotificationAlertDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * Called from the constructor; captures the package name once, as the tag for both the
	 * keyguard lock and the wake lock.
	 */
	void init() {

		Context context = getContext();
		final String appPackageName = context.getPackageName();

		mKeyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				if (mKeyguardManager.inKeyguardRestrictedInputMode()) {

					Log.e("NotificationAlertDialog", "unlock screen");

					mKeyguardLock = mKeyguardManager
							.newKeyguardLock(appPackageName);
					mKeyguardLock.disableKeyguard();

					// Hold a weak reference to the keyguard object
					sKeyguardRef = new WeakReference<KeyguardLock>(
							mKeyguardLock);

					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);

					mWakeLock = pm.newWakeLock(
							PowerManager.FULL_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP,
							appPackageName);

					mWakeLock.acquire();
				}

				// Scheduled whether or not any locks were taken; both release methods skip null
				// fields, and the Handler is bound to the thread that shows the dialog.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						safelyReleaseNotiWakelockIfany();
						safelyReenableNotiKeyguardIfAny();
					}
				}, 10000);
			}
		});

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				safelyReenableNotiKeyguardIfAny();
				safelyReleaseNotiWakelockIfany();
			}
		});
	}

	/**
	 * Release notification wake lock [sync]
	 */
	public synchronized void safelyReleaseNotiWakelockIfany() {
		// isHeld is checked first because releasing a wake lock that is no longer held throws.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Re-enable notification's keyguard [sync]
	 */
	public synchronized void safelyReenableNotiKeyguardIfAny() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
			mKeyguardLock = null;
		}
	}

	/**
	 * Re-lock the screen by re-enabling the keyguard.
	 */
	public static void relockScreenIfUnlockedByApp() {

		// Neither the static reference nor an instance's field is cleared here, so that instance's
		// own re-enable can still run on the same lock later.
		if (sKeyguardRef != null) {
			KeyguardLock kl = sKeyguardRef.get();
			if (kl != null) {
				kl.reenableKeyguard();
			}
		}
	}

}
