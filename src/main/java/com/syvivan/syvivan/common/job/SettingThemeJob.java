/*
 * Fetches theme settings with a POST, parses them into a ThemeResponse, stores them through
 * ThemeManager and downloads the logo, agent thumbnail and theme image into the "pictures"
 * directory. run drives the whole flow: request, parse, compare with the saved Theme, save,
 * optional downloads, then a BUS_CONFIG event of type BUS_CONFIG_THEME_SETTING that carries the
 * raw JSON. saveFile and saveUrlNameFile write each download, and either can build blurred
 * portrait and landscape backgrounds from it. Failures are posted as NetworkConnectionException
 * events on BUS_EXCEPTION, or in channel mode as a BUS_CONFIG_START_PLEX_DEFAULT event. Every
 * request on getConnector() is closed before the next one starts.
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

public class SettingThemeJob extends BaseHttpJob {
    private Context context;
    private String url;
    private ThemeManager mThemeMgr;
    private PreferenceManager mPreference;
    /**
     * When true, the saved theme is not compared, so downloads always run, saveDfTheme is skipped,
     * and an unusable response posts BUS_CONFIG_START_PLEX_DEFAULT instead of error 55.
     */
    private boolean mChannelFlag;
    /**
     * Private copy of the caller's parameters, filled in the constructor and sent with the POST in
     * run.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * A null params map leaves the copy empty. url must be non-null because new String(url)
     * dereferences it.
     */
    public SettingThemeJob(Context context,String url, Map<String, String> params, ThemeManager thememgr, PreferenceManager preference, boolean channelFlag) {
        super(url, params);
        this.context = context;
        this.mThemeMgr = thememgr;
        this.mPreference = preference;
        this.url = new String(url);
        this.mChannelFlag = channelFlag;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public void run() {
        try {
            InputStream conn = this.getConnector().connect(url, params, "POST");
            // The body is read fully into jsonStr before the connection is closed, and the same
            // text is forwarded later in the config event.
            String jsonStr = HttpConnector.convertInputStreamToString(conn);
            log("theme request response string: " + jsonStr);
            this.getConnector().closeConnection();
            ThemeResponse response = JSONParser.parse(jsonStr, ThemeResponse.class);
            if (response != null && response.isOK()) {
                Theme theme = mThemeMgr.get();
                boolean downloadfile = true;
                AgentInfo agentInfo = response.getAgentInfo();
                // A missing AgentInfo is replaced by an empty one so that the update-date
                // comparison and the later getThumb check can dereference it.
                if (agentInfo == null) {
                    response.setAgentInfo(new AgentInfo());
                }
                // Outside channel mode, downloads are skipped only when both the theme stamp and
                // the agent update date match, ignoring case. Example: equal theme stamps but
                // different agent dates leave downloadfile true.
                if (theme != null && !mChannelFlag) {
                    if (theme.getAgentInfo() == null) {
                        theme.setAgentInfo(new AgentInfo());
                    }
                    if (theme.getThemeLastUpdate().equalsIgnoreCase(response.getThemeLastUpdate())
                            && theme.getAgentInfo().getUpdateDate().equalsIgnoreCase(response.getAgentInfo().getUpdateDate())) {
                        downloadfile = false;
                    }
                }
                // The response is saved before any file is fetched, so the stored theme is already
                // updated when a download fails.
                mThemeMgr.save(response);
                if (!mChannelFlag) {
                    mThemeMgr.saveDfTheme(response);
                }
                if (downloadfile) {
                    // The logo is fetched twice: saveFile stores it under its plain name and
                    // saveUrlNameFile under a prefixed name. Neither call builds blur backgrounds.
                    if (!StringUtils.isEmpty(response.getCompanyLogoUrl())) {
                        saveFile(response.getCompanyLogoUrl(), getConnector().connect(response.getCompanyLogoUrl(), "GET"), false);
                        this.getConnector().closeConnection();
                    }
                    if (!StringUtils.isEmpty(response.getCompanyLogoUrl())) {
                        saveUrlNameFile(response.getCompanyLogoUrl(), getConnector().connect(response.getCompanyLogoUrl(), "GET"), false);
                        this.getConnector().closeConnection();
                    }
                    // The thumbnail and the theme image both pass createBlurBackground true, so
                    // each rewrites the shared blur_background files. The theme image runs last,
                    // and its blur is the one left on disk.
                    if (!(response.getAgentInfo() == null || StringUtils.isEmpty(response.getAgentInfo().getThumb()))) {
                        saveFile(response.getAgentInfo().getThumb(), getConnector().connect(response.getAgentInfo().getThumb(), "GET"), true);
                        this.getConnector().closeConnection();
                    }
                    if (!StringUtils.isEmpty(response.getThemeUrl())) {
                        saveFile(response.getThemeUrl(), getConnector().connect(response.getThemeUrl(), "GET"), true);
                        this.getConnector().closeConnection();
                    }
                }
                // Posted for every OK response, whether or not files were downloaded. Listeners
                // receive the raw JSON rather than the parsed object.
                EventBuses.EventConfig configEvent = new EventBuses.EventConfig();
                configEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_THEME_SETTING);
                configEvent.setResponse(jsonStr);
                EventBuses.BUS_CONFIG.post(configEvent);
            } else if (response != null && response.getResultCode() == 27) {
                postErrorEventTwo(response.getResultCode(), response.getMsg());
            } else {
                log("We are not able to handle this response. theme request response obj: " + response);
                if (mChannelFlag) {
                    EventBuses.EventConfig configEvent = new EventBuses.EventConfig();
                    configEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_START_PLEX_DEFAULT);
                    EventBuses.BUS_CONFIG.post(configEvent);
                } else {
                    postErrorEvent(55);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so a connection left open by an exception partway through the
            // downloads is still closed.
            this.getConnector().closeConnection();
        }
    }

    void postErrorEvent(int errorCode) {
        NetworkConnectionException exception = new NetworkConnectionException(errorCode);
        BaseExceptionEvent event = new BaseExceptionEvent(exception);
        EventBuses.BUS_EXCEPTION.post(event);
    }

    void postErrorEventTwo(int errorCode, String msg) {
        NetworkConnectionException exception = new NetworkConnectionException(errorCode, msg);
        BaseExceptionEvent event = new BaseExceptionEvent(exception);
        EventBuses.BUS_EXCEPTION.post(event);
    }

    /**
     * Saves the stream in "pictures" under the name extractNameFromUri gives for url, and posts
     * BUS_CONFIG_THEME_COMPANY_LOGO_READY for every file, logos or not. Any exception is caught
     * and printed, so run goes on to the next download.
     */
    public void saveFile(String url, InputStream is, boolean createBlurBackground) {
        try {
            String filename = SplashActivity.extractNameFromUri(url);
            // FlushedInputStream wraps the network stream so that a skip call keeps going until
            // all requested bytes are passed.
            byte[] data = FileManager.inputStreamToByteArray(new FlushedInputStream(is));
            FileManager fileMgr = new FileManager(context);
            File file_path = fileMgr.save(fileMgr.getDir("pictures").getPath(), filename, data);
            EventBuses.EventConfig configEvent = new EventBuses.EventConfig();
            configEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_THEME_COMPANY_LOGO_READY);
            EventBuses.BUS_CONFIG.post(configEvent);
            if (createBlurBackground) {
                // The saved file is reopened and decoded rather than decoding the downloaded
                // bytes. The stream is closed in finally even if decoding throws.
                FileInputStream tmp_fis = new FileInputStream(file_path);
                Bitmap tmp_bitmap;
                try {
                    tmp_bitmap = BitmapFactory.decodeStream(new BufferedInputStream(tmp_fis, 1024));
                } finally {
                    tmp_fis.close();
                }
                // Blur radius 30 is used, and the whole blurred image becomes the portrait
                // background.
                Bitmap blurred_bitmap = BitmapUtils.getBlurBitmap(tmp_bitmap, 30);
                fileMgr.save(fileMgr.getDir("pictures").getPath(), "blur_background_portrait.jpg", ImageConvertUtil.convertBitmapToByeteArray(blurred_bitmap));
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int longSide = 0;
                int shortSide = 0;
                // The landscape crop keeps the full width, with a height of width divided by the
                // screen's long-to-short ratio, capped at the bitmap height. Example: a 1080x1920
                // screen gives ratio 1.777…, so a 720x1280 blur crops to (int)(720/1.777…)=405, a
                // 720x405 strip from the top.
                longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
                shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
                double ratio = longSide * 1.0 / shortSide;
                int croppedHeight = Math.min((int) (blurred_bitmap.getWidth() / ratio), blurred_bitmap.getHeight());
                Bitmap cropped_bitmap = Bitmap.createBitmap(blurred_bitmap, 0, 0, blurred_bitmap.getWidth(), croppedHeight);
                fileMgr.save(fileMgr.getDir("pictures").getPath(), "blur_background_landscape.jpg", ImageConvertUtil.convertBitmapToByeteArray(cropped_bitmap));
                // Both bitmaps are recycled only after their bytes have been written.
                // ThemeManager.clear follows once the background files have changed.
                tmp_bitmap.recycle();
                blurred_bitmap.recycle();
                ThemeManager.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like saveFile but prefixes the name with extractNameFromUri of the url part before
     * "/file/logo", joined by "_". When that marker is absent the prefix is empty and the name
     * starts with "_". run calls it only with createBlurBackground false.
     */
    public void saveUrlNameFile(String url, InputStream is, boolean createBlurBackground){
        try {
            String filename = SplashActivity.extractNameFromUri(url);
            String basePath = "";
            int index = url.indexOf("/file/logo");
            if (index != -1) {
                String subUrl = url.substring(0, index);
                basePath = SplashActivity.extractNameFromUri(subUrl);
            }
            filename = basePath + "_" + filename;
            byte[] data = FileManager.inputStreamToByteArray(new FlushedInputStream(is));
            FileManager fileMgr = new FileManager(context);
            File file_path = fileMgr.save(fileMgr.getDir("pictures").getPath(), filename, data);
            EventBuses.EventConfig configEvent = new EventBuses.EventConfig();
            configEvent.setConfigType(EventBuses.EventConfig.BUS_CONFIG_THEME_COMPANY_LOGO_READY);
            EventBuses.BUS_CONFIG.post(configEvent);
            if (createBlurBackground) {
                FileInputStream tmp_fis = new FileInputStream(file_path);
                Bitmap tmp_bitmap = BitmapFactory.decodeStream(new BufferedInputStream(tmp_fis, 1024));
                Bitmap blurred_bitmap = BitmapUtils.getBlurBitmap(tmp_bitmap, 30);
                fileMgr.save(fileMgr.getDir("pictures").getPath(), "blur_background_portrait.jpg", ImageConvertUtil.convertBitmapToByeteArray(blurred_bitmap));
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int longSide = 0;
                int shortSide = 0;
                longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
                shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
                double ratio = longSide * 1.0 / shortSide;
                int croppedHeight =   (int) (blurred_bitmap.getWidth() / ratio) ;
                Bitmap cropped_bitmap = Bitmap.createBitmap(blurred_bitmap, 0, 0, blurred_bitmap.getWidth(), croppedHeight);
                fileMgr.save(fileMgr.getDir("pictures").getPath(), "blur_background_landscape.jpg", ImageConvertUtil.convertBitmapToByeteArray(cropped_bitmap));
                tmp_bitmap.recycle();
                blurred_bitmap.recycle();
                ThemeManager.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * skip calls the wrapped stream until n bytes are passed. When that call returns 0, it reads
     * one byte to tell a stall from end of stream. Example: n=10, with skips of 4, then 0 plus a
     * byte read, then 5, gives 10. At end of stream it stops early with the smaller count, and
     * n<=0 returns 0.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int _b = read();
                    if (_b < 0)
                        break;
                    else
                        bytesSkipped = 1;
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
