package com.syvivan.syvivan.common.activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.fragment.GroupMemberListFragment;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.pdf.fragment.PDFProgressRateFragment;
import com.syvivan.syvivan.component.settings.fragment.SettingsAboutFragment;
import com.syvivan.syvivan.component.settings.fragment.SettingsDeviceFragment;
import com.syvivan.syvivan.component.settings.fragment.SettingsEmoticonFragment;
import com.syvivan.syvivan.component.settings.fragment.SettingsLanguageFragment;
import com.syvivan.syvivan.component.settings.fragment.SettingsPasscodeFragment;
import com.syvivan.syvivan.component.workonoff.fragment.WorkOnHistoryFragment;
import java.util.Stack;

public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener
{
    /**
     * Shared by every instance and kept across activity restarts. setUpActions locks the right
     * drawer whenever this stack holds any tag.
     */
    public static Stack<String> mFragmentTags = new Stack<>();

    private ImageButton mActionLeft;
    private ImageButton mActionLeftClose;
    private LinearLayout mActionRight;

    private RelativeLayout mLeftNavigationViewParent;

    private ListView mDrawerMenuList;
    LinearLayout mHeaderUserInfoView;
    private LinearLayout mDrawerMenuLeft;
    private LinearLayout mDrawerMenuRight;
    private DrawerLayout mDrawerLayout;

    View mPlaceholderView;
    private String TAG = BaseActivity.class.getName();

    /**
     * One listener serves both the left button and the right action area. onControlClick tells
     * them apart by the view passed in.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onControlClick(v);
        }
    };

    // 0: channel list open, 1: channel list closed
    int channelType = 0;

    public PopupWindow mDropDownWindow;

    /**
     * Looks up each row by id, so the right-menu layout must already be in the content view. A
     * repeat call replaces the click listeners but keeps any checkbox listener attached earlier.
     */
    public void setViewRightMenu() {
        ((ScrollView)findViewById(R.id.slide_menu_scrollview)).setBackgroundResource(getColorManager().getBackground_Level1_3());

        ((LinearLayout)findViewById(R.id.slide_menu_storage_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runMenu("storage", true, 0);
            }
        });
        ((TextView)findViewById(R.id.slide_menu_storage_title)).setText(getLocalizedString("mn_storage"));
        ((TextView)findViewById(R.id.slide_menu_storage_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        findViewById(R.id.slide_menu_storage_view).setBackgroundResource(getColorManager().getDivider_Level1_1());

        ((TextView)findViewById(R.id.slide_menu_work_history_title)).setText(getLocalizedString("", "\uc5c5\ubb34\uae30\ub85d"));
        ((TextView)findViewById(R.id.slide_menu_work_history_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        findViewById(R.id.slide_menu_work_history_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        ((LinearLayout)findViewById(R.id.slide_menu_work_history_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(new WorkOnHistoryFragment(), WorkOnHistoryFragment.TAG);
            }
        });

        /******************************************* Emoticon *******************************************/
        ((LinearLayout)findViewById(R.id.slide_menu_emoticon_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsEmoticonFragment settingsEmoticonFragment = new SettingsEmoticonFragment();
                // The URL must be set before addFragment so the fragment has it when it is
                // created.
                settingsEmoticonFragment.setServerUrl(getServerUrl());
                addFragment(settingsEmoticonFragment, SettingsEmoticonFragment.TAG);
            }
        });
        ((TextView)findViewById(R.id.slide_menu_emoticon_title)).setText(getLocalizedString("txt_emoticon_right_menu"));
        ((TextView)findViewById(R.id.slide_menu_emoticon_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        findViewById(R.id.slide_menu_emoticon_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* Emoticon *******************************************/

        if(getThemeServerNo() == 114) {
            ((LinearLayout)findViewById(R.id.slide_menu_pdf_rate_parent)).setVisibility(View.VISIBLE);

            ((LinearLayout)findViewById(R.id.slide_menu_pdf_rate_parent)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PDFProgressRateFragment pdfProgressRateFragment = new PDFProgressRateFragment();

                    addFragment(pdfProgressRateFragment, PDFProgressRateFragment.TAG);
                }
            });
            ((TextView)findViewById(R.id.slide_menu_pdf_rate_title)).setText(getLocalizedString("", "\uc11c\ud3c9\uc9c4\ub3c4\uc728"));
            ((TextView)findViewById(R.id.slide_menu_pdf_rate_title)).setTextColor(getColorManager().getTextColor_Level3_4());
            findViewById(R.id.slide_menu_pdf_rate_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        } else {
            ((LinearLayout)findViewById(R.id.slide_menu_pdf_rate_parent)).setVisibility(View.GONE);
        }

        /******************************************* Language *******************************************/
        ((LinearLayout)findViewById(R.id.slide_menu_language_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(new SettingsLanguageFragment(), SettingsLanguageFragment.TAG);
            }
        });
        ((TextView)findViewById(R.id.slide_menu_language_title)).setText(getLocalizedString("set_language"));
        ((TextView)findViewById(R.id.slide_menu_language_title)).setTextColor(getColorManager().getTextColor_Level3_4());

        ((TextView)findViewById(R.id.slide_menu_language_sub_text)).setText(getLanguagePackManager().getSelectedLanguage().getLanguageString());
        ((TextView)findViewById(R.id.slide_menu_language_sub_text)).setTextColor(getColorManager().getTextColor_gray_Level1_1());

        findViewById(R.id.slide_menu_language_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* Language *******************************************/

        /******************************************* Passcode Lock *******************************************/
        ((LinearLayout)findViewById(R.id.slide_menu_passcode_lock_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(new SettingsPasscodeFragment(), SettingsPasscodeFragment.TAG);
            }
        });
        ((TextView)findViewById(R.id.slide_menu_passcode_lock_title)).setText(getLocalizedString("set_passcode_lock"));
        ((TextView)findViewById(R.id.slide_menu_passcode_lock_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        findViewById(R.id.slide_menu_passcode_lock_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* Passcode Lock *******************************************/

        /******************************************* My Device *******************************************/
        ((LinearLayout)findViewById(R.id.slide_menu_mydevice_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsDeviceFragment settingsDeviceFragment = new SettingsDeviceFragment();
                addFragment(settingsDeviceFragment, SettingsDeviceFragment.TAG);
            }
        });
        ((TextView)findViewById(R.id.slide_menu_mydevice_title)).setText(getLocalizedString("txt_setting_my_device"));
        ((TextView)findViewById(R.id.slide_menu_mydevice_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        findViewById(R.id.slide_menu_mydevice_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* My Device *******************************************/

        /******************************************* Topic Number *******************************************/
        ((TextView)findViewById(R.id.slide_menu_topic_number_title)).setText(getLocalizedString("txt_setting_topic_number"));
        ((TextView)findViewById(R.id.slide_menu_topic_number_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        CheckBox sCheckBox = (CheckBox)findViewById(R.id.slide_menu_topic_number_check);

        if(!AllThemes.darkTheme){
            sCheckBox.setButtonDrawable(R.drawable.checkbox_selector_switch);
        } else {
            sCheckBox.setButtonDrawable(R.drawable.bk_checkbox_selector_switch);
        }

        // The box always starts checked, whatever was saved earlier. On the first call no listener
        // is attached yet, so this does not save or post. On a repeat call the old listener fires
        // if the box had been unchecked.
        sCheckBox.setChecked(true);
        sCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                // The preference is saved before the event is posted, so subscribers reading it
                // see the new value.
                PreferenceManager.getInstance(BaseActivity.this).save("com.syvivan.syvivan.PREF_KEY_TOPIC_NUM_VIEW", isChecked);

                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(4372);
                EventBuses.BUS_CONFIG.post(eventConfig);
            }
        });
        findViewById(R.id.slide_menu_topic_number_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* Topic Number *******************************************/

        /******************************************* Syvivan Colleague *******************************************/
        ((LinearLayout)findViewById(R.id.slide_menu_moti_colleague_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMemberListFragment fragment = new GroupMemberListFragment();
                // Set before addFragment so the member list opens in coworker mode.
                fragment.setMyCoworker(true);
                addFragment(fragment, GroupMemberListFragment.TAG);
            }
        });
        ((TextView)findViewById(R.id.slide_menu_moti_colleague_title)).setText(getLocalizedString("txt_colleague"));
        ((TextView)findViewById(R.id.slide_menu_moti_colleague_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        findViewById(R.id.slide_menu_moti_colleague_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* Syvivan Colleague *******************************************/

        /******************************************* Syvivan Info *******************************************/
        ((LinearLayout)findViewById(R.id.slide_menu_moti_info_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFragment(new SettingsAboutFragment(), SettingsAboutFragment.TAG);
            }
        });
        ((TextView)findViewById(R.id.slide_menu_moti_info_title)).setText(getLocalizedString("txt_about_motinkinfo"));
        ((TextView)findViewById(R.id.slide_menu_moti_info_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        findViewById(R.id.slide_menu_moti_info_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* Syvivan Info *******************************************/

        /******************************************* Dark Theme *******************************************/
        ((TextView)findViewById(R.id.slide_menu_dark_theme_title)).setText(getLocalizedString("txt_darktheme"));
        ((TextView)findViewById(R.id.slide_menu_dark_theme_title)).setTextColor(getColorManager().getTextColor_Level3_4());
        CheckBox sDarkTheme = (CheckBox)findViewById(R.id.slide_menu_dark_theme_check);

        if(!AllThemes.darkTheme){
            sDarkTheme.setButtonDrawable(R.drawable.checkbox_selector_switch);
        } else {
            sDarkTheme.setButtonDrawable(R.drawable.bk_checkbox_selector_switch);
        }

        // The starting state comes from AllThemes.darkTheme and is set before the listener, so
        // showing the menu does not trigger a restart.
        sDarkTheme.setChecked(AllThemes.darkTheme);
        sDarkTheme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                PreferenceManager.getInstance(BaseActivity.this).save("com.syvivan.syvivan.PREF_KEY_DARK_THEME", isChecked);

                // Both flags are written before the restart is requested, so they are already
                // stored when the app comes back.
                PreferenceManager.getInstance(BaseActivity.this).save("com.syvivan.syvivan.PREF_KEY_DARK_THEME_APP_RESTART", true);
                toReStartApp(true);
            }
        });

        findViewById(R.id.slide_menu_dark_theme_view).setBackgroundResource(getColorManager().getDivider_Level1_1());
        /******************************************* Dark Theme *******************************************/
    }

    /**
     * Keeps the header pinned to the placeholder while the first list row is visible. The offset
     * never goes below zero. Example: placeholder top 40 and first child top -15 give a
     * translation of 25.
     */
    private void onScrollChanged() {
        if (mPlaceholderView == null) {
            return;
        }

        View topChild = mDrawerMenuList.getChildAt(0);
        int top;
        if (topChild == null) {
            top = 0;
        } else {
            top = topChild.getTop();
        }
        int firstVisibleItem = mDrawerMenuList.getFirstVisiblePosition();

        if (firstVisibleItem == 0) {
            // firstVisibleItem is 0 in this branch, so this only tests whether the placeholder's
            // top plus the scroll offset is positive.
            if(Math.max(firstVisibleItem, mPlaceholderView.getTop() + top) > 0) {
                mHeaderUserInfoView.setTranslationY(Math.max(0, mPlaceholderView.getTop() + top));
            } else {
                // Math.max(0, -1) is 0, so the header rests at its original position.
                mHeaderUserInfoView.setTranslationY(Math.max(0, -1));
            }
        } else {
            mHeaderUserInfoView.setTranslationY(0);
        }
    }

    /**
     * Snaps the drawer list to a whole row once the first row has scrolled past half the
     * placeholder's top. Example: placeholder top 100 and first child top -60 give 50 < 60, so it
     * selects row 1. Does nothing if the list is already past row 0. mPlaceholderView must be
     * non-null here.
     */
    public void setListScollArray() {
        int firstVisibleItem = mDrawerMenuList.getFirstVisiblePosition();
        if (firstVisibleItem == 0) {
            View topChild = mDrawerMenuList.getChildAt(0);
            int top;
            if (topChild == null) {
                top = 0;
            } else {
                top = topChild.getTop();
            }

            if(Math.max(firstVisibleItem, mPlaceholderView.getTop() / 2) < -top) {
                mDrawerMenuList.setSelection(1);
            } else {
                mDrawerMenuList.setSelection(0);
            }
        }
    }

    /**
     * The icon and the panel flip separately. They stay in step only if channelType matches the
     * panel's visibility when this first runs.
     */
    public void toggleChannelView() {
        imageChannelChange();

        toggleVisiblility(mLeftNavigationViewParent);
    }

    /**
     * Any channelType other than 0 or 1 leaves both the icon and the value unchanged.
     */
    private void imageChannelChange() {
        ImageView imgView = (ImageView) findViewById(R.id.btn_switch_channel);
        if (channelType == 0) {
            imgView.setImageResource(R.drawable.button_selecter_channel_close_icon);
            channelType = 1;
        } else if (channelType == 1) {
            imgView.setImageResource(R.drawable.button_selecter_channel_open_icon);
            channelType = 0;
        }
    }

    /**
     * Only VISIBLE becomes GONE. Both GONE and INVISIBLE become VISIBLE.
     */
    private void toggleVisiblility(View view) {
        int visibility = view.getVisibility();
        if (visibility == View.VISIBLE) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        view.setVisibility(visibility);
    }

    public void openSlide() {
        if (mDrawerMenuLeft != null) {
            mDrawerLayout.openDrawer(mDrawerMenuLeft);
        }
    }

    /**
     * The right drawer opens only when a token exists; otherwise a login is requested and the
     * drawer stays shut. The list is reset to its first row on every open.
     */
    public void openSlideRight() {
        if(getToken() != null) {
            mDrawerLayout.openDrawer(mDrawerMenuRight);
            mDrawerMenuList.setSelection(0);
        } else {
            requiredLogin();
        }
    }

    public void closeSlide() {
        if (mDrawerMenuLeft != null) {
            mDrawerLayout.closeDrawer(mDrawerMenuLeft);
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread. The home fragment is added 300 ms later.
     */
    public void goHome() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = new StationHomeFragment();
                // Flags are set before addFragment so the new fragment sees them when it is
                // created.
                fragment.setShouldCloseMenuAfterCreate(true);
                fragment.setFullyLoaded(false);
                addFragment(fragment, StationHomeFragment.TAG);
            }
        }, 300);
    }

    /**
     * Unlike closeSlide, there is no null guard on the drawer view.
     */
    public void closeSlideRight() {
        mDrawerLayout.closeDrawer(mDrawerMenuRight);
    }

    /**
     * The dropdown is dismissed whichever way the drawer moves.
     */
    public void toggleSlide() {
        if (mDropDownWindow != null && mDropDownWindow.isShowing())
            mDropDownWindow.dismiss();

        // With no left drawer view, openSlide is a no-op, so this toggle does nothing.
        if (mDrawerMenuLeft != null && mDrawerLayout.isDrawerOpen(mDrawerMenuLeft)) {
            closeSlide();
        } else {
            openSlide();
        }
    }

    public void toggleRightSlide() {
        if (mDropDownWindow != null && mDropDownWindow.isShowing())
            mDropDownWindow.dismiss();

        if (mDrawerLayout.isDrawerOpen(mDrawerMenuRight)) {
            closeSlideRight();
        } else {
            openSlideRight();
        }
    }

    public void lockDrawer() {
        if (mDrawerLayout != null && mDrawerMenuLeft != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerMenuLeft);
        }
    }

    public void lockDrawerRight() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerMenuRight);
        }
    }

    public void unlockDrawerRight() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerMenuRight);
        }
    }

    /**
     * Reports whether the right drawer is open, not its lock mode. Returns false before a
     * DrawerLayout is set.
     */
    public boolean islockDrawerRight() {
        return (mDrawerLayout != null) ? mDrawerLayout.isDrawerOpen(mDrawerMenuRight) : false;
    }

    public void unlockDrawer() {
        if (mDrawerLayout != null && mDrawerMenuLeft != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerMenuLeft);
        }
    }

    /**
     * Drawer lock rules. If there is a close button, both drawers are locked closed. Otherwise the
     * left drawer is unlocked, and the right drawer is unlocked only while no fragment tag is
     * stacked.
     */
    private void setUpActions() {
        if (mActionLeftClose != null) {
            lockDrawer();
            lockDrawerRight();
        } else {
            unlockDrawer();
            // A non-empty tag stack means a fragment is on top, so the right drawer stays locked.
            if(!mFragmentTags.isEmpty()) {
                lockDrawerRight();
            } else {
                unlockDrawerRight();
            }

        }

        if (mActionLeft != null) {
            mActionLeft.setOnClickListener(actionClickListener);
        }

        if (mActionRight != null) {
            mActionRight.setOnClickListener(actionClickListener);
        }
    }


}
