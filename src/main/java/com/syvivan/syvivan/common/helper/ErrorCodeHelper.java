/*
 * Turns a BaseApplicationException's error code into an alert on the given BaseActivity. For many
 * codes it also attaches a button handler that carries the flow on: finishing or exiting the app,
 * relaunching with changed preferences, clearing app data, or opening a login, password-reset or
 * email-authentication screen. handleErrorCode first resolves the message text, then a single
 * switch picks the dialog and its follow-up. The small static helpers start the target activities,
 * and the private constructor keeps the class from being instantiated.
 */
package com.syvivan.syvivan.common.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.MyFirebaseMessagingService;
import com.syvivan.syvivan.common.account.Account;
import com.syvivan.syvivan.common.account.AccountProvider;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.BaseApplicationException;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.authenticate.activity.ProLoginAuthenticationMailSendActivity;
import com.syvivan.syvivan.component.authenticate.activity.ResetPasswordActivity;
import com.syvivan.syvivan.component.authenticate.activity.ResetPwdAuthenticationActivity;
import com.syvivan.syvivan.component.authenticate.activity.UserEmailValdateActivity;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class ErrorCodeHelper.
 * 
 */
public class ErrorCodeHelper {


	/**
	 * Fully qualified tag used by every Log.e call in this class.
	 */
	public static final String TAG = "com.syvivan.syvivan.common.helper.ErrorCodeHelper";

