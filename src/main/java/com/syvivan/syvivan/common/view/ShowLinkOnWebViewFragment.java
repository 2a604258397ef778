/*
 * Shows one URL in a WebView with its own toolbar (back, forward, close, refresh, and either home
 * or an open-in-browser menu) and a thin progress bar. Callers set the URL with setBaseUrl, and
 * optionally setFromSoChk, before the view is created. onActivityCreated then runs initialization,
 * which configures the WebView, sends PDF links through the Google Docs viewer and loads the page.
 * Taps on phone, SMS, mail, APK and office-document links are handled in the WebViewClient rather
 * than loaded. Downloads are either fetched on a worker thread (names ending in rcs) or passed to
 * another app, and page scripts can ask for a file fetch through the HybridApp bridge.
 */
package com.syvivan.syvivan.common.view;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.ValidatorUtils;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.so.utils.SOWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView Fragment with its own navigation toolbar for showing a link.
 */
public class ShowLinkOnWebViewFragment extends BaseFragment implements DownloadListener {

    public static final String TAG = ShowLinkOnWebViewFragment.class.getCanonicalName();

    /**
     * Static, so the last theme colour read by createProgressBarDrawable is shared by every
     * instance of this fragment.
     */
    private static int sThemeColor;

    /**
     * True only until the first page finishes loading; while it is true, page starts show the
     * full-screen loading bar, and onDestroyView dismisses that bar if the first load never
     * finished.
     */
    public boolean mFirstProgressbarChk;
    private final String googleDocsViewUrl = "https://docs.google.com/viewer";
    private FrameLayout webViewPlaceholder;
    private ImageButton btnClose;
    private ImageButton btnOpenBrowser;
    private ImageButton btnHome;
    private ImageButton btnRefresh;
    private ImageButton btnForward;
    private ImageButton btnBack;
    private ProgressBar mProgressBar;
    /**
     * Set by the caller before onActivityCreated; the Home button and the bridge's origin check
     * both use this value, not the possibly rewritten url.
     */
    private String baseUrl = "";
    private String url = "";
    private WebView mWebView;
    /**
     * When true and the URL matches one of the portal prefixes in initialization, the toolbar
     * shows Home instead of the open-in-browser menu.
     */
    private boolean fromSoChk = false;
    /**
     * Set to false after a mail link is tapped, so that the next back press only resets this flag
     * and does not navigate.
     */
    private boolean mFinishChk = true;
    /**
     * True while the current page URL contains Form.aspx or OrganizationInfo.aspx; the close
     * button then steps back through history before closing the fragment.
     */
    private boolean mCloseBtnChk = true;
    /**
     * Created on the thread that builds the fragment; JavaScript bridge calls arrive on another
     * thread and post their work here.
     */
    private final Handler HandlerBridge = new Handler();
    private FileManager mFileMgr;
    /**
     * Non-null while the open-in-browser dialog is showing; this stops a second tap from opening
     * another dialog.
     */
    private AlertDialog.Builder dial;

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public void setFromSoChk(boolean fromSoChk) {
        this.fromSoChk = fromSoChk;
    }

    /**
     * Created lazily on the first recipe download and reused after that; mAfterDown dismisses it
     * when the thread finishes.
     */
    ProgressDialog mLoading;
    RecipeDownThread mThread;
    /**
     * Written by the download thread and read and reset by mAfterDown; it stays false unless the
     * whole stream was copied.
     */
    boolean bDownloadSuccess = false; // For recipe download

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_show_url_link_result, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-arms the first-load loading bar each time the view is rebuilt.
        mFirstProgressbarChk = true;
        getBaseActivity().setHasOptionsMenu(false);
        initialization();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
        getBaseActivity().hideTitleBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isFinishEnabled() {
        return super.isFinishEnabled();
    }

