/*
 * Binds message-board topics to swipeable list rows, filling in each row's creator, message,
 * handler and status tags, link preview, attachments, last comment and like state. getSlideView
 * inflates an action view and a content view into a SlideItemView once per row. It caches the
 * looked-up children in a ViewHolder stored as the view's tag, then rewrites the row's contents
 * from the Topic at the requested position on every call. Topics live in a list shared with the
 * caller and changed through the data-source methods. Taps are routed to whichever of the two
 * topic-list fragments has been set. Helpers sort attachments by file extension, build attachment
 * thumbnails and mark #hashtags in the message text.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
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
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListThreadFragment;
import com.syvivan.syvivan.component.groups.fragment.MemoTopicListFragment;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Row adapter over a mutable Topic list. The slide type passed to the constructor goes to
 * SlideBaseAdapter, which calls getSlideView for each visible row.
 */
public class MessageBoardMemoAdapter extends SlideBaseAdapter {

    public static final String TAG = "com.syvivan.syvivan.component.groups.adapter.MessageBoardMemoAdapter";
    /**
     * Package-visible flag that nothing in this class reads or writes after its initial value.
     */
    boolean isShareLocationEnable = false;
    private Context mContext;
    private BaseModalFragment mBaseF;
    private List<Topic> mTopics;
    private LayoutInflater mInflater;
    /**
     * Creator id compared against each row's creator in getSlideView to show or hide the row's
     * color line. It must be set through setCompareKey before the first row is bound, because
     * getSlideView calls equals on it.
     */
    private String mCompareKey;
    private MemoTopicListFragment topicListFragment = null;
    private GroupTopicListThreadFragment topicListThreadFragment = null;
    /**
     * Id of the thread topic currently shown. setDataSource drops the topic with this id, and
     * getSlideView gives the row with this id the highlighted background. The default 0 matches
     * only a topic whose id is 0.
     */
    private int threadId = 0;
    /**
     * Id of a selected topic whose row also gets the highlighted background. The default -1 keeps
     * every row unhighlighted unless a topic really has that id.
     */
    private int threadSelecId = -1;
    private SmartDateFormat mSmartDateFormat;
    private Language mLanguage = null;
    /**
     * Private copy of the language strings, filled in the constructor with putAll. getSlideView
     * reads all its labels from this map.
     */
    Map<String, String> mLangStrings;
    /**
     * Starts as an empty map and is then replaced in the constructor by the map the
     * LanguagePackManager returns. It is used only to read the name format.
     */
    Map<String, String> langStrings = new HashMap<String, String>();
    private String mNameFormat;
    private float mDpi = 0;
    private boolean memoMode = false;
    private Board mBoard;
    /**
     * Workflow definitions keyed by category code. Each value is a list of statuses in which
     * status number n sits at index n - 1, as read in getSlideView.
     */
    private Map<String, List<WorkFlowStatus>> mWorkFlow;

    /**
     * Stores the topic list as given, so later clear and addAll calls change the caller's list
     * too. The workflow map and the language strings are read once here, so changes made after
     * construction are not seen.
     */
    public MessageBoardMemoAdapter(Context context, BaseModalFragment f, List<Topic> topics, Board bd,
            SmartDateFormat dateFormat, int slideType, boolean memoMode) {
        super(slideType);
        // The workflow map comes from the application object reached through the hosting fragment,
        // so f must already be attached to its application when the adapter is built.
        mWorkFlow = f.getSyvivanApplication().getWorkFlowData().getWorkFlow();

        mLangStrings = new HashMap<String, String>();
        mBoard = bd;

        mBaseF = f;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTopics = topics;
        mSmartDateFormat = dateFormat;

        this.memoMode = memoMode;
        LanguagePackManager lpm = LanguagePackManager.getInstance(mContext);
        mLanguage = lpm.getSelectedLanguage();

        // With no selected language, the alternative language is used, so mLanguage is non-null
        // before any string lookup or display-name formatting.
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        // Copies the strings into the adapter's own map, then keeps the manager's map separately
        // in langStrings. The name-format key is read from the second one.
        mLangStrings.putAll(lpm.getLangaugeStrings(mLanguage));
        langStrings = lpm.getLangaugeStrings(mLanguage);
        // Format that handler and tag display names use. Creator and commenter names read the same
        // key from mLangStrings at bind time.
        mNameFormat = langStrings.get("cm_name_format");
    }

    public MemoTopicListFragment getTopicListFragment() {
        return topicListFragment;
    }

    public void setTopicListFragment(MemoTopicListFragment topicListFragment) {
        this.topicListFragment = topicListFragment;
    }

    public GroupTopicListThreadFragment getTopicListThreadFragment() {
        return topicListThreadFragment;
    }

