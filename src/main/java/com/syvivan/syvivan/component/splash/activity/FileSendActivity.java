/*
 * Takes a file shared to the app through ACTION_SEND and turns it into a local file path wrapped
 * in a NotificationPayload. It stores that payload as JSON in preferences, passes it to a running
 * task of the app or to SplashActivity, and then finishes. getSendFilePayLoad resolves the shared
 * URI. Content from the two listed content authorities, and URIs with no usable path, are copied
 * into the external cache dir through fileInDirectory, while other URIs map straight to a path.
 * Each failure or offline result first loads a language pack with initLangInfo, then posts an
 * event on EventBuses and yields a null payload.
 */
package com.syvivan.syvivan.component.splash.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.text.format.Time;
import android.webkit.MimeTypeMap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.DateTimeUtils;
import com.syvivan.syvivan.common.util.NetworkConnectivityUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.settings.activity.SettingsPasscodeLockActivity;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileSendActivity extends BaseActivity {

    ProgressDialog progressDialog = null;
    String fileContentType = null;
    String linkFilePath = null;
    /**
     * Stays null when the action is not ACTION_SEND or when resolution fails, and that null is
     * still serialized, saved and forwarded by onCreate.
     */
    NotificationPayload sendFilePayload = null;

    /**
     * Runs once per share. It resolves the payload, persists it under "SendFilePayLoad" and
     * forwards it as an intent extra, so the payload is in preferences before any target activity
     * starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //----- Send Google Analytics Code Start -----
        SyvivanApplicaiton application = getSyvivanApplication();
        // A screen view is sent on every creation, before any intent handling, so shares that fail
        // are counted too.
        Tracker mTracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("FileSendActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //----- Send Google Analytics Code End -----

        if(Intent.ACTION_SEND.equalsIgnoreCase(getIntent().getAction())) {
            sendFilePayload = this.getSendFilePayLoad();
            fileContentType = getIntent().getType();

            /**
             * 파일 공유하기를 요청한 앱이 이 앱인지 아닌지를 구분하기 위한 코드
             */
            if(!TextUtils.isEmpty(getIntent().getExtras().getString("SendApp"))
                    && getIntent().getExtras().getString("SendApp").equalsIgnoreCase(super.getPackageName())) {
                // The flag is set only when the "SendApp" extra names this package, compared
                // case-insensitively. Nothing here clears it, so a true value saved by an earlier
                // share stays true.
                getPreferenceManager().save("SendFileMine", true);
            }

            String list = getIntent().getExtras().getString("list");
        }
        String list = getIntent().getStringExtra("list");
        getPreferenceManager().save("SendFilePayLoad", JSONParser.toJson(sendFilePayload));

        // callLiveProcess starts the target activity itself, so on true this activity only has to
        // finish. Otherwise SplashActivity gets the same JSON in the same extra.
        if(callLiveProcess()) finish();
        else {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra(NotificationPayload.INTENT_EXTRA, JSONParser.toJson(sendFilePayload));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics activity reporting is paired with the stop report in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Scans up to 15 running tasks in the order ActivityManager returns them. It relaunches the
     * first task whose base activity is one of the four listed entry classes and returns true, or
     * returns false when none matches.
     */
    private boolean callLiveProcess() {

        Set<String> sClassNameSet = new HashSet<>();
        sClassNameSet.add(SplashActivity.class.getName());
        sClassNameSet.add(LoginActivity.class.getName());
        sClassNameSet.add(HomeActivity.class.getName());
        sClassNameSet.add(SettingsPasscodeLockActivity.class.getName());

        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(15);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfo) {
            String baseActivityClassName = runningTaskInfo.baseActivity.getClassName();
            if(sClassNameSet.contains(baseActivityClassName)) {
                Intent intent = new Intent();
                // The explicit intent targets the matched class by name inside this package and
                // carries the same payload JSON as the splash path.
                intent.setClassName(getPackageName(), baseActivityClassName);
                intent.putExtra(NotificationPayload.INTENT_EXTRA, JSONParser.toJson(sendFilePayload));
                this.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves EXTRA_STREAM to a local file path. With no stream, a path inside this app's private
     * data dir, or a failed fallback copy, it posts the invalid-file toast and returns null. Offline it posts a NetworkConnectionException
     * and returns null. Otherwise the payload carries the path, the intent MIME type and the Files
     * component.
     */
    private NotificationPayload getSendFilePayLoad() {
        // Only used by the fallback copy further down, which needs a name for the cached file.
        String fileNm = null;
        String filePath = null;

        String type = this.getIntent().getType();
        Uri linkFileUri;
        // A share with no EXTRA_STREAM has nothing to resolve, so it ends at once with the
        // invalid-file toast.
        if (this.getIntent().getExtras().get(Intent.EXTRA_STREAM) != null) {
            linkFileUri = (Uri)this.getIntent().getExtras().get(Intent.EXTRA_STREAM);
        } else {
            initLangInfo();
            EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_file"));
            return null;
        }


        // URIs from these two authorities are never mapped to a path. Their bytes are always
        // copied into the external cache dir under their display name.
        if (linkFileUri.toString().contains("content://com.google.android.apps.docs.storage/document/")
                || linkFileUri.toString().contains("content://com.google.android.apps.photos.content")) {

            String mimeType = null;
            String fileExtension = null;
            InputStream is = null;
            String fileName = null;
            File fileObj = null;
            Cursor cur = null;
            OutputStream output = null;
            try {

                mimeType = getContentResolver().getType(linkFileUri);
                fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                cur = getContentResolver().query(linkFileUri, null, null, null, null);
                int nameIndex = cur.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                cur.moveToFirst();
                is = this.getContentResolver().openInputStream(linkFileUri);
                fileName = cur.getString(nameIndex);

                // Appends the MIME-derived extension when the name lacks it. "report" with
                // application/pdf gives end = -1, so substring(0) is "report", which differs from
                // "pdf", and the name becomes "report.pdf". "scan.PDF" matches "pdf" ignoring case
                // and stays as it is.
                int end = fileName.lastIndexOf('.');
                String tmpFileExtension = fileName.substring(end + 1);

                if (fileExtension != null && !tmpFileExtension.equalsIgnoreCase(fileExtension)) {
                    fileName = fileName + "." + fileExtension;
                }

                File externalFilesDir = getExternalCacheDir();
                // A display name that resolves outside the cache dir makes fileInDirectory throw
                // FileNotFoundException. The catch below then sets the path to "".
                fileObj = fileInDirectory(externalFilesDir, fileName);
                BufferedInputStream bis = new BufferedInputStream(is);
                // Passing false means a cached file with the same name is overwritten, not
                // appended to.
                output = new FileOutputStream(fileObj, false);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];
                int count;
                while ((count = bis.read(data)) != -1)
                    output.write(data, 0, count);

                // These closes cover the success path. The finally block closes the same objects
                // again through closeQuietly, which also covers paths where an exception skipped
                // these lines.
                output.flush();
                output.close();
                bis.close();
                cur.close();
                String mimeTypeExten = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileObj).toString());

                filePath = fileObj.getPath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // An empty string, not null, lets the check below pass this case to the fallback
                // copy instead of the invalid-file toast.
                filePath = "";
            } catch (IOException e) {
                e.printStackTrace();
                filePath = "";
            } finally {
                closeQuietly(output);
                closeQuietly(is);
                closeQuietly(cur);
            }

        } else {
                /*
                *  Uri Type을 구분하여 Uri를 File Path로 변환
                */
            if (linkFileUri.getScheme().equals("content")) {
                // Content URIs go through the utility lookup. Any other scheme, such as file, uses
                // the URI path as it is.
                String contentPath = Utils.getFilePathFromContentUri(linkFileUri, getContentResolver());
                filePath = contentPath;
            } else {
                filePath = linkFileUri.getPath();
            }
            // A path inside this app's private data dir is not a file another app can share, so it
            // is handled like a URI with no path.
            if (!StringUtils.isEmpty(filePath) && isInDirectory(filePath, getApplicationInfo().dataDir)) {
                filePath = null;
            }
        }


        log("linkFileUri = " + linkFileUri);
        log("linkFilePath = " + filePath);

        // A null path from any other authority is rejected with the toast and the method falls
        // through to return null. An empty path, or a URI carrying the prefix, goes on to the
        // fallback copy.
        if (filePath == null && !linkFileUri.toString().contains("content://com.google.android")) {
            initLangInfo();

            EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_file"));
        } else {

            // The fallback copy names the file from DISPLAY_NAME, with the same extension fix,
            // when the URI carries the prefix, and from the last path segment otherwise.
            if (StringUtils.isEmpty(filePath)) {
                String fileExtension = null;
                String mimeType = null;
                InputStream is = null;
                BufferedInputStream bis = null;
                OutputStream output = null;
                try {
                    if (linkFileUri.toString().contains("content://com.google.android")) {
                        mimeType = getContentResolver().getType(linkFileUri);
                        fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        Cursor cur = null;
                        try {
                            cur = getContentResolver().query(linkFileUri, null, null, null, null);
                            int nameIndex = cur.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            cur.moveToFirst();
                            fileNm = cur.getString(nameIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When the name query fails, a formatted current date-time becomes the
                            // file name. The extension fix below can then give it an extension
                            // from the MIME type.
                            Time now = new Time();
                            now.setToNow();
                            fileNm = DateTimeUtils.utcFormatDateTime2(this, new Date(now.toMillis(false)));
                        } finally {
                            closeQuietly(cur);
                        }

                        int idx = fileNm.lastIndexOf('.');
                        String tmpFileExtension = fileNm.substring(idx + 1);

                        if (fileExtension != null && !tmpFileExtension.equalsIgnoreCase(fileExtension)) {
                            fileNm = fileNm + "." + fileExtension;
                        }
                    } else {
                        fileNm = linkFileUri.getLastPathSegment();
                    }
                    Context context = getBaseContext();
                    File externalFilesDir = context.getExternalCacheDir();
                    // The same directory confinement as the first copy applies. A rejected name
                    // throws into the catch-all below.
                    File file = fileInDirectory(externalFilesDir, fileNm);
                    is = this.getContentResolver().openInputStream(linkFileUri);
                    bis = new BufferedInputStream(is);
                    output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    int count;
                    while ((count = bis.read(data)) != -1)
                        output.write(data, 0, count);

                    output.flush();
                    output.close();
                    bis.close();
                    filePath = file.getPath();

                } catch (Exception e) {
                    e.printStackTrace();
                    initLangInfo();
                    EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_file"));
                    return null;
                } finally {
                    closeQuietly(output);
                    closeQuietly(bis);
                    closeQuietly(is);
                }
            }

            // Only the last path component is logged: "/storage/x/a.pdf" gives "a.pdf".
            String send_file = filePath.substring(filePath.lastIndexOf('/') + 1);

            log(send_file);

            // The network is checked only after the file is resolved. Offline, the file may
            // already be copied, but the payload is dropped and a NetworkConnectionException is
            // posted instead of a toast.
            if (NetworkConnectivityUtils.isConnectedToNetwork(getApplicationContext())) {
                NotificationPayload payload = new NotificationPayload();
                payload.setLinkFilePath(filePath);
                payload.setContentType(type);
                payload.setComponent(ApplicationComponent.Files);
                return payload;
            } else {
                initLangInfo();

                EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(new NetworkConnectionException()));
            }
        }
        return null;
    }

    /**
     * getName strips any directories from the name, so "../../x.txt" becomes "x.txt". The
     * canonical-path comparison also rejects a name that resolves elsewhere through a symlink.
     * With a null dir the file is relative to the working directory and the check is skipped.
     */
    private static File fileInDirectory(File dir, String name) throws IOException {
        File file = new File(dir, new File(name).getName());
        if (dir != null && !file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new FileNotFoundException(name);
        }
        return file;
    }

    /**
     * True when path resolves, symlinks included, to dir or to a file under it. A path that
     * cannot be resolved counts as inside.
     */
    private static boolean isInDirectory(String path, String dir) {
        try {
            String canonicalDir = new File(dir).getCanonicalPath();
            String canonicalPath = new File(path).getCanonicalPath();
            return canonicalPath.equals(canonicalDir) || canonicalPath.startsWith(canonicalDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * A null argument is ignored. A close failure is only printed, never rethrown, so it cannot
     * replace the outcome of the copy or of the early return.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before every toast or exception post. It loads the selected language pack, or
     * Language.getAlternativeLanguage() when none is selected.
     */
    private void initLangInfo() {
        SyvivanApplicaiton application = getSyvivanApplication();
        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }
        getLanguagePackManager().updateLanguagePack(application, language);
    }
}
