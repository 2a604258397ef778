/*
 * Shows a searchable list of people, lets the user check some of them, and hands the choice back
 * to the fragment that opened the picker. The contact mode picks the server endpoint, the action
 * bar title, the bottom menu, whether the horizontal photo strip is used, and where
 * gatherRecipientsAndExit delivers the result. Loading starts in onFragmentResume through
 * setupPeopleContacts. Replies arrive on the event bus in onEventMainThread and pass through
 * setMemberData and getSectionList2 into the PeoplePickerAdapter. The adapter and the photo strip
 * share mCheckStateChangeListener, which refreshes counts, menus and the slide animation of the
 * list. Bus registration lasts from onActivityCreated until onDestroyView or finishFragment.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.IndexedListView;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.job.GroupAddJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberListJob;
import com.syvivan.syvivan.component.groups.job.LeaderChangeJob;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.people.adapter.PeoplePickerAdapter;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;
import com.syvivan.syvivan.component.people.job.PeopleSelectJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.so.fragment.SOWebviewFragment;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives TextWatcher callbacks that show or hide the clear button and filter the people already
 * loaded, so typing does not contact the server. The base fragment supplies lifecycle helpers such
 * as the loading bar, finish, addFragment and localized strings.
 */
public class PeoplePickerFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener {

    public static final String TAG = PeoplePickerFragment.class.getName();

    /**
     * When true, the save button stays enabled with nothing selected in the SO-add and default
     * modes, and onControlClick accepts a save with zero selections in every mode.
     */
    public boolean isNotTagged() {
        return isNotTagged;
    }

    public void setNotTagged(boolean isNotTagged) {
        this.isNotTagged = isNotTagged;
    }

    /**
     * Bottom menu that updateBottom makes visible only in modes that reach its default branch; it
     * is hidden in every other mode that branch handles.
     */
    View pickerMenu;

    /**
     * Adds nothing to the base behaviour; it exists only as an override point.
     */
    @Override
    public boolean isFinishEnabled() {
        return super.isFinishEnabled();
    }

    /**
     * The mode is passed to the adapter constructor in onCreate, so setContactAction must be
     * called before the fragment is created. A later call changes the fragment's branching but not
     * the adapter's copy.
     */
    private ContactAction mBaseContactMode = ContactAction.DefaultContact;

    /**
     * Footer text shown when a search finds nobody; it is filled with a localized "no results"
     * message in initViews.
     */
    private TextView mListEmptyViewTxt;

    /**
     * The main list; it gets fast scroll and an empty view bound to peoplePickerListLayout in
     * initViews.
     */
    private IndexedListView mPeopleListView;
    Button bpPeople;
    Button bpContacts;
    Button bpLocal;
    /**
     * Search field. Its text is read by setSearchMemberList, loadForPeopleSearch and
     * loadForMorePeopleSearch; the search paths lower-case it and setSearchMemberList also strips
     * spaces.
     */
    private EditText mSearchInput;
    /**
     * Container of the list and its search bar. The open and close animations translate it, and
     * listViewDown or listViewUp resize it to make room for the photo strip.
     */
    private LinearLayout peoplePickerListLayout;

    /**
     * Mail and SMS buttons of the option menu. They are found in initBottom, and updateBottomBar
     * and updateMenuBySelectedCount enable them only while someone is checked.
     */
    ImageButton boEmail;
    ImageButton boSMS;
    View optionMenu;

    /**
     * Scroll view that holds the selected-people strip. Only its background changes, switched by
     * the open and close animations.
     */
    private HorizontalScrollView mPickerScrollview;
    /**
     * Strip of selected people. It also calls mCheckStateChangeListener when people are removed or
     * added, and in the strip-based modes gatherRecipients reads the result from it.
     */
    private SelectedPeopleViewGroup mSelectedViewGroup;
    private BaseModalFragment mFragment;

    /**
     * Must be called before onCreate so the adapter is built with the same mode as the fragment.
     */
    public void setContactAction(ContactAction selectPeople) {
        mBaseContactMode = selectPeople;
    }

    /**
     * The group must not be null because its folder name is logged at once. The tag, tag-list and
     * leader-change modes read mPeopleGroup without a null check, so those modes require it.
     */
    public void setPeopleGroup(PeopleGroup peopleGroup) {
        log("peoplegroup add " + peopleGroup.getFolderName());
        this.mPeopleGroup = peopleGroup;
    }

    private PeopleGroup mPeopleGroup;

    /**
     * isWorking keeps the save button usable in task-tag mode with zero selections. It also lets
     * getSectionList2 pre-check people whose email matches a handler in mHandlerList.
     */
    public void setWorking(boolean isWorking) {
        this.isWorking = isWorking;
    }

    private boolean isWorking = false;

