package com.syvivan.syvivan.component.so.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.component.so.fragment.SOWebviewFragment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The bridge between a service object's page and the host (IServiceObject). A page calls the host
 * by loading a URL of the form
 *
 *     so://METHOD?callback=CB&component=PEOPLE&KEY=VALUE...
 *
 * METHOD is an IServiceObject method name (getToken, getAuthInfo, getProfile, getItem, listItems,
 * listFolders, showView, showToast, showAlert, showConfirm, openWebView, openBrowser, showNavigation,
 * showRightNavigation, requestProfile, requestSelectPeople, goHome, closeSO); component names a
 * Component; the other query parameters are the call's options (url, loginId, title, message, text).
 * A method that returns a result answers by calling the page's
 * getAPIResponse('CB', 'RESULT') (the same answer setPickedRecipient gives to requestSelectPeople).
 * Calls that may reach the server run off the main thread.
 */
public class SOWebViewClient extends WebViewClient {

	public static final String SCHEME = "so";
	private static final String TAG = "SOWebViewClient";

	private final SOWebviewFragment mFragment;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mOrigin;

	public SOWebViewClient(SOWebviewFragment fragment) {
		this.mFragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
			return false;
		}
		if (mOrigin == null || !mOrigin.equals(originOf(view.getUrl()))) {
			LoggingUtils.error(TAG, "call refused:" + uri.getHost());
			return true;
		}
		LoggingUtils.error(TAG, "call:" + url);
		String method = uri.getHost();
		String callback = uri.getQueryParameter("callback");
		Map<String, String> options = new HashMap<String, String>();
		for (String name : uri.getQueryParameterNames()) {
			if (!"callback".equals(name) && !"component".equals(name)) {
				options.put(name, uri.getQueryParameter(name));
			}
		}
		dispatch(view, method == null ? "" : method, toComponent(uri.getQueryParameter("component")), options, callback);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (mOrigin == null) {
			mOrigin = originOf(url);
		}
		mFragment.setFullyLoaded(false);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mFragment.setFullyLoaded(true);
	}

	public static String originOf(String url) {
		if (url == null) {
			return null;
		}
		Uri uri = Uri.parse(url);
		return uri.getScheme() + "://" + uri.getAuthority();
	}

	private static Component toComponent(String name) {
		if (name == null || !Component.UNKNOWN.contains(name)) {
			return Component.UNKNOWN;
		}
		return Component.valueOf(name.toUpperCase(Locale.ROOT));
	}

	private void dispatch(final WebView view, String method, final Component component,
			final Map<String, String> options, final String callback) {
		if (mFragment.isRemoving() || mFragment.isDetached()) {
			return;
		}
		switch (method) {
		case "openWebView":
			mFragment.openWebView(options);
			break;
		case "openBrowser":
			if (options.get("url") != null) {
				mFragment.openBrowser(options.get("url"));
			}
			break;
		case "closeSO":
			mFragment.closeSO();
			break;
		case "goHome":
			mFragment.goHome();
			break;
		case "showNavigation":
			mFragment.showNavigation(view, callback);
			break;
		case "showRightNavigation":
			mFragment.showRightNavigation(view, callback);
			break;
		case "showView":
			mFragment.showView(component, options, view, callback);
			break;
		case "requestProfile":
			mFragment.requestProfile(options.get("loginId") == null ? "" : options.get("loginId"));
			break;
		case "requestSelectPeople":
			mFragment.requestSelectPeople(view, callback, options);
			break;
		case "getToken":
		case "getAuthInfo":
		case "getProfile":
		case "getItem":
		case "listItems":
		case "listFolders":
		case "showToast":
		case "showAlert":
		case "showConfirm":
			call(view, method, component, options, callback);
			break;
		default:
			LoggingUtils.error(TAG, "unknown call:" + method);
			break;
		}
	}

	/** Runs a call that returns a result on a worker thread and hands the result to the page. */
	private void call(final WebView view, final String method, final Component component,
			final Map<String, String> options, final String callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = invoke(view, method, component, options, callback);
				} catch (Exception e) {
					LoggingUtils.error(TAG, method + " failed:" + e);
				}
				if (result == null || callback == null) {
					return;
				}
				final String js = String.format("%s('%s', '%s')", "getAPIResponse", escape(callback), escape(result));
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mFragment.isRemoving() && !mFragment.isDetached()) {
							view.loadUrl("javascript:" + js);
						}
					}
				});
			}
		}).start();
	}

	private String invoke(WebView view, String method, Component component, Map<String, String> options,
			String callback) {
		switch (method) {
		case "getToken":
			return mFragment.getToken(view, callback);
		case "getAuthInfo":
			return mFragment.getAuthInfo(view, callback);
		case "getProfile":
			return mFragment.getProfile(view, options.get("loginId"));
		case "getItem":
			return mFragment.getItem(component, options, view, callback);
		case "listItems":
			return mFragment.listItems(component, options, view, callback);
		case "listFolders":
			return mFragment.listFolders(component, view, callback);
		case "showToast":
			return mFragment.showToast(options.get("text"), view, callback);
		case "showAlert":
			return mFragment.showAlert(options.get("title"), options.get("message"), view, callback);
		case "showConfirm":
			return mFragment.showConfirm(options.get("title"), options.get("message"), view, callback);
		default:
			return null;
		}
	}

	/** Makes text safe inside a single-quoted JavaScript string. */
	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
}
