/*
 * Shows a list of people for a chosen group or, when a topic is set, the members who have or have
 * not read that topic, and offers calls, SMS, mail, invitations and group pickers from that list.
 * Each load method puts the session token and its filters into a parameter map and hands a job to
 * JobRunner; the reply arrives later on the event bus in onEventMainThread, which parses it and
 * updates mPeoples, currentGroup, the paging state (mHasmore, mSearchHasmore, mPageNum) and the
 * adapter. In topic mode, search filters mPeoples on the device, while the search icon and
 * keyboard search in group mode query the server. The fragment registers on the bus in
 * onActivityCreated before initViews, and later refresh paths rely on the fields that initViews
 * assigns.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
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
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.fragment.PeoplePickerFragment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.fragment.MessagesRoomListFragment;
import com.syvivan.syvivan.component.people.adapter.PeopleProfileAdapter2;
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
import java.util.Map;

/**
 * The rows that the adapter shows can include header rows, which are People objects with the
 * section flag set, mixed in with real people. mPeoples holds the unfiltered list that local
 * filtering reads and that clearing the search box brings back.
 */
public class PeopleProfileReceiveListFragment2 extends BaseFragment {

    /**
     * Picks the title of the create-talk-group dialog. The same-board-exist reply sets it: result
     * code 0 gives NO_SAME_FORUM and any other code gives EXIST_SAME_FORUM.
     */
    private enum Type {
        NO_SAME_FORUM,
        EXIST_SAME_FORUM
    }

    public static final String TAG = PeopleProfileReceiveListFragment2.class.getName();
    /**
     * TAG with "_IN_STACK" appended, e.g. "...PeopleProfileReceiveListFragment2_IN_STACK".
     */
    public static final String TAG_STACKABLE = TAG + "_IN_STACK";

    private PeopleProfileAdapter2 mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView mListEmptyViewImg;
    private RelativeLayout mListEmptyView;
    /**
     * Starts as an empty group so that title and load code can read it before the first reply.
     * Each list reply replaces it with the reply's group, or with a new empty group when the reply
     * has none.
     */
    PeopleGroup currentGroup = new PeopleGroup();
    /**
     * Null until the first reply arrives. Several handlers call clear() on it directly, so they
     * expect an earlier reply to have set it.
     */
    private List<People> mPeoples;
    /**
     * A non-null topic switches the fragment to topic mode: loads use the topic people URL with a
     * read flag, and search filters locally instead of asking the server.
     */
    protected Topic mTopic;
    /**
     * The read flag last requested, "Y" for readers and "N" for non-readers. It picks the
     * empty-view text and is forwarded to the member picker and to next-page topic loads from
     * scrolling.
     */
    protected String mSelectRecevieBtnChk = "Y";

    /**
     * True when the last list page reported more pages. It is cleared before the next page is
     * requested so that further scroll events do not send the same request again.
     */
    private boolean mHasmore = false;
    /**
     * Paging flag for server search, with the same clear-before-request rule as mHasmore.
     */
    private boolean mSearchHasmore = false;
    /**
     * Page number reported by the last reply. Next-page requests ask for mPageNum + 1, e.g. 2
     * gives "3".
     */
    private int mPageNum = 0;
    private EditText mSearchInput;

    private Board mBoard;
    private ThemeManager mThemeManager;

    /**
     * Read and unread lists from the last "C" board reply, each with its header row at index 0.
     * After that reply, mPeoples is the same object as peoplesR.
     */
    private List<People> peoplesR;
    private List<People> peoplesUn;


