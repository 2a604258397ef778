package com.syvivan.syvivan.component.people.fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.FontButton;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.fragment.PeoplePickerFragment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.fragment.MessagesRoomListFragment;
import com.syvivan.syvivan.component.people.adapter.PeopleProfileAdapter;
import com.syvivan.syvivan.component.people.job.PeopleCreateTalkGroupJob;
import com.syvivan.syvivan.component.people.job.PeopleGroupMemberDeleteJob;
import com.syvivan.syvivan.component.people.job.PeopleListJob;
import com.syvivan.syvivan.component.people.job.PeopleSameBoardExistJob;
import com.syvivan.syvivan.component.people.job.PeopleSearchListJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleCreateGroupResponse;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PeopleProfileReceiveListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener {

    public static final String TAG = PeopleProfileReceiveListFragment.class.getName();

    public static final String TAG_STACKABLE = TAG + "_IN_STACK";

    protected SlidePullToRefreshListView mPeopleList;

    private PeopleProfileAdapter mAdapter;

    PeopleGroup currentGroup = new PeopleGroup();

    private RelativeLayout peopleProfileListLayout;

    private TextView tvTitle;

    private ImageButton mBtnLeftSlide;

    private ImageButton mBtnRightSlide;

    private ImageButton mBtnCancel;

    private View mEmptyView;

    private Menu peopleMenu;

    private EditText mSearchInput;

    private ThemeManager mThemeManager;

    protected Topic mTopic;

    protected String mSelectRecevieBtnChk = "Y";

    private boolean mHasmore = false;

    private boolean mSearchHasmore = false;

    private int mPageNum = 0;

    private Board mBoard;

    private List<People> peoplesR;

    private List<People> peoplesUn;

    private List<People> mPeoples;

    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_people_profile_receive_list, container, false);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("PeopleProfileReceiveListFragment"); // Set screen name.
        tracker.send(new HitBuilders.ScreenViewBuilder().build()); // Send a screen view.
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBuses.BUS_COMPONENTS.register(this);
        mThemeManager = new ThemeManager(getApplicationContext());
        setFullyLoaded(false);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPreferenceManager().save("outFrom", "people");
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        PeopleListRefresh();
        super.onFragmentResume();
    }

    public void PeopleListRefresh() {
        updateActionBar();
        String searchKey = mSearchInput.getText().toString().toLowerCase();
        if (mTopic != null) {
            mAdapter.setGroupReceiveChk(true);
            // 포럼일 경우
            if (!StringUtils.isEmpty(searchKey))
                setSearchPeopleList();
            else
                loadTopicPeoples("Y");
        } else {
            mAdapter.setGroupReceiveChk(false);
            // 피플일 경우
            if (!StringUtils.isEmpty(searchKey)) {
                if (mSearchHasmore)
                    loadForMorePeopleSearch();
                else
                    loadForPeopleSearch(searchKey);
            } else {
                if (mHasmore)
                    loadMorePeoples();
                else
                    loadPeoples();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isFinishEnabled() {
        if (mPeopleList != null && mPeopleList.hasItemViewOpen()) {
            mPeopleList.closeAnimation();
            return false;
        }
        if (mSearchInput.getText().length() > 0) {
            mSearchInput.setText("");
            return false;
        }
        return super.isFinishEnabled();
    }

    public void setTopic(Topic topic) {
        this.mTopic = topic;
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle(currentGroup);
    }

    @Override
    public void localize() {
        if (hasStopped())
            updateActionBarTitle(currentGroup);

        mSearchInput.setHint(getLocalizedString("cm_search"));
        super.localize();
    }

    public void updateActionBarTitle(PeopleGroup group) {
        View view = getView();

        ImageButton btnCancel = (ImageButton) view.findViewById(R.id.action_close);

        if (btnCancel != null)
            btnCancel.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);

        if (TextUtils.isEmpty(group.getFolderName()) || group.getDefaultFolderName() != null)
            group.setName(getLocalizedString("txt_member_read_unread"));

        View bottomViewLine = view.findViewById(R.id.action_bar_bottom_view);
        if (bottomViewLine != null)
            bottomViewLine.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_actionbar_bottom_line : R.color.actionbar_bottom_line);

        final String title = group.getFolderName();

        if (!hasStopped() || sitsOnTop())
            updateActionBarTitle(title, title);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, SlideItemView itemView, int position, long id) {
        if (mPeopleList.hasItemViewOpen()) {
            mPeopleList.closeAnimation();
        } else {
            People people = (People) adapterView.getItemAtPosition(position);
            if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
                MessageListFragment messageListFragment = new MessageListFragment();
                messageListFragment.setPeopleId(people);
                log("setPeopleId. getId " + people.getId());
                addFragment(messageListFragment, MessageListFragment.TAG);
                finish();
            } else {
                String peopleId = people.getId();
                if (!peopleId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(peopleId)) {
                    PeopleProfileDetailFragment2 peopleProfileDetailFragment = new PeopleProfileDetailFragment2();
                    peopleProfileDetailFragment.setLoginId(people.getId());
                    peopleProfileDetailFragment.setTempName(people.getDisplayName());
                    addFragment(peopleProfileDetailFragment, PeopleProfileDetailFragment2.TAG);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, SlideItemView itemView, int position, long id) {
        final People people = (People) adapterView.getItemAtPosition(position);
        if (people.getEmail().equals(getUserEmail())) {
            return true;
        }
        showTopicOptions(people);

        return true;
    }

    @Override
    public void onControlClick(View view) {
        if (mPeopleList != null) {
            mPeopleList.closeAnimation();
        }

        final People people = (People) view.getTag();

        switch (view.getId()) {

            case R.id.list_item_slide_sms:
                if (!StringUtils.isEmpty(people.getMobilePhone())) {
                    ContactUtils.smsSend(this, people.getMobilePhone());
                }

                break;
            case R.id.list_item_slide_call:
                ContactUtils.showCallNumberDialog(this, people);
                break;
            case R.id.action_bar_custom_base_action_receive:

                mSearchInput.setText("");
                mAdapter.clearDataSource();
                mAdapter.notifyDataSetChanged();
                loadTopicPeoples("Y");
                setUpEmptyView();
                break;
            case R.id.action_bar_custom_base_action_not_receive:
                mSearchInput.setText("");
                mAdapter.clearDataSource();
                mAdapter.notifyDataSetChanged();
                loadTopicPeoples("N");
                setUpEmptyView();
                break;
            case R.id.people_list_option:
                PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
                peoplePickerFragment.setTargetFragment(this, 123456);
                peoplePickerFragment.setContactAction(ContactAction.PickRceivePeopleGroupMemberAction);
                peoplePickerFragment.setPeopleGroup(currentGroup);
                peoplePickerFragment.setTopic(mTopic);
                peoplePickerFragment.setReceiveFlag(mSelectRecevieBtnChk);
                addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
                break;

            case R.id.people_invite_option:
                showInviteOptions();
                break;

            case R.id.action_bar_action_favourite:
                final BaseFragment peopleFavProfileFragment = new PeopleFavsProfileListFragment();

                peopleFavProfileFragment.setShouldCloseMenuAfterCreate(true);
                peopleFavProfileFragment.setFullyLoaded(false);

                addFragment(peopleFavProfileFragment, PeopleFavsProfileListFragment.TAG);

                break;
            case R.id.common_search:
                super.setSearchInputEnabled(true, true);
                break;
            case R.id.list_item_slide_mail:

                if (mThemeManager.getConnectTypeUntype()) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{people.getEmail()});
                    startActivity(Intent.createChooser(sendIntent, "send mail"));
                }

                break;

            case R.id.list_item_slide_delete:
                deleteGroupMember(people.getMemberId());

                break;

            case R.id.common_search_icon:
                super.setSearchInputEnabled(true, false);
                String searchKey = mSearchInput.getText().toString().toLowerCase();
                if (mTopic != null)
                    setSearchPeopleList();
                else
                    loadForPeopleSearch(searchKey);
                break;

            case R.id.action_cancel:
                if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
                    addFragment((MessagesRoomListFragment) getTargetFragment(), MessagesRoomListFragment.TAG);
                    finish();
                } else {
                    if (mTopic != null) {
                        BaseActivity act = getBaseActivity();
                        act.onBackPressed();
                    }
                }
                break;

            case R.id.bottom_fab_right_send_mail:
                PeoplePickerFragment pickerFragment = new PeoplePickerFragment();
                pickerFragment.setTargetFragment(this, 123456);
                pickerFragment.setContactAction(ContactAction.PickPeopleReceiveListSendMailAction);
                pickerFragment.setPeopleGroup(currentGroup);
                pickerFragment.setTopic(mTopic);
                pickerFragment.setReceiveFlag("Y");
                addFragment(pickerFragment, PeoplePickerFragment.TAG);
                break;
            case R.id.bottom_fab_right_send_sms:
                PeoplePickerFragment pickerFragment2 = new PeoplePickerFragment();
                pickerFragment2.setTargetFragment(this, 123456);
                pickerFragment2.setContactAction(ContactAction.PickPeopleReceiveListSendSmsAction);
                pickerFragment2.setPeopleGroup(currentGroup);
                pickerFragment2.setTopic(mTopic);
                pickerFragment2.setReceiveFlag("Y");
                addFragment(pickerFragment2, PeoplePickerFragment.TAG);
                break;
            default:
                super.onControlClick(view);
                break;
        }
    }

    @Override
    public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView itemView, int position, long id) {
        return false;
    }

    void showInviteOptions() {
        final CharSequence[] items = {getLocalizedString("invite_send_mail"), getLocalizedString("invite_copy_message"), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                performInviteOption(item);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private String getHtml() {
        StringBuilder message = new StringBuilder();
        String username = getSyvivanApplication().getDisplayName();
        String plexname = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", "");
        String url = "http://beta.service.example";
        String appStoreUrl = getPreferenceManager().read("appStoreUrl", url);
        message.append("<html>").append("<head>").append("<meta name=\"viewport\" content=\"target-densitydpi=device-dpi\">").append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">").append("<style type=\"text/css\"> @import url(\"http://fonts.googleapis.com/earlyaccess/nanumgothic.css\");</style>").append("</head>").append("<body style=\"background-color:#ffffff; margin:0px; padding:0px; -webkit-tap-highlight-color:rgba(0,0,0,0); font-family:Nanum Gothic, sans-serif;\">").append("<div style=\"width:100%; background-image:url('http://www.service.example/ml_admin/images/email/p4.png');\">").append("<div style=\"background-color:#212432; opacity:0.8; width:100%;\">").append("<div style=\"height:10px;\"></div>").append("<div style=\"background-color:#ffffff; margin:0px 10px 10px 10px;\">").append("<div style=\"padding:25px 0px 25px 30px;\">").append("<a href=\"http://www.company.example\" target=\"_blank\"><img src=\"http://203.0.113.10:8080/ml_admin/images/top_logo.png\"></a>").append("</div>")

                // invitation message
                .append("<div style=\"margin:10px 30px 18px 30px; background-color:#f1efec; padding:20px 30px; font-size:12px;\">").append("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">").append("<tr>").append("<td align=\"center\"><span  style=\"font-size:12px;\"><b>").append(getLocalizedString("invite_mail_message").replace("{name}", username).replace("{plexname}", plexname)).append(appStoreUrl)
                .append("</b></span></td>").append("</tr>").append("<tr><td><br></td></tr>").append("<tr>").append("<td align=\"center\"><span style=\"font-size:12px;\"><a href=\"http://beta.service.example/android/f1_mDemo_and01.html\"><button type=\"submit\" style=\"width:200px; height:30px;\" />App Store로 이동</button></a></span></td>").append("</tr>").append("</table>").append("</div>")
                .append("<div style=\"height:5px;\"></div>")
                .append("</div>").append("<div style=\"height:10px;\"></div>")
                // company footer
                .append("<div style=\"margin:0px 30px 25px 30px; color:#ffffff; font-size:10px; opacity:0.8;\">")
                .append("Example Corp. | 1 Example Road, Example City<br>")
                .append("Tel <b>000-0000-0000</b> Fax <b>00-0000-0000</b><br>")
                .append("<a style=\"color:#ffffff; text-decoration:none;\" href=\"http://www.company.example\" target=\"_blank\">www.company.example</a><br>")
                .append("Copyright \u00A9 2014 by Example Corp. All rights reserved.")
                .append("</div>")
                .append("<div style=\"height:5px;\"></div>")
                .append("</div>").append("</div>")
                .append("</body>").append("</html>");

        return message.toString();
    }

    void performInviteOption(final int option) {
        switch (option) {
            case 0:
                // email
                String userName = getSyvivanApplication().getDisplayName();
                String userEmail = getSyvivanApplication().getUserEmailaddr();
                String subject = getLocalizedString("invite_mail_title").replace("{name}", userName);

                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", userEmail, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getHtml().toString()));
                startActivity(Intent.createChooser(intent, "send mail"));

                break;
            case 1:
                showCopyDialog();
                break;
        }
    }

    void showCopyDialog() {
        final AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        alert.setCanceledOnTouchOutside(false);

        LayoutInflater li = getLayoutInflater();
        View inflateView = li.inflate(R.layout.view_alert_dialog_invite, null);

        LinearLayout btnLinkClose = (LinearLayout) inflateView.findViewById(R.id.btn_link_close);
        FontButton btnCopy = (FontButton) inflateView.findViewById(R.id.btn_invite_copy);
        TextView tvAddLink = (TextView) inflateView.findViewById(R.id.tv_add_link_text);
        FontButton btnInviteCopy = (FontButton) inflateView.findViewById(R.id.btn_invite_copy);
        TextView tvMessageInvite = (TextView) inflateView.findViewById(R.id.tv_message_invite);

        tvAddLink.setText(getLocalizedString("invite_popup_title"));
        btnInviteCopy.setText(getLocalizedString("btn_copy"));
        String userName = getSyvivanApplication().getDisplayName();
        String plexName = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", "");
        final String message = getLocalizedString("invite_mail_message").replace("{name}", userName).replace("{plexname}", plexName);
        tvMessageInvite.setText(message);

        btnLinkClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(message);
                alert.dismiss();
                Toast.makeText(getBaseActivity(), "메시지가 복사 되었습니다", Toast.LENGTH_SHORT).show();
            }
        });

        alert.setView(inflateView);
        alert.show();
    }

    private void sameBoardExist() {
        HashMap<String, String> params = new HashMap<>();
        String token = getToken();

        params.put("token", token);
        params.put("groupId", currentGroup.getId());
        String appId = getPackageName();
        params.put("appId", appId);
        PeopleSameBoardExistJob peopleSameBoardExistJob = new PeopleSameBoardExistJob(getRequestUrl(R.string.url_people_same_board_exist), params);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleSameBoardExistJob);
    }

    private enum Type {NO_SAME_FORUM, EXIST_SAME_FORUM}

    private void showCreateTalkGroupDialog(Type type) {

        LayoutInflater li = getLayoutInflater();
        View inflateView = li.inflate(R.layout.view_alert_dialog_input, null);


        final EditText input = (EditText) inflateView.findViewById(R.id.view_alert_dialog_edit_input);
        String folderName = currentGroup.getFolderName();

        input.setText(folderName);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final DialogInterface.OnClickListener buttonClick = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int button) {

                String groupName = input.getText().toString().trim();
                switch (button) {
                    case AlertDialog.BUTTON_POSITIVE:
                        if (StringUtils.isEmpty(groupName)) {
                            showShortToast(getLocalizedString("toast_filestorage_invalid_foldername"));
                            return;
                        }
                        createTalkGroup(groupName);
                        dialog.dismiss();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        String message = (Type.NO_SAME_FORUM == type) ? getLocalizedString("pf_new_group_forum") : getLocalizedString("pf_duplicated_member_forum");
        builder.setMessage(message);
        builder.setView(inflateView);

        final String strSave = getLocalizedString("btn_done");
        final String strCancel = getLocalizedString("btn_cancel");

        builder.setPositiveButton(strSave, buttonClick);
        builder.setNegativeButton(strCancel, buttonClick);
        final AlertDialog dialog = builder.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
            }
        });

        SoftKeyboardUtils.showSoftKeyBoardForView(input);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0)
                        return true;
                    buttonClick.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                    return true;
                }
                return false;
            }
        });
    }

    private void createTalkGroup(final String folderName) {
        showLoadingBar();
        HashMap<String, String> params = new HashMap<>();
        String token = getToken();
        params.put("token", token);
        params.put("title", folderName);
        params.put("groupId", currentGroup.getId());
        String appId = getPackageName();
        params.put("appId", appId);
        PeopleCreateTalkGroupJob peopleCreateTalkGroupJob = new PeopleCreateTalkGroupJob(getRequestUrl(R.string.url_people_create_talk_group), params);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleCreateTalkGroupJob);
    }

    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return mPeopleList;
    }

    private void enableRefresh() {
        mPeopleList.setPullToRefreshEnabled(true);
    }

    private void disableRefresh() {
        mPeopleList.setPullToRefreshEnabled(false);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        initEditView();
        peopleProfileListLayout = (RelativeLayout) getView().findViewById(R.id.people_profile_list_layout);
        if (AllThemes.darkTheme)
            peopleProfileListLayout.setBackgroundResource(R.color.bk_background);
        mPeopleList = (SlidePullToRefreshListView) getView().findViewById(R.id.people_profile_list);

        tvTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        tvTitle.setTextColor(getColorManager().getTextColor_Level2_2());
        mBtnCancel = (ImageButton) getView().findViewById(R.id.action_cancel);
        setUpEmptyView();


        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());

        mSearchInput.setHint(getLocalizedString("cm_search"));

        boolean readSwipe = getPreferenceManager().read("doubleTab", false);
        mAdapter = new PeopleProfileAdapter(this, getSmartDateFormat(), new ArrayList<>(), getThemeColor());
        mAdapter.setDoubleTab(readSwipe);

        mPeopleList.setOnSlideItemClickListener(this);
        mPeopleList.setOnSlideItemLongClickListener(this);

        mPeopleList.setEmptyViewVisibile(false);
        mPeopleList.setAdapter(mAdapter);

        mPeopleList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter.getCount() == 0)
                    return;

                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (mHasmore) {
                        loadMorePeoples();
                    } else if (mSearchHasmore) {
                        loadForMorePeopleSearch();
                    }
                }
            }
        });

        mPeopleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
                PeopleListRefresh();
                refreshComplete();
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String searchKey = s.toString();
                if (searchKey.length() == 0 || "".equals(searchKey)) {
                    enableRefresh();
                    if (mPeoples != null && mPeoples.size() > 0) {
                        mAdapter.setDataSource(mPeoples);
                        mAdapter.notifyDataSetChanged();
                        mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
                    }
                } else {
                    disableRefresh();
                    setSearchPeopleList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // search
                    String searchKey = mSearchInput.getText().toString().toLowerCase();
                    if (mTopic != null)
                        setSearchPeopleList();
                    else
                        loadForPeopleSearch(searchKey);
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                    return true;
                }
                return false;
            }
        });
    }

    protected final void initEditView() {

        LinearLayout searchBarContainer = (LinearLayout) getView().findViewById(R.id.search_bar_container);
        searchBarContainer.setBackgroundResource(getColorManager().getBackground_Level1_3());

        LinearLayout bkSearchBar = (LinearLayout) getView().findViewById(R.id.search_field_parent_left_layout);
        bkSearchBar.setBackgroundResource(getColorManager().getBackground_Level1_3());

        ImageButton common_search_icon = (ImageButton) getView().findViewById(R.id.common_search_icon);
        common_search_icon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);

        ImageView divider_level4_4 = (ImageView) getView().findViewById(R.id.search_bar);
        divider_level4_4.setBackgroundResource(getColorManager().getDivider_Level4_4());

        RelativeLayout divider_level3_3 = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_view);
        divider_level3_3.setBackgroundResource(getColorManager().getDivider_Level3_3());

    }

    private void setSearchPeopleList() {
        String filter = mSearchInput.getText().toString();
        filter = filter.replaceAll(" ", "");
        filter = filter.toLowerCase();
        if (filter == null) {
            super.setSearchInputEnabled(true, false);
            return;
        }
        if (mPeoples == null || mPeoples.size() == 0) {
            super.setSearchInputEnabled(true, false);
            return;
        }

        List<People> searchList = new ArrayList<People>();
        int size = mPeoples.size();
        for (int i = 0; i < size; i++) {
            boolean contains = false;
            People people = mPeoples.get(i);
            String displayName1 = "";
            displayName1 = people.getFirstName() + people.getMiddleName() + people.getLastName();
            displayName1 = displayName1.replaceAll(" ", "");
            String displayName2 = people.getLastName() + people.getMiddleName() + people.getFirstName();
            displayName2 = displayName2.replaceAll(" ", "");
            displayName1 = displayName1.toLowerCase();
            displayName2 = displayName2.toLowerCase();

            String lastName = people.getLastName();
            String firstName = people.getFirstName();
            String middleName = people.getMiddleName();
            String displayName = people.getDisplayName();
            String message = people.getMessage();
            String email = people.getEmail();
            String mobilePhone = people.getMobilePhone();
            String homePhone = people.getHomePhone();
            String officePhone = people.getOfficePhone();
            String company = people.getCompany();
            String department = people.getDepartment();
            String jobTitle = people.getJobTitle();
            String website = people.getWebsite();

            // fields are only lower-cased once the earlier ones did not match
            if (!contains)
                contains = displayName1.contains(filter);
            if (!contains)
                contains = displayName2.contains(filter);
            if (!contains)
                contains = lastName.toLowerCase().contains(filter);
            if (!contains)
                contains = firstName.toLowerCase().contains(filter);
            if (!contains)
                contains = middleName.toLowerCase().contains(filter);
            if (!contains)
                contains = displayName.toLowerCase().replaceAll(" ", "").contains(filter);
            if (!contains)
                contains = message.toLowerCase().contains(filter);
            if (!contains)
                contains = email.toLowerCase().contains(filter);
            if (!contains)
                contains = mobilePhone.contains(filter);
            if (!contains)
                contains = homePhone.contains(filter);
            if (!contains)
                contains = officePhone.contains(filter);
            if (!contains)
                contains = company.toLowerCase().contains(filter);
            if (!contains)
                contains = department.toLowerCase().contains(filter);
            if (!contains)
                contains = jobTitle.toLowerCase().contains(filter);
            if (!contains)
                contains = website.toLowerCase().contains(filter);

            if (contains)
                searchList.add(people);
        }

        mAdapter.setDataSource(searchList);
        mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    private void sortSectionPeoples(List<People> peoples) {
        for (People people : peoples) {
            people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }
        Collections.sort(peoples, new Comparator<People>() {
            // Note, when dealing with international strings, a collator
            // should be used to ensure that names are sorted correctly.
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(People lhs, People rhs) {
                String leftValue = lhs.getDisplayName();
                String rightValue = rhs.getDisplayName();
                return collator.compare(leftValue, rightValue);
            }
        });
    }

    private List<People> getSectionList(List<People> peoples) {
        sortSectionPeoples(peoples);
        List<People> peoplesList = new ArrayList<People>();
        List<People> peopleListHangul = new ArrayList<People>();
        List<People> peopleListLatin = new ArrayList<People>();
        List<People> peopleListOther = new ArrayList<People>();
        String hangulfirstWord = getResources().getString(R.string.hangul_first_char);
        String hangullastWord = getResources().getString(R.string.hangul_last_char);

        Language languageInfo = getLanguagePackManager().getSelectedLanguage();
        // Hangul sections are only built when the language is KR
        boolean hangulFlag = false;
        if (languageInfo == null)
            languageInfo = Language.getAlternativeLanguage();
        if (languageInfo.getCountryCode().equals("KR"))
            hangulFlag = true;

        char seperatorChar = 0;
        People sectionSpecialPeople = null;
        for (int index = 0; index < peoples.size(); index++) {
            People people = peoples.get(index);
            String displayName = people.getDisplayName();

            String normalizedText = Normalizer.normalize(displayName, Normalizer.Form.NFKD).toUpperCase();

            char indexChar = normalizedText.charAt(0);

            if (seperatorChar != indexChar) {
                People peopleSection = new People();
                peopleSection.setSection(true);
                seperatorChar = indexChar;
                peopleSection.setSectionName(Character.toString(seperatorChar));

                if (indexChar >= 'A' && indexChar <= 'Z') {
                    peopleListLatin.add(peopleSection);
                    peopleListLatin.add(people);
                } else if (hangulFlag == true && (indexChar >= Normalizer.normalize(hangulfirstWord, Normalizer.Form.NFKD).charAt(0)
                        && indexChar <= Normalizer.normalize(hangullastWord, Normalizer.Form.NFKD).charAt(0))) {
                    peopleListHangul.add(peopleSection);
                    peopleListHangul.add(people);
                } else {
                    if (sectionSpecialPeople == null) {
                        sectionSpecialPeople = new People();
                        sectionSpecialPeople.setSection(true);
                        sectionSpecialPeople.setSectionName("#");
                        peopleListOther.add(sectionSpecialPeople);
                    }
                    peopleListOther.add(people);
                }
            } else {
                if (seperatorChar >= 'A' && seperatorChar <= 'Z')
                    peopleListLatin.add(people);
                else if (hangulFlag == true && (seperatorChar >= Normalizer.normalize(hangulfirstWord, Normalizer.Form.NFKD).charAt(0)
                        && seperatorChar <= Normalizer.normalize(hangullastWord, Normalizer.Form.NFKD).charAt(0)))
                    peopleListHangul.add(people);
                else
                    peopleListOther.add(people);
            }
        }

        peoplesList.addAll(peopleListHangul);
        peoplesList.addAll(peopleListLatin);
        peoplesList.addAll(peopleListOther);

        return peoplesList;
    }

    private void loadForPeopleSearch(String key) {
        log("loadPeoples : " + currentGroup.getId());
        mPeopleList.setEmptyViewVisibile(false);
        if (mPeoples != null)
            mPeoples.clear();
        HashMap<String, String> params = new HashMap<>();
        String token = getToken();

        params.put("token", token);
        params.put("searchKeyword", key);
        params.put("pageNum", String.valueOf("1"));
        String appId = getPackageName();
        params.put("appId", appId);

        showLoadingBar();

        PeopleSearchListJob peopleListJob = new PeopleSearchListJob(getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), peopleListJob);
    }

    private void loadForMorePeopleSearch() {
        log("loadPeoples More Search : " + currentGroup.getId());
        String key = mSearchInput.getText().toString().toLowerCase();
        mPeopleList.setEmptyViewVisibile(false);
        mPeoples.clear();
        HashMap<String, String> params = new HashMap<>();
        String token = getToken();

        params.put("token", token);
        params.put("searchKeyword", key);

        if (mSearchHasmore && mPageNum > 0) {
            mSearchHasmore = false;
            params.put("pageNum", String.valueOf(mPageNum + 1));
            String appId = getPackageName();
            params.put("appId", appId);

            showLoadingBar();

            PeopleSearchListJob peopleListJob = new PeopleSearchListJob(getRequestUrl(R.string.url_people_list), params);
            JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), peopleListJob);
        }
    }

    private void loadPeoples() {
        log("loadPeoples......" + currentGroup.getId());
        mPeopleList.setEmptyViewVisibile(false);
        HashMap<String, String> params = new HashMap<String, String>();
        String token = getToken();
        params.put("token", token);
        params.put("pageNum", "1");
        if (!currentGroup.isDefault()) {
            params.put("folderId", currentGroup.getId());
        }
        String appId = getPackageName();
        params.put("appId", appId);
        showLoadingBar();
        PeopleListJob peopleListJob = new PeopleListJob(getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), peopleListJob);
    }

    private void loadMorePeoples() {
        mPeopleList.setEmptyViewVisibile(false);
        HashMap<String, String> params = new HashMap<>();
        String token = getToken();
        params.put("token", token);
        if (mHasmore && mPageNum > 0) {
            mHasmore = false;
            params.put("pageNum", String.valueOf(mPageNum + 1));
            if (!currentGroup.isDefault()) {
                params.put("folderId", currentGroup.getId());
            }
            String appId = getPackageName();
            params.put("appId", appId);
            showLoadingBar();
            PeopleListJob peopleListJob = new PeopleListJob(getRequestUrl(R.string.url_people_list), params);
            JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), peopleListJob);
        }
    }

    protected void loadTopicPeoples(String mSelectRecevieBtnChk) {
        mPeopleList.setEmptyViewVisibile(false);
        this.mSelectRecevieBtnChk = mSelectRecevieBtnChk;
        HashMap<String, String> params = new HashMap<String, String>();
        String token = getToken();
        params.put("token", token);
        params.put("id", Integer.toString(mTopic.getId()));
        params.put("read", mSelectRecevieBtnChk);
        String appId = getPackageName();
        params.put("appId", appId);
        showLoadingBar();
        PeopleListJob peopleListJob = new PeopleListJob(getRequestUrl(R.string.url_topic_people_list), params);
        JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), peopleListJob);
    }


    protected void deleteGroupMember(String memberId) {
        showLoadingBar();
        HashMap<String, String> params = new HashMap<>();
        String token = getToken();
        params.put("token", token);
        params.put("memberId", memberId);
        String appId = getPackageName();
        params.put("appId", appId);

        showLoadingBar();
        PeopleGroupMemberDeleteJob peopleGroupMemberDeleteJob = new PeopleGroupMemberDeleteJob(getRequestUrl(R.string.url_people_member_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleGroupMemberDeleteJob);
    }

    public synchronized void onEventMainThread(final EventBuses.EventConfig eventConfig) {
        switch (eventConfig.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE:
                // next page of the people list
                mPeopleList.onRefreshComplete();

                log("peoplelist more : " + eventConfig.getResponse());
                PeopleListResponse getPeopleListResponse = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mHasmore = getPeopleListResponse.hasMore();
                mPageNum = getPeopleListResponse.getPageNumber();
                List<People> morePeoples = getPeopleListResponse.getPeoples();
                sortSectionPeoples(morePeoples);
                List<People> allPeoples = new ArrayList<People>(mPeoples);
                allPeoples.addAll(morePeoples);
                mAdapter.appendDataSource(morePeoples);
                mPeoples = allPeoples;
                mBoard = getPeopleListResponse.getBoard();
                mAdapter.notifyDataSetChanged();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST_MORE:
                // next page of the search result
                mPeopleList.onRefreshComplete();

                log("peoplelist search more : " + eventConfig.getResponse());
                PeopleListResponse getPeopleSearchListResponse = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);

                mSearchHasmore = getPeopleSearchListResponse.hasMore();
                mPageNum = getPeopleSearchListResponse.getPageNumber();
                mPeoples = getPeopleSearchListResponse.getPeoples();
                sortSectionPeoples(mPeoples);
                mAdapter.appendDataSource(mPeoples);
                mAdapter.notifyDataSetChanged();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST:
                // first page of the search result
                mPeopleList.onRefreshComplete();

                log("peoplelist search : " + eventConfig.getResponse());
                setSearchInputEnabled(true, false);
                mHasmore = false;
                PeopleListResponse getPeopleSearchResponse = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mSearchHasmore = getPeopleSearchResponse.hasMore();
                mPageNum = getPeopleSearchResponse.getPageNumber();
                mPeoples = getPeopleSearchResponse.getPeoples();
                sortSectionPeoples(mPeoples);
                mAdapter.setDataSource(mPeoples);
                mAdapter.notifyDataSetChanged();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
                loadPeoples();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST:
                // read / unread member lists of the topic
                setFullyLoaded(true);
                mPeopleList.onRefreshComplete();

                log("people list : " + eventConfig.getResponse());
                mSearchHasmore = false;
                PeopleListResponse getPeopleListResponse2 = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mHasmore = getPeopleListResponse2.hasMore();
                mPageNum = getPeopleListResponse2.getPageNumber();

                currentGroup = getPeopleListResponse2.getGroup();
                if (currentGroup == null)
                    currentGroup = new PeopleGroup();

                if ("Y".equals(mSelectRecevieBtnChk)) {
                    peoplesR = getPeopleListResponse2.getPeoples();
                    // the loading bar stays up for the unread request
                    loadTopicPeoples("N");
                    return;
                } else {
                    peoplesUn = getPeopleListResponse2.getPeoples();
                    sortSectionPeoples(peoplesR);
                    People peopleSection = new People();
                    peopleSection.setSection(true);
                    peopleSection.setSectionName(getLocalizedString("txt_message_read"));
                    List<People> readPeoples = new ArrayList<People>(peoplesR);
                    readPeoples.add(0, peopleSection);

                    sortSectionPeoples(peoplesUn);
                    People peopleSection2 = new People();
                    peopleSection2.setSection(true);
                    peopleSection2.setSectionName(getLocalizedString("mail_unread_info"));
                    peoplesUn.add(0, peopleSection2);

                    mPeoples = readPeoples;
                    mPeoples.addAll(peoplesUn);

                    if (!mPeoples.isEmpty()) {
                        for (People tempTopic : mPeoples) {
                            if (tempTopic.getId().equals(getUserName())) {
                                if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
                                    mPeoples.remove(tempTopic);

                                }
                                break;
                            }
                        }
                    }
                    mAdapter.setDataSource(mPeoples);

                    if (currentGroup != null && currentGroup.getId().length() != 0 && (!currentGroup.isDefault()))
                        mAdapter.setIsDefault(false);
                    else
                        mAdapter.setIsDefault(true);

                    mBoard = getPeopleListResponse2.getBoard();
                    mAdapter.notifyDataSetChanged();
                    currentGroup.setFolderBadge(mPeoples.size());

                    if (!currentGroup.getId().isEmpty())
                        updateActionBarTitle(currentGroup);
                    else
                        updateActionBarTitle(new PeopleGroup());
                }
                break;


            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVORITE_LIST:
                mPeopleList.onRefreshComplete();

                PeopleListResponse getTopicPeopleListResponse = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mPeoples.clear();
                mPeoples = getTopicPeopleListResponse.getPeoples();

                mAdapter.setDataSource(getSectionList(mPeoples));
                log("size of getSelectioinList: " + getSectionList(mPeoples).size());
                mAdapter.notifyDataSetChanged();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE:
                loadPeoples();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST:
                BaseResponse baseResponse = JSONParser.parse(eventConfig.getResponse(), BaseResponse.class);
                final Type type = baseResponse.getResultCode() == 0 ? Type.NO_SAME_FORUM : Type.EXIST_SAME_FORUM;
                showCreateTalkGroupDialog(type);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP:
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"), Toast.LENGTH_SHORT).show();
                Board board = new Board();
                final PeopleCreateGroupResponse peopleSearchListResponse = JSONParser.parse(eventConfig.getResponse(), PeopleCreateGroupResponse.class);
                if (peopleSearchListResponse.getBoard() != null) {
                    board.copyFromOtherBoard(peopleSearchListResponse.getBoard());
                    GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
                    groupTopicListFragment.setBoard(board);
                    addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);
                    finish();
                } else {
                    loadPeoples();
                }
                break;
            default:
                break;
        }
        dismissLoadingBar();
    }

    public synchronized void onEventMainThread(final PeopleGroup peopleGroup) {
        log("moveToList( PeopleGroup [" + peopleGroup.getName() + "," + peopleGroup.getId() + "]");
        if (mPeoples != null)
            mPeoples.clear();
        mAdapter.clear();
        this.currentGroup = peopleGroup;
        mAdapter.setIsDefault(peopleGroup.isDefault());
        mAdapter.notifyDataSetChanged();

        log("moveToList( loadPeoples [" + peopleGroup.getName() + "," + peopleGroup.getId() + "]");
        loadPeoples();
    }

    public void refresh(PeopleGroup peopleGroup) {
        this.currentGroup = peopleGroup;
        refresh();
    }

    public void refresh() {
        log("moveToList( PeopleGroup [" + currentGroup.getName() + "," + currentGroup.getId() + "]");
        if (mPeoples != null)
            mPeoples.clear();
        if (mAdapter != null) {
            mAdapter.clearDataSource();
            mAdapter.notifyDataSetChanged();
        }

        if (mTopic != null)
            loadTopicPeoples("Y");
        else
            loadPeoples();
    }

    public void setPickedRecipient(List<Recipient> pickedContacts, final String FrgId, int actionRequest) {
        if (actionRequest == 123456) {
            if (pickedContacts != null && pickedContacts.size() > 0) {
                String memberId = "";
                int count = 0;
                for (Recipient pick : pickedContacts) {
                    if (count == 0) {
                        memberId += pick.getId();
                    } else {
                        memberId += "," + pick.getId();
                    }
                    count++;
                    log("devuser " + pick.getDiaplayName() + ":::" + pick.getId());
                }
                addPeopleGroupMember(memberId, FrgId);
            } else {
                log("devuser null");
            }
        }
    }

    protected void addPeopleGroupMember(String members, String folderId) {
        showLoadingBar();
        HashMap<String, String> params = new HashMap<>();
        String token = getToken();
        params.put("token", token);
        params.put("folderId", folderId);
        params.put("id", members);
        String appId = getPackageName();
        params.put("appId", appId);
    }

    public void sendGroupSMS(String number) {
        ContactUtils.smsSend(this, number);
    }

    public void sendGroupMail(List<Recipient> recipients, String folderId) {

    }

    @Override
    public void refresh(RefreshBroadcast broadcast) {
        String shownTag = getBaseActivity().peekTopFragment();
        boolean shownFragmentIsActive = shownTag.equalsIgnoreCase(TAG);
        if (ApplicationComponent.Profile == broadcast.component || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && shownFragmentIsActive)) {
            if (mPeopleList != null) {
                mPeopleList.setRefreshing();
            }
        }
    }

    private void setUpEmptyView() {
        mEmptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_list_empty_2, null);
        LinearLayout.LayoutParams mEmptyViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mEmptyView.setLayoutParams(mEmptyViewParams);
        if (mSelectRecevieBtnChk.equals("Y")) {
            String emptyText = getLocalizedString("txt_read_non_members");
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2)).setTextColor(getColorManager().getTextColor_Level2_2());
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2)).setText(emptyText);
        } else {
            String emptyText = getLocalizedString("txt_unread_non_members");
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2)).setTextColor(getColorManager().getTextColor_Level2_2());
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2)).setText(emptyText);
        }
        ((ViewGroup) mPeopleList.getParent()).addView(mEmptyView);
        mPeopleList.setEmptyView(mEmptyView);
        mPeopleList.setEmptyViewVisibile(false);
    }

    private void refreshComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPeopleList.onRefreshComplete();
            }
        }, 500);
    }

    void showTopicOptions(final People contactInfo) {
        contactInfo.setAnotherServerUser("N");

        final CharSequence[] items = (contactInfo.getId().equals(getUserEmail())) ? new CharSequence[]{
                getLocalizedString("txt_call"), getLocalizedString("txt_send_sms"),
                getLocalizedString("txt_send_mail"), getLocalizedString("txt_profile_view"), getLocalizedString("btn_cancel")
        } : new CharSequence[]{
                getLocalizedString("txt_call"), getLocalizedString("txt_send_sms"),
                getLocalizedString("txt_send_mail"), getLocalizedString("txt_profile_view"), getLocalizedString("btn_cancel")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (("Y".equals(contactInfo.getAnotherServerUser()) && item == 4))
                    return;

                if (item == 0) {
                    // call
                    ContactUtils.showCallNumberDialog(PeopleProfileReceiveListFragment.this, contactInfo);

                } else if (item == 1) {
                    // sms
                    if (!StringUtils.isEmpty(contactInfo.getMobilePhone())) {
                        ContactUtils.smsSend(PeopleProfileReceiveListFragment.this, contactInfo.getMobilePhone());
                    }

                } else if (item == 2) {
                    // mail
                    if (mThemeManager.getConnectTypeUntype()) {
                        final String[] SEND_TO = {contactInfo.getEmail()};
                        EmailUtils.sendEmail(PeopleProfileReceiveListFragment.this, SEND_TO);
                    }
                } else if (item == 3) {
                    // profile
                    getBaseActivity().openPeopleMenu(contactInfo.getEmail());
                }

                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

}
