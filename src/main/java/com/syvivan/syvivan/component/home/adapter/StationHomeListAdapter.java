/*
 * Turns a list of home feed entries into RecyclerView rows for a StationHomeFragment, and sends
 * each tap, long press and double tap back to that fragment. getItemViewType gives ForumTopics
 * entries the PAD_VIEW type, onCreateViewHolder inflates a PadViewHolder for that type, and
 * onBindViewHolder fills the row from a HomeConversationItem. A bind sets the author header, the
 * workflow status looked up in mWorkFlow, handler and tag summaries, the hashtag-styled message, a
 * last-comment preview with emoticon tokens, attachments and the read or unread styling. Localized
 * text comes from mLangStrings, which the main constructor loads and langUpdate reloads before
 * rebinding every row. Several instance fields, such as drawableName, statusName and EmoticonList,
 * serve as scratch space that each bind overwrites.
 */
package com.syvivan.syvivan.component.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.listener.DoubleTapListener;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardEmoticonAdapter;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.home.model.HomeCommonGetter;
import com.syvivan.syvivan.component.home.model.HomeGroupsResponse;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the feed items in mListItems, and every mutator below ends with notifyDataSetChanged, so
 * rows are always fully rebound rather than animated individually.
 */
public class StationHomeListAdapter extends RecyclerView.Adapter {
    /**
     * View type returned for ForumTopics items. Every other component maps to type 0.
     */
    private final static int PAD_VIEW = 1;
    private static String TAG = StationHomeListAdapter.class.getName();
    /**
     * Backing list for all rows. The synchronized wrapper makes each single call atomic, and
     * getItem, setSingleData and the like-toggle click handler all index into it by position.
     */
    private final List<HomeCommonGetter> mListItems = Collections.synchronizedList(new ArrayList<HomeCommonGetter>());
    private final List<HomeCommonGetter> mMoreListItems = Collections.synchronizedList(new ArrayList<HomeCommonGetter>());
    private Context mContext;
    private StationHomeFragment mHomeFragment;
    private String ServerUrl;
    private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
    private ArrayList<String> EmoticonList = new ArrayList<>();
    /**
     * Maps a category code to its ordered workflow statuses. A topic's numeric status is
     * one-based, so status "3" selects element 2 of its category's list.
     */
    private Map<String, List<WorkFlowStatus>> mWorkFlow;
    /**
     * Localized strings keyed by message id, used for status names, "and" joins, board titles and
     * draft labels. readLangStrings depends on it being filled first.
     */
    Map<String, String> mLangStrings;
    private Language mLanguage = null;
    /**
     * Scratch values shared across binds. onBindViewHolder assigns them inside try blocks, so when
     * a status lookup throws before assignment, the values left by the previously bound row
     * remain.
     */
    String drawableName = "";
    String statusName = "";
    String startEnd = "";

    /**
     * Six localized strings loaded by readLangStrings, in the order of its array literal. In this
     * adapter only index 5, the name format, is read, by the last-comment author name.
     */
    private String[] info;
    /**
     * Name format passed to every displayName and getDisplayName call, so all person names in a
     * row follow the selected language pack.
     */
    private String mNameFormat;

    /**
     * Sets only the context. The list starts empty, and the fragment, workflow and language fields
     * keep their defaults.
     */
    public StationHomeListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the raw list into mListItems. The elements are expected to be HomeCommonGetter
     * instances, because getItem casts them on read.
     */
    public StationHomeListAdapter(Context context, ArrayList listItems) {
        this.mContext = context;
        mListItems.clear();
        mListItems.addAll(listItems);
    }

    /**
     * Main constructor. It reads the workflow table from the fragment's application, copies the
     * initial items, and keeps the server URL that each bind hands to MessageBoardEmoticonAdapter.
     */
    public StationHomeListAdapter(StationHomeFragment homeFragment, ArrayList listItems, String url) {
        mWorkFlow = homeFragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();
        mLangStrings = new HashMap<String, String>();

        this.mHomeFragment = homeFragment;
        mContext = mHomeFragment.getContext();
        mListItems.clear();
        mListItems.addAll(listItems);
        ServerUrl = url;

        /* *[Language pack]* */
        LanguagePackManager lm = LanguagePackManager.getInstance(mContext);
        // Falls back to Language.getAlternativeLanguage when no language is selected, so mLanguage
        // is set before the strings for it are fetched.
        mLanguage = lm.getSelectedLanguage();
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        mLangStrings.putAll(lm.getLangaugeStrings(mLanguage));

        /* *[Name format]* */
        readLangStrings();
    }

    /**
     * Derives mNameFormat and info from the current mLangStrings, so it must run after
     * mLangStrings is filled or replaced. A key missing from the pack leaves a null in the
     * matching slot.
     */
    private void readLangStrings() {
        mNameFormat = mLangStrings.get("cm_name_format");
        info = new String[]{
                mLangStrings.get("home_unread_message_info"),
                mLangStrings.get("home_remained_day_info"),
                mLangStrings.get("home_remained_hour_info"),
                mLangStrings.get("home_remained_minute_info"),
                mLangStrings.get("home_remained_second_info"),
                mLangStrings.get("cm_name_format")};
    }

    /**
     * Re-reads the selected language after a language change, rebuilds the derived strings, then
     * rebinds every visible row so the new text appears.
     */
    public void langUpdate() {
        LanguagePackManager lm = LanguagePackManager.getInstance(mContext);
        mLanguage = lm.getSelectedLanguage();
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }

        // Replaces the map reference instead of refilling it. The name format and info entries are
        // refreshed with it before the rebind.
        mLangStrings = lm.getLangaugeStrings(mLanguage);
        readLangStrings();