    /**
     * The server's answer arrives as BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE, which reloads page 1
     * of the current group through loadPeoples.
     */
    protected void deleteGroupMember(String memberId) {
        showLoadingBar();
        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        params.put("memberId", memberId);
        showLoadingBar();
        PeopleGroupMemberDeleteJob job = new PeopleGroupMemberDeleteJob(super.getRequestUrl(R.string.url_people_member_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_people_profile_receive_list,
                container,
                false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvivanApplicaiton application = getSyvivanApplication();
        // Sends one screen-view hit, named after the class, each time the fragment is created.
        Tracker t = application.getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName(PeopleProfileReceiveListFragment2.class.getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so that analytics sees when the host activity
        // is visible.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Must come before any load, because every server reply reaches this fragment only through
        // this bus. onDestroyView unregisters it.
        EventBuses.BUS_COMPONENTS.register(this);
        mThemeManager = new ThemeManager(getApplicationContext());
        // Stays false until the first BUS_CONFIG_PEOPLE_LIST reply sets it to true.
        setFullyLoaded(false);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Writes "outFrom" = "people" to preferences whenever the view is torn down.
        getPreferenceManager().save("outFrom", "people");
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        // Reloads the list on every resume, using the current search text and paging flags.
        PeopleListRefresh();
        super.onFragmentResume();
    }

    /**
     * Chooses one request from the mode, the search text and the paging flags. For example: topic
     * mode with an empty search box and mHasmore false calls loadTopicPeoples("Y"). Group mode
     * with text "kim" and mSearchHasmore true calls loadForMorePeopleSearch. Topic mode always
     * asks for the "Y" list here, whatever flag was chosen before.
     */
    public void PeopleListRefresh() {
        updateActionBar();
        // Lowercased here; in topic mode only whether it is empty matters, while in group mode it
        // is sent to the server as searchKeyword.
        String query = mSearchInput.getText().toString().toLowerCase();
        if (mTopic != null) {
            mAdapter.setGroupReceiveChk(true);

            // Topic search never contacts the server; it filters the rows already in mPeoples.
            if (!StringUtils.isEmpty(query)) {
                setSearchPeopleList();
            } else {
                if (mHasmore) {
                    loadMoreTopicPeoples("Y");
                } else {
                    loadTopicPeoples("Y");
                }
            }
        } else {
            mAdapter.setGroupReceiveChk(false);
            if (!StringUtils.isEmpty(query)) {
                // While a server search has more pages, the next page is fetched; otherwise the
                // search restarts from page 1.
                if (mSearchHasmore) {
                    loadForMorePeopleSearch();
                } else {
                    loadForPeopleSearch(query);
                }
            } else {
                if (mHasmore) {
                    loadMorePeoples();
                } else {
                    loadPeoples();
                }
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isFinishEnabled() {
        // With text in the search box, back clears the text and returns false, so the fragment
        // stays open. Clearing the text also fires afterTextChanged, which puts mPeoples back into
        // the adapter.
        if (mSearchInput.getText().length() > 0) {
            mSearchInput.setText("");
            return false;
        }
        return super.isFinishEnabled();
    }

    public void setTopic(Topic topic) {
        mTopic = topic;
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle(currentGroup);
    }

    @Override
    public void localize() {
        // While the fragment is stopped, the title is rebuilt here; the search hint is localized
        // again in every case.
        if (hasStopped()) {
            updateActionBarTitle(currentGroup);
        }
        mSearchInput.setHint(getLocalizedString("cm_search"));
        super.localize();
    }

    /**
     * When mTopic is set, its board type is read whenever the group lacks a folder name or has a
     * default one. In that case the name becomes a read-status label: type "P" uses the
     * read/unread label and other types the read label.
     */
    public void updateActionBarTitle(PeopleGroup group) {
        // getView() must be non-null, so this method may only run while the view exists.
        ImageButton btnCancel = (ImageButton) getView().findViewById(R.id.action_close);
        if (btnCancel != null) {
            btnCancel.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
        }
        if (mTopic != null && (TextUtils.isEmpty(group.getFolderName()) || group.getDefaultFolderName() != null)) {
            if (mTopic.getBoard().getType().equalsIgnoreCase("P")) {
                group.setName(getLocalizedString("txt_member_read_unread"));
            } else {
                group.setName(getLocalizedString("txt_message_read"));
            }
        }
        View line = getView().findViewById(R.id.action_bar_bottom_view);
        if (line != null) {
            line.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_actionbar_bottom_line : R.color.actionbar_bottom_line);
        }
        final String name = group.getFolderName();
        // The title is pushed only while the fragment is running or sits on top of the stack; the
        // folder name serves as both arguments.
        if (!hasStopped() || sitsOnTop()) {
            updateActionBarTitle(name, name);
        }
    }

    /**
     * In pick mode (target request code REQEUST_CODE_PEOPLE_PICK), a tap opens the message list
     * for that person and closes this fragment. Otherwise it opens the person's profile detail.
     */
    public PeopleProfileAdapter2.ItemClickListener itemClickListener = new PeopleProfileAdapter2.ItemClickListener() {

        @Override
        public void onItemClick(View v, People people, int position) {

            if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
                MessageListFragment messageListFragment = new MessageListFragment();
                messageListFragment.setPeopleId(people);
                log("setPeopleId. getId " + people.getId());
                addFragment(messageListFragment, MessageListFragment.TAG);
                finish();
            } else {
                String peopleId = people.getId();
                // An id equal to "admin" in any letter case, or an empty id, opens nothing.
                if (!peopleId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(peopleId)) {
                    final PeopleProfileDetailFragment2 detailFragment = new PeopleProfileDetailFragment2();
                    detailFragment.setLoginId(people.getId());
                    detailFragment.setTempName(people.getDisplayName());
                    addFragment(detailFragment,
                            PeopleProfileDetailFragment2.TAG);
                }
            }
        }
    };

    /**
     * A long press on the user's own row, matched by email, does nothing; any other row opens the
     * options dialog.
     */
    public PeopleProfileAdapter2.ItemLongClickListener itemLongClickListener = new PeopleProfileAdapter2.ItemLongClickListener() {
        @Override
        public void onItemLongClick(View v, People people, int position) {
            final People member = people;
            if (people.getEmail().equals(getUserEmail())) {
                return;
            }
            showTopicOptions(member);
        }
    };

    /**
     * Every click in the fragment is routed here by view id. Only the list_item_slide_* cases use
     * people, and they expect the row view's tag to hold the People of that row.
     */
    @Override
    public void onControlClick(View v) {
        // Stops any pull-to-refresh spinner before handling the click. A non-null mRecyclerView
        // shows that initViews has run.
        if (mRecyclerView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        People people = (People) v.getTag();
        switch (v.getId()) {
            case R.id.common_search:
                super.setSearchInputEnabled(true, true);
                break;
            case R.id.common_search_icon:
                // Topic mode filters locally, while group mode starts a new server search from
                // page 1 with the lowercased text.
                setSearchInputEnabled(true, false);
                String query = mSearchInput.getText().toString().toLowerCase();
                if (mTopic != null) {
                    setSearchPeopleList();
                } else {
                    loadForPeopleSearch(query);
                }
                break;
            case R.id.action_bar_action_favourite:
                PeopleFavsProfileListFragment favsProfileListFragment = new PeopleFavsProfileListFragment();
                favsProfileListFragment.setShouldCloseMenuAfterCreate(true);
                favsProfileListFragment.setFullyLoaded(false);
                addFragment(favsProfileListFragment, PeopleFavsProfileListFragment.TAG);
                break;
            // In pick mode the target fragment is cast to MessagesRoomListFragment, so it must be
            // of that type; it is shown again and this fragment finishes. Outside pick mode, only
            // topic mode goes back.
            case R.id.action_cancel:
                if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
                    MessagesRoomListFragment target = (MessagesRoomListFragment) getTargetFragment();
                    addFragment(target, MessagesRoomListFragment.TAG);
                    finish();
                } else {
                    if (mTopic != null) {
                        getBaseActivity().onBackPressed();
                    }
                }
                break;
            // All three picker cases use request code 123456, which setPickedRecipient checks when
            // the picker returns. They differ in contact action, and in the receive flag: mail and
            // SMS always pass "Y", while the member option passes the current flag.
            case R.id.bottom_fab_right_send_mail:
                PeoplePickerFragment peoplePickerFragment1 = new PeoplePickerFragment();
                peoplePickerFragment1.setTargetFragment(this, 123456);
                peoplePickerFragment1.setContactAction(ContactAction.PickPeopleReceiveListSendMailAction);
                peoplePickerFragment1.setPeopleGroup(currentGroup);
                peoplePickerFragment1.setTopic(mTopic);
                peoplePickerFragment1.setReceiveFlag("Y");
                addFragment(peoplePickerFragment1,
                        PeoplePickerFragment.TAG);
                break;
            case R.id.bottom_fab_right_send_sms:
                PeoplePickerFragment peoplePickerFragment2 = new PeoplePickerFragment();
                peoplePickerFragment2.setTargetFragment(this, 123456);
                peoplePickerFragment2.setContactAction(ContactAction.PickPeopleReceiveListSendSmsAction);
                peoplePickerFragment2.setPeopleGroup(currentGroup);
                peoplePickerFragment2.setTopic(mTopic);
                peoplePickerFragment2.setReceiveFlag("Y");
                addFragment(peoplePickerFragment2,
                        PeoplePickerFragment.TAG);
                break;
            case R.id.people_list_option:
                PeoplePickerFragment peoplePickerFragment = new  PeoplePickerFragment();
                peoplePickerFragment.setTargetFragment(this, 123456);
                peoplePickerFragment.setContactAction(ContactAction.PickRceivePeopleGroupMemberAction);
                peoplePickerFragment.setPeopleGroup(currentGroup);
                peoplePickerFragment.setTopic(mTopic);
                peoplePickerFragment.setReceiveFlag(mSelectRecevieBtnChk);
                addFragment(peoplePickerFragment,
                        PeoplePickerFragment.TAG);
                break;
            case R.id.people_invite_option:
                showInviteOptions();
                break;
            case R.id.list_item_slide_call:
                ContactUtils.showCallNumberDialog(this, people);
                break;
            case R.id.list_item_slide_sms:
                if (!StringUtils.isEmpty(people.getMobilePhone())) {
                    ContactUtils.smsSend(this, people.getMobilePhone());
                }
                break;
            case R.id.list_item_slide_mail:
                // EXTRA_EMAIL holds the person's address.
                // Nothing opens when getConnectTypeUntype() is false.
                if (mThemeManager.getConnectTypeUntype()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{people.getEmail()});
                    startActivity(Intent.createChooser(intent, "send mail"));
                }
                break;
            // Deletion uses the row's member id, not the person id.
            case R.id.list_item_slide_delete:
                deleteGroupMember(people.getMemberId());
                break;

            // Switching between the read and not-read tabs clears the search text and the rows
            // first, so old rows do not stay on screen while the new request runs.
            // loadTopicPeoples stores the new flag before setUpEmptyView reads it, which is why
            // this order is needed.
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
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Items 0 and 1 are handled in performInviteOption; item 2, cancel, falls to its default case.
     * The dialog is closed after each choice, and touching outside does not close it.
     */
    void showInviteOptions() {
        final String[] options = new String[]{
                getLocalizedString("invite_send_mail"),
                getLocalizedString("invite_copy_message"),
                getLocalizedString("btn_cancel")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                performInviteOption(index);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Builds the invitation mail body as HTML around a localized message. In the message, {name}
     * becomes the user's display name and {plexname} becomes the stored company-name preference.
     * The stored app-store URL preference is then appended with no separator, or the built-in
     * default when none is stored.
     */
    private String getHtml() {
        String userName = getSyvivanApplication().getDisplayName();
        // Example: the template "{name} invites you" with display name "Ann" becomes "Ann invites
        // you", followed directly by the URL.
        String mailMsg = getLocalizedString("invite_mail_message").replace("{name}", userName).replace("{plexname}", getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", ""))+ getPreferenceManager().read("appStoreUrl", "http://beta.product.example");
        String mailMsgDownLoadTitle = "App Store로 이동";

        StringBuilder sb = new StringBuilder();
        sb.append("<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi\">" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                "<style type=\"text/css\"> @import url(\"http://fonts.googleapis.com/earlyaccess/nanumgothic.css\");</style>" +
                "</head>" +
                "<body style=\"background-color:#ffffff; margin:0px; padding:0px; -webkit-tap-highlight-color:rgba(0,0,0,0); font-family:Nanum Gothic, sans-serif;\">" +
                "<div style=\"width:100%; background-image:url('http://www.product.example/ml_admin/images/email/p4.png');\">" +
                "<div style=\"background-color:#212432; opacity:0.8; width:100%;\">" +
                "<div style=\"height:10px;\"></div>" +
                "<div style=\"background-color:#ffffff; margin:0px 10px 10px 10px;\">" +
                "<div style=\"padding:25px 0px 25px 30px;\">" +
                "<a href=\"http://www.company.example\" target=\"_blank\">" +
                "<img src=\"http://203.0.113.10:8080/ml_admin/images/top_logo.png\">" +
                "</a>" +
                "</div>" +
                "<div style=\"margin:10px 30px 18px 30px; background-color:#f1efec; padding:20px 30px; font-size:12px;\">" +
                "<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">" +
                "<tr>" +
                "<td align=\"center\"><span  style=\"font-size:12px;\"><b>");
        sb.append(mailMsg);
        sb.append("</b></span></td>" +
                "</tr>" +
                "<tr>" +
                "<td><br></td>" +
                "</tr>" +
                "<tr>" +
                "<td align=\"center\"><span style=\"font-size:12px;\">" +
                "<a href=\"http://beta.product.example/android/f1_mDemo_and01.html\"><button type=\"submit\" style=\"width:200px; height:30px;\" />" + mailMsgDownLoadTitle + "</button></a></span></td>" +
                "</tr>" +
                "</table>" +
                "</div>" +
                "<div style=\"height:5px;\"></div>" +
                "</div>" +
                "<div style=\"height:10px;\"></div>" +
                "<div style=\"margin:0px 30px 25px 30px; color:#ffffff; font-size:10px; opacity:0.8;\">" +
                "Example Inc. | 1 Example Street, Example City, 00000" +
                "<br>" +
                "Tel <b>000-0000-0000</b> Fax <b>000-0000-0001</b>" +
                "<br>" +
                "<a style=\"color:#ffffff; text-decoration:none;\" href=\"http://www.company.example\" target=\"_blank\">www.company.example</a>" +
                "<br>" +
                "Copyright © 2014");
        sb.append(" by Example Inc." +
                " All rights reserved." +
                "</div>" +
                "<div style=\"height:5px;\"></div>" +
                "</div>" +
                "</div>" +
                "</body>" +
                "</html>");
        return sb.toString();
    }

    /**
     * Option 0 opens a mail chooser addressed to the user's own address. The subject comes from
     * invite_mail_title with {name} replaced, and the HTML from getHtml is turned into styled text
     * by Html.fromHtml before it goes into EXTRA_TEXT.
     */
    void performInviteOption(int optionIndex) {

        switch (optionIndex) {
            case 0:
                String userName = getSyvivanApplication().getDisplayName();
                String email = getSyvivanApplication().getUserEmailaddr();

                String subject = getLocalizedString("invite_mail_title").replace("{name}", userName);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getHtml().toString()));
                startActivity(Intent.createChooser(sendIntent, "send mail"));
                break;
            case 1:
                showCopyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the same invitation message as the mail, but without the app-store URL. The copy
     * button puts the message on the clipboard, closes the dialog and shows a short toast.
     */
    void showCopyDialog() {
        final AlertDialog alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        alert.setCanceledOnTouchOutside(false);
        View dialogView = getLayoutInflater().inflate(R.layout.view_alert_dialog_invite, null);
        LinearLayout btnLinkClose = (LinearLayout) dialogView.findViewById(R.id.btn_link_close);
        FontButton btnLinkCopy = (FontButton) dialogView.findViewById(R.id.btn_invite_copy);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_add_link_text);
        // Same view id as btnLinkCopy, so the label set here and the click listener set on
        // btnLinkCopy belong to one button.
        FontButton btnInviteCopy = (FontButton) dialogView.findViewById(R.id.btn_invite_copy);
        TextView tvMesageInfo = (TextView) dialogView.findViewById(R.id.tv_message_invite);
        String mailMsgTitle = getLocalizedString("invite_popup_title");
        String mailMsgBtn = getLocalizedString("btn_copy");
        String userName = getSyvivanApplication().getDisplayName();
        final String mailMsg = getLocalizedString("invite_mail_message").replace("{name}",userName).replace("{plexname}", getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", ""));
        tvTitle.setText(mailMsgTitle);
        btnInviteCopy.setText(mailMsgBtn);
        tvMesageInfo.setText(mailMsg);
        btnLinkClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        btnLinkCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager)getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mailMsg);
                alert.dismiss();
                Toast.makeText(getBaseActivity(), "메시지가 복사 되었습니다", Toast.LENGTH_SHORT).show();

            }
        });
        alert.setView(dialogView);
        alert.show();
    }


    /**
     * Asks the server whether a board already exists for the current group. The reply,
     * BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST, opens the create-talk-group dialog with a matching
     * title.
     */
    private void sameBoardExist() {

        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        params.put("groupId", currentGroup.getId());
        PeopleSameBoardExistJob job = new PeopleSameBoardExistJob(super.getRequestUrl(R.string.url_people_same_board_exist), params);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * The name field is prefilled with the current folder name. A blank name after trimming shows
     * a toast and leaves the dialog open.
     */
    private void showCreateTalkGroupDialog(Type type) {
        View view = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);
        final EditText input = (EditText) view.findViewById(R.id.view_alert_dialog_edit_input);
        input.setText(currentGroup.getFolderName());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newFoldername = input.getText().toString().trim();
                // The negative button dismisses the dialog; any value other than the negative or
                // positive button is ignored.
                if (which != DialogInterface.BUTTON_NEGATIVE) {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        return;
                    }
                    if (StringUtils.isEmpty(newFoldername)) {
                        showShortToast(getLocalizedString("toast_filestorage_invalid_foldername"));
                    } else {
                        createTalkGroup(newFoldername);
                        dialog.dismiss();
                    }
                } else
                    dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        final String title;
        switch (type) {
            case NO_SAME_FORUM:
                title = getLocalizedString("pf_new_group_forum");
                break;
            case EXIST_SAME_FORUM:
            default:
                title = getLocalizedString("pf_duplicated_member_forum");
                break;
        }

        builder.setMessage(title);
        builder.setView(view);
        final String done = getLocalizedString("btn_done");
        final String cancel = getLocalizedString("btn_cancel");
        builder.setPositiveButton(done, listener);
        builder.setNegativeButton(cancel, listener);

        final AlertDialog dialog = builder.show();
        // Replacing the positive button's listener after show() stops the dialog from closing on
        // its own, so a blank name keeps it open. This has to come after show(), because getButton
        // returns null until the dialog is created.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        SoftKeyboardUtils.showSoftKeyBoardForView(input);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on an empty field is consumed and does nothing. Text made only of spaces
                // passes this length check and reaches the listener, which trims it and shows the
                // toast.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0) {
                        return true;
                    }
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The reply, BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP, opens the topic list of the new board when
     * the reply holds one, and otherwise reloads the people list.
     */
    private void createTalkGroup(String newFoldername) {
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", super.getToken());
        params.put("title", newFoldername);
        params.put("groupId", currentGroup.getId());
        PeopleCreateTalkGroupJob job = new PeopleCreateTalkGroupJob(super.getRequestUrl(R.string.url_people_create_talk_group), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Runs from onActivityCreated, once the view exists. It assigns the view fields and the
     * adapter that the refresh, search and event code use later.
     */
    private void initViews() {

        initEditView();

        peopleProfileListLayout = (RelativeLayout) getView().findViewById(R.id.people_profile_list_layout);
        if (AllThemes.darkTheme) {
            peopleProfileListLayout.setBackgroundResource(R.color.bk_background);
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.people_profile_list_swipe_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.people_profile_list);
        mListEmptyView = (RelativeLayout) getView().findViewById(R.id.list_item_empty_view);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.item_empty_img);
        mListEmptyViewImg.setImageResource(R.drawable.no_search_image);
        if (AllThemes.darkTheme) {
            mListEmptyView.setBackgroundResource(R.color.bk_background);
        } else {
            mListEmptyView.setBackgroundResource(R.color.background_level1);
        }
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        tvTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        tvTitle.setTextColor(getColorManager().getTextColor_Level2_2());
        mBtnCancel = (ImageButton) getView().findViewById(R.id.action_cancel);

        // Called before mSearchInput is assigned; this is possible because it only touches the
        // empty-view text, mListEmptyView and mRecyclerView, which are already set.
        setUpEmptyView();

        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        mSearchInput.setHint(getLocalizedString("cm_search"));
        // The "doubleTab" preference, false by default, is passed to the adapter.
        boolean isDoubleClick = getPreferenceManager().read("doubleTab", false);
        LinearLayoutManager peopleLinearLayout = new LinearLayoutManager(getContext());
        peopleLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(peopleLinearLayout);
        mAdapter = new PeopleProfileAdapter2(this, getSmartDateFormat(), new ArrayList<People>(), getThemeColor());
        mAdapter.setDoubleTab(isDoubleClick);
        mAdapter.setItemClickListener(itemClickListener);
        mAdapter.setItemLongClickListener(itemLongClickListener);
        setEmptyViewVisibile(false);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mAdapter.getItemCount() == 0) {
                    return;
                }
                // Example: 10 children on screen, first visible position 40 and 50 items in total
                // gives 10 + 40 = 50, so the next page is requested.
                int visibleItemCount = peopleLinearLayout.getChildCount();
                int totalItemCount = peopleLinearLayout.getItemCount();
                int pastVisiblesItems = peopleLinearLayout.findFirstVisibleItemPosition();

                // the last item is visible: load the next page
                if (visibleItemCount + pastVisiblesItems == totalItemCount) {

                    // In topic mode mHasmore is cleared here, because loadMoreTopicPeoples does
                    // not clear it, while loadMorePeoples clears it itself. In group mode, list
                    // paging is checked before search paging; a search reply sets mHasmore to
                    // false and a list reply sets mSearchHasmore to false.
                    if (mTopic != null) {
                        if (mHasmore) {
                            mHasmore = false;
                            loadMoreTopicPeoples(mSelectRecevieBtnChk);
                        }
                    } else {
                        if (mHasmore) {
                            loadMorePeoples();
                        } else {
                            if (mSearchHasmore) {
                                loadForMorePeopleSearch();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        // Sends the request and stops the spinner after 500 ms, whether or not the reply has
        // arrived; replies also stop it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PeopleListRefresh();
                refreshComplete();
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Empty text puts mPeoples back into the adapter, but only when it has rows. Any other
            // text filters locally in both modes, so typing in group mode narrows the rows already
            // loaded, while the search icon and the keyboard search action ask the server.
            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString();
                if (query.length() == 0 || "".equals(query)) {
                    if (mPeoples != null && mPeoples.size() > 0) {
                        mAdapter.setDataSource(mPeoples);
                        mAdapter.notifyDataSetChanged();
                        setEmptyViewVisibile(mAdapter.isEmpty());
                    }
                } else {
                    setSearchPeopleList();
                }
            }
        });

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action works like the search icon, then hides the soft
                // keyboard; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = mSearchInput.getText().toString().toLowerCase();
                    if (mTopic != null) {
                        setSearchPeopleList();
                    } else {
                        loadForPeopleSearch(query);
                    }
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                    return true;

                }
                return false;
            }
        });

    }

    /**
     * Applies the theme's backgrounds and dividers to the search bar; all these views must exist
     * in the layout.
     */
    protected final void initEditView() {

        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.search_bar_container);
        linearLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        LinearLayout linearLayout2 = (LinearLayout) getView().findViewById(R.id.search_field_parent_left_layout);
        linearLayout2.setBackgroundResource(getColorManager().getBackground_Level1_3());
        ImageButton button = (ImageButton) getView().findViewById(R.id.common_search_icon);
        button.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);
        ImageView imageView = (ImageView) getView().findViewById(R.id.search_bar);
        imageView.setBackgroundResource(getColorManager().getDivider_Level4_4());

        RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_view);
        relativeLayout.setBackgroundResource(getColorManager().getDivider_Level3_3());
    }

    /**
     * Shows exactly one of the empty view and the list, never both.
     */
    public void setEmptyViewVisibile(boolean flag) {
        if (flag) {
            mListEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private ImageButton mBtnCancel;
    private ImageButton mBtnRightSlide;
    private ImageButton mBtnLeftSlide;


    private RelativeLayout peopleProfileListLayout;
    private TextView tvTitle;
    private android.view.Menu peopleMenu;
    private View mEmptyView;

    /**
     * Filters mPeoples on the device. Spaces are removed from the query and from the joined names,
     * so "ann lee" becomes "annlee" and matches first name "Ann", empty middle name and last name
     * "Lee". Phone fields are compared as stored, so "0101234" does not match "010-1234". Each
     * getter used must return non-null, or the filter throws. With an empty or null mPeoples, the
     * adapter is left unchanged.
     */
    private void setSearchPeopleList() {

        String query = mSearchInput.getText().toString().replaceAll(" ", "").toLowerCase();

        if (query == null) {
            setSearchInputEnabled(true, false);
        } else {
            if (mPeoples == null || mPeoples.size() == 0) {
                setSearchInputEnabled(true, false);
                return;
            }
            List<People> peoples = new ArrayList<People>();
            for (int i = 0, len = mPeoples.size(); i < len; i++) {
                People people = mPeoples.get(i);
                boolean isMatch = false;

                final String search = query;
                if (    (people.getFirstName()+people.getMiddleName()+people.getLastName()).replaceAll(" ", "").toLowerCase().contains(search)
                        || (people.getLastName()+people.getMiddleName()+people.getFirstName()).replaceAll(" ", "").toLowerCase().contains(search)
                        || people.getLastName().toLowerCase().contains(search)
                        || people.getFirstName().toLowerCase().contains(search)
                        || people.getMiddleName().toLowerCase().contains(search)
                        || people.getDisplayName().toLowerCase().replaceAll(" ", "").contains(search)
                        || people.getMessage().toLowerCase().contains(search)
                        || people.getEmail().toLowerCase().contains(search)
                        || people.getMobilePhone().contains(search)
                        || people.getHomePhone().contains(search)
                        || people.getOfficePhone().contains(search)
                        || people.getCompany().toLowerCase().contains(search)
                        || people.getDepartment().toLowerCase().contains(search)
                        || people.getJobTitle().toLowerCase().contains(search)
                        || people.getWebsite().toLowerCase().contains(search)) {
                    isMatch = true;
                }
                if (isMatch) {
                    peoples.add(people);
                }
            }
            mAdapter.setDataSource(peoples);
            setEmptyViewVisibile(mAdapter.isEmpty());
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Rebuilds each display name from the localized name format and locale, then sorts the
     * caller's list in place with a Collator for the default locale.
     */
    private void sortSectionPeoples(final List<People> peoples) {
        for (People people : peoples) {
            people.arrangeDisplayName(getLocalizedString("cm_name_format"),
                    getLocale());
        }

        Collections.sort(peoples,
                new Comparator<People>() {
                    private final Collator collator = Collator.getInstance();

                    @Override
                    public int compare(People lhs, People rhs) {
                        return collator.compare(lhs.getDisplayName(), rhs.getDisplayName());
                    }
                });
    }

    /**
     * Sorts, then groups rows into three blocks, in this order: Hangul (only when the selected
     * language's country code is "KR"), Latin A–Z, and everything else under a single "#" header.
     * A new header is opened each time the first character changes. For example, Bea, Bob, Carl
     * gives [B, Bea, Bob, C, Carl], and "7up" goes under "#".
     */
    private List<People> getSectionList(List<People> peoples) {
        sortSectionPeoples(peoples);
        List<People> result = new ArrayList<>();

        List<People> hangeulPeoples = new ArrayList<>();
        List<People> otherLanguagePeoples = new ArrayList<>();
        List<People> unknownPeoples = new ArrayList<>();

        String startIndex = getString(R.string.hangul_first_char);
        String endIndex = getString(R.string.hangul_last_char);
        People etcSection = null;
        // Starts at 0, so the first person always opens a section.
        char currentName = 0;

        // NFKD splits a precomposed Hangul syllable into its jamo, so comparing the first char
        // checks the initial consonant. The range bounds come from string resources normalized the
        // same way.
        char start = Normalizer.normalize(startIndex, Normalizer.Form.NFKD).charAt(0);
        char end = Normalizer.normalize(endIndex, Normalizer.Form.NFKD).charAt(0);
        char name;
        Language currentLanguage = getLanguagePackManager().getSelectedLanguage();
        if (currentLanguage == null) {
            currentLanguage = Language.getAlternativeLanguage();
        }
        boolean isKoreanLocale = currentLanguage.getCountryCode().equals("KR");

        for (int i = 0; i < peoples.size(); i++) {
            People people = peoples.get(i);

            name = Normalizer.normalize(people.getDisplayName(), Normalizer.Form.NFKD).toUpperCase().charAt(0);

            if (currentName != name) {
                People section = new People();
                section.setSection(true);
                section.setSectionName(String.valueOf(name));

                if (name >= 'A' && name <= 'Z') {
                    otherLanguagePeoples.add(section);
                    otherLanguagePeoples.add(people);
                } else {
                    if (isKoreanLocale && name >= start && name <= end) {
                        hangeulPeoples.add(section);
                        hangeulPeoples.add(people);
                    } else {
                        if (etcSection == null) {
                            etcSection = new People();
                            etcSection.setSection(true);
                            etcSection.setSectionName("#");
                            unknownPeoples.add(etcSection);
                        }
                        unknownPeoples.add(people);
                    }
                }

                currentName = name;
            } else {
                if (name >= 'A' && name <= 'Z') {
                    otherLanguagePeoples.add(people);
                } else if (isKoreanLocale && name >= start && name <= end) {
                    hangeulPeoples.add(people);
                } else {
                    unknownPeoples.add(people);
                }
            }
        }
        result.addAll(hangeulPeoples);
        result.addAll(otherLanguagePeoples);
        result.addAll(unknownPeoples);
        return result;
    }


    /**
     * Requests page 1 of a server search. mPeoples is emptied in place, when present, before the
     * new reply replaces it.
     */
    private void loadForPeopleSearch(String query) {
        log("loadPeoples : " + currentGroup.getId());
        setEmptyViewVisibile(false);

        if (mPeoples != null) {
            mPeoples.clear();
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        params.put("searchKeyword", query);
        params.put("pageNum", "1");
        showLoadingBar();
        PeopleSearchListJob job = new PeopleSearchListJob(super.getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Needs a non-null mPeoples, which it empties even when no request is sent. It only asks for
     * the next page when mSearchHasmore is set and mPageNum > 0, clearing the flag first; e.g.
     * mPageNum 2 gives pageNum "3".
     */
    private void loadForMorePeopleSearch() {
        log("loadPeoples More Search : " + currentGroup.getId());
        String query = mSearchInput.getText().toString().toLowerCase();
        setEmptyViewVisibile(false);

        mPeoples.clear();

        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        params.put("searchKeyword", query);
        if (mSearchHasmore && mPageNum > 0) {
            mSearchHasmore = false;
            int nextPageNum = mPageNum + 1;
            params.put("pageNum", String.valueOf(nextPageNum));
            showLoadingBar();
            PeopleSearchListJob job = new PeopleSearchListJob(super.getRequestUrl(R.string.url_people_list), params);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    /**
     * Requests page 1 of the current group. folderId is sent only for a group that is not the
     * default one.
     */
    private void loadPeoples() {
        log("loadPeoples......" + currentGroup.getId());
        setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        params.put("pageNum", "1");

        if (!currentGroup.isDefault()) {
            params.put("folderId", currentGroup.getId());
        }
        showLoadingBar();
        PeopleListJob job = new PeopleListJob(super.getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadMorePeoples() {
        setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        if (!currentGroup.isDefault()) {
            params.put("folderId", currentGroup.getId());
        }
        if (mHasmore && mPageNum > 0) {
            mHasmore = false;
            int pageNum = mPageNum + 1;
            params.put("pageNum", String.valueOf(pageNum));
            showLoadingBar();
            PeopleListJob job = new PeopleListJob(super.getRequestUrl(R.string.url_people_list), params);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    /**
     * Stores readFlag before building the request and reads mTopic's id first, so it needs a
     * non-null topic. For boards of type "P" no pageNum is sent; other boards get "1".
     */
    protected void loadTopicPeoples(String readFlag) {
        setEmptyViewVisibile(false);
        mSelectRecevieBtnChk = readFlag;
        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        params.put("id", Integer.toString(mTopic.getId()));
        params.put("read", readFlag);
        if (mTopic != null && !mTopic.getBoard().getType().equalsIgnoreCase("P")) {
            params.put("pageNum", "1");
        }
        showLoadingBar();
        PeopleListJob job = new PeopleListJob(super.getRequestUrl(R.string.url_topic_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Same request as loadTopicPeoples with pageNum mPageNum + 1, still not sent for type "P". It
     * leaves mHasmore as it is; the scroll listener clears it.
     */
    protected void loadMoreTopicPeoples(String readFlag) {
        setEmptyViewVisibile(false);
        mSelectRecevieBtnChk = readFlag;
        Map<String, String> params = new HashMap<>();
        params.put("token", super.getToken());
        params.put("id", Integer.toString(mTopic.getId()));
        params.put("read", readFlag);
        if (mTopic != null && !mTopic.getBoard().getType().equalsIgnoreCase("P")) {
            params.put("pageNum", (mPageNum + 1) + "");
        }
        showLoadingBar();
        PeopleListJob job = new PeopleListJob(super.getRequestUrl(R.string.url_topic_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Single handler for all server replies and bus notices, chosen by config type. The loading
     * bar is dismissed after every type, including ones not listed.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        switch (eventConfig.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
                loadPeoples();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE:
                loadPeoples();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST:
                super.setFullyLoaded(true);
                mSwipeRefreshLayout.setRefreshing(false);
                log("people list : " + eventConfig.getResponse());
                // A plain list reply turns off search paging, so that scrolling follows list
                // paging.
                mSearchHasmore = false;
                PeopleListResponse response = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mHasmore = response.hasMore();
                mPageNum = response.getPageNumber();
                currentGroup = response.getGroup();
                if (currentGroup == null) {
                    currentGroup = new PeopleGroup();
                }
                // For "C" boards, the read and unread lists are sorted separately and each gets a
                // header at index 0, then they are joined. For example, read [Ann, Bob] and unread
                // [Cy] give [Read header, Ann, Bob, Unread header, Cy]. Other boards show only the
                // read list.
                if (mTopic != null && mTopic.getBoard().getType().equalsIgnoreCase("C")) {
                    peoplesR = response.getReadList();
                    peoplesUn = response.getNonReadList();
                    sortSectionPeoples(peoplesR);
                    People read = new People();
                    read.setSection(true);
                    read.setSectionName(getLocalizedString("txt_message_read"));
                    peoplesR.add(0, read);
                    sortSectionPeoples(peoplesUn);
                    People unread = new People();
                    unread.setSection(true);
                    unread.setSectionName(getLocalizedString("mail_unread_info"));
                    peoplesUn.add(0, unread);
                    mPeoples = peoplesR;
                    mPeoples.addAll(peoplesUn);

                } else {
                    mPeoples = response.getReadList();
                }

                // In pick mode the user's own entry is removed. The break right after remove()
                // ends the for-each before its iterator is used again, which avoids a
                // ConcurrentModificationException.
                if (!mPeoples.isEmpty()) {
                    for (People people : mPeoples) {
                        if (people.getId().equals(getUserName())) {
                            if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
                                mPeoples.remove(people);
                                break;
                            }
                        }
                    }
                }

                mAdapter.setDataSource(mPeoples);
                mBoard = response.getBoard();
                mAdapter.notifyDataSetChanged();
                // The badge counts every row, so a "C" board with 3 people shows 5 because of the
                // two headers.
                currentGroup.setFolderBadge(mPeoples.size());
                // currentGroup's id must be non-null here. An empty id titles the bar from a new,
                // empty group instead.
                if (!currentGroup.getId().isEmpty()) {
                    updateActionBarTitle(currentGroup);
                } else {
                    PeopleGroup group = new PeopleGroup();
                    updateActionBarTitle(group);
                }
                break;
            // Server search results are sorted but get no section headers; mHasmore is cleared so
            // that scrolling follows search paging.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST:
                mSwipeRefreshLayout.setRefreshing(false);
                log("peoplelist search : " + eventConfig.getResponse());
                setSearchInputEnabled(true, false);
                mHasmore = false;
                PeopleListResponse response2 = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mSearchHasmore = response2.hasMore();
                mPageNum = response2.getPageNumber();
                mPeoples = response2.getPeoples();
                sortSectionPeoples(mPeoples);
                mAdapter.setDataSource(mPeoples);
                mAdapter.notifyDataSetChanged();
                break;

            // Favourite results are grouped into sections by getSectionList. mPeoples must be
            // non-null for clear().
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVORITE_LIST:
                mSwipeRefreshLayout.setRefreshing(false);
                PeopleListResponse response3 = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mPeoples.clear();
                mPeoples = response3.getPeoples();
                mAdapter.setDataSource(getSectionList(mPeoples));
                log("size of getSelectioinList: " + getSectionList(mPeoples).size());
                mAdapter.notifyDataSetChanged();
                break;
            // A reply that holds a board opens that board's topic list and closes this fragment;
            // otherwise page 1 is reloaded.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP:
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"), Toast.LENGTH_SHORT).show();
                Board newBoard = new Board();
                PeopleCreateGroupResponse response1 = JSONParser.parse(eventConfig.getResponse(), PeopleCreateGroupResponse.class);
                if (response1.getBoard() != null) {
                    newBoard.copyFromOtherBoard(response1.getBoard());

                    GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
                    groupTopicListFragment.setBoard(newBoard);
                    addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);
                    finish();
                } else {
                    loadPeoples();
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST:
                BaseResponse baseResponse = JSONParser.parse(eventConfig.getResponse(), BaseResponse.class);
                Type type;
                if (baseResponse.getResultCode() == 0) {
                    type = Type.NO_SAME_FORUM;
                } else {
                    type = Type.EXIST_SAME_FORUM;
                }
                showCreateTalkGroupDialog(type);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE:
                mSwipeRefreshLayout.setRefreshing(false);
                log("peoplelist more : " + eventConfig.getResponse());
                PeopleListResponse responseMore = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mHasmore = responseMore.hasMore();
                mPageNum = responseMore.getPageNumber();
                // mPeoples holds every page received so far, as the adapter does, so clearing the
                // search text restores all loaded pages.
                List<People> pageMore = responseMore.getPeoples();
                // Each page is sorted on its own, so order starts again at each page boundary;
                // e.g. page 1 may end with "Zed" and page 2 start with "Amy".
                sortSectionPeoples(pageMore);
                List<People> allPeoples = new ArrayList<>(mPeoples);
                allPeoples.addAll(pageMore);
                mAdapter.appendDataSource(pageMore);
                mPeoples = allPeoples;
                mBoard = responseMore.getBoard();
                mAdapter.notifyDataSetChanged();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST_MORE:
                mSwipeRefreshLayout.setRefreshing(false);
                log("peoplelist search more : " + eventConfig.getResponse());
                PeopleListResponse responseSearchMore = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class);
                mSearchHasmore = responseSearchMore.hasMore();
                mPageNum = responseSearchMore.getPageNumber();
                // Unlike list paging, mPeoples is replaced by this page alone while the adapter
                // accumulates all pages.
                mPeoples = responseSearchMore.getPeoples();
                sortSectionPeoples(mPeoples);
                mAdapter.appendDataSource(mPeoples);
                mAdapter.notifyDataSetChanged();
                break;

        }
        dismissLoadingBar();
    }

    /**
     * A PeopleGroup posted on the bus switches to that group: the rows are cleared, the adapter is
     * told whether the group is the default one, and page 1 is loaded. mPeoples must be non-null.
     */
    public synchronized void onEventMainThread(PeopleGroup peopleGroup) {
        log("moveToList( PeopleGroup [" + peopleGroup.getName() + "," + peopleGroup.getId() + "]");
        mPeoples.clear();
        mAdapter.clearDataSource();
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

    /**
     * Clears whatever is loaded, then reloads: in topic mode the read ("Y") list, otherwise page 1
     * of currentGroup.
     */
    public void refresh() {
        log("moveToList( PeopleGroup [" + currentGroup.getName() + "," + currentGroup.getId() + "]");
        if (mPeoples != null) {
            mPeoples.clear();
        }
        if (mAdapter != null) {
            mAdapter.clearDataSource();
            mAdapter.notifyDataSetChanged();
        }
        if (mTopic != null) {
            loadTopicPeoples("Y");
        } else {
            loadPeoples();
        }
    }

    /**
     * Handles picker results for request code 123456 only. Recipient ids are joined with commas,
     * e.g. 7, 9 and 12 give "7,9,12"; a null or empty list is only logged.
     */
    public void setPickedRecipient(List<Recipient> recipients, String type, int requestCode) {
        if (requestCode == 123456) {
            if (recipients == null || recipients.size() <= 0) {
                log("dgpark null");
            } else {
                String contact_id = "";
                int i = 0;
                for (Recipient recipient : recipients) {
                    if (i == 0) {
                        contact_id += recipient.getId();
                    } else {
                        contact_id += ",";
                        contact_id += recipient.getId();
                    }
                    i++;
                    log("dgpark " + recipient.getDiaplayName() + ":::" + recipient.getId());

                }
                addPeopleGroupMember(contact_id, type);
            }
        }
    }


    /**
     * Puts the joined ids under "id" and the type argument under "folderId".
     */
    protected void addPeopleGroupMember(String idStr, String type) {
        showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", super.getToken());
        params.put("folderId", type);
        params.put("id", idStr);
    }

    public void sendGroupSMS(String str) {
        ContactUtils.smsSend(this, str);
    }

    public void sendGroupMail(List<Recipient> recipients, String type) {
        EmailUtils.sendEmail(this, recipients);
    }

    /**
     * Only turns on the swipe spinner, and only for Profile broadcasts or for a top-fragment
     * broadcast while this fragment's TAG is on top; it starts no load itself.
     */
    @Override
    public void refresh(RefreshBroadcast refresh) {
        final boolean peopleOnTop = getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG);
        if (ApplicationComponent.Profile == refresh.component ||
                (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == refresh && peopleOnTop)) {
            if (mRecyclerView != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * Sets the empty text for the current read flag ("Y" or any other value) and then hides the
     * empty view, whichever text was chosen.
     */
    private void setUpEmptyView() {
        if (mSelectRecevieBtnChk.equals("Y")) {
            String emptyTextString = getLocalizedString("txt_read_non_members");
            ((TextView) getView().findViewById(R.id.common_list_empty_data2)).setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_darkgray : R.color.darkgray));
            ((TextView) getView().findViewById(R.id.common_list_empty_data2)).setText(emptyTextString);
        } else {
            String emptyTextString = getLocalizedString("txt_unread_non_members");
            ((TextView) getView().findViewById(R.id.common_list_empty_data2)).setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_darkgray : R.color.darkgray));
            ((TextView) getView().findViewById(R.id.common_list_empty_data2)).setText(emptyTextString);
        }
        setEmptyViewVisibile(false);
    }

    /**
     * Stops the refresh spinner 500 ms after it is posted, on the thread that creates the Handler.
     */
    private void refreshComplete(){
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Marks the member "N" for another-server user, so the early return for "Y" at index 4 is
     * skipped unless that value changes before the tap. Both option arrays are the same: 0 calls,
     * 1 sends SMS to a non-empty mobile number, 2 mails when getConnectTypeUntype is true, 3 opens
     * the people menu by email, and 4 only dismisses.
     */
    void showTopicOptions(People people) {
        final People member = people;
        member.setAnotherServerUser("N");
        final CharSequence[] options;
        if (!member.getId().equals(getUserEmail())) {
            options = new CharSequence[]{
                    getLocalizedString("txt_call"),
                    getLocalizedString("txt_send_sms"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedString("txt_profile_view"),
                    getLocalizedString("btn_cancel")
            };
        } else {
            options = new CharSequence[]{
                    getLocalizedString("txt_call"),
                    getLocalizedString("txt_send_sms"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedString("txt_profile_view"),
                    getLocalizedString("btn_cancel")
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                if ("Y".equals(member.getAnotherServerUser()) && index == 4) {
                    return;
                }
                if (index == 0) {
                    ContactUtils.showCallNumberDialog(PeopleProfileReceiveListFragment2.this, member);
                } else if (index == 1) {
                    if (!StringUtils.isEmpty(member.getMobilePhone())) {
                        ContactUtils.smsSend(PeopleProfileReceiveListFragment2.this, member.getMobilePhone());
                    }
                } else if (index == 2) {
                    if (mThemeManager.getConnectTypeUntype()) {
                        EmailUtils.sendEmail(PeopleProfileReceiveListFragment2.this, new String[]{member.getEmail()});
                    }
                } else if (index == 3) {
                    getBaseActivity().openPeopleMenu(member.getEmail());
                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