    @Override
    public void onDestroyView() {
        getBaseActivity().setHasOptionsMenu(true);

        // If the view goes away before the first page finished, the loading bar would otherwise
        // stay on screen.
        if (mFirstProgressbarChk) {
            mFirstProgressbarChk = false;
            dismissLoadingBar();
        }
        // Destroys the WebView before the base class tears down the view; webViewDestroy sets
        // mWebView to null, so an earlier call from the close button makes this one a no-op.
        webViewDestroy();
        super.onDestroyView();
    }

    /**
     * Must run after onCreateView, because every lookup goes through getView(); it wires the
     * toolbar, configures the WebView and its clients, and starts the load.
     */
    private void initialization() {
        webViewPlaceholder = (FrameLayout) getView().findViewById(R.id.show_urllink_webview_lay);
        btnClose = (ImageButton) getView().findViewById(R.id.show_url_link_close);
        btnOpenBrowser = (ImageButton) getView().findViewById(R.id.show_url_link_open_browser);
        btnHome = (ImageButton) getView().findViewById(R.id.show_url_link_home);
        btnRefresh = (ImageButton) getView().findViewById(R.id.show_url_link_refresh);
        btnForward = (ImageButton) getView().findViewById(R.id.show_url_link_forward);
        btnBack = (ImageButton) getView().findViewById(R.id.show_url_link_back);

        // All six buttons share one listener, which routes clicks to onControlClick by view id.
        btnClose.setOnClickListener(getOnClickListener());
        btnOpenBrowser.setOnClickListener(getOnClickListener());
        btnForward.setOnClickListener(getOnClickListener());
        btnBack.setOnClickListener(getOnClickListener());
        btnHome.setOnClickListener(getOnClickListener());
        btnRefresh.setOnClickListener(getOnClickListener());

        mWebView = (WebView) getView().findViewById(R.id.show_urllink_on_webview);
        mWebView.setDownloadListener(this);

        Drawable drawable = createProgressBarDrawable();
        mProgressBar = (ProgressBar) getView().findViewById(R.id.show_url_link_progress);
        mProgressBar.setProgressDrawable(drawable);

        // url starts as baseUrl and may be replaced below; only url is loaded at the end.
        url = baseUrl;

        // Portal pages opened from the SO flow get Home instead of the menu, so the user can
        // return to baseUrl.
        if (fromSoChk && (url.contains("https://mportal.corp.example/WebSite/") || url.contains("http://mportal.corp.example/WebSite/") || url.contains("https://ep.corp.example/website/") || url.contains("http://ep.corp.example/website/"))) {
            btnOpenBrowser.setVisibility(View.GONE);
            btnHome.setVisibility(View.VISIBLE);

        } else {
            btnOpenBrowser.setVisibility(View.VISIBLE);
            btnHome.setVisibility(View.GONE);
        }
        String oriAgent = mWebView.getSettings().getUserAgentString();
        // The token is appended without a separator, so the resulting user agent ends in
        // ...COVI_HYBRID(ANDROID).
        mWebView.getSettings().setUserAgentString(oriAgent + "COVI_HYBRID(ANDROID)");

        if (baseUrl.endsWith(".pdf")) {
            url = googleDocsViewUrl + "?url=" + Uri.encode(baseUrl);
        } else {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setSupportMultipleWindows(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Pages are always fetched from the network, so a reload shows current server content.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // setAcceptThirdPartyCookies exists only from Lollipop onward; on older versions WebView
        // already accepts third-party cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log("shouldOverrideUrlLoading:" + url);

                if (url.toLowerCase().startsWith("tel:")) {
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    getBaseActivity().startActivity(i);
                    return true;
                } else if (ValidatorUtils.isValidEmail(url) || url.toLowerCase().startsWith("mailto:")) {
                    String email = url;
                    if (url.toLowerCase().startsWith("mailto:")) {
                        email = Uri.parse(url).getSchemeSpecificPart();
                    }
                    List<Recipient> recipientList = new ArrayList<>();
                    Recipient recipient = new Recipient();
                    recipient.setName("");
                    recipient.setEmail(email);
                    recipientList.add(recipient);
                    mFinishChk = false;

                    return true;

                } else if (url.toLowerCase().startsWith("smsto:") || url.toLowerCase().startsWith("sms:")) {
                    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    getBaseActivity().startActivity(i);
                    return true;
                } else if(url.toLowerCase().endsWith(".apk")){
                    String file_name = new File(url).getName();

                    Uri downloadUri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(downloadUri);

                    request.setDescription("Description for the DownloadManager Bar");
                    request.setTitle(file_name);

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }

                    // Every APK is saved under the same fixed name in the public Downloads folder,
                    // whatever file_name is shown as the title.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"SmartPigs.apk");

                    DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);

                    view.loadUrl(url);
                    return true;
                } else if (url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls") || url.endsWith(".xlsm") || url.endsWith(".ppt") || url.endsWith(".pptx") || url.endsWith(".xlsx") || url.endsWith(".hwp")) {
                    String fileName = Uri.parse(url).getLastPathSegment();

                    final Attachment attachment = new Attachment();
                    attachment.setName(fileName);
                    attachment.setUri(url);

                    final ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
                    progressDialog.setCanceledOnTouchOutside(false);
                    FileFetcherTask fileTask = new FileFetcherTask(ShowLinkOnWebViewFragment.this, url, progressDialog, null);
                    fileTask.setProgessTitle(getLocalizedString("cm_loading"));
                    // A size of 0 is passed because the real size is not known before the fetch.
                    fileTask.setFileSize(0L);
                    fileTask.setFileName(attachment.getName());
                    fileTask.setErrorMessage(getLocalizedString("1"));
                    fileTask.execute();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                log("onPageStarted:" + url);
                super.onPageStarted(view, url, favicon);

                // The full loading bar appears only during the first load; later loads show only
                // the thin progress bar.
                if (mFirstProgressbarChk) {
                    showLoadingBar();
                }

                // Recomputed on every page start, so the close button's step-back mode follows the
                // page being shown.
                if (!StringUtils.isEmpty(url) && (url.contains("Form.aspx") || url.contains("OrganizationInfo.aspx"))) {
                    mCloseBtnChk = true;
                } else {
                    mCloseBtnChk = false;
                }

                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                log("onPageFinished:" + url);
                super.onPageFinished(view, url);

                // Clearing the flag here ends first-load mode for the fragment's lifetime.
                if (mFirstProgressbarChk) {
                    mFirstProgressbarChk = false;
                    dismissLoadingBar();
                }

                // Toolbar arrows are refreshed only when a load finishes, matching the history at
                // that point.
                if (mWebView.canGoForward()) {
                    btnForward.setEnabled(true);
                } else {
                    btnForward.setEnabled(false);
                }

                if (mWebView.canGoBack()) {
                    btnBack.setEnabled(true);
                } else {
                    btnBack.setEnabled(false);
                }

                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                           SslError error) {
                // A dialog needs an activity window, not the application context
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());

                // Both buttons cancel the handler, so a page with a certificate error is never
                // loaded, whatever the user picks.
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                log("onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // Page scripts can call HybridApp.FlDn(url, name); see AndroidBridge for the origin check.
        mWebView.addJavascriptInterface(new AndroidBridge(), "HybridApp");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, which matches the bar's default maximum.
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.loadUrl(url);
    }

    /**
     * Builds a three-layer bar: a gray background and the theme colour clipped from the left by
     * the bar's level. A gradient with three equal colours draws as a solid fill.
     */
    Drawable createProgressBarDrawable() {
        sThemeColor = getThemeColor();
        final int color1 = sThemeColor;
        final GradientDrawable grDraw1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color1, color1, color1});

