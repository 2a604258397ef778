package com.syvivan.syvivan.component.groups.fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.SoftKeyboard;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.groups.adapter.GroupTopicHashTagAdapter;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardEmoticonAdapter;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonAdapter;
import java.util.ArrayList;
import java.util.List;

public class GroupTopicAddFragment extends BaseFragment {

	public final static String TAG = GroupTopicAddFragment.class.getSimpleName();

	private RelativeLayout privateLayout;
	private TextView privateText;
	private String privateStatusComment;

	EditText mHashTagEdit;
    TextView mHashTagEditLine;
    RelativeLayout mHashTagLayout;
    View view;
    String mSimpleInputText = "";
    ListView mHashTagList;
    private SoftKeyboard softKeyboard;
    private LinearLayout parentInputLayout;
    private LinearLayout parentRootLayout;

    private LinearLayout mailAttachmentsParent;
    private boolean isSoftKeyboardVisible;

    GroupTopicHashTagAdapter adapter;

    private Topic mTopic;
    private EditText mTopicMessageInput;
    private LinearLayout mTagLayout;
    private TextView mTopicTagList;

    private View bottomMenuLay;
	private LinearLayout bottomVoiceLay;
	private LinearLayout bottomVoiceTopLay;
	private LinearLayout bottomChatMenu;
	private TextView recordCancel;
	private TextView recordReRecord;
	private TextView recordPost;
	private ImageView recordStatus;
	private ImageView recordPlayStatus;
	private TextView recordUse;
	private TextView recordCount;
	private RelativeLayout recordingLay;

	ImageButton emoticonButton;
	ImageButton locationButton;
	ImageButton chatMenuButton;

	private View popUpView;
	private PopupWindow popupWindow;
	private boolean isKeyBoardVisible;
	private int keyboardHeight;
	private boolean useSoftNavigation;

	ImageButton checkAllButton;
	private ImageView mTagListIcon;
	private ImageView mTagIcon;
	private boolean isAll = false;
	private ViewPager bottomViewPager;
	public Fragment BaseFragment = new Fragment();
    private LinearLayout mAttachmentsParent;
    private ProgressBar mAttachmentsProgress;
	private List<Attachment> mShareAttachments = new ArrayList<Attachment>();
	
	private String PackageName = "";
	private ArrayList<String> EmoticonList = new ArrayList<String>();

     private GridView bottomEmoticonMenu;
     private RecyclerView EmoticonsParent;
     private SettingEmoticonAdapter EmoticonAdapter;

     private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
     private ArrayList<String> AddEmoticonList = new ArrayList<String>();
     private boolean addEmoticonMode = false;

	 public ImageButton mSaveBtn;
     boolean hasTopicMessageInput = false;


     /**
      * Tapping the selected emoticon in the preview strip removes it. The list it holds is the
      * same AddEmoticonList instance passed in at construction, so clearing it here also clears
      * the fragment's selection.
      */
     private class EmoticonItemClickListener  implements View.OnClickListener{

 		ArrayList<String> item;

 		public EmoticonItemClickListener(ArrayList<String> item){
 			this.item=item;
 		}

 		@Override
 		public void onClick(View v) {

            // An empty or null list is ignored, so repeated taps after removal do nothing.
            if(item!=null&&item.size()>0){
                item.clear();
                BoardEmoticonAdapter.mSetDatas(item);
                BoardEmoticonAdapter.notifyDataSetChanged();
                // With the emoticon gone, the save button's state must be re-checked against the
                // remaining content.
                enableSaveIfNotEmpty();
            }

 		}

 	}

