package com.syvivan.syvivan.component.groups.fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipyRefreshLayoutDirection;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detail screen for one group topic: its comment list, the comment input bar with voice-recording
 * and chat-menu popups, and the top commenter summary. Every view lookup goes through getView(),
 * so initViews() only works once the fragment's view exists.
 */
public class GroupTopicDetailFragment2 extends BaseFragment {
    public static final String TAG;
    private Context mContext;
    private Board mBoardInfo = new Board();
    private Topic mTopic;
    private MessageBoardDetailAdapter mAdapter;
    private boolean mLastItemPosionChk = false;
    private boolean isVisibleLastItem = false;
    private boolean isFileAttach = false;

    private TextView mSimpleTagText;
    private ImageView mSimpleTagImg;
    private boolean memoMode = false;

    /**
     * Static, so every instance of this fragment shares one list. initViews() clears it, which
     * also empties it for any other live instance.
     */
    private static List<Recipient> mSimpleTaggedList;
    private CheckBox mTitleFavChk;
    private ImageView mLinkTipic;
    private LinearLayout mSimpleTagLay;
    private View bottomMenuLay;
    private LinearLayout bottomVoiceLay;
    private LinearLayout commentEditArea;
    private EditText commentInputEdit;
    private ImageButton messageSendBtn;
    private LinearLayout parentInputLayout;
    private RelativeLayout commentTagArea;
    private ImageButton commentLoca, commentTagMember, commentAddDetail;
    private TextView recordCancel, recordReRecord, recordPost;
    private ImageView recordStatus;
    private ImageView recordPlayStatus;
    private TextView recordUse;
    private TextView recordCount;
    private RelativeLayout recordingLay;
    private View popUpView;
    View view;
    private ViewPager bottomViewPager;
    private LinearLayout bottomChatMenu;
    private LinearLayout topCommenterLayout;
    private LinearLayout topCommenterLikeLayout;
    private TextView topCommenterLike;
    private CheckBox topCommenterLikeChkBox;
    private TextView topCommenterCmt;
    private ImageView topCommenterCmtIcon;
    private LinearLayout topCommentLikeBtn;
    ImageButton chatMenuButton;
    private ImageButton rightMenu;

    private RecyclerView mRecyclerView;

    private PopupWindow popupWindow;
    private int keyboardHeight;                        // Pixel size of keyboard

    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mEditItem;

    private boolean isKeyBoardVisible, useSoftNavigation;
    private LinearLayout mNewBtnLayout;
    private TextView mNewBtnTitle;
    private SwipeBottomRefreshLayout mSwipeRefreshLayout;

    /**
     * Must run after the view is created, because every lookup goes through getView() and
     * popupWindow is used by listeners set up here.
     */
    private void initViews() {
        mNewBtnLayout = (LinearLayout) getView().findViewById(R.id.NewBtn_Layout);
        mNewBtnLayout.setVisibility(View.GONE);
        mNewBtnTitle = ( TextView ) getView().findViewById(R.id.NewBtn_Title);
        mNewBtnTitle.setText(getLocalizedString("mb_search_status_new"));
        parentInputLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_bottom_lay);

        // Tags left over from an earlier topic are dropped so they do not carry into this one.
        mSimpleTaggedList.clear();
        mSimpleTagText = (TextView) getView().findViewById(R.id.simple_tag_text);
        mSimpleTagImg = (ImageView) getView().findViewById(R.id.simple_tag_icon);
        mSimpleTagLay = (LinearLayout) getView().findViewById(R.id.simple_tag_layout);
        mSimpleTagLay.setOnClickListener(getOnClickListener());

