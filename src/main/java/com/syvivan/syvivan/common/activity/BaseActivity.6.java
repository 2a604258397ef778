package com.syvivan.syvivan.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.ChannelAdapter;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.helper.ErrorCodeHelper;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.MainMenu;
import com.syvivan.syvivan.common.model.MainMenuPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.CustomProgressDialog;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.home.model.ChannelList;
import com.syvivan.syvivan.component.home.model.ChannelListPayload;
import com.syvivan.syvivan.component.home.model.ChannelReadCountPayload;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.navigation.adapter.LeftNavigationAdapter;
import com.syvivan.syvivan.component.navigation.adapter.RightNavigationAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * <pre>
 * Base Activity 
 * </pre>
 */
public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener {

    /**
     * Holds one marker while an inform dialog opened by this activity is up; any dismiss or cancel
     * clears it. A non-empty stack makes the other inform dialogs return without showing anything.
     */
    private Stack<Object> mDialogs = new Stack<>();

    private RightNavigationAdapter mRightSlideAdapter;
    private LeftNavigationAdapter mLeftNavigationAdapter;
    private CustomProgressDialog mProgress;
    private boolean mIsShowingActivity = false;
    /**
     * Counts completed flex infos, and the channel list handler resets it to 0.
     */
    private int countFlexlist = 0;
    private ChannelAdapter mChannelAdapter;
    /**
     * 강제로 로딩바 닫을시를 대비
     */
    private boolean mLoadingBarLangPakCHK = false;
    /**
     * Static, so every activity shares it. A dialog left showing by one activity blocks or gets
     * cancelled by the inform calls of another.
     */
    public static AlertDialog errorCodeHelperDialog;


    public void showAlertInformDialog(String msg, DialogInterface.OnClickListener onClickConfirm, boolean isExitActivityWhenKeyBack) {
        if (isFinishing()) return;
        dismissLoadingBar();

        if (!mDialogs.isEmpty()) return;

        // When a shared dialog is already showing, this call only cancels it and returns, so msg
        // is not shown and onClickConfirm never runs.
        if (errorCodeHelperDialog != null && errorCodeHelperDialog.isShowing()) {
            errorCodeHelperDialog.cancel();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setMessage(msg);

        String lang = getLocalizedString("btn_done");
        builder.setPositiveButton(TextUtils.isEmpty(lang) ? "OK" : lang, onClickConfirm);

        mDialogs.add(new Object());

        errorCodeHelperDialog = builder.create();
        errorCodeHelperDialog.setCanceledOnTouchOutside(false);

        errorCodeHelperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogs.clear();
            }
        });
        // The dialog is dismissed here as well, so onDismiss also runs and clears the stack a
        // second time; clearing twice is harmless.
        errorCodeHelperDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                mDialogs.clear();
            }
        });

        if (isExitActivityWhenKeyBack) {
            errorCodeHelperDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back finishes the whole activity. Returning true consumes the key, so the
                    // dialog is not cancelled first.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        errorCodeHelperDialog.show();
    }

    /**
     * <pre>
     * 커스텀 다이얼로그
     * </pre>
     */
    public void showAlertInformDialog(String msg, int flag,
                                      DialogInterface.OnClickListener onClickRefresh,
                                      DialogInterface.OnClickListener onClickCancel, boolean isExitActivityWhenKeyBack) {

        if (isFinishing()) return;
        dismissLoadingBar();

        // This variant neither checks nor pushes mDialogs. Only a showing shared dialog blocks it,
        // and it does not block the other inform dialogs.
        if (errorCodeHelperDialog != null) {
            if (errorCodeHelperDialog.isShowing()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setMessage(msg);

        String lang;
        // Only flags 600 and 20 add buttons, and any other value leaves the dialog without any.
        // onClickRefresh goes on the negative button and onClickCancel on the positive one.
        if (flag == 600) {
            lang = getLocalizedString("btn_refresh");
            String cancel = getLocalizedString("txt_status_cancel");
            builder.setNegativeButton(TextUtils.isEmpty(lang) ? "Refresh" : lang, onClickRefresh);
            builder.setPositiveButton(TextUtils.isEmpty(cancel) ? "Close" : cancel, onClickCancel);
        } else if (flag == 20) {
            lang = getLocalizedString("btn_done");
            String cancel = getLocalizedString("btn_cancel");
            builder.setNegativeButton(TextUtils.isEmpty(lang) ? "Done" : lang, onClickRefresh);
            builder.setPositiveButton(TextUtils.isEmpty(cancel) ? "Cancel" : cancel, onClickCancel);
        }


        errorCodeHelperDialog = builder.setCancelable(false).create();
        errorCodeHelperDialog.setCanceledOnTouchOutside(false);

        errorCodeHelperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        errorCodeHelperDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        if (isExitActivityWhenKeyBack) {
            errorCodeHelperDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        errorCodeHelperDialog.show();
    }

    public void showAlertInformOutSideTouchDialog(String msg, DialogInterface.OnClickListener onClickConfirm) {
        if (isFinishing()) return;
        dismissLoadingBar();

        if (!mDialogs.isEmpty()) return;

        if (errorCodeHelperDialog != null) {
            if (errorCodeHelperDialog.isShowing()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setMessage(msg);

        String lang = getLocalizedString("btn_done");
        builder.setPositiveButton(TextUtils.isEmpty(lang) ? "OK" : lang, onClickConfirm);

        mDialogs.add(new Object());

        errorCodeHelperDialog = builder.create();
        errorCodeHelperDialog.setCanceledOnTouchOutside(false);

        errorCodeHelperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogs.clear();
            }
        });
        errorCodeHelperDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                mDialogs.clear();
            }
        });

        // Back is consumed and does nothing, so this dialog closes only through its button.
        errorCodeHelperDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        errorCodeHelperDialog.show();
    }

    public void showAlertInformOutSideTouchDialog(String msg, String positive, String negative,
                                                  DialogInterface.OnClickListener onClickConfirm, DialogInterface.OnClickListener onClickCancel) {
        if (isFinishing()) return;
        dismissLoadingBar();

        if (!mDialogs.isEmpty()) return;

        if (errorCodeHelperDialog != null) {
            if (errorCodeHelperDialog.isShowing()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setMessage(msg);

        builder.setPositiveButton(positive, onClickConfirm);
        builder.setNegativeButton(negative, onClickCancel);

        mDialogs.add(new Object());

        errorCodeHelperDialog = builder.create();
        errorCodeHelperDialog.setCanceledOnTouchOutside(false);

        errorCodeHelperDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogs.clear();
            }
        });
        errorCodeHelperDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                mDialogs.clear();
            }
        });
        errorCodeHelperDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        errorCodeHelperDialog.show();
    }

    public void showAlertConfirmDialog(String msg, String positive, String negative, DialogInterface.OnClickListener onClickConfirm) {

        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setCancelable(false);
        builder.setMessage(msg);

        // If either label is null or empty, nothing is shown and no listener ever runs.
        if (!TextUtils.isEmpty(positive) && !TextUtils.isEmpty(negative)) {
            builder.setPositiveButton(positive, onClickConfirm);
            builder.setNegativeButton(negative, null);
            builder.show();
        }
    }

    public void showAlertConfirmDialog(String msg, String positive, String negative, DialogInterface.OnClickListener onClickConfirm, DialogInterface.OnClickListener onClickCancel) {

        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setCancelable(false);
        builder.setMessage(msg);

        if (!TextUtils.isEmpty(positive) && !TextUtils.isEmpty(negative)) {
            builder.setPositiveButton(positive, onClickConfirm);
            builder.setNegativeButton(negative, onClickCancel);
            builder.show();
        }
    }

    /**
     * The positive button has no listener, while neutral and negative both call onClickConfirm.
     * That listener must tell them apart by the which argument (BUTTON_NEUTRAL or
     * BUTTON_NEGATIVE).
     */
    public void showAlertConfirmDialog(String msg, String negative, String positive, String neutral, DialogInterface.OnClickListener onClickConfirm) {

        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setCancelable(false);
        builder.setMessage(msg);

        if (!TextUtils.isEmpty(negative) && !TextUtils.isEmpty(positive) && !TextUtils.isEmpty(neutral)) {
            builder.setPositiveButton(positive, null);
            builder.setNeutralButton(neutral, onClickConfirm);
            builder.setNegativeButton(negative, onClickConfirm);
            builder.show();
        }
    }


    public void showAlertConfirmDialog(String msg, String negative, String positive, String neutral, DialogInterface.OnClickListener onClickConfirm, DialogInterface.OnClickListener onClickConfirm2, DialogInterface.OnClickListener onClickCancel) {

        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? 2 : 3);
        builder.setCancelable(false);
        builder.setMessage(msg);

        if (!TextUtils.isEmpty(negative) && !TextUtils.isEmpty(positive) && !TextUtils.isEmpty(neutral)) {
            // The label passed as negative goes on the positive button with onClickConfirm. The
            // label passed as positive goes on the negative button with onClickConfirm2.
            builder.setPositiveButton(negative, onClickConfirm);
            builder.setNegativeButton(positive, onClickConfirm2);
            builder.setNeutralButton(neutral, onClickCancel);
            builder.show();
        }
    }

    public void showShortToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the reference is dropped, so a dialog that is still showing stays up. The next
     * showLoadingBar then builds a new one.
     */
    public void clearLoadingBar() {
        mProgress = null;
        View loadingBarLayout = this.findViewById(R.id.global_loading_bar_bottom);
        if (loadingBarLayout != null) {
            TextView textView = (TextView) loadingBarLayout.findViewById(R.id.global_loading_bar_bottom_text);
            textView.setText(getLocalizedString("cm_loading"));
        }
    }

    /**
     * With an options menu, the bottom bar inside the layout is used; without one, a modal
     * progress dialog is used.
     */
    public void showLoadingBar() {
        if (!isHasOptionsMenu()) {
            if (mProgress != null && mProgress.isShowing()) {
                return;
            }

            // A finishing activity is skipped only when a progress dialog was built before.
            if (mProgress != null && isFinishing()) {
                return;
            }

            mProgress = CustomProgressDialog.buildDialog(this);
            mProgress.setCircleColor(getThemeColor());
            mProgress.show();
        } else {
            View loadingBarLayout = this.findViewById(R.id.global_loading_bar_bottom);
            if (loadingBarLayout != null) {
                loadingBarLayout.setVisibility(View.VISIBLE);

                View loadingIcon = loadingBarLayout.findViewById(R.id.global_loading_indicator);
                // The indicator's background must be an AnimationDrawable, or this cast throws.
                AnimationDrawable frameAnimation = (AnimationDrawable) loadingIcon.getBackground();
                frameAnimation.setVisible(true, true);
                frameAnimation.setOneShot(false);
                frameAnimation.start();

                TextView textView = (TextView) loadingBarLayout.findViewById(R.id.global_loading_bar_bottom_text);
                // Only an empty label gets the default text, so text set by showLangPackLoadingBar
                // survives here.
                if (textView.length() == 0) {
                    textView.setText(getLocalizedString("cm_loading"));
                }
            }
        }
    }

    public void showLoadingBarFullScreen() {
        if (mProgress != null && mProgress.isShowing()) {
            return;
        }

        if (mProgress != null && isFinishing()) {
            return;
        }
        mProgress = CustomProgressDialog.buildDialog(this);
        mProgress.setCircleColor(getThemeColor());
        mProgress.show();

    }


    /**
     * Hides both kinds of loading bar, because the caller may not know which one showLoadingBar
     * chose.
     */
    public void dismissLoadingBar() {
        if (mProgress != null) {
            mProgress.dismiss();
        }

        View loadingBarLayout = this.findViewById(R.id.global_loading_bar_bottom);
        // isShown() is false when the bar or an ancestor is hidden, so a hidden bar is left
        // untouched.
        if (loadingBarLayout != null && loadingBarLayout.isShown()) {
            // The flag is not reset here, so once a custom text has been shown, every later
            // dismiss restores the default text.
            if (mLoadingBarLangPakCHK) {
                TextView textView = (TextView) loadingBarLayout.findViewById(R.id.global_loading_bar_bottom_text);
                textView.setText(getLocalizedString("cm_loading"));
            }

            loadingBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * str is a key for getLocalizedString, not display text; a null or empty key shows the default
     * loading text.
     */
    public void showLangPackLoadingBar(String str) {
        View loadingBarLayout = this.findViewById(R.id.global_loading_bar_bottom);
        if (loadingBarLayout != null) {
            loadingBarLayout.setVisibility(View.VISIBLE);
            View loadingIcon = loadingBarLayout.findViewById(R.id.global_loading_indicator);
            AnimationDrawable frameAnimation = (AnimationDrawable) loadingIcon.getBackground();
            frameAnimation.setVisible(true, true);
            TextView textView = (TextView) loadingBarLayout.findViewById(R.id.global_loading_bar_bottom_text);
            if (StringUtils.isEmpty(str)) {
                textView.setText(getLocalizedString("cm_loading"));
            } else {
                textView.setText(getLocalizedString(str));
                mLoadingBarLangPakCHK = true;
            }
        }
    }

    /**
     * 먼저 비어있는 포커스를 보여줍니다.
     */
    public void focusOnFirstEmptyInput(EditText... editTTexts) {
        // Stops at the first empty field, and if none is empty, focus and keyboard are left
        // unchanged.
        for (EditText editText : editTTexts) {
            if (StringUtils.isEmpty(editText.getText().toString())) {
                editText.requestFocus();
                SoftKeyboardUtils.showSoftKeyBoardForView(editText);
                break;
            }
        }
    }

    /**
     * Both navigation adapters must already be set, or this throws.
     */
    public void localize() {
        mRightSlideAdapter.initDataSource(getSyvivanApplication().getLangStrings());
        mRightSlideAdapter.notifyDataSetChanged();

        mLeftNavigationAdapter.adaptorLangSet(getApplicationContext());
        mLeftNavigationAdapter.notifyDataSetChanged();

        // View.findViewById also matches the view itself, so this finds the text view directly and
        // the inner lookup returns the same view.
        View loadingBarLayout = this.findViewById(R.id.global_loading_bar_bottom_text);
        if (loadingBarLayout != null) {
            TextView textView = (TextView) loadingBarLayout.findViewById(R.id.global_loading_bar_bottom_text);
            if (textView != null) {
                if (textView.length() == 0) {
                    textView.setText(getLocalizedString("cm_loading"));
                }
            }
        }
    }


    public synchronized void onEventMainThread(ChannelReadCountPayload channelReadCountPayload) {
        // Only HomeActivity owns a channel list to update; other activities ignore the event.
        if (this instanceof HomeActivity) {
        } else {
            return;
        }
        if (channelReadCountPayload.getReadCountMap().size() == 0) {
            return;
        }

        // The outer index is never used, so each pass repeats the same lookups and the result
        // equals a single pass. A missing or zero count leaves the item's current count.
        for (int i = 0; i < channelReadCountPayload.getReadCountMap().size(); i++) {
            for (int j = 0; j < mChannelAdapter.getCount(); j++) {
                String serverUrl = mChannelAdapter.getItem(j).getServerUrl();
                Integer readCount = (Integer) channelReadCountPayload.getReadCountMap().get(serverUrl);
                if (readCount != null && readCount > 0) {
                    mChannelAdapter.getItem(j).setReadCount(readCount);
                }
            }
        }
        mChannelAdapter.notifyDataSetChanged();
    }


    public void setHomeLess(boolean isHomeLess) {
        if (getSyvivanApplication() == null) return;
        getSyvivanApplication().setHomeLess(isHomeLess);
    }

    public boolean isHomeLess() {
        if (getSyvivanApplication() == null) return false;
        return getSyvivanApplication().isHomeLess();
    }

    public void setFlexInfos(ArrayList<FlexInfo> infos) {
        if (getSyvivanApplication() == null) return;
        // A null list is ignored, so the stored list is kept.
        if(infos == null)
            return;
        getSyvivanApplication().setFlexInfos(infos);
    }

    public ArrayList<FlexInfo> getFlexInfos() {
        if (getSyvivanApplication() == null) return null;
        return getSyvivanApplication().getFlexInfos();
    }

    public void setFlexInfo(FlexInfo flexInfo) {
        if (getSyvivanApplication() == null) return;
        getSyvivanApplication().setFlexInfo(flexInfo);
    }

    public void removeFlexInfo(FlexInfo flexInfo) {
        if (getSyvivanApplication() == null) return;
        getSyvivanApplication().removeFlexInfo(flexInfo);
    }

    /**
     * countFlexlist counts flex infos that have been filled in. When it reaches the list size,
     * loading is finished. For example, with three channels the third first-time arrival makes 3
     * == 3, hides the loading bar and posts the change event.
     */
    public synchronized void onEventMainThread(FlexInfo flexInfo) {
        if (flexInfo != null) {
            ArrayList<FlexInfo> flexInfoList = getFlexInfos();
            for (FlexInfo pFlexInfo : flexInfoList) {
                // An incoming info with no cover URL counts as done and stops at the first entry
                // without updating any stored info.
                if (TextUtils.isEmpty(flexInfo.getCompanyCoverUrl())) {
                    countFlexlist = countFlexlist + 1;
                    break;
                }
                // A stored entry matches by server number or by company name. It counts toward the
                // total only while its own cover URL is still empty, so a repeated update of the
                // same entry is not counted twice.
                if (flexInfo.getServerNo() == pFlexInfo.getServerNo() || flexInfo.getCompany().equals(pFlexInfo.getCompany())) {
                    if (TextUtils.isEmpty(pFlexInfo.getCompanyCoverUrl())) {
                        countFlexlist = countFlexlist + 1;
                    }
                    pFlexInfo.setFlexInfoData(flexInfo);
                    break;
                }
            }

            if (flexInfoList.size() == countFlexlist) {
                if (!getFlexInfos().isEmpty()) {
                }
                dismissLoadingBar();

                // 스테이션 정보 변동 발생
                EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(4397));
            }
        }
    }

    /**
     * Rebuilds the flex info list from the server channels plus private channels saved in
     * preferences, then starts a load for each channel.
     */
    public synchronized void onEventMainThread(ChannelListPayload payload) {
        String stationFlexInfoListStr = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", "");
        ChannelList privateChannels = JSONParser.parse(stationFlexInfoListStr, ChannelList.class);

        List<Channel> tempList = new ArrayList<>();
        if (payload != null && payload.getChannels() != null && !payload.getChannels().isEmpty()) {
            for (Channel channel : payload.getChannels()) {
                channel.setServerChk(true);
                // The channel of the current server goes first. Each match is inserted at index 0,
                // so with several matches the last one ends up first.
                if (channel.getServerUrl() != null && channel.getServerUrl().equals(getServerUrl())) {
                    tempList.add(0, channel);
                } else {
                    tempList.add(channel);
                }
            }
        }

        if (privateChannels != null) {
            int tempIndex = 0;
            for (Channel channel : privateChannels.getPrivateChannel()) {
                boolean isHas = false;

                for (Channel templeChannel : tempList) {

                    // A private channel is added only if no channel already in the list has the
                    // same server URL, and server channels win over private ones.
                    if (channel.getServerUrl().equals(templeChannel.getServerUrl())) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    tempList.add(privateChannels.getPrivateChannel().get(tempIndex));
                }
                tempIndex++;
            }
        }
        // With no channels at all, the existing flex infos and counter are kept.
        if (tempList.size() == 0) {
            return;
        }
        // The list is cleared and the counter reset together, so the completion check in the
        // FlexInfo handler starts from zero.
        getFlexInfos().clear();
        countFlexlist = 0;

        for (int i = 0; i < tempList.size(); i++) {
            Channel channel = tempList.get(i);
            boolean isTrue = false;
            // A FlexInfo is added once per server number. loadFlexInfo still runs for every
            // channel, including ones that share a number.
            for (FlexInfo flexInfo : getFlexInfos()) {
                if (channel.getServerNo() == flexInfo.getServerNo()) {
                    isTrue = true;
                }
            }
            if (!isTrue) {
                FlexInfo tempInfo = new FlexInfo();
                tempInfo.setChannel(channel);
                setFlexInfo(tempInfo);
            }
            loadFlexInfo(channel.getId(), channel.getServerUrl());
        }

    }

    public synchronized void onEventMainThread(BaseExceptionEvent baseExceptionEvent) {
        // Errors are shown only while this activity is marked as showing, so an activity in the
        // background does not pop up dialogs.
        if (mIsShowingActivity) {
            dismissLoadingBar();
            ErrorCodeHelper.handleErrorCode(this, baseExceptionEvent.getException());
        }
    }

    public synchronized void onEventMainThread(MainMenuPayload menuPayload) {
        // Only the right adapter is checked, but the left adapter is used too and must also be
        // set.
        if (menuPayload == null || mRightSlideAdapter == null) return;

        mLeftNavigationAdapter.setMenuDataSource(menuPayload.getMenuItems());
        mLeftNavigationAdapter.notifyDataSetChanged();

        // A copy is made so that removing the message entry for the right menu leaves the left
        // adapter's list whole.
        List<MainMenu> mainMenuList = new ArrayList<>();
        mainMenuList.addAll(menuPayload.getMenuItems());
        int locationNumber = -1;
        // The comparison ignores case, and only the last entry named mb_message is removed.
        for (int i = 0; i < mainMenuList.size(); i++) {
            if (mainMenuList.get(i).getMenu_name().equalsIgnoreCase("mb_message")) {
                locationNumber = i;
            }
        }
        if (locationNumber != -1) {
            mainMenuList.remove(locationNumber);
        }
        Log.e("", "mainMenuList.size() : " + mainMenuList.size());

        mRightSlideAdapter.setDataSource(mainMenuList);
        mRightSlideAdapter.notifyDataSetChanged();
    }


}
