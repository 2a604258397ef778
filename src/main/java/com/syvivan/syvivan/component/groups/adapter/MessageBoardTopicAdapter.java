/*
 * Binds a message board's topics into swipeable list rows and owns the list behind them. The list
 * given to the constructor is used directly, so the list methods change the caller's list, and
 * none of them redraws; only langUpdate and the like tap call notifyDataSetChanged. getSlideView
 * builds a row and its ViewHolder once, then on every call rebinds author, message, tags, workflow
 * status, link, attachments, last comment and read styling from one Topic. Taps go to the topic
 * list fragment when one is set, otherwise to the thread fragment, and profile or liker screens
 * are pushed through the hosting modal fragment.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListThreadFragment;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Row adapter built on a slide-capable base that receives the theme color; getCount and getItem
 * read straight from mTopics.
 */
public class MessageBoardTopicAdapter extends SlideBaseAdapter {
	public static final String TAG = "com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapter";
	/**
	 * Opens a person's profile when an avatar is tapped. It keeps the id and name the row showed
	 * when it was created, so a rebind of a reused view installs a new listener instead of
	 * changing this one.
	 */
	private class OnImageClickListener implements OnClickListener {
		String peopleId;
		String userName;
		public OnImageClickListener (String _id, String _name) {
			peopleId = _id;
			userName = _name;
		}
		@Override
		public void onClick(View view) {
			// peopleId is read before the emptiness test, so it has to be non-null; the "admin" id
			// in any letter case and an empty id open nothing.
			if (peopleId.equalsIgnoreCase("admin") || TextUtils.isEmpty(peopleId)) {
				return;
			}
			// On boards of type "O", no profile opens.
			if (mBoardInfo != null && "O".equalsIgnoreCase(mBoardInfo.getType())){
				return;

			} else {
				// The profile fragment gets the login id and the name the row showed, and is
				// pushed through the hosting modal fragment passed to the constructor.
				PeopleProfileDetailFragment2 profileDetailFragment = new PeopleProfileDetailFragment2();
				profileDetailFragment.setLoginId(peopleId);
				profileDetailFragment.setTempName(userName);
				mBaseF.addFragment(profileDetailFragment, PeopleProfileDetailFragment2.TAG);
			}

		}

	}

	/**
	 * Host that receives row taps, detail openings, long presses and like requests; the click
	 * handlers use it first and fall back to the thread fragment only when this is null.
	 */
	private GroupTopicListFragment topicListFragment = null;
	/**
	 * Fallback host; it gets onItemClick for taps and likeTopicJob for likes when no topic list
	 * fragment is set.
	 */
	private GroupTopicListThreadFragment topicListThreadFragment = null;
	boolean isShareLocationEnable = false;

	/**
	 * Compared with each topic creator's id to show or hide the row's color line; getSlideView
	 * calls equals on it, so it must be set to a non-null value before the first row is bound.
	 */
	private String mCompareKey;

	/**
	 * In this mode the row shows the topic's own board title and puts the author name in the
	 * description slot, and the topic's own board type decides the like controls when the
	 * adapter's board info has no type.
	 */
	private boolean homeSearchMode=false;
	/**
	 * Topic id left out by both setDataSource methods and drawn with the grey highlight. With the
	 * default 0, a topic whose id is 0 is dropped on the next setDataSource call.
	 */
	private int threadId=0;
	/**
	 * Second id that gets the grey highlight; the default -1 highlights nothing unless a topic
	 * carries that id.
	 */
	private int threadSelecId=-1;

	/**
	 * Selected language, or the alternative language when none is selected; passed to every
	 * display-name and message lookup.
	 */
	private Language mLanguage = null;
	/**
	 * Replaced by a fresh map on each langUpdate; the constructor reads the name format from it
	 * once.
	 */
	Map<String, String> langStrings = new HashMap<String, String>();

	private LayoutInflater mInflater;
	private List<Topic> mTopics;

	private Context mContext;
	private String ServerUrl;

	private BaseModalFragment mBaseF;

	private Board mBoard;
	/**
	 * Board of the list being shown. The constructor starts it as an empty Board,
	 * setDataSource(list, board) replaces it and may set it to null, and every reader in this
	 * class checks for null first. Its type and status decide profile opening, like controls and
	 * unread styling.
	 */
	private Board mBoardInfo;
	/**
	 * Workflow statuses per category code, read from the application once at construction. A
	 * topic's status string is a 1-based index into its category's list, so status "2" uses the
	 * element at index 1.
	 */
	private Map<String, List<WorkFlowStatus>> mWorkFlow;
	/**
	 * Created once and only ever filled with putAll, so after langUpdate the new language's keys
	 * overwrite old ones while keys that only an earlier language had stay in the map. Titles,
	 * status texts and messages are read from here.
	 */
	Map<String, String> mLangStrings;
	
	private SmartDateFormat mSmartDateFormat;
	/**
	 * Together with an active search input, allows the go-to-topic box on the first row.
	 */
	boolean gotoTopic = false;
	
	/**
	 * Read once in the constructor and used for handler and tagged-people names; langUpdate does
	 * not refresh it, so those names keep the format of the language active at construction.
	 */
	private String mNameFormat;
	
	private float mDpi = 0;
	
	/**
	 * Fixed at construction; it chooses the row layout, and rows inflated in memo mode lack the
	 * search-goto and topic-ID views.
	 */
	private boolean memoMode;

	public GroupTopicListFragment getTopicListFragment() {
		return topicListFragment;
	}

	public void setTopicListFragment(GroupTopicListFragment topicListFragment) {
		this.topicListFragment = topicListFragment;
	}

	public GroupTopicListThreadFragment getTopicListThreadFragment() {
		return topicListThreadFragment;
	}

	public void setTopicListThreadFragment(
			GroupTopicListThreadFragment topicListThreadFragment) {
		this.topicListThreadFragment = topicListThreadFragment;
	}
	
	public boolean isHomeSearchMode() {
		return homeSearchMode;
	}

	public void setHomeSearchMode(boolean homeSearchMode) {
		this.homeSearchMode = homeSearchMode;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
	
	public int getThreadSelecId() {
		return threadSelecId;
	}

	public void setThreadSelecId(int threadSelecId) {
		this.threadSelecId = threadSelecId;
	}


	/**
	 * Reloads the language after a change, in the same order as the constructor, then redraws so
	 * every visible row is rebound with the new strings.
	 */
	public void langUpdate() {

		LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mContext);
		this.mLanguage = languagePackManager.getSelectedLanguage();
		if (this.mLanguage == null) {
			this.mLanguage = Language.getAlternativeLanguage();
		}
		// putAll merges into the map used for row texts instead of replacing it, while the next
		// line swaps langStrings for a fresh map.
		mLangStrings.putAll(languagePackManager.getLangaugeStrings(this.mLanguage));
		langStrings = languagePackManager.getLangaugeStrings(this.mLanguage);
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// mTopics is the list given to the constructor and must not be null.
		return mTopics.size();
	}

	@Override
	public Topic getItem(int position) {
		return mTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id refers to a topic only until an insert, removal or
		// reorder shifts the list.
		return position;
	}
	
	
	public void setCompareKey(String key){
		mCompareKey = key;
	}
	
	/**
	 * Empties the caller's list in place, since mTopics is that same object; no redraw.
	 */
	public void clearDataSource(){
		mTopics.clear();
	}

	/**
	 * Returns the live backing list, not a copy; changes made through it show up on the next
	 * redraw.
	 */
	public List<Topic> getDataSource(){
		return mTopics;
	}
	
	/**
	 * With reset the old topics are dropped first, otherwise the new ones are added after them;
	 * append must not be null, and no redraw happens here.
	 */
	public void appendDataSource(boolean reset, List<Topic> append){
		if (reset){
			this.mTopics.clear();		
		}
		
		mTopics.addAll(append);
	}
	
	
	/**
	 * Replaces the topic that has the same id in place. A new topic goes right after the pinned
	 * block. For example, [pinned, pinned, unpinned] inserts at 2, while a list starting with an
	 * unpinned topic, or an empty list, inserts at 0. A list made only of pinned topics inserts
	 * at the end. Only the first match is replaced, and no redraw is triggered here.
	 */
	public void setDataSingTopic(Topic setSingData){

		boolean isPin = false;
		int position = -1;
		for(int i=0; i<mTopics.size(); i++){
			// Replacement matches on id; only the first topic with that id is replaced, and any
			// later duplicate stays.
			if(mTopics.get(i).getId() == setSingData.getId()){
				position =i;
				break;
			}

		}

		if(position>-1){
			mTopics.set(position, setSingData);
		}else{

			// insert right after the pinned topics
			int getPositionPin = 0;

			for(int i=0; i<mTopics.size(); i++){
				// An unpinned first topic stops the scan at once, leaving the insert index at 0.
				if(i == 0 && mTopics.get(i).getPin() == null){
					break;
				}
				// Each pinned topic moves the insert index just past itself, so a list pinned all
				// the way through ends with the index equal to its size.
				if(mTopics.get(i).getPin() !=null){
					isPin = true;
					getPositionPin = i + 1;
				}
				// The first unpinned topic after a pinned one ends the scan. For [pinned,
				// unpinned, pinned] the index becomes 1 and the later pinned topic is never
				// reached, so the new topic lands between the first two.
				if(mTopics.get(i).getPin() == null && isPin == true){
					getPositionPin = i;
					break;
				}

			}

			mTopics.add(getPositionPin, setSingData);
		}


	}