        final ClipDrawable clipDraw1 = new ClipDrawable(grDraw1, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // The same ClipDrawable instance serves as both the secondary-progress and progress
        // layers.
        final Drawable[] drawables = new Drawable[]{new ColorDrawable(Color.GRAY), clipDraw1, clipDraw1,};

        LayerDrawable layerDraw = new LayerDrawable(drawables);

        // These ids let ProgressBar find which layer to clip for progress and for secondary
        // progress.
        layerDraw.setId(0, android.R.id.background);
        layerDraw.setId(1, android.R.id.secondaryProgress);
        layerDraw.setId(2, android.R.id.progress);
        return layerDraw;
    }

    /**
     * Removes the WebView from its parent before destroy; the null check and reset make repeated
     * calls harmless.
     */
    private void webViewDestroy() {
        if (mWebView != null) {
            webViewPlaceholder.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.show_url_link_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;

            case R.id.show_url_link_close:
                // On form pages, close first walks back through history and closes only when
                // nothing is left to go back to.
                if (mCloseBtnChk) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        webViewDestroy();
                        finish();
                    }
                } else {
                    webViewDestroy();
                    finish();
                }
                break;

            case R.id.show_url_link_forward:
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
                break;

            case R.id.show_url_link_home:
                // Home reloads the original baseUrl, not the viewer-rewritten url, so a PDF link
                // opens directly here.
                if(mWebView!=null && !StringUtils.isEmpty(baseUrl)) {
                    mWebView.loadUrl(baseUrl);
                }
                break;
            case R.id.show_url_link_open_browser:
                if(dial!=null) {
                    return;
                }
                dial = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                dial.setTitle(getLocalizedString("task_title") + getLocalizedString("btn_select"));

