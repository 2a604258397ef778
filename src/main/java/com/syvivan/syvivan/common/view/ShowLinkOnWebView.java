/*
 * Shows the page whose address arrives as the "url" intent extra inside a WebView. It has back,
 * forward, refresh, close and copy/open-in-browser buttons, and a progress bar tinted with the
 * theme color. Links ending in .apk are handed to the system DownloadManager once storage
 * permission is available: either at once, or later through the PermissionPayload event that
 * arrives on the bus registered in onCreate. Other downloads go through onDownloadStart. Names
 * ending in "rcs" are fetched on a RecipeDownThread, then the mAfterDown handler dismisses the
 * loading dialog and reports the result from the shared bDownloadSuccess flag; everything else
 * opens with an ACTION_VIEW intent.
 */
package com.syvivan.syvivan.common.view;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowLinkOnWebView extends BaseActivity implements View.OnClickListener, DownloadListener {

    private static final String TAG = ShowLinkOnWebView.class.getSimpleName();
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Starts as the intent's "url" extra. shouldOverrideUrlLoading overwrites it with the last
     * .apk link clicked, which onApkDownload downloads and which the copy-link menu item puts on
     * the clipboard.
     */
    private String mUrl;
    private ImageButton btnClose, btnRefresh, btnOpenBrowser, btnForward, btnBack;
    /**
     * Created lazily on the first recipe download and reused afterwards; mAfterDown dismisses it
     * when the download thread finishes.
     */
    ProgressDialog mLoading;

    /**
     * Static, so it is shared by every instance; it is set from getThemeColor each time
     * createProgressBarDrawable runs.
     */
    private static int sThemeColor;
    /**
     * Non-null while the copy/open menu is up, so repeated taps on the button cannot stack
     * dialogs. It is reset to null when an item is picked, when the dialog is cancelled, or when
     * Back is pressed.
     */
    private AlertDialog.Builder dial;

    private FileManager mFileMgr;
    /**
     * Written by the download thread, then read and reset by mAfterDown; it stays false unless the
     * whole response body was copied.
     */
    boolean bDownloadSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_url_link_result);
        // Registration lets onEventMainThread receive permission results; onDestroy unregisters to
        // match.
        EventBuses.BUS_COMPONENTS.register(this);
        initialization();
    }

    @Override
    public void onDestroy() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();

    }

    private void initialization() {
        btnClose = (ImageButton) findViewById(R.id.show_url_link_close);
        btnRefresh = (ImageButton) findViewById(R.id.show_url_link_refresh);
        btnOpenBrowser = (ImageButton) findViewById(R.id.show_url_link_open_browser);
        btnForward = (ImageButton) findViewById(R.id.show_url_link_forward);
        btnBack = (ImageButton) findViewById(R.id.show_url_link_back);

        btnClose.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnOpenBrowser.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        mWebView = (WebView) findViewById(R.id.show_urllink_on_webview);
        mWebView.setDownloadListener(this);

        Drawable progressBarDrawable = createProgressBarDrawable();
        mProgressBar = (ProgressBar) findViewById(R.id.show_url_link_progress);
        mProgressBar.setProgressDrawable(progressBarDrawable);

        mUrl = getIntent().getStringExtra("url");
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log("shouldOverrideUrlLoading:" + url);
                // An .apk link never loads in the page, because returning true cancels the
                // navigation. When checkPermission returns false, the download only happens if a
                // STORAGE grant later reaches onEventMainThread, which reuses the mUrl saved here.
                if (url.endsWith(".apk")) {
                    mUrl = url;
                    if (checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                        onApkDownload();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                log("onPageStarted:" + url);
                // Store listing pages are passed to whatever activity handles the URL; the early
                // return skips showing the progress bar.
                if (url.contains("store/apps/details")) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    return;
                }
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Both dialog buttons call cancel on the handler, so a page with a certificate error
            // is not shown whichever button is chosen.
            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ShowLinkOnWebView.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                handler.cancel();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                log("onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });

        // Feeds load progress from 0 to 100 straight into the progress bar, whose default maximum
        // is also 100.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }
        });
        mWebView.loadUrl(mUrl);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Builds the three layers ProgressBar looks up by id: a gray background, and a theme-colored
     * ClipDrawable clipped from the left, so progress 50 of 100 colors the left half. The gradient
     * uses three equal stops, so it draws as a solid color.
     */
    Drawable createProgressBarDrawable() {
        sThemeColor = getThemeColor();
        GradientDrawable front = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {
                        sThemeColor, sThemeColor, sThemeColor
                });
        ClipDrawable progress = new ClipDrawable(front, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);
        Drawable[] layers = new Drawable[3];
        layers[0] = new ColorDrawable(Color.GRAY);
        layers[1] = progress;
        // The same ClipDrawable instance serves as both the secondary and the primary progress
        // layer.
        layers[2] = progress;
        LayerDrawable progressBar = new LayerDrawable(layers);
        progressBar.setId(0, android.R.id.background);
        progressBar.setId(1, android.R.id.secondaryProgress);
        progressBar.setId(2, android.R.id.progress);
        return progressBar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_url_link_back: {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
            break;
            case R.id.show_url_link_close:
                setBypassesPasslock(true);
                finish();
                break;
            case R.id.show_url_link_forward: {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
            break;
            case R.id.show_url_link_open_browser:
                // A menu is already showing, so the tap is ignored.
                if (dial != null) {
                    return;
                }
                dial = new AlertDialog.Builder(this, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

                CharSequence[] items = new CharSequence[] {
                        " " + getLocalizedString("txt_copy_link"),
                        " " + getLocalizedString("cm_open_in_browser"),
                };

                dial.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            // Copies mUrl, which is the starting address or the last .apk link,
                            // not the WebView's current address that case 1 uses.
                            case 0: // copy link
                                ClipboardManager clipMan = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipMan.setText(mUrl);

                                break;
                            case 1: // Open in browser
                                String url = mWebView.getUrl();

                                // getUrl can be null before any page has loaded, so no intent is
                                // sent in that case.
                                if (url != null) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(browserIntent);
                                }
                                break;
                        }
                        dial = null;
                    }
                });

                dial.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes every key while the menu is up; only Back
                        // dismisses it and clears dial.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            dial = null;
                        }
                        return true;
                    }
                });
                dial.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        dial = null;
                    }
                });

                dial.show();
                break;

            case R.id.show_url_link_refresh:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
        }
    }

    /**
     * Back walks WebView history first; the activity closes only when there is no page to go back
     * to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            setBypassesPasslock(true);
            finish();
        }
    }

    /**
     * Enqueues mUrl with the system DownloadManager, titled with the last path segment of the URL
     * (for example .../files/app.apk gives app.apk) and saved in the public Downloads directory
     * under a fixed name. It then reloads the page address recorded before the request was built.
     */
    private void onApkDownload() {

        String currentUrl = mWebView.getUrl();
        String fileName = new File(mUrl).getName();

        Uri source = Uri.parse(mUrl);

        DownloadManager.Request request = new DownloadManager.Request(source);
        request.setDescription("Description for the DownloadManager Bar");

        request.setTitle(fileName);

        // Media scanning and the completion notification are only set on Honeycomb or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "SmartPigs." + "apk");

        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        mWebView.loadUrl(currentUrl);
    }

    @Override
    public void onEventMainThread(PermissionPayload permissionPayload) {
        // Events for other screens are dropped by a case-insensitive tag match; of the cases
        // handled, only a STORAGE grant does anything.
        if (!permissionPayload.getFragmentTAG().equalsIgnoreCase(TAG)) {
            return;
        }
        switch (permissionPayload.getPermissionType()) {
            case CAMERA:
                switch (permissionPayload.getPermissionResult()) {
                    case PackageManager.PERMISSION_DENIED:

                        break;
                    case PackageManager.PERMISSION_GRANTED:

                        break;
                }
                break;
            case STORAGE:
                switch (permissionPayload.getPermissionResult()) {
                    case PackageManager.PERMISSION_DENIED:
                        break;
                    case PackageManager.PERMISSION_GRANTED:
                        onApkDownload();
                        break;
                }
                break;
        }
    }

    /**
     * Takes the filename from Content-Disposition when the header is present, otherwise from the
     * URL's last path segment. The header is URL-decoded as UTF-8 and falls back to the raw text
     * when decoding rejects a malformed escape. Example: attachment; filename="menu.rcs" gives
     * menu.rcs, extension rcs, so the file is downloaded in-app.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {

        String contentDic = null;
        String filename= null;
        String extension = null;

        Log.d(TAG, "onDownloadStart-");

        try {
            if (!StringUtils.isEmpty(contentDisposition)) {
                try {
                    contentDic = URLDecoder. decode(contentDisposition, "UTF-8");
                } catch (IllegalArgumentException e) {
                    contentDic = contentDisposition;
                }
                filename = parseContentDisposition(contentDic);
            } else {
                filename = Uri.parse(url).getLastPathSegment();
                contentDic = filename;
            }
            // The extension is the last three characters, or empty when filename is null or
            // shorter than three. No dot is required, so "xrcs" also yields rcs.
            extension = (filename != null && filename.length() >= 3) ? filename.substring(filename.length()-3) : "";
            Log.d(TAG, "contentDisposition : " + contentDic + ", filename : " + filename);

            if(extension.equals("rcs")) {
                Log.d(TAG, "Recipe file");
                Log.d(TAG, "url : " + url + ", UA : " + userAgent);
                Log.d(TAG, "mimetype : " + mimetype + ", contentLength : " + contentLength);
                if (mLoading == null) {
                    mLoading = new ProgressDialog(this);
                }
                mLoading.show();
                // The download runs off the main thread; mAfterDown later dismisses the dialog
                // shown above.
                mThread = new RecipeDownThread(url, filename);
                mThread.start();
            } else {
                Log.d(TAG, "Non-recipe file");
                Log.d(TAG, "url : " + url + ", UA : " + userAgent);
                Log.d(TAG, "mimetype : " + mimetype + ", contentLength : " + contentLength);

                // Any other file, including one whose name could not be parsed, is handed to an
                // external viewer by URL.
                Intent streamIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(streamIntent);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the attachment; filename=... form, allowing optional whitespace and quotes. Group 1
     * is the text up to the next quote, e.g. attachment; filename="a b.rcs" gives a b.rcs. An
     * inline header does not match.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment\\s*;\\s*filename\\s*=\\s*\"*([^\"]*)\"*");

    /**
     * Returns null when the pattern is not found. onDownloadStart then gets an empty extension and
     * takes the non-recipe path.
     */
    static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(1);
            }
        } catch (IllegalStateException ex) {
            // returns null when the header can't be parsed
        }
        return null;
    }

    /**
     * Runs DownloadRecipe off the main thread, then posts an empty message to mAfterDown so the
     * result is reported whether or not the download succeeded.
     */
    class RecipeDownThread extends Thread {
        String mAddr, mFilename;

        RecipeDownThread (String addr, String filename) {
            mAddr = addr;
            mFilename = filename;
        }

        public void run () {

            DownloadRecipe(mAddr, mFilename);
            mAfterDown.sendEmptyMessage(0);

        }
    }

    /**
     * Streams the GET response body in 1024-byte chunks into the pictures directory from
     * FileManager, creating that directory if needed. bDownloadSuccess is set only after the copy
     * finishes; exceptions are printed and leave it false. The finally block closes the streams
     * and disconnects on every path, including the early return.
     */
    void DownloadRecipe (String addr, String filename) {
        Log.d(TAG, "RecipeDownThread-DownloadRecipe");
        HttpURLConnection httpUrlConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            httpUrlConnection = (HttpURLConnection) new URL(addr).openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoOutput(false);
            httpUrlConnection.connect();
            is = httpUrlConnection.getInputStream();

            mFileMgr = new FileManager(getApplicationContext());
            File f = mFileMgr.getDir("pictures");
            f.mkdirs();
            File dest = new File(f, filename);
            // A filename whose canonical path falls outside the target directory, such as
            // ../x.rcs, is refused: nothing is written and the flag stays false.
            if (!dest.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                Log.d(TAG, "RecipeDownThread-invalid filename : " + filename);
                is.close();
                return;
            }
            fos = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int readBytes = 0;
            while ((readBytes = is.read(buffer)) != -1)
                fos.write(buffer, 0, readBytes);
            fos.flush();
            fos.close();
            is.close();
            bDownloadSuccess = true;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    RecipeDownThread mThread;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it binds to
     * that thread's Looper and runs the dialog and toast work there. The success or failure toast
     * is chosen by bDownloadSuccess.
     */
    Handler mAfterDown = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "RecipeDownThread-mAfterDown");
            mLoading.dismiss();
            if (bDownloadSuccess) {
                Toast.makeText(ShowLinkOnWebView.this, "파일 다운로드가 완료 되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ShowLinkOnWebView.this, "파일을 다운로드 할 수 없습니다. 잠시후 다시 이용해 주세요.", Toast.LENGTH_SHORT).show();
            }

            // Reset so the next download starts out counted as failed until it completes.
            bDownloadSuccess = false;
        }
    };
}
