package com.syvivan.syvivan.common.fragment;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.model.GlideUrl;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.account.Account;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.ColorManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.home.model.FlexInfo;

import org.apache.commons.httpclient.UsernamePasswordCredentials;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBusException;

/**
 * Base of every screen fragment. Most helpers hand on to the hosting BaseActivity; the rest are
 * the hooks that BaseActivity calls on the top fragment (back, key, menu, stop/resume).
 */
public class BaseModalFragment extends Fragment {

    private boolean mStopped;
    private boolean mFullyLoaded = true;
    private boolean mShouldCloseMenuAfterCreate;
    private boolean mDuplicateRunChk;
    private int mImageUploadOrder;

    /**
     * Bus: most jobs post their EventConfig replies (and ResampleData) on BUS_CONFIG, while the
     * subclasses register themselves only on BUS_COMPONENTS (in onActivityCreated, unregistering in
     * onDestroyView); so every fragment is registered here on BUS_CONFIG for the same span, with its
     * view in place. EventBus 2 throws on a second registration and on a class without onEvent
     * methods, hence the isRegistered check and the catch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!EventBuses.BUS_CONFIG.isRegistered(this)) {
            try {
                EventBuses.BUS_CONFIG.register(this);
            } catch (EventBusException e) {
                log("BUS_CONFIG not registered: " + e.getMessage());
            }
        }
        // the screen's own title bar (layout_title_bar) becomes the activity's title bar
        if (getView() != null) getBaseActivity().initTitleBars((RelativeLayout) getView().findViewById(R.id.layout_title_bar));
        if (mShouldCloseMenuAfterCreate && getBaseActivity() != null) {
            getBaseActivity().closeSlide();
        }
    }

    /** Labels the screen once its own onActivityCreated has found the views (some call super first, then initViews). */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        localize();
    }

    @Override
    public void onDestroyView() {
        if (EventBuses.BUS_CONFIG.isRegistered(this)) {
            EventBuses.BUS_CONFIG.unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // BaseActivity calls onResume by hand on the fragment that comes back on top; a new
        // fragment loads here too, while the hidden ones beneath it stay stopped.
        if (!isHidden()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // a shown screen that is left (back, or the app goes away) stops as one covered by another
        if (!isHidden() && !mStopped) {
            onFragmentStop();
        }
    }

    /**
     * RefreshBroadcast is posted on BUS_COMPONENTS, where the subclasses register; they act on it
     * in refresh(RefreshBroadcast).
     */
    public void onEventMainThread(RefreshBroadcast broadcast) {
        refresh(broadcast);
    }

    public void refresh(RefreshBroadcast broadcast) {
    }

    // ---- hooks that BaseActivity calls on the top fragment

    /**
     * Another fragment was put on top of this one.
     */
    public void onFragmentStop() {
        mStopped = true;
    }

    /**
     * This fragment is back on top after onFragmentStop.
     */
    public void onFragmentResume() {
        mStopped = false;
    }

    public boolean hasStopped() {
        return mStopped;
    }

    /**
     * @return true when the back press was handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @return false to keep the screen on back press.
     */
    public boolean isFinishEnabled() {
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSoftKeyboardOpen() {
    }

    public void onSoftKeyboardClose() {
    }

    public void onFragmentDrawerOpenStart() {
    }

    /**
     * A negative id: no drop-down menu.
     */
    public int getDropDownMenuLayoutId() {
        return -1;
    }

    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return null;
    }

    public void localize() {
    }

    public void updateActionBar() {
    }

    public boolean shouldDismissLoadingOnDestroy() {
        return true;
    }

    public void setShouldCloseMenuAfterCreate(boolean shouldClose) {
        mShouldCloseMenuAfterCreate = shouldClose;
    }

    public boolean isShouldCloseMenuAfterCreate() {
        return mShouldCloseMenuAfterCreate;
    }

    public void setFullyLoaded(boolean fullyLoaded) {
        mFullyLoaded = fullyLoaded;
    }

    public boolean isFullyLoaded() {
        return mFullyLoaded;
    }

    // ---- clicks

    /**
     * The title-bar buttons that screens pass on here (default: super.onControlClick): the left and
     * right slide buttons open the drawers, close and cancel leave the screen.
     */
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.action_left_slide:
                getBaseActivity().toggleSlide();
                break;
            case R.id.action_right_slide:
                getBaseActivity().toggleRightSlide();
                break;
            case R.id.action_close:
            case R.id.action_cancel:
                finish();
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Routes clicks of menu buttons to onControlClick.
     */
    protected View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onControlClick(v);
        }
    };

    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlClick(v);
            }
        };
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseModalFragment.this.onItemClick(parent, view, position, id);
            }
        };
    }

    public AdapterView.OnItemLongClickListener getItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return BaseModalFragment.this.onItemLongClick(parent, view, position, id);
            }
        };
    }

    public void bindListenerToView(int viewId, View.OnClickListener listener) {
        View view = getView() == null ? null : getView().findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    // ---- navigation

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /** The activity this screen was attached to: addFragment reaches it also after finish() has removed this screen. */
    private BaseActivity mAttachedActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAttachedActivity = getBaseActivity();
    }

    public void addFragment(BaseFragment fragment, String tag) {
        mAttachedActivity.addFragment(fragment, tag);
    }

    /**
     * Closes this screen: pops its back stack entry (and any above it) and resumes the fragment
     * that comes back on top, as BaseActivity.onBackPressed does. The resume waits until the
     * caller's code has run, since callers hand the screen below its result before or after
     * finish(); it is skipped when the caller has opened another screen.
     */
    public void finish() {
        BaseActivity activity = getBaseActivity();
        if (activity == null || activity.isFinishing() || getTag() == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        try {
            if (fm.popBackStackImmediate(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE)) {
                BaseFragment top = activity.lastFragment();
                if (top != null && top != this) {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                        if (top == activity.lastFragment()) {
                            top.onResume();
                        }
                    });
                }
            }
        } catch (IllegalStateException e) {
            fm.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public boolean isFinishActivity() {
        return getBaseActivity() == null || getBaseActivity().isFinishing();
    }

    /**
     * True while this fragment's tag is the top of the activity's fragment stack.
     */
    public boolean sitsOnTop() {
        return getTag() != null && getTag().equals(BaseActivity.peekTopFragment());
    }

    public void invalidateOptionsMenu() {
        getBaseActivity().invalidateOptionsMenu();
    }

    public void setSlideMenuEnabled(boolean enabled) {
        getBaseActivity().setSlideMenuEnabled(enabled);
    }

    public void setRightSlideMenuEnabled(boolean enabled) {
        getBaseActivity().setRightSlideMenuEnabled(enabled);
    }

    public void topicReminderDelJob(String topicId) {
        getBaseActivity().topicReminderDelJob(topicId);
    }

    public void requiredLogin() {
        getBaseActivity().requiredLogin();
    }

    public void setBypassesPasslock(boolean bypass) {
        getBaseActivity().setBypassesPasslock(bypass);
    }

    public void toggleDropDownMenus() {
        getBaseActivity().toggleDropDownMenus();
    }

    public void deleteActionBarStatus() {
        getBaseActivity().initAction(View.GONE);
    }

    /**
     * Removes the push notification of a board or topic (notified under its id).
     */
    public void deleteNotificationItem(int id, boolean isTopic) {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    // ---- host, session and server

    public Context getApplicationContext() {
        return getBaseActivity().getApplicationContext();
    }

    public ContentResolver getContentResolver() {
        return getBaseActivity().getContentResolver();
    }

    public String getPackageName() {
        return getBaseActivity().getPackageName();
    }

    public SyvivanApplicaiton getSyvivanApplication() {
        return getBaseActivity().getSyvivanApplication();
    }

    public PreferenceManager getPreferenceManager() {
        return getBaseActivity().getPreferenceManager();
    }

    public ColorManager getColorManager() {
        return getBaseActivity().getColorManager();
    }

    public LanguagePackManager getLanguagePackManager() {
        return getBaseActivity().getLanguagePackManager();
    }

    public String getRequestUrl(int urlResourceId) {
        return getBaseActivity().getRequestUrl(urlResourceId);
    }

    /**
     * @param dfServer true for the default (df) server, as getRequestDfUrl.
     */
    public String getRequestUrl(int urlResourceId, boolean dfServer) {
        return dfServer ? getRequestDfUrl(urlResourceId) : getRequestUrl(urlResourceId);
    }

    public String getRequestDfUrl(int urlResourceId) {
        return getBaseActivity().getRequestDfUrl(urlResourceId);
    }

    public GlideUrl getHeaderTokenUrl(String url) {
        return getBaseActivity().getHeaderTokenUrl(url);
    }

    public String getUriPathEncoding(String path) {
        return getBaseActivity().getUriPathEncoding(path);
    }

    public String getServerUrl() {
        return getBaseActivity().getServerUrl();
    }

    public String getDfServerUrl() {
        return getBaseActivity().getDfServerUrl();
    }

    public String getConnectorType() {
        return getBaseActivity().getConnectorType();
    }

    public Account getAccount() {
        return getSyvivanApplication().getAccount();
    }

    public String getToken() {
        return getBaseActivity().getToken();
    }

    public String getDfToken() {
        return getBaseActivity().getDfToken();
    }

    public String getUserName() {
        return getBaseActivity().getUserName();
    }

    public String getUserEmail() {
        return getBaseActivity().getUserEmail();
    }

    public String getDisplayName() {
        return getBaseActivity().getDisplayName();
    }

    public String getUserSyncOrg() {
        return getBaseActivity().getUserSyncOrg();
    }

    public String getCurrentCompanyName() {
        return getBaseActivity().getCurrentCompanyName();
    }

    public boolean isHomeLess() {
        return getBaseActivity().isHomeLess();
    }

    /**
     * Work on/off rows are shown when both station flags are set and the user is not homeless
     * (as BaseActivity.setWorkOn decides for a person).
     */
    public boolean isWorkOnChkLayoutFlag() {
        PreferenceManager pm = getPreferenceManager();
        return !isHomeLess()
                && pm.read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_HOME_STATION_FLAG", false)
                && pm.read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_STATION_FLAG", false);
    }

    /**
     * The signed-in account's credentials for the WebDAV storage.
     */
    public UsernamePasswordCredentials getUsernamePasswordCredentials() {
        Account account = getAccount();
        String user = account == null || account.getUser() == null ? getUserName() : account.getUser();
        return new UsernamePasswordCredentials(user, account == null ? "" : account.getPassword());
    }

    public int getThemeColor() {
        return getBaseActivity().getThemeColor();
    }

    public int getThemeServerNo() {
        return getBaseActivity().getThemeServerNo();
    }

    public ArrayList<FlexInfo> getFlexInfos() {
        return getBaseActivity().getFlexInfos();
    }

    public void setFlexInfos(ArrayList<FlexInfo> infos) {
        getBaseActivity().setFlexInfos(infos);
    }

    public void removeFlexInfo(FlexInfo flexInfo) {
        getBaseActivity().removeFlexInfo(flexInfo);
    }

    public void loadExternalDmAllowed(String pid) {
        getBaseActivity().loadExternalDmAllowed(pid);
    }

    public boolean checkGPSSetting() {
        return getBaseActivity().checkGPSSetting();
    }

    public boolean checkGPSSettingNoWork() {
        return getBaseActivity().checkGPSSettingNoWork();
    }

    public void DownloadManagerRun(String url) {
        getBaseActivity().DownloadManagerRun(url);
    }

    public void setTimePickerInterval(TimePicker timePicker) {
        getBaseActivity().setTimePickerInterval(timePicker);
    }

    // ---- per-screen state

    /**
     * Guards a request against a second tap while the first still runs.
     */
    public boolean isDuplicateRunChk() {
        return mDuplicateRunChk;
    }

    public void setDuplicateRunChk(boolean running) {
        mDuplicateRunChk = running;
    }

    public int getImageUploadOrder() {
        return mImageUploadOrder;
    }

    public void setImageUploadOrder(int order) {
        mImageUploadOrder = order;
    }

    // ---- language, dates and text

    public Locale getLocale() {
        return getBaseActivity().getLocale();
    }

    public Map<String, String> getLangStrings() {
        return getBaseActivity().getLangStrings();
    }

    public String getLocalizedString(String key) {
        return getBaseActivity().getLocalizedString(key);
    }

    public String getLocalizedString(String key, String defaultValue) {
        return getBaseActivity().getLocalizedString(key, defaultValue);
    }

    public String getLocalizedString(WellKnownFolderName folderType) {
        return getBaseActivity().getLocalizedString(folderType);
    }

    public SpannableString getLocalizedColorString(String key) {
        return getBaseActivity().getLocalizedColorString(key);
    }

    public String getLocalizedStatus(String key) {
        return getBaseActivity().getLocalizedStatus(key);
    }

    /**
     * Sets the localized text on a TextView of this screen (or, failing that, of the activity).
     */
    public void applyLocalizedLangauge(int resId, String key) {
        View view = getView() == null ? null : getView().findViewById(resId);
        if (view instanceof TextView) {
            ((TextView) view).setText(getLocalizedString(key));
        } else {
            getBaseActivity().applyLocalizedLangauge(resId, key);
        }
    }

    /**
     * Sets the localized title (the label beside the button) of a floating action button of this screen.
     */
    public void applyLocalizedLangaugeFab(int resId, String key) {
        View view = getView() == null ? null : getView().findViewById(resId);
        if (view instanceof com.getbase.floatingactionbutton.FloatingActionButton) {
            ((com.getbase.floatingactionbutton.FloatingActionButton) view).setTitle(getLocalizedString(key));
        }
    }

    public void setViewVisible(int viewId) {
        getBaseActivity().setViewVisible(viewId);
    }

    /**
     * Formats phone numbers as they are typed into the given fields of the view.
     */
    public void enablePhoneNumberFormat(View root, int... viewIds) {
        for (int viewId : viewIds) {
            View field = root == null ? null : root.findViewById(viewId);
            if (field instanceof TextView) {
                ((TextView) field).addTextChangedListener(new android.telephony.PhoneNumberFormattingTextWatcher());
            }
        }
    }

    public void applyTextToView(int resId, String text) {
        View view = getView() == null ? null : getView().findViewById(resId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * Marks a value for the server's text markup, e.g. an emoticon ("em") or a status ("st"), as
     * "^|prefix:value|^", the form the message readers parse.
     */
    public String setPrefixString(String value, String prefix) {
        return "^|" + prefix + ":" + value + "|^";
    }

    public DateFormat getDefaultDateFormat() {
        return getBaseActivity().getSystemDateFormat(getApplicationContext());
    }

    public DateFormat getDefaultLongDateFormat() {
        DateFormat date = getDefaultDateFormat();
        DateFormat time = getBaseActivity().getSystemTimeFormat(getApplicationContext());
        if (date instanceof SimpleDateFormat && time instanceof SimpleDateFormat) {
            return new SimpleDateFormat(((SimpleDateFormat) date).toPattern() + " " + ((SimpleDateFormat) time).toPattern(), getLocale());
        }
        return date;
    }

    public SmartDateFormat getSmartDateFormat() {
        Context context = getApplicationContext();
        return new SmartDateFormat(getBaseActivity().getSystemDateFormat(context),
                new SimpleDateFormat("EEE", getLocale()), getBaseActivity().getSystemTimeFormat(context));
    }

    public Date gmttoLocalDate(Date date) {
        return BaseActivity.gmttoLocalDate(date);
    }

    // ---- title bar, search input, dialogs, loading bars and logs

    public void updateActionBarTitle(String titleId) {
        // the screen's own title view first: the activity's lookup finds the first one in its
        // tree, which belongs to a hidden screen beneath
        View title = getView() == null ? null : getView().findViewById(R.id.action_bar_custom_base_title);
        if (title instanceof TextView) getBaseActivity().applyLocalizedLangauge((TextView) title, titleId);
        else getBaseActivity().updateActionBarTitle(titleId);
    }

    public void updateActionBarTitle(String titleText, String defaultId) {
        // the screen's own title bar (action_bar_title, else action_bar_custom_base_title), else the activity's
        View title = getView() == null ? null : getView().findViewById(R.id.action_bar_title);
        if (title == null && getView() != null) title = getView().findViewById(R.id.action_bar_custom_base_title);
        if (title == null) title = getBaseActivity().findViewById(R.id.action_bar_custom_base_title);
        if (title != null) updateActionBarTitle((TextView) title, titleText, defaultId);
    }

    /**
     * The title as updateActionBarTitle(titleText, defaultId); a non-empty subTitle (e.g. the group
     * name) follows it after " - ".
     */
    public void updateActionBarTitle(String titleText, String defaultText, String defaultId, String subTitle) {
        String text = android.text.TextUtils.isEmpty(titleText) ? defaultText : titleText;
        String title = android.text.TextUtils.isEmpty(subTitle) ? text : text + " - " + subTitle;
        updateActionBarTitle(title, android.text.TextUtils.isEmpty(defaultId) ? title : defaultId);
    }

    public void updateActionBarTitle(TextView title, String titleText, String defaultId) {
        getBaseActivity().updateActionBarTitle(title, titleText, defaultId);
    }

    /**
     * Enables the screen's search field (common_search); with focus it takes the input and shows
     * the keyboard, without it the keyboard is hidden.
     */
    public void setSearchInputEnabled(boolean enabled, boolean focus) {
        View view = getView() == null ? null : getView().findViewById(R.id.common_search);
        if (!(view instanceof EditText)) {
            return;
        }
        EditText input = (EditText) view;
        input.setEnabled(enabled);
        input.setFocusableInTouchMode(enabled);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (enabled && focus) {
            input.requestFocus();
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        } else {
            input.clearFocus();
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void showAlertInformDialog(String message) {
        getBaseActivity().showAlertInformDialog(message);
    }

    public void showAlertInformDialog(String message, DialogInterface.OnClickListener listener) {
        getBaseActivity().showAlertInformDialog(message, listener);
    }

    public void showAlertConfirmDialog(String msg, String positive, String negative, DialogInterface.OnClickListener onClickConfirm) {
        getBaseActivity().showAlertConfirmDialog(msg, positive, negative, onClickConfirm);
    }

    public void showAlertConfirmDialog(String msg, String positive, String negative, DialogInterface.OnClickListener onClickConfirm, DialogInterface.OnClickListener onClickCancel) {
        getBaseActivity().showAlertConfirmDialog(msg, positive, negative, onClickConfirm, onClickCancel);
    }

    public void showAlertConfirmDialog(String msg, String negative, String positive, String neutral, DialogInterface.OnClickListener onClickConfirm) {
        getBaseActivity().showAlertConfirmDialog(msg, negative, positive, neutral, onClickConfirm);
    }

    /**
     * Search field tapped: shows the screen's cancel text (common_search_cancel_txt) and, if asked,
     * focuses the field (common_cancel_search) with the soft keyboard up.
     */
    public void setSearchInputCancelEnabled(boolean enabled, boolean showKeyboard) {
        View root = getView();
        if (root == null) {
            return;
        }
        View cancel = root.findViewById(R.id.common_search_cancel_txt);
        if (cancel != null) {
            cancel.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        View input = root.findViewById(R.id.common_cancel_search);
        if (showKeyboard && input != null && input.requestFocus()) {
            ((InputMethodManager) getActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void showShortToast(String msg) {
        getBaseActivity().showShortToast(msg);
    }

    public void showLoadingBar() {
        getBaseActivity().showLoadingBar();
    }

    public void showLoadingBarFullScreen() {
        getBaseActivity().showLoadingBarFullScreen();
    }

    public void showLangPackLoadingBar(String text) {
        getBaseActivity().showLangPackLoadingBar(text);
    }

    public void dismissLoadingBar() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissLoadingBar();
        }
    }

    public void log(Object msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().log(msg);
        }
    }

    public void logLargeString(String str) {
        getBaseActivity().logLargeString(str);
    }
}