        bottomMenuLay = getView().findViewById(R.id.message_input_area_edit);			// 일반 포스팅 화면
        bottomVoiceLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice);		// 음성 녹음 포스팅 화면
        bottomMenuLay.setVisibility(View.VISIBLE);
        bottomVoiceLay.setVisibility(View.GONE);

        recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel);
        recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord);
        recordPost = (TextView) getView().findViewById(R.id.message_input_area_voice_post);
        recordStatus = (ImageView)getView().findViewById(R.id.message_input_area_record_status);
        recordPlayStatus = (ImageView)getView().findViewById(R.id.message_input_area_record_play_status);
        recordUse = (TextView) getView().findViewById(R.id.message_input_area_record_use);
        recordCount = (TextView) getView().findViewById(R.id.message_input_area_record_count);
        recordingLay = (RelativeLayout) getView().findViewById(R.id.message_input_area_record_lay);

        recordCancel.setText(getLocalizedString("btn_cancel"));
        recordReRecord.setText(getLocalizedString("txt_voice_re-record"));
        recordPost.setText(getLocalizedString("btn_confirm"));
        recordingLay.setOnTouchListener(recordTouchListener);
        recordCancel.setOnClickListener(recordBtnClickListener);
        recordReRecord.setOnClickListener(recordBtnClickListener);
        recordPost.setOnClickListener(recordBtnClickListener);

        commentEditArea = (LinearLayout) getView().findViewById(R.id.message_input_area_edit_content);
        commentInputEdit = (EditText) getView().findViewById(R.id.msg_board_topic_simple_comment_edit);
        messageSendBtn = (ImageButton) getView().findViewById(R.id.message_topic_comment_send);
        messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
        // The button's id is swapped to mark the send mode. After the swap, findViewById with the
        // old id no longer finds this button, so look it up through messageSendBtn instead.
        messageSendBtn.setId(R.id.message_topic_comment_workflow);

        // Restores the saved draft and puts the cursor at its end.
        if (!TextUtils.isEmpty(getCommentAutoSave())) {
            commentInputEdit.setText(getCommentAutoSave());
            commentInputEdit.setSelection(commentInputEdit.length());
        }
        commentInputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    return;
                } else {
                    popupWindowDismiss();
                }
            }
        });
        commentInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This only checks raw length. afterTextChanged runs after it and uses the
                // whitespace-stripped text, so its choice is what the user sees for input made
                // only of spaces.
                if (charSequence.length() > 0) {
                    messageSendBtn.setImageResource(R.drawable.button_selector_comment_send);
                    messageSendBtn.setId(R.id.message_topic_comment_send);
                }
                else{
                    if( mBoardInfo.isTaskOption() ) {
                        messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
                        messageSendBtn.setId(R.id.message_topic_comment_workflow);
                    }
                    else{
                        messageSendBtn.setImageResource(R.drawable.button_selector_voice_send);
                        messageSendBtn.setId(R.id.message_topic_comment_voice);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input made only of spaces and newlines counts as empty. The button then goes
                // back to workflow mode when the board has the task option, and to voice mode
                // otherwise.
                if (TextUtils.isEmpty(editable.toString().replaceAll(" ", "").replace("\n", ""))) {
                    if( mBoardInfo.isTaskOption() ) {
                        messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
                        messageSendBtn.setId(R.id.message_topic_comment_workflow);
                    }
                    else{
                        messageSendBtn.setImageResource(R.drawable.button_selector_voice_send);
                        messageSendBtn.setId(R.id.message_topic_comment_voice);
                    }
                } else {
                    messageSendBtn.setImageResource(R.drawable.button_selector_comment_send);
                    messageSendBtn.setId(R.id.message_topic_comment_send);
                }
                setCommentAutoSave(editable.toString().replaceAll(" ", "").replace("\n", ""));
            }
        });
        commentInputEdit.setHint(getLocalizedString("txt_place_holder_text_message", "메시지를 입력하세요."));

        commentTagArea = (RelativeLayout) getView().findViewById(R.id.message_input_area_edit_tag);
        commentLoca = (ImageButton) getView().findViewById(R.id.talk_write_bottom_share_location);
        commentTagMember = (ImageButton) getView().findViewById(R.id.talk_write_simple_bottom_tag_people);
        commentAddDetail = (ImageButton) getView().findViewById(R.id.msg_board_topic_simple_comment_add_detail);

        commentLoca.setOnClickListener(getOnClickListener());
        commentTagMember.setOnClickListener(getOnClickListener());
        commentAddDetail.setOnClickListener(getOnClickListener());

        commentTagArea.setVisibility( View.GONE);

        parentInputLayoutParams();

        // Asks the platform resource whether a navigation bar is shown. If that resource is
        // absent, a missing hardware back or home key is taken to mean on-screen navigation.
        final int softNavigationBarResourceId = getContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (softNavigationBarResourceId > 0) {
            useSoftNavigation = getContext().getResources().getBoolean(softNavigationBarResourceId);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            useSoftNavigation = !hasBackKey || !hasHomeKey;
        }

        // load the popup view
        popUpView = getLayoutInflater().inflate(R.layout.viewlet_message_chatmenu2, null);
        chatMenuButton = (ImageButton) getView().findViewById(R.id.message_topic_call_menu);
        bottomChatMenu = (LinearLayout) getView().findViewById(R.id.msg_board_topic_menu_bottom);

        enablePopUpView();

        // Sets a starting popup height from resources before checkKeyboardHeight() measures the
        // real keyboard.
        changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));

        chatMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // toggle state (popup)
                if (!popupWindow.isShowing()) {
                    commentTagArea.setVisibility( View.VISIBLE);
                    parentInputLayoutParams();

                    // Stays 0 when the platform has no navigation_bar_height dimension. The popup
                    // height then uses only keyboardHeight and the width term.
                    int softKeyHeight = 0;
                    Resources r = getResources();
                    final int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (id > 0) {
                        softKeyHeight += r.getDimensionPixelSize(id);
                    }

                    // getSoft key hide or show, popup height
                    Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    chatMenuButton.setImageResource(R.drawable.ma_menu_cancel);
                    if (isKeyBoardVisible) {
                        bottomChatMenu.setVisibility(View.GONE);
                        // With a 1080 px wide screen, size.x / 8 is 135. If the navigation bar
                        // height is also 135, or there are no soft keys, the popup keeps the
                        // keyboard height and sits at the bottom edge.
                        if(size.x / 8 == softKeyHeight || !hasSoftKeys()) {
                            popupWindow.setHeight(keyboardHeight);
                            popupWindow.showAtLocation(GroupTopicDetailFragment2.this.view, Gravity.BOTTOM, 0, 0);
                        } else {
                            // Example: keyboardHeight 800, softKeyHeight 126, width 1080 gives a
                            // height of 800 + 126 - 135 = 791, raised 135 px from the bottom.
                            popupWindow.setHeight(keyboardHeight + softKeyHeight - size.x / 8);
                            popupWindow.showAtLocation(GroupTopicDetailFragment2.this.view, Gravity.BOTTOM, 0, size.x / 8);
                        }
                    } else {
                        bottomChatMenu.setVisibility(View.VISIBLE);
                        popupWindow.setHeight(keyboardHeight);
                        popupWindow.showAtLocation(GroupTopicDetailFragment2.this.view, Gravity.BOTTOM, 0, 0);
                    }

                    // Refresh the pages first, then jump to page 0, so the menu always opens on
                    // its first page.
                    bottomViewPager.getAdapter().notifyDataSetChanged();
                    bottomViewPager.setCurrentItem(0);
                } else {
                    popupWindow.dismiss();
                }
            }
        });

        // Runs after the popup and button are wired, so a measured keyboard height can replace the
        // resource default.
        checkKeyboardHeight();

        topCommenterLayout = (LinearLayout) getView().findViewById(R.id.group_topic_commenter_lay);
        topCommenterLikeLayout = (LinearLayout) getView().findViewById(R.id.group_top_creator_like_count_layout);
        topCommenterLike = (TextView) getView().findViewById(R.id.group_topic_commenter_like);
        topCommenterCmt = (TextView) getView().findViewById(R.id.group_topic_commenter_comment);
        topCommenterCmtIcon = (ImageView) getView().findViewById(R.id.group_topic_commenter_comment_icon);
        topCommentLikeBtn = (LinearLayout) getView().findViewById(R.id.home_list_item_like_lay);
        topCommenterLikeChkBox = (CheckBox) getView().findViewById(R.id.home_list_item_like);

        if (!memoMode) {
            topCommenterCmtIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_selecter_com_counter_icon));
        } else {
            topCommenterLikeLayout.setVisibility(View.GONE);
            topCommenterCmtIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.write_counter_icon_normal));
        }

        mSwipeRefreshLayout = (SwipeBottomRefreshLayout) getView().findViewById(R.id.comment_list_swipe_layout);
        mRecyclerView = (RecyclerView)getView().findViewById(R.id.comment_list);
        mLinkTipic = (ImageView) getView().findViewById(R.id.action_bar_link_tipic);
        mTitleFavChk = (CheckBox) getView().findViewById(R.id.action_bar_like);

        rightMenu = (ImageButton) getView().findViewById(R.id.action_right_menu);
        rightMenu.setImageResource(R.drawable.button_selecter_action_recevie);

        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowDismiss();
                PeopleProfileReceiveListFragment2 peopleProfileFragment = new PeopleProfileReceiveListFragment2();
                // The receive list reports back to this fragment under request code 32769. Result
                // handling has to use the same number.
                peopleProfileFragment.setTargetFragment(GroupTopicDetailFragment2.this, 32769);
                peopleProfileFragment.setTopic(mTopic);
                addFragment(peopleProfileFragment, PeopleProfileReceiveListFragment2.TAG_STACKABLE);
            }
        });

        // setup recycler View
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list. loadTopicDetail() fills it later.
        mAdapter = new MessageBoardDetailAdapter( GroupTopicDetailFragment2.this, getContext(), new ArrayList<>(), getSmartDateFormat(), getLocalizedString("cm_name_format"), getThemeColor(), new AdapterBackClickListener() {
            @Override
            public void onBackClick(String postTypeNo) {
                showTopicListFragment(postTypeNo, false);
            }
        } , getServerUrl());
        mAdapter.setCompareKey(getUserName());
        // At the top of the list only pull-from-bottom refresh is allowed. onScrolled widens this
        // to BOTH once the first item is off screen.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        mRecyclerView.setAdapter( mAdapter);
        mRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (mFABtn_1 == null || mEditItem == null) {
                    return;
                }

                // Read before animating. When scrolling stops, the buttons go back to this
                // absolute offset.
                int totalY = mFABtn_1.getScrollY();

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mFABtn_1.animate().cancel();
                    // translationYBy adds to the current offset. A drag followed by a settle
                    // pushes the buttons 800 px down until the IDLE state resets them.
                    mFABtn_1.animate().translationYBy(400);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationYBy(400);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(totalY);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationY(totalY);

                }

                if (!mRecyclerView.canScrollVertically(-1)) {
                    Log.i(TAG, "Top of list");
                } else if (!mRecyclerView.canScrollVertically(1)) {
                    Log.i(TAG, "End of list");
                } else {
                    Log.i(TAG, "idle");
                }
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int i, int i2 ) {
                // The top commenter bar is hidden while the first item is visible and shown once
                // it scrolls away.
                if( layoutManager.findFirstVisibleItemPosition() == 0){
                    mSwipeRefreshLayout.setDirection( SwipyRefreshLayoutDirection.BOTTOM);
                    if( topCommenterLayout.getVisibility() == View.VISIBLE ) topCommenterLayout.setVisibility( View.GONE);
                }
                else{
                    if( topCommenterLayout.getVisibility() == View.GONE ) topCommenterLayout.setVisibility( View.VISIBLE);
                    mSwipeRefreshLayout.setDirection( SwipyRefreshLayoutDirection.BOTH);
                }

                // True only past the third item and within one row of the end. Example: first
                // visible 5, 4 children, 10 items gives 5 + 4 = 9 >= 9, so true.
                isVisibleLastItem = ( layoutManager.findFirstVisibleItemPosition() >= 3 && layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() >= layoutManager.getItemCount() - 1 );
            }
        } );

        mSwipeRefreshLayout.setOnRefreshListener( new SwipeBottomRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh( SwipyRefreshLayoutDirection direction){
                // Pulls are ignored while a file attachment is in progress.
                if( isFileAttach ) return;
                // Set before loading so the load knows it was started by a pull.
                mLastItemPosionChk = true;
                if( mNewBtnLayout.getVisibility() == View.VISIBLE ) mNewBtnLayout.setVisibility( View.GONE);
                loadTopicDetail();
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float dp = displaymetrics.density;
        // The adapter's density is left unchanged if the metrics report 0.
        if( dp > 0 ) mAdapter.setDpi( dp);
    }

    // Getting the screen height of the device and checks if the navigation bar is shown.
    public boolean hasSoftKeys() {
        boolean hasSoftwareKeys = true;

        if (Build.VERSION.SDK_INT >= 17){
            Display d = getActivity().getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasSoftwareKeys =  (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }

    // Opens the topic list, flagged when the text contains a topic id such as "No123".
    public void isTopicIDCheck( String str ){
        Pattern pattern = Pattern.compile("([n,N][o,O])(\\d+)");
        Matcher matcher = pattern.matcher(str);

        boolean isHashTopicCheck = false;
        while (matcher.find()) {

            Pattern pattern2 = Pattern.compile("([n,N][o,O])(\\d+)");
            Matcher matcher2 = pattern2.matcher( matcher.group().trim());

            // The inner pattern is the same as the outer one. Any text the outer matcher found
            // therefore matches here as well, so the flag ends up true whenever there was at least
            // one match.
            if( !matcher2.find() ) {
                Log.e( TAG, "isTopicIDCheck: \"@@@ HashTag = " + matcher.group().trim());
                isHashTopicCheck = false;
            }
            else{
                Log.e( TAG, "isTopicIDCheck: \"### HashTag TopicID = " + matcher.group().trim());
                isHashTopicCheck = true;
            }
        }

        if( isHashTopicCheck ) showTopicListFragment( str, true);
        else showTopicListFragment( str, false);
    }

}