	/**
	 * Wires up every view of the topic editor. It calls getView() throughout, so it must run only
	 * after the fragment's view exists. It does not assign popupWindow or bottomViewPager itself,
	 * and the chat menu click handler below needs both.
	 */
	private void initViews() {

		((TextView) getView().findViewById(R.id.action_bar_title)).setTextColor(getColorManager().getTextColor_Level2_2());
		
        mailAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
		
		privateLayout = (RelativeLayout) getView().findViewById(R.id.msg_board_topic_edit_private_layout);
		privateText = (TextView) getView().findViewById(R.id.msg_board_topic_edit_private_text);
		privateText.setTextColor(getColorManager().getTextColor_Level2_2());
		ImageView privateImg = (ImageView) getView().findViewById(R.id.msg_board_topic_edit_private_more);
		privateImg.setImageResource(AllThemes.darkTheme?R.drawable.bk_button_selector_profile_edit_icon:R.drawable.button_selector_profile_edit_icon);

		((RelativeLayout) getView().findViewById(R.id.msg_board_topic_edit_private_line)).setBackgroundResource(getColorManager().getDivider_Level2_2());
		parentRootLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_root_layout);
		parentRootLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		mAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
		mAttachmentsProgress = (ProgressBar) getView().findViewById(R.id.talk_attachments_prog);

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		softKeyboard = new SoftKeyboard(parentRootLayout, imm);

		softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged(){
			@Override
			public void onSoftKeyboardHide() {
				isSoftKeyboardVisible = false;
			}

			@Override
			public void onSoftKeyboardShow() {
				isSoftKeyboardVisible = true;
			}
		});
		parentInputLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_bottom_lay);
		((LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_bottom_top_line)).setBackgroundResource(getColorManager().getDivider_Level3_3());

		bottomMenuLay = getView().findViewById(R.id.msg_board_topic_edit_message_bottom);
		bottomVoiceLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice);
		bottomVoiceTopLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice_top_layout);

		// The editor starts with the text menu shown and the voice recording area hidden.
		bottomMenuLay.setVisibility(View.VISIBLE);
		bottomVoiceLay.setVisibility(View.GONE);

		// The dark theme uses a separate set of voice control views, the ones with ids ending in
		// "2".
		if(!AllThemes.darkTheme){
			recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel);
		} else {
			recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel2);
		}
		recordCancel.setVisibility(View.VISIBLE);

		if(!AllThemes.darkTheme){
			recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord);
		} else {
			recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord2);
		}
		recordReRecord.setVisibility(View.VISIBLE);
		if(!AllThemes.darkTheme){
			recordPost = (TextView) getView().findViewById(R.id.message_input_area_voice_post);
		} else {
			recordPost = (TextView) getView().findViewById(R.id.message_input_area_voice_post2);
		}
		recordPost.setVisibility(View.VISIBLE);
		
		recordStatus = (ImageView) getView().findViewById(R.id.message_input_area_record_status);
		recordPlayStatus = (ImageView) getView().findViewById(R.id.message_input_area_record_play_status);
		recordUse = (TextView) getView().findViewById(R.id.message_input_area_record_use);
		recordCount = (TextView) getView().findViewById(R.id.message_input_area_record_count);
		recordingLay = (RelativeLayout) getView().findViewById(R.id.message_input_area_record_lay);

		mTagListIcon = (ImageView) getView().findViewById(R.id.talk_write_bottom_tag_people);
		mTagIcon = (ImageView) getView().findViewById(R.id.msg_board_topic_tag_people_img);

		bottomVoiceLay.setBackgroundResource(getColorManager().getBackground_Level3_4());
		bottomVoiceTopLay.setBackgroundResource(getColorManager().getBackground_Level1_3());

		recordCancel.setText(getLocalizedString("btn_cancel"));
 		recordReRecord.setText(getLocalizedString("txt_voice_re-record"));
		recordPost.setText(getLocalizedString("btn_confirm"));
		
		recordingLay.setOnTouchListener(recordTouchListener);
		recordCancel.setOnClickListener(getOnClickListener());
		recordReRecord.setOnClickListener(getOnClickListener());
		recordPost.setOnClickListener(getOnClickListener());
		
		mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
		mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_group_send : R.drawable.button_selector_group_send);
		// Save starts disabled. It is enabled only by content, such as an emoticon pick or
		// enableSaveIfNotEmpty().
		mSaveBtn.setEnabled(false);

		Utils.setImage(getView().findViewById(R.id.msg_board_topic_edit_line),
				getBaseActivity().getThemeManager().getBackground(getApplicationContext()));

		mHashTagLayout = (RelativeLayout) getView().findViewById(R.id.msg_topic_edit_hash_tag);
		mHashTagLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
		mHashTagLayout.setVisibility(View.GONE);

        mHashTagList = (ListView) getView().findViewById(R.id.msg_board_topic_hash_tag_list);
        mHashTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = mTopicMessageInput.getText().toString();
                String addStr = adapter.getItem(position).getHashtag();
                int index = mTopicMessageInput.getSelectionStart();

                // If a hashtag mark is right before the cursor, the hashtag mark is replaced.
                String first;
                // If a '#' sits right before the cursor, or the text ends with one, that mark is
                // dropped so the picked tag replaces it. For example, "hi #" with the cursor at 4
                // gives first = "hi ".
                if (str.endsWith("#") || str.charAt(index-1) == '#') {
                    first = str.substring(0, index-1);
                } else {
                    first = str.substring(0, index);
                }
                // Text after the cursor is kept unchanged after the inserted tag.
                String end = str.substring(index, str.length());
                str = first + addStr + " " + end;
                mTopicMessageInput.setText(str);
                // The cursor is placed just past the tag and its trailing space. For first = "hi "
                // and tag "tag", that is "hi tag ".length() = 7.
                mTopicMessageInput.setSelection((first+addStr+" ").length());
                // Once a tag is chosen, the search field is reset, the suggestion list emptied and
                // hidden, and the keyboard and save button restored.
                mHashTagEdit.setText("");
                clearAdapter();
                mHashTagLayout.setVisibility(View.GONE);
                keyboardIsOn();
                mSaveBtn.setVisibility(View.VISIBLE);
            }
        });
        mHashTagEdit = (EditText) getView().findViewById(R.id.msg_board_topic_edit_message_hashtag);
        mHashTagEdit.setTextColor(getColorManager().getTextColor_hashblue_Level2_2());
		mHashTagEditLine = (TextView) getView().findViewById(R.id.msg_board_topic_edit_message_line);
		mHashTagEditLine.setBackgroundResource(getColorManager().getDivider_Level2_2());
        mHashTagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only DONE closes the hashtag view and consumes the action. Other IME actions
                // fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeHashView();
                    handled = true;
                }
                return handled;
            }
        });
        mHashTagEdit.addTextChangedListener(mHashTagTextWatcher);
        mHashTagEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Diagnostic logging only. It changes no state.
				String log = "onFocusChange: 2076";
				log += "\n mHashTagEdit hasFocus = " + hasFocus;
				if (GroupTopicAddFragment.this.getActivity() != null && GroupTopicAddFragment.this.getActivity().getCurrentFocus() != null)
					log += "\n getActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getActivity().getCurrentFocus().toString();
				if (GroupTopicAddFragment.this.getBaseActivity() != null && GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus() != null)
					log += "\n getBaseActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus().toString();
				Log.e(TAG, log);
			}
		});
		
		if (!AllThemes.darkTheme) {
			ScrollView scrollView = (ScrollView) getView().findViewById(R.id.msg_board_topic_edit_scrollview);
			scrollView.setBackgroundResource(R.drawable.bg_cell_home);
		}

		mTopicMessageInput = (EditText) getView().findViewById(R.id.msg_board_topic_edit_message_edit);
		mTopicMessageInput.setBackgroundResource(getColorManager().getBackground_Level1_3());
		mTopicMessageInput.setTextColor(getColorManager().getTextColor_Level3_6());
		mTopicMessageInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
		handler.sendEmptyMessageDelayed(0, 500);
		// Restores previously kept input and puts the cursor at its end.
		if (!TextUtils.isEmpty(mSimpleInputText)) {
			mTopicMessageInput.setText(mSimpleInputText);
			mTopicMessageInput.setSelection(mSimpleInputText.length());
		}
		mTopicMessageInput.setHint(getLocalizedString("txt_place_holder_text_workspace", "새로운 메시지"));
		mTopicMessageInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Focus is requested on touch-down. Returning false lets the EditText still place
				// the cursor and fire the click listener that closes the popup.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mTopicMessageInput.requestFocus();
				}
				return false;
			}
		});
		mTopicMessageInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowDismiss();
			}
		});

		mTagLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_tag_layout);
		mTopicTagList = (TextView) getView().findViewById(R.id.msg_board_topic_tag_people);
		mTopicTagList.setTextColor(getColorManager().getTextColor_Level2_4());
		mTopicTagList.setOnClickListener(getOnClickListener());
		mTopicMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// 6 is EditorInfo.IME_ACTION_DONE. On an empty field the action is consumed
				// without saving.
				if (actionId == 6) {
					if(v.length()==0) return true;
					addAutoSaveTopic(true);
					handled = true;
				}
				return handled;
			}
		});
		mTopicMessageInput.addTextChangedListener(messageTextWatcher);

		// Only KEYCODE_DEL is inspected, and the listener always returns false so the EditText
		// still performs the delete.
		mTopicMessageInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result =false;
				if(keyCode==KeyEvent.KEYCODE_DEL){
					// The flag records that text was present at this delete press.
					if(mTopicMessageInput.getText().length()>0){
						hasTopicMessageInput =true;
					}else{
						// The emoticon is removed only by a delete press on an already empty field
						// that was not preceded by a press with text. After text has been present,
						// the first delete on the empty field only resets the flag, and the next
						// one clears the emoticon. BoardEmoticonAdapter is touched only when the
						// list is non-empty, which can happen only if the adapters below were
						// created.
						if(AddEmoticonList!=null&&AddEmoticonList.size()>0&&hasTopicMessageInput==false) {
							AddEmoticonList.clear();
							BoardEmoticonAdapter.mSetDatas(AddEmoticonList);
							BoardEmoticonAdapter.notifyDataSetChanged();
							enableSaveIfNotEmpty();
						}
						hasTopicMessageInput = false ;
					}
				}

			return result;

			}
		});

		mTopicMessageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String log = "onFocusChange: 2128";
				log += "\n mTopicMessageInput hasFocus = " + hasFocus;
				if (GroupTopicAddFragment.this.getActivity() != null && GroupTopicAddFragment.this.getActivity().getCurrentFocus() != null)
					log += "\n getActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getActivity().getCurrentFocus().toString();
				if (GroupTopicAddFragment.this.getBaseActivity() != null && GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus() != null)
					log += "\n getBaseActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus().toString();
				Log.e(TAG, log);
			}
		});

		getView().findViewById(R.id.talk_write_bottom_attach).setOnClickListener(getOnClickListener());
		getView().findViewById(R.id.talk_write_bottom_voice).setOnClickListener(getOnClickListener());
		emoticonButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_emoticon_location);
		emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
		
		 bottomEmoticonMenu = (GridView) getView().findViewById(R.id.emoticon_board_topic_menu_bottom);
		 EmoticonsParent = (RecyclerView)getView().findViewById(R.id.talk_emoticon_parent);
		 emoticonButton.setOnClickListener(getOnClickListener());
		 // Without an emoticon package name, the emoticon button and grid are hidden. Neither
		 // emoticon adapter is created in that case, and BoardEmoticonAdapter stays null.
		 if(PackageName.equals("")||PackageName.isEmpty()) {
			 emoticonButton.setVisibility(View.GONE);
		 }
		 
		 bottomEmoticonMenu.setBackgroundResource(getColorManager().getBackground_Level1_3());
			if(PackageName.equals("")) {
				bottomEmoticonMenu.setVisibility(View.GONE);	
			}
			else {
				 LayoutInflater inflater = getActivity().getLayoutInflater();
				 EmoticonAdapter = new SettingEmoticonAdapter(inflater,getApplicationContext(),getServerUrl(),PackageName);
				 // The shared AddEmoticonList is passed in so the preview strip's click listener
				 // clears the same list the grid fills.
				 BoardEmoticonAdapter = new MessageBoardEmoticonAdapter(getApplicationContext(),getServerUrl(),new GroupTopicAddFragment.EmoticonItemClickListener(AddEmoticonList));
				 LinearLayoutManager listManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
				 EmoticonsParent.setLayoutManager(listManager);
				 EmoticonsParent.setAdapter(BoardEmoticonAdapter);
				 bottomEmoticonMenu.setAdapter(EmoticonAdapter);
				 EmoticonAdapter.mSetDatas(EmoticonList);
				 EmoticonAdapter.notifyDataSetChanged();
                 bottomEmoticonMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// At most one emoticon is kept: the list is cleared before the tapped item
						// is added. Picking one is enough to enable save.
						mSaveBtn.setEnabled(true);
						if(AddEmoticonList!=null && AddEmoticonList.size()>0){
							AddEmoticonList.clear();
						}
						AddEmoticonList.add(EmoticonList.get(position));
						BoardEmoticonAdapter.mSetDatas(AddEmoticonList);
						BoardEmoticonAdapter.notifyDataSetChanged();
					}
				 });
			}
			
		locationButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_share_location);
		locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);

		locationButton.setOnClickListener(getOnClickListener());
		getView().findViewById(R.id.talk_write_bottom_link).setOnClickListener(getOnClickListener());
		LinearLayout tagLayout = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
		if (isMemoMode())
			tagLayout.setVisibility(View.GONE);
		else
			tagLayout.setVisibility(View.VISIBLE);
		ImageButton mTagListBtn = (ImageButton) getView().findViewById(R.id.talk_write_bottom_tag_people);

		mTagListBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_tag_member : R.drawable.button_selector_tag_member);
		
		mTagListBtn.setOnClickListener(getOnClickListener());
		mTagListBtn.setVisibility(AllThemes.darkTheme?View.VISIBLE:View.VISIBLE);
		
		TextView txt = (TextView) getView().findViewById(R.id.talk_write_bottom_text);
		checkAllButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_check_all);
		checkAllButton.setOnClickListener(getOnClickListener());
		checkAllButton.setSelected(false);
		// Editing an existing topic, or isAll, hides the "check all" option and its label.
		if (mTopic != null || isAll) {
			checkAllButton.setVisibility(View.GONE);
			txt.setVisibility(View.INVISIBLE);
		}
		if (getTargetFragment() instanceof GroupTopicListFragment) {
			loadTopicDetail();
			mTopicMessageInput.setVisibility(View.INVISIBLE);
		} else if (MessageBoardAction.TopicEdit == getMode() || MessageBoardAction.TopicDraft == getMode() || MessageBoardAction.CommenDraft == getMode() || MessageBoardAction.CommentEdit == getMode()) {
			loadTopicFromList(mTopic);
		}
		
		// Each shared attachment is started on its own thread with a single-element Uri list.
		if (mShareAttachments.size() > 0) {
			for (Attachment attach : mShareAttachments) {
				ArrayList<Uri> uris = new ArrayList<Uri>();
				uris.add(attach.getUri());
				Log.e(TAG, "*** attachLocalUiThread 1-1 ");
				new attachLocalUiThread(uris, -1, false).start();
			}
		}

		// getIdentifier returns 0 when the framework has no config_showNavigationBar resource. In
		// that case, soft navigation is assumed unless the device has both hardware Back and Home
		// keys.
		int hasNavigationBar = getContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (hasNavigationBar > 0 ) {
			useSoftNavigation = getContext().getResources().getBoolean(hasNavigationBar);
		} else {
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
			useSoftNavigation = !(hasBackKey && hasHomeKey);
		}

		popUpView = getLayoutInflater().inflate(R.layout.viewlet_message_chatmenu2, null);

		RelativeLayout bottomLayout = (RelativeLayout) getView().findViewById(R.id.global_loading_bar_bottom_layout);
		bottomLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		chatMenuButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_menu);
		chatMenuButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_mcing_menu_attach_normal : R.drawable.mcing_menu_attach);
		bottomChatMenu = (LinearLayout) getView().findViewById(R.id.msg_board_topic_menu_bottom);
		bottomChatMenu.setBackgroundResource(getColorManager().getBackground_Level3_4());

		// The keyboard height starts from a dimension resource, so the popup has a height before
		// checkKeyboardHeight() runs below.
		changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));

		chatMenuButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The button toggles the popup: a click while it is showing dismisses it.
				if (!popupWindow.isShowing()){
					// The emoticon grid is closed first so it and the chat menu are never shown
					// together.
					if(bottomEmoticonMenu.getVisibility()==View.VISIBLE){
						emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
						addEmoticonMode = false;
						bottomEmoticonMenu.setVisibility(View.GONE);
					}
					Resources resources = getResources();
					int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
					// The framework's navigation_bar_height dimension gives the soft key height.
					// It is 0 when the resource does not exist.
					int SoftKeysHeight = (resourceId > 0) ? resources.getDimensionPixelSize(resourceId) : 0;
					Display display = GroupTopicAddFragment.this.getBaseActivity().getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					chatMenuButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gl_cancle : R.drawable.ma_menu_cancel);
					// While the keyboard is up, the popup takes the keyboard's place and the
					// inline bottom menu is hidden.
					if (isKeyBoardVisible) {
						bottomChatMenu.setVisibility(View.GONE);
						// The popup sits flush at the bottom when the soft key height equals one
						// eighth of the display width, when there are no soft keys, or on tablets.
						if ((size.x/8 == SoftKeysHeight) || !hasSoftKeys() || (getBaseActivity().isTablet())) {
							popupWindow.setHeight(GroupTopicAddFragment.this.keyboardHeight);
							popupWindow.showAtLocation(GroupTopicAddFragment.this.parentInputLayout, Gravity.BOTTOM, 0, 0);
						} else {
							// Otherwise it is raised by width/8 and its height adjusted by the
							// difference. For a 1080 px wide display (135 px), 144 px soft keys
							// and an 800 px keyboard, the height is 800 + 144 - 135 = 809, shown
							// 135 px above the bottom.
							popupWindow.setHeight(GroupTopicAddFragment.this.keyboardHeight + SoftKeysHeight - size.x/8);
							popupWindow.showAtLocation(GroupTopicAddFragment.this.parentInputLayout, Gravity.BOTTOM, 0, size.x/8);
						}
					} else {
						// With no keyboard, the inline bottom menu is shown and the popup uses the
						// plain keyboard height.
						bottomChatMenu.setVisibility(View.VISIBLE);
						popupWindow.setHeight(GroupTopicAddFragment.this.keyboardHeight);
						popupWindow.showAtLocation(GroupTopicAddFragment.this.parentInputLayout, Gravity.BOTTOM, 0, 0);
					}
					// The pager is refreshed and reset to its first page each time the menu opens.
					bottomViewPager.getAdapter().notifyDataSetChanged();
					bottomViewPager.setCurrentItem(0);
				} else {
					popupWindow.dismiss();
				}
			}
		});

		// Values "Y" and "M", in any case, select the red tag icon. Null or any other value gets
		// the themed default.
		if (privateStatusComment != null && (privateStatusComment.equalsIgnoreCase("Y") || privateStatusComment.equalsIgnoreCase("M"))) {
			mTagIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
		} else {
			mTagIcon.setImageDrawable(getResources().getDrawable(AllThemes.darkTheme?R.drawable.bk_ic_f_privates:R.drawable.ic_tp_tag));
		}
		setPrivateLayout();
		
		checkKeyboardHeight();
		enablePopUpView();
	}
	
}