	/**
	 * Linear search returning the first index whose topic id equals topicId, or -1 when none does.
	 */
	public int getTopicPosition(int topicId) {
		for (int i=0; i<mTopics.size(); i++) {
			if (mTopics.get(i).getId() == topicId) {
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * Removes the first topic whose id equals the argument and does nothing when none matches; no
	 * redraw.
	 */
	public void setDelSingTopic(int setSingData){
	
		int position = -1;
		for(int i=0; i<mTopics.size(); i++){
			if(mTopics.get(i).getId() == setSingData){
				position =i;
				break;
			}

		}
		
		if(position>-1){
			// position is an int, so this is List.remove(int), which removes by index rather than
			// by object.
			mTopics.remove(position);
		}
	}

	/**
	 * Copies every topic except the one whose id equals threadId into the backing list. For
	 * threadId 5 and ids [3, 5, 7] the list becomes [3, 7].
	 */
	public void setDataSource(List<Topic> setData) {
		// Building the filtered copy before clearing keeps this working even when setData is the
		// backing list itself, as returned by getDataSource; clearing first would empty the input
		// before it was read.
		List<Topic> mTopicsTemp = new ArrayList<Topic>();
		for (Topic topic : setData) {
			if(topic.getId() == getThreadId()){
				
			}else{
				mTopicsTemp.add(topic);
			}
		}
		
		mTopics.clear();
		mTopics.addAll(mTopicsTemp);

	}

	/**
	 * Same filtering as setDataSource(List), and it also replaces the board info that drives
	 * profile taps, like controls and unread styling; boardInfo may be null.
	 */
	public void setDataSource(List<Topic> setData, Board boardInfo) {
		List<Topic> mTopicsTemp = new ArrayList<Topic>();
		for (Topic topic : setData) {
			if(topic.getId() == getThreadId()){

			}else{
				mTopicsTemp.add(topic);
			}
		}

		mTopics.clear();
		mTopics.addAll(mTopicsTemp);
		mBoardInfo = boardInfo;

	}

	public void setGotoTopic(boolean gotoText){
		gotoTopic = gotoText;
	}

	public void setDpi(float dpi) {
		mDpi = dpi;
	}

	/**
	 * baseF must be non-null: the workflow map is read from its application first, and rows later
	 * push screens through it. The language is resolved before mNameFormat is read, since the
	 * format comes from that language's strings.
	 */
	public MessageBoardTopicAdapter(Context con, BaseModalFragment baseF, List<Topic> lists, Board board, 
			SmartDateFormat smartDateFormat, int themeColor, boolean memoMode, String ServerUrl) {
		super(themeColor);

		mWorkFlow = baseF.getSyvivanApplication().getWorkFlowData().getWorkFlow();
		mLangStrings = new HashMap<String, String>();

		mBoard = board;
		mBoardInfo = new Board();
		mBaseF = baseF;

		mContext = con;
		this.mInflater = LayoutInflater.from(con);
		this.mTopics = lists;
		mSmartDateFormat = smartDateFormat;
		this.memoMode = memoMode;
		this.ServerUrl = ServerUrl;
		LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mContext);
		this.mLanguage = languagePackManager.getSelectedLanguage();
		if (this.mLanguage == null) {
			this.mLanguage = Language.getAlternativeLanguage();
		}
		mLangStrings.putAll(languagePackManager.getLangaugeStrings(this.mLanguage));

		langStrings = languagePackManager.getLangaugeStrings(this.mLanguage);
		mNameFormat = langStrings.get("cm_name_format");
	}

	/**
	 * Builds a row only when there is no view to reuse, and rebinds every field on each call.
	 * Because views are reused, every branch sets both the shown and the hidden state; leaving one
	 * out lets a value from another topic show through. In memo mode the search-goto and topic-ID
	 * views are never looked up, so their holder fields stay null and are touched only under
	 * !memoMode. The board's type comes from the board info handed over with the list.
	 */
	@Override
	public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {
		ViewHolder holder;
		SlideItemView slideView;
		if (convertView == null) {
			// Slide menu
			holder = new ViewHolder();
			// The menu layout is the same for every new row, while the content layout depends on
			// memoMode.
			View menu = mInflater.inflate(R.layout.view_list_item_slide_button_2_1, null);
			// Slide content
			View content = null;
			if (memoMode) {
				content = mInflater.inflate(R.layout.list_item_home_group2_new, null);
			}else{
				content = mInflater.inflate(R.layout.list_item_home_group2_new_topic, null);
				holder.setSearchGotoLay((LinearLayout) content.findViewById(R.id.search_goto_box_lay));
				holder.setSearchGotoTitle((TextView) content.findViewById(R.id.search_goto_title));
				holder.setSearchGotoTopicId((TextView) content.findViewById(R.id.search_goto_topicid));

				//topic ID view
				holder.setTopicIdTextLay((RelativeLayout)content.findViewById(R.id.msg_board_topic_id_text_lay));
				holder.setTopicIdText((TextView)content.findViewById(R.id.msg_board_topic_id_text));
				holder.setTopicParentMargin(content.findViewById(R.id.content_body_marginTop_10));
			}
			holder.setIcon((ImageView)content.findViewById(R.id.home_list_item_img_icon));
			holder.setTitle((TextView)content.findViewById(R.id.home_list_item_txt_title));
			holder.setTitleSearch((TextView)content.findViewById(R.id.home_search_list_item_txt_title));
			holder.setIconTag((ImageView) content.findViewById(R.id.home_list_item_tag));
			holder.setIconParent((RelativeLayout)content.findViewById(R.id.list_item_home_content_body_top_profile));
			holder.setTime((TextView)content.findViewById(R.id.home_list_item_txt_time));
			holder.setMemoDateParent((RelativeLayout)content.findViewById(R.id.msg_board_topic_memo_date_layout));
			holder.setMemoDate((TextView)content.findViewById(R.id.msg_board_topic_memo_date));
			holder.setDescription1((TextView)content.findViewById(R.id.home_list_item_txt_desc1));
			holder.setDescription1Search((TextView)content.findViewById(R.id.home_search_list_item_txt_desc1));
			holder.setDescription3((TextView)content.findViewById(R.id.home_list_item_txt_desc3));
			holder.setDownComment((RelativeLayout)content.findViewById(R.id.home_list_item_down_comment));
			holder.setUpComment((RelativeLayout)content.findViewById(R.id.home_list_item_up_comment));
			holder.setTopLayoutLine(content.findViewById(R.id.msg_board_topic_top_tag_line));
			holder.setContentCommentCountLayout((LinearLayout)content.findViewById(R.id.home_list_item_txt_comment_count_layout));
			holder.setContentLikeCountLayout((LinearLayout)content.findViewById(R.id.home_list_item_txt_like_count_layout));
			holder.setCreaterDescIconLayout((LinearLayout)content.findViewById(R.id.msg_board_topic_comment_icon_lay));

			holder.setCreaterPrivateLay((LinearLayout)content.findViewById(R.id.msg_board_topic_tag_layout));
			holder.setCreaterPrivateTagIcon((ImageView)content.findViewById(R.id.msg_board_topic_tag_icon));
			holder.setCreaterPrivateTagList((TextView)content.findViewById(R.id.msg_board_topic_tag_people));
			holder.setIconDown((ImageView)content.findViewById(R.id.home_list_item_down_image));
			holder.setIconSender((ImageView)content.findViewById(R.id.home_list_item_sender_image));
			holder.setTextName((TextView)content.findViewById(R.id.home_list_item_down_name));
			holder.setEmoticonComments(content.findViewById(R.id.home_list_item_down_emoticons));
			holder.setTextCommentImg((ImageView)content.findViewById(R.id.home_list_item_down_img));
			holder.setTextComment((TextView)content.findViewById(R.id.home_list_item_down_text));
			holder.setCommenterLay((LinearLayout)content.findViewById(R.id.list_item_home_content_body_top_last_comment));
			holder.setCommenterTopDivier((LinearLayout)content.findViewById(R.id.board_topic_list_comment_divider));

			holder.setContentLayout((LinearLayout)content.findViewById(R.id.list_item_home_content));
			holder.setBodyLayout((LinearLayout)content.findViewById(R.id.list_item_home_content_body));

			//좋아요 or like
			holder.setTopicLikeLayOut((LinearLayout)content.findViewById(R.id.home_list_item_like_lay));
			holder.setTopicLike((CheckBox)content.findViewById(R.id.home_list_item_like));

			// Location
			holder.setCreaterLocation((ImageView)content.findViewById(R.id.home_list_item_txt_loca));

			holder.setLinkLayout((LinearLayout) content.findViewById(R.id.list_item_home_content_body_top_link));
			holder.setLinkIcon((ImageView) content.findViewById(R.id.home_list_item_link_icon));
			holder.setLinkTitle((TextView) content.findViewById(R.id.home_list_item_link_title));
			holder.setLinkDesc((TextView) content.findViewById(R.id.home_list_item_link_desc));

			holder.setCommentCount((TextView)content.findViewById(R.id.home_list_item_txt_comment_count));
			holder.setCommentImg((ImageView)content.findViewById(R.id.home_list_item_txt_comment_img));
			holder.setLikeCount((TextView)content.findViewById(R.id.home_list_item_txt_like_count));
			holder.setCreaterTagList((TextView)content.findViewById(R.id.home_list_item_txt_top_tag));
			holder.setScheduleTime((TextView)content.findViewById(R.id.home_list_item_txt_top_time));
			holder.setCreaterStatusLay((RelativeLayout)content.findViewById(R.id.list_item_home_content_body_top_optional));
			holder.setCreaterStatus((ImageView)content.findViewById(R.id.home_list_item_txt_top_icon));
			holder.setCreaterStatusText((TextView)content.findViewById(R.id.home_list_item_txt_top_text));

			holder.setCommenterTime((TextView)content.findViewById(R.id.home_list_item_down_time));
			holder.setCommenterLocation((ImageView)content.findViewById(R.id.home_list_item_down_loca));
			holder.setCommenterTag((ImageView)content.findViewById(R.id.home_list_item_down_tag));
			holder.setCommenterTagLay((LinearLayout)content.findViewById(R.id.home_list_item_down_tag_lay));
			holder.setCommenterTagText((TextView)content.findViewById(R.id.home_list_item_down_tag_text));
			holder.setCommenterAttach((ImageView)content.findViewById(R.id.home_list_item_down_attach));
			holder.setCommenterLink((ImageView)content.findViewById(R.id.home_list_item_down_link));

			holder.setFileLayout((LinearLayout) content.findViewById(R.id.list_item_home_content_body_top_files));

			// FAB 추가 공간 View추가
			holder.setFabFooterLayout(content.findViewById(R.id.msg_board_topic_list_fab_footer));
			holder.setTopicPinIamge((ImageView)content.findViewById(R.id.home_list_item_pin));
			// Menu and content are wrapped in one SlideItemView with the adapter's theme color,
			// and the holder goes into its tag so a reused view skips all lookups.
			convertView = new SlideItemView(mContext, menu, content, getThemeColor());
			// Set background list selector
			convertView.setBackgroundResource(R.drawable.row_space);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		slideView = convertView;
		// initSize runs for new and reused views alike, before any field is bound.
		slideView.initSize();
		
		final Topic data = getItem(position);
		if (!memoMode) {
			// The go-to box needs all four: a GroupTopicListFragment host, search input present,
			// gotoTopic set, and the first row. For a search of "#123" the box shows "#123", and a
			// tap opens topic 123.
			if (mBaseF instanceof GroupTopicListFragment && ((GroupTopicListFragment) mBaseF).searchInputChk() && gotoTopic && position==0 ) {
				String searchWord = ((GroupTopicListFragment) mBaseF).getSearchWord();
				if (searchWord.startsWith("#")) {

					int posStart = searchWord.indexOf("#");
					int posEnd = searchWord.length();

					// posStart is always 0 here because of the startsWith check. A tap does
					// nothing if the rest is not a decimal integer, as with "#abc" or a bare "#".
					final String topicID = searchWord.substring(posStart + 1, posEnd);

					// Everything after the leading '#' becomes the topic id, while the box text is
					// the whole search word.
					holder.getSearchGotoLay().setVisibility(View.VISIBLE);
					holder.getSearchGotoTitle().setText(mBaseF.getLocalizedString("txt_hashtag_search_goto", "토픽으로 바로가기"));
					holder.getSearchGotoTopicId().setText(((GroupTopicListFragment) mBaseF).getSearchWord());
					final ViewHolder finalHolder = holder;
					holder.getSearchGotoTopicId().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tap rewrites the id of the topic shown in row 0 in place and
							// marks it complete, then hands that same object to the host, so the
							// list's first topic now carries the searched id.
							try {
								data.setId(Integer.valueOf(topicID));
							} catch (NumberFormatException e) {
								return;
							}
							data.setComplete(true);

							// The text checked here is the search word set when the row was bound,
							// so it is non-empty while the box is showing.
							if (!TextUtils.isEmpty(finalHolder.getSearchGotoTopicId().getText().toString())) {

								if (getTopicListFragment() != null)
									getTopicListFragment().openDetail(data, false);
								else if (getTopicListThreadFragment() != null)
									getTopicListThreadFragment().onItemClick(data);
							}
						}
					});

				} else {
					// Hiding the box and clearing its text on every other bind keeps a reused
					// first-row view from showing an earlier search.
					holder.getSearchGotoLay().setVisibility(View.GONE);
					holder.getSearchGotoTopicId().setText("");
				}
			} else {
				holder.getSearchGotoLay().setVisibility(View.GONE);
				holder.getSearchGotoTopicId().setText("");
			}
		}
		if (!memoMode) {
			if (!TextUtils.isEmpty(String.valueOf(data.getId()))) {
				// Shows the id after a '#', for example "#42" for topic 42.
				holder.getTopicIdText().setVisibility(View.VISIBLE);
				holder.getTopicIdText().setText("#" + String.valueOf(data.getId()));

			} else {
				holder.getTopicIdText().setVisibility(View.GONE);
			}
		}


		// The title comes from the creator: the localized administrator label for "admin", the
		// unknown-user label for a null or empty id, otherwise the display name in the language's
		// name format. getCreator must not return null.
		Creator creator = data.getCreator();
		String title = "";
		if ("admin".equals(creator.getId())) {
			title = mLangStrings.get("mb_administrator");
		} else if (TextUtils.isEmpty(creator.getId())) {
			title = mLangStrings.get("txt_unknown_user");
		} else {
			title = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage);
		}

