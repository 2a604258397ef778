/*
 * Posts a theme request, parses the reply into a ThemeResponse and either reports a failure or
 * saves the theme and downloads its images into the "pictures" directory. On failure it posts an
 * error on the exception bus or, when the channel flag is set, a default-config event. On success
 * it downloads the company logo, agent thumbnail and theme image when the theme changed or the
 * channel flag is set, then posts a theme-login event carrying the raw response. saveFile and
 * saveUrlNameFile store one downloaded image, post a logo-ready event and, for backgrounds, write
 * blurred portrait and landscape copies. Every request goes through the connector from
 * BaseHttpJob, which is closed after each download and again in the finally block.
 */
package com.syvivan.syvivan.common.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AgentInfo;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.ThemeResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.ImageConvertUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * This LoginThemeJob class is used to handle the theme request only.
 */
public class LoginThemeJob extends BaseHttpJob {

    private String url;
    private Context context;
    private ThemeManager mThemeMgr;
    private PreferenceManager mPreference;
    /**
     * Own copy of the request parameters; the constructor copies the caller's entries in with
     * putAll, and a null map leaves this empty.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * When true, a failed response posts a default-config event instead of error 55. The stored
     * theme is not compared, so images are always downloaded, and saveDfTheme is skipped.
     */
    private boolean mChannelFlag;