    public void setTopicListThreadFragment(
            GroupTopicListThreadFragment topicListThreadFragment) {
        this.topicListThreadFragment = topicListThreadFragment;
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
     * The row count follows the shared list directly. After changing it through the data-source
     * methods, the caller must call notifyDataSetChanged so the list view re-reads the count.
     */
    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public Topic getItem(int position) {
        return mTopics.get(position);
    }

    /**
     * The id is the row position, so ids are not stable across inserts or removals.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCompareKey(String compareKey) {
        this.mCompareKey = compareKey;
    }

    /**
     * Empties the shared list in place; the list object itself is kept.
     */
    public void clearDataSource() {
        mTopics.clear();
    }

    public List<Topic> getDataSource() {
        return mTopics;
    }

    /**
     * With isClear true, this replaces the contents; otherwise it adds to the end. Topics already
     * present are not de-duplicated, so appending a page twice shows its topics twice.
     */
    public void appendDataSource(boolean isClear, List<Topic> data) {
        if (isClear) {
            mTopics.clear();
        }
        mTopics.addAll(data);
    }

    /**
     * Copies data minus any topic whose id equals the current thread id, then swaps the result
     * into the shared list. For example, with threadId 42 and incoming ids 40, 42 and 43, the list
     * becomes 40 and 43. A temporary list is used so that data may be the same list as mTopics
     * without being cleared before it is read.
     */
    public void setDataSource(List<Topic> data) {
        List<Topic> temp = new ArrayList<Topic>();
        for (Topic tpc : data) {
            if (tpc.getId() == getThreadId()) {
                continue;
            }
            temp.add(tpc);
        }
        // Cleared and refilled in place rather than reassigned, so references to the list held
        // elsewhere stay valid.
        mTopics.clear();
        mTopics.addAll(temp);
    }

    public void setDpi(float dpi) {
        mDpi = dpi;
    }

    /**
     * Builds or rebinds one row. Each branch below sets both the visible and the hidden state of
     * its views, because a recycled SlideItemView still carries whatever the previous topic left
     * in it.
     */
    @Override
    public SlideItemView getSlideView(final int position,
            SlideItemView convertView, ViewGroup parent) {
        ViewHolder holder;
        SlideItemView slideView;
        // A new row inflates the action buttons and the content layout and looks up every child
        // once; the views are then read back from the holder on reuse. Children that a layout
        // lacks come back null, so later code checks some of them before use.
        if (convertView == null) {
            holder = new ViewHolder();
            View itemActions = mInflater.inflate(
                    R.layout.view_list_item_slide_button_2_1, null);
            View itemContent = mInflater.inflate(
                    R.layout.list_item_home_group2_new, null);

            holder.setIcon((ImageView) itemContent
                    .findViewById(R.id.home_list_item_img_icon));
            holder.setTitle((TextView) itemContent
                    .findViewById(R.id.home_list_item_txt_title));
            holder.setIconTag((ImageView) itemContent
                    .findViewById(R.id.home_list_item_tag));

            holder.setIconParent((RelativeLayout) itemContent
                    .findViewById(R.id.list_item_home_content_body_top_profile));
            holder.setTime((TextView) itemContent
                    .findViewById(R.id.home_list_item_txt_time));

            holder.setMemoDateParent((LinearLayout) itemContent
                    .findViewById(R.id.msg_board_topic_memo_date_layout));
            holder.setMemoDate((TextView) itemContent.findViewById(R.id.msg_board_topic_memo_date));

            holder.setDescription1((TextView) itemContent
                    .findViewById(R.id.home_list_item_txt_desc1));
            holder.setDescription3((TextView) itemContent
                    .findViewById(R.id.home_list_item_txt_desc3));
            holder.setDownComment((RelativeLayout) itemContent
                    .findViewById(R.id.home_list_item_down_comment));
            holder.setUpComment((RelativeLayout) itemContent
                    .findViewById(R.id.home_list_item_up_comment));
            holder.setTopLayoutLine(itemContent.findViewById(R.id.msg_board_topic_top_tag_line));

            holder.setContentCommentCountLayout((LinearLayout) itemContent
                    .findViewById(R.id.home_list_item_txt_comment_count_layout));
            holder.setContentLikeCountLayout((LinearLayout) itemContent
                    .findViewById(R.id.home_list_item_txt_like_count_layout));

            holder.setCreaterDescIconLayout((LinearLayout) itemContent.findViewById(R.id.msg_board_topic_comment_icon_lay));
            holder.setCreaterPrivateLay((LinearLayout) itemContent.findViewById(R.id.msg_board_topic_tag_layout));

            holder.setCreaterPrivateTagIcon((ImageView) itemContent.findViewById(R.id.msg_board_topic_tag_icon));
            holder.setCreaterPrivateTagList((TextView) itemContent.findViewById(R.id.msg_board_topic_tag_people));

            holder.setIconDown((ImageView) itemContent
                    .findViewById(R.id.home_list_item_down_image));
            holder.setIconSender((ImageView) itemContent
                    .findViewById(R.id.home_list_item_sender_image));
            holder.setTextName((TextView) itemContent
                    .findViewById(R.id.home_list_item_down_name));
            holder.setTextComment((TextView) itemContent
                    .findViewById(R.id.home_list_item_down_text));

            holder.setCommenterLay((LinearLayout) itemContent
                    .findViewById(R.id.list_item_home_content_body_top_last_comment));
            holder.setContentLayout((LinearLayout) itemContent
                    .findViewById(R.id.list_item_home_content));
            holder.setBodyLayout((LinearLayout) itemContent
                    .findViewById(R.id.list_item_home_content_body));
            holder.setTopicLikeLayOut((LinearLayout) itemContent
                    .findViewById(R.id.home_list_item_like_lay));
            holder.setTopicLike((CheckBox) itemContent.findViewById(R.id.home_list_item_like));

            holder.setCreaterLocation((ImageView) itemContent
                    .findViewById(R.id.home_list_item_txt_loca));

            holder.setLinkLayout((LinearLayout) itemContent
                    .findViewById(R.id.list_item_home_content_body_top_link));
            holder.setLinkIcon((ImageView) itemContent
                    .findViewById(R.id.home_list_item_link_icon));
            holder.setLinkTitle((TextView) itemContent
                    .findViewById(R.id.home_list_item_link_title));
            holder.setLinkDesc((TextView) itemContent
                    .findViewById(R.id.home_list_item_link_desc));

            holder.setCommentCount((TextView) itemContent.findViewById(R.id.home_list_item_txt_comment_count));
            holder.setLikeCount((TextView) itemContent.findViewById(R.id.home_list_item_txt_like_count));

            // tag name
            holder.setCreaterTagList((TextView) itemContent.findViewById(R.id.home_list_item_txt_top_tag));
            holder.setScheduleTime((TextView) itemContent.findViewById(R.id.home_list_item_txt_top_time));
            holder.setCreaterStatusLay((LinearLayout) itemContent.findViewById(R.id.list_item_home_content_body_top_optional));
            holder.setCreaterStatus((ImageView) itemContent
                    .findViewById(R.id.home_list_item_txt_top_icon));
            holder.setCreaterStatusText((TextView) itemContent.findViewById(R.id.home_list_item_txt_top_text));
            holder.setCommenterTime((TextView) itemContent.findViewById(R.id.home_list_item_down_time));
            holder.setCommenterLocation((ImageView) itemContent
                    .findViewById(R.id.home_list_item_down_loca));
            holder.setCommenterTag((ImageView) itemContent
                    .findViewById(R.id.home_list_item_down_tag));
            holder.setCommenterAttach((ImageView) itemContent
                    .findViewById(R.id.home_list_item_down_attach));
            holder.setCommenterLink((ImageView) itemContent
                    .findViewById(R.id.home_list_item_down_link));

            holder.setFileLayout((LinearLayout) itemContent
                    .findViewById(R.id.list_item_home_content_body_top_files));

            // Wraps the content and the action views in a swipeable item tinted with the base
            // adapter's theme color.
            slideView = new SlideItemView(mContext, itemActions, itemContent, getThemeColor());
            slideView.setBackgroundResource(R.drawable.row_space);
            slideView.setTag(holder);// 填入ViewHolder，holder预留出接口方便于数据更新，即更换数据使用：

        } else {
            slideView = convertView;
            holder = (ViewHolder) slideView.getTag();
        }

        // 每次都要调用到
        slideView.initSize();

        // The topic is read by position on every call, so the listeners created below capture this
        // exact Topic object for the row's current binding.
        final Topic data = getItem(position);
        Creator creator = data.getCreator();
        String creatorName;
        // Admin creators get the localized administrator label, and an empty id gets the
        // unknown-user label. Only other ids are formatted through the name format. A null creator
        // would fail here.
        if ("admin".equals(creator.getId())) {
            creatorName = mLangStrings.get("mb_administrator");
        } else if (TextUtils.isEmpty(creator.getId())) {
            creatorName = mLangStrings.get("txt_unknown_user");
        } else {
            creatorName = creator.getDisplayName(
                    mLangStrings.get("cm_name_format"), mLanguage);
        }

        holder.getTitle().setText(creatorName);

        String iconUri = creator.getThumb();
        // Admin creators always show the default avatar. Other creators load through Glide, with
        // the creator's last-update value as the cache signature, so a changed avatar is fetched
        // again rather than served from cache.
        if ("admin".equals(creator.getId())) {
            holder.getIconSender().setImageResource(R.drawable.ic_nop);
        } else {
            Glide
                    .with(mContext)
                    .load(iconUri)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop).signature(new ObjectKey(creator.getLastUpdate())))
                    .into(holder.getIconSender());
        }