	/**
	 * to handle the error code.
	 * 
	 * @param activity
	 *            the activity
	 * @param e
	 *            the exception carrying the error code
	 */
	public static void handleErrorCode(final BaseActivity activity,
			BaseApplicationException e) {
		// The code is logged to Logcat and through LoggingUtils before any message lookup, so it
		// is recorded even if a later step throws.
		int errorCode = e.getErrorCode();
		Log.e(TAG, "*** errorCode : " + errorCode);
		LoggingUtils.error(ErrorCodeHelper.class.getName(),
				"error code : " + errorCode);
		String errorMessage;
		// The two network codes get a localized string with a hard-coded English fallback when the
		// lookup is empty. Every other code looks up a key equal to the code itself: code 22, for
		// example, reads the localized string "22". That lookup has no fallback, which is why the
		// default case below checks for null.
		if (errorCode == BaseApplicationException.NO_NETWORK_CONNECTION) {
			errorMessage = activity
					.getLocalizedString("alert_global_no_network_connection");
			if (TextUtils.isEmpty(errorMessage)) {
				errorMessage = "No available network please check your internet settings.";
			}
		} else if (errorCode == BaseApplicationException.NETWORK_CONNECTION_ERROR) {
			errorMessage = activity
					.getLocalizedString("alert_global_connection_error");
			if (TextUtils.isEmpty(errorMessage)) {
				errorMessage = "Unstable network connection. Please try again later.";
			}
		} else {
			errorMessage = activity.getLocalizedString(String
					.valueOf(e.getErrorCode()));
		}
		// Switches on the same value as errorCode. The two BaseApplicationException constants used
		// as labels must differ from every literal label here, or this will not compile. Codes 28,
		// 56 and 134 ignore the looked-up errorMessage and fetch their own text.
		switch (e.getErrorCode()) {
		// Code 0 shows nothing.
		case 0:
			// No error
			break;
		// These codes show the exception's own inform message rather than the looked-up text. The
		// positive button ends the whole process through System.exit(0), not just this activity.
		case 2:
		case 3:
		case 14:
		case 27:
			activity.showAlertInformDialog(e.getInformMessage(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
							    System.exit(0);
							}
						}
					});
			break;
		case BaseApplicationException.NETWORK_CONNECTION_ERROR:
            Log.e(TAG,"NETWORK_CONNECTION_ERROR");
			// On the splash screen, confirming closes the activity. Elsewhere a plain alert is
			// shown and the user stays on the current screen.
			if (activity instanceof SplashActivity) {
                activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            activity.finish();
                        }
                    }
                });
            } else {
                Log.e(TAG,"NETWORK_CONNECTION_ERROR activity : "+ activity.getClass().getName());
                activity.showAlertInformDialog(errorMessage);
            }
			break;
		case BaseApplicationException.NO_NETWORK_CONNECTION:
            Log.e(TAG,"NO_NETWORK_CONNECTION");
			// Splash handling is the same as for the connection-error case above; HomeActivity
			// gets a two-listener dialog instead.
			if (activity instanceof SplashActivity) {
				activity.showAlertInformDialog(errorMessage, new
                DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							activity.finish();
						}
					}
				});
			} else if (activity instanceof HomeActivity) {
				// The first listener dismisses the dialog and calls onFragmentResume on the
				// fragment whose tag is on top of the shared static BaseActivity.mFragmentTags.
				// The second calls finishAffinity, which closes this activity and those below it
				// in the task that share its affinity.
				activity.showAlertInformDialog(errorMessage,
						e.getErrorCode(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (!BaseActivity.mFragmentTags.isEmpty()) {
									BaseFragment fragment = (BaseFragment) activity
											.getSupportFragmentManager()
											.findFragmentByTag(
													BaseActivity.mFragmentTags.peek());
                                    fragment.onFragmentResume();
                                }
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								activity.finishAffinity();
							}
						}, false);
			} else {
				activity.showAlertInformDialog(errorMessage);
			}
			break;
		// Codes 4 and 34 turn off auto login and save the account as JSON before the dialog
		// appears. The stored account therefore loses auto login whichever button is pressed.
		case 4:
		case 34: {
			//remove auto login.
            Account account = AccountProvider.getAccount(activity
					.getSyvivanApplication().getDfConnectorType());
			account.setAutoLogin(false);
			activity.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_ACCOUNT",
					JSONParser.toJson(account));
                activity.showAlertInformDialog(errorMessage,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (null != activity) {
                                    // The next screen depends on the current activity. Splash
                                    // opens login only when both connector type and server URL are
                                    // non-empty, and otherwise closes. Login receives a
                                    // password-invalid config event delivered directly. Home opens
                                    // login and posts an event naming HomeActivity on the
                                    // components-lifecycle bus. Any other activity only dismisses
                                    // the dialog.
                                    if (activity instanceof SplashActivity) {
                                        SyvivanApplicaiton syvivanApplicaiton = activity
                                                .getSyvivanApplication();

                                        String connectorType = syvivanApplicaiton
                                                .getConnectorType();
                                        String serverUrl = syvivanApplicaiton.getServerUrl();
                                            if (!TextUtils.isEmpty(connectorType) && !TextUtils.isEmpty(serverUrl)) {
                                                goToLogin(activity);
                                        }else{
                                            activity.finish();
                                        }

                                    }else if (activity instanceof LoginActivity) {
                                        ((LoginActivity)activity).onEvent(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_PASSWORD_INVALID));
                                    }else if (activity instanceof HomeActivity) {
                                        goToLogin(activity);
                                        EventBuses.BUS_COMPONENTS_LIFE.post(
                                                new EventBuses.EventActivityDestructor(HomeActivity.class));
                                    }
                                }
                            }
                        });
		}
			break;
		// Code 56 builds its message straight from the language pack rather than through
		// getLocalizedString. It uses the selected language, or Language.getAlternativeLanguage()
		// when none is selected, copies the strings into a new map and shows the entry keyed "56".
		case 56:
            {
            LanguagePackManager languageManager = LanguagePackManager
					.getInstance(activity);
			Language language = languageManager.getSelectedLanguage();
			if (null == language) {
				language = Language.getAlternativeLanguage();
			}
			Map<String, String> langaugeStrings = new HashMap<String, String>();
			langaugeStrings.putAll(languageManager
					.getLangaugeStrings(language));
			String message = langaugeStrings.get("56");
			activity.showAlertInformDialog(message,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								activity.finish();
							}
						}
					});

            }
			break;

		// The listener here does nothing, so pressing the button only closes the dialog.
		case 55:
			activity.showAlertInformDialog(errorMessage,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
			break;
		// Code 28 discards the code-keyed text and uses the occurrence-duration-overflow string
		// instead.
		case 28:
			errorMessage = activity.getLocalizedString("alert_confirm_occurrence_duration_overflow");
			activity.showAlertInformDialog(errorMessage);
			break;
		// Code 20 offers a choice. The first button tells GroupFolderAddFragment, through a static
		// call, to continue despite the conflict; the second only dismisses.
		case 20:
			activity.showAlertInformDialog(errorMessage,
					e.getErrorCode(),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							GroupFolderAddFragment.doneConflictContinue();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}, false);
			break;
		// Code 22 adds navigation only when the top fragment is a GroupTopicDetailFragment; in
		// that case any button press calls onBackPressed. With no top fragment, or any other
		// fragment on top, a plain alert is shown.
		case 22:
		    if (null==activity.lastFragment()){
                activity.showAlertInformDialog(errorMessage);
            }else {
                if (activity.lastFragment() instanceof GroupTopicDetailFragment) {
                    activity.showAlertInformOutSideTouchDialog(errorMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.onBackPressed();
                        }
                    });
                }else {
                    activity.showAlertInformDialog(errorMessage);
                }
            }
			break;
		// Code 8 saves the default server URL as the channel server URL before relaunching.
		case 8:
			activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.getPreferenceManager()
							.save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL",
									activity.getDfServerUrl());
					SyvivanApplicaiton.relaunch(activity);
				}
			});
			break;
		// Code 110 reloads the profile on any button and, if the top fragment is a
		// GroupFolderAddFragment, finishes it.
		case 110:
            activity.showAlertInformDialog(errorMessage, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.loadProfile();
                    BaseFragment fragment = activity
                            .lastFragment();
                    if (fragment instanceof GroupFolderAddFragment) {
                        fragment.finish();
                    }
                }
            });
			break;
        // Code 134 uses the exceed-pod-number string, reloads favorite groups, then finishes a top
        // GroupFolderAddFragment the same way as code 110.
        case 134:
            activity.showAlertInformDialog(activity.getLocalizedString(
                    "txt_exceed_pod_number"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.loadFavoriteGroups();
                    BaseFragment fragment = activity
                            .lastFragment();
                    if (fragment instanceof GroupFolderAddFragment) {
                        fragment.finish();
                    }
                }
            });
            break;
		// These codes show only the looked-up message, with no follow-up action.
		case 1:
		case 5:
		case 6:
		case 7:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 21:
		case 23:
		case 24:
		case 25:
		case 26:
		case 29:
		case 30:
		case 50: {
			activity.showAlertInformDialog(errorMessage);
		}
		break;
		// Code 31 acts on confirm in a fixed order: it starts the asynchronous device reset, then
		// clears application data, then relaunches.
		case 31: {
			activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which) {
						MyFirebaseMessagingService.asyncResetDevice(activity.getSyvivanApplication());
						activity.getSyvivanApplication()
								.clearApplicationData();
						SyvivanApplicaiton.relaunch(activity);
					}
				}
			});
		}
		break;
		// Code 37 closes the current activity on confirm.
		case 37:
			activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (null != activity && DialogInterface.BUTTON_POSITIVE == which) {
						activity.finish();
					}
				}
			});
			break;
		// Code 38 acts on confirm. During splash it posts a language config event on BUS_CONFIG.
		// Elsewhere it adds a new StationHomeFragment, set to close the menu after creation and
		// marked as not fully loaded.
		case 38:
			activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which && null != activity) {
						dialog.dismiss();
						if (activity instanceof SplashActivity) {
							EventBuses.EventConfig config = new EventBuses.EventConfig();
							config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE);
							EventBuses.BUS_CONFIG.post(config);
						} else {
							BaseFragment fragment = new StationHomeFragment();
							fragment.setShouldCloseMenuAfterCreate(true);
							fragment.setFullyLoaded(false);
							activity.addFragment(fragment, StationHomeFragment.TAG);
						}
					}
				}
			});
			break;
		// Code 41 opens email authentication only from the login or splash screens; elsewhere the
		// dialog just closes.
		case 41:
			activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (null != activity && (activity instanceof LoginActivity
							|| activity instanceof SplashActivity)) {
						goAuthEmail(activity);
					}
				}
			});
			break;
        // Code 61 acts on confirm unless the current screen is UserEmailValdateActivity. If a base
        // server URL is saved, it becomes the channel server URL, the public flag is blanked, the
        // theme key is set to null and the app relaunches. With no base URL saved, application
        // data is cleared and toReStartApp(true) is called.
        case 61:
            activity
                    .showAlertInformDialog(
                            errorMessage,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (DialogInterface.BUTTON_POSITIVE == which) {
                                        if (!(activity instanceof UserEmailValdateActivity)) {
                                            String baseServerUrl = activity
                                                    .getPreferenceManager()
                                                    .read("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL",
                                                            "");
											if (!(StringUtils.isEmpty(baseServerUrl))) {
												activity.getPreferenceManager()
														.save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL",
																baseServerUrl);
												activity.getPreferenceManager()
														.save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC",
																"");
												activity.getPreferenceManager()
														.save(ThemeManager.PREF_THEME_KEY, null);
												SyvivanApplicaiton.relaunch(activity);
											} else {
												activity.getSyvivanApplication()
														.clearApplicationData();
												activity.toReStartApp(true);
											}
										}
                                    }
                                }
                            });
            break;
		// Code 65 acts on any button. Homeless activities clear data and restart. Otherwise it
		// does the same base-URL reset as code 61, but when no base URL is saved nothing happens
		// after the dialog closes.
		case 65:
			activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (activity.isHomeLess()) {
						activity.getSyvivanApplication().clearApplicationData();
						activity.toReStartApp(true);
					} else {
						String baseServerUrl = activity.getPreferenceManager()
								.read("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", "");
						if (!(StringUtils.isEmpty(baseServerUrl))) {
							activity.getPreferenceManager()
									.save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", baseServerUrl);
							activity.getPreferenceManager()
									.save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");
							activity.getPreferenceManager()
									.save(ThemeManager.PREF_THEME_KEY, null);
							SyvivanApplicaiton.relaunch(activity);
						}
					}
				}
			});
			break;
		// Code 58 fills the {filexize} and {limit} placeholders from stored preferences. A missing
		// preference becomes an empty string, so with nothing stored both placeholders simply
		// vanish from the message.
		case 58: {
			errorMessage = errorMessage.replace("{filexize}", activity.getPreferenceManager()
					.read("com.syvivan.syvivan.PREF_KEY_FILEXIZE", ""));
			errorMessage = errorMessage.replace("{limit}", activity.getPreferenceManager()
					.read("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", ""));
			activity.showAlertInformDialog(errorMessage);
		}
            break;
        // Code 39 acts only on confirm from the splash screen. If the user is marked validated,
        // all preferences and the application state are wiped first; the activity then closes
        // either way.
        case 39:
            activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != activity) {
                        dialog.dismiss();
                    }
                    if (null != activity && activity instanceof SplashActivity
                            && DialogInterface.BUTTON_POSITIVE == which) {
                        if(activity.getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", false)) {
                            activity.getPreferenceManager().removeAll();
                            activity.getSyvivanApplication().clearState();
                        }

                        activity.finish();
                    }
                }
            });
            break;
		// On confirm, codes 45 and 47 blank the channel server URL, set the activity's server URL
		// back to the default and relaunch.
		case 45:
		case 47:
            activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != activity) {
                        if(DialogInterface.BUTTON_POSITIVE == which) {
                            activity.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", "");
                            activity.setServerUrl(activity.getDfServerUrl());
                            SyvivanApplicaiton.relaunch(activity);
                        }
                    }
                }
            });
            break;
        // On confirm, code 52 opens the mail-send authentication screen with the reset extra set
        // to true; the current activity is not finished.
        case 52:
            activity.showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != activity) {
                        if(DialogInterface.BUTTON_POSITIVE == which) {
                            Intent intent = new Intent(activity,
                                    ProLoginAuthenticationMailSendActivity.class);
                            intent.putExtra("com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_RESET", true);
                            activity.startActivity(intent);
                        }
                    }

                }
            });
            break;
        // Unlisted codes show the looked-up text only when it is non-null; a null lookup shows
        // nothing.
        default:
			if (errorMessage != null) {
				activity.showAlertInformDialog(errorMessage);
			}
			break;
		}
	}

    /**
     * Starts LoginActivity on top of the caller without finishing it; callers decide whether to
     * close themselves.
     */
    static void goToLogin(Activity activity){
        Intent intentBack = new Intent(activity, LoginActivity.class);
        activity.startActivity(intentBack);
    }
    static void goToPassWordReset(Activity activity){
        Intent intentBack = new Intent(activity, ResetPasswordActivity.class);
        activity.startActivity(intentBack);
    }
    /**
     * Starts ResetPwdAuthenticationActivity on top of the caller; code 41 uses it.
     */
    static void goAuthEmail(Activity activity) {
        Intent intentBack = new Intent(activity, ResetPwdAuthenticationActivity.class);
        activity.startActivity(intentBack);
    }
    /**
     * Starts SplashActivity with the restart-run boolean extra set to true.
     */
    public static void reStartRun(Activity activity){
        Intent intentBack = new Intent(activity, SplashActivity.class);
        intentBack.putExtra("com.syvivan.syvivan.EXTRA_APP_RESTART_RUN",true);
        activity.startActivity(intentBack);
    }

	/**
	 * All members are static, so instances are never needed.
	 */
	private ErrorCodeHelper() {
		// Not Implemented
	}
}
