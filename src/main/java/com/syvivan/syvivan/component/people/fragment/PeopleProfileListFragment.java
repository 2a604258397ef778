/*
 * Shows a paged list of people, either for a people group or, when a topic is set, for the members
 * who did or did not read that topic, and handles searching, row actions, invites and forum
 * creation from that list. Each load builds a token-bearing parameter map and hands a job to
 * JobRunner. The reply comes back as an EventBuses config event, and onEventMainThread parses it
 * into mPeoples and the adapter. Paging state lives in mHasmore, mSearchHasmore and mPageNum,
 * which the event handler sets and the scroll listener reads. onActivityCreated must run initViews
 * before any load, because every load method touches mPeopleList, mSearchInput or mAdapter.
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
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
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
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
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
import java.util.Map;

/**
 * Row taps and long presses arrive through the slide list listener interfaces, and the search box
 * drives list reloads through the TextWatcher callbacks.
 */
public class PeopleProfileListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener, TextWatcher {
	public static final String TAG = PeopleProfileListFragment.class.getName();
	public static final String TAG_STACKABLE = TAG + "_IN_STACK";
	private Board mBoard;

	private SlidePullToRefreshListView mPeopleList;
	private PeopleProfileAdapter mAdapter;
	private ImageButton mBtnCancel;
	private ImageButton mBtnLeftSlide;
	private ImageButton mBtnRightSlideImg;
	private LinearLayout mBtnRightSlide;
	private EditText mSearchInput;
	private ThemeManager mThemeManager;
	/**
	 * Starts as an empty group so that getId() and isDefault() can be read before the first reply.
	 * A people list reply replaces it with the reply's group, or with a fresh empty group when the
	 * reply has none.
	 */
	PeopleGroup currentGroup = new PeopleGroup();
	private Topic mTopic;
	/**
	 * Read filter for topic member lists, "Y" or "N". loadTopicPeoples stores the last value it
	 * sent, so refreshes repeat the same filter and setUpEmptyView picks the matching empty
	 * message.
	 */
	private String mSelectRecevieBtnChk = "Y";
	/**
	 * Holds the people from the most recent reply. A "more" reply replaces it with only that page
	 * while the adapter appends the page, so after paging it does not hold the whole list.
	 */
	private List<People> mPeoples;
	private View mEmptyView;
	/**
	 * True when the last group list reply said more pages exist. loadMorePeoples clears it before
	 * asking for the next page, so repeated scroll callbacks send only one request until the reply
	 * sets it again.
	 */
	private boolean mHasmore = false;
	/**
	 * Same role as mHasmore for server search results. A first-page group reply clears it and a
	 * first-page search reply clears mHasmore, so only one paging mode is live at a time.
	 */
	private boolean mSearchHasmore = false;
	private Menu peopleMenu;
	/**
	 * Page number of the last reply. The next-page request sends mPageNum + 1, and nothing is
	 * requested while it is 0.
	 */
	private int mPageNum = 0;

	public PeopleGroup getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(PeopleGroup currentGroup) {
		this.currentGroup = currentGroup;
	}