        // include listener to creator icon
        holder.getIconSender().setOnClickListener(
                new OnImageClickListener(creator.getId()));
        // getCreationDate is passed straight to the Date constructor, and the smart formatter
        // turns it into a relative, human-readable time.
        holder.getTime().setText(
                mSmartDateFormat
                        .getHumanReadableDate(new Date(data.getCreationDate())));

        // Incomplete topics get the "[Draft] " prefix before span detection, so hashtag offsets
        // computed below already include the prefix.
        String description3 = data.getMessage(mLangStrings, mLanguage);
        if (!data.isComplete()) {
            description3 = "[Draft] " + description3;
        }

        // Each #word match becomes a Hashtag span. For example, "see #plan now" yields the span 4
        // to 9.
        SpannableString spannable = new SpannableString(description3);
        ArrayList<int[]> spanned = getSpans(description3, '#');
        setSpanComment(spannable, spanned);

        // "[Draft]" is exactly 7 characters, so the red span covers offsets 0 to 7 and leaves the
        // following space uncolored. This holds only because the prefix was added above for the
        // same condition.
        if (!data.isComplete()) {
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
            spannable.setSpan(span1, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.getDescription3().setText(spannable);

        // linked topic icon
        boolean haveTitle = false;
        // Linked topics show the link icon. haveTitle starts true in that case and later decides
        // whether the divider line under the top tags is shown.
        if (data.getLinkedId() == 0) {
            holder.createrDescIconLayout.setVisibility(View.GONE);
        } else {
            haveTitle = true;
            holder.createrDescIconLayout.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(data.getLocation())) {
            holder.getCreaterLocation().setVisibility(View.VISIBLE);
        } else {
            holder.getCreaterLocation().setVisibility(View.GONE);
        }

        holder.getDescription1().setText(data.getCreator().getTopicDeptName());

        // backgroundStyle records whether this row is the current or the selected thread. Its
        // #efefef background must survive the reset made after the handler check further down.
        boolean backgroundStyle = false;
        // Set background color if selected
        if (getThreadId() != data.getId()
                && getThreadSelecId() != data.getId()) {
            holder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
        } else {

            holder.contentLayout.setBackgroundColor(Color.parseColor("#efefef"));
            backgroundStyle = true;
        }

        //isPrivateTopic
        if (data.getPrivateYN().equalsIgnoreCase("Y")) {
            // Private topics show the secret icon beside the tag list; all other topics show the
            // normal tag icon. getPrivateYN must be non-null.
            holder.getCreaterPrivateTagIcon().setImageDrawable(mContext.getResources().getDrawable(R.drawable.secret_icon));
        } else {
            holder.getCreaterPrivateTagIcon().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag));
        }

        // handler names
        List<TagList> creatorList = data.getHandlerList();

        // chartType becomes 1 when any handler's id equals the logged-in user name. It only
        // affects whether the default background is set again further down.
        int chartType = 0;
        if (creatorList.size() > 0) {
            for (TagList item : creatorList) {
                if (item.getId().equals(mBaseF.getUserName())) {
                    // 내가 담당자 또는 참여자
                    chartType = 1;
                }
            }
        }

        int statusCnt = 0;
        // Handler names show only when the topic has a category code, a status and at least one
        // handler. In that case statusCnt goes up, so the status row becomes visible.
        if (StringUtils.isEmpty(data.getCategoryCode())
                || StringUtils.isEmpty(data.getStatus())
                || creatorList.size() <= 0) {
            holder.getCreaterTagList().setVisibility(View.GONE);
        } else {

            int count = data.getTagList().size();

            String andTxt = mBaseF.getLocalizedString("pf_text_and");

            holder.getCreaterTagList().setVisibility(View.VISIBLE);
            // The "and N" text set here is always replaced by one of the branches below.
            holder.getCreaterTagList().setText(andTxt + " " + count + " ");

            // With two or more handlers, the first name is followed by "and" and the number of the
            // others; for example, three handlers read "A and 2 ". A single handler shows only its
            // name. The two multi-handler branches produce the same text.
            if (creatorList.size() == 2) {
                holder.getCreaterTagList().setText(
                        creatorList.get(0).getDisplayName(mNameFormat,
                                mLanguage)
                                + " " + andTxt + " "
                                + (creatorList.size() - 1) + " ");
            } else if (creatorList.size() > 2) {

                holder.getCreaterTagList().setText(
                        creatorList.get(0).getDisplayName(mNameFormat,
                                mLanguage)
                                + " " + andTxt + " "
                                + (creatorList.size() - 1) + " ");
            } else {
                holder.getCreaterTagList().setText(
                        creatorList.get(0).getDisplayName(mNameFormat,
                                mLanguage));
            }
            holder.getCreaterTagList().setVisibility(View.VISIBLE);
            statusCnt++;
            haveTitle = true;
        }

        // private list
        List<TagList> tlist = data.getTagList();
        // Tag members follow the same pattern as handlers. One member shows its name, and two or
        // more show the first name plus "and" and the count of the rest. An empty list hides the
        // whole tag row.
        if (tlist.size() > 0) {

            int cnt = tlist.size();
            String andTxt = mBaseF.getLocalizedString("pf_text_and");
            if (tlist.size() >= 2) {
                String member = tlist.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andTxt + " " + (tlist.size() - 1) + " ";
                holder.getCreaterPrivateTagList().setText(member);
            } else {
                holder.getCreaterPrivateTagList().setText(tlist.get(0).getDisplayName(mNameFormat, mLanguage));
            }
            holder.getCreaterPrivateLay().setVisibility(View.VISIBLE);
        } else {
            holder.getCreaterPrivateLay().setVisibility(View.GONE);
        }

