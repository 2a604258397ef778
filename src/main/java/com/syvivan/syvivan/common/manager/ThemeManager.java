/*
 * Stores a custom theme and a default theme as JSON strings in one preference file and reads them
 * back as Theme objects. The flag getters parse the stored theme and compare a single field. The
 * drawing helpers load pictures from the "pictures" folder through FileManager and scale them to
 * the display: a splash image, a company logo and a blurred background. There is one blurred
 * bitmap per orientation, held in static fields shared by every instance until clear() drops them.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.ThemeResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;

import java.io.FileNotFoundException;

/**
 * 定制风格管理器
 * 
 */
public class ThemeManager implements IThemeManager {

    /** 横屏模糊背景图文件名 */
    public static final String BLUR_BACKGROUND_LANDSCAPE = "blur_background_landscape.jpg";
    /** 竖屏模糊背景图文件名 */
    public static final String BLUR_BACKGROUND_PORTRAIT = "blur_background_portrait.jpg";

    /**
     * Monitor used only by getInstance to guard creation of the shared instance.
     */
    private static final Object LOCK = new Object[0];

    // 首选项名字
    private static final String PREF_NAME = PreferenceManager.class.getSimpleName();

    /** 定制风格信息key */
    public static final String PREF_THEME_KEY = ThemeManager.class.getSimpleName();
    /** 默认定制风格信息key */
    private static final String PREF_DF_THEME_KEY = ThemeManager.class.getSimpleName() + "_DF";
    /**
     * Set by the first getInstance call and reused after that, so the Context passed on that first
     * call is the one kept and later contexts are ignored.
     */
    private static ThemeManager sThemeMgr = null;

    private Context mContext;
    private PreferenceManager mPrefMgr;

    private static Bitmap sBlurImagePortrait = null;
    private static Bitmap sBlurImageLandscape = null;