	/**
	 * Images handed to the message screen when a person is picked in REQEUST_CODE_PEOPLE_PICK
	 * mode. They are passed on only when the list is non-empty.
	 */
	ArrayList<Attachment> attachments = new ArrayList<Attachment>();

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_people_profile_list, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// [START screen_view_hit_google_analytics]
		Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		t.setScreenName("PeopleProfileListFragment");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		// [END screen_view_hit_google_analytics]
	}

	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Google Analytics
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Registered before initViews so that event replies can reach onEventMainThread.
		// onDestroyView unregisters, so no reply updates views after they are gone.
		EventBuses.BUS_COMPONENTS.register(this);

		mThemeManager = new ThemeManager(getApplicationContext());
		setFullyLoaded(false);
		initViews();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Stores "outFrom" = "people" in preferences each time the view is torn down.
		getPreferenceManager().save("outFrom", "people");

		EventBuses.BUS_COMPONENTS.unregister(this);

		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFragmentResume() {

		// Reloads the list each time onFragmentResume runs, using the current search text and
		// paging state.
		PeopleListRefresh();

		super.onFragmentResume();
	}

	/**
	 * Chooses one load path from three inputs: whether a topic is set, whether the search box has
	 * text, and which "has more" flag is set. For example, with no topic, search text "kim" and
	 * mSearchHasmore true, it fetches the next search page rather than page 1. With a topic and
	 * search text, it only re-filters mPeoples locally without any request.
	 */
	public void PeopleListRefresh() {

		String mSearchWord = mSearchInput.getText().toString().toLowerCase();

		if (mTopic != null) {
			// Topic mode tells the adapter to render rows for the read/not-read member view, and
			// group mode turns it off below.
			mAdapter.setGroupReceiveChk(true);

			if (!StringUtils.isEmpty(mSearchWord)) {
				setSearchPeopleList();
			} else {
				loadTopicPeoples(mSelectRecevieBtnChk);
			}

		} else {
			updateActionBar();
			mAdapter.setGroupReceiveChk(false);
			if (!StringUtils.isEmpty(mSearchWord)) {
				// If a search still has pages left, the next page is fetched. Otherwise the search
				// restarts from page 1.
				if(mSearchHasmore){
					loadForMorePeopleSearch();
				}else{
					loadForPeopleSearch(mSearchWord);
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
		/* SlideList에 열린 항목이 있으면 닫고 fragment back 하지 않음 */
		if (mPeopleList != null) {
			// Back press is handled in stages. An open slide row is closed first, then a non-empty
			// search box is cleared, and only after that does the base class decide. Returning
			// false keeps the fragment on screen.
			if (mPeopleList.hasItemViewOpen()) {
				mPeopleList.closeAnimation();
				return false;
			}
		}
		/* search Input창 초기화 후 현재 폴더 load */
		if (mSearchInput.getText().length() > 0) {
			// setText("") also runs afterTextChanged, which loads the list as well (no topic) or
			// restores mPeoples (topic).
			mSearchInput.setText("");
			if (mTopic == null) {
				loadPeoples();
			}

			return false;
		}
		return super.isFinishEnabled();
	}

	public void setTopic(Topic mTopic) { this.mTopic = mTopic; }

	@Override
	public void updateActionBar() {
		if (getView() != null) {
			// The thumbnail load needs both the picture URL and its update stamp. The stamp is
			// used as the Glide signature, so a new stamp makes Glide fetch the picture again
			// instead of showing the cached one.
			getBaseActivity().initActionBarPhotoView();
			ImageView imgMyThumb = (ImageView) getView().findViewById(R.id.action_right_slide_img);

			String myThumb = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", "");
			String myUpdate = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", "");
			// MyProfile thumb 로딩
			if (imgMyThumb != null) {
				if (!StringUtils.isEmpty(myThumb) && !StringUtils.isEmpty(myUpdate)) {
					Glide.with(this).load(myThumb)
							.apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop)
									.signature(new ObjectKey(myUpdate))).into(imgMyThumb);
				}
			}
		}

		updateActionBarTitle(currentGroup);

		int requestCode = getTargetRequestCode();
		// In picking modes (people pick or group receive) only the cancel button shows and both
		// slide buttons are hidden. Any other request code shows the slide buttons and hides
		// cancel.
		if (requestCode == Constants.REQEUST_CODE_PEOPLE_PICK
				|| requestCode == Constants.REQEUST_CODE_GROUP_RECEIVE) {
			mBtnCancel.setVisibility(View.VISIBLE);

			mBtnLeftSlide.setVisibility(View.GONE);
			mBtnRightSlide.setVisibility(View.GONE);

		} else {
			mBtnCancel.setVisibility(View.GONE);

			mBtnLeftSlide.setVisibility(View.VISIBLE);
			mBtnRightSlide.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void localize() {
		// The title is refreshed here only when hasStopped() is true. The search hint is
		// re-localized in every case.
		if (hasStopped()) {
			updateActionBarTitle(currentGroup);
		}
		mSearchInput.setHint(getLocalizedString("cm_search"));
		super.localize();
	}

	public void updateActionBarTitle(PeopleGroup group) {

		if (group == null) { return; }
		// A group with no folder name, or with a default folder name set, has its name replaced by
		// the localized "mn_people". The shown title itself always comes from getFolderName().
		if (TextUtils.isEmpty(group.getFolderName()) || group.getDefaultFolderName() != null) {
			group.setName(getLocalizedString("mn_people"));
		}

		String folderName = "";

		int unReadCnt = (mPeoples == null) ? 0 : mPeoples.size();
		if (unReadCnt > 0) {
			folderName = group.getFolderName();
		} else {
			folderName = group.getFolderName();
		}

		// The action bar is only touched while the fragment is active or on top of the stack, so a
		// fragment lower in the stack does not overwrite another screen's title.
		if (!hasStopped() || sitsOnTop()) {
			updateActionBarTitle(folderName, folderName);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, SlideItemView slideItemView, int position, long id) {

		// A tap while any slide row is open only closes that row. Navigation happens on the next
		// tap.
		if (mPeopleList.hasItemViewOpen()) {
			mPeopleList.closeAnimation();
		} else {
			People people = (People) adapterView.getItemAtPosition(position);

			// Pick mode ends this screen first and then opens a message thread with the chosen
			// person, carrying any attachments.
			if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
				finish();
				MessageListFragment fragment = new MessageListFragment();
				fragment.setPeopleId(people);
				if (getAttachments().size() > 0) {
					fragment.setPicAttachments(getAttachments());
				}
				addFragment(fragment, MessageListFragment.TAG);
			} else {
				final String email = people.getId();
				// Outside pick mode, the detail screen opens only for a non-empty id other than
				// "admin" (compared ignoring case).
				if (!email.equalsIgnoreCase("admin") && !TextUtils.isEmpty(email)) {
					PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
					fragment.setLoginId(people.getId());
					fragment.setTempName(people.getDisplayName());
		addFragment(fragment, PeopleProfileDetailFragment2.TAG);

				}
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position,
			long id) {

		People people = (People) parent.getItemAtPosition(position);
		// The long press is always consumed (returns true), so a plain click does not follow it.
		showTopicOptions(people);

		return true;
	}

	@Override
	public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView slideItemView, int position, long id) {
		return false;
	}

	@Override
	public void onControlClick(View view) {
		final People people;

		if (mPeopleList != null) mPeopleList.closeAnimation();
		// Slide buttons carry their row's People as the view tag. Buttons without a tag give null
		// here, and only the slide cases read it.
		people = (People) view.getTag();

		switch (view.getId()) {

			case R.id.action_bar_custom_base_action_receive:

				// 검색창 Text 삭제
				mSearchInput.setText("");
				mAdapter.clearDataSource();
				mAdapter.notifyDataSetChanged();

				// loadTopicPeoples stores "Y" in mSelectRecevieBtnChk before setUpEmptyView runs,
				// so the empty message matches the newly chosen filter. Swapping these two calls
				// would show the old filter's text.
				loadTopicPeoples("Y");
				setUpEmptyView();
				break;

			case R.id.action_bar_custom_base_action_not_receive:

				// 검색창 Text 삭제
				mSearchInput.setText("");
				mAdapter.clearDataSource();
				mAdapter.notifyDataSetChanged();

				loadTopicPeoples("N");
				setUpEmptyView();
				break;
			case R.id.action_bar_action_favourite:
				BaseFragment fragment = new PeopleFavsProfileListFragment();
				fragment.setShouldCloseMenuAfterCreate(true);
				fragment.setFullyLoaded(false);
				addFragment(fragment, PeopleFavsProfileListFragment.TAG);
				break;
			case R.id.people_add_member:
				PeoplePickerFragment pickerFargament = new PeoplePickerFragment();
				// Request code 123456 is matched in setPickedRecipient, which is how the picked
				// members come back to this fragment.
				pickerFargament.setTargetFragment(this, 123456);
				pickerFargament.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
				pickerFargament.setPeopleGroup(currentGroup);
				addFragment(pickerFargament, PeoplePickerFragment.TAG);
				break;
			case R.id.people_invite_option:
				showInviteOptions();
				break;
			case R.id.action_cancel:

				// In pick mode cancel closes this fragment. In topic mode it acts as the
				// activity's back press. In any other mode it does nothing.
				if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
					finish();
				} else if (mTopic != null) {

					getBaseActivity().onBackPressed();

				}

				break;
			case R.id.list_item_slide_sms:
				if (!StringUtils.isEmpty(people.getMobilePhone())) ContactUtils.smsSend(this, people
						.getMobilePhone());

				break;
			case R.id.list_item_slide_mail:

				// Mail is offered only when the theme manager's connect-type check returns true.
				// The chooser is prefilled with the person's address.
				if (mThemeManager.getConnectTypeUntype()) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{people.getEmail()});
					startActivity(Intent.createChooser(intent, "send mail"));
				}
				break;
			case R.id.list_item_slide_call:

				ContactUtils.showCallNumberDialog(this, people);

				break;
			case R.id.list_item_slide_delete:
				deleteGroupMember(people.getMemberId());

				break;
			case R.id.common_search:
				super.setSearchInputEnabled(true, true);
				break;
			case R.id.common_search_icon:

				setSearchInputEnabled(true, false);

				String mSearchWord = mSearchInput.getText().toString().toLowerCase();
				// Tapping the search icon with an empty box only enables the input. A topic list
				// is filtered locally, and a group list is searched on the server from page 1.
				if (mSearchWord.length() != 0 && !"".equals(mSearchWord)) {
					if (mTopic != null) {
						setSearchPeopleList();
					} else {
						loadForPeopleSearch(mSearchWord);
					}
				}
				break;
			default:
				super.onControlClick(view);
				break;
		}
	}

	/**
	 * The dialog has three fixed rows in this order: mail invite, copy invite, cancel.
	 * performInviteOption acts on indexes 0 and 1, and index 2 only closes the dialog.
	 */
	void showInviteOptions() {
		String[] items;
		String title = getLocalizedString("invite_send_mail");
		String message = getLocalizedString("invite_copy_message");
		String cancelBtn = getLocalizedString("btn_cancel");
		items = new String[3];
		items[0] = title;
		items[1] = message;
		items[2] = cancelBtn;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				performInviteOption(which);
				dialog.dismiss();
			}
		});

		AlertDialog listOptions = builder.create();

		listOptions.setCanceledOnTouchOutside(false);

		listOptions.show();
	}

	private String getHtml() {
		String name = getSyvivanApplication().getDisplayName();

		// Builds the invite mail body. The localized "invite_mail_message" has {name} replaced by
		// the user's display name and {plexname} by the stored company name, and the stored
		// "appStoreUrl" preference is appended after it. For example, with name Ann, company Team
		// A and the text "{name} invites you to {plexname}", the bold line reads "Ann invites you
		// to Team A" followed by the URL.
		String html = "<html><head><meta name=\"viewport\" content=\"target-densitydpi=device-dpi\">"
				+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" + "<style type=\"text/css\">"
				+ " @import url(\"http://fonts.googleapis.com/earlyaccess/nanumgothic.css\");"
				+ "</style></head><body style=\"background-color:#ffffff; margin:0px; padding:0px; -webkit-tap-highlight-color:"
				+ "rgba(0,0,0,0); font-family:Nanum Gothic, sans-serif;\">"
				+ "<div style=\"width:100%; background-image:url('http://www.app-site.example/ml_admin/images/email/p4.png');\">"
				+ "<div style=\"background-color:#212432; opacity:0.8; width:100%;\"><div style=\"height:10px;\"></div>"
				+ "<div style=\"background-color:#ffffff; margin:0px 10px 10px 10px;\">"
				+ "<div style=\"padding:25px 0px 25px 30px;\"><a href=\"http://www.maker-site.example\" target=\"_blank\">"
				+ "<img src=\"http://203.0.113.10:8080/ml_admin/images/top_logo.png\"></a>"
				+ "</div>"
				+ "<div style=\"margin:10px 30px 18px 30px; background-color:#f1efec; padding:20px 30px; font-size:12px;\">"
				+ "<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">"
				+ "<tr><td align=\"center\">"
				+ "<span  style=\"font-size:12px;\"><b>"
				+ getLocalizedString("invite_mail_message").replace("{name}", name).replace("{plexname}",
				getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", ""))
				+ getPreferenceManager().read("appStoreUrl", "http://beta.app-site.example") + "</b></span>"
				+ "</td></tr><tr><td><br></td></tr>"
				+ "<tr><td align=\"center\"><span style=\"font-size:12px;\">"
				+ "<a href=\"http://beta.app-site.example/android/f1_mDemo_and01.html\">"
				+ "<button type=\"submit\" style=\"width:200px; height:30px;\" />App Store로 이동</button></a></span></td></tr>"
				+ "</table></div><div style=\"height:5px;\"></div>" + "</div><div style=\"height:10px;\"></div>"
				+ "<div style=\"margin:0px 30px 25px 30px; color:#ffffff; font-size:10px; opacity:0.8;\">"
				+ "Example Co. | 1 Sample-ro, Sample Tower 7F, Sample City, Korea, 00000"
				+ "<br>Tel <b>000-0000-0000</b> Fax <b>00-0000-0000</b><br>"
				+ "<a style=\"color:#ffffff; text-decoration:none;\" href=\"http://www.maker-site.example\" target=\"_blank\">"
				+ "www.maker-site.example</a>" + "<br>Copyright © 2014 by Example Co. All rights reserved."
				+ "</div><div style=\"height:5px;\"></div>" + "</div>"
				+ "</div></body></html>";

		return html;
	}

	/**
	 * Index 0 sends the HTML invite, index 1 opens the copy dialog, and any other index (the
	 * cancel row) falls through with no action.
	 */
	void performInviteOption(int which) {
		switch (which) {
			case 0:
				Context mContext = getApplicationContext();

				if (ThemeManager.getInstance(mContext).getConnectTypeUntype()) {

					// The mail is addressed to the user's own address through a mailto URI. The
					// HTML body is turned into styled text with Html.fromHtml before being put in
					// EXTRA_TEXT.
					String name = getSyvivanApplication().getDisplayName();
					String userEmail = getSyvivanApplication().getUserEmailaddr();
					String subject = getLocalizedString("invite_mail_title").replace("{name}", name);
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
							.fromParts("mailto", userEmail, null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
					emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getHtml().toString()));
					startActivity(Intent.createChooser(emailIntent, "send mail"));
				}
				break;
			case 1:

				// 다이얼로그
				showCopyDialog();

				break;
		}
	}

	/**
	 * 이메일 초대 복사 다이얼로그
	 *
	 */
	void showCopyDialog() {
		// Shows the same invite text as the mail, without the app store URL, and copies that text
		// to the clipboard when the copy button is pressed. Touches outside do not close it; only
		// the close area or copy button does.
		final AlertDialog alert = new AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT).create();
		alert.setCanceledOnTouchOutside(false);
		View dialogLayout = getLayoutInflater().inflate(
				R.layout.view_alert_dialog_invite, null);

		LinearLayout LinerClose = (LinearLayout) dialogLayout.findViewById(R.id.btn_link_close);
		FontButton btnAddLink = (FontButton) dialogLayout.findViewById(R.id.btn_invite_copy);
		final TextView titleText = (TextView) dialogLayout.findViewById(R.id.tv_add_link_text);
		// This is the same button view as btnAddLink, since both use the id btn_invite_copy. One
		// reference sets the label and the other sets the click handler.
		final FontButton copyText = (FontButton) dialogLayout.findViewById(R.id.btn_invite_copy);
		final TextView messageText = (TextView) dialogLayout.findViewById(R.id.tv_message_invite);

		titleText.setText(getLocalizedString("invite_popup_title"));
		copyText.setText(getLocalizedString("btn_copy"));
		String name = getSyvivanApplication().getDisplayName();
		final String msg = getLocalizedString("invite_mail_message")
				.replace("{name}", name).replace("{plexname}", getPreferenceManager().read(
						"com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", ""));
		messageText.setText(msg);

		LinerClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		btnAddLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is copied through android.content.ClipboardManager.setText, and a
				// Korean toast confirms the copy.
				String copyMessage = msg;
				ClipboardManager clipboard = (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copyMessage);
				alert.dismiss();

				Toast.makeText(getBaseActivity(), "메시지가 복사 되었습니다", Toast.LENGTH_SHORT).show();
			}
		});

		alert.setView(dialogLayout);
		alert.show();
	}

	/**
	 * Asks the server whether a board already exists for currentGroup. The reply arrives as
	 * BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST, which opens showCreateTalkGroupDialog with the matching
	 * Type.
	 */
	private void sameBoardExist() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("groupId", currentGroup.getId());
		PeopleSameBoardExistJob job2 = new PeopleSameBoardExistJob(getRequestUrl(R.string.url_people_same_board_exist),
				params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job2);

	}

	/**
	 * The name box starts with the group's folder name. The message line tells the user whether a
	 * forum with the same members already exists. A trimmed empty name shows a toast and leaves
	 * the dialog open. A non-empty name starts createTalkGroup and closes the dialog.
	 */
	private void showCreateTalkGroupDialog(Type result) {
		View dialogLayout = getLayoutInflater().inflate(
				R.layout.view_alert_dialog_input, null);
		final EditText txtFolderName = (EditText) dialogLayout.findViewById(R.id.view_alert_dialog_edit_input);
		txtFolderName.setText(currentGroup.getFolderName());
		txtFolderName.setSingleLine(true);
		txtFolderName.setImeOptions(EditorInfo.IME_ACTION_DONE);
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = txtFolderName.getText().toString().trim();
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE: {
						if (StringUtils.isEmpty(name)) {
							showShortToast(getLocalizedString("toast_filestorage_invalid_foldername"));
							break;
						} else {
							createTalkGroup(name);
							dialog.dismiss();
						}
						break;
					}
					// The negative case has no break and falls into default. That is harmless here
					// because default only breaks.
					case DialogInterface.BUTTON_NEGATIVE: {

						dialog.dismiss();
					}

					default:
						break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				android.app.AlertDialog.THEME_HOLO_LIGHT);
		String title = null;
		// Only NO_SAME_FORUM gets the "new forum" message. Every other value gets the
		// duplicate-members message.
		if (Type.NO_SAME_FORUM == result) {
			title = getLocalizedString("pf_new_group_forum");
		} else {
			title = getLocalizedString("pf_duplicated_member_forum");
		}
		builder.setMessage(title);
		builder.setView(dialogLayout);

		String strOk = getLocalizedString("btn_done");
		String strCencel = getLocalizedString("btn_cancel");
		builder.setPositiveButton(strOk, listener);
		builder.setNegativeButton(strCencel, listener);

		final AlertDialog dialog = builder.show();

		// 이름이 비어 있으면 다이얼로그가 닫히지 않도록 positive 버튼을 직접 처리
		Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

		SoftKeyboardUtils.showSoftKeyBoardForView(txtFolderName);
		txtFolderName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The keyboard Done key is ignored while the box is empty. Otherwise it goes
					// through the same positive-button handler, trim check included.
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
	 * Result of the same-board check. onEventMainThread maps result code 0 to NO_SAME_FORUM and
	 * any other code to EXIST_SAME_FORUM.
	 */
	private enum Type {
		NO_SAME_FORUM, EXIST_SAME_FORUM

	}

	/**
	 * Creates a forum named title for currentGroup's members. The reply
	 * BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP either opens the new board or reloads the list.
	 */
	private void createTalkGroup(String title) {

		showLoadingBar();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("title", title);
		params.put("groupId", currentGroup.getId());
		params.put("appId", getPackageName());
		PeopleCreateTalkGroupJob job = new PeopleCreateTalkGroupJob(getRequestUrl(R.string.url_people_create_talk_group),
				params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

	}

	@Override
	public SlidePullToRefreshListView getSlidePullToRefreshListView() {
		return mPeopleList;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Only the cleared-text case is handled. Typing alone never searches; that needs the search
	 * key or icon. Pull-to-refresh is turned back on. A server search has put its hits in mPeoples,
	 * so without a topic the whole list is loaded again; a topic's list is restored from mPeoples
	 * (the local filter leaves it whole) only if it holds anyone.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		String msearchWord = s.toString();
		if ((msearchWord.length() == 0 || "".equals(msearchWord))) {
			/* 검색어가 지워지면 원래 목록으로 돌아감 */
			enableRefresh();
			if (mTopic == null) {
				loadPeoples();
			} else if (null != mPeoples && mPeoples.size() > 0) {
				sortSectionPeoples(mPeoples);
				mAdapter.setDataSource(mPeoples);
				mAdapter.notifyDataSetChanged();
				mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
			}

		}
	}

	private void enableRefresh() {
		mPeopleList.setPullToRefreshEnabled(true);
	}

	private void disableRefresh() {
		mPeopleList.setPullToRefreshEnabled(false);
	}

	private void initBottom() {
		ImageButton btnInviteOpt = (ImageButton) getView().findViewById(R.id.people_invite_option);
		btnInviteOpt.setOnClickListener(onMenuClickListener);
		btnInviteOpt.setVisibility(View.VISIBLE);
	}

	/**
	 * Wires the views in a fixed order. The empty view is set up first, then the adapter is
	 * attached, then the scroll, refresh and search listeners are added. The "doubleTab"
	 * preference is read once here, so changing it has no effect until the view is built again.
	 */
	private void initViews() {
		mPeopleList = (SlidePullToRefreshListView) getView().findViewById(R.id.people_profile_list);

		mBtnCancel = (ImageButton) getView().findViewById(R.id.action_cancel);
		mBtnRightSlide = (LinearLayout) getView().findViewById(R.id.action_right_slide);
		mBtnLeftSlide = (ImageButton) getView().findViewById(R.id.action_left_slide);

		setUpEmptyView();

		mSearchInput = (EditText) getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));

		boolean isDoubleTab = getPreferenceManager().read("doubleTab", false);

		mAdapter = new PeopleProfileAdapter(this, getSmartDateFormat(), new ArrayList<People>(),
				getThemeColor());
		mAdapter.setDoubleTab(isDoubleTab);

		mPeopleList.setOnSlideItemClickListener(this);
		mPeopleList.setOnSlideItemLongClickListener(this);
		mPeopleList.setOnSlideScrollListener(null);
		mPeopleList.setEmptyViewVisibile(false);
		mPeopleList.setAdapter(mAdapter);
		mPeopleList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				// With an empty adapter the first and last visible positions add up to the total,
				// so without this guard an empty list would keep asking for more pages.
				if (mAdapter.getCount() == 0) { return; }

				// 목록 끝에 도달하면 다음 페이지 로드
				if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					// Group paging is checked before search paging. At most one of the two flags
					// is true after any first-page reply.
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
				// After starting the reload, the pull indicator is hidden on a 500 ms timer
				// instead of waiting for the reply. The reply handlers also call
				// onRefreshComplete.
				PeopleListRefresh();
				refreshComplete();
			}
		});
		mSearchInput.addTextChangedListener(this);

		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the keyboard's Search key starts a search, and the keyboard is then hidden.
				// Other editor actions return false so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String mSearchWord = mSearchInput.getText().toString().toLowerCase();
					if (mTopic != null) {
						setSearchPeopleList();
					} else {
						loadForPeopleSearch(mSearchWord);
					}
					SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Filters the current topic's members on the device without a request. The query is lowercased
	 * and matched as a substring against 13 fields. The matches are then sorted and split into
	 * sections. An empty query only enables the input and leaves the list unchanged.
	 */
	private void setSearchPeopleList() {
		String searchQuery = mSearchInput.getText().toString().toLowerCase();
		if (TextUtils.isEmpty(searchQuery)) {
			setSearchInputEnabled(true, false);
		} else {
			String searchfirstName, searchlastName, searchmiddleName, searchdisplayName,
					searchEmail, searchcompany, searchdepartment, searchjob, searchweb, searchmessage;
			String mobilePhone, homePhone, officePhone;
			List<People> departmentList = new ArrayList<People>();
			int listSize = mPeoples.size();
			for (int i = 0; i < listSize; i++) {
				People people = mPeoples.get(i);
				searchlastName = people.getLastName().toLowerCase();
				searchfirstName = people.getFirstName().toLowerCase();
				searchmiddleName = people.getMiddleName()
						.toLowerCase();
				// Spaces are removed from the display name only. For example, "Kim Min" becomes
				// "kimmin", so the query "kimmin" matches it, while "kim min" can match this field
				// only if there are no spaces.
				searchdisplayName = people.getDisplayName().toLowerCase().replaceAll(" ", "");
				searchmessage = people.getMessage().toLowerCase();
				searchEmail = people.getEmail().toLowerCase();
				// Phone numbers are compared without lowercasing. A digit query such as "010"
				// matches any phone field that contains it.
				mobilePhone = people.getMobilePhone();
				homePhone = people.getHomePhone();
				officePhone = people.getOfficePhone();
				searchcompany = people.getCompany().toLowerCase();
				searchdepartment = people.getDepartment().toLowerCase();
				searchjob = people.getJobTitle().toLowerCase();
				searchweb = people.getWebsite().toLowerCase();

				if (searchlastName.contains(searchQuery) ||
						searchfirstName.contains(searchQuery) ||
						searchmiddleName.contains(searchQuery) ||
						searchdisplayName.contains(searchQuery) ||
						searchmessage.contains(searchQuery) ||
						searchEmail.contains(searchQuery) ||
						mobilePhone.contains(searchQuery) ||
						homePhone.contains(searchQuery) ||
						officePhone.contains(searchQuery) ||
						searchcompany.contains(searchQuery) ||
						searchdepartment.contains(searchQuery) ||
						searchjob.contains(searchQuery) ||
						searchweb.contains(searchQuery)) {
					departmentList.add(people);
				}
			}
			// The filtered list goes through getSectionList, so search hits get section headers.
			// When nothing matches, the empty view is shown.
			mAdapter.setDataSource(getSectionList(departmentList));
			mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sorts the list in place and rebuilds each display name first, using the localized
	 * "cm_name_format" and the current locale. Sorting therefore uses the rebuilt names, and the
	 * caller's list is changed.
	 */
	private void sortSectionPeoples(List<People> info) {
		for (People people : info) {
			people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
		}

		// 이름순 오름차순 정렬
		Collections.sort(info, new Comparator<People>() {
			// Collator.getInstance() uses the default locale, so the order follows that locale's
			// collation rules rather than raw char codes.
			Collator collator = Collator.getInstance();

			@Override
			public int compare(People lhs, People rhs) {
				int compare = collator.compare(lhs.getDisplayName(), rhs.getDisplayName());
				return compare;
			}
		});
	}

	/**
	 * People List 를 첫 글자 기준 섹션(한글, 알파벳, 기타 '#')으로 나눈다.
	 *
	 * @param info
	 * @return
	 */
	private List<People> getSectionList(List<People> info) {
		// Walks the sorted list and puts a header row (a People with setSection(true)) before each
		// new leading character. A–Z leads go to the alphabet list, Hangul leads go to the Hangul
		// list (Korean only), and everything else goes under a single "#" header. Example: if
		// sorting gives "3rd Team", "Amy", "Ann", "Bob", the result is A, Amy, Ann, B, Bob, #, 3rd
		// Team, because Hangul, alphabet and "#" are joined in that order.
		String firstHangulCode;
		String lastHangulCode;

		boolean koreanLanguage;

		String sectionName = null;

		char leadSection = 0;

		List<People> peoples;
		List<People> endSectionList;

		People mPeopleSection;

		List<People> sectionLanguage = new ArrayList<People>();

		List<People> sectionHangulNoraml = new ArrayList<People>();
		List<People> sectionAlphabet = new ArrayList<People>();
		List<People> sectionETC = new ArrayList<People>();

		endSectionList = null;

		firstHangulCode = getString(R.string.hangul_first_char);
		lastHangulCode = getString(R.string.hangul_last_char);

		Language lang = getLanguagePackManager().getSelectedLanguage();
		if (null == lang) {
			lang = Language.getAlternativeLanguage();
		}
		String countryCode = lang.getCountryCode();
		// Hangul sections are built only when the selected language's country code is "KR". For
		// any other language, Hangul names fall under "#".
		if (countryCode.equals("KR")) {
			koreanLanguage = true;
		} else {
			koreanLanguage = false;
		}

		// 이름순 오름차순 정렬
		sortSectionPeoples(info);

		// NFKD then upper case means "ámy" starts with 'A' and joins the A section. NFKD also
		// splits a precomposed Hangul syllable into jamo, so Hangul names are grouped by their
		// initial consonant.
		for (int i = 0; i < info.size(); i++) {
			People people = info.get(i);
			String leadChar = Normalizer.normalize(people.getDisplayName(), Normalizer.Form.NFKD)
					.toUpperCase();
			// leadSection starts at 0, so the first person always opens a section. After that, a
			// header is added only when the leading character changes.
			if (leadSection != leadChar.charAt(0)) {

				leadSection = leadChar.charAt(0);
				sectionName = String.valueOf(leadSection);

				mPeopleSection = new People();
				mPeopleSection.setSection(true);
				mPeopleSection.setSectionName(sectionName);
				if (sectionName.charAt(0) >= 'A' && sectionName.charAt(0) <= 'Z') {
					sectionAlphabet.add(mPeopleSection);
					sectionAlphabet.add(people);
				} else {
					// A Hangul lead is kept only when it falls between the NFKD first characters
					// of the hangul_first_char and hangul_last_char resources. Any lead outside
					// that range goes to the "#" bucket.
					if (koreanLanguage && sectionName.charAt(0) >= Normalizer.normalize(
							firstHangulCode,
							Normalizer.Form.NFKD).charAt(0) && sectionName.charAt(0) <= Normalizer

							.normalize(lastHangulCode, Normalizer.Form.NFKD).charAt(0)) {
						sectionHangulNoraml.add(mPeopleSection);
						sectionHangulNoraml.add(people);
					} else {
						// endSectionList marks that the "#" header was already added. Later
						// non-letter leads with a different character join the same "#" section
						// without a header of their own.
						if (endSectionList == null) {
							mPeopleSection = new People();
							mPeopleSection.setSection(true);
							mPeopleSection.setSectionName("#");
							sectionETC.add(mPeopleSection);
							endSectionList = sectionETC;
						}

						sectionETC.add(people);
					}
				}
			} else {
				// A person with the same lead as the previous one is added with no header, to the
				// bucket that lead belongs to.
				if (leadSection >= 'A' && leadSection <= 'Z') {
					sectionAlphabet.add(people);
				} else {
					if (koreanLanguage && leadSection >= Normalizer.normalize(firstHangulCode,
							Normalizer.Form.NFKD).charAt(0) && leadSection <= Normalizer.normalize(
							lastHangulCode, Normalizer.Form.NFKD).charAt(0)) {
						sectionHangulNoraml.add(people);
					} else {
						sectionETC.add(people);
					}
				}
			}
		}

		// The final order is fixed as Hangul sections, then A–Z sections, then "#". Empty buckets
		// add nothing.
		if (null != sectionHangulNoraml && sectionHangulNoraml.size() > 0) {
			sectionLanguage.addAll(sectionHangulNoraml);
		}
		if (null != sectionAlphabet && sectionAlphabet.size() > 0) {
			sectionLanguage.addAll(sectionAlphabet);
		}
		if (null != sectionETC && sectionETC.size() > 0) {
			sectionLanguage.addAll(sectionETC);
		}

		peoples = sectionLanguage;
		return peoples;

	}

	/**
	 * Starts a server search at page 1. The search word comes in lowercased, and the empty view
	 * stays hidden until the reply arrives. The reply arrives as BUS_CONFIG_PEOPLE_SEARCH_LIST.
	 */
	private void loadForPeopleSearch(String searchWord) {
		log("loadPeoples : " + currentGroup.getId());

		mPeopleList.setEmptyViewVisibile(false);
		if (mPeoples != null) mPeoples.clear();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("searchKeyword", searchWord);
		params.put("pageNum", "1");
		params.put("appId", getPackageName());

		showLoadingBar();

			PeopleSearchListJob job = new PeopleSearchListJob(getRequestUrl(R.string.url_people_list),
					params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

	}

	/**
	 * Requests search page mPageNum + 1 for the current box text. It only sends when
	 * mSearchHasmore is true and a page has already been loaded. For example, after search page 2
	 * it asks for page 3.
	 */
	private void loadForMorePeopleSearch() {
		log("loadPeoples More Search : " + currentGroup.getId());

		String mSearchWord = mSearchInput.getText().toString().toLowerCase();

		mPeopleList.setEmptyViewVisibile(false);
		// mPeoples is emptied before the request. The adapter keeps its rows, and the reply
		// appends the new page to them.
		mPeoples.clear();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("searchKeyword", mSearchWord);
		params.put("appId", getPackageName());

		if (mSearchHasmore && mPageNum>0) {
			mSearchHasmore = false;
			params.put("pageNum", String.valueOf(mPageNum + 1));
			showLoadingBar();

			PeopleSearchListJob job = new PeopleSearchListJob(getRequestUrl(R.string.url_people_list),
					params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
		}

	}

	/**
	 * Requests page 1 of the current group. The folderId parameter is sent only for non-default
	 * groups, so the default group gets the list without a folder filter.
	 */
	private void loadPeoples() {
		log("loadPeoples......" + currentGroup.getId());
			mPeopleList.setEmptyViewVisibile(false);

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", getToken());
			params.put("pageNum", "1");
			params.put("appId", getPackageName());

			if (!currentGroup.isDefault()) {
				params.put("folderId", currentGroup.getId());
			}
			showLoadingBar();

			PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_people_list), params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

	}

	private void loadMorePeoples() {

		mPeopleList.setEmptyViewVisibile(false);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("appId", getPackageName());

		// mHasmore is cleared before sending. A second scroll callback that arrives before the
		// reply therefore sends nothing. Example: after page 2 has loaded, this asks for page 3.
		if (mHasmore && mPageNum>0) {
			mHasmore = false;
			params.put("pageNum", String.valueOf(mPageNum + 1));
			showLoadingBar();

			PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_people_list), params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
		}

	}

	/**
	 * Lists the members of mTopic filtered by read flag readChk ("Y" or "N"), using the topic
	 * people URL. It needs mTopic to be set.
	 */
	private void loadTopicPeoples(String readChk) {

			mPeopleList.setEmptyViewVisibile(false);
			this.mSelectRecevieBtnChk = readChk;

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", getToken());
			params.put("id", Integer.toString(mTopic.getId()));
			params.put("read", readChk);
			showLoadingBar();

			PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_topic_people_list),
					params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Deletes one group member by memberId. Its reply BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE
	 * reloads the list from page 1.
	 */
	protected void deleteGroupMember(String memberId) {
		showLoadingBar();

		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("memberId", memberId);
		showLoadingBar();
		PeopleGroupMemberDeleteJob job = new PeopleGroupMemberDeleteJob(
				getRequestUrl(R.string.url_people_member_delete), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Each job reply lands here on the main thread, and the config type selects how the JSON is
	 * parsed and applied. Whatever the type, the loading bar is dismissed at the end.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {

		switch (eventConfig.getConfigType()) {
			// 포럼 생성 결과
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP:
				Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"), Toast.LENGTH_SHORT).show();
				Board boards = new Board();

				PeopleCreateGroupResponse createTopicResponse = JSONParser.parse(
						eventConfig.getResponse(), PeopleCreateGroupResponse.class);

				// A reply with a board opens that board's topic list and closes this screen.
				// Without a board the people list is reloaded instead.
				if (createTopicResponse.getBoard() != null) {
					boards.copyFromOtherBoard(createTopicResponse.getBoard());

					GroupTopicListFragment groupFragment = new GroupTopicListFragment();
					groupFragment.setBoard(boards);

					addFragment(groupFragment, GroupTopicListFragment.TAG);

					finish();
				} else {
					loadPeoples();
				}

				break;

			// 검색 결과 첫 페이지
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST:
				mPeopleList.onRefreshComplete();
				log("peoplelist search : " + eventConfig.getResponse());
				setSearchInputEnabled(true, false);
				// A search reply turns off group paging so the scroll listener only pages through
				// search results.
				mHasmore = false;
				PeopleListResponse peopleSearchListResponse = JSONParser.parse(eventConfig
						.getResponse(), PeopleListResponse.class);

				mSearchHasmore = peopleSearchListResponse.hasMore();
				mPageNum = peopleSearchListResponse.getPageNumber();

				mPeoples = peopleSearchListResponse.getPeoples();
				sortSectionPeoples(mPeoples);

				// An empty first search page swaps in the no-result empty view. The adapter still
				// receives the empty list.
				if (mPeoples.size() == 0) {
					setSearchEmptyView();
				}
				mAdapter.setDataSource(mPeoples);
				mAdapter.notifyDataSetChanged();
				break;

			// 섹션 구분된 목록
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVORITE_LIST:
				mPeopleList.onRefreshComplete();
				PeopleListResponse peopleSectionResponse = JSONParser.parse(eventConfig
						.getResponse(), PeopleListResponse.class);
				// Favourite replies are shown with section headers, unlike the group list replies
				// below, which are only sorted.
				mPeoples.clear();
				mPeoples = peopleSectionResponse.getPeoples();
				mAdapter.setDataSource(getSectionList(mPeoples));
				log("size of getSelectioinList: " + getSectionList(mPeoples).size());
				mAdapter.notifyDataSetChanged();
				break;

			// 그룹 목록 첫 페이지
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST:
				setFullyLoaded(true);
				mPeopleList.onRefreshComplete();
				log("people list : " + eventConfig.getResponse());
				// A group list reply turns off search paging, which is the reverse of the search
				// reply above.
				mSearchHasmore = false;
				PeopleListResponse groupPeopleResponse = JSONParser.parse(eventConfig
						.getResponse(), PeopleListResponse.class);

				mHasmore = groupPeopleResponse.hasMore();
				mPageNum = groupPeopleResponse.getPageNumber();

				mPeoples = groupPeopleResponse.getPeoples();
				// The reply's group becomes current, so the title, badge and default flag below
				// all describe what the server returned.
				currentGroup = groupPeopleResponse.getGroup();
				if (currentGroup == null) {
					currentGroup = new PeopleGroup();
				}
				// 메시지 작성 대상 선택 시 목록에서 나 자신은 뺀다
				if (!mPeoples.isEmpty()) {
					// In pick mode the signed-in user is removed from the list so a message cannot
					// be addressed to oneself. The loop breaks right after the first id match,
					// which also keeps the removal from disturbing the for-each iterator.
					for (People people : mPeoples) {
						String userEmail = getUserName();
						if (people.getId().equals(userEmail)) {

							if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
								mPeoples.remove(people);
							}
							break;
						}
					}
				}
				setUpEmptyView();
				sortSectionPeoples(mPeoples);
				mAdapter.setDataSource(mPeoples);
				// The adapter treats the list as the default group unless the group has a
				// non-empty id and is not default.
				if (currentGroup != null && currentGroup.getId().length() != 0 && !currentGroup.isDefault()) {
					mAdapter.setIsDefault(false);
				} else {
					mAdapter.setIsDefault(true);
				}
				mBoard = groupPeopleResponse.getBoard();
				mAdapter.notifyDataSetChanged();
				// The badge is set to the number of people on this first page, after the user has
				// been removed in pick mode.
				currentGroup.setFolderBadge(mPeoples.size());
				if (!currentGroup.getId().isEmpty()) {
					updateActionBarTitle(currentGroup);
				}

				break;

			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST:
				// Result code 0 means no forum with these members exists, and any other code means
				// one does.
				showCreateTalkGroupDialog(JSONParser.parse(eventConfig.getResponse(), BaseResponse.class)
						.getResultCode() == 0 ? Type.NO_SAME_FORUM : Type.EXIST_SAME_FORUM);
				break;
			case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
				loadPeoples();
				break;
			// 다음 페이지 목록
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE:
				mPeopleList.onRefreshComplete();
				log("peoplelist more : " + eventConfig.getResponse());

				PeopleListResponse peopleProfileMoreResponse = JSONParser.parse(
						eventConfig.getResponse(), PeopleListResponse.class);
				mHasmore = peopleProfileMoreResponse.hasMore();
				mPageNum = peopleProfileMoreResponse.getPageNumber();

				// Only the new page is sorted and appended. Earlier pages stay in the adapter, so
				// the order is sorted within each page, not across all pages.
				mPeoples = peopleProfileMoreResponse.getPeoples();
				sortSectionPeoples(mPeoples);
				mAdapter.appendDataSource(mPeoples);
				mBoard = peopleProfileMoreResponse.getBoard();
				mAdapter.notifyDataSetChanged();
				break;

			// 검색 결과 다음 페이지
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST_MORE:
				mPeopleList.onRefreshComplete();
				log("peoplelist search more : " + eventConfig.getResponse());

				PeopleListResponse peopleSearchMoreResponse = JSONParser.parse(
						eventConfig.getResponse(), PeopleListResponse.class);
				mSearchHasmore = peopleSearchMoreResponse.hasMore();
				mPageNum = peopleSearchMoreResponse.getPageNumber();

				mPeoples = peopleSearchMoreResponse.getPeoples();
				sortSectionPeoples(mPeoples);
				mAdapter.appendDataSource(mPeoples);
				mAdapter.notifyDataSetChanged();
				break;

			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE:
				loadPeoples();
				break;

		}

		dismissLoadingBar();

	}

	/**
	 * Each call inflates a new empty view, sets its text from the current read filter, adds it to
	 * the list's parent and makes it the list's empty view.
	 */
	private void setUpEmptyView() {
		mEmptyView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.common_list_empty_2, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mEmptyView.setLayoutParams(lp);

		// "Y" selects the "no members have read" message, and any other value selects the unread
		// message.
		if(mSelectRecevieBtnChk.equals("Y")) {
			String strNoData = getLocalizedString("txt_read_non_members");
			((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2)).setText(strNoData);

		}else{
			String strNoData = getLocalizedString("txt_unread_non_members");
			((TextView)
					mEmptyView.findViewById(R.id.common_list_empty_data2)).setText(strNoData);
		}

		((ViewGroup) mPeopleList.getParent()).addView(mEmptyView);
		mPeopleList.setEmptyView(mEmptyView);
	}

	/**
	 * Hides the pull-to-refresh indicator 500 ms later through a Handler on the calling thread, so
	 * it closes even if no reply arrives.
	 */
	private void refreshComplete() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPeopleList.onRefreshComplete();
			}
		}, 500);
	}

	/**
	 * Switching to a group posted on the bus clears the old rows first, so the old group's people
	 * are not shown while the new one loads.
	 */
	public synchronized void onEventMainThread(PeopleGroup group) {
		log("moveToList( PeopleGroup [" + group.getName() + "," + group.getId() + "]");
		if (mPeoples != null) mPeoples.clear();
		mAdapter.clear();
		currentGroup = group;
		mAdapter.setIsDefault(group.isDefault());
		mAdapter.notifyDataSetChanged();

		log("moveToList( loadPeoples [" + group.getName() + "," + group.getId() + "]");
		loadPeoples();

	}

	public void refresh(PeopleGroup group) {
		currentGroup = group;

		refresh();
	}

	/**
	 * Clears local and adapter data and then reloads page 1, from the topic list with the last
	 * read filter or from the current group.
	 */
	public void refresh() {
		log("moveToList( PeopleGroup [" + currentGroup.getName() + "," + currentGroup.getId() + "]");
		if (mPeoples != null) mPeoples.clear();
		if (mAdapter != null) {
			mAdapter.clearDataSource();
			mAdapter.notifyDataSetChanged();
		}

		if (mTopic != null) {
			loadTopicPeoples(mSelectRecevieBtnChk);
		} else {
			loadPeoples();
		}

	}

	/**
	 * Only replies for request code 123456 from the member picker are handled. The picked ids are
	 * joined with commas, so ids a, b, c become "a,b,c". An empty or null pick only logs.
	 */
	public void setPickedRecipient(List<Recipient> pickedRecipients, String action,
								   int targetCode) {
		if (targetCode == 123456) {
			if (pickedRecipients != null && pickedRecipients.size() > 0) {
				int i = 0;
				String ids = "";
				for (Recipient recipient : pickedRecipients) {
					if (i == 0) {
						ids += recipient.getId();
					} else {
						ids += "," + recipient.getId();
					}
					i++;
					log("dgpark " + recipient.getDiaplayName() + ":::" + recipient.getId());
				}
				addPeopleGroupMember(ids, action);
			} else {
				log("dgpark null");
			}
		}
	}

	protected void addPeopleGroupMember(String memberIds, String action) {
		// action : folder id
		showLoadingBar();

		Map<String, String> params = new HashMap<>();
		params.put("token", getToken());
		params.put("folderId", action);
		params.put("id", memberIds);
	}


	public void sendGroupMail(List<Recipient> recipients, String subject) {
	}

	public void sendGroupSMS(String memberPhoneNumber) {
		ContactUtils.smsSend(this, memberPhoneNumber);
	}

	@Override
	public void refresh(RefreshBroadcast refreshBroadcast) {
		boolean at = getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG);
		// Because && binds tighter than ||, a Profile broadcast refreshes in every case, while the
		// top-fragment broadcast refreshes only when this fragment's TAG is on top.
		if (ApplicationComponent.Profile == refreshBroadcast.component || RefreshBroadcast
				.INSTANCE_TOP_FRAGMENT == refreshBroadcast && at) {
			if (mPeopleList != null) {
				mPeopleList.setRefreshing();
			}
		}
	}

	public void setSearchEmptyView() {

		View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);

		LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(emptyLayout);

		ImageView imageView = (ImageView) emptyView.findViewById(R.id.home_list_footer_img);
		TextView textView = (TextView) emptyView.findViewById(R.id.home_list_footer_title_txt);

		imageView.setImageResource(R.drawable.no_search_image);
		String defaultMessage = "검색한 결과가 없습니다.";
		// The localized no-result title is used, with the Korean text passed as the fallback
		// value.
		textView.setText(getLocalizedString("txt_empty_page_noresult_title", defaultMessage));

		if (null != mPeopleList) {
			mPeopleList.setEmptyView(emptyView);
		}

	}

	/**
	 * Offers call, SMS, mail, profile and (for others only) message for a long-pressed person. For
	 * the signed-in user the message row is left out, so index 4 is Cancel there.
	 */
	void showTopicOptions(final People member) {
		String[] items;

			String callNumber = getLocalizedString("txt_call");
			String sms = getLocalizedString("txt_send_sms");
			String message = getLocalizedString("txt_message");
			String mailme = getLocalizedString("txt_send_mail");
			String viewprofile = getLocalizedString("txt_profile_view");
			String cancelBtn = getLocalizedString("btn_cancel");

			// 본인에게는 메시지 항목을 보여주지 않음
			if (member.getId().equals(getUserEmail()))
				items = new String[]{callNumber, sms, mailme, viewprofile, cancelBtn};
			else
				items = new String[]{callNumber, sms, mailme, viewprofile, message, cancelBtn};


			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Rows are handled by index, so the items array order must stay call, sms,
					// mail, profile, message.
					if (which == 0) {//call
						ContactUtils.showCallNumberDialog(PeopleProfileListFragment.this, member);
					} else if (which == 1) {
						if (!StringUtils.isEmpty(member.getMobilePhone())) ContactUtils.smsSend(PeopleProfileListFragment.this, member.getMobilePhone());
					} else if (which == 2) {
						if (mThemeManager.getConnectTypeUntype()) EmailUtils.sendEmail(PeopleProfileListFragment.this, new String[]{member.getEmail()});
					} else if (which == 3) {
						getBaseActivity().openPeopleMenu(member.getEmail());
					} else if (which == 4) {
							// This id check stops index 4 from opening a message when the person
							// is the user, since for the user index 4 is the Cancel row.
							if (!member.getId().equals(getUserEmail())) {
								MessageListFragment compose = new MessageListFragment();
								compose.setPeopleId(member);
								addFragment(compose, MessageListFragment.TAG);
							}
					}
					dialog.dismiss();
				}
			});

			AlertDialog listOptions = builder.create();
			listOptions.setCanceledOnTouchOutside(false);
			listOptions.show();
	}

}