        // The divider under the header is shown only when a linked-topic icon or a handler list
        // was shown above.
        if (haveTitle) {
            holder.getTopLayoutLine().setVisibility(View.VISIBLE);
        } else {
            holder.getTopLayoutLine().setVisibility(View.GONE);
        }
        // Without a workflow category or status, the status icon turns into a member icon when
        // there are tags, and the status text and schedule date are hidden. statusCnt is not
        // raised in this branch.
        if (StringUtils.isEmpty(data.getCategoryCode())
                || StringUtils.isEmpty(data.getStatus())) {

            if (tlist.size() > 0) {
                holder.getCreaterStatus().setImageDrawable(mContext.getResources().getDrawable(R.drawable.gt_tag_member));
                holder.getCreaterStatus().setVisibility(View.VISIBLE);
            } else {
                holder.getCreaterStatus().setVisibility(View.GONE);
            }

            holder.getCreaterStatusText().setVisibility(View.GONE);
            holder.getScheduleTime().setVisibility(View.GONE);
        } else {
            // With a category and a status, the status row is always counted, so it stays visible
            // even when no icon is found.
            statusCnt++;
            boolean isDelayed = false;

            // The schedule string is parsed through the Date(String) constructor. Both Calendars
            // only wrap millisecond values, so the comparison below is a plain millisecond check
            // against the current time.
            if (!StringUtils.isEmpty(data.getSchedule())) {
                Date now = new Date(System.currentTimeMillis());
                Date scheduleDate = new Date(data.getSchedule());

                Calendar nowcal = Calendar.getInstance();
                Calendar scheduleCal = Calendar.getInstance();

                nowcal.setTime(now);
                scheduleCal.setTime(scheduleDate);
                long scheduleMiliseconds = scheduleCal.getTimeInMillis();
                long nowMiliseconds = nowcal.getTimeInMillis();
                // A schedule strictly earlier than now marks the task delayed. The overdue
                // override below uses this.
                if (scheduleMiliseconds < nowMiliseconds) {
                    isDelayed = true;
                }

                // The due date is shown as year.month.day in the device's default time zone,
                // whether or not the task is delayed.
                final SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy.MM.dd");
                String _schedule = sdf.format(scheduleDate);
                holder.getScheduleTime().setText(_schedule);
                holder.getScheduleTime().setVisibility(View.VISIBLE);

            } else {
                holder.getScheduleTime().setVisibility(View.GONE);
            }

            // status 아이콘과 텍스트
            String imageName = "";
            String statusText = "";
            String startEnd = "";

            // Status "3" in category C reads index 2 of C's workflow list. A status number outside
            // that list leaves imageName, statusText and startEnd empty, which hides the icon and
            // looks up an empty key for the text.
            try {
                WorkFlowStatus status = mWorkFlow.get(data.getCategoryCode())
                        .get(Integer.parseInt(data.getStatus()) - 1);
                imageName = status.getImage();
                statusText = status.getStatusName();
                startEnd = status.getStartEnd();
            } catch (IndexOutOfBoundsException ex) {
            }

            // Delayed tasks whose status is a start state, or the pending-work state, switch to
            // the overdue icon and label. Other delayed statuses keep their own icon and text.
            if (isDelayed) {
                if ("start".equals(startEnd)
                        || statusText.equals("txt_status_work_pending")) {
                    imageName = "ic_task_overdue";
                    statusText = "task_overdue";
                }
            }

            // The drawable is found by resource name in the app's own package. A name with no
            // matching drawable yields id 0.
            if (!StringUtils.isEmpty(imageName)) {
                int resID = mContext.getResources().getIdentifier(imageName,
                        "drawable", mContext.getPackageName());
                holder.getCreaterStatus().setImageDrawable(
                        mContext.getResources().getDrawable(resID));
                holder.getCreaterStatus().setVisibility(View.VISIBLE);
            } else {
                holder.getCreaterStatus().setVisibility(View.GONE);
            }

            // statusText is a language-string key, not display text; a key missing from the map
            // gives null, and the TextView shows no text.
            holder.getCreaterStatusText().setText(mLangStrings.get(statusText));
            holder.getCreaterStatusText().setVisibility(View.VISIBLE);
        }
        // The status row shows when a handler list or a workflow status was counted above.
        if (statusCnt > 0) {
            holder.getCreaterStatusLay().setVisibility(View.VISIBLE);
        } else {
            holder.getCreaterStatusLay().setVisibility(View.GONE);
        }

        // Rows that are neither the current nor the selected thread get the default selector
        // background here. Highlighted rows keep #efefef.
        if (chartType == 0 && !backgroundStyle) {
            holder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
        }

        // link layout
        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            // The null check allows a content layout without the link block. The lines below still
            // use the link views directly.
            if (holder.linkLayout != null) {
                holder.linkLayout.setVisibility(View.VISIBLE);
            }

            // set link icon, title
            String linkUrl = data.getLinkUrl();
            String linkImage = data.getLinkImage();
            String linkTitle = data.getLinkTitle();
            String linkOrigin = data.getLinkOrigin();

            holder.linkTitle.setText(linkTitle);
            holder.linkDesc.setText(linkOrigin);

            // With no preview image, any pending Glide load on the icon is cleared before hiding
            // it. Otherwise a load started for the row's previous topic could still fill the
            // recycled view.
            if (!StringUtils.isEmpty(linkImage)) {
                Glide
                        .with(mContext)
                        .load(linkImage)
                        .apply(new RequestOptions().placeholder(R.drawable.and_link).error(R.drawable.and_link))
                        .into(holder.linkIcon);
                holder.linkIcon.setVisibility(View.VISIBLE);
            } else {
                Glide.with(mContext).clear(holder.linkIcon);
                holder.linkIcon.setVisibility(View.GONE);
            }

