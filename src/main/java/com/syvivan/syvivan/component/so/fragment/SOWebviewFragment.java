/*
 * Shows a locally stored HTML package for the service object numbered soId in a WebView and
 * answers the page's requests as an IServiceObject. onActivityCreated finds the WebView,
 * configures it with JavaScript, DOM storage, file access and client objects built with this
 * fragment, then loads the package's index file; reload swaps the id and loads again. Data
 * requests are answered synchronously: each POSTs the session token to a server URL through
 * HttpConnector and returns the response, or JSON built from it, or null on I/O failure.
 * Navigation requests push other fragments; people picking finishes later in setPickedRecipient,
 * which calls getAPIResponse inside the page.
 */
package com.syvivan.syvivan.component.so.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.account.Account;
import com.syvivan.syvivan.common.account.AccountProvider;
import com.syvivan.syvivan.common.account.ExchangeAccount;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.ShowLinkOnWebViewFragment;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.fragment.PeoplePickerFragment;
import com.syvivan.syvivan.component.groups.fragment.PeoplePickerOrganFragment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.component.so.utils.Component;
import com.syvivan.syvivan.component.so.utils.IServiceObject;
import com.syvivan.syvivan.component.so.utils.SOWebViewChromeClient;
import com.syvivan.syvivan.component.so.utils.SOWebViewClient;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JavaScript is switched on in setUpSoWebView, so the lint warning for it is suppressed for the
 * whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SOWebviewFragment extends BaseFragment implements IServiceObject {

	public static final String TAG = SOWebviewFragment.class.getName();
	
	private WebView mWebView;
	/**
	 * Selects which stored package loadSoPackage opens; it is turned into text to build the index
	 * page path, so it must be set before onActivityCreated or reload runs.
	 */
	private int soId;
	
	public int getSoId() {
		return soId;
	}

	public void setSoId(int soId) {
		this.soId = soId;
	}

	boolean isFinish = false;

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Sends one analytics screen view per fragment creation, not per resume.
        Tracker t = getSyvivanApplication().getTracker(
            SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("SOWebviewFragment");

        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart()
    {
      super.onStart();

      // Get an Analytics tracker to report app starts and uncaught exceptions etc.
      GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop()
    {
      super.onStop();

      // Stop the analytics tracking
      GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		// The WebView inside this layout is looked up later in initVars through the activity, not
		// through the view returned here.
		return inflater.inflate(R.layout.fragment_so_webview, container, false);
    }
	
    /**
     * FragmentActivity's onCreate() has been called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
    	// Registered here and unregistered in onDestroyView, so event delivery spans the view's
    	// lifetime.
    	EventBuses.BUS_COMPONENTS.register(this);
    	
        // Order matters: the WebView must be found before it is configured, and configured with
        // its clients before the index page is loaded.
        initVars();
        
        setUpSoWebView();
        
        setFullyLoaded(false);
    	
        loadSoPackage();
        
    	super.onActivityCreated(savedInstanceState);
    }
            
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Each resume hides the top and bottom bars again and makes the window resize for the soft
        // keyboard, so page inputs are not covered.
        hideActionBars();
        
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    
    @Override
    public void onDestroyView() {
    	
    	// Restores the bottom bar that hideActionBars set to GONE, so the screen shown next gets
    	// it back.
    	getBaseActivity().setBottomActionBarVisibility(View.VISIBLE);
    	EventBuses.BUS_COMPONENTS.unregister(this);
    	
    	super.onDestroyView();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	    
		// Clearing leaves the options menu empty while this fragment shows; the bars are hidden
		// again unless the fragment has already stopped.
		menu.clear();
		
		if (!hasStopped()) {
			hideActionBars();
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		// Any context menu built for this fragment is emptied before the base class handles it.
		menu.clear();
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	private void initVars() {
	    
		// Searches the activity's view tree rather than this fragment's own view, so the WebView
		// id must be unique among the activity's views.
		mWebView = (WebView) getActivity().findViewById(R.id.service_object_webview);
	}
	
	private void setUpSoWebView() {
		
		WebSettings settings = mWebView.getSettings();

		// File access lets the WebView open the file URI built in loadSoPackage, and JavaScript
		// lets the package's scripts run; plugins, DOM storage, zoom and geolocation are enabled
		// for the page as well.
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setDomStorageEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setAllowFileAccess(true);
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setVerticalScrollbarOverlay(true);
		
		// Both clients are built with this fragment, and the chrome client also with the host
		// activity, so they work against its IServiceObject methods.
		mWebView.setWebViewClient(new SOWebViewClient(SOWebviewFragment.this));
		mWebView.setWebChromeClient(new SOWebViewChromeClient(SOWebviewFragment.this, getBaseActivity()));	
	}

	private void loadSoPackage() {
		
		// The activity helper builds the path from soId as text, e.g. soId 7 gives the key "7".
		String filePath = BaseActivity.getSoIndexPagePath(getApplicationContext(), String.valueOf(getSoId()));
		File indexPage = new File(filePath);
		// The file URI is loaded even when the file is missing; the log line only reports whether
		// it was found.
		mWebView.loadUrl(Uri.fromFile(indexPage).toString());
		            	
		Log.e(getClass().getName(), "so inde page path : " + filePath + ", file exists ? => " + indexPage.exists());
	}

	@Override
	public String showAlert(String title, String message, WebView view, String jsCallbackAction) {
		
		// Returns null without showing anything; showConfirm and showToast below behave the same
		// way.
		return null;
	}

	@Override
	public String showConfirm(String title, String message, WebView view, String jsCallbackAction) {
		
		return null;
	}

	@Override
	public String showToast(String text, WebView view, String jsCallbackAction) {
		
		return null;
	}

	@Override
	public String listFolders(Component component, WebView view, String jsCallbackAction) {
		
		// Every component, EMAIL included, leaves ret null, so callers always receive null.
		String ret = null;
		
		switch (component) {
		case EMAIL:
			
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public String listItems(Component component, Map<String, String> options,
			WebView view, String jsCallbackAction) {
	    
	    String ret = null;
	    
	    switch (component) {
	    // PROFILE and PEOPLE both fall through to the same people list request; every other
	    // component returns null.
	    case PROFILE:
	    case PEOPLE:
	        ret = getPeopleListResult();
	        break;
        default:
            break;
	    }
		return ret;
	}
	
	/**
	 * POSTs only the session token to the people list URL and returns the raw response text; on
	 * IOException it prints the trace and returns null, and the finally block closes the
	 * connection on both paths.
	 */
	private String getPeopleListResult() {
                
                HttpConnector c = new HttpConnector();
                
                Map<String, String> paramsToSend = new HashMap<String, String>();
                paramsToSend.put("token", getToken());
                
                try {
                    return HttpConnector
                            .convertInputStreamToString(c.connect(
                                    getRequestUrl(R.string.url_people_list),
                                    paramsToSend, "POST"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    c.closeConnection();
                }
    }

	@Override
	public String getItem(Component component, Map<String, String> options,
			WebView view, String jsCallbackAction) {

	    String ret = null;
	    
	    // PEOPLE reads loginId from options, so options must not be null in that case; PROFILE
	    // ignores options and fetches the current profile.
	    switch (component) {
	    case PROFILE:
	        ret = getProfileResult();
	        break;
	    case PEOPLE:
	        ret = getPeopleResult(options.get("loginId"));
	        break;
	    default:
	        break;
	    }
	    
		return ret;
	}

	private String getPeopleResult(final String loginId) {
	            
	            HttpConnector c = new HttpConnector();
	            
	            Map<String, String> paramsToSend = new HashMap<String, String>();
	            paramsToSend.put("token", getToken());
	            // An empty or missing loginId is left out of the request instead of being sent as
	            // empty text.
	            if (!TextUtils.isEmpty(loginId)) {
	                paramsToSend.put("loginId", loginId);
	            }
                
	            try {
	                return HttpConnector
                            .convertInputStreamToString(c.connect(
                                    getRequestUrl(R.string.url_people_detail),
                                    paramsToSend, "POST"));
	            } catch (IOException e) {
	                e.printStackTrace();
	                return null;
	            } finally {
	                if (c != null) {
	                    c.closeConnection();
	                }
	            }
	}

	   private String getProfileResult() {
	     // When the fragment is being removed or is detached, no request is made and null is
	     // returned.
	     if (!isRemoving() && !isDetached()) {
	        
	        HttpConnector c = new HttpConnector();
            
            Map<String, String> paramsToSend = new HashMap<String, String>();
            paramsToSend.put("token", getToken());
            
            try {
                return HttpConnector
                        .convertInputStreamToString(c.connect(
                                getRequestUrl(R.string.url_profile_detail),
                                paramsToSend, "POST"));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                c.closeConnection();
            }
	        }
          return null;
       }

	@Override
	public void showNavigation(WebView view, String jsCallbackAction) {

	    // Opens the left slide panel; showRightNavigation below opens the right one.
	    getBaseActivity().openSlide();
	}
	
    @Override
    public void showRightNavigation(WebView view, String jsCallbackAction) {

        getBaseActivity().openSlideRight();
    }

	private void hideActionBars() {
	    
	    // The top bar may be absent, so it is hidden only when present; the bottom bar is always
	    // set to GONE and restored in onDestroyView.
	    if (getBaseActivity().getActionBar() != null) {
            getBaseActivity().getActionBar().hide();
        }
        getBaseActivity().setBottomActionBarVisibility(View.GONE);
    }

	@Override
	public String getToken(WebView view, String jsCallbackAction) {

        // Wraps the token in a one-entry map so the page receives JSON of the form
        // {"token":"..."}.
        Map<String, String> token = new HashMap<String, String>();
        token.put("token", getToken());
        
        return JSONParser.toJson(token);
	}

	/**
	 * Only reads, despite its name: returns the Exchange account stored in preferences when
	 * connectorType is non-empty and AccountProvider reports that connector's type as exchange in
	 * any letter case; otherwise, or when parsing yields null, it returns null.
	 */
	private Account setAccount(String connectorType) {
    	if (!StringUtils.isEmpty(connectorType) && "exchange"
                .equalsIgnoreCase(AccountProvider.getAccount(connectorType).getType())) {
            Account account = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_ACCOUNT", ""),
                    ExchangeAccount.class);
            if (account != null) {
                return account;
            }
        }
        return null;
    }
	
	@Override
	public String getAuthInfo(WebView view, String jsCallbackAction) {
		
		// Without a stored Exchange account the page gets an empty string rather than JSON, so it
		// must handle both forms.
		Account ac = setAccount(getConnectorType());
		if (ac == null) {
			return "";
		} else {
			Theme theme = getBaseActivity().getThemeManager().get();
			
			String id = "";
			String pw = "";
			
			// With a null theme, id and pw stay empty; otherwise the stored password is decrypted
			// with a key made of the user id followed by the theme's company logo URL.
			if (ac != null && theme != null) {
				id = ac.getUser();
				pw = ac.getPassword();
				pw = new DESEncrypter(id + theme.getCompanyLogoUrl()).decrypt(pw);
			}
			
			// A null decrypt result becomes empty, so the JSON always holds two strings.
			if (pw == null) {
				pw = "";
			}
			
			Map<String, String> authInfo = new HashMap<String, String>();
			 
			authInfo.put("id", id);
			authInfo.put("pw", pw);
			
			return JSONParser.toJson(authInfo);
		}	
	}

	public void reload(int soId){
		
		// Clears the current page and the WebView history and closes the slide panel before
		// loading; setSoId must come before loadSoPackage because the path is built from getSoId.
		mWebView.clearView();
		mWebView.clearHistory();
		getBaseActivity().closeSlide();
		setSoId(soId);
		loadSoPackage();
		
	}
	@Override
	public void showView(Component component, Map<String, String> options, WebView view, String jsCallbackAction) {
	    
	    log("showView:"+options);
	    
	    // Returning early matters because a switch on a null enum would throw.
	    if (component == null) {
            return;
        }
	    
	    PeopleProfileDetailFragment2 profileDetailFragment;
	    
	    switch (component) {
            case PROFILE:
                // Only PROFILE with a non-empty loginId other than admin in any case opens a
                // profile screen; e.g. loginId "Admin" opens nothing.
                if (options != null && !options.isEmpty() && options.containsKey("loginId")) {
                    
                    String loginId = options.get("loginId");
                    
                    if (!loginId.equalsIgnoreCase("admin")
                            && !TextUtils.isEmpty(loginId)) {
                    
                        // The detail screen is made editable, closes the side menu after creation
                        // and is marked fully loaded before it is added.
                        profileDetailFragment = new PeopleProfileDetailFragment2();
                        profileDetailFragment.setEditable(true);
                        profileDetailFragment.setShouldCloseMenuAfterCreate(true);
                        profileDetailFragment.setFullyLoaded(true);
                        profileDetailFragment.setLoginId(options.get("loginId"));
                        addFragment(profileDetailFragment, PeopleProfileDetailFragment2.TAG);
                    }
                }
                break;
            default:
                break;
        }
	}

	@Override
	public void openWebView(Map<String, String> options) {
		// The link fragment targets this fragment with request code 0 and is flagged as opened
		// from a service object; options must hold url, since contains is called on it.
		ShowLinkOnWebViewFragment mFragment = new ShowLinkOnWebViewFragment();
		mFragment.setTargetFragment(this, 0);
		String url = options.get("url");
		
		if ( url.contains("mobile.portal.example") )
			log( "openWebView :  mobile.portal.example" );
		
		mFragment.setBaseUrl(url);
		mFragment.setFromSoChk(true);
		addFragment(mFragment, ShowLinkOnWebViewFragment.TAG);
	}

	@Override
	public void goHome() {
		// goHome and closeSO both just finish this fragment.
		finish();
	}

	@Override
	public void closeSO() {
		finish();
	}

	@Override
	public void openBrowser(String url) {
		// Hands the URL to any activity able to view it, outside this WebView.
		Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
    	startActivity(i);
	}
	
	@Override
	public void requestProfile(final String loginId) {
		
		// Blank or admin login ids are ignored; otherwise a profile detail fragment opens for that
		// id.
		if (!TextUtils.isEmpty(loginId)
		        && !loginId.equalsIgnoreCase("admin")) {
		    PeopleProfileDetailFragment2 peopleProfileDetailFragment = new PeopleProfileDetailFragment2();
		    peopleProfileDetailFragment.setLoginId(TextUtils.isEmpty(loginId) ? getUserName() : loginId);
		    addFragment(peopleProfileDetailFragment, PeopleProfileDetailFragment2.TAG);
		}
	}

	@Override
	public String getProfile(WebView view, final String loginId) {
		
		// Fetches the person detail for loginId (omitted when empty), parses it as
		// ProfileDetailResponse and returns JSON with id, name, photo, company, department and
		// email; returns null when no person is in the response or on IOException.
		HttpConnector c = new HttpConnector();
        
        Map<String, String> paramsToSend = new HashMap<String, String>();
        paramsToSend.put("token", getToken());
        if (!TextUtils.isEmpty(loginId)) {
            paramsToSend.put("loginId", loginId);
        }
        
        try {
            String json = HttpConnector.convertInputStreamToString(c.connect(
                    getRequestUrl(R.string.url_people_detail), paramsToSend, "POST"));
            ProfileDetailResponse people = JSONParser.parse(json, ProfileDetailResponse.class);
            if (people == null || people.getPeople() == null) {
                return null;
            }
            People member = new People();
            member = people.getPeople();
            
            Map<String, String> profile = new HashMap<String, String>();
            profile.put("id", member.getId());
            profile.put("name", member.getDisplayName());
            profile.put("photo", member.getPhoto());
            profile.put("company", member.getCompany());
            profile.put("department", member.getDepartment());
            profile.put("email", member.getEmail());
	        return JSONParser.toJson(profile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
            
        } finally {
            c.closeConnection();
        }
	}

	/**
	 * Set by requestSelectPeople and read later by setPickedRecipient, so only the latest pending
	 * pick keeps its callback name.
	 */
	String jsCallback;
	WebView mWebViewCallback;
	
	@Override
	public void requestSelectPeople(WebView webViewCallBack, String jsCallBack, Map<String, String> options) {
		// options must not be null; a missing title just leaves the group name null.
		final String title = options.get("title");
		jsCallback = jsCallBack;
        mWebViewCallback = webViewCallBack;
		// The group passed to the picker has an empty id and the current user as login id.
		PeopleGroup group = new PeopleGroup();
		group.setId("");
		group.setName(title);
		group.setLoginId(getUserName());
		
		Theme theme = getBaseActivity().getThemeManager().get();
		// A theme whose orgYN is exactly "N" gets the flat people picker; any other value, or a
		// null theme, gets the organisation picker. Both target this fragment with request code
		// 123456, the value setPickedRecipient checks.
		if (theme != null && theme.getOrgYN().equals("N")) {
			PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
			peoplePickerFragment.setTargetFragment(SOWebviewFragment.this, 123456);
			peoplePickerFragment.setContactAction(ContactAction.PickPeopleSOMemberAdd);
			peoplePickerFragment.setPeopleGroup(group);
			addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
		} else {
			PeoplePickerOrganFragment peoplePickerOrganFragment = new PeoplePickerOrganFragment();
			peoplePickerOrganFragment.setTargetFragment(SOWebviewFragment.this, 123456);
			peoplePickerOrganFragment.setContactAction(ContactAction.PickPeopleSOMemberAdd);
			peoplePickerOrganFragment.setPeopleGroup(group);
			addFragment(peoplePickerOrganFragment, PeoplePickerOrganFragment.TAG);
		}
	}
	
	/**
	 * Receives the picker's result; other request codes and empty or null lists are ignored. Each
	 * Recipient is copied into a Member, and the list is serialised to JSON and passed to the
	 * page's getAPIResponse function with the stored callback name.
	 */
	public void setPickedRecipient(List<Recipient> recipients, int requestCode) {
		if (requestCode == 123456) {
			if (recipients != null && recipients.size() > 0) {
				List<Member> selectMembers = new ArrayList<Member>();
				for (Recipient to : recipients) {
					Member mem = new Member();
					mem.setId(to.getId());
					mem.setName(to.getName());
					mem.setPhoto(to.getPhoto());
					mem.setCompany(to.getCompany());
					mem.setDepartment(to.getDepartment());
					mem.setEmail(to.getEmail());
					selectMembers.add(mem);
				}
			
				String json = JSONParser.toJson(selectMembers);

				// Example: callback onPick and JSON [{"id":"a"}] give getAPIResponse('onPick',
				// '[{"id":"a"}]'), run through a javascript: URL.
				String jsCallback1 = String.format("%s('%s', '%s')", "getAPIResponse", jsCallback, json == null ? "" : escapeJsString(json));
				LoggingUtils.error("SOWebViewClient", "jsCallback1:"+jsCallback1);
				mWebView.loadUrl("javascript:"+jsCallback1);
			} else {
				log("devuser null");
			}
		}
	}
	/**
	 * Backslashes are doubled first so those added by later replacements are not doubled again;
	 * quotes, newlines and carriage returns are escaped for the single-quoted literal, and %
	 * becomes \x25 so loading the javascript: URL does not percent-decode it, e.g. it's 5% becomes
	 * it\'s 5\x25.
	 */
	private static String escapeJsString(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
				.replace("\r", "\\r").replace("%", "\\x25");
	}

	/**
	 * Shape of each picked person sent to the page; fields start as empty strings, and JSONParser
	 * turns a list of them into the array given to getAPIResponse.
	 */
	private class Member{
		private String id = "";
		private String name = "";
		private String photo = "";
		private String company  = "";
		private String department = "";
		private String email = "";
		
		public Member(){};
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPhoto() {
			return photo;
		}
		public void setPhoto(String photo) {
			this.photo = photo;
		}
		public String getCompany() {
			return company;
		}
		public void setCompany(String company) {
			this.company = company;
		}
		public String getDepartment() {
			return department;
		}
		public void setDepartment(String department) {
			this.department = department;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		
	}
	

}