    public LoginThemeJob(Context context, String url, Map<String, String> params, ThemeManager mgr,
                         PreferenceManager mPreference, boolean paramChannelFlag) {
        super(url, params);
        this.context = context;
        this.mThemeMgr = mgr;
        this.mPreference = mPreference;
        this.url = new String(url);
        this.mChannelFlag = paramChannelFlag;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public void run() {
        InputStream is;
        try {
            is = getConnector().connect(url, params, "POST");
            // The whole body is read into a string before the connection is closed, because the
            // same string is parsed here and is also sent in the final event.
            String resp = HttpConnector.convertInputStreamToString(is);
            log("theme request response string: " + resp);

            getConnector().closeConnection();

            ThemeResponse obj = JSONParser.parse(resp, ThemeResponse.class);
            if (obj == null || !obj.isOK()) {
                // Result code 27 is forwarded with the server's message. Every other failure,
                // including an unparseable body, takes the branch below.
                if (obj != null && obj.getResultCode() == 27) {
                    postErrorEventTwo(obj.getResultCode(), obj.getMsg());
                } else {
                    log("We are not able to handle this response. theme request response obj: " + obj);
                    if (!mChannelFlag) {
                        postErrorEvent(55);
                    } else {
                        EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                        eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_START_PLEX_DEFAULT);
                        EventBuses.BUS_CONFIG.post(eventConfig);
                    }
                }
                // Returning here still runs the finally block, so the connection is closed on the
                // error paths too.
                return;
            }

            Theme prevTheme = mThemeMgr.get();
            boolean hasChanged = true;
            // A response without agent info gets an empty one, so the update-date comparison below
            // and the thumbnail check have an object to call.
            if (obj.getAgentInfo() == null) {
                obj.setAgentInfo(new AgentInfo());
            }

            // hasChanged stays true when there is no stored theme or the channel flag is set. It
            // becomes false only when both the theme last-update stamp and the agent update date
            // match, ignoring case. In that case the downloads are skipped, but the theme is still
            // saved and the success event still posted.
            if (prevTheme != null && mChannelFlag == false) {
                if (prevTheme.getAgentInfo() == null) {
                    prevTheme.setAgentInfo(new AgentInfo());
                }
                if (prevTheme.getThemeLastUpdate().equalsIgnoreCase(obj.getThemeLastUpdate())
                        && prevTheme.getAgentInfo().getUpdateDate()
                        .equalsIgnoreCase(obj.getAgentInfo().getUpdateDate())) {
                    hasChanged = false;
                }
            }

            // Saved whether or not it changed, so the stored theme always reflects the latest
            // response.
            mThemeMgr.save(obj);

            if (mChannelFlag == false) {
                mThemeMgr.saveDfTheme(obj);
            }

            if (hasChanged) {

                // The logo is fetched twice because each save consumes its stream. The first copy
                // is stored under the name taken from its URI, the second under the prefixed name
                // built by saveUrlNameFile.
                if (!StringUtils.isEmpty(obj.getCompanyLogoUrl())) {
                    is = getConnector().connect(obj.getCompanyLogoUrl(), "GET");
                    saveFile(obj.getCompanyLogoUrl(), is, false);
                    getConnector().closeConnection();
                }
                if (!StringUtils.isEmpty(obj.getCompanyLogoUrl())) {
                    is = getConnector().connect(obj.getCompanyLogoUrl(), "GET");
                    saveUrlNameFile(obj.getCompanyLogoUrl(), is, false);
                    getConnector().closeConnection();
                }
                // Both the agent thumbnail and the theme image pass true, and both write the same
                // blur file names. Because the theme image is handled last, its blurred
                // backgrounds overwrite the thumbnail's when both URLs are present.
                if (obj.getAgentInfo() != null && !StringUtils.isEmpty(obj.getAgentInfo().getThumb())) {
                    is = getConnector().connect(obj.getAgentInfo().getThumb(), "GET");
                    // save and create blur background
                    saveFile(obj.getAgentInfo().getThumb(), is, true);
                    getConnector().closeConnection();
                }
                if (!StringUtils.isEmpty(obj.getThemeUrl())) {
                    is = getConnector().connect(obj.getThemeUrl(), "GET");
                    // save and create blur background
                    saveFile(obj.getThemeUrl(), is, true);
                    getConnector().closeConnection();
                }
            }

            // Reached whenever the response was OK, including when hasChanged was false and
            // nothing was downloaded.
            EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
            eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_THEME_LOGIN);
            eventConfig.setResponse(resp);
            EventBuses.BUS_CONFIG.post(eventConfig);
        } catch (IOException e) {
            // An IOException is only printed, and no event is posted, so listeners get neither the
            // success nor the error event.
            e.printStackTrace();
        } finally {
            getConnector().closeConnection();
        }

    }

    void postErrorEvent(int resultCode) {
        // Wraps a bare result code; used for the generic failure code 55.
        NetworkConnectionException mflixNetworkException = new NetworkConnectionException(
                resultCode);
        BaseExceptionEvent baseExceptionEvent = new BaseExceptionEvent(mflixNetworkException);
        EventBuses.BUS_EXCEPTION.post(baseExceptionEvent);

    }

    /** The Error Event Post **/
    void postErrorEventTwo(int errorCode, String msg) {
        // Same as postErrorEvent but carries the server's message along with the code.
        NetworkConnectionException e = new NetworkConnectionException(errorCode, msg);
        BaseExceptionEvent event = new BaseExceptionEvent(e);
        EventBuses.BUS_EXCEPTION.post(event);

    }

    /**
     * Save File.
     *
     * @param url logo url
     * @param is  InputStream
     * @param t   flag of blur background
     */
    public void saveFile(String url, InputStream is, boolean t) {
        try {
            String mFileName = SplashActivity.extractNameFromUri(url);
            // The whole image is read into memory through FlushedInputStream before being written.
            byte[] data = FileManager.inputStreamToByteArray(new FlushedInputStream(is));
            FileManager mFileManager = new FileManager(context);
            File file = mFileManager.save(mFileManager.getDir("pictures").getPath(), mFileName,
                    data);

            // The logo-ready event is posted for every saved image, thumbnails and theme images
            // included, before any blurring.
            EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
            eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_THEME_COMPANY_LOGO_READY);
            EventBuses.BUS_CONFIG.post(eventConfig);

            // Logos stop here; only background images continue to the blur step.
            if (!t) {
                return;
            }

            // 创建模糊背景的图片
            FileInputStream fis = new FileInputStream(file);
            // The bitmap is decoded back from the file just written, because the stream was
            // already consumed.
            Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(fis,
                    1024));
            fis.close();
            Bitmap mBitmap = BitmapUtils.getBlurBitmap(bm,
                    30);

            // The blurred full image becomes the portrait background.
            mFileManager.save(mFileManager.getDir("pictures").getPath(),
                    "blur_background_portrait.jpg",
                    ImageConvertUtil.convertBitmapToByeteArray(mBitmap));

            // landscape
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // r is the screen's long side over its short side. For a 1080x1920 screen r is about
            // 1.778, so a 1080x1920 blurred bitmap gives newH = min(607, 1920) = 607, and its top
            // 607 rows become the landscape background.
            int rh = Math.max(dm.widthPixels, dm.heightPixels);
            double r = rh * 1.0 / Math.min(dm.widthPixels, dm.heightPixels);
            int newH = Math.min((int) (mBitmap.getWidth() / r), mBitmap.getHeight());
            // Kept within the blurred bitmap's height, so a wide image is cropped to its own height.
            Bitmap newMBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), newH);
            mFileManager.save(mFileManager.getDir("pictures").getPath(),
                    "blur_background_landscape.jpg",
                    ImageConvertUtil.convertBitmapToByeteArray(newMBitmap));

            // The decoded and blurred bitmaps are released only after both background files have
            // been written from them.
            bm.recycle();
            mBitmap.recycle();

            ThemeManager.clear();
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    public void saveUrlNameFile(String url, InputStream is, boolean t) {
        try {
            String itemPrefix = "";
            String mFileName = SplashActivity.extractNameFromUri(url);

            // The prefix is what extractNameFromUri derives from the part of the URL before
            // "/file/logo". If that marker is absent the prefix stays empty, and the file is named
            // "_" followed by the plain name.
            int endIndex = url.indexOf("/file/logo");
            if (endIndex != -1) {
                String subStr = url.substring(0, endIndex);
                itemPrefix = SplashActivity.extractNameFromUri(subStr);
            }

            // The prefix keeps logos from different sources that share a file name from
            // overwriting each other in "pictures".
            String mname = itemPrefix + "_" + mFileName;

            byte[] data = FileManager.inputStreamToByteArray(new FlushedInputStream(is));
            FileManager mFileManager = new FileManager(context);
            File file = mFileManager.save(mFileManager.getDir("pictures").getPath(), mname, data);

            EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
            eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_THEME_COMPANY_LOGO_READY);
            EventBuses.BUS_CONFIG.post(eventConfig);

            if (!t) {
                return;
            }

            // 创建模糊背景的图片

            FileInputStream fis = new FileInputStream(file);
            // This step runs only when t is true. The one caller in this class passes false, so
            // for logos the method ends right after the event.
            Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(fis,
                    1024));
            Bitmap mBitmap = BitmapUtils.getBlurBitmap(bm,
                    30);

            mFileManager.save(mFileManager.getDir("pictures").getPath(),
                    "blur_background_portrait.jpg",
                    ImageConvertUtil.convertBitmapToByeteArray(mBitmap));

            // landscape
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int rh = Math.max(dm.widthPixels, dm.heightPixels);
            double r = rh * 1.0 / Math.min(dm.widthPixels, dm.heightPixels);
            // Same aspect-ratio height as in saveFile, but it is not capped at the bitmap's
            // height.
            int newH = (int) (mBitmap.getWidth() / r);
            Bitmap newMBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), newH);
            mFileManager.save(mFileManager.getDir("pictures").getPath(),
                    "blur_background_landscape.jpg",
                    ImageConvertUtil.convertBitmapToByeteArray(newMBitmap));

            bm.recycle();
            mBitmap.recycle();

            ThemeManager.clear();
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    /**
     * Stream whose skip reads a single byte whenever the underlying skip makes no progress.
     */
    static class FlushedInputStream extends FilterInputStream {
        /**
         * Used only to wrap the download streams before they are read into byte arrays.
         */
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long total;
            long cur;

            // Keeps asking the wrapped stream to skip the remaining count until n bytes are passed
            // over. If the wrapped skip returns 0, one byte is read instead and counted as
            // progress.
            for (total = 0L; total < n; total += cur) {
                cur = in.skip(n - total);
                if (cur == 0L) {
                    // A read at end of stream returns the bytes skipped so far, which can be fewer
                    // than n. For example, with n = 10, a skip of 4 and then end of stream, it
                    // returns 4.
                    if (read() < 0) {
                        return total;
                    }
                    cur = 1L;
                }
            }

            return total;
        }
    }

}