    /**
     * The adapter is built first, with the mode and the shared check listener. The listener is a
     * field initializer, so it already exists when this runs. A screen-view hit named after the
     * fragment is then sent through the application's tracker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mAdapter = new PeoplePickerAdapter(this, new ArrayList<People>(), mCheckStateChangeListener,
                mBaseContactMode);
        super.onCreate(savedInstanceState);
        Tracker t = getSyvivanApplication()
                .getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("PeoplePickerFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Reports the hosting activity's start to GoogleAnalytics. onStop reports the matching stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    /**
     * Only inflates the layout. Views are looked up later in onActivityCreated, once getView()
     * returns this hierarchy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_picker, container, false);
    }

    /**
     * Registers on the bus before the views are built, so replies to requests sent later reach
     * onEventMainThread. mThemeManager is created here because onControlClick reads it to choose
     * the mail path. initViews must run before any data arrives, since the event handler touches
     * the strip and the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        EventBuses.BUS_COMPONENTS.register(this);
        mThemeManager = new ThemeManager(getApplicationContext());
        super.onActivityCreated(savedInstanceState);
        initViews();
        initBottom();
        setSearchInputEnabled(true, false);
    }

    /**
     * Every resume requests the list again, so any earlier selection is replaced by the server's
     * reply. The save button is hidden in the group-member and tag-list modes because the bottom
     * option menu handles them. SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing or
     * panning the layout.
     */
    public void onFragmentResume() {
        super.onFragmentResume();
        setupPeopleContacts();
        if(ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                || mBaseContactMode == ContactAction.PickRceivePeopleGroupMemberAction
                || ContactAction.PickPeopleTagListComment == mBaseContactMode
                || ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
            mSaveBtn.setVisibility(View.GONE);
        } else {
            mSaveBtn.setVisibility(View.VISIBLE);
        }
        updateActionTitleCount();
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Below API 18 the bottom menus are set up here. On newer versions updateBottom first runs
        // when data arrives or a selection changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            updateBottom();
        }
    }

    /**
     * Unregisters first, so no late reply can touch views that are being destroyed, then empties
     * the adapter.
     */
    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        mAdapter.clear();
        super.onDestroyView();
    }

    /**
     * Needs getView() to be non-null, so it runs only from onActivityCreated. Both option buttons
     * share onMenuClickListener.
     */
    private void initBottom() {
        optionMenu = getView().findViewById(R.id.menu_people_option);
        boEmail = (ImageButton) optionMenu.findViewById(R.id.people_group_email);
        boSMS = (ImageButton) optionMenu.findViewById(R.id.people_group_sms);

        pickerMenu = getView().findViewById(R.id.menu_contact_picker_view);

        boEmail.setOnClickListener(onMenuClickListener);
        boSMS.setOnClickListener(onMenuClickListener);
    }

    /**
     * Decides which bottom bar shows for the current mode. For example, PickPeopleTag hides both
     * bars, while PickPeopleGroupMemberAction shows the mail and SMS option menu.
     */
    private void updateBottom() {
        switch (mBaseContactMode) {
            case  PickPeopleGroupMemberAction: case PickRceivePeopleGroupMemberAction: case  PickPeopleTagListComment: case  PickPeopleTagListTopic:
                optionMenu.setVisibility(View.VISIBLE);
                pickerMenu.setVisibility(View.GONE);
                break;
            // These modes change neither bar, so both keep whatever visibility the layout or an
            // earlier call gave them.
            case  PickPeopleForAddGroup:
            case  PickPeopleGroupMemberAdd:
            case  PickPeopleSOMemberAdd:
            case PickPeopleLinkedGroupTaskTag:
            case PickPeopleGroupTaskTag:
            case PickPeopleGroupMemberShare:
                break;
            case PickPeopleReceiveListSendSmsAction: case PickPeopleGroupMemberSendMailAction: case PickPeopleGroupMemberSendSmsAction:
            case PickPeopleReceiveListSendMailAction: case PickPeopleTag: case PickPeopleGroupFilterSearch:
            case  PickPeopleForLeaderChange:case PickPeopleGroupTargetMember:
                optionMenu.setVisibility(View.GONE);
                pickerMenu.setVisibility(View.GONE);
                break;
            default:
                pickerMenu.setVisibility(View.VISIBLE);
                optionMenu.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns early when initBottom has not run yet. Only the two group-member viewing modes
     * enable mail and SMS, and only while selectedItemCount is above zero.
     */
    private void updateMenuBySelectedCount() {
        if (optionMenu == null)
            return;
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAction
                || ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode) {
            if (selectedItemCount > 0) {
                boEmail.setEnabled(true);
                boSMS.setEnabled(true);
            } else {
                boEmail.setEnabled(false);
                boSMS.setEnabled(false);
            }
        }
    }

    // 액션바 제목
    void updateActionTitleCount() {
        // Recomputes selectedItemCount, then sets the title and save-button state for the mode.
        // Titles get the count only when it is above zero. The first and tag-list branches put a
        // space before the parenthesis and the others do not, so a count of 3 gives "<title> (3)"
        // in the first case and "<title>(3)" in the second.
        Log.e(TAG, "*** updateActionTitleCount()");
        int selectedCount = mAdapter.getSelectedItemCount();
        selectedItemCount = selectedCount;
        if(mSelectedViewGroup != null) {
            int backCount =  mSelectedViewGroup.getTotalCount();
            // The larger of the adapter count and the strip count wins. For example, two rows
            // checked in the adapter and three people in the strip give selectedItemCount = 3.
            if(backCount>selectedCount)	selectedItemCount = backCount;
        }
        // Group-member viewing, leader change and read-receipt modes. The title is a localized
        // label or the group's folder name, and save is enabled only while someone is selected.
        if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                || mBaseContactMode == ContactAction.PickRceivePeopleGroupMemberAction) {

            String title = "";
            if (ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode)
                title = getLocalizedString("cm_select_people");// 리스트 확인 뷰
            else if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode)
                title = getLocalizedString(
                        "txt_group_leaderchange", "관리자 지정");
            else if (mPeopleGroup != null)
                title = mPeopleGroup.getFolderName();//  "게시판" 이름
            else
                title = "";

            String count = String.format(" (%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                title = title + count;
                updateActionBarTitle(title, title);
                mSaveBtn.setEnabled(true);
            } else {
                updateActionBarTitle(title, title);
                mSaveBtn.setEnabled(false);
            }
        }
        else if (ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode) {

            String title = "";
            if (ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                    || ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode)
                title = getLocalizedString("txt_send_mail");
            else if (ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                    || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode)
                title = getLocalizedString("pf_sms");// : 문자"

            String count = String.format("(%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                title = title + count;
                updateActionBarTitle(title, title);
                mSaveBtn.setEnabled(true);
            } else {
                updateActionBarTitle(title, title);
                mSaveBtn.setEnabled(false);
            }
        } else if (ContactAction.PickPeopleTag == mBaseContactMode
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode) {
            String title = getLocalizedString("txt_tag_member_select");// 태그 멤버
            String count = String.format("(%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                title = title + count;
                updateActionBarTitle(title, title);
                mSaveBtn.setEnabled(true);
            } else {
                updateActionBarTitle(title, title);
                if(mTagPeople == null || mTagPeople.getTagPeople() == null ||  mTagPeople.getTagPeople().size() <= 0)
                    mSaveBtn.setEnabled(false);
            }
        } else if (ContactAction.PickPeopleGroupTaskTag == mBaseContactMode) {
            String title = getLocalizedString("txt_workflow_tag_select");// 태그 멤버
            updateActionBarTitle(title, title);
            if (selectedItemCount > 0) {
                mSaveBtn.setEnabled(true);
            } else if (isWorking) {
                mSaveBtn.setEnabled(true);
            } else {
                mSaveBtn.setEnabled(false);
            }
        } else if (ContactAction.PickPeopleTagListComment == mBaseContactMode
                || ContactAction.PickPeopleTagListTopic == mBaseContactMode) {

            String title = "";
            if(mPeopleGroup != null)
                title = mPeopleGroup.getFolderName();//"게시판" 이름

            String count = String.format(" (%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                title = title + count;
                updateActionBarTitle(title, title);
            } else {
                updateActionBarTitle(title, title);
            }
        } else if(ContactAction.PickPeopleSOMemberAdd == mBaseContactMode) {
            String title = "";

            if(mPeopleGroup != null)
                title = mPeopleGroup.getFolderName();//"게시판" 이름

            String count = String.format("(%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                title = title + count;
                updateActionBarTitle(title, title);
            } else {
                updateActionBarTitle(title, title);
            }
            if (isNotTagged || (mSelectedViewGroup != null && selectedItemCount > 0)) {
                mSaveBtn.setEnabled(true);
            } else {
                mSaveBtn.setEnabled(false);
            }
            updateMenuBySelectedCount();

        } else {
            String title = getLocalizedString("cm_select_people");// "멤버
            String count = String.format("(%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                title = title + count;
                updateActionBarTitle(title, title);
            } else {
                updateActionBarTitle(title, title);
            }
            if (isNotTagged || (mSelectedViewGroup != null && selectedItemCount > 0)) {
                mSaveBtn.setEnabled(true);
            } else {
                mSaveBtn.setEnabled(false);
            }
            updateMenuBySelectedCount();
        }
    }

    /**
     * Looks up and themes the views. The order matters: the strip must be found before
     * checkUseGroupView sets its display mode and before the adapter is linked to it, and the
     * adapter is attached to the list only after that.
     */
    void initViews() {
        TextView pt = (TextView) getView().findViewById(R.id.action_bar_title);
        pt.setTextColor(getColorManager().getTextColor_Level2_2());

        ((LinearLayout) getView().findViewById(R.id.contact_people_picker_selected_layout)).setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);
        mSaveBtn = ((ImageButton)getView().findViewById(R.id.action_save));
        mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_group_send : R.drawable.button_selector_group_send);

        mPickerScrollview = (HorizontalScrollView) getView().findViewById(R.id.contact_people_picker_selected_scrollview);
        if(AllThemes.darkTheme) mPickerScrollview.setBackgroundResource(R.color.bk_background);
        peoplePickerListLayout = (LinearLayout)getView().findViewById(R.id.people_picker_search_listviewset);

        mPeopleListView = (IndexedListView)getView().findViewById(R.id.contact_list);
        // The divider drawable comes from the colour manager's level-one divider, one pixel high.
        mPeopleListView.setDivider(getResources().getDrawable(getColorManager().getDivider_Level1_1()));
        mPeopleListView.setDividerHeight(1);
        // peoplePickerListLayout acts as the empty view, so setEmptyViewVisibile toggles the whole
        // list area.
        mPeopleListView.setUpEmptyView(peoplePickerListLayout);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_noresult_title", "검색된 결과가 없습니다."));

        // Sets up the search bar and assigns mSearchInput and textClearBtnLay, which the text
        // callbacks and search methods need.
        initEditView();
        mSelectedViewGroup = (SelectedPeopleViewGroup)getView().findViewById(R.id.contact_people_picker_selected_viewgroup);
        mSelectedViewGroup.setOnCheckStateChangeListener(mCheckStateChangeListener);
        // Chooses between the photo strip and checkbox-only selection before the adapter is
        // attached to the list.
        checkUseGroupView(mBaseContactMode);

        mAdapter.setSelectedPeopleViewGroup(mSelectedViewGroup);

        mPeopleListView.setFastScrollEnabled(true);
        mPeopleListView.setAdapter(mAdapter);
        mPeopleListView.setEmptyViewVisibile(true);

        // 스크롤로 추가 페이지를 불러오지는 않는다.
        mPeopleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mAdapter.getCount() == 0 ){
                    return ;
                }
                // 리스트를 보여주고 있는 상황에서 가장 마지막 아이템까지 스크롤 됐을때만 호출
                if(firstVisibleItem + visibleItemCount == totalItemCount){
                    if(mHasmore){
                        return;
                    }else if(mSearchHasmore){
                        return;
                    }
                }
            }
        });

        // Made visible for every mode at this point; onFragmentResume hides it again in the modes
        // that use the option menu.
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Themes the search bar and wires its actions. The keyboard's search action filters the loaded
     * list and hides the keyboard. The clear button empties the text and keeps focus in the field.
     */
    protected final void initEditView() {
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.search_bar_container);
        linearLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg : R.color.listbg );
        LinearLayout linearLayout3 = (LinearLayout) getView().findViewById(R.id.search_field_parent_left_layout);
        linearLayout3.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg  : R.color.listbg);
        ImageButton imageButton = (ImageButton) getView().findViewById(R.id.common_search_icon);
        imageButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal );
        mSearchInput = (EditText)getView().findViewById(R.id.common_search);
        mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        mSearchInput.setHint(getLocalizedString("cm_search"));
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchMemberList();
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                    return true;
                } else {
                    return false;
                }
            }
        });
        textClearBtnLay = (LinearLayout) getView().findViewById(R.id.search_field_parent_right);
        ImageView xImageView = (ImageView)getView().findViewById(R.id.common_search_del);
        xImageView.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_profile_edit_x_icon : R.drawable.button_selector_profile_edit_x_icon);
        textClearBtnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchInput.setText("");
                mSearchInput.requestFocus();
            }
        });
        // Matches the clear button to any text already present when the views are built. INVISIBLE
        // keeps its space so the field does not shift when it appears.
        if(mSearchInput.getText().length() > 0){
            textClearBtnLay.setVisibility(View.VISIBLE);
        }else{
            textClearBtnLay.setVisibility(View.INVISIBLE);
        }
        ImageView imageContrainner = (ImageView) getView().findViewById(R.id.search_bar);
        imageContrainner.setBackgroundResource(getColorManager().getDivider_Level4_4());

        RelativeLayout lineContainer = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_view);
        lineContainer.setBackgroundResource(getColorManager().getDivider_Level3_3());
    }

    /**
     * Decides whether the photo strip is used, reading mBaseContactMode rather than the argument.
     * Twelve modes turn the strip off; for example PickPeopleTag gives false, and
     * PickPeopleForAddGroup gives true.
     */
    private void checkUseGroupView(ContactAction mode) {
        Log.e(TAG, "*** checkUseGroupView()");
        if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickPeopleTag == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode
                || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode
                || ContactAction.PickPeopleTagListComment == mBaseContactMode
                || ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
            hasPhotoViewGroup = false;
        } else {
            hasPhotoViewGroup = true;
        }
        // Tells both the strip and the adapter. updateAnimation skips the slide animation when the
        // strip is not used.
        mSelectedViewGroup.setDisplayMode(hasPhotoViewGroup);
        mAdapter.setHasPhotoViewGroup(hasPhotoViewGroup);
    }

    /**
     * Starts the first-page load. The request always carries the token and package name, plus
     * folderId when the group has a non-empty id. The endpoint and job depend on the mode. For
     * example, PickPeopleForLeaderChange uses the people list URL with invite=Y, while unlisted
     * modes such as PickPeopleForAddGroup use PeopleSelectJob. The reply comes back through
     * onEventMainThread.
     */
    void setupPeopleContacts() {
        Log.e(TAG, "*** setupPeopleContacts()");
        log("selectPeoples......" + mBaseContactMode);
        mPeopleListView.setEmptyViewVisibile(true);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", getToken());
        data.put("appId", getPackageName());
        if (mPeopleGroup != null && !StringUtils.isEmpty(mPeopleGroup.getId())) {
            data.put("folderId", mPeopleGroup.getId());
        }
        showLoadingBar();
        // Read-receipt modes list the readers or non-readers of one topic, so mTopic must be set
        // through setTopic. "read" takes the current mReceiveFlag, which the event handler flips
        // between the two passes.
        if (ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode) {
            data.put("id", Integer.toString(mTopic.getId()));
            data.put("read", mReceiveFlag);
            GroupMemberListJob groupList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupList);
        } else if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                || ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                || ContactAction.PickPeopleGroupTargetMember == mBaseContactMode) {
            // Leader change and target-member selection add invite=Y to the member list request.
            if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                    || ContactAction.PickPeopleGroupTargetMember == mBaseContactMode)
                data.put("invite", "Y");
            GroupMemberListJob groupList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupList);
        } else if(ContactAction.PickPeopleTag == mBaseContactMode
                || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode) {
            // The tag and filter modes send the group's topic id, so mPeopleGroup must be non-null
            // here.
            data.put("topicId", mPeopleGroup.getTopicId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListComment == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_comment_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else {
            PeopleSelectJob peopleSelect = new PeopleSelectJob(getRequestUrl(R.string.url_people_select), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleSelect);
        }
    }

    /**
     * Same routing as setupPeopleContacts, plus a page number. Here only
     * PickRceivePeopleGroupMemberAction uses the topic people list; the receive-list mail and SMS
     * modes reach the final branch.
     */
    void setupPeopleMoreContacts() {
        Log.e(TAG, "*** setupPeopleMoreContacts()");
        log("selectPeoples......" + mBaseContactMode);
        mPeopleListView.setEmptyViewVisibile(false);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", getToken());
        data.put("appId", getPackageName());
        // Requests the page after mPageNum when the server reported more, and clears mHasmore so a
        // second call before the reply asks for page 1 instead. For example, mPageNum = 2 with
        // mHasmore true sends pageNum = 3.
        if (mHasmore && mPageNum > 0) {
            mHasmore = false;
            int pageNum = mPageNum + 1;
            data.put("pageNum", String.valueOf(pageNum));
        } else {
            data.put("pageNum", "1");
        }
        if (mPeopleGroup != null && !StringUtils.isEmpty(mPeopleGroup.getId())) {
            data.put("folderId", mPeopleGroup.getId());
        }
        showLoadingBar();
        if (ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode) {
            data.put("id", Integer.toString(mTopic.getId()));
            data.put("read", mReceiveFlag);
            GroupMemberListJob groupList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupList);
        } else if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                || ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                || ContactAction.PickPeopleGroupTargetMember == mBaseContactMode) {
            if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                    || ContactAction.PickPeopleGroupTargetMember == mBaseContactMode)
                data.put("invite", "Y");
            GroupMemberListJob groupList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupList);
        } else if(ContactAction.PickPeopleTag == mBaseContactMode
                || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode) {
            data.put("topicId", mPeopleGroup.getTopicId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListComment == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_comment_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else {
            PeopleSelectJob peopleSelect = new PeopleSelectJob(getRequestUrl(R.string.url_people_select), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleSelect);
        }
    }

    // 서버에 연결하여 유저의 데이터를 받는다.
    // 멤버 리스트 검색
    private void loadForMorePeopleSearch() {
        // Loads the next page of a server search. mMembers is emptied before the paging check, so
        // even the early return leaves it empty. No appId is sent on search requests.
        Log.e(TAG, "*** loadForMorePeopleSearch()");
        String query = mSearchInput.getText().toString().toLowerCase();
        mPeopleListView.setEmptyViewVisibile(false);
        mMembers.clear();
        final Map<String, String> data = new HashMap<String, String>();
        data.put("token", getToken());
        data.put("searchKeyword", query);
        // Continues only when the last search reply reported more pages. For example, mPageNum = 1
        // sends pageNum = 2 and clears mSearchHasmore until the next reply.
        if (mSearchHasmore && mPageNum > 0) {
            mSearchHasmore = false;
            int pageNum = mPageNum + 1;
            data.put("pageNum", String.valueOf(pageNum));
        } else {
            return;
        }
        if (mPeopleGroup != null && !StringUtils.isEmpty(mPeopleGroup.getId())) {
            data.put("folderId", mPeopleGroup.getId());
        }
        showLoadingBar();
        // Only group-member viewing, leader change and target-member modes use the people list
        // here, with invite=Y for the last two. Modes not matched by any branch use
        // PeopleSelectJob.
        if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                || ContactAction.PickPeopleGroupTargetMember == mBaseContactMode) {
            if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                    || ContactAction.PickPeopleGroupTargetMember == mBaseContactMode)
                data.put("invite", "Y");
            GroupMemberListJob groupList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupList);
        } else if(ContactAction.PickPeopleTag == mBaseContactMode
                || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode) {
            // folderId is written again from mPeopleGroup, so this branch requires a non-null
            // group.
            data.put("folderId", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListComment == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_comment_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else {
            PeopleSelectJob peopleSelect = new PeopleSelectJob(getRequestUrl(R.string.url_people_select), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleSelect);
        }
    }

    // 서버에 연결하여 유저의 데이터를 받는다.
    // 멤버 리스트 검색
    private void loadForPeopleSearch() {
        // Starts a server search at page 1 with the lower-cased query and empties mMembers first.
        // Unlike loadForMorePeopleSearch, no invite flag is added for leader change or
        // target-member modes.
        Log.e(TAG, "*** loadForPeopleSearch()");
        String query = mSearchInput.getText().toString().toLowerCase();
        mPeopleListView.setEmptyViewVisibile(false);
        mMembers.clear();
        final Map<String, String> data = new HashMap<String, String>();
        data.put("token", getToken());
        data.put("searchKeyword", query);
        data.put("pageNum", "1");

        if (mPeopleGroup != null && !StringUtils.isEmpty(mPeopleGroup.getId())) {
            data.put("folderId", mPeopleGroup.getId());
        }
        showLoadingBar();
        if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                || ContactAction.PickPeopleForLeaderChange == mBaseContactMode
                || ContactAction.PickPeopleGroupTargetMember == mBaseContactMode) {
            GroupMemberListJob groupList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupList);
        } else if(ContactAction.PickPeopleTag == mBaseContactMode
                || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode) {
            data.put("folderId", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListComment == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_comment_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else if(ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
            data.put("id", mPeopleGroup.getId());
            GroupMemberListJob tagPeopleList = new GroupMemberListJob(getRequestUrl(R.string.url_topic_tag_people_list), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), tagPeopleList);
        } else {
            PeopleSelectJob peopleSelect = new PeopleSelectJob(getRequestUrl(R.string.url_people_select), data);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleSelect);
        }
    }

    /**
     * A failed add dismisses the loading bar and clears the base fragment's duplicate-run flag.
     */
    public void onEventMainThread(MessageBoardAction action) {
        Log.e(TAG, "*** onEventMainThread() MessageBoardAction");
        if (action == MessageBoardAction.AddError) {
            dismissLoadingBar();
            setDuplicateRunChk(false);
        }
    }

    // 서버 통신의 결과를 받는다
    public synchronized void onEventMainThread(final EventBuses.EventConfig event) {
        // Delivered on the main thread by the bus naming convention and synchronized on the
        // fragment. Each case parses the JSON reply into GroupMemberListResponse, merges and
        // filters the people, hands them to the adapter, and refreshes the title and menus.
        Log.e(TAG, "*** onEventMainThread() EventConfig");

        // Events that arrive while the fragment is not visible are dropped, including the
        // dismissLoadingBar call at the end.
        if (!isVisible())
            return;

        switch (event.getConfigType()) {

            // First-page replies from the member list or people-select endpoints. The normal
            // paging flag is taken from the reply, and search paging is cleared.
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_LIST:
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SELECT:
                // contacts
                super.setFullyLoaded(false);

                logLargeString("peopleselect : " + event.getResponse());
                GroupMemberListResponse memberRes = JSONParser.parse(event.getResponse(), GroupMemberListResponse.class);
                mSearchHasmore = false;
                mHasmore = memberRes.hasMore();
                mPageNum = memberRes.getPageNumber();
                // Read-receipt lists need two requests. The first reply, with flag "Y", is kept in
                // peoplesR; the flag is set to "N" and a second request is sent. The return skips
                // dismissLoadingBar, so the bar stays up for the second reply.
                if(ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode) {
                    if ("Y".equals(mReceiveFlag)) {	//읽은 사람
                        peoplesR = memberRes.getPeoples();
                        mReceiveFlag = "N";
                        setupPeopleContacts();
                        return;
                    } else { //안읽은 사람
                        // Second pass. Both lists are sorted and get a localized header row at
                        // index 0, then joined. For example, 3 readers and 2 non-readers give 7
                        // rows: read header, 3 readers, unread header, 2 non-readers.
                        peoplesUn = memberRes.getPeoples();
                        sortSectionPeoples(peoplesR);
                        People rpeople = new People();
                        rpeople.setSection(true);
                        rpeople.setSectionName(getLocalizedString("txt_message_read"));
                        peoplesR.add(0, rpeople);

                        sortSectionPeoples(peoplesUn);
                        People upeople = new People();
                        upeople.setSection(true);
                        upeople.setSectionName(getLocalizedString("mail_unread_info"));
                        peoplesUn.add(0, upeople);

                        mMembers.clear();
                        // mMembers becomes the same list object as peoplesR, so the addAll below
                        // also extends peoplesR.
                        mMembers = peoplesR;
                        mMembers.addAll(peoplesUn);
                        // Resetting the flag to "Y" makes the next resume start again with the
                        // readers.
                        mReceiveFlag = "Y";

                    }
                } else {
                    // Leaders come from the reply's admin list, and setMemberData inserts them
                    // ahead of the members.
                    mLeaders = memberRes.getAdminPeoples();
                    if(ContactAction.PickPeopleGroupMemberShare == mBaseContactMode) {
                        setMemberData(memberRes.getPeoples(), mLeaders);
                    } else {
                        setMemberData(memberRes.getPeoples(), mLeaders);
                    }
                }

                //초기화
                mSelectedViewGroup.removeAllPeople();

                // Heights are read once, when the first reply arrives after layout. fullheight
                // stays below 1 until a non-zero measurement, so the reading is retried on later
                // events. imageListHeight is the distance the open and close animations move the
                // list.
                if(fullheight < 1) {
                    fullheight = peoplePickerListLayout.getMeasuredHeight();
                    imageListHeight = mSelectedViewGroup.getMeasuredHeight();
                }
                //그룹 멤버 리스트에서만 적용.
                if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                        || ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode) {
                    // In group-member viewing, every leader and member starts checked, so mail or
                    // SMS goes to everyone unless the user unchecks people.
                    if (mLeaders != null && mLeaders.size() > 0) {
                        for (People p : mLeaders) {
                            p.setSelected(true);
                        }
                    }
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }
                // Tag-list modes show who is already tagged, so every row starts checked.
                if(ContactAction.PickPeopleTagListComment == mBaseContactMode || ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }

                // Read-receipt lists already carry their headers and go to the adapter as they
                // are.
                if (ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode
                        || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode) {
                    mAdapter.setDataSource(mMembers);
                } else if (ContactAction.PickPeopleTag == mBaseContactMode
                        || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                        || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode
                        || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode) {
                    // Tag and filter modes replace mMembers with the filtered copy from
                    // getSectionList2. Later local searches therefore never see invitees or, in
                    // PickPeopleTag, the current user.
                    mMembers = getSectionList2(mMembers);
                    mAdapter.setDataSource(mMembers);
                } else {
                    // Other modes keep mMembers unfiltered and give the adapter a filtered copy.
                    mAdapter.setDataSource(getSectionList2(mMembers));
                }
                // Leader change switches the adapter to single choice.
                if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode) {
                    mAdapter.setRadioMode(true);
                    isRadio = true;
                }
                updateActionTitleCount();
                updateBottom();

                // The list counts as non-empty when both lists exist, even if both are empty. For
                // example, mMembers empty with mLeaders an empty list still hides the empty view.
                if ((mMembers != null && mLeaders != null)
                        || (mMembers != null && mMembers.size() > 0)
                        || (mLeaders != null && mLeaders.size() > 0)) {
                    mPeopleListView.setEmptyViewVisibile(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPeopleListView.setEmptyViewVisibile(true);
                }

                break;

            // First page of a server search. Search paging is taken from the reply and normal
            // paging is cleared, so only one kind of paging is active at a time.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST:
                log("peoplelist search : " + event.getResponse());
                memberRes = JSONParser.parse(event.getResponse(), GroupMemberListResponse.class);
                setSearchInputEnabled(true, false);
                mHasmore = false;
                mSearchHasmore = memberRes.hasMore();
                mPageNum = memberRes.getPageNumber();

                this.mLeaders = memberRes.getAdminPeoples();
                setMemberData(memberRes.getPeoples(), mLeaders);

                //초기화
                mSelectedViewGroup.removeAllPeople();

                if(fullheight < 1) {
                    fullheight = peoplePickerListLayout.getMeasuredHeight();
                    imageListHeight = mSelectedViewGroup.getMeasuredHeight();
                }
                //그룹 멤버 리스트에서만 적용.
                if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                        || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                        || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                        || ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode) {
                    // When the reply says the user owns the board, the adapter is told to skip
                    // leaders instead of pre-checking them.
                    Board board = memberRes.getBoard();
                    if (board != null && board.isOwner()) { // 그룹 오너일때만 적용
                        mAdapter.setSkipLeader(true);
                    } else {// 그룹 멤버일때
                        if (mLeaders != null && mLeaders.size() > 0) {
                            for (People p : mLeaders) {
                                p.setSelected(true);
                            }
                        }
                    }
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }
                if(ContactAction.PickPeopleTagListComment == mBaseContactMode || ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }
                // Group creation removes the current user, matched by id against getUserName().
                // Only the first match is removed.
                if(mBaseContactMode == ContactAction.PickPeopleForAddGroup) {
                    if(!mMembers.isEmpty()) {
                        People deletePeople = null;
                        for(People p : mMembers){
                            String userId = p.getId();
                            if(userId.equals(getUserName())){
                                deletePeople = p;
                                break;
                            }
                        }
                        if(deletePeople != null){
                            mMembers.remove(deletePeople);
                        }
                    }
                }

                // Replaces the adapter's rows; the "more" cases below append instead.
                mAdapter.setDataSource(getSectionList2(mMembers));
                if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode) {
                    mAdapter.setRadioMode(true);
                    isRadio = true;
                }
                mAdapter.notifyDataSetChanged();

                if(mMembers != null && mMembers.size() > 0)
                    mPeopleListView.setEmptyViewVisibile(false);
                else
                    mPeopleListView.setEmptyViewVisibile(true);

                break;
            // add group
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_ADD:
                // The response body is the new board id as a decimal string; a non-numeric body
                // makes parseInt throw NumberFormatException. For example, "42" opens the topic
                // list for board 42 as a newly created group, and then the picker closes.
                log("GROUP_ADD : " + event.getResponse());

                String boardId = event.getResponse();

                GroupTopicListFragment topicListHomeFragment = new GroupTopicListFragment();

                int tempIdi = Integer.parseInt(boardId);
                Board mGroup = new Board();

                mGroup.setId(tempIdi);

                topicListHomeFragment.isNewlyCreated(true);
                topicListHomeFragment.newGroupSwitchFolder(mGroup);
                log("add fragment : " + event.getResponse());
                addFragment(topicListHomeFragment, GroupTopicListFragment.TAG);
                finish();

                break;

            // Next page of the normal list. The same pre-check and self-removal rules apply as for
            // a first page, but there is no owner check, so group-member modes always pre-check
            // leaders. Rows are appended.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE:
                log("peoplelist more : " + event.getResponse());
                memberRes = JSONParser.parse(event.getResponse(), GroupMemberListResponse.class);
                mHasmore = memberRes.hasMore();
                mPageNum = memberRes.getPageNumber();
                this.mLeaders = memberRes.getAdminPeoples();
                setMemberData(memberRes.getPeoples(), mLeaders);

                //초기화
                mSelectedViewGroup.removeAllPeople();

                if(fullheight < 1) {
                    fullheight = peoplePickerListLayout.getMeasuredHeight();
                    imageListHeight = mSelectedViewGroup.getMeasuredHeight();
                }
                //그룹 멤버 리스트에서만 적용.
                if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                        || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                        || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                        || ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode) {
                    if (mLeaders != null && mLeaders.size() > 0) {
                        for (People p : mLeaders) {
                            p.setSelected(true);
                        }
                    }
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }
                if(ContactAction.PickPeopleTagListComment == mBaseContactMode || ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }
                if(mBaseContactMode == ContactAction.PickPeopleForAddGroup) {
                    if(!mMembers.isEmpty()) {
                        People deletePeople = null;
                        for(People p : mMembers){
                            String userId = p.getId();
                            if(userId.equals(getUserName())){
                                deletePeople = p;
                                break;
                            }
                        }
                        if(deletePeople != null){
                            mMembers.remove(deletePeople);
                        }
                    }
                }

                mAdapter.appendDataSource(getSectionList2(mMembers));
                if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode) {
                    mAdapter.setRadioMode(true);
                    isRadio = true;
                }
                mAdapter.notifyDataSetChanged();

                if(mMembers != null && mMembers.size() > 0)
                    mPeopleListView.setEmptyViewVisibile(false);
                else
                    mPeopleListView.setEmptyViewVisibile(true);

                break;

            // Next page of a server search, appended to the adapter. Only search paging is updated
            // here.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST_MORE:
                log("peoplelist search more : " + event.getResponse());
                memberRes = JSONParser.parse(event.getResponse(), GroupMemberListResponse.class);
                mSearchHasmore = memberRes.hasMore();
                mPageNum = memberRes.getPageNumber();
                this.mLeaders = memberRes.getAdminPeoples();
                setMemberData(memberRes.getPeoples(), mLeaders);

                //초기화
                mSelectedViewGroup.removeAllPeople();

                if(fullheight < 1) {
                    fullheight = peoplePickerListLayout.getMeasuredHeight();
                    imageListHeight = mSelectedViewGroup.getMeasuredHeight();
                }
                //그룹 멤버 리스트에서만 적용.
                if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode
                        || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                        || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                        || ContactAction.PickRceivePeopleGroupMemberAction == mBaseContactMode) {
                    Board board = memberRes.getBoard();
                    if (board != null && board.isOwner()) { // 그룹 오너일때만 적용
                        mAdapter.setSkipLeader(true);
                    } else {// 그룹 멤버일때
                        if (mLeaders != null && mLeaders.size() > 0) {
                            for (People p : mLeaders) {
                                p.setSelected(true);
                            }
                        }
                    }
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }
                if(ContactAction.PickPeopleTagListComment == mBaseContactMode || ContactAction.PickPeopleTagListTopic == mBaseContactMode) {
                    for (People p : mMembers) {
                        p.setSelected(true);
                    }
                }
                if(mBaseContactMode == ContactAction.PickPeopleForAddGroup) {
                    if(!mMembers.isEmpty()) {
                        People deletePeople = null;
                        for(People p : mMembers){
                            String userId = p.getId();
                            if(userId.equals(getUserName())){
                                deletePeople = p;
                                break;
                            }
                        }
                        if(deletePeople != null){
                            mMembers.remove(deletePeople);
                        }
                    }
                }

                mAdapter.appendDataSource(getSectionList2(mMembers));
                if (ContactAction.PickPeopleForLeaderChange == mBaseContactMode) {
                    mAdapter.setRadioMode(true);
                    isRadio = true;
                }
                mAdapter.notifyDataSetChanged();

                if(mMembers != null && mMembers.size() > 0)
                    mPeopleListView.setEmptyViewVisibile(false);
                else
                    mPeopleListView.setEmptyViewVisibile(true);

                break;

            // The leader change succeeded, so the picker closes. dismissLoadingBar below still
            // runs.
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE:
                finishFragment();
                break;
            default:
                break;
        }
        // Reached after every case except the early return of the first read-receipt pass.
        dismissLoadingBar();
    }

    /**
     * Readers from the first read-receipt reply, kept until the non-reader reply arrives.
     */
    private List<People> peoplesR;

    private List<People> peoplesUn;

    /**
     * Takes over the reply lists in place. Members whose email appears in the previous tag list
     * are checked. Each person gets an indexedId of id, "at" and position. Leaders are then
     * checked by mode and inserted at the front. For example, members [a, b] and leaders [x, y]
     * give mMembers = [x, y, a, b].
     */
    private void setMemberData(List<People> peoples, List<People> leaders) {
        Log.e(TAG, "*** setMemberData()");

        // A null people list keeps the previous mMembers, which is then indexed and merged again.
        if (peoples != null) mMembers = peoples;

        // mLeaders is replaced even when null; a null list skips the leader merge below.
        mLeaders = leaders;

        List<String> TagEmailList = new ArrayList<>();

        List<People> tempList = new ArrayList<>();

        if(mTagPeople != null) {
            // getTagPeople() must not return null once a tag list has been set.
            for(int i = 0; i < mTagPeople.getTagPeople().size(); i++) {
                TagEmailList.add(i, mTagPeople.getTagPeople().get(i).getEmail());
            }
        }

        for (int i = 0; i < mMembers.size(); i++) {
            People people = mMembers.get(i);
            // For example, id "u7" at index 2 gets indexedId "u7at2". Leaders are numbered from 0
            // separately below.
            people.setIndexedId(people.getId() + "at" + i);
            if(TagEmailList.contains(people.getEmail())) {
                people.setSelected(true);
            }
        }

        for (People a : tempList) {
            mMembers.remove(a);
        }
        tempList.clear();

        // Leaders are checked by mode: in PickPeopleTag the current user is collected for removal;
        // in leader change every current leader starts checked; otherwise leaders are checked when
        // their email was tagged.
        if(mLeaders != null && mLeaders.size() > 0) {
            int index = 0;
            for (People people : mLeaders) {
                people.setIndexedId(people.getId() + "at" + index);

                if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                    tempList.add(people);
                } else if (mBaseContactMode == ContactAction.PickPeopleForLeaderChange) {
                    people.setSelected(true);
                } else {
                    if (people != null) {
                        if (TagEmailList.contains(people.getEmail())) {
                            people.setSelected(true);
                        }
                    }
                }
                ++index;
            }

            // Removal happens after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            for (People a : tempList) {
                mLeaders.remove(a);
            }
            tempList.clear();

            // Inserting at index i keeps the leaders' order at the head of mMembers.
            for (int i = 0 ; i < mLeaders.size() ; i++) {
                mMembers.add(i, mLeaders.get(i));
            }
        }
    }

    /**
     * Previously tagged people. setMemberData pre-checks them by email, and updateActionTitleCount
     * keeps save enabled in tag modes while the list is not empty.
     */
    private TagPeopleList mTagPeople;

    /**
     * tagPeople must not be null, since its list is logged at once.
     */
    public void setTagMemberList(TagPeopleList tagPeople) {
        Log.e(TAG, "*** setTagMemberList()");
        mTagPeople = tagPeople;
        Log.d("TagList : ", ""+mTagPeople.getTagPeople());
    }
    private List<TagList> mHandlerList = new ArrayList<>();


    /**
     * The previous list is emptied in place before the reference is replaced, which also empties
     * it for whoever passed it in. Handler member ids are matched case-insensitively against email
     * in getSectionList2.
     */
    public void setHandlerMemberList(List<TagList> handlerList) {
        Log.e(TAG, "*** setHandlerMemberList()");
        if(mHandlerList != null && mHandlerList.size() > 0){
            mHandlerList.clear();
        }

        mHandlerList = handlerList;
    }

    /**
     * Set by setEdit. In tag-topic requests it sends the result to the topic edit screen instead
     * of the topic add screen.
     */
    private boolean isEditMode = false;


    public void setEdit() {
        Log.e(TAG, "*** setEdit()");
        isEditMode = true;
    }

    /**
     * 이름순 정렬.
     */
    private void sortSectionPeoples(List<People> peoples) {
        // Display names are arranged with the localized name format first, so Collections.sort,
        // which uses People's natural ordering, compares the final names.
        Log.e(TAG, "*** sortSectionPeoples()");
        for (People p : peoples) {
            p.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }
        Collections.sort(peoples); // 소트 실행.
    }

    /**
     * 그룹의 멤버를 섹션이 있는 리스트로 변환한다.
     */
    private List<People> getSectionList(List<People> peoples) {
        // Builds a sectioned list. People are sorted, invitees with status "I" or "B" are skipped,
        // and the rest are grouped by first letter into Hangul, Latin A–Z and "#" buckets. The
        // output is a leader section, then Hangul, then Latin, then the rest.
        Log.e(TAG, "*** getSectionList()");

        char prevChar = '\0';
        People eachSection = null;
        People etcSection = null;
        List<People> data = new ArrayList<People>();

        List<People> data2 = new ArrayList<People>();
        List<People> data3 = new ArrayList<People>();

        List<People> data4 = new ArrayList<People>();

        // 가나다순으로 정렬함.
        sortSectionPeoples(peoples);

        //초성 구하기
        String hanl_first = getString(R.string.hangul_first_char);
        String str_last = getString(R.string.hangul_last_char);

        Language language = getLanguagePackManager().getSelectedLanguage();
        if(language == null)
            language = Language.getAlternativeLanguage();

        // The Hangul bucket is used only when the selected language's country code is "KR";
        // otherwise Hangul names fall into "#".
        boolean usekorea = language.getCountryCode().equals("KR") ? true : false;

        for (int i = 0; i < peoples.size(); i++) {
            People p = peoples.get(i);

            if("I".equals(p.getInviteStatus()) || "B".equals(p.getInviteStatus()) )//초대한사람 관리자후보에서 빼기
                continue;

            // NFKD splits precomposed letters, so "émile" becomes "e" plus a combining mark and
            // uppercases to 'E'. Hangul syllables split into their leading jamo. An empty display
            // name would throw StringIndexOutOfBoundsException.
            char thisChar = Normalizer.normalize(p.getDisplayName(), Normalizer.Form.NFKD).toUpperCase().charAt(0);
            // A header is added each time the first letter changes. For example, sorted "Amy",
            // "Ann", "Bob" give A header, Amy, Ann, B header, Bob.
            if (prevChar != thisChar) { // 첫번째 글자가 같으면 pass.

                eachSection = new People();
                eachSection.setSection(true);
                eachSection.setSectionName(String.valueOf(thisChar));


                if (thisChar >= 'A' && thisChar <= 'Z') {
                    data3.add(eachSection);
                    data3.add(p);
                } else if (usekorea && thisChar >= Normalizer.normalize(hanl_first, Normalizer.Form.NFKD).charAt(0) && thisChar <= Normalizer.normalize(str_last, Normalizer.Form.NFKD).charAt(0)) {//korea
                    data2.add(eachSection);
                    data2.add(p);

                } else {//etc..
                    // All other first characters share one "#" header, created on first use.
                    if(etcSection == null) {
                        etcSection = new People();
                        etcSection.setSection(true);
                        etcSection.setSectionName("#");
                        data4.add(etcSection);
                    }

                    data4.add(p);

                }
                prevChar = thisChar;

            } else {

                // Same letter as the previous person, so the row joins the previous person's
                // bucket without a new header.
                if (prevChar >= 'A' && prevChar <= 'Z') {
                    data3.add(p);
                } else if (usekorea && prevChar >= Normalizer.normalize(hanl_first, Normalizer.Form.NFKD).charAt(0) && prevChar <= Normalizer.normalize(str_last, Normalizer.Form.NFKD).charAt(0)) {//korea
                    data2.add(p);
                } else {//etc..
                    data4.add(p);
                }
            }
        }

        // Leaders get their own header, built from two localized words, are marked as leaders, and
        // are removed by email from every letter bucket. The loops run backwards so removals do
        // not skip rows.
        if(mLeaders != null && mLeaders.size() > 0){
            People EachSection1 = new People();
            EachSection1.setSection(true);
            EachSection1.setSectionName(getLocalizedString("mb_name") + " " + getLocalizedString("mb_administrator"));
            data.add(EachSection1);
            for(People p : mLeaders){
                p.setLeader(true);
                p.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                data.add(p);
                //초,영,기타에서 관리자 리스트 제외
                if(data2.size() > 0) {
                    for(int i = data2.size() -1 ; i >= 0 ; --i) {
                        if(data2.get(i).getEmail().equals(p.getEmail())){
                            data2.remove(i);
                        }
                    }
                }
                if(data3.size() > 0) {
                    for(int i = data3.size() -1 ; i >= 0 ; --i) {
                        if(data3.get(i).getEmail().equals(p.getEmail())){
                            data3.remove(i);
                        }
                    }
                }
                if(data4.size() > 0) {
                    for(int i = data4.size() -1 ; i >= 0 ; --i) {
                        if(data4.get(i).getEmail().equals(p.getEmail())){
                            data4.remove(i);
                        }
                    }
                }
            }
        }

        // Joining in this order puts Hangul sections before Latin ones and "#" last.
        data.addAll(data2);
        data.addAll(data3);
        data.addAll(data4);

        if(isWorking){

            for (People p : data) {
                if (p.getEmail().equalsIgnoreCase(mPeopleGroup.getLoginId())){
                }
            }


            // In task-tag mode with work in progress, rows whose email matches a handler's member
            // id, ignoring case, start checked.
            if (ContactAction.PickPeopleGroupTaskTag == mBaseContactMode) {
                if (mHandlerList != null && mHandlerList.size() > 0) {
                    for (int i = 0; i < mHandlerList.size(); i++) {
                        for (int j = 0; j < data.size(); j++) {
                            if (mHandlerList.get(i).getMemberId().equalsIgnoreCase(data.get(j).getEmail())) {
                                data.get(j).setSelected(true);
                            }
                        }
                    }
                }
            }
        }

        // PickPeopleTag drops the signed-in user, matched by the email stored in the account
        // preferences. Header rows are kept.
        if (ContactAction.PickPeopleTag == mBaseContactMode) {
            SharedPreferences pref = (getActivity().getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Activity.MODE_PRIVATE));
            String email = pref.getString("user_email", "");

            for (int i = data.size() - 1; i >= 0; i--) {
                if (email.equals(data.get(i).getEmail())) {
                    if(!data.get(i).isSection())
                        data.remove(i);
                }
            }

        }

        return data;

    }
    /**
     * Returns a filtered copy with the input's order and no headers. Names are arranged, handlers
     * are pre-checked, the current user is dropped in PickPeopleTag, and invitees with status "I"
     * are dropped. For example, [x(I), y, me] in PickPeopleTag becomes [y].
     */
    private List<People> getSectionList2(List<People> peoples) {
        Log.e(TAG, "*** getSectionList2()");

        for (People p : peoples) {
            p.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }
        List<People> data = new ArrayList<People>();

        // The list is copied, so removals do not change the caller's list. The People objects are
        // shared, so selection changes still reach them.
        data.addAll(peoples);

        if (isWorking) {

            for (People p : data) {
                if (p.getEmail().equalsIgnoreCase(mPeopleGroup.getLoginId())) {
                }
            }


            if (ContactAction.PickPeopleGroupTaskTag == mBaseContactMode) {
                if (mHandlerList != null && mHandlerList.size() > 0) {
                    for (int i = 0; i < mHandlerList.size(); i++) {
                        for (int j = 0; j < data.size(); j++) {
                            if (mHandlerList.get(i).getMemberId().equalsIgnoreCase(data.get(j).getEmail())) {
                                data.get(j).setSelected(true);
                            }
                        }
                    }
                }
            }
        }

        if (ContactAction.PickPeopleTag == mBaseContactMode) {
            SharedPreferences pref = (getActivity().getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Activity.MODE_PRIVATE));
            String email = pref.getString("user_email", "");

            for (int i = data.size() - 1; i >= 0; i--) {
                if (email.equals(data.get(i).getEmail())) {
                    if (!data.get(i).isSection())
                        data.remove(i);
                }
            }

        }
        // Runs backwards so each removal leaves the indexes still to be checked unchanged.
        // getInviteStatus() must not be null for any row.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getInviteStatus().equals("I"))
                data.remove(i);
        }


        return data;

    }

    /**
     * Routes taps on the save button, the search controls and the bottom mail and SMS buttons.
     * Anything else goes to the base fragment.
     */
    @Override
    public void onControlClick(View v) {
        Log.e(TAG, "*** onControlClick()");
        switch (v.getId()) {
            case R.id.action_save:
                // Save proceeds when isNotTagged is set, someone is selected, the mode is tag or
                // filter search, or work is in progress. Otherwise the tap does nothing.
                if(isNotTagged || selectedItemCount > 0
                        || (ContactAction.PickPeopleTag == mBaseContactMode || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode) || isWorking) {
                    if (mBaseContactMode == ContactAction.PickPeopleGroupMemberSendSmsAction || mBaseContactMode == ContactAction.PickPeopleReceiveListSendSmsAction){
                        gatherRecipientsAndExit(R.id.people_group_sms);
                    } else if (mBaseContactMode == ContactAction.PickPeopleGroupMemberSendMailAction || mBaseContactMode == ContactAction.PickPeopleReceiveListSendMailAction) { // groupmember mail send
                        // For mail, mThemeManager's connect-type flag decides: when true, the
                        // checked addresses go straight to EmailUtils.sendEmail; otherwise the
                        // recipients are returned to the caller as mail.
                        if(mThemeManager.getConnectTypeUntype()){
                            EmailUtils.sendEmail(this, gatherEmailString());
                        }else{
                            gatherRecipientsAndExit(R.id.people_group_email);	 			// 저장.
                        }
                    } else {
                        gatherRecipientsAndExit(R.id.action_save);					 	// 저장.
                    }
                }
                break;
            // Tapping the search icon or field re-enables input through the base fragment.
            case R.id.common_search_icon:
            case R.id.common_search:
                super.setSearchInputEnabled(true, true); // 검색 인풋 사용가능하게 .
                break;

            // Same mail decision as the save button, without the selection check.
            case R.id.people_group_email: // mail.
                if(mThemeManager.getConnectTypeUntype()){
                    EmailUtils.sendEmail(this, gatherEmailString());
                }else{
                    gatherRecipientsAndExit(R.id.people_group_email); 			// 저장.
                }
                break;
            case R.id.people_group_sms:
                gatherRecipientsAndExit(R.id.people_group_sms);				// 저장.
                break;
            default:
                super.onControlClick(v);
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.e(TAG, "*** beforeTextChanged()");
    }

    /**
     * Only the clear button follows the text here; filtering happens in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.e(TAG, "*** onTextChanged()");
        if(s.length() > 0){
            textClearBtnLay.setVisibility(View.VISIBLE);
        }else{
            textClearBtnLay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty query restores the full list, filtered through getSectionList2, if members are
     * loaded. Any other text runs the local filter on every edit, without a server request.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.e(TAG, "*** afterTextChanged()");
        String query = s.toString();
        if (query.length() == 0 || "".equals(query)) {
            if(mMembers != null && mMembers.size() > 0){
                mAdapter.setDataSource(getSectionList2(mMembers));
                mAdapter.notifyDataSetChanged();
                mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
            }
            return;
        }else{
            setSearchMemberList();
        }

    }

    /**
     * Set only by updateActionTitleCount, so onControlClick and updateMenuBySelectedCount see the
     * value from the last title update.
     */
    private int selectedItemCount; // 선택된 아이템(살람)
    /**
     * Assigned in initViews and null before it; the title and resume code toggle it by mode.
     */
    ImageButton mSaveBtn;
    private ThemeManager mThemeManager;

    /**
     * 선택된 사람들을 반환한다.
     *
     * @return 반환된 사람들.
     */

    private List<Recipient> gatherRecipients() {
        // The listed modes are the same twelve for which checkUseGroupView turns the photo strip
        // off. Recipients are read from the adapter's checkboxes there and from the strip in every
        // other mode.
        Log.e(TAG, "*** gatherRecipients()");
        // The HashMap collapses recipients under the key the adapter and the selection strip give
        // them (name@email). The result has no defined order, so callers must not rely on it.
        Map<String, Recipient> recipients_push = new HashMap<String, Recipient>();

        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAction
                || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode
                || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode
                || mBaseContactMode == ContactAction.PickRceivePeopleGroupMemberAction
                || mBaseContactMode == ContactAction.PickPeopleTag
                || mBaseContactMode == ContactAction.PickPeopleGroupTaskTag
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode
                || ContactAction.PickPeopleTagListComment == mBaseContactMode
                || ContactAction.PickPeopleTagListTopic == mBaseContactMode
                ) {
            recipients_push.putAll(mAdapter.getCheckedRecipients());
        } else {
            recipients_push.putAll(mSelectedViewGroup.getCheckedRecipients());
        }
        return new ArrayList<>(recipients_push.values());
    }


    /**
     * 선택된 사람들을 호출한 화면으로 전달한다.
     *
     * @param saveBtnId
     *            눌린 버튼 id.
     */
    @SuppressWarnings("unchecked")
    private void gatherRecipientsAndExit(int saveBtnId) {
        // Sends the selection to the right screen for the mode. Most branches cast
        // getTargetFragment() to a fixed type, so a picker opened from a different fragment throws
        // ClassCastException.
        Log.e(TAG, "*** gatherRecipientsAndExit()");
        int mode = getTargetRequestCode();// 부른 모드 (멤버 추가, 그룹추가 등)
        // The request code from the caller and the contact mode together decide where the result
        // goes. Each target fragment is cast to the type its mode expects (member add: the topic
        // list or the member list).
        List<Recipient> selected = gatherRecipients();

        // 공유하기
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberShare) {
            ((GroupTopicDetailFragment) getTargetFragment()).setPickedRecipient(selected, mode );
            // Sharing returns the recipients to the topic detail screen with the request code,
            // then closes.
            finishFragment(); // 피커 종료.
            // 그룹 멤버 추가.
        } else if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd ) {
            // Member adding supports two callers, the member list and the topic list, and passes
            // the group id to either.
            if (getTargetFragment() instanceof GroupMemberListFragment)
                ((GroupMemberListFragment) getTargetFragment()).setPickedRecipient(selected, mPeopleGroup.getId(), mode);
            else
                ((GroupTopicListFragment) getTargetFragment()).setPickedRecipient(selected, mPeopleGroup.getId(), mode);
            finishFragment(); // 피커 종료.
            //SO 에서 멤버 추가
        } else if (mBaseContactMode == ContactAction.PickPeopleSOMemberAdd ) {
            ((SOWebviewFragment) getTargetFragment()).setPickedRecipient(selected, mode);
            finishFragment(); // 피커 종료.
            // 그룹 멤버 보기.
        } else if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAction || ContactAction.PickPeopleGroupMemberSendSmsAction == mBaseContactMode || ContactAction.PickPeopleGroupMemberSendMailAction == mBaseContactMode) { // groupmember send sms

            // With nobody selected, the group-member modes just close the picker.
            if (selected.size() == 0){// 선택된 멤버가 없다면..
                finishFragment();
                return;
            }

            GroupMemberListFragment fragment = (GroupMemberListFragment) getTargetFragment();
            // The mail path leaves the picker open after handing over the recipients; only the SMS
            // path closes it here. Other button ids do nothing.
            if (saveBtnId == R.id.people_group_email) {
                fragment.sendGroupMail(selected, mPeopleGroup.getId());
            } else if (saveBtnId == R.id.people_group_sms) {
                fragment.sendGroupSMS(gatherMobilePhoneNumbers());
                finishFragment(); // 피커 종료.
            }
        } else if (mBaseContactMode == ContactAction.PickRceivePeopleGroupMemberAction || mBaseContactMode == ContactAction.PickPeopleReceiveListSendSmsAction|| mBaseContactMode == ContactAction.PickPeopleReceiveListSendMailAction) {

            // Read-receipt modes work like the group-member ones but report to the receive-list
            // profile screen.
            if (selected.size() == 0){// 선택된 멤버가 없다면..
                finishFragment();
                return;
            }

            PeopleProfileReceiveListFragment2 fragment = (PeopleProfileReceiveListFragment2)getTargetFragment();
            if (saveBtnId == R.id.people_group_email) {
                fragment.sendGroupMail(selected, mPeopleGroup.getId());
            } else if (saveBtnId == R.id.people_group_sms) {
                fragment.sendGroupSMS(gatherMobilePhoneNumbers());
                finishFragment(); // 피커 종료.
            }

        } else if (mBaseContactMode == ContactAction.PickPeopleTagListComment || mBaseContactMode == ContactAction.PickPeopleTagListTopic) {
            // Tag-list modes always close after sending, whichever button was used.
            if(selected.size() == 0){
                finishFragment();
                return;
            }

            GroupTagMemberListFragment fragment = (GroupTagMemberListFragment) getTargetFragment();
            if (saveBtnId == R.id.people_group_email) {
                fragment.sendGroupMail(selected, mPeopleGroup.getId());
            }else if (saveBtnId == R.id.people_group_sms) {
                fragment.sendGroupSMS(gatherMobilePhoneNumbers());
            }
            finishFragment();
            //그룹 생성
        } else if (mBaseContactMode == ContactAction.PickPeopleForAddGroup) {
            // Group creation opens the folder-add screen with the recipients and keeps the picker
            // in the back stack instead of closing it.
            GroupFolderAddFragment fragment = new GroupFolderAddFragment();
            fragment.setRecipients(selected);
            addFragment(fragment, GroupFolderAddFragment.TAG);
        } else if (mBaseContactMode == ContactAction.PickPeopleGroupTargetMember) {

            // Target-member mode returns the adapter's checked People rather than Recipients,
            // together with the search word and filter given to the picker.
            for(People p : mAdapter.getCheckMembers()) {
                Log.e(TAG, "*** people email = " + p.getEmail());
                Log.e(TAG, "*** people name = " + p.getDisplayName());
            }
            // The checked people are copied before the picker closes.
            List<People> tempList = new ArrayList<>();
            tempList.addAll(mAdapter.getCheckMembers());

            GroupTopicFilterSetFragment2 fragment = (GroupTopicFilterSetFragment2)getTargetFragment();
            // Without a target fragment, a new filter screen is created to receive the list.
            if(fragment == null) {
                Log.e(TAG, "*** PickPeopleGroupTargetMember call 2 ");
                fragment = new GroupTopicFilterSetFragment2();
            } else {
                Log.e(TAG, "*** PickPeopleGroupTargetMember call 3 ");
            }
            // The picker closes before the filter screen is told to add its topic list.
            finishFragment();
            fragment.addGroupTopicListFragment(searchWord, filter, tempList);


        } else if (mBaseContactMode == ContactAction.PickPeopleForLeaderChange) {
            for (People p : mAdapter.getCheckMembers()) {
                Log.e(TAG, "*** people email = " + p.getEmail());
                Log.e(TAG, "*** people name = " + p.getDisplayName());
            }

            // Leader change asks for confirmation. The picker closes only when the leader-change
            // event arrives.
            showLeaderChangeDialog(mAdapter.getCheckMembers());
        }  else {
            // The request code tells which write screen asked for tags; isEditMode picks between
            // the add and edit topic screens.
            if (mode == R.id.talk_write_bottom_tag_people || mode == R.id.msg_board_topic_tag_people) {// 그룹 토픽 추가.
                Log.e(TAG, "*** talk_write_bottom_tag_people or msg_board_topic_tag_people");
                if(!isEditMode) {
                    GroupTopicAddFragment fragInstance = (GroupTopicAddFragment) getTargetFragment();
                    fragInstance.setPickedRecipient(selected, mode);
                } else {
                    GroupTopicEditFragment fragInstance = (GroupTopicEditFragment) getTargetFragment();
                    fragInstance.setPickedRecipient(selected, mode);
                }
                finishFragment(); // 피커 종료.
            } else if (mode ==  R.id.talk_write_simple_bottom_tag_people) { // 새댓글 추가.
                // A new comment's tag request is answered on the topic detail screen.
                Log.e(TAG, "*** talk_write_simple_bottom_tag_people");
                ((GroupTopicDetailFragment)getTargetFragment()).setSimplePickedRecipient(selected, mode );
                finishFragment(); // 피커 종료.
            } else if (mBaseContactMode == ContactAction.PickPeopleGroupTaskTag) { // 새 태스크 추가
                Log.e(TAG, "*** PickPeopleGroupTaskTag");
                // Task-tag results go to GrouTopicPushDetailFragment or GroupTaskStatusListFragment
                // when that is the target, and otherwise to GroupTopicDetailFragment.
                if(getTargetFragment() instanceof GrouTopicPushDetailFragment)
                    ((GrouTopicPushDetailFragment) getTargetFragment()).setNewPickedRecipient(selected, mode);
                else if (getTargetFragment() instanceof GroupTaskStatusListFragment)
                    ((GroupTaskStatusListFragment) getTargetFragment()).setNewPickedRecipient(selected, mode);
                else
                    ((GroupTopicDetailFragment) getTargetFragment()).setNewPickedRecipient(selected, mode);
                finishFragment(); // 피커 종료.
            } else if (mBaseContactMode == ContactAction.PickPeopleGroupFilterSearch) {
                ((GroupTopicFilterSetFragment2) getTargetFragment()).setPickedRecipient(selected);

                finishFragment(); // 피커 종료.
            } else if (mBaseContactMode == ContactAction.PickPeopleLinkedGroupTaskTag) {
                ((GroupLinkedTopicDetailFragment)getTargetFragment()).setNewPickedRecipient(selected, mode );
                finishFragment(); // 피커 종료.
            }
        }
    }

    /**
     * Unregisters before finishing, so no reply is delivered to a picker that is closing.
     */
    private void finishFragment() {
        Log.e(TAG, "*** finishFragment()");
        EventBuses.BUS_COMPONENTS.unregister(this);
        finish();
    }

    /**
     * The numbers come from the adapter's checked rows as one string, formatted by the adapter.
     */
    private String gatherMobilePhoneNumbers() {
        Log.e(TAG, "*** gatherMobilePhoneNumbers()");
        return mAdapter.getCheckedMobileNumbers();
    }
    /**
     * Addresses of the adapter's checked rows, used for the direct mail path.
     */
    private String[] gatherEmailString() {
        Log.e(TAG, "*** gatherEmailString()");
        return mAdapter.getCheckedEmailAddr();
    }

    /**
     * 다이얼로그 : 그룹이름 입력 다이얼로그.
     *
     * @param recipients
     *            추가할 사람들.
     */
    protected void showAddGroupDialog(final List<Recipient> recipients) {
        // Asks for a group name. recipients must not be empty, because the default name is built
        // from the last one.
        Log.e(TAG, "*** showAddGroupDialog()");

        View addGroupView = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);
        final EditText editText = ((EditText) addGroupView.findViewById(R.id.view_alert_dialog_edit_input));
        editText.setSingleLine(true);

        // 폴더이름에 입력할 수 있는 기본이름을 만들어 철.
        int nPeople = recipients.size();
        // For example, three people with "Lee" last give the hint "Lee <and> 3 <people>", where
        // the two words are localized. A single person gives just their name.
        Recipient lastRecipient = recipients.get(nPeople - 1);
        String defaultName = getDefaultName(lastRecipient, nPeople).toString();
        editText.setHint(defaultName);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // ok의 나지막 리스너.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String userInputName = editText.getText().toString().trim();
                String defaultName = editText.getHint().toString().trim();
                // An empty field falls back to the hint, so pressing OK without typing uses the
                // default name.
                String name = userInputName.isEmpty() ? defaultName : userInputName;

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: // ok
                        // On an invalid name, an alert is shown and the dialog stays open.
                        if (isValidPath(name)) {
                            addForumGroup(name, recipients);
                            dialog.dismiss();
                        } else {
                            showAlertInformDialog(getLocalizedString("alert_group_invalid_name"));
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE: // cancel
                        dialog.dismiss();
                        break;
                }
            }
        };

        // 그룹 이름 입력창 만들기.
        int theme = AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), theme);
        builder.setMessage(getLocalizedString("pf_new_group"));
        builder.setView(addGroupView);
        String ok = getLocalizedString("btn_done");
        String cancel = getLocalizedString("btn_cancel");
        builder.setPositiveButton(ok, listener);
        builder.setNegativeButton(cancel, listener);
        final AlertDialog dialog = builder.show();
        // Replacing the positive button's click handler after show() stops AlertDialog from
        // closing itself, so an invalid name keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }

        });
        SoftKeyboardUtils.showSoftKeyBoardForView(editText);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Pressing Done on an empty field is consumed and ignored; the hint is used
                    // only through the OK button.
                    if(v.length() == 0) return true; // 실행하지 않음.
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * 다이얼로그 : 관리자 지정 변경 다이얼로그.
     *
     * @param recipients
     *            관리자로 지정할 사람들.
     */
    protected void showLeaderChangeDialog(final List<People> recipients) {
        // Confirms the leader change. OK calls changeLeader with the checked people, and cancel
        // dismisses the dialog.
        Log.e(TAG, "*** showLeaderChangeDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getLocalizedString("alert_confirm_group_leaderChange",
                "관리자를 지정하시겠습니까?"));
        String ok = getLocalizedString("btn_done");
        String cancel = getLocalizedString("btn_cancel");
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: // ok
                        changeLeader(recipients);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE: // cancel
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton(ok, dialogListener);
        builder.setNegativeButton(cancel, dialogListener);

        builder.show();
    }

    /**
     * 기본적으로 입력될 이름을 반환한다.
     *
     * @param recipient
     *            마지막 사람.
     * @param nPeople
     *            선택된 전체 사람.
     */
    private CharSequence getDefaultName(Recipient recipient, int nPeople) {
        Log.e(TAG, "*** getDefaultName()");
        // nPeople is the total count, not the count of others, and the recipient's display name
        // comes first.
        String first = recipient.getDiaplayName();

        if (nPeople == 1) {
            return first;
        } else {
            String and = getLocalizedString("pf_text_and");
            String people = getLocalizedString("mn_people");
            return first + " " + and + " " + nPeople + " " + people;
        }
    }

    /**
     * 유저가 입력한 폴더 이름이 적합한지 판별한다.
     */
    boolean isValidPath(String name) {
        // Rejects names that are empty, whitespace only, or equal, ignoring case, to the localized
        // default folder name. Anything else is accepted.
        Log.e(TAG, "*** isValidPath()");
        String userInputName = name;
        String defaultName = getLocalizedString("mn_default");
        if (TextUtils.isEmpty(userInputName)) {
            return false;
        }
        if (TextUtils.isEmpty(userInputName.trim())) {
            return false;
        }
        if (defaultName.equalsIgnoreCase(userInputName)) {
            String inform = getLocalizedString("alert_confirm_group_forum_delete");
            return false;
        }
        return true;
    }

    /**
     * 전달 받은 그룹 이름으로 게시판을 만드는 함수를 호출한다.
     *
     * @param groupName
     * @param recipients
     */
    protected void addForumGroup(String groupName, List<Recipient> recipients) {
        // Shows the loading bar and sends the title with the comma-joined recipient ids. The reply
        // comes back as a group-add event, or as AddError, which clears the loading bar.
        Log.e(TAG, "*** addForumGroup()");
        showLoadingBar();
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", getToken());
        data.put("title", groupName);
        data.put("id", getStringfrom(recipients));
        GroupAddJob job = new GroupAddJob(getRequestUrl(R.string.url_groups_add), data);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Builds comma-separated member ids and emails, skipping null people and empty values, and
     * sends them with the group id. The trailing comma is cut with substring, so at least one
     * person needs a member id and one an email, or substring throws. For example, m1 and m2 give
     * "m1,m2".
     */
    private void changeLeader(List<People> recipients) {
        Log.e(TAG, "*** changeLeader()");
        String groupId = "";
        String memberId = "";
        for(People p : recipients){
            if(p != null && !StringUtils.isEmpty(p.getMemberId()))
                memberId+= p.getMemberId() + ",";
        }

        for(People p : recipients) {
            if(p != null && !StringUtils.isEmpty(p.getEmail()))
                groupId += p.getEmail() + ",";
        }

        showLoadingBar();
        String sCheckTemp = memberId.substring(0, memberId.length()-1);
        String sCheckTemp2 = groupId.substring(0, groupId.length()-1);
        String alertView = getReaderChangeMessage(recipients);
        Map<String, String> data = new HashMap<String, String>();
        data.put("token", getToken());
        data.put("adminYN", "Y");
        data.put("memberId", sCheckTemp);
        data.put("boardId", mPeopleGroup.getId()); // 그룹 id
        data.put("manageUser", sCheckTemp2);
        // The confirmation text is built now and handed to the job with the request.
        LeaderChangeJob leaderChangeJob = new LeaderChangeJob(getRequestUrl(R.string.url_group_admin_update), data, alertView);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), leaderChangeJob);

    }

    /**
     * Builds the confirmation text from "Name(email)" entries for people with a member id. With
     * three or more names, and a language tag other than the four listed, the last comma becomes
     * the localized "and". For example, A, B, C give "A(a),B(b) <and> C(c)". An empty list makes
     * substring throw.
     */
    private String getReaderChangeMessage(List<People> recipients) {
        Log.e(TAG, "*** getReaderChangeMessage()");
        LanguagePackManager lang = LanguagePackManager.getInstance(getBaseActivity());
        Language language = lang.getSelectedLanguage();
        if(language == null) {
            language = Language.getAlternativeLanguage();
        }

        List<People> tempList = new ArrayList<People>();

        for(int i =0; i < recipients.size(); i++){
            if(recipients.get(i) != null && !StringUtils.isEmpty(recipients.get(i).getMemberId()))
                tempList.add(recipients.get(i));
        }

        String userNames = "";
        for (int i = 0; i < tempList.size(); i++) {
            if(i == tempList.size() -1 && tempList.size() > 2 && !language.getTag().equals("ko") && !"jp".equalsIgnoreCase(language.getTag()) && !"zh-Hans".equalsIgnoreCase(language.getTag()) && !"zh-Hant".equalsIgnoreCase(language.getTag())){
                userNames = userNames.substring(0, userNames.length()-1) + " " + getLocalizedString("pf_text_and")+" " ;
            }
            if(tempList.get(i) != null && !StringUtils.isEmpty(tempList.get(i).getMemberId()))
                userNames += tempList.get(i).getDisplayName() + "("+tempList.get(i).getEmail()+")" + ",";
        }
        // Cuts the trailing comma before the names replace {name} in the localized template.
        userNames = userNames.substring(0, userNames.length()-1);
        String alertView = getLocalizedString("alert_confirm_group_leaderChangeOk", "{name}님을 파드 관리자로 지정했습니다.").replace("{name}", userNames);

        return alertView;
    }

    /**
     * 리스트 형태의 멤버 정보를 하나의 스트링으로 만드는 함수.
     *
     * @param peoples
     */
    private String getStringfrom(List<Recipient> peoples) {
        // Joins recipient ids with commas and no trailing separator. For example, [7, 9, 12] gives
        // "7,9,12", and an empty list gives "".
        Log.e(TAG, "*** getStringfrom()");
        String groupId = "";
        int nPeople = 0;
        for (Recipient p : peoples) {
            if (nPeople == 0){
                groupId += p.getId();
            }else{
                groupId += "," + p.getId();
            }
            nPeople++;
            log("member: " + p.getDiaplayName() + ":::" + p.getId());
        }
        return groupId;
    }

    private boolean isRadio = false;
    // 멤버 리스트 검색
    private void setSearchMemberList() {

        // Filters the loaded people on the device. Spaces are removed and the query is
        // lower-cased, so "smith j" becomes "smithj".
        String query = mSearchInput.getText().toString();
        query = query.replaceAll(" ", "").toLowerCase();
        // An empty query restores the lists the same way the first-page reply does, including
        // mMembers being replaced in the tag modes.
        if (TextUtils.isEmpty(query)) {
            setSearchInputEnabled(true, false);
            if (ContactAction.PickPeopleReceiveListSendMailAction == mBaseContactMode
                    || ContactAction.PickPeopleReceiveListSendSmsAction == mBaseContactMode)
                mAdapter.setDataSource(mMembers);
            else if (mBaseContactMode == ContactAction.PickPeopleTag
                    || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                    || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode
                    || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode) {
                mMembers = getSectionList2(mMembers);
                mAdapter.setDataSource(mMembers);
            } else
                mAdapter.setDataSource(getSectionList2(mMembers));
            mAdapter.notifyDataSetChanged();
        } else {
            List<People> peoples = new ArrayList<People>();
            if(mMembers != null && mMembers.size() > 0){
                for (int i = 0; i < mMembers.size(); i++) {
                    People member = mMembers.get(i);

                    // Names are matched as first+middle+last and last+middle+first, without spaces
                    // and lower-cased. For example, Smith, John, with an empty middle name, gives
                    // "smithjohn", which contains "smithj". Email and phone numbers are compared
                    // as stored, without lower-casing.
                    String firstname = member.getFirstName() + member.getMiddleName() + member.getLastName();
                    firstname = firstname.replaceAll(" ", "").toLowerCase();
                    String firstLastName = member.getLastName() + member.getMiddleName() + member.getFirstName() ;
                    firstLastName = firstLastName.replaceAll(" ", "").toLowerCase();
                    String displayname = member.getDisplayName().replaceAll(" ", "").toLowerCase();
                    String v_mail = member.getEmail();
                    String v_mobile = member.getMobilePhone();
                    String v_home = member.getHomePhone();
                    String v_office = member.getOfficePhone();
                    if (firstname.contains(query) || firstLastName.contains(query) || displayname.contains(query)  || v_mail.contains(query) || v_mobile.contains(query) || v_home.contains(query) || v_office.contains(query)) {
                        // Invitees with status "I", in any case, are left out of the results.
                        if (!"I".equalsIgnoreCase(member.getInviteStatus())) {
                            peoples.add(member);
                        }
                    }
                }
            }

            // Matching leaders not already listed are appended after the matching members.
            if(mLeaders != null && mLeaders.size() > 0){
                for(int j = 0; j < mLeaders.size(); j++){
                    People leader = mLeaders.get(j);

                    String firstname = leader.getFirstName() + leader.getMiddleName() + leader.getLastName();
                    firstname = firstname.replaceAll(" ", "").toLowerCase();
                    String firstLastName = leader.getLastName() + leader.getMiddleName() + leader.getFirstName() ;
                    firstLastName = firstLastName.replaceAll(" ", "").toLowerCase();
                    String displayname = leader.getDisplayName().replaceAll(" ", "").toLowerCase();
                    String v_mail = leader.getEmail();
                    String v_mobile = leader.getMobilePhone();
                    String v_home = leader.getHomePhone();
                    String v_office = leader.getOfficePhone();
                    if (firstname.contains(query) || firstLastName.contains(query) || displayname.contains(query)  || v_mail.contains(query) || v_mobile.contains(query) || v_home.contains(query) || v_office.contains(query)) {
                        if (!"I".equalsIgnoreCase(leader.getInviteStatus()) && !peoples.contains(leader)) {
                            peoples.add(leader);
                        }
                    }
                }
            }
            // Search results go to the adapter without section headers.
            mAdapter.setDataSourceSerach(peoples);
            mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
            mAdapter.notifyDataSetChanged();
        }
    }

    // 변경된 사항이 받은 리스너.
    private SelectedPeopleViewGroup.OnCheckStateChangeListener mCheckStateChangeListener = new SelectedPeopleViewGroup.OnCheckStateChangeListener() {
        // Shared by the adapter and the photo strip. A person removed from the strip is unchecked
        // in the list and among the leaders, and then the list, animation, title and bottom bars
        // refresh.
        @Override
        public void notifyPeopleDeleted(People people) {
            setChangeCheck(people);
            mAdapter.notifyDataSetChanged();
            updateAnimation();
            updateActionTitleCount();
            updateBottom();
        }

        /** 사람이 선택되었을 경우 */
        @Override
        public void notifyPeopleChanged() {
            // The first selection measures the heights if no reply has done so yet, so the first
            // open animation has a distance to move.
            if(fullheight < 1 ) {
                fullheight = peoplePickerListLayout.getMeasuredHeight();
                imageListHeight = mSelectedViewGroup.getMeasuredHeight();
            }
            updateAnimation();
            updateActionTitleCount();
            updateBottom();

        }

        /** 현재 선택된 멤버를 반환한다. */
        @Override
        public List<People> getCheckedItems() {
            // The strip holds the current checked people for both the adapter and the strip.
            return mSelectedViewGroup.getCheckedItemList();
        }


        // The bottom bar is refreshed first even without a strip. The strip opens on its first
        // person and closes when emptied. While an animation runs, no new one starts, and each end
        // handler checks the count again to run the opposite animation if needed.
        private void updateAnimation() {
            updateBottomBar();
            if(!hasPhotoViewGroup) return;
            //애니메이션 on
            int rCount = mSelectedViewGroup.getTotalCount();
            if(rCount == 0)	{
                if(STATUS==ISOPEN)	closeAnimation();
            } else if(rCount > 0){
                if (STATUS == ISCLOSE) openAnimation();
            }
        }
    };

    /**
     * Returns early before initBottom or onCreate. The mail and SMS buttons follow the adapter's
     * checked count, enabled above zero and disabled at zero.
     */
    public void updateBottomBar(){
        if(boEmail == null || boSMS == null || mAdapter == null) return;

        int checkCount = mAdapter.getSelectedItemCount();

        if(checkCount == 0) {
            boEmail.setEnabled(false);
            boSMS.setEnabled(false);
        } else if(checkCount > 0) {
            boEmail.setEnabled(true);
            boSMS.setEnabled(true);
        }
    }


    /**
     * Unchecks the first non-header row with the removed person's id. Leaders with that id are
     * unchecked too, except when creating a group.
     */
    private void setChangeCheck(People people) {
        final String id = people.getId();
        for (int i = 0 ; i < mAdapter.getDataSource().size() ; i++) {
            People rp = mAdapter.getDataSource().get(i);
            if(!rp.isSection() && id.equals(rp.getId())){
                rp.setSelected(false);
                break;
            }
        }
        if(mBaseContactMode != ContactAction.PickPeopleForAddGroup) {
            if (mLeaders != null && mLeaders.size() > 0) {
                for (People p : mLeaders) {
                    if (p != null && id.equals(p.getId()))
                        p.setSelected(false);
                }
            }
        }
    }

    /**
     * Created in onCreate, so it is non-null in every later callback.
     */
    private PeoplePickerAdapter mAdapter;
    private LinearLayout textClearBtnLay;
    /**
     * People from the last reply, with leaders at the front, used by the local search and by the
     * list restore.
     */
    private List<People> mMembers = new ArrayList<>();
    private List<People> mLeaders = new ArrayList<>();
    /**
     * mHasmore tracks normal paging and mSearchHasmore tracks search paging. The reply handlers
     * clear one when they set the other.
     */
    private boolean mHasmore = false;
    private boolean mSearchHasmore = false;
    /**
     * Last page number reported by the server; the "more" requests ask for the page after it.
     */
    private int mPageNum = 0;
    /**
     * "Y" asks for the readers and "N" for the non-readers; the first-page handler flips it
     * between the two requests.
     */
    private String mReceiveFlag = "Y";
    protected Topic mTopic;
    /**
     * Set by checkUseGroupView; false disables the strip animations.
     */
    private boolean hasPhotoViewGroup = true;
    /**
     * searchWord and filter are not used by the picker itself; target-member mode passes them
     * unchanged to the filter screen.
     */
    private String searchWord = "";
    private TopicFilterSearch filter = new TopicFilterSearch();
    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public TopicFilterSearch getFilter() {
        return filter;
    }

    public void setFilter(TopicFilterSearch filter) {
        this.filter = filter;
    }

    public void setTopic(Topic mTopic) {
        this.mTopic = mTopic;
    }
    public void setReceiveFlag(String mReceiveFlag) {
        this.mReceiveFlag = mReceiveFlag;
    }

    // animation code
    static final int ISCLOSE = 1;
    /**
     * Animation states. Closed goes to opening, then open; open goes to closing, then closed.
     * updateAnimation starts a new animation only from a settled state.
     */
    static final int ISOPENING = 2;
    static final int ISOPEN = 3;
    static final int ISCLOSING = 4;

    private int STATUS = ISCLOSE;
    /**
     * Static, so every picker instance shares it. Each instance writes it on its first successful
     * measurement.
     */
    static int imageListHeight = -1;
    private int fullheight = -1;
    private boolean isNotTagged = false;
    /**
     * Length in milliseconds of both the open and the close slide.
     */
    private int ANIM_DURATION = 800; //애니메이션 시간(milliseconds)


    /**
     * Hides the strip at once and gives the list its full size back at the top. The list is then
     * drawn from imageListHeight pixels down back to zero, so it appears to slide up. If people
     * were added meanwhile, it reopens.
     */
    private void closeAnimation() {
        STATUS = ISCLOSING;
        peoplePickerListLayout.clearAnimation();

        //list layout update
        mSelectedViewGroup.setVisibility(View.INVISIBLE);

        listViewUp();

        // For example, with imageListHeight = 120 the list starts drawn 120 pixels lower and ends
        // at its real position.
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, imageListHeight,
                Animation.ABSOLUTE, 0);

        anim.setDuration(ANIM_DURATION); //애니메이션 시간(milliseconds)
        anim.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {
                if (mPickerScrollview != null)
                    mPickerScrollview.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.app_background_color3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //애니메이션 종료후 peoplePickerListView 위치 변경
                peoplePickerListLayout.clearAnimation();
                // STATUS is still ISCLOSING here, so finishedAnimation chooses listViewUp.
                finishedAnimation();
                STATUS = ISCLOSE;
                //닫힌후 오픈 애니메이션 할것인지...
                if(mSelectedViewGroup.getTotalCount() > 0){
                    openAnimation();
                }
            }
        });

        peoplePickerListLayout.startAnimation(anim);

    }

    /**
     * Shows the strip and slides the list down by imageListHeight. At the end, a top margin of the
     * same size keeps it there. If the strip emptied meanwhile, it closes again.
     */
    private void openAnimation() {
        STATUS = ISOPENING;
        peoplePickerListLayout.clearAnimation();

        mSelectedViewGroup.setVisibility(View.VISIBLE);

        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,imageListHeight);

        anim.setDuration(ANIM_DURATION); //애니메이션 시간(milliseconds)
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (mPickerScrollview != null)
                    mPickerScrollview.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_app_background_color3 : R.color.app_background_color4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                peoplePickerListLayout.clearAnimation();
                // A translate animation does not move the view itself, so without this margin the
                // list would jump back over the strip when the animation ends.
                listViewDown();
                finishedAnimation();
                STATUS = ISOPEN;

                if(mSelectedViewGroup.getTotalCount() == 0){ // 열린후 이미지 없어지면 닫기 애니메이션 필요.
                    closeAnimation();
                }
            }
        });
        peoplePickerListLayout.startAnimation(anim);

    }


    /**
     * Keeps the existing layout params and only sets the top margin to the strip height.
     */
    public void listViewDown() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) peoplePickerListLayout.getLayoutParams();
        params.setMargins(0, imageListHeight, 0, 0); //substitute parameters for (left, top, right, bottom)
        peoplePickerListLayout.setLayoutParams(params);
    }

    /**
     * The new params fill the parent and carry no margins or RelativeLayout rules from the layout
     * file.
     */
    public void listViewUp() {
        //reset dimentions of list
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        peoplePickerListLayout.setLayoutParams(params);
    }

    /**
     * Chooses the layout by STATUS. The open animation's end calls it while still ISOPENING and
     * gets the margin; any other state gets the full-size layout.
     */
    public synchronized void finishedAnimation() {
        if(STATUS==ISOPENING) listViewDown();
        else listViewUp();
    }


}
