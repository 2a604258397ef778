/*
 * Shows the terms-of-use screen and handles the user's agreement or refusal. onCreate styles the
 * views and starts a station-terms request. The BUS_CONFIG_TERMS_OF_USER_STATION handler in
 * onEventMainThread fills the station text and chains the app-terms request. The app-terms
 * response fills the remaining text. Agreeing sets flags on the application and finishes.
 * Disagreeing leads either to relaunching against the default server, or to clearing data or
 * deleting the account, depending on whether the current server URL equals the default one and on
 * the pre-login flag.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.job.DeleteUserJob;
import com.syvivan.syvivan.component.authenticate.job.TermsAgree;
import com.syvivan.syvivan.component.authenticate.job.TermsOfUserJob;
import com.syvivan.syvivan.component.authenticate.model.TermsOfUserResponse;

import java.util.HashMap;
import java.util.Map;

public class TermsNConditionsActivity2 extends BaseActivity {

	/**
	 * Terms agreement version taken from the launching intent. It defaults to 0, and only a
	 * positive value triggers the renewal prompt in onCreate.
	 */
	private int			mVer;
	/**
	 * True when the screen is opened before login. In several branches it chooses between posting
	 * BUS_CONFIG_START_PLEX_DEFAULT and finishing, or saving the default server URL and
	 * relaunching.
	 */
	private boolean		isPreLogin	= false;

	private String		mAuthToken;
	private String		mToken;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_authenticate_terms_conditions_3 );
		// Registered here and unregistered in onDestroy, so onEventMainThread receives job results
		// only while the activity exists.
		EventBuses.BUS_COMPONENTS.register( this );
		
		
		isPreLogin = getIntent().getBooleanExtra( "com.syvivan.syvivan.EXTRA_TERMS_PRELOGIN_CHK", false );
		// Missing extra yields 0, which skips the renewal dialog below.
		mVer = getIntent().getIntExtra( "com.syvivan.syvivan.PREF_KEY_TERMS_AGREE_VER", 0 );

		((LinearLayout) findViewById( R.id.parent_layout )).setBackgroundResource( getColorManager().getBackground_Level1_2() );

		((TextView) findViewById( R.id.terms_disagree )).setText( getLocalizedString( "txt_pop_up_button_disagree" ) );
		((TextView) findViewById( R.id.terms_disagree )).setTextColor( getColorManager().getTextColor_gray_Level1_1() );
		((TextView) findViewById( R.id.terms_agree )).setText( getLocalizedString( "txt_pop_up_button_agree" ) );

		((TextView) findViewById( R.id.terms_authenticate_welcome_txt )).setText( getLocalizedString( "txt_pop_up_title_terms" ) );
		((TextView) findViewById( R.id.terms_authenticate_welcome_txt )).setTextColor( getColorManager().getTextColor_Level2_2() );
		((TextView) findViewById( R.id.terms_authenticate_desc_txt )).setText( getLocalizedString( "txt_pop_up_description_app_terms" ) );
		((TextView) findViewById( R.id.terms_authenticate_desc_txt )).setTextColor( getColorManager().getTextColor_Level3_6() );

		// Kept in a local because the logo bitmap is set later, only when the theme supplies a
		// logo URL.
		ImageView companyLogoIv = (ImageView) findViewById( R.id.terms_company_logo );

		findViewById( R.id.divider ).setBackgroundResource( getColorManager().getDivider_Level2_2() );

		// Screen name reported to the analytics tracker is the class name without the trailing 2.
		Tracker t = getSyvivanApplication().getTracker( SyvivanApplicaiton.TrackerName.APP_TRACKER );
		t.setScreenName( "TermsNConditionsActivity" );
		t.send( new HitBuilders.ScreenViewBuilder().build() );

		/**
		 * server 에서 terms 정보를 얻어온 후 화면 구성
		 * */

		requestTermsStationContent();

		Theme theme = getThemeManager().get();
		// Without a theme, the organization title and the logo are skipped.
		if( theme != null ) ((TextView) findViewById( R.id.terms_authenticate_welcome_txt )).setText( theme.getCompany().getOrganization() + " "
				+ getLocalizedString( "txt_pop_up_title_terms" ) );

		// 테마 타입과 logo 가 있을 경우
		if( theme != null && !TextUtils.isEmpty( theme.getThemeType() ) && !TextUtils.isEmpty( theme.getCompanyLogoUrl() ) ) {
			try {
				String logoUrl = theme.getCompanyLogoUrl();
				// The cached logo is looked up by file name only. For example, a URL path ending
				// in /img/logo.png reads "logo.png" from the "pictures" directory.
				String lastPath = Uri.parse( logoUrl ).getLastPathSegment();

				FileManager manager = new FileManager( getApplicationContext() );

				Bitmap bitmap = manager.readAsBitmap( "pictures", lastPath );

				companyLogoIv.setImageBitmap( bitmap );

			} catch( Exception e ) {
				// Any failure while parsing the URL or reading the file is only logged, so the
				// screen still opens without a logo.
				log( e.getMessage() );
			}
		}

		/**
		 * 약관 동의 버전이 있을 경우 갱신 여부를 물어 보도록 함
		 * */
		if( mVer > 0 ) {

			// Renewal prompt shown only when a positive terms version was passed. The first
			// listener just dismisses; the second resets the server or the app data as follows.
			showAlertInformOutSideTouchDialog( getLocalizedString( "txt_terms_renew" ), getLocalizedString( "cm_yes" ),
					getLocalizedString( "cm_no" ), new DialogInterface.OnClickListener() {

						@Override
						public void onClick( DialogInterface dialog, int which ) {
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which ) {

							// On a non-default server the user is moved back to the default server
							// instead of having local data cleared.
							if( !getServerUrl().equals( getDfServerUrl() ) ) {
								if( isPreLogin ) {
									EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();

									// Before login, the switch to the default server is requested
									// by event and this screen closes; no relaunch happens here.
									eventConfig.setConfigType( EventBuses.EventConfig.BUS_CONFIG_START_PLEX_DEFAULT );
									EventBuses.BUS_CONFIG.post( eventConfig );
									finish();
								} else {
									// After login, the default server URL is persisted as the
									// channel server so the relaunched app starts against it.
									getPreferenceManager().save( "com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", getSyvivanApplication().getDfServerUrl() );
									SyvivanApplicaiton.relaunch( TermsNConditionsActivity2.this );
								}
							} else {

								// On the default server all application data is wiped and the
								// onboarding flag is saved as true before restarting.
								getSyvivanApplication().clearApplicationData();
								PreferenceManager.getInstance( getApplicationContext() ).save(
										"com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true );
								SyvivanApplicaiton.relaunch( TermsNConditionsActivity2.this );
							}
						}
					} );

		}

		// Posted last in onCreate, asking the lifecycle bus to destroy any open
		// UserEmailValdateActivity.
		EventBuses.BUS_COMPONENTS_LIFE.post( new EventBuses.EventActivityDestructor( UserEmailValdateActivity.class ) );

	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance( this ).reportActivityStart( this );
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance( this ).reportActivityStop( this );
	}

	@Override
	protected void onDestroy() {

		// Unregistering before super.onDestroy stops bus deliveries to a destroyed activity.
		EventBuses.BUS_COMPONENTS.unregister( this );

		super.onDestroy();
	}

	@Override
	public void onControlClick( View v ) {
		switch( v.getId() ) {
		case R.id.terms_disagree: {

			// Refusal asks for confirmation first; the outcome depends on whether the current
			// server is the default one.
			showAlertConfirmDialog( getLocalizedString( "txt_terms_disagree" ), getLocalizedString( "cm_yes" ),
					getLocalizedString( "cm_no" ), new DialogInterface.OnClickListener() {

						@Override
						public void onClick( DialogInterface dialog, int which ) {

							// Only on the default server is account deletion offered; other
							// servers skip straight to switching back to the default server.
							if( getServerUrl().equals( getDfServerUrl() ) ) {
								showAlertConfirmDialog( getLocalizedString( "txt_popup_account_delete" ), getLocalizedString( "cm_yes" ),
										getLocalizedString( "cm_no" ), new DialogInterface.OnClickListener() {

											@Override
											public void onClick( DialogInterface dialog, int which ) {
												if( isPreLogin ) {
													// Before login there is no server account to delete,
													// so refusing clears local data, saves the
													// onboarding flag as false, and relaunches.
													getSyvivanApplication().clearApplicationData();
													PreferenceManager.getInstance( getApplicationContext() ).save(
															"com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", false );
													SyvivanApplicaiton.relaunch( TermsNConditionsActivity2.this );
												} else {
													// After login, deletion goes to the server; the
													// follow-up dialog appears when
													// BUS_CONFIG_DELETE_ACCOUNT_INFO arrives in
													// onEventMainThread.
													requestDeleteAccountInfo();
												}
											}
										}, new DialogInterface.OnClickListener() {
											@Override
											public void onClick( DialogInterface dialog, int which ) {

												if( !getServerUrl().equals( getDfServerUrl() ) ) {

													if( isPreLogin ) {
														EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();

														eventConfig.setConfigType( EventBuses.EventConfig.BUS_CONFIG_START_PLEX_DEFAULT );
														EventBuses.BUS_CONFIG.post( eventConfig );
														finish();
													} else {
														getPreferenceManager().save( "com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL",
																getSyvivanApplication().getDfServerUrl() );
														SyvivanApplicaiton.relaunch( TermsNConditionsActivity2.this );
													}
												}
											}
										} );

							} else {

								// Refusing terms on a non-default server resets the channel server
								// to the default and restarts the app.
								getPreferenceManager().save( "com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", getSyvivanApplication().getDfServerUrl() );
								SyvivanApplicaiton.relaunch( TermsNConditionsActivity2.this );
							}
						}
					}, new DialogInterface.OnClickListener() {

						// Declining the confirmation does nothing, which leaves the terms screen
						// open.
						@Override
						public void onClick( DialogInterface dialog, int which ) {

						}
					} );
			break;
		}
		case R.id.terms_agree: {

			// The agree path depends on the application object; when it is null the user is shown
			// a dialog whose button kills the app.
			SyvivanApplicaiton application = getSyvivanApplication();
			if( application != null ) {
				// Both flags are set before the event is posted, so subscribers to
				// BUS_CONFIG_TERMS_OF_USER_AGREE_TEMP see the agreed state.
				application.setTermsAgree( true );
				application.setTermsInPlay( true );

				EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
				eventConfig.setConfigType( EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_AGREE_TEMP );
				EventBuses.BUS_CONFIG.post( eventConfig );
				finish();

				break;
			} else {
				showAlertInformOutSideTouchDialog( getLocalizedString( "54" ), new DialogInterface.OnClickListener() {

					@Override
					public void onClick( DialogInterface dialog, int which ) {
						killApp();
					}
				} );
			}
		}
		}
	}

	private void requestTermsStationAgree() {

		Map<String, String> map = new HashMap<String, String>();

		map.put( "sagree", "Y" );
		map.put( "sver", "" );
		map.put( "pagree", "" );
		map.put( "pver", "" );
		map.put( "token", getToken() );

		showLoadingBar();
		TermsAgree job_ = new TermsAgree( getRequestDfUrl( R.string.url_term_agree ), map );
		JobRunner.runIfConnectedToNetwork( getApplicationContext(), job_ );
	}

	/**
	 * 
	 * Account info delete
	 * */
	private void requestDeleteAccountInfo() {
		// Account deletion sends only the token and targets getRequestUrl, the current server, not
		// the default-server URL.
		Map<String, String> map = new HashMap<String, String>();
		map.put( "token", getToken() );
		showLoadingBar();
		DeleteUserJob job_ = new DeleteUserJob( getRequestUrl( R.string.url_account_info_del ), map );
		JobRunner.runIfConnectedToNetwork( getApplicationContext(), job_ );
	}

	/**
	 * 
	 * 
	 * station terms conditions in the selected language
	 */
	private void requestTermsStationContent() {
		// The loading bar shown here is dismissed only in the BUS_CONFIG_TERMS_OF_USER_APP branch,
		// so it stays up across both chained requests.
		showLoadingBar();
		Language language = getLanguagePackManager().getSelectedLanguage();
		// Without a selected language the alternative language supplies the code, so the request
		// always carries a language.
		if( language == null ) language = Language.getAlternativeLanguage();

		Map<String, String> map = new HashMap<String, String>();
		map.put( "token", getToken() );
		// "S" requests the station terms; requestTermsAppContent sends "P" for the app terms.
		map.put( "type", "S" );
		map.put( "language", language.getLanguageCode() );
		TermsOfUserJob job = new TermsOfUserJob( getRequestUrl( R.string.url_term_of_user ), map, true );

		JobRunner.runIfConnectedToNetwork( getApplicationContext(), job );
	}

	/**
	 * 
	 * 
	 * app internal service terms conditions
	 * */
	private void requestTermsAppContent() {
		// Called only from the station-terms handler, so the app terms are fetched strictly after
		// the station terms arrive.
		Language language = getLanguagePackManager().getSelectedLanguage();
		if( language == null ) language = Language.getAlternativeLanguage();

		Map<String, String> map = new HashMap<String, String>();
		map.put( "token", getToken() );
		map.put( "type", "P" );
		map.put( "language", language.getLanguageCode() );
		TermsOfUserJob job = new TermsOfUserJob( getRequestUrl( R.string.url_term_of_user ), map, false );
		JobRunner.runIfConnectedToNetwork( getApplicationContext(), job );
	}

	@Override
	public synchronized void onEventMainThread( EventBuses.EventConfig event ) {
		// Results arriving after finish() or as null are ignored, so no views are touched on a
		// closing screen.
		if( isFinishing() || event == null ) return;

		switch( event.getConfigType() ) {
		case EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_APP:
			// This response ends the chain that requestTermsStationContent started, so the loading
			// bar is dismissed here.
			dismissLoadingBar();

			// The raw response is parsed into title and content, which fill the app-terms title
			// and body views.
			TermsOfUserResponse response_p = JSONParser.parse( event.getResponse(), TermsOfUserResponse.class );
			((TextView) findViewById( R.id.terms_info_app_title )).setText( response_p.getTitle() );
			((TextView) findViewById( R.id.terms_info_app_title )).setTextColor( getColorManager().getTextColor_Level3_6() );

			((TextView) findViewById( R.id.terms_info_app_desc_txt )).setText( response_p.getContent() );
			((TextView) findViewById( R.id.terms_info_app_desc_txt )).setTextColor( getColorManager().getTextColor_Level3_6() );

			break;
		case EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_STATION:

			// The next request starts before the station views are filled, chaining the second
			// fetch onto the first response.
			requestTermsAppContent();

			TermsOfUserResponse response = JSONParser.parse( event.getResponse(), TermsOfUserResponse.class );
			((TextView) findViewById( R.id.terms_info_station_title )).setText( response.getTitle() );
			((TextView) findViewById( R.id.terms_info_station_title )).setTextColor( getColorManager().getTextColor_Level2_2() );
			((TextView) findViewById( R.id.terms_info_statione_desc_txt )).setText( response.getContent() );
			((TextView) findViewById( R.id.terms_info_statione_desc_txt )).setTextColor( getColorManager().getTextColor_Level3_6() );

			break;
		case EventBuses.EventConfig.BUS_CONFIG_DELETE_ACCOUNT_INFO:

			// token information delete - application restart
			showAlertInformOutSideTouchDialog( getLocalizedString( !getServerUrl().equals( getDfServerUrl() ) ? "alert_privacy_delete"
					: "alert_account_delete" ), new DialogInterface.OnClickListener() {

				@Override
				public void onClick( DialogInterface dialog, int which ) {

					// The same server check as the renewal dialog decides whether to return to the
					// default server or wipe data and relaunch with the onboarding flag set to
					// true.
					if( !getServerUrl().equals( getDfServerUrl() ) ) {

						if( isPreLogin ) {
							EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();

							eventConfig.setConfigType( EventBuses.EventConfig.BUS_CONFIG_START_PLEX_DEFAULT );
							EventBuses.BUS_CONFIG.post( eventConfig );
							finish();
						} else {
							getPreferenceManager().save( "com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", getSyvivanApplication().getDfServerUrl() );
							SyvivanApplicaiton.relaunch( TermsNConditionsActivity2.this );
						}
					} else {

						getSyvivanApplication().clearApplicationData();
						PreferenceManager.getInstance( getApplicationContext() ).save(
								"com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true );
						SyvivanApplicaiton.relaunch( TermsNConditionsActivity2.this );
					}
				}
			} );

			break;

		default:
			break;
		}
	}

}