        notifyDataSetChanged();

    }

    /**
     * Replaces the whole list. A null argument keeps the current items but still triggers a full
     * rebind. The cast is unchecked, so a wrong element type only surfaces when getItem reads that
     * row.
     */
    public void setData(List items) {
        if (items != null) {
            mListItems.clear();
            mListItems.addAll((List<? extends HomeCommonGetter>) items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first item whose topic id equals that of single, then stops. For example, with
     * topic ids 5, 9 and 12 and an incoming id of 9, index 1 is replaced. When nothing matches, no
     * notify happens. Every element is cast to HomeConversationItem during the search.
     */
    public void setSingleData(HomeGroupsResponse.HomeConversationItem single) {
        if (single != null) {
            int length = mListItems.size();
            for (int i = 0; i < length; i++) {
                if (((HomeGroupsResponse.HomeConversationItem) mListItems.get(i)).getTopicId().equals(single.getTopicId())) {
                    mListItems.set(i, single);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Adds the new items after the existing ones, as a page of further results would be added. A
     * null argument only rebinds.
     */
    public void appendData(List items) {
        if (items != null)
            mListItems.addAll((List<? extends HomeCommonGetter>) items);
        notifyDataSetChanged();
    }

    public void clearDataSource() {
        mListItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the item at the position, casting it to HomeCommonGetter. A position outside
     * 0..size-1 throws IndexOutOfBoundsException.
     */
    public HomeCommonGetter getItem(int pos) {
        return mListItems.get(pos);
    }

    @Override
    public int getItemCount() {
        if (null == mListItems)
            return 0;
        return mListItems.size();
    }

    /**
     * Removes the first element equal to mTopic according to its equals method. When none is
     * equal, the list stays as it was, but the rows are still rebound.
     */
    public void clearTopicSource(Topic mTopic) {
        mListItems.remove(mTopic);
        notifyDataSetChanged();
    }

    /**
     * Inflates list_item_home_topic for PAD_VIEW rows. The view type reaches the holder only as a
     * stored field.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == PAD_VIEW) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_home_topic, viewGroup, false);
            return new PadViewHolder(itemView, viewType);
        }
        return null;
    }

    /**
     * Fills one row. The sections below run in a fixed order because later sections read state set
     * earlier: the status scratch fields, handler flags, and visibilities checked by the margin
     * logic.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        final HomeCommonGetter getter = getItem(position);

        // Only PadViewHolder rows are filled. The item is cast to HomeConversationItem, so
        // ForumTopics entries must be of that class.
        if (viewholder instanceof PadViewHolder) {
            final PadViewHolder holder = (PadViewHolder) viewholder;
            final HomeGroupsResponse.HomeConversationItem item = (HomeGroupsResponse.HomeConversationItem) getter;

            // Shows the topic number as "#" plus the id, for example "#42" for id 42, when the
            // topic-number preference is on. The preference defaults to true when unset.
            if (!TextUtils.isEmpty(String.valueOf(item.getId())) && PreferenceManager.getInstance(mHomeFragment.getContext()).read(Constants.PREF_KEY_TOPIC_NUM_VIEW, true)) {
                holder.topicIdText.setVisibility(View.VISIBLE);
                holder.topicIdText.setTextColor(mHomeFragment.getColorManager().getTextColor_gray_Level1_1());
                holder.topicIdText.setText("#" + String.valueOf(item.getId()));
            } else {
                holder.topicIdText.setVisibility(View.GONE);
            }
            // The more button triggers the same ItemLongClick action as a long press on the body,
            // and the theme flag picks its icon variant.
            holder.topicMoreBtn.setBackgroundResource(AllThemes.darkTheme?R.drawable.bk_ic_topic_action:R.drawable.ic_topic_action);
            holder.topicMoreBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mHomeFragment.ItemLongClick(item);
                }
            });
            // The location icon appears when the trimmed location text is non-empty. The null
            // checks cover layouts where findViewById found no such view.
            if (!StringUtils.isAllEmpty(item.getLocation().trim())) {
                if (holder.createrLocation != null) {
                    holder.createrLocation.setImageResource(AllThemes.darkTheme?R.drawable.bk_gt_place:R.drawable.gt_place);
                    holder.createrLocation.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.createrLocation != null) {
                    holder.createrLocation.setVisibility(View.GONE);
                }
            }

            // 제목 이름 두가지
            holder.time.setText(mHomeFragment.getSmartDateFormat()
                    .getHumanReadableDate(new Date(item.getCreationDate())));
            // Captured as final locals so that the avatar click listener created below can use
            // them after the bind returns.
            final String profileUrl = item.getCreatorGroup().getThumb();
            final String profileId = item.getCreatorGroup().getId();
            // The avatar source is chosen in this order: the creator id "admin" gives a fixed
            // icon, push-notification topics give ic_topic2, and all others load the creator
            // thumbnail through the fragment's token URL.
            if ("admin".equals(item.getCreatorGroup().getId()) ) {
                holder.iconSender.setImageResource(R.drawable.ic_nop);
            } else if(item.isPushNoti()) {
                if (AllThemes.darkTheme)
                    holder.iconSender.setImageResource(R.drawable.ic_topic2);
                else
                    holder.iconSender.setImageResource(R.drawable.ic_topic2);
            } else {
                // The ObjectKey signature uses the creator's last-update value, so Glide treats a
                // changed profile as a new image instead of reusing the cached one.
                Glide
                        .with(mContext)
                        .load(StringUtils.isEmpty(profileUrl) ? "" : mHomeFragment.getHeaderTokenUrl(profileUrl))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_nop)
                                .error(R.drawable.ic_nop)
                                .signature(new ObjectKey(item.getCreatorGroup().getLastUpdate())))
                        .into(holder.iconSender);
            }
            // Because && binds tighter than ||, the avatar becomes inert either when all three
            // name parts are null or empty, or when the creator is flagged as deleted. The no-op
            // listener replaces any listener left on a recycled view.
            if ((item.getCreatorGroup().getFirstName() == null || TextUtils.isEmpty(item.getCreatorGroup().getFirstName())) &&
                    (item.getCreatorGroup().getMiddleName() == null || TextUtils.isEmpty(item.getCreatorGroup().getMiddleName())) &&
                    (item.getCreatorGroup().getLastName() == null || TextUtils.isEmpty(item.getCreatorGroup().getLastName())) || item.getCreatorGroup().isDeletedFlag()) {
                holder.iconSender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                // Opens the creator profile with the name built from the current name format and
                // language.
                holder.iconSender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHomeFragment.openProfile(profileId, item.displayName(mNameFormat, mLanguage));
                    }
                });
            }

            // The title shows the creator's display name. A board titled "ALL" is shown under the
            // localized mn_default label instead of its raw title.
            holder.title.setText(item.displayName(mNameFormat, mLanguage));
            if ("ALL".equals(item.getGroupBoard().getTitle())) {
                holder.description1.setText(mLangStrings.get("mn_default"));
            } else {
                holder.description1.setText(item.getGroupBoard().getTitle());
            }

            // The link preview shows the title and origin, and the preview image only when one is
            // given. The link URL is stored as the layout's tag for whatever reads it on click.
            if (!StringUtils.isEmpty(item.getLinkUrl())) {
                if(holder.linkLayout != null) holder.linkLayout.setVisibility(View.VISIBLE);
                String url = item.getLinkUrl();
                String image = item.getLinkImage();
                String title = item.getLinkTitle();
                String origin = item.getLinkOrigin();
                holder.linkTitle.setText(title);
                holder.linkDesc.setText(origin);
                if (!StringUtils.isEmpty(image)) {
                    Glide
                            .with(mContext)
                            .load(mHomeFragment.getHeaderTokenUrl(image))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.and_link)
                                    .error(R.drawable.and_link))
                            .into(holder.linkIcon);
                    holder.linkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.linkIcon.setVisibility(View.GONE);
                }
                holder.linkLayout.setTag(url);
            } else {
                if(holder.linkLayout != null) holder.linkLayout.setVisibility(View.GONE);
            }

            // Non-empty attachments make the file strip visible, and showAttachmentsOnHomeItem
            // rebuilds its children for this item.
            if ((item.getFileAttachments()).size() != 0) {
                if(holder.fileLayout != null) holder.fileLayout.setVisibility(View.VISIBLE);
                showAttachmentsOnHomeItem(mContext, holder.fileLayout, item.getFileAttachments());
            } else {
                if(holder.fileLayout != null) holder.fileLayout.setVisibility(View.GONE);
            }

            // A tap on the file strip opens the topic detail without jumping to the last comment,
            // and a long press opens the item action menu.
            holder.fileLayout.setOnClickListener(new OnOpenDetailClickListener(item, false));
            holder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mHomeFragment.ItemLongClick(item);
                    return true;
                }
            });

            // 어떤 이벤트 태그
            if((!StringUtils.isEmpty(item.getCategoryCode()) && !StringUtils.isEmpty(item.getStatus())) || !StringUtils.isEmpty(item.getSchedule())){
                // 시간 지났는지.
                boolean scheduleTimeBefore = false;
                // The schedule string is parsed with the Date(String) constructor. The item counts
                // as overdue when that instant is earlier than the current time, for example a
                // schedule one hour ago gives true.
                if(!StringUtils.isEmpty(item.getSchedule())){
                    Date date = new Date(System.currentTimeMillis());
                    Date date2Date = null;
                    date2Date = new Date(item.getSchedule());
                    Calendar cal = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal.setTime(date);
                    cal2.setTime(date2Date);
                    if(cal2.getTimeInMillis() < cal.getTimeInMillis()){
                        // 지났다.
                        scheduleTimeBefore = true;
                    } else {
                        // 지나지않았다.
                        scheduleTimeBefore = false;
                    }
                }
                // Chooses the status icon and name in three cases. A schedule without category or
                // status gives the theme's due-date icon. A schedule with both gives the workflow
                // entry, replaced by the overdue icon and name when the schedule has passed, while
                // startEnd is kept. Category and status without a schedule give the workflow
                // entry. An out-of-range status index is caught and changes nothing.
                try {
                    if(!StringUtils.isEmpty(item.getSchedule())){
                        // 시간이 있는데 카테코리,상태가 없다 -> due (=색이 같아야하기때문에 오버듀 따질필요없.)
                        if (StringUtils.isEmpty(item.getCategoryCode()) || StringUtils.isEmpty(item.getStatus())) {
                            // dueDate
                            if(AllThemes.darkTheme){
                                drawableName = "bk_duedate_icon";
                            } else {
                                drawableName = "ic_group_state_calender";
                            }
                            statusName = "txt_status_due";
                            startEnd = "";
                        } else {
                            // 시간 O, 카테고리,상태 O -> 오버듀 여부따로.
                            WorkFlowStatus wfd = mWorkFlow.get(item.getCategoryCode()).get(Integer.parseInt(item.getStatus()) - 1);
                            drawableName = wfd.getImage();
                            statusName = wfd.getStatusName();
                            startEnd = wfd.getStartEnd();
                            // 오버듀
                            if (scheduleTimeBefore) {
                                drawableName = "ic_task_overdue";
                                statusName = "task_overdue";
                            }
                        }
                    } else {
                        // 시간없고 카테고리,상태 있다.
                        WorkFlowStatus wfd = mWorkFlow.get(item.getCategoryCode()).get(Integer.parseInt(item.getStatus()) - 1);
                            drawableName = wfd.getImage();
                            statusName = wfd.getStatusName();
                            startEnd = wfd.getStartEnd();
                    }
                } catch (IndexOutOfBoundsException e) {

                }
            } else {
                // Rows with neither a schedule nor a category and status clear only drawableName,
                // so the checks below see no status.
                drawableName = "";
            }

            // Completed tasks, recognised by the ic_task_complete icon name, take their people
            // from the tag list. All other rows take them from the handler list, so this must run
            // after the status lookup above.
            List<TagList> handerList;
            if(drawableName.equalsIgnoreCase("ic_task_complete") ){
                handerList = item.getTagList();
            } else {
                handerList = item.getHandlerList();
            }
            // True when any entry's id equals the fragment's current user name. The flag later
            // decides whether the row background is reset.
            boolean isHander = false;
            if (handerList.size() > 0) {
                for (TagList it : handerList) {
                    if (it.getId().equals(mHomeFragment.getUserName())) {
                        isHander = true;
                    }
                }
            }

            holder.topicPinIamge.setVisibility(View.GONE);
            boolean tagChk = false;
            // The handler summary appears only when the row has a category and a status and the
            // chosen list is non-empty. One entry shows that name alone. More show the first name,
            // the localized "and", and the remaining count, for example three people give "<first>
            // <and> 2 ".
            if ((!StringUtils.isEmpty(item.getCategoryCode()) && !StringUtils.isEmpty(item.getStatus())) && (handerList.size() > 0)) {
                tagChk = true;
                int count = item.getTagList().size();

                String and = mLangStrings.get("pf_text_and");

                holder.createrTagList.setVisibility(View.VISIBLE);
                holder.createrTagList.setText(and + " " + count + " ");
                if (handerList.size() == 2) {
                    holder.createrTagList.setText(
                            handerList.get(0).getDisplayName(mNameFormat, mLanguage) + " "
                                    + and + " "
                                    + (handerList.size() - 1) + " ");

                } else if (handerList.size() > 2) {
                    holder.createrTagList.setText(
                            handerList.get(0).getDisplayName(mNameFormat, mLanguage) + " "
                             + and + " "
                             + (handerList.size() - 1) + " ");
                } else {
                    holder.createrTagList.setText(handerList.get(0).getDisplayName(mNameFormat, mLanguage));
                }

                holder.createrTagList.setVisibility(View.VISIBLE);


            } else {
                holder.createrTagList.setVisibility(View.GONE);
            }

            // 프로필 아이디 헤더 - prv tag table icon
            if (item.getPrivateYN() != null &&
                    (item.getPrivateYN().equalsIgnoreCase("Y") || item.getPrivateYN().equalsIgnoreCase("M"))) {
                // Private values "Y" and "M" both show the red tag icon. Any other value,
                // including null, shows the theme's normal tag icon.
                holder.createrPrivateTagIcon.setImageDrawable(mHomeFragment.getResources().getDrawable(R.drawable.ic_tp_tag_red));
            } else {
                if(AllThemes.darkTheme){
                    holder.createrPrivateTagIcon.setImageDrawable(mHomeFragment.getResources().getDrawable(R.drawable.bk_ic_tp_tag));
                }else{
                    holder.createrPrivateTagIcon.setImageDrawable(mHomeFragment.getResources().getDrawable(R.drawable.ic_tp_tag));
                }
            }

            // Summarises the tag list with the same first-name-plus-count pattern. With no tags, a
            // private value of "M" shows the txt_manager_tagged label instead, and any other value
            // hides the row.
            List<TagList> tagList = item.getTagList();
            if (tagList.size() > 0) {
                String and = mHomeFragment.getLocalizedString("pf_text_and");
                if (tagList.size() >= 2) {
                    String tagPeople =
                            tagList.get(0)
                                    .getDisplayName(mNameFormat, mLanguage) + " "
                                    + and + " "
                                    + String.valueOf(tagList.size() - 1) + " ";
                    holder.createrPrivateTagList.setText(tagPeople);
                } else
                    holder.createrPrivateTagList.setText(tagList.get(0).getDisplayName(mNameFormat, mLanguage));
                holder.createrPrivateLay.setVisibility(View.VISIBLE);
            } else if (item.getPrivateYN() != null && item.getPrivateYN().equalsIgnoreCase("M")) {
                holder.createrPrivateTagList.setText(mHomeFragment.getLocalizedString("txt_manager_tagged",
                        "\ud50c\ub798\ub2db \uad00\ub9ac\uc790\ub9cc"));
                holder.createrPrivateLay.setVisibility(View.VISIBLE);
            } else {
                holder.createrPrivateLay.setVisibility(View.GONE);
            }

            // Repeats the overdue and status computation for display. This pass also shows the
            // formatted schedule time, which is bold while the topic is unread.
            boolean scheduleTimeBefore2 = false;
            if((!StringUtils.isEmpty(item.getCategoryCode()) && !StringUtils.isEmpty(item.getStatus())) || !StringUtils.isEmpty(item.getSchedule())){

                if(!StringUtils.isEmpty(item.getSchedule())){

                    Date date = new Date(System.currentTimeMillis());
                    Date date2Date = null;
                    date2Date = new Date(item.getSchedule());
                    Calendar cal = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal.setTime(date);
                    cal2.setTime(date2Date);
                    // 지났는지 체크
                    if(cal2.getTimeInMillis() < cal.getTimeInMillis()){
                        // 지났다
                        scheduleTimeBefore2 = true;
                    } else {
                        // 지나지않았다.
                        scheduleTimeBefore2 = false;
                    }

                    // Formats the parsed schedule with the fragment's default date format, so the
                    // time shown matches the instant used in the overdue check above.
                    String localTime = mHomeFragment.getDefaultDateFormat().format(date2Date);

                    if (holder.scheduleTime != null) {
                        holder.scheduleTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                        holder.scheduleTime.setText(localTime);
                        holder.scheduleTime.setVisibility(View.VISIBLE);

                        if(!item.getReadUnRead()){
                            holder.scheduleTime.setTypeface(null, Typeface.BOLD);
                        }else{
                            holder.scheduleTime.setTypeface(null, Typeface.NORMAL);
                        }
                    }else{
                        holder.scheduleTime.setVisibility(View.GONE);
                    }
                }  else {
                    holder.scheduleTime.setVisibility(View.GONE);
                }
                // The status icon is shown and its text hidden before the lookup. Only the
                // complete and pending states make the text visible again further down.
                holder.createrStatus.setVisibility(View.VISIBLE);
                holder.createrStatusText.setVisibility(View.GONE);
                try {
                    if (!StringUtils.isEmpty(item.getSchedule())) {
                        if (StringUtils.isEmpty(item.getCategoryCode()) || StringUtils.isEmpty(item.getStatus())) {
                            if(AllThemes.darkTheme){
                                drawableName = "bk_duedate_icon";
                            } else {
                                drawableName = "ic_group_state_calender";
                            }
                            statusName = "txt_status_due";
                            startEnd = "";
                        } else {
                            WorkFlowStatus wfd = mWorkFlow.get(item.getCategoryCode())
                                    .get(Integer.parseInt(item.getStatus()) - 1);
                            drawableName = wfd.getImage();
                            statusName = wfd.getStatusName();
                            startEnd = wfd.getStartEnd();
                            if (scheduleTimeBefore2) {
                                drawableName = "ic_task_overdue";
                                statusName = "task_overdue";
                            }
                        }
                    }else{
                        WorkFlowStatus wfd = mWorkFlow.get(item.getCategoryCode())
                                .get(Integer.parseInt(item.getStatus()) - 1);
                        drawableName = wfd.getImage();
                        statusName = wfd.getStatusName();
                        startEnd = wfd.getStartEnd();
                    }
                } catch (IndexOutOfBoundsException e) {

                }
                // Resolves the status drawable by name at run time. An unknown or empty name gives
                // id 0, and the icon is then cleared instead of failing.
                int id = mHomeFragment.getResources().getIdentifier(drawableName, "drawable",
                        mHomeFragment.getBaseActivity().getPackageName());

                holder.createrStatus.setImageDrawable(id != 0 ? mHomeFragment.getResources().getDrawable(id) : null);
                // The status label is fetched from the language pack using statusName as the key,
                // for example "task_overdue" for an overdue task.
                holder.createrStatusText.setText(mLangStrings.get(statusName));
                if(
                        drawableName.equalsIgnoreCase("ic_task_complete") || drawableName.equalsIgnoreCase("ic_task_pending")
                ){
                    holder.createrStatusText.setVisibility(View.VISIBLE);
                }


            }   else {
                holder.createrStatus.setVisibility(View.GONE);
                holder.createrStatusText.setVisibility(View.GONE);
                if (holder.scheduleTime != null) {
                    holder.scheduleTime.setVisibility(View.GONE);
                }
            }

            // Rows where the current user is not a handler get the default list selector
            // background. For handlers the background is left as the layout or an earlier bind set
            // it.
            if (!isHander) {
                holder.contentLayout.setBackgroundResource(AllThemes.darkTheme?R.drawable.bk_list_selector_default_af2:R.drawable.list_selector_default_af);
            }

            // The top margin spacer is shown only when both the private-tag row and the status row
            // are gone, so the body keeps its spacing when the header rows are absent.
            if (holder.createrPrivateLay.getVisibility() == View.GONE
                    && holder.createrStatusLay.getVisibility() == View.GONE)
                holder.parentMargin.setVisibility(View.VISIBLE);
            else
                holder.parentMargin.setVisibility(View.GONE);

            // An incomplete topic gets the "[Draft] " prefix, which is eight characters. The red
            // span covers offsets 0 to 7, which is "[Draft]" without the trailing space, and the
            // hashtag offsets are computed on the prefixed text.
            String message = item.getListItemMessage1(mLangStrings, mLanguage);

            if (!item.isComplete())
                message = "[Draft] " + message;

            Spannable ss = new SpannableString(message);
            ArrayList<int[]> byteAndIndex = getSpans(message, '#');
            setSpanComment(ss, byteAndIndex);

            if (!item.isComplete())
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.description3.setText(ss);

            // A non-zero linked id shows the linked-topic icon and also sets tagChk.
            if (item.getLinkedId() == 0) {
                holder.createrDescIconLayout.setVisibility(View.GONE);
            } else {
                holder.createrDescIconLayout.setVisibility(View.VISIBLE);
                tagChk = true;
            }

            if (tagChk) {
                holder.topLayoutLine.setVisibility(View.GONE);
            } else {
                holder.topLayoutLine.setVisibility(View.GONE);
            }

            // Counter icons are chosen by theme, and the counts are written as plain text when
            // their views exist.
            holder.likeImg.setImageResource(AllThemes.darkTheme?R.drawable.bk_star_counter_icon_normal:R.drawable.star_counter_icon);
            holder.commentImg.setImageResource(AllThemes.darkTheme?R.drawable.bk_button_selecter_com_counter_icon:R.drawable.button_selecter_com_counter_icon);

            if (holder.likeCount != null) {
                holder.likeCount.setText("" + item.getLikeCount());
            }

            if (holder.commentCount != null) {
                holder.commentCount.setText("" + item.getCommentCount());
            }

            // The comment preview is considered only when the topic has comments. A last comment
            // without a creator hides the whole preview in the else branch below, even though the
            // counts are above zero.
            if (item.getCommentCount() > 0) {
                holder.commentLayLine.setVisibility(View.VISIBLE);
                holder.commentParent.setVisibility(View.VISIBLE);
                if (item.getLastItemComment().getCreator() != null) {
                    holder.commenterTopDivier.setBackgroundResource(mHomeFragment.getColorManager().getDivider_Level2_2());
                    holder.commenterTopDivier.setVisibility(View.VISIBLE);
                    holder.commenterLay.setVisibility(View.VISIBLE);
                    // Tapping the preview opens the detail with the last-position flag set, so the
                    // detail opens at the latest comment.
                    holder.commenterLay.setOnClickListener(new OnOpenDetailClickListener(item, true));
                } else {
                    holder.commenterLay.setVisibility(View.GONE);
                    holder.commenterTopDivier.setVisibility(View.GONE);
                }

                String lastName = "";
                String middleName = "";
                String firstName = "";
                String fileName = "";
                if (item.getLastItemComment().getCreator() != null) {
                    firstName = item.getLastItemComment().getCreator().getFirstName();
                    middleName = item.getLastItemComment().getCreator().getMiddleName();
                    lastName = item.getLastItemComment().getCreator().getLastName();
                    // Uses info[5], which holds the same cm_name_format value as mNameFormat, and
                    // trims the result.
                    holder.lastCommentCreaterName.setText(item.getLastItemComment().getCreator()
                            .getDisplayName(info[5], mLanguage).trim());
                    fileName = item.getLastItemComment().getCreator().getThumb();
                    String linkUrl = item.getLastItemComment().getLinkUrl();
                    // A link on the last comment shows the link icon. Further down, the same link
                    // also replaces the preview text with the localized txt_link label.
                    if (!StringUtils.isEmpty(linkUrl)) {
                        holder.commenterLink.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme?R.drawable.bk_gt_link:R.drawable.gt_link));
                        holder.commenterLink.setVisibility(View.VISIBLE);
                    } else {
                        holder.commenterLink.setVisibility(View.GONE);
                    }

                    if(!StringUtils.isEmpty(item.getLastItemComment().getLocation())){
                        holder.commenterLocation.setImageResource(AllThemes.darkTheme?R.drawable.bk_gt_place:R.drawable.gt_place);
                        holder.commenterLocation.setVisibility(View.VISIBLE);
                    }else{
                        holder.commenterLocation.setVisibility(View.GONE);
                    }

                    // Unlike the topic header, only the private value "Y" turns the comment tag
                    // icon red here. "M" gets the normal theme icon.
                    if ("Y".equalsIgnoreCase(item.getPrivateYN())) {
                        holder.commenterTag.setImageDrawable(mHomeFragment.getResources()
                                .getDrawable(R.drawable.ic_tp_tag_red));
                    } else {
                        if(AllThemes.darkTheme){
                            holder.commenterTag.setImageDrawable(mHomeFragment.getResources()
                                    .getDrawable(R.drawable.bk_ic_tp_tag));
                        }else{
                            holder.commenterTag.setImageDrawable(mHomeFragment.getResources()
                                    .getDrawable(R.drawable.ic_tp_tag));
                        }
                    }
                    // Builds the comment's tag summary. Two or more tags show the first name, the
                    // localized "and", and size minus one. Exactly one tag shows that name.
                    List<TagList> tagLists = item.getLastItemComment().getTagList();
                    if (item.getLastItemComment().getTagList().size() != 0) {
                        holder.commenterTagLay.setVisibility(View.VISIBLE);
                        int count = item.getHandlerList().size();
                        String and = mHomeFragment.getLocalizedString("pf_text_and");
                        holder.commenterTagText.setText(and + " " + count + " ");
                        if (tagLists.size() >= 2) {
                            String tagPeople =
                                    tagLists.get(0)
                                            .getDisplayName(mNameFormat, mLanguage) + " "
                                            + and + " "
                                            + String.valueOf(tagLists.size() - 1) + " ";
                            holder.commenterTagText.setText(tagPeople);
                        } else
                            holder.commenterTagText.setText(tagLists.get(0)
                                    .getDisplayName(mNameFormat, mLanguage));

                    } else
                        holder.commenterTagLay.setVisibility(View.GONE);
                    // Cuts the text from the first " UTC+" onward and adds ")". For example,
                    // "Meeting (10:00 UTC+09:00)" becomes "Meeting (10:00)".
                    String commentStr = item.getLastItemComment().getDescription(mLangStrings, mLanguage);
                    if(commentStr.contains(" UTC+")) {
                        int location = commentStr.indexOf(" UTC+");
                        commentStr = commentStr.substring(0, location) + ")";
                    }

                    int countAttach = item.getLastItemComment().getFileAttachments().size();
                    if (countAttach != 0) {
                        holder.commenterAttach.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme?R.drawable.bk_gt_attach:R.drawable.gt_attach));
                        holder.commenterAttach.setVisibility(View.VISIBLE);
                    } else {
                        holder.commenterAttach.setVisibility(View.GONE);
                    }

                    holder.textComment.setVisibility(View.VISIBLE);

                    // An empty comment shows the localized attachment label when files are
                    // attached, and otherwise blank text. The emoticon parsing is then skipped.
                    if (StringUtils.isEmpty(commentStr)) {
                        if (countAttach != 0) {
                            holder.textComment.setText(mLangStrings.get("btn_attachment"));
                        } else {
                            holder.textComment.setText("");
                        }
                    } else {
                        // A new layout manager and a new emoticon adapter are created on every
                        // bind. The adapter is stored in a shared field, so the field always
                        // refers to the most recently bound row's adapter.
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                        BoardEmoticonAdapter = new MessageBoardEmoticonAdapter(mContext, ServerUrl, new OnOpenDetailClickListener(item, true));
                        holder.textEmoticons.setLayoutManager(horizontalLayoutManager);
                        holder.textEmoticons.setAdapter(BoardEmoticonAdapter);

                        holder.textEmoticons.setVisibility(View.GONE);
                        holder.textImg.setVisibility(View.GONE);

                        // EmoticonList is shared by all rows. It is cleared here and refilled
                        // during parsing before being handed to this row's adapter.
                        EmoticonList.clear();

                        // Parses inline tokens separated by "|^". Pieces containing "^|em:" become
                        // emoticon names, pieces containing "^|img:" become drawable images, and
                        // all other pieces are joined back into the text. For example,
                        // "^|em:smile|^Nice" gives the emoticon "smile" and the text "Nice".
                        if (commentStr.contains("|^")) {
                            // The contains check guarantees at least two characters, so taking the
                            // last two cannot go out of range. checkLast records whether the text
                            // ended with the delimiter.
                            String checkLastInString = commentStr.substring(commentStr.length() - 2, commentStr.length());
                            boolean checkLast = checkLastInString.equals("|^");

                            // String.split drops trailing empty strings, so the delimiter is
                            // appended again to each piece. The last piece gets it only when the
                            // original text ended with "|^".
                            String[] arrayStr = commentStr.split("\\|\\^");

                            // The array is empty only when the text is nothing but delimiters. For
                            // example, "|^" splits into zero pieces, and checkLast then keeps "|^"
                            // as the text.
                            if (arrayStr.length > 0) {
                                commentStr = "";
                                for (int i = 0; i < arrayStr.length; i++) {

                                    if (checkLast) {
                                        arrayStr[i] = arrayStr[i] + "|^";
                                    } else {
                                        if (i != arrayStr.length - 1) {
                                            arrayStr[i] = arrayStr[i] + "|^";
                                        }
                                    }

                                    // The token markers are stripped to leave the emoticon name.
                                    // When the final piece is an emoticon, the text view is hidden
                                    // so that only emoticons remain.
                                    if (arrayStr[i].contains("^|em:")) {
                                        holder.textEmoticons.setVisibility(View.VISIBLE);
                                        EmoticonList.add(arrayStr[i].replace("^|em:", "").replace("|^", ""));
                                        if (i == arrayStr.length - 1) {
                                            holder.textComment.setVisibility(View.GONE);
                                        }
                                    } else if (arrayStr[i].contains("^|img:")) {
                                        // The image token names a drawable in this package. When
                                        // no drawable has that name, the raw token text stays in
                                        // the comment instead.
                                        int id = mContext.getResources().getIdentifier
                                                (arrayStr[i].replace("^|img:", "").replace
                                                        ("|^", ""), "drawable",
                                                        mContext.getPackageName());
                                        if (id != 0) {
                                            holder.textImg.setVisibility(View.VISIBLE);
                                            holder.textImg.setImageResource(id);
                                        } else {
                                            commentStr += arrayStr[i];
                                        }
                                    } else {
                                        commentStr += arrayStr[i];
                                    }
                                }

                                // The adapter receives the collected names only when at least one
                                // emoticon was found. Otherwise it keeps the empty state it was
                                // created with.
                                if (EmoticonList.size() > 0) {
                                    BoardEmoticonAdapter.mSetDatas(EmoticonList);
                                    BoardEmoticonAdapter.notifyDataSetChanged();
                                }

                            } else {
                                if (checkLast) {
                                    commentStr = "|^";
                                } else {
                                    commentStr = "";
                                }
                                holder.textEmoticons.setVisibility(View.GONE);
                            }
                        }

                        // Marks an unfinished comment the same way as the topic message: the
                        // eight-character prefix, with red over its first seven characters.
                        if (!item.getLastItemComment().isComplete())
                            commentStr = "[Draft] " + commentStr;
                        Spannable commentSs = new SpannableString(commentStr);
                        setSpanComment(commentSs, getSpans(commentStr, '#'));
                        if (!item.getLastItemComment().isComplete())
                            commentSs.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.textComment.setText(commentSs);
                    }

                    // Runs after the parsing so that a link or an attachment overrides it. A link
                    // replaces the text with the link label, and either one hides the inline
                    // image.
                    if (!StringUtils.isEmpty(linkUrl)) {
                        holder.textImg.setVisibility(View.GONE);
                        holder.textComment.setText(mLangStrings.get("txt_link"));
                    }

                    if (countAttach != 0) {
                        //has attachment
                        holder.textImg.setVisibility(View.GONE);
                    }

                    // The Date(String) constructor throws IllegalArgumentException for text it
                    // cannot parse. That case is caught and leaves the comment time blank.
                    String timeStr = item.getLastItemComment().getUpdateDate();
                    try {
                        holder.commenterTime.setText(mHomeFragment.getSmartDateFormat().getHumanReadableDate(
                                new Date(timeStr)
                        ));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        holder.commenterTime.setText("");
                    }

                    // Styles the preview views by read state. The read-state block at the end of
                    // the bind sets these same four views again, and its values are what remain.
                    // For read items the author name ends up normal weight, not bold as set here.
                    if(!item.getReadUnRead()){
                        holder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                        holder.lastCommentCreaterName.setTypeface(null, Typeface.BOLD);

                        holder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                        holder.commenterTime.setTypeface(null, Typeface.BOLD);

                        holder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                        holder.textComment.setTypeface(null, Typeface.BOLD);

                        holder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_4());
                        holder.commenterTagText.setTypeface(null, Typeface.BOLD);

                    }else{
                        holder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                        holder.lastCommentCreaterName.setTypeface(null, Typeface.BOLD);

                        holder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                        holder.commenterTime.setTypeface(null, Typeface.NORMAL);

                        holder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                        holder.textComment.setTypeface(null, Typeface.NORMAL);

                        holder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_4());
                        holder.commenterTagText.setTypeface(null, Typeface.NORMAL);

                    }
                } else {
                    holder.commentLayLine.setVisibility(View.GONE);
                    holder.commentParent.setVisibility(View.GONE);
                }
            } else {
                holder.commentLayLine.setVisibility(View.GONE);
                holder.commentParent.setVisibility(View.GONE);
            }

            // A null reminder hides the layout. The click handler below requires a non-null
            // reminder.
            if (item.getReminder() != null) {
                // 리마인더 데이터가 있다.
                if (!(item.getReminder().isEmpty())) {
                    holder.topicReminderLayOut.setVisibility(View.VISIBLE);
                } else {
                    // 리마인더 데이터가 없다.
                    holder.topicReminderLayOut.setVisibility(View.GONE);
                }
            } else {
                holder.topicReminderLayOut.setVisibility(View.GONE);
            }
            // A tap stores this topic's id on the fragment before opening the reminder date
            // picker, so the picker's result can be tied to the topic.
            holder.topicReminderLayOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(item.getReminder().isEmpty())) {
                        mHomeFragment.mTopicId = String.valueOf(item.getId());
                        mHomeFragment.datePicker(item);
                    }

                }
            });
            // The checkbox reflects likeYN "Y". Any other value shows it unchecked.
            holder.topicLike.setButtonDrawable(AllThemes.darkTheme?R.drawable.bk_button_selector_favorite:R.drawable.button_selector_favorite);
            if (item.getLikeYN().equals("Y")) {
                holder.topicLike.setChecked(true);
            } else {
                holder.topicLike.setChecked(false);
            }
            holder.topicLikeLayOut.setVisibility(View.VISIBLE);
            // With a token, the tap sends the opposite like value to the server and updates both
            // the item at the bound position and the checkbox, without a rebind. Without a token,
            // it asks for login.
            holder.topicLikeLayOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHomeFragment.getToken() != null) {
                        if (item.getLikeYN().equals("Y")) {
                            mHomeFragment.likeTopicJob(item.getId(), "N");
                            ((HomeGroupsResponse.HomeConversationItem) mListItems.get(position)).setLikeYN("N");
                            holder.topicLike.setChecked(false);
                        } else {
                            mHomeFragment.likeTopicJob(item.getId(), "Y");
                            ((HomeGroupsResponse.HomeConversationItem) mListItems.get(position)).setLikeYN("Y");
                            holder.topicLike.setChecked(true);
                        }
                        mHomeFragment.mTopicId = String.valueOf(item.getId());
                    } else {
                        mHomeFragment.requiredLogin();
                    }
                }
            });

            // Opens the topic detail configured for the home screen, with the last-position flag
            // and the item's board, when the user has a token.
            holder.contentCommentCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mHomeFragment.getToken() != null) {

                        // 게시물 클릭 이벤트
                        GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
                        fragment.setTopic(item, false);
                        fragment.setHomeFrom(true);
                        fragment.setMLastItemPosionChk(true);
                        fragment.setMBoard(item.getBoard());
                        mHomeFragment.addFragment(fragment, GroupTopicDetailFragment.TAG);

                    } else {
                        mHomeFragment.requiredLogin();
                    }

                }
            });

            // The liker list opens only when the like count is positive. Its target fragment is
            // the home fragment, with the group request code.
            holder.contentLikeCountLayout.setVisibility(View.VISIBLE);
            holder.contentLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHomeFragment.getToken() != null) {

                        if (item.getLikeCount() > 0) {
                            PeopleProfileLikeListFragment2 fragment = new PeopleProfileLikeListFragment2();
                            fragment.setTargetFragment(mHomeFragment, Constants.REQEUST_CODE_GROUP_RECEIVE);
                            fragment.setTopic(item);
                            mHomeFragment.addFragment(fragment, PeopleProfileLikeListFragment2.TAG);
                        }
                    } else {
                        mHomeFragment.requiredLogin();
                    }
                }
            });

            // A single tap opens the detail, and a double tap toggles the read state. See
            // OnOpenDetailDoubleTapListener.
            holder.contentLayout.setOnClickListener(new OnOpenDetailDoubleTapListener(item, false));

            // The long-click result comes from ItemLongClick, so the fragment decides whether the
            // event is consumed.
            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return mHomeFragment.ItemLongClick(item);
                        }
                    }
            );

            if (AllThemes.darkTheme)
            {
                holder.detailCommentDivider.setBackgroundResource(R.drawable.bk_to_sd);
            }
            else
            {
                holder.detailCommentDivider.setBackgroundResource(R.drawable.to_sd);
            }

            // Applies the final read or unread colors and weights to the header, body, counters
            // and comment preview. These assignments run last, so they override the earlier
            // styling of the same views.
            if(!item.getReadUnRead()){
                // The item is unread.
                holder.createrTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                holder.createrTagList.setTypeface(null, Typeface.BOLD);

                holder.createrStatusText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                holder.createrStatusText.setTypeface(null, Typeface.BOLD);

                holder.createrPrivateTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_4());
                holder.createrPrivateTagList.setTypeface(null, Typeface.BOLD);

                holder.title.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                holder.title.setTypeface(null, Typeface.BOLD);

                holder.description1.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.description1.setTypeface(null, Typeface.BOLD);

                holder.time.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.time.setTypeface(null, Typeface.BOLD);

                holder.description3.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                holder.description3.setTypeface(null, Typeface.BOLD);

                holder.commentCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.commentCount.setTypeface(null, Typeface.BOLD);
                holder.likeCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.likeCount.setTypeface(null, Typeface.BOLD);

                holder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_4());
                holder.commenterTagText.setTypeface(null, Typeface.BOLD);

                holder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                holder.lastCommentCreaterName.setTypeface(null, Typeface.BOLD);

                holder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.commenterTime.setTypeface(null, Typeface.BOLD);

                holder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                holder.textComment.setTypeface(null, Typeface.BOLD);

            } else {
                // The item has already been read.
                holder.createrTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                holder.createrTagList.setTypeface(null, Typeface.NORMAL);

                holder.createrStatusText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                holder.createrStatusText.setTypeface(null, Typeface.NORMAL);

                holder.createrPrivateTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_4());
                holder.createrPrivateTagList.setTypeface(null, Typeface.NORMAL);

                holder.title.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                holder.title.setTypeface(null, Typeface.BOLD);

                holder.description1.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.description1.setTypeface(null, Typeface.NORMAL);

                holder.time.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.time.setTypeface(null, Typeface.NORMAL);

                holder.description3.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.description3.setTypeface(null, Typeface.NORMAL);

                holder.commentCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.commentCount.setTypeface(null, Typeface.NORMAL);
                holder.likeCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.likeCount.setTypeface(null, Typeface.NORMAL);

                holder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_4());
                holder.commenterTagText.setTypeface(null, Typeface.NORMAL);

                holder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                holder.lastCommentCreaterName.setTypeface(null, Typeface.NORMAL);

                holder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.commenterTime.setTypeface(null, Typeface.NORMAL);

                holder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                holder.textComment.setTypeface(null, Typeface.NORMAL);
            }

            // The footer spacer is shown only under the last row. With 10 items, only position 9
            // satisfies position + 1 == 10.
            holder.fabFooterLayout.setBackgroundResource(
                    AllThemes.darkTheme?R.color.bk_app_background_color:R.color.app_background_color);
            if (position + 1 == getItemCount()) {
                // last body view visible
                holder.fabFooterLayout.setVisibility(View.VISIBLE);
            } else {
                holder.fabFooterLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ForumTopics items map to PAD_VIEW. Every other component maps to type 0.
     */
    @Override
    public int getItemViewType(int position) {
        HomeCommonGetter item = getItem(position);
        int type = 0;

        if (item.getComponent().equals(ApplicationComponent.ForumTopics))
            type = PAD_VIEW;

        return type;
    }

    /**
     * Caches the row's child views, looked up once when the row is created so that binds avoid
     * repeated findViewById calls. commentLayLine and commenterTopDivier look up the same id, so
     * both fields refer to the same view.
     */
    @SuppressWarnings("unchecked")
    private class PadViewHolder extends RecyclerView.ViewHolder {
        int viewType;
        private TextView topicIdText;
        private ImageView topicMoreBtn;
        private LinearLayout commentParent;
        private LinearLayout commentLayLine;
        private TextView title;
        private View parentMargin;
        private RelativeLayout iconParent;
        private TextView time;
        private ImageView icon;
        private TextView description1;
        private TextView description2;
        private TextView description3;
        private TextView topTime;
        private View topLayoutLine;
        private RelativeLayout downComment;
        private ImageView iconDown;
        private CheckBox mailFlag;
        private LinearLayout mailFlagLayout;
        private ImageView footerImage;
        private TextView footerTitle;
        private TextView footerSub;

        private RelativeLayout topicIdTextLay;
        private LinearLayout contentCommentCountLayout;
        private LinearLayout contentLikeCountLayout;
        private LinearLayout createrDescIconLayout;
        private LinearLayout createrPrivateLay;
        private ImageView createrPrivateTagIcon;
        private TextView createrPrivateTagList;

        private ImageView iconSender;

        private TextView lastCommentCreaterName;
        private RecyclerView textEmoticons;
        private ImageView textImg;
        private TextView textComment;

        private LinearLayout commenterLay;
        private LinearLayout commenterTopDivier;

        private LinearLayout contentLayout;
        private LinearLayout bodyLayout;

        private LinearLayout topicReminderLayOut;
        private ImageView topicReminder;

        private LinearLayout topicLikeLayOut;
        private CheckBox topicLike;

        private ImageView topicPinIamge;
        private ImageView createrLocation;

        private LinearLayout linkLayout;
        private ImageView linkIcon;
        private TextView linkTitle;
        private TextView linkDesc;

        private ImageView commentImg;
        private TextView commentCount;
        private ImageView likeImg;
        private TextView likeCount;

        private TextView scheduleTime;
        private RelativeLayout createrStatusLay;
        private ImageView createrStatus;
        private TextView createrStatusText;
        private TextView createrTagList;

        private TextView commenterTime;
        private ImageView commenterLocation;
        private ImageView commenterTag;
        private LinearLayout commenterTagLay;
        private TextView commenterTagText;
        private ImageView commenterAttach;
        private ImageView commenterLink;

        private LinearLayout fileLayout;

        private View fabFooterLayout;
        private View detailCommentDivider;

        /**
         * Each lookup depends on list_item_home_topic containing the id. A missing id leaves that
         * field null, which is why some binds check for null.
         */
        public PadViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            topicIdText = (TextView) v.findViewById(R.id.msg_board_topic_id_text);
            topicMoreBtn = (ImageView) v.findViewById(R.id.msg_board_topic_more);
            commentParent = (LinearLayout) v.findViewById(R.id.board_topic_list_comment_parent);
            commentLayLine = (LinearLayout) v.findViewById(R.id.board_topic_list_comment_divider);

            // UI INIT
            title = (TextView) v.findViewById(R.id.home_list_item_txt_title);
            parentMargin = v.findViewById(R.id.content_body_marginTop_10);
            iconParent = (RelativeLayout) v.findViewById(R.id.list_item_home_content_body_top_profile);
            time = (TextView) v.findViewById(R.id.home_list_item_txt_time);
            description1 = (TextView) v.findViewById(R.id.home_list_item_txt_desc1);
            description3 = (TextView) v.findViewById(R.id.home_list_item_txt_desc3);
            topLayoutLine = v.findViewById(R.id.msg_board_topic_top_tag_line);
            contentCommentCountLayout = (LinearLayout) v.findViewById(R.id.home_list_item_txt_comment_count_layout);
            contentLikeCountLayout = (LinearLayout) v.findViewById(R.id.home_list_item_txt_like_count_layout);

            createrDescIconLayout = (LinearLayout) v.findViewById(R.id.msg_board_topic_comment_icon_lay);

            createrPrivateLay = (LinearLayout) v.findViewById(R.id.msg_board_topic_tag_layout);
            createrPrivateTagIcon = (ImageView) v.findViewById(R.id.msg_board_topic_tag_icon);
            createrPrivateTagList = (TextView) v.findViewById(R.id.msg_board_topic_tag_people);

            iconSender = (ImageView) v.findViewById(R.id.home_list_item_sender_image);

            lastCommentCreaterName = (TextView) v.findViewById(R.id.home_list_item_down_name);
            textEmoticons = (RecyclerView) v.findViewById(R.id.home_list_item_down_emoticons);
            textImg = (ImageView) v.findViewById(R.id.home_list_item_down_img);
            textComment = (TextView) v.findViewById(R.id.home_list_item_down_text);

            commenterLay = (LinearLayout) v.findViewById(R.id.list_item_home_content_body_top_last_comment);
            commenterTopDivier = (LinearLayout) v.findViewById(R.id.board_topic_list_comment_divider);

            contentLayout = (LinearLayout) v.findViewById(R.id.list_item_home_content);
            bodyLayout = (LinearLayout) v.findViewById(R.id.list_item_home_content_body);

            topicReminderLayOut = (LinearLayout) v.findViewById(R.id.home_list_item_reminder_lay);
            topicReminder = (ImageView) v.findViewById(R.id.home_list_item_reminder);
            topicLikeLayOut = (LinearLayout) v.findViewById(R.id.home_list_item_like_lay);
            topicLike = (CheckBox) v.findViewById(R.id.home_list_item_like);
            topicPinIamge = (ImageView) v.findViewById(R.id.home_list_item_pin);
            createrLocation = (ImageView) v.findViewById(R.id.home_list_item_txt_loca);

            linkLayout = (LinearLayout) v.findViewById(R.id.list_item_home_content_body_top_link);
            linkIcon = (ImageView) v.findViewById(R.id.home_list_item_link_icon);
            linkTitle = (TextView) v.findViewById(R.id.home_list_item_link_title);
            linkDesc = (TextView) v.findViewById(R.id.home_list_item_link_desc);
            commentImg = (ImageView) v.findViewById(R.id.home_list_item_txt_comment_img);
            commentCount = (TextView) v.findViewById(R.id.home_list_item_txt_comment_count);
            likeImg = (ImageView) v.findViewById(R.id.home_list_item_txt_like_count_icon);
            likeCount = (TextView) v.findViewById(R.id.home_list_item_txt_like_count);

            scheduleTime = (TextView) v.findViewById(R.id.home_list_item_txt_top_time);
            createrStatusLay = (RelativeLayout) v.findViewById(R.id.list_item_home_content_body_top_optional);
            createrStatus = (ImageView) v.findViewById(R.id.home_list_item_txt_top_icon);
            createrStatusText = (TextView) v.findViewById(R.id.home_list_item_txt_top_text);
            createrTagList = (TextView) v.findViewById(R.id.home_list_item_txt_top_tag);

            commenterTime = (TextView) v.findViewById(R.id.home_list_item_down_time);
            commenterLocation = (ImageView) v.findViewById(R.id.home_list_item_down_loca);
            commenterTag = (ImageView) v.findViewById(R.id.home_list_item_down_tag);
            commenterTagLay = (LinearLayout) v.findViewById(R.id.home_list_item_down_tag_lay);
            commenterTagText = (TextView) v.findViewById(R.id.home_list_item_down_tag_text);
            commenterAttach = (ImageView) v.findViewById(R.id.home_list_item_down_attach);
            commenterLink = (ImageView) v.findViewById(R.id.home_list_item_down_link);
            fileLayout = (LinearLayout) v.findViewById(R.id.list_item_home_content_body_top_files);

            fabFooterLayout = v.findViewById(R.id.msg_board_topic_list_fab_footer);

            detailCommentDivider = v.findViewById(R.id.msg_board_topic_list_divider);
        }
    }

    /**
     * Opens the topic detail for the item. The flag tells the fragment whether to jump to the last
     * comment. Clicks do nothing while mHomeFragment is null.
     */
    private class OnOpenDetailClickListener implements View.OnClickListener {
        HomeCommonGetter item;
        boolean lastPositionFlag;

        public OnOpenDetailClickListener(HomeCommonGetter item, boolean lastPositionFlag) {
            this.item = item;
            this.lastPositionFlag = lastPositionFlag;

        }

        @Override
        public void onClick(View v) {
            if (mHomeFragment != null)
                mHomeFragment.openDetail(item, lastPositionFlag);
        }
    }

    /**
     * Opens the profile detail for a person id. The id "admin" in any case, and an empty id, do
     * nothing.
     */
    private class OnImageClickListener implements View.OnClickListener {
        String peopleId;

        public OnImageClickListener(String peopleId) {
            this.peopleId = peopleId;
        }

        @Override
        public void onClick(View v) {
            if (peopleId.equalsIgnoreCase("admin")) {
            } else if (TextUtils.isEmpty(peopleId)) {
            } else {
                PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                fragment.setLoginId(peopleId);
                mHomeFragment.addFragment(fragment, PeopleProfileDetailFragment2.TAG);
            }

        }
    }

    /**
     * Connects DoubleTapListener's single and double taps to the topic. Both require a login
     * token.
     */
    private class OnOpenDetailDoubleTapListener extends DoubleTapListener {

        HomeGroupsResponse.HomeConversationItem item;
        boolean lastPositionFlag;

        public OnOpenDetailDoubleTapListener(HomeGroupsResponse.HomeConversationItem item, boolean lastPositionFlag) {
            this.item = item;
            this.lastPositionFlag = lastPositionFlag;
        }

        @Override
        public void onDoubleClick(View v) {
            if (mHomeFragment.getToken() != null) {
                // A double tap flips the read flag: a read topic ("Y" in any case) is marked
                // unread, and any other is marked read together with its board id.
                if (item.getReadYn().equalsIgnoreCase("Y")) {
                    mHomeFragment.setTopicUnread(item.getId());
                } else {
                    mHomeFragment.setTopicRead(item.getId(), item.getGroupBoard().getId());
                }
            } else {
                mHomeFragment.requiredLogin();
            }
        }

        @Override
        public void onSingleClickClick(View v) {
            if (mHomeFragment.getToken() != null) {
                mHomeFragment.openDetail(item, lastPositionFlag);
            } else {
                // Posting with zero delay queues the login prompt on the main looper, so it runs
                // after the current touch handling has finished.
                Handler mHandler = new Handler(Looper.getMainLooper());

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mHomeFragment.requiredLogin();
                    }
                }, 0);
            }

        }

    }

    /**
     * Attaches one clickable Hashtag span for each start and end pair. The pairs must be offsets
     * into the same text that was passed to getSpans.
     */
    private void setSpanComment(Spannable ss, ArrayList<int[]> byteAndIndex) {

        for (int i = 0; i < byteAndIndex.size(); i++) {
            int[] startEnd = byteAndIndex.get(i);
            int start = startEnd[0];
            int end = startEnd[1];
            Hashtag hash = new Hashtag(mContext);
            ss.setSpan(hash, start, end, 0);
        }

    }

    /**
     * Finds each run of the prefix character followed by word characters. In "see #news_1 now",
     * the single match gives the pair [4, 11], with the end exclusive. The prefix is placed into
     * the regex unescaped, which works for '#'.
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();
        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            int[] tmp = new int[2];
            tmp[0] = matcher.start();
            tmp[1] = matcher.end();
            spans.add(tmp);
        }
        return spans;
    }

    /**
     * Draws hashtags in the blue hashtag color. On click it takes the span's text without the
     * leading '#', for example "news" from "#news".
     */
    public class Hashtag extends ClickableSpan {
        Context c;
        TextPaint tp;

        public Hashtag(Context context) {
            c = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) { // 뷰의 글씨 설정을 수정하는 메소드
            tp = ds; // 전달받은 객체를 멤버변수로 저장합니다.
            tp.setColor(mContext.getResources().getColor(R.color.textcolor_blue_hashtag));
        }

        @Override
        public void onClick(View view) {
            TextView tv = (TextView) view; // 전달 받은 위젯을 텍스트뷰로 변환합니다.
            Spanned s = (Spanned) tv.getText(); // 텍스트뷰 안의 글씨를 얻습니다. (문자열은 스패닉드로 취급합니다)
            int start = s.getSpanStart(this); // 관리하고 있는 텍스트 중, 인자로 받은 위젯을 체크해 글씨의 시작점과 끝 점을 구합니다.
            int end = s.getSpanEnd(this);
            String cut = s.subSequence(start + 1, end).toString(); // 글씨의 시작점과 끝 점을 이용해 글씨의 일부분을 구합니다.

        }
    }

    /**
     * Rebuilds the attachment strip. Old children are removed, then one view is inflated for each
     * attachment. A single attachment uses the full-width layouts and several use the compact
     * ones. Images load by content id and fall back to the thumb id, and other files get an icon
     * by type.
     */
    public void showAttachmentsOnHomeItem(Context context, LinearLayout attachLayout, List<Attachment> attachments) {

        if (attachLayout != null && attachLayout.getChildCount() > 0) {
            attachLayout.removeAllViews();
        }

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachmentItem = attachments.get(i);
            int fileType = checkFileType(attachmentItem);
            View view = null;

            // Every code that checkFileType can return, from 0 to 12, has a case here. Case 1 is
            // images, and all the others share the file-icon layouts.
            switch (fileType) {
                case 1: // image
                    if (attachments.size() == 1) {
                        view = inflate.inflate(R.layout
                                .viewlet_mail_attachment_frame_forum_full, null);
                    } else {
                        view = inflate.inflate(R.layout
                                .viewlet_mail_attachment_frame_forum, null);
                    }

                    LinearLayout attachImgLayout = (LinearLayout) view.findViewById
                            (R.id.forum_selected_attachment_img_layout);

                    if(attachImgLayout != null){
                        attachImgLayout.setBackgroundResource(AllThemes.darkTheme?R.drawable.bk_shape_group_attachment_image_line:R.drawable.shape_group_attachment_image_line);
                    }
                    ImageView attachImg = (ImageView) view.findViewById(R.id
                            .forum_selected_attachment_img);

                    // Prefers the content id over the thumb id. When both are empty, no load is
                    // started and the image view keeps its layout default.
                    if (!TextUtils.isEmpty(attachmentItem.getContentId()))
                        Glide
                                .with(mHomeFragment)
                                .load(mHomeFragment.getHeaderTokenUrl(attachmentItem.getContentId()))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.nothumb_image)
                                        .error(R.drawable.nothumb_image))
                                .into(attachImg);
                    else if (!TextUtils.isEmpty(attachmentItem.getThumbId()))
                        Glide
                                .with(mHomeFragment)
                                .load(mHomeFragment.getHeaderTokenUrl(attachmentItem.getThumbId()))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.nothumb_image)
                                        .error(R.drawable.nothumb_image))
                                .into(attachImg);
                    break;
                case 2: // doc
                case 3: // xlsx
                case 4: // pptx
                case 5: // pdf
                case 6: // txt
                case 7: // music
                case 8: // video
                case 9: // zip
                case 10: // voice
                case 11: // psd
                case 12: // ai
                case 0: // etc && else
                    if (attachments.size() == 1) {
                        //full
                        view = inflate.inflate(R.layout
                                .viewlet_mail_attachment_frame_forum_office_full, null);

                        LinearLayout attachLayout1 = (LinearLayout) view.findViewById(R.id
                                .forum_selected_attachment_lay);
                        ImageView attachIconFull = (ImageView) view.findViewById(R.id
                                .forum_selected_attachment_img);
                        TextView attachTxt = (TextView) view.findViewById(R.id
                                .forum_selected_attachment_title);

                        setFileIconByExtension(attachIconFull, fileType);

                        // The full layout shows the decoded file name taken from the content id's
                        // last path segment, for example "a b.pdf" from ".../a%20b.pdf".
                        attachTxt.setText(""+ getFilenameFromUrl(attachmentItem.getContentId()));
                    } else {
                        view = inflate.inflate(R.layout
                                .viewlet_mail_attachment_frame_forum_office, null);

                        LinearLayout attachLayout2 = (LinearLayout) view
                                .findViewById(R.id.forum_selected_attachment_office_layout);

                        ImageView attachIcon = (ImageView) view.findViewById(R.id
                                .forum_selected_attachment_office);

                        setFileIconByExtension(attachIcon, fileType);
                    }
                    break;
            } // end switch
            if (view != null) {
                attachLayout.addView(view);
            }

        }// end for

    }

    /**
     * Maps the codes 0 and 2 to 12 to file icons. Code 1, for images, is never passed here because
     * images take their own branch.
     */
    private void setFileIconByExtension(ImageView fileIcon, int fileType) {
        if (fileType == 2) {
            // doc
            fileIcon.setImageResource(R.drawable.docx);
        } else if (fileType == 3) {
            // xlsx
            fileIcon.setImageResource(R.drawable.xlxs);
        } else if (fileType == 4) {
            // ppt
            fileIcon.setImageResource(R.drawable.pptx);
        } else if (fileType == 5) {
            // pdf
            fileIcon.setImageResource(R.drawable.pdf);
        } else if (fileType == 6) {
            // txt
            fileIcon.setImageResource(R.drawable.ic_txt);
        } else if (fileType == 7) {
            // music
            fileIcon.setImageResource(R.drawable.ic_music);
        } else if (fileType == 8) {
            // movie
            fileIcon.setImageResource(R.drawable.ic_video);
        } else if (fileType == 9) {
            // zip
            fileIcon.setImageResource(R.drawable.zip);
        } else if (fileType == 0) {
            // etc
            fileIcon.setImageResource(R.drawable.etc);
        } else if (fileType == 10) {
            // voice
            fileIcon.setImageResource(R.drawable.voice);
        } else if (fileType == 11) {
            // psd
            fileIcon.setImageResource(R.drawable.psd);
        } else if (fileType == 12) {
            // ai
            fileIcon.setImageResource(R.drawable.ai);
        }
    }

    /**
     * Returns the decoded text after the last '/'. A '/' at index 0, or no '/' at all, gives "".
     * An invalid percent escape makes URLDecoder throw IllegalArgumentException, and the whole
     * input is then returned undecoded.
     */
    private static String getFilenameFromUrl(String url) {
        String result = url.lastIndexOf('/') > 0 ? url.substring(url
                .lastIndexOf('/') + 1) : "";
        try {
            String decode = URLDecoder.decode(result, "UTF-8");
            return decode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return url;
        }
        return result;
    }

    /**
     * Returns the part after the last dot, for example "PDF" from "report.final.PDF". A name
     * without a dot comes back whole, and "a." gives "a" because split drops the trailing empty
     * string.
     */
    public static String fileType(String fileName) {
        String[] extension = fileName.split("\\.");
        String fil = extension[extension.length - 1];
        return fil;
    }

    /**
     * Classifies by extension, matching only all-lowercase or all-uppercase forms. A mixed-case
     * extension such as "Jpg" falls through to 0, as does an empty name. The returned codes drive
     * the switch in showAttachmentsOnHomeItem and setFileIconByExtension.
     */
    private int checkFileType(Attachment attachmentItem) {
        String fileType = fileType(getFilenameFromUrl(attachmentItem.getContentId()));
        if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp")
                || fileType.equals("jpeg") || fileType.equals("JPG") || fileType.equals("PNG")
                || fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP")
                || fileType.equals("JPEG")) {
            return 1;
        } else if (fileType.equals("docx") || fileType.equals("doc") || fileType.equals("DOCX") || fileType.equals("DOC")) {
            return 2;
        } else if (fileType.equals("xlsx") || fileType.equals("xls") || fileType.equals("XLSX") || fileType.equals("XLS")) {
            return 3;
        } else if (fileType.equals("pptx") || fileType.equals("ppt") || fileType.equals("PPTX") || fileType.equals("PPT")) {
            return 4;
        } else if (fileType.equals("pdf") || fileType.equals("PDF")) {
            return 5;
        } else if (fileType.equals("txt") || fileType.equals("TXT")) {
            return 6;
        } else if (fileType.equals("mp3") || fileType.equals("MP3") || fileType.equals("wav") || fileType.equals("WAV")
                || fileType.equals("aiff") || fileType.equals("AIFF") || fileType.equals("flac")
                || fileType.equals("FLAC")) {
            return 7;
        } else if (fileType.equals("mp4") || fileType.equals("MP4") || fileType.equals("avi") || fileType.equals("AVI")
                || fileType.equals("mov") || fileType.equals("MOV") || fileType.equals("mpg") || fileType.equals("MPG")
                || fileType.equals("vob") || fileType.equals("VOB") || fileType.equals("m2ts") || fileType.equals("M2TS")
                || fileType.equals("3gp") || fileType.equals("3GP") || fileType.equals("mkv") || fileType.equals("MKV")) {
            return 8;
        } else if (fileType.equals("zip") || fileType.equals("ZIP")) {
            return 9;
        } else if (fileType.equals("m4a") || fileType.equals("M4A")) {
            return 10;
        } else if (fileType.equals("psd") || fileType.equals("PSD")) {
            return 11;
        } else if (fileType.equals("ai") || fileType.equals("AI")) {
            return 12;
        } else {
            return 0;
        }
    }
}
