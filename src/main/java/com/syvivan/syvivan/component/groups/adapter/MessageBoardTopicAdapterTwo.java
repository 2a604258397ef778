/*
 * Renders a list of group board topics in a RecyclerView. Each row shows the creator, message,
 * workflow status, tags, pin, link preview, attachments and latest comment, using the memo layout
 * or the topic layout as memoMode chooses. The topic list given to the constructor is kept by
 * reference and changed in place by the data-source methods, none of which notify, so the caller
 * must trigger the refresh. onBindViewHolder reads state set earlier through setters (board info,
 * thread ids, search flags and owning fragments), and it reads the list fragment on every bind, so
 * setTopicListFragment must run before the first bind. Taps go back to the GroupTopicListFragment
 * when one is set, else to the GroupTopicListThreadFragment, while attachment rows are built by
 * showAttachmentsOnHomeItem from numeric type codes derived from file extensions.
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.listener.DoubleTapListener;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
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
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageBoardTopicAdapterTwo extends RecyclerView.Adapter {

	public static final String TAG = MessageBoardTopicAdapterTwo.class.getName();
	private Context mContext;
	/**
	 * Host fragment that supplies localized strings, colors, token URLs and navigation. When
	 * memoMode is false, bind casts it to GroupTopicListFragment, and the profile click casts it
	 * in either mode, so topic-mode adapters need that fragment type.
	 */
	private BaseModalFragment mBaseF;
	private LayoutInflater mInflater;
	/**
	 * The same list object the caller passed in, not a copy. clearDataSource, appendDataSource,
	 * setDataSingTopic, setDelSingTopic and setDataSource all change it in place, so the caller's
	 * list changes with it, and getDataSource hands that same object back.
	 */
	private List<Topic> mTopics;
	private String mCompareKey;
	private SmartDateFormat mSmartDateFormat;
	private int mThemeColor;
	/**
	 * Fixed at construction. True gives view type 0 and the memo layout. In bind it swaps the
	 * profile picture for the creation date, hides the like counter and, on non-A boards, shows
	 * the last comment's date where the commenter's name would go.
	 */
	private boolean memoMode;
	/**
	 * Targets for taps on a row. When both are set the list fragment wins, because every
	 * open-detail path checks it first and falls back to the thread fragment only when it is null.
	 */
	private GroupTopicListFragment topicListFragment = null;
	private GroupTopicListThreadFragment topicListThreadFragment = null;
	boolean isShareLocationEnable = false;
	private Board mBoard;
	/**
	 * Board whose type and status drive the board-dependent choices. Type A takes the creator's
	 * name and picture from the topic itself. Types O and A hide the like button, and for other
	 * types a Deleted or Archive status hides it. It starts as an empty Board and is replaced only
	 * by the two-argument setDataSource.
	 */
	private Board mBoardInfo;
	/**
	 * When true, the title views switch to their search variants to show the board title and
	 * creator name. Like visibility also falls back to the topic's own board when mBoardInfo has
	 * no type.
	 */
	private boolean homeSearchMode = false;
	private String ServerUrl;
	private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
	/**
	 * Id of the thread's own topic. setDataSource drops topics with this id, and bind highlights
	 * rows whose id equals it or threadSelecId. With the default of 0, a topic whose id is 0 is
	 * dropped.
	 */
	private int threadId = 0;
	/**
	 * Id of the row marked as selected. It is -1 by default, so no row with a non-negative id is
	 * highlighted through it until it is set.
	 */
	private int threadSelecId = -1;
	private Language mLanguage = null;
	/**
	 * Localized strings used for most row text. Each load adds entries with putAll and nothing
	 * here removes any, so a key missing from a newly selected language keeps its value from an
	 * earlier one.
	 */
	Map<String,String> mLangStrings ;
	/**
	 * Replaced wholesale by the map the language manager returns. In this class it is read only
	 * for cm_name_format in the constructor.
	 */
	Map<String,String> langStrings = new HashMap<>();
	/**
	 * Name format for tag display names, read once in the constructor. langUpdate does not reload
	 * it, so tag names keep the format of the language that was active at construction.
	 */
	private String mNameFormat;

	private ItemClickListener itemClickListener;
	private ItemLongClickListener itemLongClickListener;

	/**
	 * Emoticon names parsed from the current row's last comment. A single list serves all binds;
	 * it is cleared before each parse and then handed to that bind's emoticon adapter.
	 */
	private ArrayList<String> EmoticonList = new ArrayList<String>();
	/**
	 * Workflow statuses for each category code, read from the application at construction. A
	 * topic's status string is a 1-based position in its category's list, so status "3" reads
	 * index 2.
	 */
	private Map<String, List<WorkFlowStatus>> mWorkFlow;
	boolean gotoTopic = false;
	/**
	 * Results of the workflow lookup in bind. They are fields rather than locals, so when a row
	 * skips the lookup or the lookup throws, they keep the values of the row bound before it. Both
	 * the tag-list choice and the status icon read drawableName.
	 */
	String drawableName = "";
	String statusName = "";
	String startEnd = "";

	/**
	 * Needs a fragment whose application holds workflow data. It copies the selected language's
	 * strings, falling back to the alternative language when none is selected, and reads the tag
	 * name format once.
	 */
	public MessageBoardTopicAdapterTwo(Context context,BaseModalFragment  baseFragment, List<Topic> topics,Board board,SmartDateFormat smartDateFormat,int themColor,boolean memoMode,String serverUrl) {
		// The workflow map is fetched once here and serves every status lookup made later in bind.
		mWorkFlow = baseFragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();
		mLangStrings = new HashMap<>();
		mBoard = board;
		mBoardInfo = new Board();
		mBaseF = baseFragment;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mTopics = topics;
		mSmartDateFormat = smartDateFormat;
		mThemeColor  = themColor;
		this.memoMode = memoMode;
		this.ServerUrl = serverUrl;

		LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mContext);
		mLanguage= languagePackManager.getSelectedLanguage();
		if (mLanguage == null) {
			mLanguage = Language.getAlternativeLanguage();
		}
		// Both maps are filled from the same kind of call: mLangStrings receives a copy of the
		// entries, while langStrings keeps the returned map itself.
		mLangStrings.putAll(languagePackManager.getLangaugeStrings(mLanguage));


		langStrings = languagePackManager.getLangaugeStrings(mLanguage);

		mNameFormat = langStrings.get( "cm_name_format" );
	}

    public GroupTopicListFragment getTopicListFragment() {
        return topicListFragment;
    }

    public void setTopicListFragment(GroupTopicListFragment topicListFragment) {
        this.topicListFragment = topicListFragment;
    }

    public GroupTopicListThreadFragment getTopicListThreadFragment() {
        return topicListThreadFragment;
    }

    public void setTopicListThreadFragment(GroupTopicListThreadFragment topicListThreadFragment) {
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

    /**
     * Call this before setDataSource so the thread's own topic is filtered out. Changing it later
     * affects only the highlighting until the next setDataSource.
     */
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
	 * Receives single taps on a row's content area. bind invokes it through runOnUiThread with the
	 * topic and the position captured at bind time.
	 */
	public interface ItemClickListener {
		void onItemClick(View view, Topic topic, int position);
	}

	/**
	 * Receives long presses on a row's content area. The view is still told the press was not
	 * consumed after the listener runs.
	 */
	public interface ItemLongClickListener {
		void onItemLongClick(View view, Topic topic, int position);
	}

	/**
	 * Reloads the selected language, with the same fallback as the constructor, and rebinds every
	 * row so the new strings appear. mNameFormat stays as it was.
	 */
	public void langUpdate() {
		LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mContext);
		mLanguage = languagePackManager.getSelectedLanguage();
		if (mLanguage == null) {
			mLanguage = Language.getAlternativeLanguage();
		}
		mLangStrings.putAll(languagePackManager.getLangaugeStrings(mLanguage));

		langStrings = languagePackManager.getLangaugeStrings(mLanguage);


		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mTopics.size();
	}

	public Topic getItem(int position) {
		return mTopics.get(position);
	}

	/**
	 * Ids are list positions, so after an insert or removal a topic's id moves with its slot
	 * rather than staying with the topic.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setCompareKey(String key) {
		mCompareKey = key;
	}

	/**
	 * Empties the shared list without notifying. The RecyclerView must be told before it next asks
	 * for an item, or it may ask for positions that no longer exist.
	 */
	public void clearDataSource() {
		mTopics.clear();
	}

	public List<Topic> getDataSource() {
		return mTopics;
	}

	/**
	 * Adds the new topics after the existing ones, or after clearing when clearYN is true. Unlike
	 * setDataSource, it does no thread-id filtering.
	 */
	public void appendDataSource(boolean clearYN, List<Topic> jArry) {
		if (clearYN)
			mTopics.clear();
		mTopics.addAll(jArry);
	}

	/**
	 * Replaces the topic with the same id in place, or inserts it. Only the first match is
	 * replaced. Example: pins P,P,U put the new topic at index 2. An empty list, or a list whose
	 * first row is unpinned, gives index 0. A list that is all pinned gives its end. The caller
	 * must notify.
	 */
	public void setDataSingTopic(Topic results) {


		int result = -1;
		// Ids are compared by value. Only the first matching row is replaced, and any later
		// duplicate stays.
		for (int i = 0 ; i < mTopics.size(); i++){
			if (mTopics.get(i).getId() == results.getId()){
				result = i;
				break;
			}
		}

		if (result > -1) {
			mTopics.set(result,results);
		}else {
			// New topics go right after the pinned ones, or at the top
			result = 0;
			int slectch = 0;
			for (int n = 0; n < mTopics.size(); n++) {
				// An unpinned first row stops the scan at once, so a list such as U,P,P still gets
				// the new topic at index 0.
				if (n == 0) {
					if (mTopics.get(n).getPin() == null) {
						break;
					}
				}
				if (mTopics.get(n).getPin() != null) {
					slectch = 1;
					result = n + 1;
				}

				// The first unpinned row after at least one pinned row ends the scan. For P,U,P
				// the result is 1, so pinned rows further down are not counted.
				if (mTopics.get(n).getPin() == null && slectch == 1) {
					result = n;
					break;
				}
			}
			// List.add shifts the rows at and after result down by one place. The caller still has
			// to notify the insert.
			mTopics.add(result, results);
		}

	}
	/**
	 * Linear scan that returns the first index whose id matches, or -1 when none does, as with an
	 * empty list.
	 */
	public int getTopicPosition(int id) {
		for (int i = 0 ; i < mTopics.size(); i++){
			if (mTopics.get(i).getId() == id){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Removes only the first topic with this id; an unknown id leaves the list unchanged. No
	 * notify is sent.
	 */
	public void setDelSingTopic(int id) {
		int result = -1;
		for (int i = 0 ; i < mTopics.size(); i++){
			if (mTopics.get(i).getId() == id){
				result = i;
				break;
			}
		}
		if (result > -1){
			mTopics.remove(result);
		}
	}

	public void setDataSource(List<Topic> results) {
	    // The filtered copy is built before mTopics is cleared, so passing getDataSource() itself
	    // as results still works. Clearing first would also empty the input, because it is the
	    // same list.
	    List<Topic> tempTopicList = new ArrayList<>();
        for (Topic topic : results) {
            // Skips the topic whose id equals threadId. For example, with threadId 15 and ids 15,
            // 16 and 17, only 16 and 17 are kept.
            if (topic.getId() == getThreadId()) {
                continue;
            }
            tempTopicList.add(topic);
        }
		mTopics.clear();
		mTopics.addAll(tempTopicList);

	}

	/**
	 * Filters the same way as the one-argument form, then replaces mBoardInfo. bind calls getType
	 * on it, so the board passed in must not be null.
	 */
	public void setDataSource(List<Topic> results , Board boardInfo) {
		List<Topic> tempTopicList = new ArrayList<>();
		for (Topic topic : results) {
			if (topic.getId() == getThreadId()) {
				continue;
			}
			tempTopicList.add(topic);
		}
		mTopics.clear();
		mTopics.addAll(tempTopicList);
		mBoardInfo = boardInfo;

	}

	/**
	 * Enables the go-to box above the first row. The box appears only while the list fragment
	 * reports search input and the search word starts with '#'.
	 */
	public void setGotoTopic(boolean result) {
		gotoTopic = result;
	}

	private float mDpi = 0;



	public void setDpi(float dpi) {
		mDpi = dpi;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	/**
	 * Every row gets the same type, 0 in memo mode and 1 otherwise, so onCreateViewHolder uses one
	 * layout per adapter.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = 1;
		if (memoMode) {
			result = 0;
		}
		return result;
	}

	/**
	 * Both layouts are bound by the same holder, which looks up every view id. An id absent from
	 * the chosen layout leaves that holder field null, and bind null-checks a few such fields, for
	 * example linkLayout and fileLayout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0){
			View parentView = mInflater.inflate(R.layout.list_item_home_group2_new, null);
			return new TopicViewHolder(parentView);
		}else {
			View parentView = mInflater.inflate(R.layout.list_item_home_group2_new_topic, null);
			return new TopicViewHolder(parentView);
		}
	}

	/**
	 * Binds one topic into a recycled holder. Because holders are reused, most branches that show
	 * or hide a view, set a listener or change a typeface have an opposite branch that restores
	 * it, and removing one half leaves stale state from an earlier row. Order matters in places:
	 * the workflow lookup runs before the tag list is chosen, and the delete block runs after the
	 * status block so its icon and text win.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (!(holder instanceof TopicViewHolder)) {
			return;
		}
		final TopicViewHolder viewHolder = (TopicViewHolder) holder;
		final Topic data = getItem(position);

		// "Go to topic" box shown above the first item when searching for "#<topic id>"
		if (!memoMode) {
			// In non-memo mode, mBaseF is cast to GroupTopicListFragment here. The box is
			// considered only for position 0, and only when gotoTopic is set and the fragment
			// reports search input.
			if (((GroupTopicListFragment) mBaseF).searchInputChk() && gotoTopic && position == 0) {
				String searchWord = ((GroupTopicListFragment) mBaseF).getSearchWord();
				if (searchWord.startsWith("#")) {
					// Takes everything after the first '#'. "#1234" gives "1234", while "#12ab"
					// gives "12ab", which fails to parse when the box is tapped.
					final String topicId = searchWord.substring(searchWord.indexOf("#") + 1);
					viewHolder.getSearchGotoLay().setVisibility(View.VISIBLE);
					viewHolder.getSearchGoto().setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.listbg);
					viewHolder.getSearchGotoTitle().setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white12 : R.color.textcolor_black19));
					viewHolder.getSearchGotoTitle().setText(mBaseF.getLocalizedString("txt_hashtag_search_goto", "\ud1a0\ud53d\uc73c\ub85c \ubc14\ub85c\uac00\uae30"));
					viewHolder.getSearchGotoTopicId().setText(((GroupTopicListFragment) mBaseF).getSearchWord());
					if (AllThemes.darkTheme) {
						viewHolder.getDivider().setBackgroundResource(R.drawable.bk_to_sd);
					} else {
						viewHolder.getDivider().setBackgroundResource(R.drawable.to_sd);
					}
					viewHolder.getSearchGotoTopicId().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// A failed parse ends the click without opening anything. On
								// success, the row's own Topic object receives the searched id and
								// is marked complete, and that object is what the detail view
								// gets.
								data.setId(Integer.valueOf(topicId));
							} catch (NumberFormatException e) {
								return;
							}
							data.setComplete(true);
							if (!TextUtils.isEmpty(viewHolder.getSearchGotoTopicId().getText().toString())) {
								if (getTopicListFragment() != null) {
									getTopicListFragment().openDetail(data, false);
								} else if (getTopicListThreadFragment() != null) {
									getTopicListThreadFragment().onItemClick(data);
								}
							}
						}
					});
				} else {
					// Resetting the text and visibility here clears any box left over from
					// whichever row last used this holder.
					viewHolder.getSearchGotoLay().setVisibility(View.GONE);
					viewHolder.getSearchGotoTopicId().setText("");
				}
			} else {
				viewHolder.getSearchGotoLay().setVisibility(View.GONE);
				viewHolder.getSearchGotoTopicId().setText("");
			}
		}

		if (!memoMode) {
			// Shown while the PREF_KEY_TOPIC_NUM_VIEW preference is on, which counts as true when
			// unset. Id 42 is shown as "#42".
			if (!TextUtils.isEmpty(String.valueOf(data.getId())) && PreferenceManager.getInstance(mBaseF.getContext()).read(Constants.PREF_KEY_TOPIC_NUM_VIEW, true)) {
				viewHolder.getTopicIdText().setVisibility(View.VISIBLE);
				viewHolder.getTopicIdText().setTextColor(mBaseF.getColorManager().getTextColor_gray_Level1_1());
				viewHolder.getTopicIdText().setText("#" + String.valueOf(data.getId()));
			} else {
				viewHolder.getTopicIdText().setVisibility(View.GONE);
			}
		}

		viewHolder.getTopicMreBtn().setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_ic_topic_action : R.drawable.ic_topic_action);
		// The more button goes straight to the list fragment's long-click handler with this topic.
		viewHolder.getTopicMreBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTopicListFragment().ItemLongClick(data);
			}
		});

		Creator creator = data.getCreator();
		String organization;
		String creatorName;
		// Type A boards take the name and picture from the topic and the organization from the
		// theme's company. Other boards build them from the Creator object and its department
		// name.
		if ("A".equals(mBoardInfo.getType())) {
			creatorName = data.getCreatorName();
			// The ObjectKey signature is the creator's last-update value, which Glide adds to its
			// cache key, so a cached picture is reused until that value changes.
			Glide.with(mContext).load(data.getCreatorImg(mContext))
					.apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop).signature(new ObjectKey(creator.getLastUpdate())))
					.into(viewHolder.getIconSender());
			organization = new ThemeManager(mContext).get().getCompany().getOrganization();
		} else {
			// Name priority: the id "admin" gives the localized administrator label, an empty id
			// gives the unknown-user label, and any other id gives the creator's display name in
			// the language's name format.
			if ("admin".equals(creator.getId())) {
				creatorName = mLangStrings.get("mb_administrator");
			} else if (TextUtils.isEmpty(creator.getId())) {
				creatorName = mLangStrings.get("txt_unknown_user");
			} else {
				creatorName = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage);
			}
			organization = data.getCreator().getTopicDeptName();
			String thumb = creator.getThumb();
			// The picture follows a similar order: admin shows the default image, a
			// push-notification topic shows the topic icon, and any other creator is loaded by
			// Glide through a token URL with 20-pixel rounded corners.
			if ("admin".equals(creator.getId())) {
				viewHolder.getIconSender().setImageResource(R.drawable.ic_nop);
			} else if (data.isPushNoti()) {
				if (AllThemes.darkTheme) {
					viewHolder.getIconSender().setImageResource(R.drawable.ic_topic2);
				} else {
					viewHolder.getIconSender().setImageResource(R.drawable.ic_topic2);
				}
			} else {
				Glide.with(mContext).load(mBaseF.getHeaderTokenUrl(thumb))
						.apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop).transform(new RoundedCorners(20)).signature(new ObjectKey(creator.getLastUpdate())))
						.into(viewHolder.getIconSender());
			}
			// A creator with no first, middle or last name, a creator flagged as deleted, or a
			// topic with deleteStatus 0 and a named delete user gets an empty listener. The empty
			// listener also replaces whatever listener this recycled view held from an earlier
			// row.
			if ((TextUtils.isEmpty(creator.getFirstName()) && TextUtils.isEmpty(creator.getMiddleName()) && TextUtils.isEmpty(creator.getLastName()))
					|| creator.isDeletedFlag()
					|| (data.getDeleteStatus() == 0 && !data.getDeleteUser().getFirstName().equals(""))) {
				// No profile to open for unnamed or deleted creators
				viewHolder.getIconSender().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} else {
				// Opens the creator's profile with the id and name worked out above.
				// OnImageClickListener repeats its own checks on admin ids and board type when
				// tapped.
				viewHolder.getIconSender().setOnClickListener(new OnImageClickListener(creator.getId(), creatorName));
			}
		}

		// Home search puts the board title where the creator name usually goes and the creator
		// name where the organization goes. INVISIBLE, unlike GONE, keeps the hidden twin's space
		// in the layout.
		if (isHomeSearchMode()) {
			viewHolder.getTitleSearch().setText(data.getBoard().getTitle());
			viewHolder.getTitleSearch().setVisibility(View.VISIBLE);
			viewHolder.getTitle().setVisibility(View.INVISIBLE);
			viewHolder.getDescription1Search().setText(creatorName);
			viewHolder.getDescription1Search().setVisibility(View.VISIBLE);
			viewHolder.getDescription1().setVisibility(View.INVISIBLE);
		} else {
			viewHolder.getTitle().setText(creatorName);
			viewHolder.getTitleSearch().setVisibility(View.INVISIBLE);
			viewHolder.getTitle().setVisibility(View.VISIBLE);
			viewHolder.getDescription1().setText(organization);
			viewHolder.getDescription1Search().setVisibility(View.INVISIBLE);
			viewHolder.getDescription1().setVisibility(View.VISIBLE);
		}

		// A creation date that cannot become a Date is logged and skipped, so the time view keeps
		// the text from the holder's previous row.
		try {
			viewHolder.getTime().setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate())));
		} catch (Exception e) {
			Log.e(TAG, "*** Exception : " + e);
			e.printStackTrace();
		}

		String message = data.getMessage(mLangStrings, mLanguage);
		if (!data.isComplete()) {
			message = "[Draft] " + message;
		}
		SpannableString messageSpan = new SpannableString(message);
		// Hashtag spans are found after the prefix is added, so their offsets line up with
		// messageSpan. The prefix has no '#' and adds no span.
		setSpanComment(messageSpan, getSpans(message, '#'));
		if (!data.isComplete()) {
			// The draft prefix "[Draft] " is 8 characters long. The red span from 0 to 7 covers
			// the bracketed word without its trailing space.
			messageSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHolder.getDescription3().setText(messageSpan);
		// DoubleTapListener tells single taps from double taps. A double tap flips read state
		// through the list fragment, so "Y" becomes unread and anything else becomes read. A
		// single tap opens the detail with the flag false; the comment area and comment counter
		// below pass true.
		viewHolder.getDescription3().setOnClickListener(new DoubleTapListener() {
			@Override
			public void onDoubleClick(View v) {
				Log.e(TAG, "onDoubleClick : getItem position : " + position);
				if (data.getReadYn().equalsIgnoreCase("Y")) {
					getTopicListFragment().setTopicUnread(data);
				} else {
					getTopicListFragment().setTopicRead(data);
				}
			}

			@Override
			public void onSingleClickClick(View v) {
				Log.e(TAG, "onSingleClickClick : getItem position : " + position);
				if (getTopicListFragment() != null) {
					getTopicListFragment().openDetail(data, false);
				} else if (getTopicListThreadFragment() != null) {
					getTopicListThreadFragment().onItemClick(data);
				}
			}
		});
		// When a list fragment is set, its long-click result decides whether the press is
		// consumed. Without one, the press is consumed and nothing happens.
		viewHolder.getDescription3().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return getTopicListFragment() != null ? getTopicListFragment().ItemLongClick(data) : true;
			}
		});

		boolean hasTopInfo;
		// Rows with a non-zero linked id show the icon row. hasTopInfo records that something
		// fills the row's top area.
		if (data.getLinkedId() == 0) {
			viewHolder.createrDescIconLayout.setVisibility(View.GONE);
			hasTopInfo = false;
		} else {
			viewHolder.createrDescIconLayout.setVisibility(View.VISIBLE);
			hasTopInfo = true;
		}

		if (!StringUtils.isEmpty(data.getLocation())) {
			viewHolder.getCreaterLocation().setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);
			viewHolder.getCreaterLocation().setVisibility(View.VISIBLE);
		} else {
			viewHolder.getCreaterLocation().setVisibility(View.GONE);
		}

		boolean isSelected;
		// A row counts as selected when its id equals threadId or threadSelecId. isSelected stops
		// the later background reset from undoing this highlight.
		if (getThreadId() != data.getId() && getThreadSelecId() != data.getId()) {
			viewHolder.contentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af2 : R.drawable.list_selector_default_af);
			isSelected = false;
		} else {
			viewHolder.contentLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.list_press_bg);
			isSelected = true;
		}

		// A privateYN of "Y" or "M", in any letter case, marks the topic as private and turns its
		// tag icon red. Null or any other value gets the theme's plain icon.
		if (data.getPrivateYN() != null && (data.getPrivateYN().equalsIgnoreCase("Y") || data.getPrivateYN().equalsIgnoreCase("M"))) {
			viewHolder.getCreaterPrivateTagIcon().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));
		} else {
			viewHolder.getCreaterPrivateTagIcon().setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_ic_tp_tag : R.drawable.ic_tp_tag));
		}

		// Resolve the workflow status first, the tag list to show depends on it
		if ((!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus())) || !StringUtils.isEmpty(data.getSchedule())) {
			boolean isOverdue = false;
			// A row is overdue when the schedule's instant is earlier than now, compared in
			// milliseconds.
			if (!StringUtils.isEmpty(data.getSchedule())) {
				Calendar now = Calendar.getInstance();
				Calendar due = Calendar.getInstance();
				now.setTime(new Date(System.currentTimeMillis()));
				due.setTime(new Date(data.getSchedule()));
				isOverdue = due.getTimeInMillis() < now.getTimeInMillis();
			}
			try {
				if (!StringUtils.isEmpty(data.getSchedule())) {
					if (!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus())) {
						// Status "1" reads the first entry of the category's list. Status "0" asks
						// for index -1; the IndexOutOfBoundsException that follows is caught
						// below.
						WorkFlowStatus status = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
						drawableName = status.getImage();
						statusName = status.getStatusName();
						startEnd = status.getStartEnd();
						// Overdue replaces the icon and the label key but keeps startEnd from the
						// workflow entry.
						if (isOverdue) {
							drawableName = "ic_task_overdue";
							statusName = "task_overdue";
						}
					} else {
						// A schedule without a workflow status gets a calendar icon chosen by
						// theme and the due-date label key.
						if (AllThemes.darkTheme) {
							drawableName = "bk_duedate_icon";
						} else {
							drawableName = "ic_group_state_calender";
						}
						statusName = "txt_status_due";
						startEnd = "";
					}
				} else {
					WorkFlowStatus status = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
					drawableName = status.getImage();
					statusName = status.getStatusName();
					startEnd = status.getStartEnd();
					if (isOverdue) {
						drawableName = "ic_task_overdue";
						statusName = "task_overdue";
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// Unknown workflow status: keep the previous values
			}
			hasTopInfo = true;
		}

		List<TagList> tagList;
		// Rows marked complete list the topic's tags, and any other state lists its handlers. The
		// choice reads drawableName, which on a row without status or schedule still holds the
		// value from the last bound row.
		if (drawableName.equalsIgnoreCase("ic_task_complete")) {
			tagList = data.getTagList();
		} else {
			tagList = data.getHandlerList();
		}
		boolean isTagged = false;
		// isTagged becomes true when any entry's id equals the signed-in user name; further
		// matches change nothing.
		for (TagList tag : tagList) {
			if (tag.getId().equals(mBaseF.getUserName())) {
				isTagged = true;
			}
		}

		if (data.getPin() != null) {
			// Pin order 2 shows the filled pin, 1 shows the outlined pin, and any other order, or
			// no pin, hides it.
			if (data.getPin().getPinOrder() == 2) {
				viewHolder.getTopicPinIamge().setVisibility(View.VISIBLE);
				viewHolder.getTopicPinIamge().setImageResource(R.drawable.i_ic_pin_red);
			} else if (data.getPin().getPinOrder() == 1) {
				viewHolder.getTopicPinIamge().setVisibility(View.VISIBLE);
				viewHolder.getTopicPinIamge().setImageResource(R.drawable.i_ic_pin_red_line);
			} else {
				viewHolder.getTopicPinIamge().setVisibility(View.GONE);
			}
		} else {
			viewHolder.getTopicPinIamge().setVisibility(View.GONE);
		}

		// The label shows the first name plus a count of the rest. Three entries give "<first>
		// <and> 2 ", and one entry gives the name alone.
		if (!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus()) && tagList.size() > 0) {
			int size = data.getTagList().size();
			String andText = mBaseF.getLocalizedString("pf_text_and");
			viewHolder.getCreaterTagList().setText(andText + " " + size + " ");
			if (tagList.size() == 2) {
				viewHolder.getCreaterTagList().setText(tagList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andText + " " + (tagList.size() - 1) + " ");
			} else if (tagList.size() > 2) {
				viewHolder.getCreaterTagList().setText(tagList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andText + " " + (tagList.size() - 1) + " ");
			} else {
				viewHolder.getCreaterTagList().setText(tagList.get(0).getDisplayName(mNameFormat, mLanguage));
			}
			viewHolder.getCreaterTagList().setVisibility(View.VISIBLE);
			hasTopInfo = true;
		} else {
			viewHolder.getCreaterTagList().setVisibility(View.GONE);
		}

		// The private tag row uses the topic's tag list whatever the handler choice above was.
		// With no tags, a privateYN of "M" shows the txt_manager_tagged text, and any other value
		// hides the row.
		List<TagList> privateTagList = data.getTagList();
		if (privateTagList.size() > 0) {
			int privateTagCount = privateTagList.size();
			String andText = mBaseF.getLocalizedString("pf_text_and");
			if (privateTagList.size() >= 2) {
				String tagText = privateTagList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andText + " " + (privateTagList.size() - 1) + " ";
				viewHolder.getCreaterPrivateTagList().setText(tagText);
			} else {
				viewHolder.getCreaterPrivateTagList().setText(privateTagList.get(0).getDisplayName(mNameFormat, mLanguage));
			}
			viewHolder.getCreaterPrivateLay().setVisibility(View.VISIBLE);
		} else if (data.getPrivateYN() != null && data.getPrivateYN().equalsIgnoreCase("M")) {
			viewHolder.getCreaterPrivateLay().setVisibility(View.VISIBLE);
			viewHolder.getCreaterPrivateTagList().setText(mBaseF.getLocalizedString("txt_manager_tagged", "\ud50c\ub798\ub2db \uad00\ub9ac\uc790\ub9cc"));
		} else {
			viewHolder.getCreaterPrivateLay().setVisibility(View.GONE);
		}

		// Runs the same workflow lookup a second time, now also showing the schedule date in the
		// fragment's default date format along with the status icon. The status text stays hidden
		// unless the icon is the complete or pending one.
		if ((!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus())) || !StringUtils.isEmpty(data.getSchedule())) {
			boolean isOverdue;
			if (!StringUtils.isEmpty(data.getSchedule())) {
				Date dueDate = new Date(data.getSchedule());
				Calendar now = Calendar.getInstance();
				Calendar due = Calendar.getInstance();
				now.setTime(new Date(System.currentTimeMillis()));
				due.setTime(dueDate);
				isOverdue = due.getTimeInMillis() < now.getTimeInMillis();
				String scheduleText = mBaseF.getDefaultDateFormat().format(dueDate);
				viewHolder.getScheduleTime().setTextColor(mBaseF.getColorManager().getTextColor_gray_Level2_2());
				viewHolder.getScheduleTime().setText(scheduleText);
				viewHolder.getScheduleTime().setVisibility(View.VISIBLE);
			} else {
				viewHolder.getScheduleTime().setVisibility(View.GONE);
				isOverdue = false;
			}
			viewHolder.getCreaterStatus().setVisibility(View.VISIBLE);
			viewHolder.getCreaterStatusText().setVisibility(View.GONE);
			try {
				if (!StringUtils.isEmpty(data.getSchedule())) {
					if (!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus())) {
						WorkFlowStatus status = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
						drawableName = status.getImage();
						statusName = status.getStatusName();
						startEnd = status.getStartEnd();
						if (isOverdue) {
							drawableName = "ic_task_overdue";
							statusName = "task_overdue";
						}
					} else {
						if (AllThemes.darkTheme) {
							drawableName = "bk_duedate_icon";
						} else {
							drawableName = "ic_group_state_calender";
						}
						statusName = "txt_status_due";
						startEnd = "";
					}
				} else {
					WorkFlowStatus status = mWorkFlow.get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
					drawableName = status.getImage();
					statusName = status.getStatusName();
					startEnd = status.getStartEnd();
					if (isOverdue) {
						drawableName = "ic_task_overdue";
						statusName = "task_overdue";
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// Unknown workflow status: keep the previous values
			}
			if (!StringUtils.isEmpty(drawableName)) {
				// Resolves the drawable by its name at run time. A name that matches no drawable
				// gives identifier 0.
				int identifier = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
				viewHolder.getCreaterStatus().setImageDrawable(mContext.getResources().getDrawable(identifier));
			}
			// The label comes from the language strings keyed by statusName; schedule-only rows,
			// for example, use the key "txt_status_due".
			viewHolder.getCreaterStatusText().setText(mLangStrings.get(statusName));
			if (drawableName.equalsIgnoreCase("ic_task_complete") || drawableName.equalsIgnoreCase("ic_task_pending")) {
				viewHolder.getCreaterStatusText().setVisibility(View.VISIBLE);
			}
			hasTopInfo = true;
		} else {
			viewHolder.getCreaterStatus().setVisibility(View.GONE);
			viewHolder.getCreaterStatusText().setVisibility(View.GONE);
			viewHolder.getScheduleTime().setVisibility(View.GONE);
		}

		if (!memoMode) {
			// The top margin view appears only when both the status row and the private tag row
			// are gone.
			if (viewHolder.getCreaterStatusLay().getVisibility() == View.GONE && viewHolder.getCreaterPrivateLay().getVisibility() == View.GONE) {
				viewHolder.getTopicParentMargin().setVisibility(View.VISIBLE);
			} else {
				viewHolder.getTopicParentMargin().setVisibility(View.GONE);
			}
		}

		if (hasTopInfo) {
			viewHolder.getTopLayoutLine().setVisibility(View.GONE);
		} else {
			viewHolder.getTopLayoutLine().setVisibility(View.GONE);
		}

		// deleteStatus 0 is treated as the deleted case here. The body and comment parts fade to
		// 0.35 alpha in the dark theme or 0.5 in the light one, and the else branch restores 1.0
		// on recycled holders.
		if (data.getDeleteStatus() == 0) {
			// Only the topic's creator, matched by email, or a board owner sees the delete icon
			// and the deleted-by text. These overwrite what the status block set above, including
			// hiding the tag list and the schedule.
			if (data.getCreator().getEmail().equals(mBaseF.getUserEmail()) || mBoard.isOwner()) {
				viewHolder.getCreaterStatus().setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.ic_delete_white : R.drawable.ic_delete));
				viewHolder.getCreaterStatusLay().setVisibility(View.VISIBLE);
				viewHolder.getCreaterStatus().setVisibility(View.VISIBLE);
				viewHolder.getCreaterStatusText().setVisibility(View.VISIBLE);
				viewHolder.getCreaterTagList().setVisibility(View.GONE);
				viewHolder.getScheduleTime().setVisibility(View.GONE);
				// {User} becomes the creator's name when the creator deleted the topic; otherwise
				// the first and last name from mBoardInfo are used.
				if (data.getDeleteUser().getEmail().equals(data.getCreator().getEmail())) {
					viewHolder.getCreaterStatusText().setText(mBaseF.getLocalizedString("txt_del_by").replace("{User}", data.getCreatorName()));
				} else {
					viewHolder.getCreaterStatusText().setText(mBaseF.getLocalizedString("txt_del_by").replace("{User}", mBoardInfo.getFirstName() + " " + mBoardInfo.getLastName()));
				}
			}
			viewHolder.getBodyPartLayout().setAlpha(AllThemes.darkTheme ? 0.35F : 0.5F);
			viewHolder.getCommentPartLayout().setAlpha(AllThemes.darkTheme ? 0.35F : 0.5F);
		} else {
			viewHolder.getBodyPartLayout().setAlpha(1.0F);
			viewHolder.getCommentPartLayout().setAlpha(1.0F);
		}

		// A row that is neither tagged for the user nor selected gets the default background
		// again.
		if (!isTagged && !isSelected) {
			viewHolder.contentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af2 : R.drawable.list_selector_default_af);
		}

		// Link preview: the title and URL are shown. When a preview image exists, it is loaded
		// through the fragment's token URL with the link icon as placeholder, and the URL is
		// stored as the layout's tag.
		if (!StringUtils.isEmpty(data.getLinkUrl())) {
			if (viewHolder.linkLayout != null) {
				viewHolder.linkLayout.setVisibility(View.VISIBLE);
			}
			String linkUrl = data.getLinkUrl();
			String linkImage = data.getLinkImage();
			String linkTitle = data.getLinkTitle();
			String linkOrigin = data.getLinkOrigin();
			viewHolder.linkTitle.setText(linkTitle);
			viewHolder.linkDesc.setText(linkUrl);
			if (linkImage != null && !StringUtils.isEmpty(linkImage)) {
				viewHolder.linkIcon.setVisibility(View.VISIBLE);
				RequestManager requestManager = Glide.with(mContext);
				Object linkSource = mBaseF != null ? mBaseF.getHeaderTokenUrl(linkImage) : linkImage;
				requestManager.load(linkSource)
						.apply(new RequestOptions().placeholder(R.drawable.and_link).error(R.drawable.and_link))
						.into(viewHolder.linkIcon);
				viewHolder.linkLayout.setTag(linkUrl);
			}
		} else if (viewHolder.linkLayout != null) {
			viewHolder.linkLayout.setVisibility(View.GONE);
		}

		// Attachment views are rebuilt on every bind. showAttachmentsOnHomeItem removes the
		// previous row's children before adding new ones.
		if (data.getFileAttachments().size() != 0) {
			if (viewHolder.fileLayout != null) {
				viewHolder.fileLayout.setVisibility(View.VISIBLE);
				showAttachmentsOnHomeItem(mContext, viewHolder.fileLayout, data.getFileAttachments());
			}
		} else if (viewHolder.fileLayout != null) {
			viewHolder.fileLayout.setVisibility(View.GONE);
		}
		viewHolder.fileLayout.setOnClickListener(new DoubleTapListener() {
			@Override
			public void onDoubleClick(View v) {
				Log.e(TAG, "onDoubleClick : getItem position : " + position);
				if (data.getReadYn().equalsIgnoreCase("Y")) {
					getTopicListFragment().setTopicUnread(data);
				} else {
					getTopicListFragment().setTopicRead(data);
				}
			}

			@Override
			public void onSingleClickClick(View v) {
				Log.e(TAG, "onSingleClickClick : getItem position : " + position);
				if (getTopicListFragment() != null) {
					getTopicListFragment().openDetail(data, false);
				} else if (getTopicListThreadFragment() != null) {
					getTopicListThreadFragment().onItemClick(data);
				}
			}
		});
		viewHolder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return getTopicListFragment() != null ? getTopicListFragment().ItemLongClick(data) : true;
			}
		});

		// Counts are shown as plain numbers. The null checks cover layouts that lack these views.
		if (viewHolder.commentCount != null) {
			viewHolder.commentCount.setText("" + data.getCommentCount());
		}
		if (viewHolder.likeCount != null) {
			viewHolder.likeCount.setText("" + data.getLikeCount());
		}

		// The comment area is hidden when there is no last comment to show. On non-A boards that
		// means the comment has no creator; on A boards it means the comment id is 0 or less.
		if ((!"A".equalsIgnoreCase(mBoardInfo.getType()) && data.getLastComment().getCreator() == null)
				|| ("A".equalsIgnoreCase(mBoardInfo.getType()) && data.getLastComment().getId() <= 0)) {
			viewHolder.getCommenterLay().setVisibility(View.GONE);
			viewHolder.getCommenterTopDivier().setVisibility(View.GONE);
		} else {
			viewHolder.getCommenterLay().setVisibility(View.VISIBLE);
			// Comments are blocked when deleteStatus is not 2 and the delete user has a non-empty
			// first name. The touch listener returns true for every event, so no tap reaches the
			// click handling.
			if (data.getDeleteStatus() != 2 && !data.getDeleteUser().getFirstName().equals("")) {
				// Swallow touches on comments of deleted topics
				viewHolder.getCommenterLay().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			} else {
				viewHolder.getCommenterLay().setOnClickListener(new DoubleTapListener() {
					@Override
					public void onDoubleClick(View v) {
						Log.e(TAG, "onDoubleClick : getItem position : " + position);
						if (data.getReadYn().equalsIgnoreCase("Y")) {
							getTopicListFragment().setTopicUnread(data);
						} else {
							getTopicListFragment().setTopicRead(data);
						}
					}

					@Override
					public void onSingleClickClick(View v) {
						Log.e(TAG, "onSingleClickClick : getItem position : " + position);
						if (getTopicListFragment() != null) {
							getTopicListFragment().openDetail(data, true);
						} else if (getTopicListThreadFragment() != null) {
							getTopicListThreadFragment().onItemClick(data);
						}
					}
				});
			}
			viewHolder.getCommenterTopDivier().setBackgroundResource(mBaseF.getColorManager().getDivider_Level2_2());
			viewHolder.getCommenterTopDivier().setVisibility(View.VISIBLE);
			// The commenter icon is first bound to the topic's creator. Non-A boards rebind it to
			// the commenter below, so on A boards it opens the creator's profile.
			viewHolder.getIconDown().setOnClickListener(new OnImageClickListener(creator.getId(), creatorName));
			if ("A".equals(mBoardInfo.getType())) {
				viewHolder.getTextName().setText(data.getLastComment().getCreatorName());
			} else {
				Creator commenter = data.getLastComment().getCreator();
				// Commenter name: the id "admin" gives the administrator label, and any other id
				// gives the trimmed display name.
				String commenterName = "admin".equals(commenter.getId()) ? mLangStrings.get("mb_administrator")
						: commenter.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
				viewHolder.getIconDown().setOnClickListener(new OnImageClickListener(commenter.getId(), commenterName));
				// Memo rows put the comment's update date in the name slot instead of a name.
				if (memoMode) {
					String commentDate = data.getLastComment().getUpdateDate();
					viewHolder.getTextName().setText(mSmartDateFormat.getHumanReadableDate(new Date(commentDate)));
				} else {
					viewHolder.getTextName().setText(commenterName);
				}
			}
			if (data.getPrivateYN() != null && (data.getPrivateYN().equalsIgnoreCase("Y") || data.getPrivateYN().equalsIgnoreCase("M"))) {
				viewHolder.getCommenterTag().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));
			} else {
				viewHolder.getCommenterTag().setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_ic_tp_tag : R.drawable.ic_tp_tag));
			}
			String description = data.getLastComment().getDescription(mLangStrings, mLanguage);
			// Cuts off a time-zone suffix and closes the bracket: "Call (10:00 UTC+09:00)" becomes
			// "Call (10:00)".
			if (description.contains(" UTC+")) {
				description = description.substring(0, description.indexOf(" UTC+")) + ")";
			}
			viewHolder.getTextComment().setVisibility(View.VISIBLE);
			// Empty comment text falls back to the attachment label, then the link label, then
			// empty text.
			if (StringUtils.isEmpty(description)) {
				if (data.getLastComment().getFileAttachments().size() != 0) {
					viewHolder.getTextComment().setText(mLangStrings.get("btn_attachment"));
				} else if (!data.getLastComment().getLinkUrl().equals("")) {
					viewHolder.getTextComment().setText(mLangStrings.get("txt_link"));
				} else {
					viewHolder.getTextComment().setText("");
				}
			} else {
				// A new emoticon adapter is built for each bind and attached to this row's list;
				// the field keeps only the most recent one.
				LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
				BoardEmoticonAdapter = new MessageBoardEmoticonAdapter(mContext, ServerUrl);
				viewHolder.getEmoticonComment().setLayoutManager(layoutManager);
				viewHolder.getEmoticonComment().setAdapter(BoardEmoticonAdapter);
				viewHolder.getEmoticonComment().setVisibility(View.GONE);
				viewHolder.getTextCommentImg().setVisibility(View.GONE);
				EmoticonList.clear();
				// Split "^|em:...|^" emoticons and "^|img:...|^" images out of the comment text
				if (description.contains("|^")) {
					// The text contains "|^" here, so it has at least two characters and this
					// substring cannot go out of range.
					boolean endsWithMarker = description.substring(description.length() - 2).equals("|^");
					// Splits on "|^" and puts the marker back on each piece that had one. For
					// example, "^|em:smile|^ ok" splits into "^|em:smile" and " ok"; the first
					// becomes "^|em:smile|^" and yields the emoticon "smile", while the last has
					// no marker and stays as text. Java's split drops trailing empty pieces, which
					// is why endsWithMarker decides whether the last piece gets the marker back.
					String[] parts = description.split("\\|\\^");
					// Text made only of markers splits into no pieces. In that case, the input
					// "|^" ends with a marker and is kept as "|^"; otherwise the text becomes
					// empty.
					if (parts.length > 0) {
						description = "";
						for (int i = 0; i < parts.length; i++) {
							if (endsWithMarker) {
								parts[i] = parts[i] + "|^";
							} else if (i != parts.length - 1) {
								parts[i] = parts[i] + "|^";
							}
							if (parts[i].contains("^|em:")) {
								viewHolder.getEmoticonComment().setVisibility(View.VISIBLE);
								EmoticonList.add(parts[i].replace("^|em:", "").replace("|^", ""));
								// An emoticon in the last piece hides the text view, so "^|em:a|^"
								// shows only the emoticon list.
								if (i == parts.length - 1) {
									viewHolder.getTextComment().setVisibility(View.GONE);
								}
							} else if (parts[i].contains("^|img:")) {
								// An image marker names a drawable; when a matching drawable
								// exists, it is shown beside the text.
								int identifier = mContext.getResources().getIdentifier(parts[i].replace("^|img:", "").replace("|^", ""), "drawable", mContext.getPackageName());
								if (identifier != 0) {
									viewHolder.getTextCommentImg().setVisibility(View.VISIBLE);
									viewHolder.getTextCommentImg().setImageResource(identifier);
								} else {
									message = message + parts[i];
								}
							} else {
								description = description + parts[i];
							}
						}
						// The emoticon adapter receives the list only when at least one emoticon
						// was found.
						if (EmoticonList.size() > 0) {
							BoardEmoticonAdapter.mSetDatas(EmoticonList);
							BoardEmoticonAdapter.notifyDataSetChanged();
						}
					} else {
						if (endsWithMarker) {
							description = "|^";
						} else {
							description = "";
						}
						viewHolder.getEmoticonComment().setVisibility(View.GONE);
					}
				}
				// Uses the same draft prefix and 0-to-7 red span as the topic message above.
				if (!data.getLastComment().isComplete()) {
					description = "[Draft] " + description;
				}
				SpannableString commentSpan = new SpannableString(description);
				setSpanComment(commentSpan, getSpans(description, '#'));
				if (!data.getLastComment().isComplete()) {
					commentSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				viewHolder.getTextComment().setText(commentSpan);
			}
			// A deleted comment replaces whatever text was built above with the deleted-comment
			// label, with {User} filled by the deleter's first and last name.
			if (data.getLastComment().isDelete()) {
				String deletedText = mLangStrings.get("txt_deleted_comment").replace("{User}",
						data.getLastComment().getDeleteUser().getFirstName() + " " + data.getLastComment().getDeleteUser().getLastName());
				viewHolder.getTextComment().setText(deletedText);
			}
		}

		// A link shows the link icon and hides the inline image. Without a link, attachments also
		// hide the inline image.
		if (!StringUtils.isEmpty(data.getLastComment().getLinkUrl())) {
			viewHolder.commenterLink.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_gt_link : R.drawable.gt_link));
			viewHolder.commenterLink.setVisibility(View.VISIBLE);
			viewHolder.getTextCommentImg().setVisibility(View.GONE);
		} else {
			viewHolder.commenterLink.setVisibility(View.GONE);
			if (data.getLastComment().getFileAttachments().size() != 0) {
				viewHolder.getTextCommentImg().setVisibility(View.GONE);
			}
		}

		if (!StringUtils.isEmpty(data.getLastComment().getLocation())) {
			viewHolder.commenterLocation.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);
			viewHolder.commenterLocation.setVisibility(View.VISIBLE);
		} else {
			viewHolder.commenterLocation.setVisibility(View.GONE);
		}

		// Uses the same first-name-plus-count label as the topic tags; two entries give "<first>
		// <and> 1 ".
		List<TagList> commentTagList = data.getLastComment().getTagList();
		if (commentTagList.size() > 0) {
			viewHolder.getCommenterTagLay().setVisibility(View.VISIBLE);
			int size = commentTagList.size();
			String andText = mBaseF.getLocalizedString("pf_text_and");
			viewHolder.getCommenterTagText().setText(andText + " " + size + " ");
			if (commentTagList.size() >= 2) {
				String tagText = commentTagList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andText + " " + (commentTagList.size() - 1) + " ";
				viewHolder.getCommenterTagText().setText(tagText);
			} else {
				viewHolder.getCommenterTagText().setText(commentTagList.get(0).getDisplayName(mNameFormat, mLanguage));
			}
		} else {
			viewHolder.getCommenterTagLay().setVisibility(View.GONE);
		}

		if (data.getLastComment().getFileAttachments().size() != 0) {
			viewHolder.commenterAttach.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_gt_attach : R.drawable.gt_attach));
			viewHolder.commenterAttach.setVisibility(View.VISIBLE);
		} else {
			viewHolder.commenterAttach.setVisibility(View.GONE);
		}

		String lastCommentDate = data.getLastComment().getUpdateDate();
		// Memo rows hide this time, and so does an empty update date.
		if (!StringUtils.isEmpty(lastCommentDate) && !memoMode) {
			viewHolder.commenterTime.setText(mSmartDateFormat.getHumanReadableDate(new Date(lastCommentDate)));
			viewHolder.commenterTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.commenterTime.setVisibility(View.GONE);
		}

		viewHolder.getTopicLike().setButtonDrawable(AllThemes.darkTheme ? R.drawable.bk_button_selector_favorite : R.drawable.button_selector_favorite);
		// The like checkbox mirrors likeYN. Only an exact "Y" checks it.
		if (data.getLikeYN().equals("Y")) {
			viewHolder.getTopicLike().setChecked(true);
		} else {
			viewHolder.getTopicLike().setChecked(false);
		}

		// A null reminder leaves the reminder layout's visibility as the previous row left it; an
		// empty reminder hides it.
		if (data.getReminder() != null) {
			if (!data.getReminder().isEmpty()) {
				viewHolder.getTopicReminderLayOut().setVisibility(View.VISIBLE);
			} else {
				viewHolder.getTopicReminderLayOut().setVisibility(View.GONE);
			}
		}
		viewHolder.getTopicReminderLayOut().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date picker opens only for a topic with a non-empty reminder.
				if (!data.getReminder().isEmpty()) {
					getTopicListFragment().datePicker(data);
				}
			}
		});

		// Like-button behavior in priority order: share mode opens the share detail, a blocked
		// topic gets an empty listener, and otherwise a tap toggles the like. isShareMode is read
		// from the list fragment on every bind, so one must be set.
		if (getTopicListFragment().isShareMode()) {
			viewHolder.getTopicLikeLayOut().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getTopicListFragment().openShareDetail(data);
				}
			});
		} else if (data.getDeleteStatus() != 2 && !data.getDeleteUser().getFirstName().equals("")) {
			// Deleted topics cannot be liked
			viewHolder.getTopicLikeLayOut().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			viewHolder.getTopicLikeLayOut().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The model is updated as soon as the request starts, and notifyDataSetChanged
					// rebinds every row so the checkbox follows. getItem uses the position
					// captured at bind time.
					if (data.getLikeYN().equals("Y")) {
						getTopicListFragment().likeTopicJob(data.getId(), "N");
						getItem(position).setLikeYN("N");
					} else {
						getTopicListFragment().likeTopicJob(data.getId(), "Y");
						getItem(position).setLikeYN("Y");
					}
					notifyDataSetChanged();
				}
			});
		}

		// Follows the same blocking rule as the comment area. The other path opens the detail with
		// the comment flag true, just as a tap on the comment area does.
		if (data.getDeleteStatus() != 2 && !data.getDeleteUser().getFirstName().equals("")) {
			viewHolder.getContentCommentCountLayout().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			viewHolder.getContentCommentCountLayout().setOnClickListener(new DoubleTapListener() {
				@Override
				public void onDoubleClick(View v) {
					Log.e(TAG, "onDoubleClick : getItem position : " + position);
					if (data.getReadYn().equalsIgnoreCase("Y")) {
						getTopicListFragment().setTopicUnread(data);
					} else {
						getTopicListFragment().setTopicRead(data);
					}
				}

				@Override
				public void onSingleClickClick(View v) {
					Log.e(TAG, "onSingleClickClick : getItem position : " + position);
					if (getTopicListFragment() != null) {
						getTopicListFragment().openDetail(data, true);
					} else if (getTopicListThreadFragment() != null) {
						getTopicListThreadFragment().onItemClick(data);
					}
				}
			});
		}

		viewHolder.getContentLikeCountLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share mode takes priority. Otherwise the like list opens only when the topic has
				// at least one like.
				if (getTopicListFragment().isShareMode()) {
					getTopicListFragment().openShareDetail(data);
				} else if (data != null && data.getLikeCount() > 0) {
					PeopleProfileLikeListFragment2 fragment = new PeopleProfileLikeListFragment2();
					fragment.setTopic(data);
					mBaseF.addFragment(fragment, PeopleProfileLikeListFragment2.TAG);
				}
			}
		});

		viewHolder.contentLayout.setOnClickListener(new DoubleTapListener() {
			@Override
			public void onDoubleClick(View v) {
				Log.e(TAG, "onDoubleClick : getItem position : " + position);
				if (data.getReadYn().equalsIgnoreCase("Y")) {
					getTopicListFragment().setTopicUnread(data);
				} else {
					getTopicListFragment().setTopicRead(data);
				}
			}

			@Override
			public void onSingleClickClick(final View v) {
				Log.e(TAG, "onSingleClickClick : getItem position : " + position);
				// Single taps go to itemClickListener on the UI thread through runOnUiThread. With
				// no listener set, the tap does nothing.
				if (itemClickListener != null) {
					mBaseF.getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							itemClickListener.onItemClick(v, data, position);
						}
					});
				}
			}
		});
		viewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemLongClickListener != null) {
					itemLongClickListener.onItemLongClick(v, data, position);
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		// Memo rows swap the profile picture for the creation date and hide the like counter.
		if (memoMode) {
			viewHolder.getIconParent().setVisibility(View.GONE);
			viewHolder.getMemoDateParent().setVisibility(View.VISIBLE);
			viewHolder.getMemoDate().setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate())));
			viewHolder.getContentLikeCountLayout().setVisibility(View.GONE);
			viewHolder.getCommentImg().setImageDrawable(mContext.getResources().getDrawable(R.drawable.write_counter_icon_normal));
		} else {
			viewHolder.getMemoDateParent().setVisibility(View.GONE);
			viewHolder.getIconParent().setVisibility(View.VISIBLE);
			viewHolder.getCommentImg().setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_button_selecter_com_counter_icon : R.drawable.button_selecter_com_counter_icon));
			// Like visibility depends on board type. Types other than O and A show the button
			// unless the board status is Deleted or Archive, and a missing status leaves it as the
			// previous row set it. O and A hide the button but show the counter. With no board
			// type, home search uses the topic's own board: O hides both, and other types follow
			// the status rule. Any other case hides both.
			String boardStatus = mBoardInfo != null ? mBoardInfo.getStatus() : null;
			if (!TextUtils.isEmpty(mBoardInfo.getType())) {
				if (!mBoardInfo.getType().equalsIgnoreCase("O") && !mBoardInfo.getType().equalsIgnoreCase("A")) {
					if (!StringUtils.isEmpty(boardStatus)) {
						if (!"Deleted".equals(boardStatus) && !"Archive".equals(boardStatus)) {
							viewHolder.getTopicLikeLayOut().setVisibility(View.VISIBLE);
						} else {
							viewHolder.getTopicLikeLayOut().setVisibility(View.GONE);
						}
					}
					viewHolder.getContentLikeCountLayout().setVisibility(View.VISIBLE);
				} else {
					viewHolder.getTopicLikeLayOut().setVisibility(View.GONE);
					viewHolder.getContentLikeCountLayout().setVisibility(View.VISIBLE);
				}
			} else if (isHomeSearchMode() && !TextUtils.isEmpty(data.getBoard().getType())) {
				if (data.getBoard().getType().equalsIgnoreCase("O")) {
					viewHolder.getTopicLikeLayOut().setVisibility(View.GONE);
					viewHolder.getContentLikeCountLayout().setVisibility(View.GONE);
				} else {
					if (!StringUtils.isEmpty(boardStatus)) {
						if (!"Deleted".equals(boardStatus) && !"Archive".equals(boardStatus)) {
							viewHolder.getTopicLikeLayOut().setVisibility(View.VISIBLE);
						} else {
							viewHolder.getTopicLikeLayOut().setVisibility(View.GONE);
						}
					}
					viewHolder.getContentLikeCountLayout().setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.getTopicLikeLayOut().setVisibility(View.GONE);
				viewHolder.getContentLikeCountLayout().setVisibility(View.GONE);
			}
		}

		if (AllThemes.darkTheme) {
			viewHolder.getDetailCommentDivider().setBackgroundResource(R.drawable.bk_to_sd);
		} else {
			viewHolder.getDetailCommentDivider().setBackgroundResource(R.drawable.to_sd);
		}

		// Unread topics are drawn in bold
		boolean isUnread = data.getReadYn().equals("N");
		int darkStarIcon = R.drawable.bk_star_counter_icon_normal;
		// Only an exact "N" counts as unread. Memo rows, rows on O-type boards and all other rows
		// each have their own unread style; O-board rows keep most text in normal weight even when
		// unread.
		if (isUnread) {
			if (memoMode) {
				viewHolder.getCreaterStatusText().setTypeface(null, Typeface.BOLD);
				viewHolder.createrTagList.setTypeface(null, Typeface.BOLD);
				viewHolder.createrPrivateTagList.setTextColor(mBaseF.getColorManager().getTextColor_Level1_4());
				viewHolder.createrPrivateTagList.setTypeface(null, Typeface.BOLD);
				viewHolder.getTime().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getTime().setTypeface(null, Typeface.BOLD);
				viewHolder.getDescription1().setTypeface(null, Typeface.BOLD);
				viewHolder.getDescription1Search().setTypeface(null, Typeface.BOLD);
				viewHolder.getDescription3().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getDescription3().setTypeface(null, Typeface.BOLD);
				viewHolder.getContentLikeCountIcon().setImageResource(!AllThemes.darkTheme ? R.drawable.star_counter_icon : darkStarIcon);
				viewHolder.likeCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.likeCount.setTypeface(null, Typeface.BOLD);
				viewHolder.commentCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.commentCount.setTypeface(null, Typeface.BOLD);
				viewHolder.getCommenterTagText().setTextColor(mBaseF.getColorManager().getTextColor_Level1_4());
				viewHolder.getCommenterTagText().setTypeface(null, Typeface.BOLD);
				viewHolder.commenterTime.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.commenterTime.setTypeface(null, Typeface.BOLD);
				viewHolder.getTextName().setTextColor(mBaseF.getColorManager().getTextColor_Level1_2());
				// getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to
				// avoid scaling it a second time.
				viewHolder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
				viewHolder.getTextName().setTypeface(null, Typeface.NORMAL);
				viewHolder.getTextComment().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getTextComment().setTypeface(null, Typeface.BOLD);
			} else if (!TextUtils.isEmpty(((GroupTopicListFragment) mBaseF).getMBoardInfo().getType())
					&& ((GroupTopicListFragment) mBaseF).getMBoardInfo().getType().equalsIgnoreCase("O")) {
				// This branch is reached by casting mBaseF to GroupTopicListFragment and reading
				// that fragment's board info, not mBoardInfo.
				viewHolder.getCreaterStatusText().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getCreaterStatusText().setTypeface(null, Typeface.NORMAL);
				viewHolder.createrTagList.setTextColor(mBaseF.getColorManager().getTextColor_Level1_4());
				viewHolder.createrTagList.setTypeface(null, Typeface.NORMAL);
				viewHolder.createrPrivateTagList.setTextColor(mBaseF.getColorManager().getTextColor_Level2_4());
				viewHolder.createrPrivateTagList.setTypeface(null, Typeface.NORMAL);
				viewHolder.getTime().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getTime().setTypeface(null, Typeface.NORMAL);
				viewHolder.getDescription1().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getDescription1().setTypeface(null, Typeface.NORMAL);
				viewHolder.getDescription1Search().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getDescription1Search().setTypeface(null, Typeface.NORMAL);
				viewHolder.getDescription3().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getDescription3().setTypeface(null, Typeface.NORMAL);
				viewHolder.getContentLikeCountIcon().setImageResource(!AllThemes.darkTheme ? R.drawable.star_counter_icon : darkStarIcon);
				viewHolder.likeCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.likeCount.setTypeface(null, Typeface.NORMAL);
				viewHolder.commentCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.commentCount.setTypeface(null, Typeface.NORMAL);
				viewHolder.getMemoDate().setTextColor(mContext.getResources().getColor(R.color.textcolor_white));
				viewHolder.getMemoDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
				viewHolder.getMemoDate().setTypeface(null, Typeface.NORMAL);
				viewHolder.commenterTime.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.commenterTime.setTypeface(null, Typeface.NORMAL);
				viewHolder.getCommenterTagText().setTextColor(mBaseF.getColorManager().getTextColor_Level2_4());
				viewHolder.getCommenterTagText().setTypeface(null, Typeface.NORMAL);
				viewHolder.getTextName().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_desc_2));
				viewHolder.getTextName().setTypeface(null, Typeface.BOLD);
				viewHolder.getTextComment().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getTextComment().setTypeface(null, Typeface.NORMAL);
			} else {
				viewHolder.getCreaterStatusText().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getCreaterStatusText().setTypeface(null, Typeface.BOLD);
				viewHolder.createrTagList.setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.createrTagList.setTypeface(null, Typeface.BOLD);
				viewHolder.getScheduleTime().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getScheduleTime().setTypeface(null, Typeface.BOLD);
				viewHolder.createrPrivateTagList.setTextColor(mBaseF.getColorManager().getTextColor_Level1_4());
				viewHolder.createrPrivateTagList.setTypeface(null, Typeface.BOLD);
				viewHolder.getTime().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getTime().setTypeface(null, Typeface.BOLD);
				viewHolder.getTitle().setTextColor(mBaseF.getColorManager().getTextColor_Level1_2());
				viewHolder.getTitle().setTypeface(null, Typeface.BOLD);
				viewHolder.getTitleSearch().setTextColor(mBaseF.getColorManager().getTextColor_Level1_2());
				viewHolder.getTitleSearch().setTypeface(null, Typeface.BOLD);
				viewHolder.getDescription1().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getDescription1().setTypeface(null, Typeface.BOLD);
				viewHolder.getDescription1Search().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.getDescription1Search().setTypeface(null, Typeface.BOLD);
				viewHolder.getDescription3().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getDescription3().setTypeface(null, Typeface.BOLD);
				viewHolder.getContentLikeCountIcon().setImageResource(!AllThemes.darkTheme ? R.drawable.star_counter_icon : darkStarIcon);
				viewHolder.likeCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.likeCount.setTypeface(null, Typeface.BOLD);
				viewHolder.commentCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.commentCount.setTypeface(null, Typeface.BOLD);
				viewHolder.getCommenterTagText().setTextColor(mBaseF.getColorManager().getTextColor_Level1_4());
				viewHolder.getCommenterTagText().setTypeface(null, Typeface.BOLD);
				viewHolder.commenterTime.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
				viewHolder.commenterTime.setTypeface(null, Typeface.BOLD);
				viewHolder.getTextName().setTextColor(mBaseF.getColorManager().getTextColor_Level1_2());
				viewHolder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_desc_2));
				viewHolder.getTextName().setTypeface(null, Typeface.BOLD);
				viewHolder.getTextComment().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getTextComment().setTypeface(null, Typeface.BOLD);
			}
		} else {
			viewHolder.getCreaterStatusText().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
			viewHolder.getCreaterStatusText().setTypeface(null, Typeface.NORMAL);
			viewHolder.createrTagList.setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
			viewHolder.createrTagList.setTypeface(null, Typeface.NORMAL);
			viewHolder.getScheduleTime().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
			viewHolder.getScheduleTime().setTypeface(null, Typeface.NORMAL);
			viewHolder.createrPrivateTagList.setTextColor(mBaseF.getColorManager().getTextColor_Level2_4());
			viewHolder.createrPrivateTagList.setTypeface(null, Typeface.NORMAL);
			viewHolder.getTime().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.getTime().setTypeface(null, Typeface.NORMAL);
			viewHolder.getTitle().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
			viewHolder.getTitle().setTypeface(null, Typeface.BOLD);
			viewHolder.getTitleSearch().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
			viewHolder.getTitleSearch().setTypeface(null, Typeface.BOLD);
			viewHolder.getDescription1().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.getDescription1().setTypeface(null, Typeface.NORMAL);
			viewHolder.getDescription1Search().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.getDescription1Search().setTypeface(null, Typeface.NORMAL);
			viewHolder.getDescription3().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.getDescription3().setTypeface(null, Typeface.NORMAL);
			viewHolder.getMemoDate().setTextColor(mContext.getResources().getColor(R.color.textcolor_white));
			viewHolder.getMemoDate().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
			viewHolder.getMemoDate().setTypeface(null, Typeface.NORMAL);
			viewHolder.getContentLikeCountIcon().setImageResource(!AllThemes.darkTheme ? R.drawable.star_counter_icon : darkStarIcon);
			viewHolder.likeCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.likeCount.setTypeface(null, Typeface.NORMAL);
			viewHolder.commentCount.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.commentCount.setTypeface(null, Typeface.NORMAL);
			viewHolder.getCommenterTagText().setTextColor(mBaseF.getColorManager().getTextColor_Level2_4());
			viewHolder.getCommenterTagText().setTypeface(null, Typeface.NORMAL);
			viewHolder.commenterTime.setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.commenterTime.setTypeface(null, Typeface.NORMAL);
			// Read memo rows show the name slot, which holds the comment date there, at the
			// smaller size in normal weight. Read topic rows keep the name bold at the larger
			// size.
			if (memoMode) {
				viewHolder.getTextName().setTextColor(mBaseF.getColorManager().getTextColor_Level2_2());
				viewHolder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
				viewHolder.getTextName().setTypeface(null, Typeface.NORMAL);
			} else {
				viewHolder.getTextName().setTextColor(mBaseF.getColorManager().getTextColor_Level1_2());
				viewHolder.getTextName().setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.font_home_desc_2));
				viewHolder.getTextName().setTypeface(null, Typeface.BOLD);
			}
			viewHolder.getTextComment().setTextColor(mBaseF.getColorManager().getTextColor_Level4_6());
			viewHolder.getTextComment().setTypeface(null, Typeface.NORMAL);
		}

		viewHolder.getFabFooterLayout().setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.app_background_color);
		// The footer view is shown only under the last row; with 5 topics, only position 4 shows
		// it.
		if (position + 1 == getItemCount()) {
			viewHolder.getFabFooterLayout().setVisibility(View.VISIBLE);
		} else {
			viewHolder.getFabFooterLayout().setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a person's profile when a picture is tapped, using the id and display name captured at
	 * bind time.
	 */
	private class OnImageClickListener implements View.OnClickListener {
		String peopleId;String userName;

		public OnImageClickListener(String id,String userName) {
			this.peopleId= id;
			this.userName = userName;
		}

		@Override
		public void onClick(View v) {
			// Admin and empty ids open nothing. The profile also stays closed when the host
			// fragment's board is type O or this adapter's board info is type A, and the cast
			// requires the host to be a GroupTopicListFragment.
			if(!peopleId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(peopleId)){
				if (!((GroupTopicListFragment)mBaseF).getMBoardInfo().getType().equalsIgnoreCase("O") && !mBoardInfo.getType().equalsIgnoreCase("A")) {
					PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
					fragment.setLoginId(peopleId);
					fragment.setTempName(userName);
					mBaseF.addFragment(fragment, PeopleProfileDetailFragment2.TAG);
				}
			}
		}
	}
	/**
	 * Looks up each row view once when the holder is created and keeps it for reuse across binds.
	 * Any id missing from the inflated layout leaves its field null.
	 */
	private static class TopicViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout SearchGotoLay;
		private LinearLayout SearchGoto;
		private TextView SearchGotoTitle;
		private TextView SearchGotoTopicId;
		private View Divider;
		private View BodyPartLayout;
		private View CommentPartLayout;
		private RelativeLayout topicIdTextLay;
		private TextView topicIdText;
		private ImageView topicMreBtn;

		private View topicParentMargin;
		private ImageView icon;
		private TextView title;
		private ImageView iconTag;
		private TextView titleSearch;
		private TextView time;
		private RelativeLayout memoDateParent;
		private TextView memoDate;
		private TextView description1;
		private TextView description1Search;
		private TextView description2;
		private TextView description3;
		private RelativeLayout downComment;
		private ImageView iconDown;
		private ImageView iconSender;
		private RecyclerView emoticonComment;
		private ImageView textCommentImg;
		private TextView textComment;
		private TextView textName;
		private RelativeLayout upComment;
		private TextView likeCount;
		private ImageView contentLikeCountIcon;
		private TextView commentCount;
		private ImageView commentImg;
		private LinearLayout topicReminderLayOut;

		private CheckBox topicLike;

		private LinearLayout topicLikeLayOut;
		private ImageView topicReminder;
		private ImageView footerImage;
		private TextView footerTitle;
		private TextView footerSub;
		private CheckBox mailFlag;
		private LinearLayout mailFlagLayout;
		private WebView contentWebview;
		private ImageView contentImage;
		private LinearLayout bodyLayout;
		private LinearLayout contentLayout;
		private LinearLayout contentCommentCountLayout;
		private LinearLayout contentLikeCountLayout;
		private LinearLayout fileLayout;
		private LinearLayout linkLayout;
		private ImageView linkIcon;
		private TextView linkTitle;
		private TextView linkDesc;
		private LinearLayout commenterLay;
		private LinearLayout commenterTopDivier;
		private ImageView commenterLink;
		private ImageView commenterAttach;
		private ImageView commenterTag;
		private LinearLayout commenterTagLay;
		private TextView commenterTagText;
		private ImageView commenterLocation;
		private TextView commenterTime;
		private ImageView createrStatus;
		private TextView createrStatusText;
		private RelativeLayout createrStatusLay;
		private View topicTopDivider;
		private TextView scheduleTime;
		private ImageView createrLocation;
		private RelativeLayout headerImageLayout;
		private TextView headerAddrTxt;
		private TextView createrTagList;
		private ImageView contentHeaderImage;
		private LinearLayout createrDescIconLayout;
		private View topLayoutLine;
		private ImageView createrPrivateTagIcon;
		private TextView createrPrivateTagList;
		private LinearLayout createrPrivateLay;
		private TextView topTime;
		private RelativeLayout iconParent;
		private View fabFooterLayout;
		private ImageView topicPinIamge;
		private View detailCommentDivider;

		View deleteIcon;

		/**
		 * Each cast expects the view class used in the layouts; a view of a different class under
		 * one of these ids would throw ClassCastException here.
		 */
		public TopicViewHolder(View parent) {
			super(parent);
			setSearchGotoLay((LinearLayout)parent.findViewById(R.id.search_goto_box_lay));
			setSearchGoto((LinearLayout)parent.findViewById(R.id.search_goto_box));
			setSearchGotoTitle((TextView)parent.findViewById(R.id.search_goto_title));
			setSearchGotoTopicId((TextView)parent.findViewById(R.id.search_goto_topicid));
			setDivider(parent.findViewById(R.id.divider));
			setBodyPartLayout((LinearLayout)parent.findViewById(R.id.body_part_layout));
			setCommentPartLayout((LinearLayout)parent.findViewById(R.id.comment_part_layout));
			setTopicIdTextLay((RelativeLayout)parent.findViewById(R.id.msg_board_topic_id_text_lay));
			setTopicIdText((TextView)parent.findViewById(R.id.msg_board_topic_id_text));
			setTopicMreBtn((ImageView)parent.findViewById(R.id.msg_board_topic_more));
			setTopicParentMargin(parent.findViewById(R.id.content_body_marginTop_10));
			setIcon((ImageView) parent.findViewById(R.id.home_list_item_img_icon));
			setTitle((TextView) parent.findViewById(R.id.home_list_item_txt_title));
			setTitleSearch((TextView) parent.findViewById(R.id.home_search_list_item_txt_title));
			setIconTag((ImageView) parent.findViewById(R.id.home_list_item_tag));
			setIconParent((RelativeLayout)parent.findViewById(R.id.list_item_home_content_body_top_profile));
			setTime((TextView) parent.findViewById(R.id.home_list_item_txt_time));
			setMemoDateParent((RelativeLayout)parent.findViewById(R.id.msg_board_topic_memo_date_layout));
			setMemoDate((TextView)parent.findViewById(R.id.msg_board_topic_memo_date));
			setDescription1((TextView) parent.findViewById(R.id.home_list_item_txt_desc1));
			setDescription1Search((TextView)parent.findViewById(R.id.home_search_list_item_txt_desc1));
			setDescription3((TextView) parent.findViewById(R.id.home_list_item_txt_desc3));
			setDownComment((RelativeLayout)parent.findViewById(R.id.home_list_item_down_comment));
			setUpComment((RelativeLayout) parent.findViewById(R.id.home_list_item_up_comment));
			setTopLayoutLine(parent.findViewById(R.id.msg_board_topic_top_tag_line));
			setContentCommentCountLayout((LinearLayout)parent.findViewById(R.id.home_list_item_txt_comment_count_layout));
			setContentLikeCountLayout((LinearLayout)parent.findViewById(R.id.home_list_item_txt_like_count_layout));
			setCreaterDescIconLayout((LinearLayout)parent.findViewById(R.id.msg_board_topic_comment_icon_lay));
			setCreaterPrivateLay((LinearLayout)parent.findViewById(R.id.msg_board_topic_tag_layout));
			setCreaterPrivateTagIcon((ImageView)parent.findViewById(R.id.msg_board_topic_tag_icon));
			setCreaterPrivateTagList((TextView)parent.findViewById(R.id.msg_board_topic_tag_people));
			setIconDown((ImageView)parent.findViewById(R.id.home_list_item_down_image));
			setIconSender((ImageView)parent.findViewById(R.id.home_list_item_sender_image));
			setTextName((TextView) parent.findViewById(R.id.home_list_item_down_name));
			setEmoticonComment((RecyclerView)parent.findViewById(R.id.home_list_item_down_emoticons));
			setTextCommentImg((ImageView) parent.findViewById(R.id.home_list_item_down_img));
			setTextComment((TextView) parent.findViewById(R.id.home_list_item_down_text));
			setCommenterLay((LinearLayout)parent.findViewById(R.id.list_item_home_content_body_top_last_comment));
			setCommenterTopDivier((LinearLayout)parent.findViewById(R.id.board_topic_list_comment_divider));
			setContentLayout((LinearLayout)parent.findViewById(R.id.list_item_home_content));
			setBodyLayout((LinearLayout)parent.findViewById(R.id.list_item_home_content_body));
			setTopicReminderLayOut((LinearLayout)parent.findViewById(R.id.home_list_item_reminder_lay));
			setTopicReminder((ImageView)parent.findViewById(R.id.home_list_item_reminder));
			setTopicLikeLayOut((LinearLayout)parent.findViewById(R.id.home_list_item_like_lay));
			setTopicLike((CheckBox) parent.findViewById(R.id.home_list_item_like));
			setCreaterLocation((ImageView) parent.findViewById(R.id.home_list_item_txt_loca));
			setLinkLayout((LinearLayout)parent.findViewById(R.id.list_item_home_content_body_top_link));
			setLinkIcon((ImageView)parent.findViewById(R.id.home_list_item_link_icon));
			setLinkTitle((TextView) parent.findViewById(R.id.home_list_item_link_title));
			setLinkDesc((TextView) parent.findViewById(R.id.home_list_item_link_desc));
			setCommentCount((TextView) parent.findViewById(R.id.home_list_item_txt_comment_count));
			setCommentImg((ImageView) parent.findViewById(R.id.home_list_item_txt_comment_img));
			setContentLikeCountIcon((ImageView) parent.findViewById(R.id.home_list_item_txt_like_count_icon));
			setLikeCount((TextView) parent.findViewById(R.id.home_list_item_txt_like_count));
			setCreaterTagList((TextView) parent.findViewById(R.id.home_list_item_txt_top_tag));
			setScheduleTime((TextView) parent.findViewById(R.id.home_list_item_txt_top_time));
			setCreaterStatusLay((RelativeLayout)parent.findViewById(R.id.list_item_home_content_body_top_optional));
			setCreaterStatus((ImageView) parent.findViewById(R.id.home_list_item_txt_top_icon));
			setCreaterStatusText((TextView) parent.findViewById(R.id.home_list_item_txt_top_text));
			setCommenterTime((TextView) parent.findViewById(R.id.home_list_item_down_time));
			setCommenterLocation((ImageView) parent.findViewById(R.id.home_list_item_down_loca));
			setCommenterTag((ImageView) parent.findViewById(R.id.home_list_item_down_tag));
			setCommenterTagLay((LinearLayout) parent.findViewById(R.id.home_list_item_down_tag_lay));
			setCommenterTagText((TextView) parent.findViewById(R.id.home_list_item_down_tag_text));
			setCommenterAttach((ImageView) parent.findViewById(R.id.home_list_item_down_attach));
			setCommenterLink((ImageView) parent.findViewById(R.id.home_list_item_down_link));
			setFileLayout((LinearLayout) parent.findViewById(R.id.list_item_home_content_body_top_files));
			setFabFooterLayout(parent.findViewById(R.id.msg_board_topic_list_fab_footer));
			setTopicPinIamge((ImageView) parent.findViewById(R.id.home_list_item_pin));
			setDetailCommentDivider(parent.findViewById(R.id.msg_board_topic_list_divider));
		}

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

		public LinearLayout getTopicReminderLayOut() {
			return topicReminderLayOut;
		}

		public void setTopicReminderLayOut(LinearLayout topicReminderLayOut) {
			this.topicReminderLayOut = topicReminderLayOut;
		}

		public ImageView getTopicReminder() {
			return topicReminder;
		}

		public void setTopicReminder(ImageView topicReminder) {
			this.topicReminder = topicReminder;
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

		public ImageView getContentLikeCountIcon() {
			return contentLikeCountIcon;
		}

		public void setContentLikeCountIcon(ImageView contentLikeCountIcon) {
			this.contentLikeCountIcon = contentLikeCountIcon;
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

		public void setCreaterDescIconLayout(LinearLayout createrDescIconLayout) {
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

		public void setCreaterPrivateTagIcon(ImageView createrPrivateTagIcon) {
			this.createrPrivateTagIcon = createrPrivateTagIcon;
		}

		public TextView getCreaterPrivateTagList() {
			return createrPrivateTagList;
		}

		public void setCreaterPrivateTagList(TextView createrPrivateTagList) {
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

		public RecyclerView getEmoticonComment() {
			return emoticonComment;
		}

		public void setEmoticonComment(RecyclerView emoticonComment) {
			this.emoticonComment = emoticonComment;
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

		public LinearLayout getSearchGoto() {
			return SearchGoto;
		}

		public void setSearchGoto(LinearLayout searchGoto) {
			SearchGoto = searchGoto;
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

		public View getDivider() {
			return Divider;
		}

		public void setDivider(View divider) {
			Divider = divider;
		}

		public View getBodyPartLayout() {
			return BodyPartLayout;
		}

		public void setBodyPartLayout(View bodyPartLayout) {
			BodyPartLayout = bodyPartLayout;
		}

		public View getCommentPartLayout() {
			return CommentPartLayout;
		}

		public void setCommentPartLayout(View commentPartLayout) {
			CommentPartLayout = commentPartLayout;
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

		public ImageView getTopicMreBtn() {
			return topicMreBtn;
		}

		public void setTopicMreBtn(ImageView topicMreBtn) {
			this.topicMreBtn = topicMreBtn;
		}

		public ImageView getTopicPinIamge() {
			return topicPinIamge;
		}

		public void setTopicPinIamge(ImageView topicPinIamge) {
			this.topicPinIamge = topicPinIamge;
		}

		public View getDetailCommentDivider() {
			return detailCommentDivider;
		}

		public void setDetailCommentDivider(View detailCommentDivider) {
			this.detailCommentDivider = detailCommentDivider;
		}
	}
	/**
	 * Builds a swipe row. On first use it inflates the button layout and the topic layout that
	 * matches memoMode, then wraps both in a SlideItemView given mThemeColor. A view that is
	 * passed in is reused. initSize runs in both cases before the view is returned.
	 */
	public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent ) {
			View buttonView;
			View slideView;
			if (convertView == null) {
				buttonView = mInflater.inflate(R.layout.view_list_item_slide_button_2_1,null);
				if (memoMode) {
					slideView = mInflater.inflate(R.layout.list_item_home_group2_new, null);
				}else {
					slideView = mInflater.inflate(R.layout.list_item_home_group2_new_topic, null);
				}
				SlideItemView slideViewLayout = new SlideItemView(mContext, buttonView, slideView,mThemeColor);

				slideViewLayout.setBackgroundResource(R.drawable.row_space);
				slideViewLayout.setTag(null);
				convertView = slideViewLayout;
			}
			else{
				TopicViewHolder viewHolder = (TopicViewHolder)convertView.getTag();
			}

			convertView.initSize();
			return convertView;
		}

	/**
	 * Adds a Hashtag span over each [start, end) pair produced by getSpans.
	 */
	private void setSpanComment(SpannableString commnetMessage, ArrayList<int[]> spanList) {
		for (int i = 0; i < spanList.size(); i++) {
			int[] span = spanList.get(i);
			commnetMessage.setSpan(new Hashtag(mContext), span[0], span[1], 0);
		}
	}

	/**
	 * Fills attView with one child view per attachment, after removing any children from an
	 * earlier bind. More than one attachment uses the compact layouts. A single attachment uses
	 * the full layout, which for non-image files also shows the decoded file name.
	 */
	public void showAttachmentsOnHomeItem(Context context, LinearLayout attView, List<Attachment> list) {
		int fileType = 0;
		List<Attachment> attachmentList = list;
		if (attView != null && attView.getChildCount()>0) {
			attView.removeAllViews();
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < attachmentList.size(); i++) {
			Attachment selectedAttachment = attachmentList.get(i);
			View attachView = null;
			LinearLayout forum_selected_attachment_layout = null;
			LinearLayout forum_selected_attachment_img_layout = null;
			TextView forum_selected_attachment_title = null;
			ImageView forum_selected_attachment_img = null;
			ImageView forum_selected_attachment_office = null;

			// Type 1 is an image and is loaded by Glide. Every other code, including 0 for unknown
			// extensions, gets a file icon.
			fileType = checkFileType(selectedAttachment);

			switch (fileType) {
				case 0:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12: {

					if(attachmentList.size() > 1) {
						attachView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
						forum_selected_attachment_layout = (LinearLayout) attachView.findViewById(R.id.forum_selected_attachment_office_layout);
						forum_selected_attachment_office = (ImageView) attachView.findViewById(R.id.forum_selected_attachment_office);
						setFileIconByExtension(forum_selected_attachment_office, fileType);
					}else{
						// The single-file layout adds the decoded file name as a title next to the
						// icon.
						attachView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
						forum_selected_attachment_layout = (LinearLayout) attachView.findViewById(R.id.forum_selected_attachment_lay);

						forum_selected_attachment_img = (ImageView) attachView.findViewById(R.id.forum_selected_attachment_img);
						forum_selected_attachment_title = (TextView) attachView.findViewById(R.id.forum_selected_attachment_title);

						setFileIconByExtension(forum_selected_attachment_img, fileType);
						forum_selected_attachment_title.setText(""+getFilenameFromUrl(selectedAttachment.getContentId()));
					}

					break;
				}
				case 1: {

					// Compact and full image layouts both get a frame around the picture, chosen
					// by theme, when the frame view is present.
					if(attachmentList.size() > 1) {
						attachView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum, null);
						forum_selected_attachment_img_layout = (LinearLayout) attachView.findViewById(R.id.forum_selected_attachment_img_layout);
						if(forum_selected_attachment_img_layout!=null) forum_selected_attachment_img_layout.setBackgroundResource(AllThemes.darkTheme ?R.drawable.bk_shape_group_attachment_image_line:R.drawable.shape_group_attachment_image_line);
						forum_selected_attachment_img = (ImageView) attachView.findViewById(R.id.forum_selected_attachment_img);
					}else{
						attachView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
						forum_selected_attachment_img_layout = (LinearLayout) attachView.findViewById(R.id.forum_selected_attachment_img_layout);
						if(forum_selected_attachment_img_layout!=null) forum_selected_attachment_img_layout.setBackgroundResource(AllThemes.darkTheme ?R.drawable.bk_shape_group_attachment_image_line:R.drawable.shape_group_attachment_image_line);
						forum_selected_attachment_img = (ImageView) attachView.findViewById(R.id.forum_selected_attachment_img);
					}

					// Images load through the fragment's token URL, with Glide tied to that
					// fragment's lifecycle. The content id is preferred and the thumb id is the
					// fallback; with neither, no load starts.
					if(!TextUtils.isEmpty(selectedAttachment.getContentId())) {
						Glide.with(mBaseF).load(mBaseF.getHeaderTokenUrl(selectedAttachment.getContentId())).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(forum_selected_attachment_img);
					}else if(!TextUtils.isEmpty(selectedAttachment.getThumbId())){
						Glide.with(mBaseF).load(mBaseF.getHeaderTokenUrl(selectedAttachment.getThumbId())).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(forum_selected_attachment_img);
					}

					break;
				}
			}

			// attachView stays null only for a code outside 0 to 12, which checkFileType does not
			// return.
			if (attachView != null)
				attView.addView(attachView);
		}
	}

	/**
	 * Maps codes 0 and 2 to 12 to icons. Code 1 has no entry because images show their own
	 * picture.
	 */
	private void setFileIconByExtension(ImageView iv, int fileType) {
		if (fileType == 2) {
			iv.setImageResource(R.drawable.docx);
		} else if (fileType == 3) {
			iv.setImageResource(R.drawable.xlxs);
		} else if (fileType == 4) {
			iv.setImageResource(R.drawable.pptx);
		} else if (fileType == 5) {
			iv.setImageResource(R.drawable.pdf);
		} else if (fileType == 6) {
			iv.setImageResource(R.drawable.ic_txt);
		} else if (fileType == 7) {
			iv.setImageResource(R.drawable.ic_music);
		} else if (fileType == 8) {
			iv.setImageResource(R.drawable.ic_video);
		} else if (fileType == 9) {
			iv.setImageResource(R.drawable.zip);
		} else if (fileType == 0) {
			iv.setImageResource(R.drawable.etc);
		}
		else if (fileType == 10) {
			iv.setImageResource(R.drawable.voice);
		}
		else if (fileType == 11) {
			iv.setImageResource(R.drawable.psd);
		}
		else if (fileType == 12) {
			iv.setImageResource(R.drawable.ai);
		}
	}

	/**
	 * Returns the URL-decoded text after the last '/', so "/files/report%20v2.pdf" gives "report
	 * v2.pdf", and a '+' decodes to a space. A string with no '/' or only a leading one gives an
	 * empty name; fileType returns that as an empty extension, and checkFileType maps it to 0.
	 */
	private static String getFilenameFromUrl(String fileUrl) {
		String name = "";
		if (fileUrl.lastIndexOf('/') > 0)
			name = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * Returns the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot comes back
	 * whole, and split drops a trailing empty piece, so "name." gives "name".
	 */
	public static String fileType(String fileUrl) {
		String[] temp = fileUrl.split("\\.");
		return temp[temp.length - 1];
	}

	/**
	 * Matches the extension only in all-lowercase or all-uppercase form, so "Jpg" falls through to
	 * 0. Codes: 1 image, 2 doc/docx, 3 xls/xlsx, 4 ppt/pptx, 5 pdf, 6 txt, 7 mp3/wav/aiff/flac, 8
	 * video formats, 9 zip, 10 m4a, 11 psd, 12 ai.
	 */
	private int checkFileType(Attachment selectedAttachment) {
		int fType = 0;
		String types = fileType(getFilenameFromUrl(selectedAttachment.getContentId()));
		if (types.equals("jpg") || types.equals("png") || types.equals("tif") || types.equals("gif") || types.equals("bmp") || types.equals("jpeg")
				|| types.equals("JPG") || types.equals("PNG") || types.equals("TIF") || types.equals("GIF") || types.equals("BMP") || types.equals("JPEG")) {
			fType = 1;
		} else if (types.equals("docx") || types.equals("doc") || types.equals("DOCX") || types.equals("DOC")) {
			fType = 2;
		} else if (types.equals("xlsx") || types.equals("xls") || types.equals("XLSX") || types.equals("XLS")) {
			fType = 3;
		} else if (types.equals("pptx") || types.equals("ppt") || types.equals("PPTX") || types.equals("PPT")) {
			fType = 4;
		} else if (types.equals("pdf") || types.equals("PDF")) {
			fType = 5;
		} else if (types.equals("txt") || types.equals("TXT")) {
			fType = 6;
		} else if (types.equals("mp3") || types.equals("MP3")
				|| types.equals("wav") || types.equals("WAV")
				|| types.equals("aiff") || types.equals("AIFF")
				|| types.equals("flac") || types.equals("FLAC")) {
			fType = 7;
		} else if (types.equals("mp4") || types.equals("MP4")
				|| types.equals("avi") || types.equals("AVI")
				|| types.equals("mov") || types.equals("MOV")
				|| types.equals("mpg") || types.equals("MPG")
				|| types.equals("vob") || types.equals("VOB")
				|| types.equals("m2ts") || types.equals("M2TS")
				|| types.equals("3gp") || types.equals("3GP")
				|| types.equals("mkv") || types.equals("MKV")) {
			fType = 8;
		} else if (types.equals("zip") || types.equals("ZIP")) {
			fType = 9;
		} else if (types.equals("m4a") || types.equals("M4A")) {
			fType = 10;
		} else if (types.equals("psd") || types.equals("PSD")) {
			fType = 11;
		} else if (types.equals("ai") || types.equals("AI")) {
			fType = 12;
		} else {
			fType = 0;
		}

		return fType;
	}

	/**
	 * Span used for '#' words in messages and comments. updateDrawState replaces the link color
	 * with a fixed opaque RGB value and does not call the superclass, so the text is not
	 * underlined.
	 */
	public class Hashtag extends ClickableSpan {

		TextPaint textPaint;
		Context context;

		public Hashtag(Context context) {
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {

			this.textPaint = textPaint;
			textPaint.setColor(textPaint.linkColor);
			textPaint.setARGB(0xFF, 0x21, 0x8A, 0xFE);
		}

		@Override
		public void onClick(View view) {

			Spanned s = (Spanned) ((TextView) view).getText();
			int start = s.getSpanStart(this);
			int end = s.getSpanEnd(this);
			String query = s.subSequence(start + 1, end).toString();
		}

	}

	/**
	 * Rebuilds the text word by word, putting a space before each word, and colors each word that
	 * starts with '#', together with that space, using the same RGB values as Hashtag. "hi #tag"
	 * gives " hi #tag" with " #tag" colored, and consecutive spaces produce empty words that each
	 * add one space.
	 */
	private SpannableStringBuilder checkHashTagBack(String description) {
		SpannableStringBuilder methodSSB = new SpannableStringBuilder("");

		String[] list = description.split(" ");
		for (String token : list) {
			SpannableStringBuilder ssb = new SpannableStringBuilder(" " + token);
			if (token.startsWith("#")) {
				ssb.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), 0, token.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			methodSSB.append(ssb);
		}

		return methodSSB;
	}
	/**
	 * Marks every topic whose id, read as text, equals topicId ignoring case as unread. No notify
	 * is sent, so rows redraw on the caller's next refresh.
	 */
	public void setUnread(String topicId){
		for (Topic t : mTopics) {
			if (topicId.equalsIgnoreCase(""+ t.getId())) {
				t.setReadYn("N");
			}
		}
		}
	/**
	 * Uses the same matching as setUnread and also clears the push-notification flag. On non-A
	 * boards, the next bind then loads the creator's picture instead of the topic icon.
	 */
	public void setRead(String topicId){
		for (Topic t : mTopics) {
			if (topicId.equalsIgnoreCase(""+t.getId())) {
				t.setReadYn("Y");
				t.setPushNoti(false);
			}
		}
	}

	/**
	 * Finds the prefix followed by one or more word characters (ASCII letters, digits and
	 * underscore under Java's default rules) and returns [start, end) pairs. "see #abc_1 now"
	 * gives [4, 10], while a lone '#' or a '#' before punctuation gives no span.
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
	 * Sizes visible menu buttons by how many are visible: 3 gives 52dp each, 2 gives 70dp and 1
	 * gives 93dp, each converted to pixels for the screen density, so 70dp at density 3.0 is 210
	 * pixels. Hidden views keep their width.
	 */
	private void applySlideActionMenuWidth(View... params) {
		int numberOfMenuItems = 0;

		for (View view : params) {
			if (view.getVisibility() == View.VISIBLE) {
				numberOfMenuItems++;
			}
		}

		int menuItemWidth = 0;
		// Visible views are counted in a first pass so that each visible button gets the same
		// width in this second pass.
		for (View view : params) {
			if (view.getVisibility() == View.VISIBLE) {
				if (numberOfMenuItems == 3) {
					menuItemWidth = 52;
				} else if (numberOfMenuItems == 2) {
					menuItemWidth = 70;
				} else if (numberOfMenuItems == 1) {
					menuItemWidth = 93;
				}

				menuItemWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, menuItemWidth, mContext.getResources().getDisplayMetrics()));
				view.getLayoutParams().width = menuItemWidth;
				view.requestLayout();
			}
		}
	}

}
