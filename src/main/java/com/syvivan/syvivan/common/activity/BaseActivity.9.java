package com.syvivan.syvivan.common.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.account.Account;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.NetworkConnectivityUtils;
import com.syvivan.syvivan.common.view.BottomActionBar;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.fragment.MessagesRoomListFragment;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class BaseActivity extends AppCompatActivity
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        SlidePullToRefreshListView.OnSlideItemClickListener,
        SlidePullToRefreshListView.OnSlideScrollListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener,
        View.OnClickListener {

    /**
     * Shared by every activity instance because it is static. The top entry is taken as the
     * visible fragment by the drop-down menus, key handling, the keyboard listener and the
     * message-list checks, so pushes and pops must mirror the fragment back stack.
     */
    public static Stack<String> mFragmentTags = new Stack<>();

    public Account getAccount() {
        return getSyvivanApplication().getAccount();
    }

    public String getConnectorType() {
        return getSyvivanApplication().getConnectorType();
    }

    public String getUserName() {
        return getSyvivanApplication().getUsername();
    }

    public String getUserInvitation() {
        return getSyvivanApplication().getUserInvitation();
    }

    public String getDisplayName() {
        return getSyvivanApplication().getDisplayName();
    }

    public String getUserEmail() {
        return getSyvivanApplication().getUserEmailaddr();
    }

    public String getUserSyncOrg() {
        return getSyvivanApplication().getUserSyncOrg();
    }

    public BottomActionBar getBottomActionBar() {
        return mBottomBar;
    }

    public boolean isBypassesPasslock(){
        return getSyvivanApplication().isBypassesPasslock();
    }

    public void setBypassesPasslock(boolean bypauss){
        getSyvivanApplication().setBypassesPasslock(bypauss);
    }

    public boolean isSettingPasscodeMode(){
        return getSyvivanApplication().isSettingPasscodeMode();
    }

    public void setSettingPasscodeMode(boolean isSetting){
        getSyvivanApplication().setSettingPasscodeMode(isSetting);
    }

    public LanguagePackManager getLanguagePackManager() {
        // Initialized lazily on first access.
        if (null == mLanguagePackManager) {
            initMgrs();
        }
        return mLanguagePackManager;
    }

    public SpannableString getLocalizedColorString(String key) {
        String origin = getLocalizedString(key);
        SpannableString spanString = new SpannableString(origin);
        int color = getResources().getColor(R.color.menu_text_red);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spanString.setSpan(span, 0, origin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public Map<String, String> getLangStrings() {
        return getSyvivanApplication().getLangStrings();
    }

    public String getLocalizedString(String key) {
        return getSyvivanApplication().getLocalizedString(key);
    }

    public String getLocalizedStatus(String key) {
        return getSyvivanApplication().getLocalizedStatus(key);
    }

    public String getLocalizedString(WellKnownFolderName folderType) {
        // Indexed by ordinal, so sWellKnownFolderLangKeyMapper must list keys in the enum's
        // declaration order. An ordinal of 11 or more throws ArrayIndexOutOfBoundsException.
        log("getLocalizedString WellKnownFolderName = " + sWellKnownFolderLangKeyMapper[folderType.ordinal()]);
        return getLocalizedString(sWellKnownFolderLangKeyMapper[folderType.ordinal()]);
    }

    public String getLocalizedString(String key, String defaultValue) {
        String value = getLocalizedString(key);
        // A null or empty localized value falls back to defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public void applyLocalizedLangauge(TextView textView, String key) {
        textView.setText(getLocalizedString(key));
    }

    public void applyLocalizedLangauge(TextView textView, String key, String defaultValue) {
        textView.setText(getLocalizedString(key, defaultValue));
    }

    public void setViewVisible(int viewId){
         View v  = findViewById(viewId);
        if(null == v){
            // Only a view found in the showing drop-down is set to GONE; a view in the activity
            // layout is left as it is.
            if(mDropDownWindow != null && mDropDownWindow.isShowing()){
                View dv = mDropDownWindow.getContentView();
                dv.findViewById(viewId).setVisibility(View.GONE);
            }
        }
    }

    public void applyLocalizedLangauge(int resId, String key) {
        View v = findViewById(resId);
        // Ids missing from the activity layout are looked up in the showing drop-down. A view that
        // is not a TextView is ignored.
        if (null == v) {
            if (mDropDownWindow != null && mDropDownWindow.isShowing()) {
                View dv = mDropDownWindow.getContentView();
                applyLocalizedLangauge((TextView) dv.findViewById(resId), key);
            }
            return;
        }
        if (!(v instanceof TextView)) {
            return;
        }
        applyLocalizedLangauge((TextView) v, key);
    }

    public void applyLocalizedLangauge(int resId, String key, String defaultValue) {
        TextView textView = (TextView) findViewById(resId);
        if (null == textView) {
            if (mDropDownWindow != null && mDropDownWindow.isShowing()) {
                View dv = mDropDownWindow.getContentView();
                TextView tv = (TextView) dv.findViewById(resId);
                applyLocalizedLangauge(tv, key, defaultValue);
            }
        } else {
            applyLocalizedLangauge(textView, key, defaultValue);
        }
    }

    public ThemeManager getThemeManager(){
        return mThemeManager;
    }

    public int getThemeServerNo(){
        // Created lazily here, because getThemeManager() only returns the current field.
        if (null == mThemeManager) {
            mThemeManager = ThemeManager.getInstance(this);
        }
        Theme theme = mThemeManager.get();
        if(null == theme) {
            // 0 stands for no theme being set.
            return 0;
        }
        return theme.getServerNo();
    }

    /**
     * Falls back to white when there is no theme, the color string is empty, or parsing fails.
     * Color.parseColor takes "#RRGGBB" or "#AARRGGBB".
     */
    public int getThemeColor() {
        int color = Color.WHITE;
        try {

            if (null == mThemeManager) {
                mThemeManager = ThemeManager.getInstance(this);
            }
            Theme theme = mThemeManager.get();
            if(null == theme) {
                return color;
            }
            String colorString = theme.getThemeColor().trim();
            if (TextUtils.isEmpty(colorString)) {
                return color;
            }
            color = Color.parseColor(colorString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return color;
    }

    /**
     * The given alpha, 0 to 255, replaces the theme color's own alpha. For theme "#FF3366" and
     * alpha 128, the result is 0x80FF3366.
     */
    public int getThemeAlphaColor(int alpha) {
        int color = getThemeColor();
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public ColorDrawable getThemeDrawable() {
        ColorDrawable drawable = new ColorDrawable(getThemeColor());
        return drawable;
    }

    public PreferenceManager getPreferenceManager() {
        if (mPreferenceManager == null) {
            mPreferenceManager = PreferenceManager.getInstance(getApplicationContext());
        }
        return mPreferenceManager;
    }

    public void log(final Object msg) {
        // Always logged at error level; a null message prints as ":(".
        LoggingUtils.error(getClass().getName(), String.format("*** %s ***", null == msg ? ":(" : msg.toString()));
    }

    public final DateFormat getSystemTimeFormat(Context context) {
        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        Locale locale = new Locale(selectedLanguage.getLanguageCode(), selectedLanguage.getCountryCode());
        int format = android.text.format.DateFormat.is24HourFormat(context)
                ? R.string.twenty_four_hour_time_format : R.string.twelve_hour_time_format;
        return new SimpleDateFormat(context.getString(format), locale);
    }

    public final DateFormat getSystemDateFormat(Context context) {
        String dateFormatSetting = android.provider.Settings.System.getString(context.getContentResolver(),
                android.provider.Settings.System.DATE_FORMAT);
        try {
            return getDateFormatForSetting(context, dateFormatSetting);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Used when the system setting cannot be turned into a format.
        return new SimpleDateFormat("yyyy.MM.dd");
    }

    public DateFormat getDateFormatForSetting(Context context, String dateFormatSetting) {
        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        // Unlike the time format, a missing language uses the device default locale rather than
        // the alternative language.
        Locale locale = selectedLanguage == null ? Locale.getDefault() : new Locale(selectedLanguage.getLanguageCode(), selectedLanguage.getCountryCode());
        String key = getDateFormatStringForSetting(context, dateFormatSetting);
        return new SimpleDateFormat(key, locale);
    }

    public static String getDateFormatStringForSetting(Context context, String dateFormatSetting) {
        if (dateFormatSetting != null) {
            int mmPos = dateFormatSetting.indexOf('M');
            int ddPos = dateFormatSetting.indexOf('d');
            int yyyyPos = dateFormatSetting.indexOf('y');
            // Any of the three fields missing, or a null setting, falls through to the fixed
            // numeric_date_format resource.
            if (mmPos >= 0 && ddPos >= 0 && yyyyPos >= 0) {
                String template = context.getString(R.string.numeric_date_template);
                // Orders the three fields by where the first 'y', 'M' and 'd' appear in the system
                // setting; separators come from numeric_date_template. For "dd/MM/yyyy", d=0, M=3
                // and y=6, so the last branch fills the template with "dd", "MM", "yyyy".
                return (yyyyPos < mmPos && yyyyPos < ddPos) ? (mmPos < ddPos ? String.format(template, "yyyy", "MM", "dd") : String.format(template, "yyyy", "dd", "MM"))
                        : (mmPos < ddPos) ? (ddPos < yyyyPos ? String.format(template, "MM", "dd", "yyyy") : String.format(template, "MM", "yyyy", "dd"))
                        : (mmPos < yyyyPos ? String.format(template, "dd", "MM", "yyyy") : String.format(template, "dd", "yyyy", "MM"));
            }
        }
        return context.getString(R.string.numeric_date_format);
    }

    public Locale getLocale() {
        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        return new Locale(selectedLanguage.getLanguageCode(), selectedLanguage.getCountryCode());
    }

    public SyvivanApplicaiton getSyvivanApplication() {
        return ((SyvivanApplicaiton) getApplication());
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFragmentBackground();
        mBottomBar.updateHeight();
    }

    public View getActionBarCustomView() {
        return customTitleBar;
    }

    /**
     * Get drop-down menus layout res id. Default behavior is report any top fragment's. You should
     * override this function to provide different drop down menus layout res ID.
     *
     * @return Drop-down menus layout res id.
     */
    public int getDropDownMenusLayoutId() {
        // With no fragment on the stack, the activity's own menu layout is used. Otherwise the top
        // tag must resolve to a BaseFragment in mFm.
        if (mFragmentTags.isEmpty()) {
            return getActivityDropDownMenuLayoutId();
        } else {
            String tag = mFragmentTags.peek();
            BaseFragment fragment = (BaseFragment) mFm.findFragmentByTag(tag);
            return fragment.getDropDownMenuLayoutId();
        }
    }

    public void showDropdownMenus() {
        performShowDropDown();
    }

    public void hideDropdownMenus() {
        performHideDropDown();
    }

    public void toggleDropDownMenus() {
        if (null == mDropDownWindow) {
            return;
        }
        if (mDropDownWindow.isShowing()) {
            hideDropdownMenus();
        } else {
            showDropdownMenus();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mDialogs.clear();
        }
        if (hasFocus) {
            // A fresh popup replaces the previous one on every focus gain. Content is set only
            // when the menu is shown.
            mDropDownWindow = new PopupWindow(getApplicationContext());
            mDropDownWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDropDownWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mDropDownWindow.setOutsideTouchable(true);
            // A non-focusable popup leaves window focus with the activity. If the popup took
            // focus, this activity would lose focus and the branch below would dismiss the popup.
            mDropDownWindow.setFocusable(false);
            mDropDownWindow.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches outside the popup that land on the title bar's right-hand action
                    // area are consumed without hiding. The button there can then toggle the menu
                    // itself instead of it closing and reopening at once. Any other outside touch
                    // hides the menu.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        int location[] = new int[2];
                        mActionRight.getLocationOnScreen(location);
                        Rect gone_rect = new Rect(location[0], location[1], location[0] + mActionLeft.getWidth(), location[1] + mActionRight.getHeight());
                        float x = event.getRawX();
                        float y = event.getRawY();
                        if (gone_rect.contains(Math.round(x), Math.round(y))) {
                            return true;
                        }
                        hideDropdownMenus();
                        return true;
                    } else {
                        return false;
                    }
                }

            });
        } else {
            // Losing focus, for example to a dialog, closes any showing drop-down.
            if (mDropDownWindow != null && mDropDownWindow.isShowing()) {
                mDropDownWindow.dismiss();
            }
        }
    }

    void performShowDropDown() {
        int dropDownMenusLayoutId = getDropDownMenusLayoutId();
        // A negative layout id means the current screen has no drop-down menu.
        if (dropDownMenusLayoutId < 0) {
            return;
        }
        if (null != mDropDownWindow) {
            View view = getLayoutInflater().inflate(getDropDownMenusLayoutId(), null);
            mDropDownWindow.setContentView(view);
            Rect contentViewRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(contentViewRect);
            // Offsets the top-right popup below the status bar, using the visible frame's top, and
            // then by TitleHeight below the title bar.
            int y = contentViewRect.top;
            mDropDownWindow.showAtLocation(findViewById(android.R.id.content), Gravity.TOP | Gravity.RIGHT, 0, y + TitleHeight);
        }
    }

    void performHideDropDown() {
        if (mDropDownWindow != null && mDropDownWindow.isShowing()) {
            mDropDownWindow.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key is swallowed. Other keys go to the top fragment first, its result
        // is ignored, and the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (!mFragmentTags.isEmpty()) {
            String tag = mFragmentTags.peek();
            BaseFragment fragment = (BaseFragment) mFm.findFragmentByTag(tag);
            if (fragment != null) {
                fragment.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBottomActionBarVisibility(int vis) {
        mBottomBar.setVisibility(vis);
    }

    public void toReStartApp(boolean appRestartRun) {
        log("BaseActivity to ReStartApp");
        Intent restartIntent = new Intent(this, SplashActivity.class);
        // Together these flags reuse an existing SplashActivity and clear activities above it.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (appRestartRun) {
            restartIntent.putExtra("com.syvivan.syvivan.EXTRA_APP_RESTART_RUN", true);
        }
        // The intent has to reach the system before the process is killed on the next line.
        startActivity(restartIntent);
        killApp();
    }

    public void killApp() {
        log("BaseActivity to killApp");
        finish();
        // Ends the process at once; nothing after this call runs in it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private boolean isSoftKeyboardOpen = false;
    private Stack<Object> mDialogs = new Stack<Object>();

    /**
     * Each call registers one more global layout listener, and none is removed here.
     */
    void setUpSoftkeyboardListener(boolean visible) {
        final View rootView = findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    BaseFragment topFragment = null;
                    SlidePullToRefreshListView listView = null;
                    Stack<Object> mOpenKeyboards = new Stack<Object>();

                    @Override
                    public void onGlobalLayout() {
                        if (!mFragmentTags.isEmpty()) {
                            topFragment = (BaseFragment) mFm.findFragmentByTag(mFragmentTags.peek());
                            if (topFragment != null) {
                                listView = topFragment.getSlidePullToRefreshListView();
                            }
                        }

                        // A gap of more than 100 pixels between the decor view and the content
                        // view is taken as the soft keyboard being shown.
                        if (rootView.getRootView().getHeight() - rootView.getHeight() > 100) {
                            if (mOpenKeyboards.size() > 0) // 键盘还是开状态只是open view变了。
                            {
                                isSoftKeyboardOpen = true;
                                if (topFragment != null) {
                                    if (mOpenKeyboards.isEmpty()) {
                                        topFragment.onSoftKeyboardOpen();
                                    }
                                }
                                onSoftKeyboardOpen();
                                return;
                            }

                            if (listView != null) {
                                listView.closeAnimation();
                            }

                            boolean oldSoftKeyBoardState = isSoftKeyboardOpen;
                            isSoftKeyboardOpen = true;

                            if (topFragment != null) {
                                if (mOpenKeyboards.isEmpty()) {
                                    topFragment.onSoftKeyboardOpen();
                                }
                            }
                            onSoftKeyboardOpen();

                            topFragment = null;
                            listView = null;
                            // Records that the first open was handled. Later layouts while the
                            // keyboard stays up take the early-return branch above, so the list
                            // animation is not closed again. Cleared on close so the next open is
                            // handled as a first one.
                            mOpenKeyboards.add(new Object());
                        } else if (isSoftKeyboardOpen) {
                            if (listView != null) {
                                listView.closeAnimation();
                            }
                            isSoftKeyboardOpen = false;
                            if (topFragment != null) {
                                topFragment.onSoftKeyboardClose();
                            }
                            onSoftKeyboardClose();
                            topFragment = null;
                            listView = null;
                            mOpenKeyboards.clear();
                        }
                    }
                });
    }

    public String getSODir() {
        return getSODir(getApplicationContext());
    }

    public static String getSODir(Context context) {
        // getDir creates the private directory if it does not exist.
        return context.getDir("service_objects", Context.MODE_PRIVATE).getPath();
    }

    public static String getSoIndexPagePath(Context context, String appName) {
        // Builds the path without checking that the file exists, unlike getSoFilePath.
        return String.format("%s/%s/objects/index.html", getSODir(context), appName);
    }

    public static String getSoFilePath(Context context, String appName, String appFilepath) {
        File dir = new File(getSODir(context), appName);
        if (dir.exists() && dir.isDirectory()) {
            File fileInApp = new File(dir, appFilepath);
            if (fileInApp.exists()) {
                return fileInApp.getAbsolutePath();
            }
        }

        // An empty string means the app directory or the file inside it does not exist.
        return "";
    }

    public void showCommonTransactionFailure() {
        // When offline, the error goes to the exception bus instead of a dialog. When online,
        // dismissing the alert finishes this activity.
        if (!NetworkConnectivityUtils.isConnectedToNetwork(getApplicationContext())) {
            EventBuses.BUS_EXCEPTION.post(new BaseExceptionEvent(new NetworkConnectionException()));
        } else {
            showAlertInformDialog(getLocalizedString("toast_filestorage_file_error"), listentoFinishing, true);
        }
    }

    DialogInterface.OnClickListener listentoFinishing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    public static boolean isMessageList() {
        String tag = peekTopFragment();
        // Matches by prefix, so tags carrying a suffix after the fragment TAG still count. No top
        // tag gives false.
        return null != tag && tag.startsWith(MessageListFragment.TAG);
    }

    public static boolean isMessageRoomList() {
        String tag = peekTopFragment();
        return null != tag && tag.startsWith(MessagesRoomListFragment.TAG);
    }


    public void FragmentTagsRemoveAll(){
        mFragmentTags.clear();
    }

    public Drawable getImageDrawabe(int id){
        // The theme-aware overload exists only from Lollipop on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(id,getTheme());
        }else{
            return  getResources().getDrawable(id);
        }
    }

    /**
     * Added to the drop-down's vertical offset.
     */
    protected int TitleHeight = 0;

    private FragmentManager mFm;
    private LanguagePackManager mLanguagePackManager;
    private ThemeManager mThemeManager;
    public PopupWindow mDropDownWindow;
    private PreferenceManager mPreferenceManager;
    private BottomActionBar mBottomBar;
    BaseFragment topFragment;
    private ImageButton mActionLeft;
    private LinearLayout mActionRight;
    private View customTitleBar;
    private static final String[] sWellKnownFolderLangKeyMapper = {
            "mn_mail", "mn_sent_items", "mn_drafts", "mn_junk",
            "mn_deleted_items", "task_title", "mn_cal", "mn_contacts",
            "mn_home_notice", "mn_default", "mn_people" };



    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, SlideItemView slideItemView, int position, long l) {
        // Passes the row position to the slide item's action buttons. Returning true consumes the
        // long click.
        slideItemView.setOnActionItemClickListener(mOnClickListener, position);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.slide_right_folder_add) {
            if (lastFragment() instanceof GroupTopicListFragment) {
                GroupFolderAddFragment fragment = new GroupFolderAddFragment();
                fragment.setRecipients(new ArrayList<>());
                addFragment(fragment, GroupFolderAddFragment.TAG);
            }

        }
    }

    @Override
    public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView slideItemView, int position, long l) {
        // Outside the group topic list every row is allowed; inside it, only boards with an id
        // above 0 are. The item must be a Board there.
        return !(lastFragment() instanceof GroupTopicListFragment) || ((Board) adapterView.getItemAtPosition(position)).getId() > 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (lastFragment() instanceof GroupTopicListFragment && (firstVisibleItem + visibleItemCount == totalItemCount) && mHasmore) {
            // Cleared before loading so that the following scroll events at the list end do not
            // start the same load again.
            mHasmore = false;
            ((GroupTopicListFragment) lastFragment()).loadMore();
        }

    }
    private boolean mHasmore = false;
    View.OnClickListener mOnClickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onControlClick(v);
        }
    };
}
