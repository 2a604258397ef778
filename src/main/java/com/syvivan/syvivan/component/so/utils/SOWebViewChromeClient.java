/*
 * Shows the page's alert() and confirm() as non-cancelable dialogs whose buttons resolve the
 * JsResult. It grants geolocation only when the requesting origin matches the origin of the
 * service object's index page file, and it sends console output to the fragment's log. When the
 * activity is missing or finishing, the dialog callbacks return false so the WebView falls back to
 * its own handling.
 */
package com.syvivan.syvivan.component.so.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.component.so.fragment.SOWebviewFragment;

import java.io.File;

/**
 * Chrome side of the service object's web view: the page's alert() and confirm() as the host's
 * dialogs, geolocation for the (local) service object page, and its console in the log.
 */
public class SOWebViewChromeClient extends WebChromeClient {

	private final SOWebviewFragment mFragment;
	private final BaseActivity mActivity;

	public SOWebViewChromeClient(SOWebviewFragment fragment, BaseActivity activity) {
		this.mFragment = fragment;
		this.mActivity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		if (mActivity == null || mActivity.isFinishing()) {
			return false;
		}
		// Not cancelable, so back presses or outside taps cannot close it without resolving the
		// JsResult.
		new AlertDialog.Builder(mActivity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		if (mActivity == null || mActivity.isFinishing()) {
			return false;
		}
		new AlertDialog.Builder(mActivity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel makes the page's confirm() return false.
						result.cancel();
					}
				})
				.show();
		return true;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// only the service object's own page, the one the screen opened, gets the location
		String page = Uri.fromFile(new File(BaseActivity.getSoIndexPagePath(mActivity, String.valueOf(mFragment.getSoId())))).toString();
		// The last argument, false, means the decision is not remembered, so each request is
		// checked again.
		callback.invoke(origin, SOWebViewClient.originOf(page).equalsIgnoreCase(SOWebViewClient.originOf(origin)), false);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// The source file and line are appended so each log entry points back into the page's
		// script.
		mFragment.log("so console: " + consoleMessage.message() + " (" + consoleMessage.sourceId() + ":"
				+ consoleMessage.lineNumber() + ")");
		// Returning true marks the message as handled.
		return true;
	}
}