                List<CharSequence> list = new ArrayList<CharSequence>();
                list.add(" " + getLocalizedString("txt_copy_link"));
                list.add(" " + getLocalizedString("cm_open_in_browser"));

                // The third item, save, appears only for PDF links, so item index 2 can only be
                // chosen when baseUrl ends with .pdf.
                if(!StringUtils.isEmpty(baseUrl) && baseUrl.endsWith(".pdf")) {
                    list.add(" " + getLocalizedString("txt_user_guide_save"));
                }

                CharSequence[] contents = new CharSequence[list.size()];
                list.toArray(contents);

                dial.setItems(contents, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case 0: {
                                ClipboardManager clipMgr = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the page currently shown, which can differ from baseUrl
                                // after navigation; a null URL is copied as an empty string.
                                String url = mWebView.getUrl() == null ? "" : mWebView.getUrl();
                                clipMgr.setText(url);
                                break;
                            }

                            case 1: {
                                String url = mWebView.getUrl();
                                if(url!=null) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(i);
                                }

                                break;
                            }

                            case 2: {
                                FileStoragePickerFragement mFileStoragePickerFragement = new FileStoragePickerFragement();
                                // Request code 26 lets this fragment recognise the picker's
                                // result; the picker receives baseUrl as the file to upload.
                                mFileStoragePickerFragement.setTargetFragment(ShowLinkOnWebViewFragment.this, 26);
                                mFileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
                                mFileStoragePickerFragement.setFileUrl(baseUrl);
                                addFragment(mFileStoragePickerFragement, FileStoragePickerFragement.TAG);
                                break;
                            }
                        }
                        // Cleared after any item so that the next tap on the button can open the
                        // dialog again.
                        dial = null;
                    }
                });

                dial.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returns true for every key, so only Back does something while the dialog
                        // is open; Back dismisses it and clears dial.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            dial = null;
                        }
                        return true;
                    }
                });

                dial.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        dial = null;
                    }
                });

                dial.show();

                break;
            case R.id.show_url_link_refresh:
                if(mWebView!=null) {
                    mWebView.reload();
                }
                break;
        }

    }

    @Override
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            // The first back press after a mail link only re-arms mFinishChk; the next one
            // navigates back.
            if (!mFinishChk) {
                mFinishChk = true;
            } else {
                mWebView.goBack();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Log.d(TAG, "onDownloadStart-");
        try {
            String contentDisposition_decode;
            String filename;
            // The header is URL-decoded first so that encoded names still match the filename
            // pattern; a malformed escape such as %zz throws IllegalArgumentException, and then
            // the raw header is used.
            if (!StringUtils.isEmpty(contentDisposition)) {
                try {
                    contentDisposition_decode = URLDecoder.decode(contentDisposition, "UTF-8");
                } catch (IllegalArgumentException e) {
                    contentDisposition_decode = contentDisposition;
                }
                // If the header does not match the attachment pattern (e.g. inline), filename is
                // null and falls back to the URL's last path segment below, then to an empty
                // string.
                filename = parseContentDisposition(contentDisposition_decode);
            } else {
                contentDisposition_decode = Uri.parse(url).getLastPathSegment();
                filename = contentDisposition_decode;
            }
            if (filename == null) {
                filename = Uri.parse(url).getLastPathSegment();
            }
            if (filename == null) {
                filename = "";
            }
            // The last three characters act as the type; menu.rcs gives rcs, and a name shorter
            // than three characters gives an empty string and counts as non-recipe.
            String extension = filename.length() >= 3 ? filename.substring(filename.length() - 3) : "";

            Log.d(TAG, "contentDisposition : " + contentDisposition_decode + ", filename : "+filename);
            if(extension.equals("rcs")) {
                Log.d(TAG, "Recipe file");
                Log.d(TAG, "url : "+url+", UA : "+userAgent);
                Log.d(TAG, "mimetype : "+mimetype + ", contentLength : "+contentLength);
                if (mLoading == null) {
                    // The dialog is created once and reused, so several downloads share one
                    // progress dialog.
                    mLoading = new ProgressDialog(getActivity());
                }
                mLoading.show();
                mThread = new RecipeDownThread(url, filename);
                mThread.start();
            } else {
                Log.d(TAG, "Non-recipe file");
                Log.d(TAG, "url : "+ url +", UA : "+ userAgent );
                Log.d(TAG, "mimetype : "+mimetype + ", contentLength : "+contentLength);
                // Non-recipe downloads are handed to whatever app handles the URL.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the text after filename=, without surrounding quotes; for attachment;
     * filename="a.rcs" group 1 is a.rcs.
     */
    private final static Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment\\s*;\\s*filename\\s*=\\s*\"*([^\"]*)\"*");

    /**
     * Returns the matched file name, or null when the header has no attachment filename part.
     */
    static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    /**
     * Runs on RecipeDownThread, not the main thread; it copies the response body in 1 KB chunks
     * into the FileManager pictures folder and sets bDownloadSuccess only after a complete copy.
     */
    void DownloadRecipe(String addr, String filename) {
        Log.d(TAG, "RecipeDownThread-DownloadRecipe");
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL myFileUrl = new URL(addr);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();

            mFileMgr = new FileManager(getApplicationContext());
            File mFolder = mFileMgr.getDir("pictures");
            // Creates the folder and any parents; nothing happens when it already exists.
            mFolder.mkdirs();

            File outputFile = new File(mFolder, filename);
            // The file is written only if its canonical path lies inside the folder; a name such
            // as ../x resolves outside it, and the method returns with bDownloadSuccess still
            // false.
            if (!outputFile.getCanonicalPath().startsWith(mFolder.getCanonicalPath() + File.separator)) {
                is.close();
                return;
            }
            fos = new FileOutputStream(outputFile);

            byte[] buffer = new byte[1024];
            int temp;
            while ((temp = is.read(buffer)) != -1)
                fos.write(buffer, 0, temp);

            fos.flush();
            fos.close();
            is.close();
            bDownloadSuccess = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes the streams on the error paths; after a successful copy they were
            // already closed above.
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Bound to the looper of the thread that built the fragment, so the dialog and toast calls run
     * there even though the message comes from the worker thread.
     */
    Handler mAfterDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "RecipeDownThread-mAfterDown");
            mLoading.dismiss();
            // If the fragment is no longer attached, no toast is shown and the flag is reset for
            // the next download.
            if (getActivity() == null) {
                bDownloadSuccess = false;
                return;
            }

            // Shows a success or failure toast depending on what DownloadRecipe recorded.
            if (bDownloadSuccess == true)
            {
                Toast.makeText(getActivity(), "파일 다운로드가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "파일을 다운로드 할 수 없습니다. 잠시후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }
            // Resets the flag so that a later download starts from failure.
            bDownloadSuccess = false;
        }
    };

    /**
     * Runs one download and then always posts message 0 to mAfterDown, whether or not the download
     * succeeded.
     */
    class RecipeDownThread extends Thread {
        String mAddr;
        String mFilename;

        RecipeDownThread(String addr, String filename) {
            mAddr = addr;
            mFilename = filename;
        }
        public void run() {
            DownloadRecipe(mAddr, mFilename);
            mAfterDown.sendEmptyMessage(0);
        }
    }

    /**
     * Opens the specified file in a Viewer.
     */
    private int openFileInViewer(Context context, final Uri uri) {
        // Returns 0 when a viewer was started, -2 when no app handles the intent and -1 for a null
        // uri.
        if (uri != null) {
            String filename = uri.getLastPathSegment();

            // Takes the text after the last dot; a name without a dot yields the whole name, since
            // lastIndexOf returns -1.
            String fileExtenion = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtenion);

            // These fallback types apply only when MimeTypeMap has no entry for the extension.
            if (mimetype == null) {
                if (fileExtenion.equalsIgnoreCase("hwp")) {
                    mimetype = "application/x-hwp";
                }
                if (fileExtenion.equalsIgnoreCase("xls") || fileExtenion.equalsIgnoreCase("xlsx") || fileExtenion.equalsIgnoreCase("xlsm")) {
                    mimetype = "application/vnd.ms-excel";
                }
                if (fileExtenion.equalsIgnoreCase("doc") || fileExtenion.equalsIgnoreCase("docx")) {
                    mimetype = "application/msword";
                }
                if (fileExtenion.equalsIgnoreCase("ppt") || fileExtenion.equalsIgnoreCase("pptx")) {
                    mimetype = "application/vnd.ms-powerpoint";
                }
            }

            LoggingUtils.error("openFileInViewer", uri.toString());

            LoggingUtils.error("openFileInViewer", "filename : " + filename + ", fileExtenion : " + fileExtenion);

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(uri, mimetype);

            // Needed for startActivity when the context is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(i);
                return 0;
            } catch (ActivityNotFoundException e) {
                return -2;
            }
        }

        return -1;
    }


    private class AndroidBridge {
        @JavascriptInterface
        public void FlDn(final String url, final String name) {
            HandlerBridge.post(new Runnable() {
                @Override
                public void run() {
                    // only the site of the page the app opened may have the app fetch files
                    String page = mWebView == null ? null : mWebView.getUrl();
                    // The fetch goes ahead only if the current page's origin equals baseUrl's
                    // origin, compared case-insensitively; it stops if the WebView was already
                    // destroyed or has no URL.
                    if (page == null || !SOWebViewClient.originOf(page).equalsIgnoreCase(SOWebViewClient.originOf(baseUrl))) {
                        return;
                    }
                    Log.d(TAG, "openFlDn()  OK ");

                    final Attachment attachment = new Attachment();
                    attachment.setName(name);
                    attachment.setUri(url);

                    // Unlike the link-tap path, this progress dialog can be dismissed by a touch
                    // outside it.
                    final ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
                    FileFetcherTask fileTask = new FileFetcherTask(ShowLinkOnWebViewFragment.this, url, progressDialog, null);
                    fileTask.setProgessTitle(getLocalizedString("cm_loading"));
                    fileTask.setFileSize(0L);
                    fileTask.setFileName(attachment.getName());
                    fileTask.setErrorMessage(getLocalizedString("1"));
                    fileTask.execute();
                }
            });
        }
    }

    /**
     * Left empty because this fragment hides the title bar and draws its own toolbar.
     */
    @Override
    public void updateActionBar() {
    }


}