		// INVISIBLE rather than GONE keeps the hidden twin's space, so the row layout does not
		// shift between search and normal mode.
		if (isHomeSearchMode()) {
			holder.getTitleSearch().setText(data.getBoard().getTitle());
			holder.getTitleSearch().setVisibility(View.VISIBLE);
			holder.getTitle().setVisibility(View.INVISIBLE);
			holder.getDescription1Search().setText(title);
			holder.getDescription1Search().setVisibility(View.VISIBLE);
			holder.getDescription1().setVisibility(View.INVISIBLE);
		}else {
			holder.getTitle().setText(title);
			holder.getTitleSearch().setVisibility(View.INVISIBLE);
			holder.getTitle().setVisibility(View.VISIBLE);
			holder.getDescription1().setText(data.getCreator().getTopicDeptName());
			holder.getDescription1Search().setVisibility(View.INVISIBLE);
			holder.getDescription1().setVisibility(View.VISIBLE);
		}

		//profile image
		String thumbPath = creator.getThumb();
		// Avatar source: the default icon for "admin", the topic icon for a topic flagged by push
		// notification, otherwise the creator's thumbnail loaded by Glide.
		if("admin".equals(creator.getId())){
			holder.getIconSender().setImageResource(R.drawable.ic_nop);
		}else if(data.isPushNoti()){
			if(AllThemes.darkTheme)
				holder.getIconSender().setImageResource(R.drawable.ic_topic2);
			else
				holder.getIconSender().setImageResource(R.drawable.ic_topic2);
		}else{
			// The signature adds the creator's last-update value to Glide's cache key, so a
			// changed profile photo is fetched again instead of served from cache; an empty or
			// failed load shows the default icon.
			Glide.with(mContext)
					.load(thumbPath)
					.apply(new RequestOptions()
							.placeholder(R.drawable.ic_nop)
							.error(R.drawable.ic_nop)
							.signature(new ObjectKey(creator.getLastUpdate())))
					.into(holder.getIconSender());
		}
		
		// Profile opening needs at least one name part and a creator not flagged deleted.
		// Otherwise an empty listener replaces any listener a reused view still carries from
		// another topic.
		if(!(TextUtils.isEmpty(creator.getFirstName()) && TextUtils.isEmpty(creator.getMiddleName()) && TextUtils.isEmpty(creator.getLastName())) && !creator.isDeletedFlag()){
        	holder.getIconSender().setOnClickListener(new OnImageClickListener(creator.getId(), title));
        }else {
        	holder.getIconSender().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
        }
		