            // The link URL is stored as the layout's tag, so code that handles the layout later
            // can read the URL from the view.
            holder.linkLayout.setTag(linkUrl);

        } else {
            if (holder.linkLayout != null) {
                holder.linkLayout.setVisibility(View.GONE);
            }
        }

        // file layout
        // check File Attachments
        if (data.getFileAttachments().size() != 0) {
            // Attachment thumbnails are rebuilt on every bind, because showAttachmentsOnHomeItem
            // first removes the views left by the previous topic.
            if (holder.fileLayout != null) {
                holder.fileLayout.setVisibility(View.VISIBLE);
                showAttachmentsOnHomeItem(mContext, holder.fileLayout, data.getFileAttachments());
            }
        } else {
            if (holder.fileLayout != null) {
                holder.fileLayout.setVisibility(View.GONE);
            }
        }

        // A tap on the attachments opens the topic in the list fragment, passing false, or
        // forwards it to the thread fragment. The list fragment wins when both are set, and
        // nothing happens when neither is set.
        holder.fileLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getTopicListFragment() != null) {
                    getTopicListFragment().openDetail(data, false);
                } else if (getTopicListThreadFragment() != null) {
                    getTopicListThreadFragment().onItemClick(data);
                }

            }
        });

        // Long press goes to the list fragment's ItemLongClick when one is set. Otherwise it
        // returns true, which consumes the event anyway.
        holder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (getTopicListFragment() != null) {
                    return getTopicListFragment().ItemLongClick(data);
                }
                // Returning true stops the long press from also reaching the row's own long-click
                // handling.
                return true;
            }
        });

        if (holder.commentCount != null) {
            holder.commentCount.setText("" + data.getCommentCount());
        }

        if (holder.likeCount != null) {
            holder.likeCount.setText("" + data.getLikeCount());
        }

        // Rows with no last-comment creator hide the commenter block. getLastComment itself must
        // be non-null, since its link, location, tag and attachment icons are still read below.
        if (data.getLastComment().getCreator() == null) {
            holder.getCommenterLay().setVisibility(View.GONE);
        } else {
            holder.getCommenterLay().setVisibility(View.VISIBLE);

            Creator commentCreator = data.getLastComment().getCreator();
            String commentCreatorIcon = commentCreator.getThumb();
            // Tapping the commenter's avatar opens that person's profile, through the same
            // listener class the creator avatar uses.
            holder.getIconDown().setOnClickListener(
                    new OnImageClickListener(commentCreator.getId()));
            if ("admin".equals(commentCreator.getId())) {
                holder.getIconDown().setImageResource(R.drawable.ic_nop);
            } else {
                Glide
                        .with(mContext)
                        .load(commentCreatorIcon)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop))
                        .into(holder.getIconDown());
            }

            String commentCreatorName;
            // Unlike the topic creator, an empty commenter id is not mapped to the unknown-user
            // label; it goes through the name format, and the result is trimmed.
            if ("admin".equals(commentCreator.getId())) {
                commentCreatorName = mLangStrings.get("mb_administrator");
            } else {
                commentCreatorName = commentCreator
                        .getDisplayName(mLangStrings.get("cm_name_format"),
                                mLanguage).trim();
            }

            holder.getTextName().setText(commentCreatorName);

            // topic writer tag(secret Mode)
            if (data.getPrivateYN().equalsIgnoreCase("Y")) {
                holder.getCommenterTag().setImageDrawable(mContext.getResources().getDrawable(R.drawable.secret_icon));
            } else {
                holder.getCommenterTag().setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag));
            }

            // A comment with no text but with attachments shows the localized attachment label.
            // With neither, the old text is cleared so a recycled row does not keep it.
            String replyMsg = data.getLastComment().getDescription(mLangStrings, mLanguage);

            // check replyMsg isEmpty
            if (StringUtils.isEmpty(replyMsg)) {
                // check File Attachments
                if (data.getLastComment().getFileAttachments().size() != 0) {
                    holder.getTextComment().setText(
                            mLangStrings.get("btn_attachment"));
                } else {
                    holder.getTextComment().setText("");
                }
            } else {
                holder.getTextComment().setText(replyMsg);
            }
        }

        // if Hyper Link Icon
        if (!StringUtils.isEmpty(data.getLastComment().getLinkUrl())) {
            // The four small commenter icons reflect the last comment's link, location, tags and
            // attachments. They are set even when the commenter block above is hidden.
            holder.commenterLink.setVisibility(View.VISIBLE);
        } else {
            holder.commenterLink.setVisibility(View.GONE);
        }

        // if Location icon
        if (!StringUtils.isEmpty(data.getLastComment().getLocation())) {
            holder.commenterLocation.setVisibility(View.VISIBLE);
        } else {
            holder.commenterLocation.setVisibility(View.GONE);
        }

        // if Tag icon
        if (data.getLastComment().getTagList().size() != 0) {
            holder.commenterTag.setVisibility(View.VISIBLE);
        } else {
            holder.commenterTag.setVisibility(View.GONE);
        }

        // if Attachment icon
        if (data.getLastComment().getFileAttachments().size() != 0) {
            holder.commenterAttach.setVisibility(View.VISIBLE);
        } else {
            holder.commenterAttach.setVisibility(View.GONE);
        }

        // The last-comment date is a string passed to Date(String) and shown as a relative time.
        // An empty value hides the time.
        String lastCommentTime = data.getLastCommentDate();
        if (!StringUtils.isEmpty(lastCommentTime)) {
            holder.commenterTime
                    .setText(mSmartDateFormat
                            .getHumanReadableDate(new Date(lastCommentTime)));
            holder.commenterTime.setVisibility(View.VISIBLE);
        } else {
            holder.commenterTime.setVisibility(View.GONE);
        }

        // The like checkbox only mirrors getLikeYN here. Toggling goes through the like layout's
        // listener, not through the checkbox.
        if (data.getLikeYN().equals("Y")) {
            holder.getTopicLike().setChecked(true);
        } else {
            holder.getTopicLike().setChecked(false);
        }

        // Rows by the creator whose id equals the compare key show the slide view's color line;
        // every other row hides it.
        if (mCompareKey.equals(creator.getId())) {
            slideView.showColorLine();
        } else {
            slideView.hideColorLine();
        }

        // A tap on the like area sends the opposite state to the list fragment's likeTopicJob. The
        // local model is flipped at once, so the checkbox changes before the request finishes. It
        // needs a list fragment to be set.
        holder.getTopicLikeLayOut().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The state is read from the captured topic but written through
                        // getItem(position). Both are the same object as long as the list has not
                        // changed since this row was bound.
                        if (data.getLikeYN().equals("Y")) {
                            getTopicListFragment().likeTopicJob(data.getId(),
                                    "N");

                            MessageBoardMemoAdapter.this.getItem(position)
                                    .setLikeYN("N");
                        } else {
                            getTopicListFragment().likeTopicJob(data.getId(),
                                    "Y");
                            MessageBoardMemoAdapter.this.getItem(position)
                                    .setLikeYN("Y");
                        }

                        // Rebinds all visible rows, so the checkbox reads the new likeYN value.
                        MessageBoardMemoAdapter.this.notifyDataSetChanged();

                    }
                });

        // A tap on the comment count opens the detail view, passing true to openDetail instead of
        // the false used for the attachment tap. Without a list fragment, it falls back to the
        // thread fragment as before.
        holder.getContentCommentCountLayout().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getTopicListFragment() != null) {
                            getTopicListFragment().openDetail(data, true);
                        } else if (getTopicListThreadFragment() != null) {
                            getTopicListThreadFragment().onItemClick(data);
                        }

                    }
                });

        // A tap on the like count opens the list of likers, with the host fragment as target, only
        // when the topic has at least one like. A count of zero does nothing.
        holder.getContentLikeCountLayout().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (data != null) {
                            if (data.getLikeCount() > 0) {
                                PeopleProfileLikeListFragment2 profileF2 = new PeopleProfileLikeListFragment2();
                                profileF2.setTargetFragment(mBaseF,
                                        Constants.REQEUST_CODE_GROUP_RECEIVE);
                                profileF2.setTopic(data);
                                mBaseF.addFragment(profileF2,
                                        PeopleProfileLikeListFragment2.TAG);

                            }
                        }
                    }
                });

        // Memo mode replaces the avatar area with a creation-date block. Both views are set in
        // each branch, so a recycled row switches cleanly.
        if (memoMode) {
            holder.getIconParent().setVisibility(View.GONE);
            holder.getMemoDateParent().setVisibility(View.VISIBLE);
            holder.getMemoDate().setText(
                    mSmartDateFormat.getHumanReadableDate(new Date(data
                            .getCreationDate())));
        } else {
            holder.getMemoDateParent().setVisibility(View.GONE);
            holder.getIconParent().setVisibility(View.VISIBLE);

        }
        // Read topics use normal weight and #777777 text, and unread topics use bold and #000000.
        // The title and the commenter name are bold in both cases. getReadYn must be non-null.
        if (data.getReadYn().equals("Y")) {
            // read true
            holder.getTitle().setTypeface(null, Typeface.BOLD);
            holder.getDescription3().setTypeface(null, Typeface.NORMAL);
            holder.getDescription3().setTextColor(Color.parseColor("#777777"));
            holder.createrPrivateTagList.setTypeface(null, Typeface.NORMAL);
            holder.getTime().setTypeface(null, Typeface.NORMAL);
            holder.getTime().setTextColor(Color.parseColor("#777777"));
            holder.getMemoDate().setTypeface(null, Typeface.NORMAL);
            holder.getMemoDate().setTextColor(Color.parseColor("#777777"));
            holder.getDescription1().setTypeface(null, Typeface.NORMAL);
            holder.createrTagList.setTypeface(null, Typeface.NORMAL);
            holder.getCreaterStatusText().setTypeface(null, Typeface.NORMAL);
            holder.getTextName().setTypeface(null, Typeface.BOLD);
            holder.getTextComment().setTypeface(null, Typeface.NORMAL);
            holder.getTextComment().setTextColor(Color.parseColor("#777777"));
            holder.commenterTime.setTypeface(null, Typeface.NORMAL);
            holder.commenterTime.setTextColor(Color.parseColor("#777777"));
            holder.likeCount.setTypeface(null, Typeface.NORMAL);
            holder.commentCount.setTypeface(null, Typeface.NORMAL);
        } else {
            // Every view styled in the read branch is styled here too, so switching a recycled row
            // between read and unread leaves no leftover weight or color.
            holder.getTitle().setTypeface(null, Typeface.BOLD);
            holder.getDescription3().setTypeface(null, Typeface.BOLD);
            holder.createrPrivateTagList.setTypeface(null, Typeface.BOLD);
            holder.getDescription3().setTextColor(Color.parseColor("#000000"));
            holder.getTime().setTypeface(null, Typeface.BOLD);
            holder.getTime().setTextColor(Color.parseColor("#000000"));
            holder.getMemoDate().setTypeface(null, Typeface.BOLD);
            holder.getMemoDate().setTextColor(Color.parseColor("#000000"));
            holder.getDescription1().setTypeface(null, Typeface.BOLD);
            holder.createrTagList.setTypeface(null, Typeface.BOLD);
            holder.getCreaterStatusText().setTypeface(null, Typeface.BOLD);
            holder.getTextName().setTypeface(null, Typeface.BOLD);
            holder.getTextComment().setTypeface(null, Typeface.BOLD);
            holder.getTextComment().setTextColor(Color.parseColor("#000000"));
            holder.commenterTime.setTypeface(null, Typeface.BOLD);
            holder.commenterTime.setTextColor(Color.parseColor("#000000"));
            holder.likeCount.setTypeface(null, Typeface.BOLD);
            holder.commentCount.setTypeface(null, Typeface.BOLD);

        }

        return slideView;
    }

    /**
     * Attaches one clickable Hashtag span for each start and end pair. Flags 0 use the platform's
     * default span behaviour. The pairs must lie within the text, or setSpan throws.
     */
    private void setSpanComment(SpannableString span, ArrayList<int[]> spanneds) {
        int size = spanneds.size();
        for (int i = 0; i < size; i++) {
            int[] num = spanneds.get(i);
            int positionTitle_start = num[0];
            int positionTitle_end = num[1];
            // A new span object is created for each match, because one span instance can mark only
            // one range of a Spannable.
            ClickableSpan clickableSpan = new Hashtag(mContext);
            span.setSpan(clickableSpan, positionTitle_start, positionTitle_end, 0);
        }
    }

    /**
     * Fills fileLayout with one thumbnail view for each attachment. With more than one attachment,
     * compact views are used; a single attachment gets the full view with its file name. The file
     * type from checkFileType picks between the document icon path and the image thumbnail path.
     */
    public void showAttachmentsOnHomeItem(Context context,
                                          LinearLayout fileLayout,
                                          List<Attachment> fileAttachments) {
        // Removing the old children first matters because rows are recycled. Without it,
        // thumbnails from earlier topics would pile up in the same layout.
        if (fileLayout != null && fileLayout.getChildCount() > 0) {
            fileLayout.removeAllViews();
        }
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int x = 0; x < fileAttachments.size(); x++) {
            Attachment f = fileAttachments.get(x);

            int chkFileType = checkFileType(f);

            View view = null;
            // Every code other than 1 goes to the document icon path. Codes outside 0 to 10 cannot
            // occur, since checkFileType returns only those.
            switch (chkFileType) {
                case 0:// etc file type
                case 2: // docs
                case 3: // xlsx
                case 4: // ppt
                case 5: // pdf
                case 6:// txt
                case 7: // mp3
                case 8: // mp4
                case 9: // zip
                case 10:// voice file type

                    // With several attachments, the compact office frame shows only the type icon,
                    // with no file name.
                    if (fileAttachments != null && fileAttachments.size() > 1) {
                        view = vi
                                .inflate(
                                        R.layout.viewlet_mail_attachment_frame_forum_office,
                                        null);
                        LinearLayout file_attach_lay = (LinearLayout) view
                                .findViewById(R.id.forum_selected_attachment_office_layout);

                        ImageView file_attach = (ImageView) view
                                .findViewById(R.id.forum_selected_attachment_office);
                        setFileIconByExtension(file_attach, chkFileType);

                    } else {
                        // A single non-image attachment uses the full frame. It shows the type
                        // icon and the last path segment of the content id as the file name.
                        view = vi
                                .inflate(
                                        R.layout.viewlet_mail_attachment_frame_forum_office_full,
                                        null);

                        LinearLayout file_attach_lay = (LinearLayout) view
                                .findViewById(R.id.forum_selected_attachment_lay);

                        ImageView file_attach = (ImageView) view
                                .findViewById(R.id.forum_selected_attachment_img);
                        TextView file_attach_txt = (TextView) view
                                .findViewById(R.id.forum_selected_attachment_title);
                        setFileIconByExtension(file_attach, chkFileType);
                        file_attach_txt.setText("" + getFilenameFromUrl(f.getContentId()));
                    }

                    break;
                case 1:// Image
                    // Images use the compact image frame when there are several attachments, or
                    // the full frame with a file name when there is one. Both frames provide the
                    // image view looked up below by the same id.
                    if (fileAttachments != null && fileAttachments.size() > 1) {
                        view = vi.inflate(
                                R.layout.viewlet_mail_attachment_frame_forum,
                                null);
                    } else {
                        view = vi
                                .inflate(
                                        R.layout.viewlet_mail_attachment_frame_forum_office_full,
                                        null);
                        TextView file_attach_txt = (TextView) view
                                .findViewById(R.id.forum_selected_attachment_title);
                        file_attach_txt.setText("" + getFilenameFromUrl(f.getContentId()));
                    }
                    // The thumbnail loads from the attachment's thumb id. Both the placeholder and
                    // the failure image are the no-thumbnail drawable.
                    ImageView thumbImg = (ImageView) view
                            .findViewById(R.id.forum_selected_attachment_img);
                    Glide
                            .with(mContext)
                            .load(f.getThumbId())
                            .apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image))
                            .into(thumbImg);
                    break;

            }

            // view stays null only if no case matched, so unknown codes add nothing to the layout.
            if (view != null) {
                fileLayout.addView(view);
            }
        }
    }

    /**
     * Maps a checkFileType code to its icon: 0 generic, 2 word processing, 3 spreadsheet, 4
     * presentation, 5 PDF, 6 text, 7 audio, 8 video, 9 zip, 10 voice. Code 1 (image) and unknown
     * codes leave the ImageView unchanged.
     */
    private void setFileIconByExtension(ImageView file_att, int fileType) {
        if (fileType == 2) {
            file_att.setImageResource(R.drawable.docx);
        } else if (fileType == 3) {
            file_att.setImageResource(R.drawable.xlxs);
        } else if (fileType == 4) {
            file_att.setImageResource(R.drawable.pptx);
        } else if (fileType == 5) {
            file_att.setImageResource(R.drawable.pdf);
        } else if (fileType == 6) {
            file_att.setImageResource(R.drawable.ic_txt);
        } else if (fileType == 7) {
            file_att.setImageResource(R.drawable.ic_music);
        } else if (fileType == 8) {
            file_att.setImageResource(R.drawable.ic_video);
        } else if (fileType == 9) {
            file_att.setImageResource(R.drawable.zip);
        } else if (fileType == 0) {
            file_att.setImageResource(R.drawable.etc);
        } else if (fileType == 10) {
            file_att.setImageResource(R.drawable.voice);
        }
    }

    /**
     * Returns the text after the last slash. For "files/a/report.pdf" it gives "report.pdf". A
     * string with no slash, or whose only slash is at index 0, comes back whole. A null input
     * throws.
     */
    private static String getFilenameFromUrl(String urlStr) {
        return urlStr.lastIndexOf('/') > 0 ? urlStr.substring(urlStr
                .lastIndexOf('/') + 1) : urlStr;
    }

    /**
     * Returns the text after the last dot. "report.v2.PDF" gives "PDF", and a name with no dot
     * comes back whole. split drops trailing empty parts, so "name." also gives "name".
     */
    public static String fileType(String file) {
        String[] fileString = file.split("\\.");
        String fileType = fileString[fileString.length - 1];
        return fileType;
    }

    /**
     * Classifies an attachment by the extension of its content id's file name, returning 0 to 10.
     * Matching is case-sensitive and accepts only all-lowercase or all-uppercase spellings, so
     * "Pdf" or "Jpg" falls through to 0, the generic type.
     */
    private int checkFileType(Attachment f) {
        int return_val = 0;
        String file_type = fileType(getFilenameFromUrl(f.getContentId()));

        // Image extensions give 1. The branches below are tried in order and the first match wins,
        // though no extension appears in more than one list.
        if (file_type.equals("jpg") || file_type.equals("png")
                || file_type.equals("tif") || file_type.equals("gif")
                || file_type.equals("bmp") || file_type.equals("jpeg")
                || file_type.equals("JPG") || file_type.equals("PNG")
                || file_type.equals("TIF") || file_type.equals("GIF")
                || file_type.equals("BMP") || file_type.equals("JPEG")

                ) {
            return_val = 1;
        } else if (file_type.equals("docx") || file_type.equals("doc")
                || file_type.equals("DOCX") || file_type.equals("DOC")) {
            return_val = 2;
        } else if (file_type.equals("xlsx") || file_type.equals("xls")
                || file_type.equals("XLSX") || file_type.equals("XLS")) {
            return_val = 3;
        } else if (file_type.equals("pptx") || file_type.equals("ppt")
                || file_type.equals("PPTX") || file_type.equals("PPT")) {
            return_val = 4;
        } else if (file_type.equals("pdf") || file_type.equals("PDF")) {
            return_val = 5;
        } else if (file_type.equals("txt") || file_type.equals("TXT")) {
            return_val = 6;
        } else if (file_type.equals("mp3") || file_type.equals("MP3")
                || file_type.equals("wav") || file_type.equals("WAV")
                || file_type.equals("aiff") || file_type.equals("AIFF")
                || file_type.equals("flac") || file_type.equals("FLAC")) {
            // m4a is not in this audio list; it has its own code, 10, further down, which gets the
            // voice icon.
            return_val = 7;
        } else if (file_type.equals("mp4") || file_type.equals("MP4")
                || file_type.equals("avi") || file_type.equals("AVI")
                || file_type.equals("mov") || file_type.equals("MOV")
                || file_type.equals("mpg") || file_type.equals("MPG")
                || file_type.equals("vob") || file_type.equals("VOB")
                || file_type.equals("m2ts") || file_type.equals("M2TS")
                || file_type.equals("3gp") || file_type.equals("3GP")
                || file_type.equals("mkv") || file_type.equals("MKV")) {
            return_val = 8;
        } else if (file_type.equals("zip") || file_type.equals("ZIP")) {

            return_val = 9;
        } else if (file_type.equals("m4a") || file_type.equals("M4A")) {
            return_val = 10;
        }

        return return_val;

    }

    /**
     * This is method that collects the position of symbols in the String Data TextView
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        // Collects the start and end offsets of every prefix-plus-word-characters run. With prefix
        // '#' and body "a #b1 #c", the result is [2,5] and [6,8]. The end offset is exclusive,
        // matching setSpan.
        ArrayList<int[]> spans = new ArrayList<int[]>();
        // The char is joined to the regex text, giving a pattern such as "#\w+". A prefix that is
        // a regex metacharacter would change the pattern's meaning rather than match literally.
        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);
        // Check all occurrences
        while (matcher.find()) {
            // Matches do not overlap, so "##tag" yields one span, starting at the second '#'.
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);// 해당 단어 저장
        }
        return spans;
    }

    /**
     * Builds the text word by word, coloring the words that start with '#'.
     */
    private SpannableStringBuilder checkHashTagBack(String text) {

        // Splitting on single spaces and re-adding a space before each word makes the result start
        // with a space. Runs of several spaces come back unchanged, because the empty pieces are
        // re-added as lone spaces.
        String words[] = text.split(" ");
        SpannableStringBuilder span = new SpannableStringBuilder("");
        for (String word : words) {
            // Each piece is " " + word, so the coloured span runs from 0 to word.length() + 1 and
            // includes the leading space. For "#ab" it covers offsets 0 to 4 of " #ab".
            SpannableStringBuilder ssb = new SpannableStringBuilder(" " + word);

            if (word.startsWith("#")) {
                ssb.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), 0, word.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span.append(ssb);
        }
        return span;
    }

    /**
     * Sizes the visible slide-menu buttons to share a fixed width. Three visible get 52dp each,
     * two get 70dp and one gets 93dp. Hidden buttons keep their width. With four or more visible,
     * pickDP stays 0 and each visible button is set to width 0.
     */
    private void applySlideActionMenuWidth(View... menus) {
        int pickDP = 0;

        int visibilityLayoutCnt = 0;
        for (View view : menus) {
            if (view.getVisibility() == View.VISIBLE) {
                visibilityLayoutCnt++;
            }
        }

        // The per-button width depends only on how many buttons are visible, so the visibility of
        // every button must be set before this is called.
        if (visibilityLayoutCnt == 3) {
            pickDP = 52;
        } else if (visibilityLayoutCnt == 2) {
            pickDP = 70;
        } else if (visibilityLayoutCnt == 1) {
            pickDP = 93;
        }

        for (View view : menus) {
            if (view.getVisibility() == View.VISIBLE) {
                // Converts dp to pixels for the current screen density and rounds to the nearest
                // pixel. On a density of 2.0, 70dp becomes 140 pixels.
                int convertedDPI = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        pickDP,
                        mContext.getResources().getDisplayMetrics()));

                // Changes the existing layout params in place and asks for a new layout so the
                // width takes effect. The view must already have layout params.
                view.getLayoutParams().width = convertedDPI;
                view.requestLayout();

            }
        }

    }

    // listener area
    private class OnImageClickListener implements View.OnClickListener {
        /**
         * Id of the person whose profile opens on tap, captured when the row is bound.
         */
        String peopleId;

        public OnImageClickListener(String _peopleId) {
            peopleId = _peopleId;
        }

        @Override
        public void onClick(View view) {
            String tId = peopleId;
            // Admin ids (any letter case) and empty ids open nothing. Any other id pushes a
            // profile-detail fragment onto the host fragment.
            if (tId.equalsIgnoreCase("admin") || TextUtils.isEmpty(tId)) {
                return;
            }
            PeopleProfileDetailFragment2 profileF2 = new PeopleProfileDetailFragment2();
            profileF2.setLoginId(peopleId);
            mBaseF.addFragment(profileF2, PeopleProfileDetailFragment2.TAG);
        }

    }

    /**
     * Clickable span for #words in the topic message. It draws in a fixed blue, and on click reads
     * the text between its own start and end, skipping the leading '#'.
     */
    public class Hashtag extends ClickableSpan {
        Context context;

        TextPaint tp;

        public Hashtag(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding updateDrawState without calling the base version skips ClickableSpan's
            // default underline. The link colour set first is then replaced by the fixed ARGB
            // value.
            tp = ds;
            tp.setColor(tp.linkColor);
            tp.setARGB(255, 33, 138, 254);
        }

        @Override
        public void onClick(View v) {
            // The clicked view is cast to TextView, and its text to Spanned, so the span must be
            // attached to a TextView whose text holds this span. s.getSpanStart(this) is looked up
            // by span identity.
            Spanned s = (Spanned) ((TextView) v).getText();
            int start = s.getSpanStart(this);
            int end = s.getSpanEnd(this);

            String word = s.subSequence(start + 1, end).toString();
        }

    }

    /**
     * Per-row cache of child views, kept as the SlideItemView's tag so getSlideView does not
     * repeat findViewById on reuse. Only the fields set in getSlideView's inflate branch hold
     * views; the others stay null.
     */
    private static class ViewHolder {

        /**
         * Each field below has a matching plain getter and setter. getSlideView reads some views
         * through the getters and others directly through the fields.
         */
        private RelativeLayout headerImageLayout;

        private TextView headerAddrTxt;
        private ImageView contentHeaderImage;
        private WebView contentWebview;
        private ImageView contentImage;
        private LinearLayout bodyLayout;
        private LinearLayout topicLikeLayOut;
        private CheckBox topicLike;
        private ImageView icon;
        private ImageView createrLocation;
        private LinearLayout linkLayout;
        private ImageView linkIcon;
        private TextView linkTitle;
        private TextView linkDesc;
        private TextView commentCount;
        private TextView likeCount;
        private TextView createrTagList;
        private LinearLayout createrDescIconLayout;
        private View topLayoutLine;
        private ImageView createrPrivateTagIcon;
        private TextView createrPrivateTagList;
        private LinearLayout createrPrivateLay;
        private TextView scheduleTime;
        private LinearLayout createrStatusLay;
        private ImageView createrStatus;
        private TextView createrStatusText;
        private TextView commenterTime;
        private ImageView commenterLocation;
        private ImageView commenterTag;
        private ImageView commenterAttach;
        private ImageView commenterLink;
        private LinearLayout contentLayout;
        private LinearLayout commenterLay;
        private RelativeLayout iconParent;
        private LinearLayout memoDateParent;
        private LinearLayout fileLayout;
        private TextView title;
        private TextView time;
        private TextView memoDate;
        private ImageView iconTag;
        private ImageView iconDown;

        private ImageView iconSender;
        private TextView textComment;
        private TextView textName;
        private TextView topTime;
        private TextView description1;
        private TextView description2;
        private TextView description3;
        private RelativeLayout downComment;
        private RelativeLayout upComment;
        View deleteIcon;
        private CheckBox mailFlag;
        private LinearLayout mailFlagLayout;
        private ImageView footerImage;
        private TextView footerTitle;
        private TextView footerSub;
        private LinearLayout contentCommentCountLayout;
        private LinearLayout contentLikeCountLayout;

        /**
         * Getters and setters only store and return the field, without copying or checking.
         */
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

        public LinearLayout getCreaterStatusLay() {
            return createrStatusLay;
        }

        public void setCreaterStatusLay(LinearLayout createrStatusLay) {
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

        public RelativeLayout getIconParent() {
            return iconParent;
        }

        public void setIconParent(RelativeLayout iconParent) {
            this.iconParent = iconParent;
        }

        public LinearLayout getMemoDateParent() {
            return memoDateParent;
        }

        public void setMemoDateParent(LinearLayout memoDateParent) {
            this.memoDateParent = memoDateParent;
        }

        public TextView getMemoDate() {
            return memoDate;
        }

        public void setMemoDate(TextView memoDate) {
            this.memoDate = memoDate;
        }
    }

}