    /**
     * 获得唯一实例
     * 
     * @param context
     * @return
     */
    public final static ThemeManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sThemeMgr == null) {
                sThemeMgr = new ThemeManager(context);
            }
        }
        return sThemeMgr;
    }

    public ThemeManager(Context context) {
        mContext = context;
        mPrefMgr = PreferenceManager.getInstance(context, PREF_NAME);
    }

    @Override
    public void save(ThemeResponse responses) {
        // The preference keys come from class simple names ("ThemeManager", plus "_DF" for the
        // default), so renaming either class moves the storage and earlier saved themes are no
        // longer found. A ThemeResponse is written here but get() parses the same text as Theme,
        // so the two must share JSON field names.
        mPrefMgr.save(PREF_THEME_KEY, JSONParser.toJson(responses));
    }

    @Override
    public void saveDfTheme(ThemeResponse responses) {
        mPrefMgr.save(PREF_DF_THEME_KEY, JSONParser.toJson(responses));
    }

    @Override
    public void saveDfTheme(Theme features) {
        mPrefMgr.save(PREF_DF_THEME_KEY, JSONParser.toJson(features));
    }

    @Override
    public Theme get() {
        // Reads "" when nothing is saved; the getters below treat a null parse result as "not
        // set".
        String datas = mPrefMgr.read(PREF_THEME_KEY, "");
        return JSONParser.parse(datas, Theme.class);
    }

    @Override
    public Theme getDfTheme() {
        String datas = mPrefMgr.read(PREF_DF_THEME_KEY, "");
        return JSONParser.parse(datas, Theme.class);
    }

    /**
     * "LOCATION_INFO" : "Y",
     * 
     * @return
     */
    public boolean getLocationInfo() {
        // True only for the exact value "Y". Empty or any other value gives false. get() runs
        // three times here, so the stored JSON is parsed three times.
        if (get() != null && !StringUtils.isEmpty(get().getLocationInfo())
                && "Y".equals(get().getLocationInfo())) {
            return true;
        }
        return false;
    }

    /**
     * "MENU_MSG_YN" : "Y",
     * 
     * @return
     */
    public boolean getMenuMsgYN() {
        // A null theme, an empty value or anything other than exactly "Y" gives false.
        if (get() != null && !StringUtils.isEmpty(get().getMenuMsgYN())
                && "Y".equals(get().getMenuMsgYN())) {
            return true;
        }
        return false;
    }

    /**
     * connectorType
     * untype:非u+2
     * 
     * @return
     */
    public boolean getConnectTypeUntype() {
        // Enum identity check: true only when the saved theme's connector type is
        // ServerType.untype; a null theme gives false.
        if (get() != null) {
            if (get().getConnectorType() == ServerType.untype) {
                return true;
            }
        }
        return false;
    }

    /**
     * connectorType
     * untype:非u+2
     * 
     * @return
     */
    public boolean getDfConnectTypeUntype() {
        // Same check, made against the default theme saved by saveDfTheme.
        if (getDfTheme() != null) {
            if (getDfTheme().getConnectorType() == ServerType.untype) {
                return true;
            }
        }
        return false;
    }

    public Drawable getSplashDrawble(String fileName, Display display) throws Exception {
        Drawable drawable = null;
        int width = display.getWidth(); // 宽度（导航条下）
        int height = display.getHeight(); // 高度（导航条下）
        FileManager fileMgr = new FileManager(mContext);
        Bitmap bitmap = fileMgr.readAsBitmap("pictures",
                fileName);
        // Stretches to the exact display size without keeping the aspect ratio, so a 720x1280
        // image on a 1080x2160 display becomes 1080x2160.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    public Drawable getBackground(Context context) {
        Drawable drawable = null;
        try {
            Theme features = get();
            // A null theme or an unparsable theme color throws here; the catch and the null check
            // below turn that into a gray background.
            if (StringUtils.isEmpty(features.getThemeUrl())) { // 没有背景图片
                drawable = new ColorDrawable(
                        Color.parseColor(features.getThemeColor()));
            } else { // 有背景图片，使用模糊后的背景图
                drawable = new BitmapDrawable(getBlurBackground(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (drawable == null) {
            drawable = new ColorDrawable(Color.GRAY);
        }
        return drawable;
    }

    public static void clear() {
        sBlurImagePortrait = null;
        sBlurImageLandscape = null;
    }

    public Bitmap getBlurBackground(Context context) {
        Bitmap bitmap = null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Orientation is taken from the current display metrics; a square screen counts as
        // landscape.
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
        if (isPortrait) {
            if (null != sBlurImagePortrait) {
                return sBlurImagePortrait;
            }
            try {
                FileManager fileMgr = new FileManager(context);
                bitmap = fileMgr.readAsBitmap("pictures",
                        BLUR_BACKGROUND_PORTRAIT);
                sBlurImagePortrait = bitmap;
                // The portrait image is scaled to the screen width, and the scaled copy replaces
                // the raw one in the cache.
                sBlurImagePortrait = resize(metrics.widthPixels, sBlurImagePortrait);
            } catch (FileNotFoundException e) {
                // A missing file is only logged; the cache stays null, so the next call tries the
                // file again.
                e.printStackTrace();
            }

            return sBlurImagePortrait;
        } else {

            Log.e("theme", "getBlurlandscape " + isPortrait);
            if (null != sBlurImageLandscape) {
                return sBlurImageLandscape;
            }
            try {
                FileManager fileMgr = new FileManager(context);
                bitmap = fileMgr.readAsBitmap("pictures",
                        BLUR_BACKGROUND_LANDSCAPE);
                // Unlike portrait, the landscape image is cached and returned at its stored size
                // without resizing.
                sBlurImageLandscape = bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * 等比压缩
     * 
     * @param newWidth
     * @param oldBitmap
     * @return
     */
    public static Bitmap resize(float newWidth, Bitmap oldBitmap) {
        // The width ratio is applied to both axes, which keeps the aspect ratio: newWidth 1080 on
        // a 720x1280 bitmap gives scale 1.5 and a 1080x1920 result.
        float scale = newWidth / oldBitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(oldBitmap, 0, 0,
                oldBitmap.getWidth(), oldBitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    public Bitmap getCompanyLogoBitmap(String fileName, Display display)
            throws Exception {
        Bitmap bitmap = null;
        // 基准尺寸 540 * 960
        float sw = 540;
        float sh = 960;
        int width = display.getWidth(); // 宽度（导航条下）
        int height = display.getHeight(); // 高度（导航条下）
        // Displays taller than 2300 pixels switch to the 1080x1920 reference size; all others use
        // 540x960.
        if (height > 2300) {
            // 基准尺寸 1080 * 1920
            sw = 1080;
            sh = 1920;
        }
        FileManager fileMgr = new FileManager(mContext);
        bitmap = fileMgr.readAsBitmap("pictures", fileName);
        int bw = bitmap.getWidth() / 2;
        int bh = bitmap.getHeight() / 2;
        // The file's size is halved, then each axis is scaled by display size over reference size.
        // A 400x200 file on a 1080x1920 display gives 200x100 times 2 per axis, so 400x200. The
        // axes scale separately, so the aspect ratio shifts when the display ratio differs from
        // the reference.
        int scalew = (int) (bw * (width / sw));
        int scaleh = (int) (bh * (height / sh));
        bitmap = Bitmap.createScaledBitmap(bitmap, scalew, scaleh, true);
        return bitmap;
    }
}