		String dateString = mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate()));
		holder.getTime().setText(dateString);

		// The message is taken from the topic in the current language before any draft marker is
		// added.
		String content = data.getMessage(mLangStrings, mLanguage);
		// mark temporarily saved topics as drafts
		if(data.isComplete()) {

		} else {
			// "[Draft]" is 7 characters, so the red span set below over 0..7 covers exactly the
			// marker and leaves the space and the message in the normal color.
			content = "[Draft]" + " " + content;
		}

		SpannableString spunStr = new SpannableString(content);
		// Hashtag positions are found in the final string, marker included, so the offsets line up
		// with spunStr.
		ArrayList<int[]> CommentMarkers = getSpans(content, '#');
		setSpanComment(spunStr, CommentMarkers);

		if(data.isComplete()) {

		} else {
			spunStr.setSpan(new ForegroundColorSpan(Color.RED),
					0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.getDescription3().setText(spunStr);
		// Tapping the message opens the topic detail with false, or hands the topic to the thread
		// host.
		holder.getDescription3().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getTopicListFragment() != null)
					getTopicListFragment().openDetail(data, false);
				else if (getTopicListThreadFragment() != null)
					getTopicListThreadFragment().onItemClick(data);
			}
		});

		// A long press asks the topic list fragment whether it handled the press; without one the
		// press is consumed by returning true.
		holder.getDescription3().setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v){
				boolean value = false;

				if (getTopicListFragment() != null){
					value = getTopicListFragment().ItemLongClick(data);
				}else {
					value= true;
				}

				return value;
			}
		});

		boolean topTagLineShow = false;

		// A linked id of 0 hides the linked icon; any other value shows it and also turns on
		// topTagLineShow.
		if(data.getLinkedId() ==0){
			holder.createrDescIconLayout.setVisibility(View.GONE);

		} else {
			topTagLineShow = true;
			holder.createrDescIconLayout.setVisibility(View.VISIBLE);
		}
		if(!StringUtils.isEmpty(data.getLocation())) {

			holder.getCreaterLocation().setVisibility(View.VISIBLE);
		} else {

			holder.getCreaterLocation().setVisibility(View.GONE);
		}

		boolean highlight = false;
		// Grey marks the thread topic or the selected topic. The background chosen here stays: the
		// later step after the tag checks only reapplies the same default selector when neither a
		// handler match nor a highlight is set.
		if(getThreadId() == data.getId() || getThreadSelecId() == data.getId()){
			holder.contentLayout.setBackgroundColor(Color.parseColor("#efefef"));
			highlight = true;

		}else{
			holder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
		}

		// getPrivateYN must be non-null; "Y" in any letter case picks the red tag icon.
		if (data.getPrivateYN().equalsIgnoreCase("Y")) {
			holder.getCreaterPrivateTagIcon().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));
		}else{
			holder.getCreaterPrivateTagIcon().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag));
		}

		List<TagList> handlerList = data.getHandlerList();
		boolean handlerTag = false;
		// handlerTag becomes true when any handler's id equals the logged-in user name taken from
		// the hosting fragment.
		if(handlerList.size()>0) {

			for (TagList handler : handlerList) {
				if(handler.getId().equals(mBaseF.getUserName())){
					handlerTag = true;
				}
			}
		}

		// Pin order 2 shows the filled red pin, 1 the outlined one, and any other order or no pin
		// hides it.
		if (data.getPin() != null) {
			if (data.getPin().getPinOrder() == 2) {
				holder.getTopicPinIamge().setVisibility(View.VISIBLE);
				holder.getTopicPinIamge().setImageResource(R.drawable.i_ic_pin_red);
			} else if (data.getPin().getPinOrder() == 1) {
				holder.getTopicPinIamge().setVisibility(View.VISIBLE);
				holder.getTopicPinIamge().setImageResource(R.drawable.i_ic_pin_red_line);
			} else {
				holder.getTopicPinIamge().setVisibility(View.GONE);
			}
		} else {
			holder.getTopicPinIamge().setVisibility(View.GONE);
		}

		// jobCount counts the drawn handler line and status block; the handler line below needs a
		// category, a status and at least one handler.
		int jobCount = 0;
		// Tag list work flow tag
		if(!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus()) && handlerList.size() > 0) {
			topTagLineShow = true;

			int tagsCount = data.getTagList().size();
			String and = mBaseF.getLocalizedString("pf_text_and");
			// The first setText is replaced by whichever branch below runs. With handlers A, B and
			// C the text is "A and 2 ", using the localized word for "and"; with A alone it is
			// just A's name.
			holder.getCreaterTagList().setText(and+" "+tagsCount+" ");
			if(handlerList.size() == 2)
				holder.getCreaterTagList().setText(handlerList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (handlerList.size()-1) + " ");
			else if(handlerList.size() > 2)
				holder.getCreaterTagList().setText(handlerList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (handlerList.size()-1) + " ");
			else
				holder.getCreaterTagList().setText(handlerList.get(0).getDisplayName(mNameFormat, mLanguage));
			holder.getCreaterTagList().setVisibility(View.VISIBLE);
			jobCount++;
		} else {
			holder.getCreaterTagList().setVisibility(View.GONE);
		}
		List<TagList> TagList = data.getTagList();
		// Tagged people follow the same pattern: two or more show the first name and the count of
		// the rest, one shows only that name.
		if(TagList.size() > 0) {
			int tagsCount = TagList.size();
			String and = mBaseF.getLocalizedString("pf_text_and");

			if(TagList.size() >= 2){
				String result = TagList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (TagList.size()-1) + " ";
				holder.getCreaterPrivateTagList().setText(result);
			}else{
				holder.getCreaterPrivateTagList().setText(TagList.get(0).getDisplayName(mNameFormat, mLanguage));
			}
			holder.getCreaterPrivateLay().setVisibility(View.VISIBLE);
		} else {
			holder.getCreaterPrivateLay().setVisibility(View.GONE);
		}
		if (!memoMode) {
			// The spacer appears only when both the handler line and the tagged-people line are
			// hidden, keeping a gap above the body on rows without tags.
			if (holder.getCreaterTagList().getVisibility() == View.GONE && holder.getCreaterPrivateLay().getVisibility() == View.GONE) {
				holder.getTopicParentMargin().setVisibility(View.VISIBLE);
			} else {
				holder.getTopicParentMargin().setVisibility(View.GONE);
			}
		}

		// && binds tighter than ||, so the status block shows for a category with a status, for
		// any schedule, or for both, and adds one job.
		if(!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus()) || !StringUtils.isEmpty(data.getSchedule())){
			jobCount++;
			boolean isOver = false;
			if(!StringUtils.isEmpty(data.getSchedule())){
				Date dateNow = new Date(System.currentTimeMillis());
				// The schedule string is parsed with the legacy Date(String) constructor and
				// compared with the current time; an end before now marks the task as over.
				Date dateEnd = new Date(data.getSchedule());

				Calendar nowCal = Calendar.getInstance();
				Calendar endCal = Calendar.getInstance();

				nowCal.setTime(dateNow);
				endCal.setTime(dateEnd);
				long calcEndTime = 0;
				calcEndTime =  endCal.getTimeInMillis();
				if(calcEndTime < nowCal.getTimeInMillis())
					isOver = true;
				// The schedule end is shown in the hosting fragment's default date format.
				String time =  mBaseF.getDefaultDateFormat().format(dateEnd);
				holder.getScheduleTime().setText(time);
				holder.getScheduleTime().setVisibility(View.VISIBLE);

			} else {
				holder.getScheduleTime().setVisibility(View.GONE);
			}
			holder.getCreaterStatus().setVisibility(View.VISIBLE);
			holder.getCreaterStatusText().setVisibility(View.VISIBLE);

			String iconPath = "";
			String textStatus = "";
			String startEnd = "";
			try{

				if(!StringUtils.isEmpty(data.getSchedule())){
					// A schedule without a full category and status uses the due-date icon for the
					// current theme and the due text; otherwise icon, text and startEnd come from
					// the workflow entry.
					if(StringUtils.isEmpty(data.getCategoryCode()) || StringUtils.isEmpty(data.getStatus())){
						iconPath = AllThemes.darkTheme?"bk_duedate_icon":"ic_group_state_calender";
						textStatus = "txt_status_due";
					}else{
						// Status is 1-based, so status "1" reads index 0 of the category's list.
						// An index outside the list is caught below, leaving icon, text and
						// startEnd as empty strings.
						iconPath = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus())-1).getImage();
						textStatus = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus())-1).getStatusName();
						startEnd = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus())-1).getStartEnd();
					}

				}else{
					iconPath = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus())-1).getImage();
					textStatus = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus())-1).getStatusName();
					startEnd = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus())-1).getStartEnd();
				}

			} catch(IndexOutOfBoundsException e){

			}

			if(isOver){
				// An overdue schedule swaps in the overdue icon and text when the workflow entry
				// marks a start, or when the status text key is the pending one.
				if("start".equals(startEnd) || textStatus.equals("txt_status_work_pending")){
					iconPath = "ic_task_overdue";
					textStatus = "task_overdue";
				}
			}


			//Status Image
			if(!StringUtils.isEmpty(iconPath)){
				// The icon is looked up by resource name in the app package; getIdentifier returns
				// 0 for an unknown name and getDrawable then throws, so iconPath must name an
				// existing drawable. An empty iconPath leaves whatever image the view had before.
				int drawableResourceId = mContext.getResources().getIdentifier(iconPath, "drawable", mContext.getPackageName());
				holder.getCreaterStatus().setImageDrawable(mContext.getResources().getDrawable(drawableResourceId));
			}

			//Status text
			String statusText = mLangStrings.get(textStatus);
			holder.getCreaterStatusText().setText(statusText);

		}else{

			// Without a status block, the icon slot shows the tagged-member icon when the topic
			// has tagged people, and the status text and schedule are hidden.
			if(TagList.size()> 0){
				holder.getCreaterStatus().setImageDrawable(mContext.getResources().getDrawable(R.drawable.gt_tag_member));
				holder.getCreaterStatus().setVisibility(View.VISIBLE);
			}else{
				holder.getCreaterStatus().setVisibility(View.GONE);

			}


			holder.getCreaterStatusText().setVisibility(View.GONE);
			holder.getScheduleTime().setVisibility(View.GONE);
		}
		// The status container shows when at least one of the handler line and the status block
		// was drawn; a topic with only a schedule gets jobCount 1.
		if(jobCount > 0)
			holder.getCreaterStatusLay().setVisibility(View.VISIBLE);
		else
			holder.getCreaterStatusLay().setVisibility(View.GONE);

		if(!handlerTag && !topTagLineShow){
			holder.getTopLayoutLine().setVisibility(View.GONE);
		}else{
			holder.getTopLayoutLine().setVisibility(View.GONE);
		}

		// highlight background color
		if(handlerTag || highlight){

		}else{
			holder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
		}

		// The link preview shows the link title and the url, and the url is also stored as the
		// layout's tag. Glide shows the link placeholder for an empty or failed image.
		if(!StringUtils.isEmpty(data.getLinkUrl())) {
			if (holder.linkLayout != null) {
				holder.linkLayout.setVisibility(View.VISIBLE);
			}
			String url = data.getLinkUrl();
			String imgurl = data.getLinkImage();
			String title1 = data.getLinkTitle();
			String origin = data.getLinkOrigin();

			holder.linkTitle.setText(title1);
			holder.linkDesc.setText(url);
			if (!StringUtils.isEmpty(imgurl)) {
				holder.linkIcon.setVisibility(View.VISIBLE);
			}
			Glide.with(mContext)
					.load(imgurl)
					.apply(new RequestOptions()
							.placeholder(R.drawable.and_link)
							.error(R.drawable.and_link))
					.into(holder.linkIcon);

			holder.linkLayout.setTag(url);


		}else{
			if (holder.linkLayout != null) {
				holder.linkLayout.setVisibility(View.GONE);
			}
		}
		// Attachments are rebuilt on every bind; the method removes the old children first, which
		// a reused row needs.
		if(data.getFileAttachments().size() != 0) {
			if (holder.fileLayout != null) {
				holder.fileLayout.setVisibility(View.VISIBLE);
				showAttachmentsOnHomeItem(mContext, holder.fileLayout, data.getFileAttachments());
			}
		}else{
			if (holder.fileLayout != null) {
				holder.fileLayout.setVisibility(View.GONE);
			}
		}
		// fileLayout is used here without a null check, so the file area must exist in both row
		// layouts; taps and long presses behave like those on the message.
		holder.fileLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getTopicListFragment() != null)
					getTopicListFragment().openDetail(data, false);
				else if (getTopicListThreadFragment() != null)
					getTopicListThreadFragment().onItemClick(data);
			}
		});

		holder.fileLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v){
				boolean value = false;

				if (getTopicListFragment() != null){
					value = getTopicListFragment().ItemLongClick(data);
				}else {
					value= true;
				}

				return value;
			}
		});

        
        // Counts are shown as plain numbers.
        if (holder.commentCount != null) {
			holder.commentCount.setText(data.getCommentCount()+"");
		}
        
        if (holder.likeCount != null) {
			holder.likeCount.setText(data.getLikeCount()+"");
		}
        
        //No comment case
        if(data.getLastComment().getCreator()==null){
			// A last comment without a creator counts as no comment. getLastComment itself must be
			// non-null, since the code after this block reads its link, location, tags, files and
			// date either way.
			holder.getCommenterLay().setVisibility(View.GONE);
			holder.getCommenterTopDivier().setVisibility(View.GONE);
        }else{
			//last comment part
			holder.getCommenterLay().setVisibility(View.VISIBLE);

			// Tapping the comment opens the detail with true, as the comment-count tap does, while
			// taps on the message and files pass false.
			holder.getCommenterLay().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getTopicListFragment() != null)
						getTopicListFragment().openDetail(data,true);
					else if (getTopicListThreadFragment() != null)
						getTopicListThreadFragment().onItemClick(data);
				}
			});
			holder.getCommenterTopDivier().setVisibility(View.VISIBLE);

			String smallThumbPath = data.getLastComment().getCreator().getThumb();

			// The admin check repeats for the commenter, and the commenter's display name is
			// trimmed.
			Creator creator1 = data.getLastComment().getCreator();
			if ("admin".equals(creator1.getId())) {
				title =  mLangStrings.get("mb_administrator");
			} else {
				title = creator1.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
			}
			// This is set after title is reassigned, so the icon opens the last commenter's
			// profile under the last commenter's name.
			holder.getIconDown().setOnClickListener(new OnImageClickListener(creator1.getId(), title));
			// In memo mode the name slot holds the comment's update date instead of a name, and
			// the separate comment time further down is hidden.
			if(memoMode) {
				String getDate =  data.getLastComment().getUpdateDate();
				dateString = mSmartDateFormat.getHumanReadableDate(new Date(getDate));
				holder.getTextName().setText(dateString);
			}else{
				holder.getTextName().setText(title);
			}
			// The comment's tag icon follows the topic's private flag, not a flag of the comment.
			if (data.getPrivateYN().equalsIgnoreCase("Y")) {
				holder.getCommenterTag().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));
			}else{
				holder.getCommenterTag().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag));
			}

			// An empty comment text shows the attachment label when the comment has files and
			// nothing otherwise, so a reused view never keeps an old comment.
			if (StringUtils.isEmpty(data.getLastComment().getDescription(this.mLangStrings, mLanguage))) {
				if(data.getLastComment().getFileAttachments().size() != 0){
					holder.getTextComment().setText(mLangStrings.get("btn_attachment"));
				}else{
					holder.getTextComment().setText("");
				}
			} else {
				String lastComments = data.getLastComment().getDescription(this.mLangStrings, mLanguage);
				// mark temporarily saved comments as drafts
				if(data.getLastComment().isComplete()) {
				} else {
					// Same 7-character draft marker and red span as the message, but driven by the
					// comment's own complete flag.
					lastComments = "[Draft]" + " " + lastComments;
				}

				SpannableString spunStrComment = new SpannableString(lastComments);
				ArrayList<int[]> CommentMarkers1 = getSpans(lastComments, '#');
				setSpanComment(spunStrComment, CommentMarkers1);

				if(data.getLastComment().isComplete()) {

				} else {
					spunStrComment.setSpan(new ForegroundColorSpan(Color.RED),
							0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.getTextComment().setText(spunStrComment);

			}

		}
		// These indicators follow the last comment's link, location and files, and are set even
		// when the comment block is hidden.
		if(!StringUtils.isEmpty(data.getLastComment().getLinkUrl())) {

			holder.commenterLink.setVisibility(View.VISIBLE);
		} else {

			holder.commenterLink.setVisibility(View.GONE);
		}
		if(!StringUtils.isEmpty(data.getLastComment().getLocation())) {

			holder.commenterLocation.setVisibility(View.VISIBLE);
		} else {

			holder.commenterLocation.setVisibility(View.GONE);
		}
		List<TagList> TagListComent = data.getLastComment().getTagList();
		// Tagged people in the comment: the first name and the count of the rest, for example "A
		// and 1 " for A and B, or just the name for one person.
		if(TagListComent.size() > 0) {

			holder.getCommenterTagLay().setVisibility(View.VISIBLE);
			int tagsCount = TagListComent.size();
			String and = mBaseF.getLocalizedString("pf_text_and");
			holder.getCommenterTagText().setText(and+" "+tagsCount+" ");
			if(TagListComent.size() >= 2){
				String result = TagListComent.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (TagListComent.size()-1) + " ";
				holder.getCommenterTagText().setText(result);
			}else{
				holder.getCommenterTagText().setText(TagListComent.get(0).getDisplayName(mNameFormat, mLanguage));
			}
		} else {

			holder.getCommenterTagLay().setVisibility(View.GONE);
		}

		if(data.getLastComment().getFileAttachments().size() != 0) {
			holder.commenterAttach.setVisibility(View.VISIBLE);
		} else {
			holder.commenterAttach.setVisibility(View.GONE);

		}
		String getDate =  data.getLastComment().getUpdateDate();

		// The date uses the same legacy Date(String) parsing as the schedule; an empty date or
		// memo mode hides the time.
		if (!StringUtils.isEmpty(getDate) && !memoMode) {

			holder.commenterTime.setText(mSmartDateFormat.getHumanReadableDate(new Date(getDate)));
			holder.commenterTime.setVisibility(View.VISIBLE);

		} else {
			holder.commenterTime.setVisibility(View.GONE);
		}


		// The like box mirrors getLikeYN, which must be non-null; only "Y", case-sensitive, checks
		// it.
		if(data.getLikeYN().equals("Y")){
			holder.getTopicLike().setChecked(true);
		}else{
			holder.getTopicLike().setChecked(false);
		}

		// The color line marks rows whose creator id equals the compare key.
		if(mCompareKey.equals(creator.getId())){
			slideView.showColorLine();
		}else{
			slideView.hideColorLine();
		}

		// The like state and count change locally before any reply, and then the list redraws; for
		// example, 3 likes become 4 on liking. The like goes to the topic list, or else to the
		// thread list that hosts this adapter. position is fixed when the row is bound, so
		// getItem(position) refers to this topic only while the list order is unchanged.
		holder.getTopicLikeLayOut().setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(data.getLikeYN().equals("Y")) {
					// When no topic list fragment is set the thread fragment must be, since this
					// call has no null check.
					if (getTopicListFragment() != null)
						getTopicListFragment().likeTopicJob(data.getId(), "N");
					else
						getTopicListThreadFragment().likeTopicJob(data.getId(), "N");
					getItem(position).setLikeYN("N");
					getItem(position).setLikeCount(getItem(position).getLikeCount() - 1);
				} else {
					if (getTopicListFragment() != null)
						getTopicListFragment().likeTopicJob(data.getId(), "Y");
					else
						getTopicListThreadFragment().likeTopicJob(data.getId(), "Y");
					getItem(position).setLikeYN("Y");
					getItem(position).setLikeCount(getItem(position).getLikeCount() + 1);
				}
				notifyDataSetChanged();
			}
		});
        
        // The comment count opens the detail with true, like the comment block.
        holder.getContentCommentCountLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getTopicListFragment() != null)
					getTopicListFragment().openDetail(data,true);
				else if (getTopicListThreadFragment() != null)
					getTopicListThreadFragment().onItemClick(data);
			}
		});
        
        // The liker list opens only for a count above zero.
        holder.getContentLikeCountLayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data!= null && data.getLikeCount() > 0) {
					final PeopleProfileLikeListFragment2 PeopleProfileLikeListFragment = new PeopleProfileLikeListFragment2();
					PeopleProfileLikeListFragment.setTopic(data);
					mBaseF.addFragment(PeopleProfileLikeListFragment, PeopleProfileLikeListFragment2.TAG);
				}
			}
		});

		// Memo rows hide the avatar and the like count, show the creation date in the memo slot
		// and use the plain counter icon.
		if (memoMode) {
			holder.getIconParent().setVisibility(View.GONE);
			holder.getMemoDateParent().setVisibility(View.VISIBLE);
			holder.getMemoDate().setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate())));
			holder.getContentLikeCountLayout().setVisibility(View.GONE);
			holder.getCommentImg().setImageDrawable(mContext.getResources().getDrawable(R.drawable.write_counter_icon_normal));
		} else {
			// In non-memo mode the topic-ID container is shown on every bind, even when the ID
			// text inside it is hidden.
			holder.getTopicIdTextLay().setVisibility(View.VISIBLE);
			holder.getMemoDateParent().setVisibility(View.GONE);
			holder.getIconParent().setVisibility(View.VISIBLE);
			holder.getCommentImg().setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_selecter_com_counter_icon));

			String getBoardStatus = null;
			if (mBoardInfo!= null) {
				getBoardStatus = mBoardInfo.getStatus();
			}
			// Like controls: types "O" and "P" hide both. Any other type shows the like count and
			// shows the like button unless the board status is "Deleted" or "Archive"; with an
			// empty status the button keeps whatever visibility this view last had.
			if (mBoardInfo != null && !TextUtils.isEmpty(mBoardInfo.getType())) {
				if(mBoardInfo.getType().equalsIgnoreCase("O") || mBoardInfo.getType().equalsIgnoreCase("P")) {
					holder.getTopicLikeLayOut().setVisibility(View.GONE);
					holder.getContentLikeCountLayout().setVisibility(View.GONE);
				}else{
					if(!StringUtils.isEmpty(getBoardStatus)) {
						if ("Deleted".equals(getBoardStatus) || "Archive".equals(getBoardStatus)) {
							holder.getTopicLikeLayOut().setVisibility(View.GONE);
						} else {
							holder.getTopicLikeLayOut().setVisibility(View.VISIBLE);
						}
					}
					holder.getContentLikeCountLayout().setVisibility(View.VISIBLE);
				}
			} else if (isHomeSearchMode()){
				if(!TextUtils.isEmpty(data.getBoard().getType())){
					if(data.getBoard().getType().equalsIgnoreCase("O") || data.getBoard().getType().equalsIgnoreCase("P")) {
						holder.getTopicLikeLayOut().setVisibility(View.GONE);
						holder.getContentLikeCountLayout().setVisibility(View.GONE);
					}else{
						if(!StringUtils.isEmpty(getBoardStatus)) {
							if ("Deleted".equals(getBoardStatus) || "Archive".equals(getBoardStatus)) {
								holder.getTopicLikeLayOut().setVisibility(View.GONE);
							} else {
								holder.getTopicLikeLayOut().setVisibility(View.VISIBLE);
							}
						}
						holder.getContentLikeCountLayout().setVisibility(View.VISIBLE);
					}
				} else {
					holder.getTopicLikeLayOut().setVisibility(View.GONE);
					holder.getContentLikeCountLayout().setVisibility(View.GONE);
				}
			} else {
				holder.getTopicLikeLayOut().setVisibility(View.GONE);
				holder.getContentLikeCountLayout().setVisibility(View.GONE);
			}
		}
		
		
		// getReadYn must be non-null, and only "N" counts as unread. Unread rows take one of three
		// styles: memo rows bold black, boards of type "O" or "P" like read rows, all others bold
		// black.
		if (data.getReadYn().equals("N")) {
			if(memoMode){
				holder.getDescription3().setTypeface(null, Typeface.BOLD);
				holder.createrPrivateTagList.setTypeface(null, Typeface.BOLD);
				holder.getDescription3().setTextColor(Color.parseColor("#000000"));

				holder.getTime().setTypeface(null, Typeface.BOLD);
				holder.getTime().setTextColor(Color.parseColor("#000000"));

				// Both the normal and the search twin get the style, so the visible one is right
				// whichever mode a reused view is in.
				holder.getDescription1().setTypeface(null, Typeface.BOLD);
				holder.getDescription1Search().setTypeface(null, Typeface.BOLD);
				holder.createrTagList.setTypeface(null, Typeface.BOLD);
				holder.getCreaterStatusText().setTypeface(null, Typeface.BOLD);


				if(memoMode) {
					// In memo mode the name slot holds a date, so it stays normal grey at the
					// smaller comment size even for unread topics.
					holder.getTextName().setTypeface(null, Typeface.NORMAL);
					holder.getTextName().setTextColor(Color.parseColor("#393939"));
					holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
				}else{
					holder.getTextName().setTypeface(null, Typeface.BOLD);
					holder.getTextName().setTextColor(Color.parseColor("#000000"));
					holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_desc_2));
				}

				holder.getTextComment().setTypeface(null, Typeface.BOLD);
				holder.getTextComment().setTextColor(Color.parseColor("#000000"));
				holder.commenterTime.setTypeface(null, Typeface.BOLD);
				holder.commenterTime.setTextColor(Color.parseColor("#000000"));
				holder.likeCount.setTypeface(null, Typeface.BOLD);
				holder.commentCount.setTypeface(null, Typeface.BOLD);

				holder.getCommenterTagText().setTypeface(null, Typeface.BOLD);
				holder.getCommenterTagText().setTextColor(Color.parseColor("#000000"));
			} else if (mBoardInfo != null && !TextUtils.isEmpty(mBoardInfo.getType())
					&& (mBoardInfo.getType().equalsIgnoreCase("O")
					|| mBoardInfo.getType().equalsIgnoreCase("P"))) {

				// Reached when the type is "O" or "P". On those boards, unread topics are drawn
				// like read ones.
				holder.getDescription3().setTypeface(null, Typeface.NORMAL);
				holder.getDescription3().setTextColor(Color.parseColor("#393939"));
				holder.createrPrivateTagList.setTypeface(null, Typeface.NORMAL);

				holder.getTime().setTypeface(null, Typeface.NORMAL);
				holder.getTime().setTextColor(Color.parseColor("#393939"));

				// The memo date is restyled only here and in the read branch; the two bold
				// branches leave it as the reused view had it.
				holder.getMemoDate().setTypeface(null, Typeface.NORMAL);
				holder.getMemoDate().setTextColor(Color.parseColor("#393939"));
				holder.getMemoDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));

				holder.getDescription1().setTypeface(null, Typeface.NORMAL);
				holder.getDescription1Search().setTypeface(null, Typeface.NORMAL);
				holder.createrTagList.setTypeface(null, Typeface.NORMAL);
				holder.getCreaterStatusText().setTypeface(null, Typeface.NORMAL);

				if(memoMode) {
					holder.getTextName().setTypeface(null, Typeface.NORMAL);
					holder.getTextName().setTextColor(Color.parseColor("#393939"));
					holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
				}else{
					holder.getTextName().setTypeface(null, Typeface.BOLD);
					holder.getTextName().setTextColor(Color.parseColor("#000000"));
					holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_desc_2));
				}


				holder.getTextComment().setTypeface(null, Typeface.NORMAL);
				holder.getTextComment().setTextColor(Color.parseColor("#393939"));

				holder.commenterTime.setTypeface(null, Typeface.NORMAL);
				holder.commenterTime.setTextColor(Color.parseColor("#393939"));

				holder.likeCount.setTypeface(null, Typeface.NORMAL);
				holder.commentCount.setTypeface(null, Typeface.NORMAL);

				holder.getCommenterTagText().setTypeface(null, Typeface.NORMAL);
				holder.getCommenterTagText().setTextColor(Color.parseColor("#393939"));
			} else {
				holder.getTitle().setTypeface(null, Typeface.BOLD);
				holder.getTitleSearch().setTypeface(null, Typeface.BOLD);
				holder.getDescription3().setTypeface(null, Typeface.BOLD);
				holder.createrPrivateTagList.setTypeface(null, Typeface.BOLD);
				holder.getDescription3().setTextColor(Color.parseColor("#000000"));

				holder.getTime().setTypeface(null, Typeface.BOLD);
				holder.getTime().setTextColor(Color.parseColor("#000000"));

				holder.getDescription1().setTypeface(null, Typeface.BOLD);
				holder.getDescription1Search().setTypeface(null, Typeface.BOLD);
				holder.createrTagList.setTypeface(null, Typeface.BOLD);
				holder.getCreaterStatusText().setTypeface(null, Typeface.BOLD);

				if(memoMode) {
					holder.getTextName().setTypeface(null, Typeface.NORMAL);
					holder.getTextName().setTextColor(Color.parseColor("#393939"));
					holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
				}else{
					holder.getTextName().setTypeface(null, Typeface.BOLD);
					holder.getTextName().setTextColor(Color.parseColor("#000000"));
					holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_desc_2));
				}

				holder.getTextComment().setTypeface(null, Typeface.BOLD);
				holder.getTextComment().setTextColor(Color.parseColor("#000000"));
				holder.commenterTime.setTypeface(null, Typeface.BOLD);
				holder.commenterTime.setTextColor(Color.parseColor("#000000"));
				holder.likeCount.setTypeface(null, Typeface.BOLD);
				holder.commentCount.setTypeface(null, Typeface.BOLD);
				holder.getCommenterTagText().setTypeface(null, Typeface.BOLD);
				holder.getCommenterTagText().setTextColor(Color.parseColor("#000000"));
			}

			// Titles are bold in every case; the schedule time alone follows the read state.
			holder.getTitle().setTypeface(null, Typeface.BOLD);
			holder.getTitleSearch().setTypeface(null, Typeface.BOLD);
			holder.getScheduleTime().setTypeface(null, Typeface.BOLD);

		} else {
			// Read rows reset each text to normal weight and grey, which undoes bold styles left
			// on a reused view by an unread topic.
			holder.getScheduleTime().setTypeface(null, Typeface.NORMAL);
			holder.getTitle().setTypeface(null, Typeface.BOLD);
			holder.getTitleSearch().setTypeface(null, Typeface.BOLD);
			holder.getDescription3().setTypeface(null, Typeface.NORMAL);
			holder.getDescription3().setTextColor(Color.parseColor("#393939"));
			holder.createrPrivateTagList.setTypeface(null, Typeface.NORMAL);

			holder.getTime().setTypeface(null, Typeface.NORMAL);
			holder.getTime().setTextColor(Color.parseColor("#393939"));

			holder.getMemoDate().setTypeface(null, Typeface.NORMAL);
			holder.getMemoDate().setTextColor(Color.parseColor("#393939"));
			holder.getMemoDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));

			holder.getDescription1().setTypeface(null, Typeface.NORMAL);
			holder.getDescription1Search().setTypeface(null, Typeface.NORMAL);
			holder.createrTagList.setTypeface(null, Typeface.NORMAL);
			holder.getCreaterStatusText().setTypeface(null, Typeface.NORMAL);
			if(memoMode) {
				holder.getTextName().setTypeface(null, Typeface.NORMAL);
				holder.getTextName().setTextColor(Color.parseColor("#393939"));
				holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
			}else{
				holder.getTextName().setTypeface(null, Typeface.BOLD);
				holder.getTextName().setTextColor(Color.parseColor("#000000"));
				holder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_desc_2));
			}
			holder.getTextComment().setTypeface(null, Typeface.NORMAL);
			holder.getTextComment().setTextColor(Color.parseColor("#393939"));
			holder.commenterTime.setTypeface(null, Typeface.NORMAL);
			holder.commenterTime.setTextColor(Color.parseColor("#393939"));
			holder.likeCount.setTypeface(null, Typeface.NORMAL);
			holder.commentCount.setTypeface(null, Typeface.NORMAL);

			holder.getCommenterTagText().setTypeface(null, Typeface.NORMAL);
			holder.getCommenterTagText().setTextColor(Color.parseColor("#393939"));
		}
		// extra space for the FAB below the last item
		int lastPosition = position + 1;
		// For 10 topics, the row at position 9 gives lastPosition 10 and is the only one that
		// shows the footer space.
		if (lastPosition == getCount()) {
			holder.getFabFooterLayout().setVisibility(View.VISIBLE);
		} else {
			holder.getFabFooterLayout().setVisibility(View.GONE);
		}
		return slideView;
	}

	/**
	 * Adds one clickable Hashtag span per [start, end) pair from getSpans, with flags 0.
	 */
	private void setSpanComment(SpannableString name, ArrayList<int[]> CommentMarkers) {

		for(int i=0; i < CommentMarkers.size(); i++){
			int[] span = CommentMarkers.get(i);
			int start = span[0];
			int end = span[1];

			name.setSpan(new Hashtag(mContext), start, end,0);

		}
	}


	/**
	 * Clickable span that draws a hashtag in a fixed blue and reads the tapped tag's text.
	 */
	public class Hashtag extends ClickableSpan
	{
		Context context;
		TextPaint textPaint;

		public Hashtag(Context context)
		{
			this.context = context;
		}

		/**
		 * Make the text look like a web link
		 */
		@Override
		public void updateDrawState(TextPaint ds)
		{
			this.textPaint = ds;
			// setARGB runs after the link color and overrides it, so the tag is drawn opaque with
			// red 33, green 138 and blue 254 whatever link color the paint carried.
			ds.setColor(ds.linkColor);
			ds.setARGB(255, 33, 138, 254);

		}

		@Override
		public void onClick(View widget) {


			// The widget must be a TextView holding Spanned text, which holds when the span
			// arrived through setText with a SpannableString.
			Spanned buff = (Spanned) ((TextView) widget).getText();

			// Skipping the first character drops the '#': a span over "#news" at 4..9 yields
			// "news" from 5..9.
			int start = buff.getSpanStart(this) + 1;
			int end = buff.getSpanEnd(this);
			String subtext = buff.subSequence(start, end).toString();
		}

	}
	
	
	/**
	 * Fills fileLayout with one view per attachment. A single attachment gets a full-width view,
	 * with the file name for non-image files; several get compact views showing only an icon or a
	 * thumbnail.
	 */
	public void showAttachmentsOnHomeItem(Context context, LinearLayout fileLayout, List<Attachment> attachments){
		
		if (fileLayout != null) {
		    // Old children are removed so a reused row does not add to the previous topic's
		    // attachments. fileLayout must still be non-null, because views are added later
		    // without a check.
		    if(fileLayout.getChildCount()>0){
		    	fileLayout.removeAllViews();
		    }
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		 for (int i=0; i<attachments.size(); i++) {
			 Attachment data = attachments.get(i);
			 View attachmentView = null;
			 
			 // checkFileType returns 0 to 12, so each attachment matches a case and gets a view;
			 // code 1 is an image and shows its thumbnail through Glide, all other codes show an
			 // icon.
			 switch(checkFileType(data)){
				 case 0:
					 // For example, "report.pdf" alone gives code 5, the full layout, the pdf icon
					 // and the title "report.pdf".
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 // Images use thumbId as the Glide source, with the no-thumbnail image as both
				 // placeholder and error image.
				 case 1:
					 if (attachments.size() == 1) {
						  attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
							 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
						 	 Glide.with(mContext).load(data.getThumbId()).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(forum_selected_attachment_img);
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum, null);
						 ImageView forum_selected_attachment = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
						 Glide.with(mContext).load(data.getThumbId()).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(forum_selected_attachment);
					 }
					 break;
					 
				 case 2:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 3:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 4:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 5:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
			        	 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
			        	 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 6:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
						 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 7:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 8:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 9:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 10:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 11:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 case 12:
					 if (attachments.size() == 1) {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						 LinearLayout forum_selected_attachment_lay = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_lay);
						 ImageView forum_selected_attachment_img = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_img);
			        	 TextView forum_selected_attachment_title = (TextView) attachmentView.findViewById(R.id.forum_selected_attachment_title);
			        	 setFileIconByExtension(forum_selected_attachment_img, checkFileType(data));
			        	 forum_selected_attachment_title.setText(""+getFilenameFromUrl(data.getContentId()));
					 } else {
						 attachmentView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						 LinearLayout forum_selected_attachment_office_layout = (LinearLayout) attachmentView.findViewById(R.id.forum_selected_attachment_office_layout);
						 ImageView forum_selected_attachment_office = (ImageView) attachmentView.findViewById(R.id.forum_selected_attachment_office);
			        	 setFileIconByExtension(forum_selected_attachment_office, checkFileType(data));
					 }
					 break;
					 
				 default:
					 break;
			 }
			 if (attachmentView != null) {
				 fileLayout.addView(attachmentView);
			 }
		 }
	}
	
	/**
	 * Maps a file type code to its icon. Code 1 has no icon here since images show thumbnails; for
	 * code 1 or any code above 12 the view keeps its current image.
	 */
	private void setFileIconByExtension(ImageView forum_selected_attachment_office, int IntFileType) {
		int counter = IntFileType;
		
		if (counter == 2) {
			forum_selected_attachment_office.setImageResource(R.drawable.docx);
		} else if (counter == 3) {
			forum_selected_attachment_office.setImageResource(R.drawable.xlxs);
		} else if (counter == 4) {
			forum_selected_attachment_office.setImageResource(R.drawable.pptx);
		} else if (counter == 5) {
			forum_selected_attachment_office.setImageResource(R.drawable.pdf);
		} else if (counter == 6) {
			forum_selected_attachment_office.setImageResource(R.drawable.ic_txt);
		} else if (counter == 7) {
			forum_selected_attachment_office.setImageResource(R.drawable.ic_music);
		} else if (counter == 8) {
			forum_selected_attachment_office.setImageResource(R.drawable.ic_video);
		} else if (counter == 9) {
			forum_selected_attachment_office.setImageResource(R.drawable.zip);
		} else if (counter == 0) {
			forum_selected_attachment_office.setImageResource(R.drawable.etc);
		} else if (counter == 10) {
			forum_selected_attachment_office.setImageResource(R.drawable.voice);
		} else if (counter == 11) {
			forum_selected_attachment_office.setImageResource(R.drawable.psd);
		} else if (counter == 12) {
			forum_selected_attachment_office.setImageResource(R.drawable.ai); 
		}
	}
	
	/**
	 * Returns the text after the last '/', or the whole string when there is none or the only
	 * slash is at index 0: "docs/a.pdf" gives "a.pdf", while "/a.pdf" stays "/a.pdf". url must be
	 * non-null.
	 */
	private static String getFilenameFromUrl(String url) {
		int slashIndex = url.lastIndexOf('/');
		String filename = ""; 
		if (slashIndex > 0) {
			filename = url.substring(slashIndex + 1);
		} else {
			filename = url;
		}
		return filename;
	}
	
	
	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", and a name without a dot comes
	 * back whole. String.split drops trailing empty parts, so "a." gives "a".
	 */
	public static String fileType(String fileName) { 

		String strr[]= fileName.split("\\."); 

		return strr[strr.length-1];
	}
	
	/**
	 * Only all-lowercase or all-uppercase extensions are recognized, so "photo.Jpg" falls through
	 * to 0 and gets the generic icon; a name without a dot is compared as a whole.
	 */
	private int checkFileType(Attachment data) {
		String filename = getFilenameFromUrl(data.getContentId());
		
		String files = fileType(filename);
		if(files.equals("jpg") || files.equals("png") || files.equals("tif") || files.equals("gif") || files.equals("bmp") || files.equals("jpeg") ||
				 files.equals("JPG") || files.equals("PNG") || files.equals("TIF") || files.equals("GIF") || files.equals("BMP") || files.equals("JPEG")){
			return 1;
		} else if(files.equals("docx") || files.equals("doc") || files.equals("DOCX") || files.equals("DOC")){
			return 2;
		} else if(files.equals("xlsx") || files.equals("xls") || files.equals("XLSX") || files.equals("XLS")){
			return 3;
		} else if(files.equals("pptx") || files.equals("ppt") || files.equals("PPTX") || files.equals("PPT")){
			return 4;
		} else if(files.equals("pdf") || files.equals("PDF")){
			return 5;
		} else if(files.equals("txt") || files.equals("TXT")){
			return 6;
		} else if(files.equals("mp3") || files.equals("MP3") || files.equals("wav") || files.equals("WAV") || files.equals("aiff") ||
				files.equals("AIFF") || files.equals("flac") || files.equals("FLAC")){
			return 7;
		} else if(files.equals("mp4") || files.equals("MP4") || files.equals("avi") || files.equals("AVI") || files.equals("mov") ||
				files.equals("MOV") || files.equals("mpg") || files.equals("MPG") || files.equals("vob") || files.equals("VOB") ||
				 files.equals("m2ts") || files.equals("M2TS") || files.equals("3gp") || files.equals("3GP") || files.equals("mkv") || files.equals("MKV")){
			return 8;
		} else if(files.equals("zip") || files.equals("ZIP")){
			return 9;
		} else if(files.equals("m4a") || files.equals("M4A")){
			return 10;
		} else if(files.equals("psd") || files.equals("PSD")){
			return 11;
		} else if(files.equals("ai") || files.equals("AI")){
			return 12;
		} else {
			return 0;
		}
	}
	
	/**
	 * Finds each prefix followed by one or more word characters and returns [start, end) pairs;
	 * "see #abc_1 and #x!" gives [4, 10] and [15, 17]. The prefix is joined unquoted into the
	 * regex, so it must have no special meaning there. Without the Unicode flag \w covers only
	 * ASCII letters, digits and '_', so a tag made of non-ASCII letters gives no span.
	 */
	public ArrayList<int[]> getSpans(String body, char prefix) {
			  ArrayList<int[]> spans = new ArrayList<int[]>();
			
			  Pattern pattern = Pattern.compile(prefix + "\\w+");
			  Matcher matcher = pattern.matcher(body);
			
			  // Check all occurrences
			  while (matcher.find()) {
			    int[] currentSpan = new int[2];
			    currentSpan[0] = matcher.start();
			    currentSpan[1] = matcher.end();
			    spans.add(currentSpan);
			  }
			
			  return spans;
	}
	
	
	/**
	 * Splits on single spaces and rebuilds the text with a space before every word, coloring words
	 * that start with '#' in the hashtag blue. "a #b" becomes " a #b", and the color span covers "
	 * #b", leading space included. Consecutive spaces give empty words, so the spacing is kept.
	 */
	private SpannableStringBuilder checkHashTagBack ( String msg ) {
       String[] wordList = msg.split(" ");
		
		SpannableStringBuilder ssb = new SpannableStringBuilder ("");
		
      //Hashtag word color to sky blue
       for(int i = 0; i < wordList.length; i++){

       	String str = " " + wordList[i];
       	SpannableStringBuilder builder = new SpannableStringBuilder ( str );
           if(wordList[i].startsWith("#")){
            builder.setSpan(new ForegroundColorSpan(Color.rgb(33,138,254)), 0, wordList[i].length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           }
   		ssb.append(builder);
      }
		
		return ssb;
		
	}
	
	/**
	 * Sizes the visible slide-menu buttons so they share the menu: 3 visible get 52 dp each, 2 get
	 * 70 dp, 1 gets 93 dp, converted to pixels with the display density; at density 2.0 two
	 * buttons become 140 px wide. With more than three visible the switch leaves width at 0. Every
	 * passed view needs layout params.
	 */
	private void applySlideActionMenuWidth(View... views) {
        int count = 0;
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        for (View v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                int width = 0;
                switch (count) {
                    case 3:
                    	 width = 52;
                        break;
                        
                    case 2:
                    	width = 70;
                        break;
                        
                    case 1:
                    	width = 93;
                        break;
                }
                width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, mContext.getResources().getDisplayMetrics()));
                v.getLayoutParams().width = width;
                v.requestLayout();
            }
        }
    }
	
	/**
	 * Marks as unread every topic whose id, as a string, equals topicId ignoring case; topicId
	 * must be non-null, and no redraw happens here.
	 */
	public void setUnread(String topicId) { 
		for (Topic data : mTopics) {
			if (topicId.equalsIgnoreCase(String.valueOf(data.getId()))) {
				data.setReadYn("N");
			}
		}
	}
	
	public void setRead(String topicId) { 	
		for (Topic data : mTopics) {
			if (topicId.equalsIgnoreCase(String.valueOf(data.getId()))) { 
				data.setReadYn("Y");
				// Clearing the push flag lets the next bind load the creator's photo instead of
				// the topic icon.
				data.setPushNoti(false);
			}
		} 
	}
	
	
	/**
	 * Caches one row's views so a reused row skips findViewById. Only the fields looked up when
	 * getSlideView builds a row are set and the rest stay null; memo rows also leave the
	 * search-goto and topic-ID fields null.
	 */
	private static class ViewHolder{
		private ImageView icon;

		private ImageView iconTag;
		private ImageView iconDown;
		private ImageView iconSender;
		private View emoticonComments;
		private ImageView textCommentImg;
		private TextView textComment;
		private TextView textName;
		private TextView title;
		private TextView titleSearch;
		private TextView time;
		private TextView topTime;
		private TextView description1;
		private TextView description1Search;
		private TextView description2;
		private TextView description3;
		private RelativeLayout downComment;
		private RelativeLayout upComment;
		private TextView footerTitle;
		private TextView footerSub;
		/**
		 * Filled with attachment views on each bind and emptied first by
		 * showAttachmentsOnHomeItem.
		 */
		private LinearLayout fileLayout;

		private ImageView linkIcon;
		private TextView linkTitle;
		private TextView linkDesc;

		private TextView commentCount;
		private ImageView commentImg;
		
		private TextView likeCount;
		private TextView createrTagList;

		private LinearLayout contentLayout;

		private LinearLayout bodyLayout;

		private ImageView createrLocation;
		private ImageView commenterLocation;

		//좋아요
		private LinearLayout topicLikeLayOut;
		private CheckBox topicLike;

		private View topLayoutLine;

		private TextView createrPrivateTagList;
		private ImageView createrPrivateTagIcon;
		private LinearLayout createrPrivateLay;

		private TextView scheduleTime;
		private RelativeLayout createrStatusLay;
		private ImageView createrStatus;
		private TextView createrStatusText;

		private TextView commenterTime;

		private TextView commenterTagText;
		private LinearLayout commenterTagLay;
		private LinearLayout commenterLay;
		private LinearLayout commenterTopDivier;

		private TextView headerAddrTxt;
		private RelativeLayout headerImageLayout;

		private LinearLayout linkLayout;
		
		private ImageView contentHeaderImage;
		private WebView contentWebview;

		private ImageView contentImage; 
		
		private View deleteIcon;//삭제 아이콘

		private CheckBox mailFlag;
		private LinearLayout mailFlagLayout;
		private LinearLayout contentCommentCountLayout;
		private LinearLayout contentLikeCountLayout;
		private LinearLayout createrDescIconLayout;


		private ImageView commenterTag;
		private ImageView commenterAttach;
		private ImageView commenterLink;


		/**
		 * Spacer shown only when both tag rows are hidden; null in memo rows.
		 */
		private View topicParentMargin;

		private RelativeLayout iconParent;

		private ImageView footerImage;


		private RelativeLayout memoDateParent;
		private TextView memoDate;


		/**
		 * Null in memo-mode rows; getSlideView reads these three only when memoMode is false.
		 */
		private LinearLayout SearchGotoLay;
		private TextView SearchGotoTitle;
		private TextView SearchGotoTopicId;

		private View topicTopDivider;

		/**
		 * Visible only on the row at the last position; every other bind hides it.
		 */
		private View fabFooterLayout;

		//Topic ID view Layout+text
		private RelativeLayout topicIdTextLay;
		/**
		 * Holds '#' followed by the topic id; its container is shown on every non-memo bind.
		 */
		private TextView topicIdText;

		/**
		 * Filled pin for order 2, outlined pin for order 1, hidden otherwise.
		 */
		private ImageView topicPinIamge;

		public RelativeLayout getHeaderImageLayout() {
			return headerImageLayout;
		}

		public void setHeaderImageLayout(RelativeLayout headerImageLayout) {
			this.headerImageLayout = headerImageLayout;
		}

		public TextView getHeaderAddrTxt() {
			return headerAddrTxt;
		}

		public void setHeaderAddrTxt(TextView headerAddrTxt) {
			this.headerAddrTxt = headerAddrTxt;
		}

		public ImageView getContentHeaderImage() {
			return contentHeaderImage;
		}

		public void setContentHeaderImage(ImageView contentHeaderImage) {
			this.contentHeaderImage = contentHeaderImage;
		}

		public WebView getContentWebview() {
			return contentWebview;
		}

		public void setContentWebview(WebView contentWebview) {
			this.contentWebview = contentWebview;
		}

		public ImageView getContentImage() {
			return contentImage;
		}

		public void setContentImage(ImageView contentImage) {
			this.contentImage = contentImage;
		}

		public LinearLayout getContentLayout() {
			return contentLayout;
		}

		public void setContentLayout(LinearLayout contentLayout) {
			this.contentLayout = contentLayout;
		}

		public LinearLayout getContentCommentCountLayout() {
			return contentCommentCountLayout;
		}

		public void setContentCommentCountLayout(LinearLayout contentCommentCountLayout) {
			this.contentCommentCountLayout = contentCommentCountLayout;
		}

		public LinearLayout getContentLikeCountLayout() {
			return contentLikeCountLayout;
		}

		public void setContentLikeCountLayout(LinearLayout contentLikeCountLayout) {
			this.contentLikeCountLayout = contentLikeCountLayout;
		}

		public LinearLayout getBodyLayout() {
			return bodyLayout;
		}

		public void setBodyLayout(LinearLayout bodyLayout) {
			this.bodyLayout = bodyLayout;
		}

		public LinearLayout getTopicLikeLayOut() {
			return topicLikeLayOut;
		}

		public void setTopicLikeLayOut(LinearLayout topicLikeLayOut) {
			this.topicLikeLayOut = topicLikeLayOut;
		}

		public CheckBox getTopicLike() {
			return topicLike;
		}

		public void setTopicLike(CheckBox topicLike) {
			this.topicLike = topicLike;
		}

		public ImageView getIcon() {
			return icon;
		}

		public void setIcon(ImageView icon) {
			this.icon = icon;
		}

		public ImageView getCreaterLocation() {
			return createrLocation;
		}

		public void setCreaterLocation(ImageView createrLocation) {
			this.createrLocation = createrLocation;
		}
		public LinearLayout getLinkLayout() {
			return linkLayout;
		}

		public void setLinkLayout(LinearLayout linkLayout) {
			this.linkLayout = linkLayout;
		}

		public ImageView getLinkIcon() {
			return linkIcon;
		}

		public void setLinkIcon(ImageView linkIcon) {
			this.linkIcon = linkIcon;
		}

		public TextView getLinkTitle() {
			return linkTitle;
		}

		public void setLinkTitle(TextView linkTitle) {
			this.linkTitle = linkTitle;
		}

		public TextView getLinkDesc() {
			return linkDesc;
		}

		public void setLinkDesc(TextView linkDesc) {
			this.linkDesc = linkDesc;
		}

		public TextView getCommentCount() {
			return commentCount;
		}

		public void setCommentCount(TextView commentCount) {
			this.commentCount = commentCount;
		}

		public ImageView getCommentImg() {
			return commentImg;
		}

		public void setCommentImg(ImageView commentImg) {
			this.commentImg = commentImg;
		}

		public TextView getLikeCount() {
			return likeCount;
		}

		public void setLikeCount(TextView likeCount) {
			this.likeCount = likeCount;
		}

		public TextView getCreaterTagList() {
			return createrTagList;
		}

		public void setCreaterTagList(TextView createrTagList) {
			this.createrTagList = createrTagList;
		}

		public LinearLayout getCreaterDescIconLayout() {
			return createrDescIconLayout;
		}

		public void setCreaterDescIconLayout(
				LinearLayout createrDescIconLayout) {
			this.createrDescIconLayout = createrDescIconLayout;
		}

		public View getTopLayoutLine() {
			return topLayoutLine;
		}

		public void setTopLayoutLine(View topLayoutLine) {
			this.topLayoutLine = topLayoutLine;
		}

		public ImageView getCreaterPrivateTagIcon() {
			return createrPrivateTagIcon;
		}

		public void setCreaterPrivateTagIcon(
				ImageView createrPrivateTagIcon) {
			this.createrPrivateTagIcon = createrPrivateTagIcon;
		}



		public TextView getCreaterPrivateTagList() {
			return createrPrivateTagList;
		}

		public void setCreaterPrivateTagList(
				TextView createrPrivateTagList) {
			this.createrPrivateTagList = createrPrivateTagList;
		}

		public LinearLayout getCreaterPrivateLay() {
			return createrPrivateLay;
		}

		public void setCreaterPrivateLay(LinearLayout createrPrivateLay) {
			this.createrPrivateLay = createrPrivateLay;
		}



		public TextView getScheduleTime() {
			return scheduleTime;
		}

		public void setScheduleTime(TextView scheduleTime) {
			this.scheduleTime = scheduleTime;
		}

		public RelativeLayout getCreaterStatusLay() {
			return createrStatusLay;
		}

		public void setCreaterStatusLay(RelativeLayout createrStatusLay) {
			this.createrStatusLay = createrStatusLay;
		}

		public ImageView getCreaterStatus() {
			return createrStatus;
		}

		public void setCreaterStatus(ImageView createrStatus) {
			this.createrStatus = createrStatus;
		}

		public TextView getCreaterStatusText() {
			return createrStatusText;
		}

		public void setCreaterStatusText(TextView createrStatusText) {
			this.createrStatusText = createrStatusText;
		}

		public TextView getCommenterTime() {
			return commenterTime;
		}

		public void setCommenterTime(TextView commenterTime) {
			this.commenterTime = commenterTime;
		}

		public ImageView getCommenterLocation() {
			return commenterLocation;
		}

		public void setCommenterLocation(ImageView commenterLocation) {
			this.commenterLocation = commenterLocation;
		}

		public LinearLayout getCommenterTagLay() {
			return commenterTagLay;
		}

		public void setCommenterTagLay(LinearLayout commenterTagLay) {
			this.commenterTagLay = commenterTagLay;
		}

		public TextView getCommenterTagText() {
			return commenterTagText;
		}

		public void setCommenterTagText(TextView commenterTagText) {
			this.commenterTagText = commenterTagText;
		}

		public ImageView getCommenterTag() {
			return commenterTag;
		}

		public void setCommenterTag(ImageView commenterTag) {
			this.commenterTag = commenterTag;
		}

		public ImageView getCommenterAttach() {
			return commenterAttach;
		}

		public void setCommenterAttach(ImageView commenterAttach) {
			this.commenterAttach = commenterAttach;
		}

		public ImageView getCommenterLink() {
			return commenterLink;
		}

		public void setCommenterLink(ImageView commenterLink) {
			this.commenterLink = commenterLink;
		}


		public LinearLayout getCommenterLay() {
			return commenterLay;
		}

		public void setCommenterLay(LinearLayout commenterLay) {
			this.commenterLay = commenterLay;
		}

		public LinearLayout getCommenterTopDivier() {
			return commenterTopDivier;
		}

		public void setCommenterTopDivier(LinearLayout commenterTopDivier) {
			this.commenterTopDivier = commenterTopDivier;
		}

		public LinearLayout getFileLayout() {
			return fileLayout;
		}

		public void setFileLayout(LinearLayout fileLayout) {
			this.fileLayout = fileLayout;
		}

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public TextView getTitleSearch() {
			return titleSearch;
		}

		public void setTitleSearch(TextView titleSearch) {
			this.titleSearch = titleSearch;
		}

		public TextView getTime() {
			return time;
		}

		public void setTime(TextView time) {
			this.time = time;
		}
		
		public ImageView getIconTag() {
			return iconTag;
		}

		public void setIconTag(ImageView iconTag) {
			this.iconTag = iconTag;
		}
		
		public ImageView getIconDown() {
			return iconDown;
		}

		public void setIconDown(ImageView iconDown) {
			this.iconDown = iconDown;
		}

		public ImageView getIconSender() {
			return iconSender;
		}

		public void setIconSender(ImageView iconSender) {
			this.iconSender = iconSender;
		}

		public View getEmoticonComments() {
			return emoticonComments;
		}

		public void setEmoticonComments(View emoticonComments) {
			this.emoticonComments = emoticonComments;
		}

		public ImageView getTextCommentImg() {
			return textCommentImg;
		}

		public void setTextCommentImg(ImageView textCommentImg) {
			this.textCommentImg = textCommentImg;
		}

		public TextView getTextComment() {
			return textComment;
		}

		public void setTextComment(TextView textComment) {
			this.textComment = textComment;
		}
		
		public TextView getTextName() {
			return textName;
		}

		public void setTextName(TextView textName) {
			this.textName = textName;
		}
		
		public TextView getTopTime() {
			return topTime;
		}

		public void setTopTime(TextView topTime) {
			this.topTime = topTime;
		}

		public TextView getDescription1() {
			return description1;
		}

		public void setDescription1(TextView description1) {
			this.description1 = description1;
		}
		public TextView getDescription1Search() {
			return description1Search;
		}

		public void setDescription1Search(TextView description1Search) {
			this.description1Search = description1Search;
		}

		public TextView getDescription2() {
			return description2;
		}

		public void setDescription2(TextView description2) {
			this.description2 = description2;
		}

		public TextView getDescription3() {
			return description3;
		}

		public void setDescription3(TextView description3) {
			this.description3 = description3;
		}

		public RelativeLayout getDownComment() {
			return downComment;
		}

		public void setDownComment(RelativeLayout downComment) {
			this.downComment = downComment;
		}

		public RelativeLayout getUpComment() {
			return upComment;
		}

		public void setUpComment(RelativeLayout upComment) {
			this.upComment = upComment;
		}

		public CheckBox getMailFlag() {
			return mailFlag;
		}

		public void setMailFlag(CheckBox mailFlag) {
			this.mailFlag = mailFlag;
		}

		public LinearLayout getMailFlagLayout() {
			return mailFlagLayout;
		}

		public void setMailFlagLayout(LinearLayout mailFlagLayout) {
			this.mailFlagLayout = mailFlagLayout;
		}

		public ImageView getFooterImage() {
			return footerImage;
		}

		public void setFooterImage(ImageView footerImage) {
			this.footerImage = footerImage;
		}

		public TextView getFooterTitle() {
			return footerTitle;
		}

		public void setFooterTitle(TextView footerTitle) {
			this.footerTitle = footerTitle;
		}

		public TextView getFooterSub() {
			return footerSub;
		}

		public void setFooterSub(TextView footerSub) {
			this.footerSub = footerSub;
		}

		public View getTopicParentMargin() {
			return topicParentMargin;
		}

		public void setTopicParentMargin(View topicParentMargin) {
			this.topicParentMargin = topicParentMargin;
		}
		
		public RelativeLayout getIconParent() {
			return iconParent;
		}

		public void setIconParent(RelativeLayout iconParent) {
			this.iconParent = iconParent;
		}

		public RelativeLayout getMemoDateParent() {
			return memoDateParent;
		}

		public void setMemoDateParent(RelativeLayout memoDateParent) {
			this.memoDateParent = memoDateParent;
		}

		public TextView getMemoDate() {
			return memoDate;
		}

		public void setMemoDate(TextView memoDate) {
			this.memoDate = memoDate;
		}

		public View getFabFooterLayout() {
			return fabFooterLayout;
		}

		public void setFabFooterLayout(View fabFooterLayout) {
			this.fabFooterLayout = fabFooterLayout;
		}



		public View getTopicTopDivider() {
			return topicTopDivider;
		}

		public void setTopicTopDivider(View topicTopDivider) {
			this.topicTopDivider = topicTopDivider;
		}


		public LinearLayout getSearchGotoLay() {
			return SearchGotoLay;
		}

		public void setSearchGotoLay(LinearLayout searchGotoLay) {
			SearchGotoLay = searchGotoLay;
		}

		public TextView getSearchGotoTitle() {
			return SearchGotoTitle;
		}

		public void setSearchGotoTitle(TextView searchGotoTitle) {
			SearchGotoTitle = searchGotoTitle;
		}

		public TextView getSearchGotoTopicId() {
			return SearchGotoTopicId;
		}

		public void setSearchGotoTopicId(TextView searchGotoTopicId) {
			SearchGotoTopicId = searchGotoTopicId;
		}

		public RelativeLayout getTopicIdTextLay() {
			return topicIdTextLay;
		}

		public void setTopicIdTextLay(RelativeLayout topicIdTextLay) {
			this.topicIdTextLay = topicIdTextLay;
		}

		public TextView getTopicIdText() {
			return topicIdText;
		}

		public void setTopicIdText(TextView topicIdText) {
			this.topicIdText = topicIdText;
		}

		public ImageView getTopicPinIamge() {
			return topicPinIamge;
		}

		public void setTopicPinIamge(ImageView topicPinIamge) {
			this.topicPinIamge = topicPinIamge;
		}


	}
	
}
