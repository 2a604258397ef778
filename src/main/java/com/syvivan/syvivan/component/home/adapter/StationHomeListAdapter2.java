/*
 * Renders the home feed's forum-topic rows in a RecyclerView and sends row taps back to the owning
 * StationHomeFragment2. The fragment constructor captures the fragment, its workflow-status map,
 * the server URL and the selected language's strings. setData, appendData, setSingleData and
 * clearTopicSource change the shared mListItems and call notifyDataSetChanged, which drives
 * getItemViewType, onCreateViewHolder and onBindViewHolder for the rows on screen. Binding fills a
 * PadViewHolder from one HomeConversationItem: creator, board, link preview, attachments via
 * showAttachmentsOnHomeItem, workflow status, hashtag spans from getSpans and setSpanComment, and
 * a parsed last-comment preview with emoticon tokens. Language-dependent text comes from
 * mLangStrings, mNameFormat and info, which langUpdate replaces before it rebinds every row.
 */
package com.syvivan.syvivan.component.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment2;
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
 * Adapter over one list of HomeCommonGetter items. Only items whose component is ForumTopics get a
 * view type that has an inflated row. Binding reads mHomeFragment throughout, and only the
 * fragment constructor sets it.
 */
public class StationHomeListAdapter2 extends RecyclerView.Adapter {
    private static String TAG = StationHomeListAdapter2.class.getName();

    /**
     * Context used for Glide, inflaters and resource lookups. Under the fragment constructor it is
     * whatever the fragment returned at construction.
     */
    private Context mContext;
    /**
     * Owner of navigation, colors, date formats, preferences and network actions for each row.
     * Every tap handler in binding calls back into it.
     */
    private StationHomeFragment2 mHomeFragment;

    /**
     * Backing list for every position. Collections.synchronizedList locks each single call, but
     * sequences such as clear followed by addAll, or the index loop in setSingleData, run as
     * separate calls. setData, appendData, clearDataSource and clearTopicSource always call
     * notifyDataSetChanged afterwards; setSingleData calls it only when it finds a match.
     */
    private final List<HomeCommonGetter> mListItems = Collections.synchronizedList(new ArrayList<HomeCommonGetter>());
    private final List<HomeCommonGetter> mMoreListItems = Collections.synchronizedList(new ArrayList<HomeCommonGetter>());

    /**
     * View type that getItemViewType returns for ForumTopics items, and the only type
     * onCreateViewHolder inflates. Every other item reports 0.
     */
    private final static int PAD_VIEW = 1;

    /**
     * Localized strings keyed by names such as "pf_text_and" and "mn_default". Binding reads keys
     * directly, and a key that is absent yields null text.
     */
    Map<String, String> mLangStrings;
    private Language mLanguage = null;
    /**
     * Name-format pattern from "cm_name_format". It is passed with mLanguage to the displayName
     * and getDisplayName calls in binding; the last-comment author uses info[5], which holds the
     * same key's value.
     */
    private String mNameFormat;
    /**
     * Fixed-order cache built in readLangStrings. Binding reads only index 5, which holds the same
     * "cm_name_format" value as mNameFormat.
     */
    private String[] info;

    /**
     * Recreated on each bind that renders a non-empty last comment, so it refers to the adapter of
     * the most recently bound row.
     */
    private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
    /**
     * Maps a category code to its ordered workflow statuses. Binding looks up the entry at
     * position status minus one.
     */
    private Map<String, List<WorkFlowStatus>> mWorkFlow;
    /**
     * Shared scratch list of emoticon ids. It is cleared and refilled while each row's last
     * comment is parsed, then handed to that row's MessageBoardEmoticonAdapter.
     */
    private ArrayList<String> EmoticonList = new ArrayList<>();
    /**
     * Base address given to each MessageBoardEmoticonAdapter created during binding.
     */
    private String ServerUrl;

    /**
     * Sets only the context. mHomeFragment, mWorkFlow and the language fields stay null, and
     * onBindViewHolder dereferences mHomeFragment for every topic row.
     */
    public StationHomeListAdapter2(Context context) {
        mContext = context;
    }

    /**
     * Same as the one-argument constructor, but also seeds mListItems from the given list; a null
     * list throws from addAll.
     */
    public StationHomeListAdapter2(Context context, ArrayList list) {
        mContext = context;
        mListItems.clear();
        mListItems.addAll(list);
    }

    /**
     * The workflow map is read only here. langUpdate refreshes mLangStrings, mNameFormat and
     * info.
     */
    public StationHomeListAdapter2(StationHomeFragment2 mFragment, ArrayList list, String url) {
        // mContext comes from mFragment.getContext() below, which is null for a fragment that is
        // not yet attached. The fragment therefore needs to be attached when this constructor
        // runs.
        mWorkFlow = mFragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();
        // Copies the manager's strings into a fresh map. langUpdate, by contrast, later replaces
        // the reference with the manager's own map.
        mLangStrings = new HashMap<String, String>();
        mHomeFragment = mFragment;
        mContext = mFragment.getContext();
        mListItems.clear();
        mListItems.addAll(list);
        ServerUrl = url;

        LanguagePackManager lpm = LanguagePackManager.getInstance(mContext);
        mLanguage = lpm.getSelectedLanguage();

        // With no selected language, the alternative language from Language supplies both the
        // strings and the mLanguage value passed to display-name formatting.
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }

        Map<String, String> langStr = lpm.getLangaugeStrings(mLanguage);
        mLangStrings.putAll(langStr);
        // Has to run after mLangStrings is filled, because it copies values into mNameFormat and
        // info instead of reading the map later.
        readLangStrings();
    }

    /**
     * Copies selected keys out of mLangStrings. A later change to the map is not seen until this
     * runs again; the constructor and langUpdate both call it.
     */
    private void readLangStrings() {
        mNameFormat = mLangStrings.get("cm_name_format");
        info = new String[]{mLangStrings.get("home_unread_message_info"),
                mLangStrings.get("home_remained_day_info"),
                mLangStrings.get("home_remained_hour_info"),
                mLangStrings.get("home_remained_minute_info"),
                mLangStrings.get("home_remained_second_info"),
                mLangStrings.get("cm_name_format")
        };
    }

    /**
     * Resolves the language the same way the constructor does, then rebinds every row so rows
     * already drawn pick up the new strings.
     */
    public void langUpdate() {

        LanguagePackManager lpm = LanguagePackManager.getInstance(mContext);
        mLanguage = lpm.getSelectedLanguage();

        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }

        Map<String, String> langStr = lpm.getLangaugeStrings(mLanguage);
        // Keeps the manager's returned map itself, instead of copying into the existing map the
        // way the constructor does.
        mLangStrings = langStr;
        readLangStrings();

        // Without this call, rows already on screen keep the old language until scrolling rebinds
        // them.
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list. A null argument keeps the current items but still triggers a full
     * rebind.
     */
    public void setData(List list) {
        if (list != null) {
            mListItems.clear();
            mListItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first item whose topic id equals the new item's, then rebinds; with no match
     * nothing changes and no rebind happens. Each item checked is cast to HomeConversationItem, so
     * any other HomeCommonGetter reached before the match throws ClassCastException. For example,
     * items with topic ids A, B, C and an argument with id B replace index 1 only.
     */
    public void setSingleData(HomeGroupsResponse.HomeConversationItem list) {
        if (list != null) {
            for (int i = 0; i < mListItems.size(); i++) {
                HomeGroupsResponse.HomeConversationItem item = (HomeGroupsResponse.HomeConversationItem) mListItems.get(i);
                // Matching calls equals on the stored item's topic id, so that id must be non-null
                // for every item checked before the match.
                if (item.getTopicId().equals(list.getTopicId())) {
                    mListItems.set(i, list);
                    notifyDataSetChanged();
                    return;
                }
            }

        }

    }

    /**
     * Adds items to the end. A null argument adds nothing. The full rebind also reaches the
     * previous last row, whose footer spacer must now hide.
     */
    public void appendData(List list) {
        if (list != null) {
            mListItems.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the list and rebinds; getItemCount then reports 0.
     */
    public void clearDataSource() {
        mListItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Indexes straight into mListItems; a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public HomeCommonGetter getItem(int position) {
        return mListItems.get(position);
    }

    /**
     * The count also decides which row is last, and onBindViewHolder uses that to show the footer
     * spacer.
     */
    @Override
    public int getItemCount() {
        if (mListItems == null) {
            return 0;
        }
        return mListItems.size();
    }

    /**
     * Removes the first element that equals the given Topic. When none matches, the list is
     * unchanged but every row is still rebound.
     */
    public void clearTopicSource(Topic topic) {

        mListItems.remove(topic);
        notifyDataSetChanged();
    }

    /**
     * Only PAD_VIEW gets a row, inflated from list_item_home_topic; every other view type returns
     * null here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PAD_VIEW) {
            // attachToRoot is false because the RecyclerView adds the view itself; the parent is
            // still passed so the row's layout parameters are resolved.
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_topic, parent, false);

            // The view type is passed into the holder and stored there.
            return new PadViewHolder(v1, viewType);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position captured at bind time, used by the like toggle and the log calls. It keeps this
        // bind's value if the list changes later without a rebind.
        final int mPosition = position;
        final HomeCommonGetter group = getItem(position);

        // Holders of any other class are left untouched, so only topic rows are bound.
        if (holder instanceof PadViewHolder) {
            final PadViewHolder padViewHolder = (PadViewHolder) holder;
            // Every item bound as a topic row is cast to HomeConversationItem, so each ForumTopics
            // item in the list must be one.
            final HomeGroupsResponse.HomeConversationItem item = (HomeGroupsResponse.HomeConversationItem) group;

            // The '#'-prefixed id appears only when the topic-number preference is on; that
            // preference is read with true as its fallback argument. Otherwise the text is removed
            // from layout with GONE.
            if (!TextUtils.isEmpty(String.valueOf(item.getId())) && PreferenceManager.getInstance(mHomeFragment.getContext()).read(Constants.PREF_KEY_TOPIC_NUM_VIEW, true)) {
                padViewHolder.topicIdText.setVisibility(View.VISIBLE);
                padViewHolder.topicIdText.setTextColor(mHomeFragment.getColorManager().getTextColor_gray_Level1_1());
                padViewHolder.topicIdText.setText("#" + String.valueOf(item.getId()));
            } else {
                padViewHolder.topicIdText.setVisibility(View.GONE);
            }

            // The surrounding layout is made visible on every bind; only the text inside follows
            // the preference.
            padViewHolder.topicIdTextLay.setVisibility(View.VISIBLE);

            // trim() runs before the emptiness test, so getLocation() must not return null. A
            // whitespace-only location becomes an empty string after trimming.
            if (!StringUtils.isAllEmpty(item.getLocation().trim())) {
                // findViewById returns null for an id the inflated layout lacks, so the optional
                // icon is null-checked before use.
                if (padViewHolder.createrLocation != null) {
                    padViewHolder.createrLocation.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);
                    padViewHolder.createrLocation.setVisibility(View.VISIBLE);
                }
            } else {
                if (padViewHolder.createrLocation != null) {
                    padViewHolder.createrLocation.setVisibility(View.GONE);
                }
            }
            // Creation time is shown through the fragment's human-readable date formatter.
            padViewHolder.time.setText(mHomeFragment.getSmartDateFormat().getHumanReadableDate(new java.util.Date(item.getCreationDate())));
            final String imageUrl = item.getCreatorGroup().getThumb();
            final String creatorId = item.getCreatorGroup().getId();

            // Avatar choice, in priority order: the "admin" creator gets the ic_nop image, a
            // push-notification topic gets ic_topic2 in either theme, and anyone else gets their
            // thumbnail through Glide.
            if ("admin".equals(item.getCreatorGroup().getId())) {
                padViewHolder.iconSender.setImageResource(R.drawable.ic_nop);
            } else if (item.isPushNoti()) {
                if (AllThemes.darkTheme) {
                    padViewHolder.iconSender.setImageResource(R.drawable.ic_topic2);
                } else {
                    padViewHolder.iconSender.setImageResource(R.drawable.ic_topic2);
                }
            } else {
                // Glide uses the creator's last-update value as the cache signature, so a changed
                // picture under the same URL is fetched again instead of served from cache. ic_nop
                // covers both loading and failure.
                Glide.with(mContext).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.ic_nop)
                        .error(R.drawable.ic_nop).signature(new ObjectKey(item.getCreatorGroup().getLastUpdate()))).into(padViewHolder.iconSender);
            }

            // A creator with no name parts, or with the deleted flag, gets a listener that does
            // nothing. Setting it, instead of leaving the old one, stops a recycled row from
            // opening the previous creator's profile.
            if ((TextUtils.isEmpty(item.getCreatorGroup().getFirstName()) && TextUtils.isEmpty(item.getCreatorGroup().getMiddleName()) && TextUtils.isEmpty(item.getCreatorGroup().getLastName())) || item.getCreatorGroup().isDeletedFlag()) {

                padViewHolder.iconSender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                padViewHolder.iconSender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // creatorId is fixed at bind time, while the display name is formatted at
                        // click time from the current mNameFormat and mLanguage.
                        mHomeFragment.openProfile(creatorId, item.displayName(mNameFormat, mLanguage));
                    }
                });
            }

            padViewHolder.title.setText(item.displayName(mNameFormat, mLanguage));

            // A board whose title is literally "ALL" shows the localized "mn_default" string
            // instead of that raw title.
            if ("ALL".equals(item.getGroupBoard().getTitle())) {
                padViewHolder.description1.setText(mLangStrings.get("mn_default"));
            } else {
                padViewHolder.description1.setText(item.getGroupBoard().getTitle());
            }


            // The link preview is shown only when a link URL exists. The description line is
            // filled from the link's origin value.
            if (!StringUtils.isEmpty(item.getLinkUrl())) {
                if (padViewHolder.linkLayout != null) {
                    padViewHolder.linkLayout.setVisibility(View.VISIBLE);
                }

                String linkUrl = item.getLinkUrl();
                String linkImage = item.getLinkImage();
                String linkTitle = item.getLinkTitle();
                String linkDesc = item.getLinkOrigin();
                padViewHolder.linkTitle.setText(linkTitle);
                padViewHolder.linkDesc.setText(linkDesc);

                // The link thumbnail loads only when an image URL exists, with and_link as
                // placeholder and error image; without an image URL the icon is hidden.
                if (!StringUtils.isEmpty(linkImage)) {

                    Glide.with(mContext).load(linkImage).apply(new RequestOptions().placeholder(R.drawable.and_link).error(R.drawable.and_link)).into(padViewHolder.linkIcon);

                    padViewHolder.linkIcon.setVisibility(View.VISIBLE);
                } else {
                    padViewHolder.linkIcon.setVisibility(View.GONE);
                }

                // The full link URL is stored on the layout as its view tag.
                padViewHolder.linkLayout.setTag(linkUrl);

            } else {
                if (padViewHolder.linkLayout != null) {
                    padViewHolder.linkLayout.setVisibility(View.GONE);
                }
            }

            // The size is read directly, so getFileAttachments() must not return null.
            if (item.getFileAttachments().size() != 0) {

                if (padViewHolder.fileLayout != null) {
                    padViewHolder.fileLayout.setVisibility(View.VISIBLE);
                }

                // Rebuilds the attachment previews inside fileLayout on every bind;
                // showAttachmentsOnHomeItem clears the old children first.
                showAttachmentsOnHomeItem(mContext, padViewHolder.fileLayout, item.getFileAttachments());
            } else {
                if (padViewHolder.fileLayout != null) {
                    padViewHolder.fileLayout.setVisibility(View.GONE);
                }
            }

            // Tapping the attachment strip opens the topic detail with false as the second
            // argument, the same call a single tap on the content area makes.
            padViewHolder.fileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHomeFragment.openDetail(item, false);
                }
            });

            // A long press on the attachments always consumes the event. A long press on the
            // content area instead returns whatever the fragment reports.
            padViewHolder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mHomeFragment.ItemLongClick(item);
                    return true;
                }
            });

            // Becomes 1 when the fragment's user name equals any handler id. The loop checks every
            // handler without stopping early, which gives the same result.
            int yellowImageChk = 0;
            List<TagList> handlerList = item.getHandlerList();
            if (handlerList.size() > 0) {
                for (TagList tl : handlerList) {
                    if (tl.getId().equals(mHomeFragment.getUserName())) {
                        yellowImageChk = 1;
                    }
                }
            }

            // The pin image is hidden on every row this adapter binds.
            padViewHolder.topicPinIamge.setVisibility(View.GONE);

            // optionalRowCount counts the status rows shown, so createrStatusLay can hide when
            // there are none. optionalRowCountFlag is set when a handler row or the linked-topic
            // icon is present.
            int optionalRowCount = 0;
            int optionalRowCountFlag = 0;

            // The handler summary needs a category code, a status and at least one handler. One
            // handler shows its display name. Two or more show the first name, the "pf_text_and"
            // string and the number of others, so handlers A, B, C with "and" give "A and 2 ". The
            // text first set from the tag-list size is always overwritten by one of these
            // branches.
            if (!StringUtils.isEmpty(item.getCategoryCode())
                    && !StringUtils.isEmpty(item.getStatus()) && handlerList.size() > 0) {
                optionalRowCountFlag = 1;
                optionalRowCount++;

                int listSize = item.getTagList().size();
                String and = mLangStrings.get("pf_text_and");
                padViewHolder.createrTagList.setVisibility(View.VISIBLE);
                padViewHolder.createrTagList.setText(and + " " + listSize + " ");

                if (handlerList.size() == 2) {
                    String desc = handlerList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (handlerList.size() - 1) + " ";

                    padViewHolder.createrTagList.setText(desc);
                } else if (handlerList.size() > 2) {
                    String desc = handlerList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (handlerList.size() - 1) + " ";

                    padViewHolder.createrTagList.setText(desc);
                } else {
                    padViewHolder.createrTagList.setText(handlerList.get(0).getDisplayName(mNameFormat, mLanguage));
                }

                padViewHolder.createrTagList.setVisibility(View.VISIBLE);

            } else {
                padViewHolder.createrTagList.setVisibility(View.GONE);
            }

            // privateYN is compared ignoring case, so "y" also selects the red tag icon; any other
            // value gets the themed plain icon.
            if (item.getPrivateYN().equalsIgnoreCase("Y")) {
                padViewHolder.createrPrivateTagIcon.setImageDrawable(mHomeFragment.getResources().getDrawable(R.drawable.ic_tp_tag_red));
            } else {
                padViewHolder.createrPrivateTagIcon.setImageDrawable(mHomeFragment.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_ic_tp_tag : R.drawable.ic_tp_tag));
            }

            // Tagged-people summary: one tag shows that person's name, and two or more show "first
            // and N-1", so tags X and Y give "X and 1 ". This row reads "pf_text_and" through the
            // fragment's getLocalizedString, not through mLangStrings.
            List<TagList> tagList = item.getTagList();

            if (tagList.size() > 0) {
                tagList.size();
                String andString = mHomeFragment.getLocalizedString("pf_text_and");
                if (tagList.size() >= 2) {
                    String desc = tagList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andString + " " + (tagList.size() - 1) + " ";

                    padViewHolder.createrPrivateTagList.setText(desc);
                } else {
                    padViewHolder.createrPrivateTagList.setText(tagList.get(0).getDisplayName(mNameFormat, mLanguage));
                }

                padViewHolder.createrPrivateLay.setVisibility(View.VISIBLE);
            } else {
                padViewHolder.createrPrivateLay.setVisibility(View.GONE);
            }

            // The status row appears for a workflow topic (a category code plus a status), for any
            // topic with a schedule, or for both.
            if ((!StringUtils.isEmpty(item.getCategoryCode()) && !StringUtils.isEmpty(item.getStatus()))
                    || !StringUtils.isEmpty(item.getSchedule())) {
                WorkFlowStatus temp = null;
                String name = "";
                String picture = "";

                boolean d = false;

                // d becomes true when the schedule instant is earlier than now. The Calendars hold
                // the same instants as the Dates, so this compares epoch milliseconds: a schedule
                // one minute in the past sets d, and one in the future leaves it false.
                if (!StringUtils.isEmpty((item.getSchedule()))) {
                    Date currentDate = new Date(System.currentTimeMillis());
                    Date scheduleDate = new Date(item.getSchedule());

                    Calendar currentCalendar = Calendar.getInstance();
                    Calendar scheduleCalendar = Calendar.getInstance();
                    currentCalendar.setTime(currentDate);
                    scheduleCalendar.setTime(scheduleDate);
                    if (scheduleCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
                        d = true;
                    } else {
                        d = false;
                    }
                    // The schedule uses the fragment's default absolute date format, unlike the
                    // human-readable format used for the creation time.
                    String date = mHomeFragment.getDefaultDateFormat().format(scheduleDate);

                    if (padViewHolder.scheduleTime != null) {
                        padViewHolder.scheduleTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                        padViewHolder.scheduleTime.setText(date);
                        padViewHolder.scheduleTime.setVisibility(View.VISIBLE);

                        // Schedule text is bold when getReadUnRead() is false and normal
                        // otherwise, matching the styling pass at the end of binding.
                        if (!item.getReadUnRead()) {
                            padViewHolder.scheduleTime.setTypeface(null, Typeface.BOLD);
                        } else {
                            padViewHolder.scheduleTime.setTypeface(null, Typeface.NORMAL);
                        }
                    } else {
                        padViewHolder.scheduleTime.setVisibility(View.GONE);
                    }
                } else {
                    padViewHolder.scheduleTime.setVisibility(View.GONE);
                }

                // Counting the shown status row here makes createrStatusLay visible further down.
                optionalRowCount++;
                padViewHolder.createrStatus.setVisibility(View.VISIBLE);
                // Only the status icon shows in this row; the label stays hidden even though its
                // text is assigned after the lookup.
                padViewHolder.createrStatusText.setVisibility(View.GONE);

                try {

                    // Icon and label resolution. With a schedule and workflow data, the workflow
                    // entry supplies both, unless d marks the task overdue, which switches to
                    // "ic_task_overdue" and "task_overdue". With a schedule but no workflow data,
                    // a theme-dependent calendar icon and "txt_status_due" are used.
                    if (!StringUtils.isEmpty((item.getSchedule()))) {
                        if (!StringUtils.isEmpty(item.getCategoryCode()) && !StringUtils.isEmpty(item.getStatus())) {
                            // Status values are 1-based: a status of "3" in category C selects
                            // index 2 of the list mapped to C. A value past the end of that list
                            // lands in the catch below; a non-numeric status or an unknown
                            // category code is not caught here.
                            temp = mWorkFlow.get(item.getCategoryCode()).get(Integer.parseInt(item.getStatus()) - 1);
                            picture = temp.getImage();
                            name = temp.getStatusName();
                            temp.getStartEnd();

                            if (d) {
                                picture = "ic_task_overdue";
                                name = "task_overdue";
                            }
                        } else {
                            if (AllThemes.darkTheme) {
                                picture = "bk_duedate_icon";
                            } else {
                                picture = "ic_group_state_calender";
                            }
                            name = "txt_status_due";
                        }

                    } else {
                        // There is no schedule in this branch, so d is still false and the
                        // workflow entry's own image and name are used unchanged.
                        temp = mWorkFlow.get(item.getCategoryCode()).get(Integer.parseInt(item.getStatus()) - 1);
                        picture = temp.getImage();
                        name = temp.getStatusName();
                        temp.getStartEnd();

                        if (d) {
                            picture = "ic_task_overdue";
                            name = "task_overdue";
                        }
                    }

                } catch (IndexOutOfBoundsException e) {
                    // unknown workflow status: keep whatever image and name were resolved so far
                }
                // The picture name is turned into a drawable id at run time. getIdentifier returns
                // 0 for an unknown name, and the icon is then cleared instead of failing.
                int resId = mHomeFragment.getResources().getIdentifier(picture, "drawable", mHomeFragment.getBaseActivity().getPackageName());
                padViewHolder.createrStatus.setImageDrawable(resId != 0 ? mHomeFragment.getResources().getDrawable(resId) : null);
                // The label key is looked up in mLangStrings, so "task_overdue" and
                // "txt_status_due" must exist there; a missing key sets null text, which shows as
                // empty.
                padViewHolder.createrStatusText.setText(mLangStrings.get(name));
            } else {
                // With neither workflow data nor a schedule, the icon, the label and the schedule
                // time are all hidden.
                padViewHolder.createrStatus.setVisibility(View.GONE);
                padViewHolder.createrStatusText.setVisibility(View.GONE);
                if (padViewHolder.scheduleTime != null) {
                    padViewHolder.scheduleTime.setVisibility(View.GONE);
                }
            }


            // The background is reset here only when the user is not a handler; a handler row
            // keeps whatever background its view already had.
            if (yellowImageChk == 0) {
                if (AllThemes.darkTheme) {
                    padViewHolder.contentLayout.setBackgroundResource(R.drawable.bk_list_selector_default_af2);
                } else {
                    padViewHolder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_af);
                }
            }

            if (optionalRowCount > 0) {
                padViewHolder.createrStatusLay.setVisibility(View.VISIBLE);
            } else {
                padViewHolder.createrStatusLay.setVisibility(View.GONE);
            }

            // The spacer above the body shows only when both the tag row and the status row are
            // gone, so the body keeps a top gap when no optional rows sit above it.
            if (padViewHolder.createrPrivateLay.getVisibility() == View.GONE && padViewHolder.createrStatusLay.getVisibility() == View.GONE) {
                padViewHolder.parentMargin.setVisibility(View.VISIBLE);
            } else {
                padViewHolder.parentMargin.setVisibility(View.GONE);
            }

            // Draft topics get a "[Draft] " prefix. The red span below covers indexes 0 to 7,
            // which is exactly "[Draft]" without the trailing space.
            String contentTxt = item.getListItemMessage1(mLangStrings, mLanguage);

            if (!item.isComplete()) {
                contentTxt = "[Draft] " + contentTxt;
            }

            SpannableString content = new SpannableString(contentTxt);

            // Hashtag ranges are found in the final text with the prefix included, so their
            // offsets already account for the 8-character draft prefix.
            ArrayList<int[]> spanList = getSpans(contentTxt, '#');

            setSpanComment(content, spanList);

            if (!item.isComplete()) {
                content.setSpan(new ForegroundColorSpan(Color.RED), 0,
                        7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            padViewHolder.description3.setText(content);

            // A non-zero linked id shows the icon beside the description and sets
            // optionalRowCountFlag.
            if (item.getLinkedId() != 0) {
                padViewHolder.createrDescIconLayout.setVisibility(View.VISIBLE);
                optionalRowCountFlag = 1;
            } else {
                padViewHolder.createrDescIconLayout.setVisibility(View.GONE);
            }

            if (optionalRowCountFlag != 0) {
                padViewHolder.topLayoutLine.setVisibility(View.GONE);
            } else {
                padViewHolder.topLayoutLine.setVisibility(View.GONE);
            }

            // The counters get themed icons, and the counts are written as plain numbers by string
            // concatenation.
            padViewHolder.likeImg.setImageResource(AllThemes.darkTheme ? R.drawable.bk_star_counter_icon_normal : R.drawable.star_counter_icon);
            padViewHolder.commentImg.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_com_counter_icon : R.drawable.button_selecter_com_counter_icon);

            if (padViewHolder.likeCount != null) {
                padViewHolder.likeCount.setText(item.getLikeCount() + "");
            }

            if (padViewHolder.commentCount != null) {
                padViewHolder.commentCount.setText(item.getCommentCount() + "");
            }

            // A count of zero or less hides both the divider and the preview block. A positive
            // count shows them, subject to the creator check below.
            if (item.getCommentCount() <= 0) {
                padViewHolder.commentLayLine.setVisibility(View.GONE);
                padViewHolder.commentParent.setVisibility(View.GONE);

            } else {
                padViewHolder.commentLayLine.setVisibility(View.VISIBLE);
                padViewHolder.commentParent.setVisibility(View.VISIBLE);

                // getLastItemComment() is dereferenced whenever the comment count is positive, so
                // it must be non-null then. Its creator decides whether the preview renders.
                if (item.getLastItemComment().getCreator() != null) {
                    padViewHolder.commenterTopDivier.setBackgroundResource(mHomeFragment.getColorManager().getDivider_Level2_2());
                    padViewHolder.commenterTopDivier.setVisibility(View.VISIBLE);
                    padViewHolder.commenterLay.setVisibility(View.VISIBLE);
                    // Tapping the last-comment preview opens the detail with true as the second
                    // argument, unlike the content tap, which passes false.
                    padViewHolder.commenterLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mHomeFragment != null) {
                                mHomeFragment.openDetail(item, true);
                            }
                        }
                    });

                } else {
                    padViewHolder.commenterLay.setVisibility(View.GONE);
                    padViewHolder.commenterTopDivier.setVisibility(View.GONE);

                }

                if (item.getLastItemComment().getCreator() != null) {
                    String lcci_cfname = item.getLastItemComment().getCreator().getFirstName();
                    String lcci_cmname = item.getLastItemComment().getCreator().getMiddleName();
                    String lcci_clname = item.getLastItemComment().getCreator().getLastName();

                    // The author name is formatted with info[5], the same "cm_name_format" value
                    // as mNameFormat, and then trimmed.
                    padViewHolder.lastCommentCreaterName.setText(item.getLastItemComment().getCreator().getDisplayName(info[5], mLanguage).trim());

                    item.getLastItemComment().getCreator().getThumb();

                    // A link on the last comment shows a themed link icon; further down, the same
                    // link also replaces the preview text.
                    String link = item.getLastItemComment().getLinkUrl();
                    if (!StringUtils.isEmpty(link)) {
                        padViewHolder.commenterLink.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_gt_link : R.drawable.gt_link));
                        padViewHolder.commenterLink.setVisibility(View.VISIBLE);

                    } else {
                        padViewHolder.commenterLink.setVisibility(View.GONE);
                    }


                    // The location icon follows the last comment's own location, not the topic's.
                    if (!StringUtils.isEmpty(item.getLastItemComment().getLocation())) {
                        padViewHolder.commenterLocation.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);
                        padViewHolder.commenterLocation.setVisibility(View.VISIBLE);
                    } else {
                        padViewHolder.commenterLocation.setVisibility(View.GONE);
                    }

                    // The comment's tag icon follows the topic's privateYN, not a flag on the
                    // comment.
                    if (item.getPrivateYN().equalsIgnoreCase("Y")) {
                        padViewHolder.commenterTag.setImageDrawable(mHomeFragment.getResources().getDrawable(R.drawable.ic_tp_tag_red));
                    } else {
                        padViewHolder.commenterTag.setImageDrawable(mHomeFragment.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_ic_tp_tag : R.drawable.ic_tp_tag));
                    }

                    // Follows the same rule as the topic's tag row. The interim text built from
                    // the handler count is always overwritten by one of the two branches.
                    List<TagList> tagListObj = item.getLastItemComment().getTagList();
                    if (item.getLastItemComment().getTagList().size() != 0) {
                        padViewHolder.commenterTagLay.setVisibility(View.VISIBLE);
                        int count = item.getHandlerList().size();

                        String and = mHomeFragment.getLocalizedString("pf_text_and");

                        padViewHolder.commenterTagText.setText(and + " " + count + " ");

                        if (tagListObj.size() >= 2) {
                            String desc = tagListObj.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (tagListObj.size() - 1) + " ";
                            padViewHolder.commenterTagText.setText(desc);
                        } else {
                            padViewHolder.commenterTagText.setText(tagListObj.get(0).getDisplayName(mNameFormat, mLanguage));
                        }
                    } else {
                        padViewHolder.commenterTagLay.setVisibility(View.GONE);
                    }

                    String comment = item.getLastItemComment().getDescription(mLangStrings, mLanguage);
                    // Trims a time-zone suffix: everything from " UTC+" onward is replaced with
                    // ")", so "Meet (10:00 UTC+9)" becomes "Meet (10:00)".
                    if (comment.contains(" UTC+")) {
                        // indexOf finds the first occurrence, so any text after it, including a
                        // second " UTC+", is dropped as well.
                        String first = comment.substring(0, comment.indexOf(" UTC+"));
                        String last = ")";

                        comment = first + last;
                    }

                    // Attachment count for the last comment. It is reused below to pick
                    // placeholder text and to hide the inline image.
                    int size = item.getLastItemComment().getFileAttachments().size();

                    if (size != 0) {
                        padViewHolder.commenterAttach.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_gt_attach : R.drawable.gt_attach));
                        padViewHolder.commenterAttach.setVisibility(View.VISIBLE);

                    } else {
                        padViewHolder.commenterAttach.setVisibility(View.GONE);
                    }

                    padViewHolder.textComment.setVisibility(View.VISIBLE);

                    // An empty comment shows the localized "btn_attachment" label when files are
                    // attached, and blank text otherwise.
                    if (StringUtils.isEmpty(comment)) {

                        if (size != 0) {
                            padViewHolder.textComment.setText(mLangStrings.get("btn_attachment"));

                        } else {
                            padViewHolder.textComment.setText("");
                        }
                    } else {

                        // A fresh layout manager and emoticon adapter are attached on every bind;
                        // a LayoutManager cannot be shared between RecyclerViews, so each row
                        // needs its own.
                        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                        BoardEmoticonAdapter = new MessageBoardEmoticonAdapter(mContext, ServerUrl);

                        padViewHolder.textEmoticons.setLayoutManager(horizontalLayoutManager);
                        padViewHolder.textEmoticons.setAdapter(BoardEmoticonAdapter);
                        // The emoticon strip and the inline image both start hidden and are shown
                        // only when the parse below finds a matching token.
                        padViewHolder.textEmoticons.setVisibility(View.GONE);
                        padViewHolder.textImg.setVisibility(View.GONE);

                        EmoticonList.clear();

                        // Tokens are delimited by "|^". "^|em:" pieces become emoticon ids,
                        // "^|img:" pieces become an inline drawable, and everything else is
                        // reassembled as text. For "^|em:smile|^" the split yields one piece, "|^"
                        // is put back, the id "smile" is collected and, because it is the last
                        // piece, the text line hides.
                        if (comment.contains("|^")) {
                            // The contains check guarantees at least two characters, so this
                            // last-two-character substring is in range; it tells whether the
                            // comment ends with a delimiter.
                            boolean last_emoticon = comment.substring(comment.length() - 2, comment.length()).equals("|^") ? true : false;

                            // split drops trailing empty pieces, so a trailing delimiter is
                            // restored from last_emoticon and not from the array.
                            String str_arr[] = comment.split("\\|\\^");
                            // The comment is rebuilt from scratch out of the non-token pieces.
                            comment = "";

                            if (str_arr.length > 0) {

                                for (int i = 0; i < str_arr.length; i++) {

                                    // The delimiter goes back after each piece except the last one
                                    // when the comment did not end with it, so "a|^b" splits into
                                    // "a" and "b" and reassembles as "a|^b".
                                    if (last_emoticon) {
                                        str_arr[i] = str_arr[i] + "|^";
                                    } else {
                                        if (i != str_arr.length - 1) {
                                            str_arr[i] = str_arr[i] + "|^";
                                        }
                                    }

                                    if (str_arr[i].contains("^|em:")) {
                                        padViewHolder.textEmoticons.setVisibility(View.VISIBLE);
                                        EmoticonList.add(str_arr[i].replace("^|em:", "").replace("|^", ""));

                                        // The text line hides only when the final piece is an
                                        // emoticon; emoticons followed by text keep it visible.
                                        if (i == str_arr.length - 1) {
                                            padViewHolder.textComment.setVisibility(View.GONE);
                                        }

                                    } else if (str_arr[i].contains("^|img:")) {
                                        // The image token names a drawable in this app's package.
                                        // An unknown name gives 0, and the piece is then kept as
                                        // text.
                                        int resId = mContext.getResources().getIdentifier(str_arr[i].replace("^|img:", "").replace("|^", ""), "drawable", mContext.getPackageName());

                                        if (resId != 0) {
                                            padViewHolder.textImg.setVisibility(View.VISIBLE);
                                            padViewHolder.textImg.setImageResource(resId);
                                        } else {
                                            // An unknown image name keeps the whole piece, markers
                                            // included, as literal text.
                                            comment += str_arr[i];
                                        }
                                    } else {
                                        comment += str_arr[i];
                                    }
                                }

                                // The emoticon list is handed over only when it is non-empty.
                                if (EmoticonList.size() > 0) {
                                    BoardEmoticonAdapter.mSetDatas(EmoticonList);
                                    BoardEmoticonAdapter.notifyDataSetChanged();
                                }

                            } else {

                                // Reached when the comment is only delimiters, for example exactly
                                // "|^", which split turns into an empty array; the text then
                                // becomes "|^" again.
                                if (last_emoticon) {
                                    comment = "|^";
                                } else {
                                    comment = "";
                                }
                            }

                        } else {
                            padViewHolder.textEmoticons.setVisibility(View.GONE);
                        }
                        // Same draft marking as the topic body: the prefix, then red over indexes
                        // 0 to 7, with hashtag offsets computed on the prefixed text.
                        if (!item.getLastItemComment().isComplete())
                            comment = "[Draft] " + comment;

                        SpannableString commentContent = new SpannableString(comment);
                        setSpanComment(commentContent, getSpans(comment, '#'));
                        if (!item.getLastItemComment().isComplete()) {
                            commentContent.setSpan(new ForegroundColorSpan(Color.RED), 0,
                                    7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        padViewHolder.textComment.setText(commentContent);
                    }

                    // A link on the comment overrides any parsed text with the localized
                    // "txt_link" string and hides the inline image.
                    if (!StringUtils.isEmpty(link)) {
                        padViewHolder.textImg.setVisibility(View.GONE);
                        padViewHolder.textComment.setText(mLangStrings.get("txt_link"));
                    }


                    // Attachments hide the inline image; the text stays as chosen above.
                    if (size != 0) {
                        padViewHolder.textImg.setVisibility(View.GONE);

                    }

                    // The value is a String, so Date's string-parsing constructor is used, which
                    // throws IllegalArgumentException for text it cannot parse; in that case the
                    // time is left blank.
                    String lastMessageTime = item.getLastItemComment().getUpdateDate();

                    try {
                        padViewHolder.commenterTime.setText(mHomeFragment.getSmartDateFormat().getHumanReadableDate(new java.util.Date(lastMessageTime)));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        padViewHolder.commenterTime.setText("");
                    }

                    // The styling pass at the end of binding sets these same views again and
                    // decides their final look; in the read branch that pass makes the author name
                    // normal instead of bold.
                    if (!item.getReadUnRead()) {
                        padViewHolder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                        padViewHolder.lastCommentCreaterName.setTypeface(null, Typeface.BOLD);

                        padViewHolder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                        padViewHolder.commenterTime.setTypeface(null, Typeface.BOLD);

                        padViewHolder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                        padViewHolder.textComment.setTypeface(null, Typeface.BOLD);

                        padViewHolder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_4());
                        padViewHolder.commenterTagText.setTypeface(null, Typeface.BOLD);

                    } else {
                        padViewHolder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                        padViewHolder.lastCommentCreaterName.setTypeface(null, Typeface.BOLD);

                        padViewHolder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                        padViewHolder.commenterTime.setTypeface(null, Typeface.NORMAL);

                        padViewHolder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                        padViewHolder.textComment.setTypeface(null, Typeface.NORMAL);

                        padViewHolder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_4());
                        padViewHolder.commenterTagText.setTypeface(null, Typeface.NORMAL);
                    }
                } else {
                    // A positive comment count whose last comment has no creator still hides the
                    // whole preview.
                    padViewHolder.commentLayLine.setVisibility(View.GONE);
                    padViewHolder.commentParent.setVisibility(View.GONE);
                }
            }

            // A null reminder hides the reminder layout.
            if (item.getReminder() != null) {
                // The click handler below repeats the same non-null, non-empty test at click time,
                // when the item may have changed.
                if (!item.getReminder().isEmpty()) {
                    padViewHolder.topicReminderLayOut.setVisibility(View.VISIBLE);
                } else {
                    padViewHolder.topicReminderLayOut.setVisibility(View.GONE);
                }
            } else {
                padViewHolder.topicReminderLayOut.setVisibility(View.GONE);
            }


            padViewHolder.topicReminderLayOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getReminder() != null && !item.getReminder().isEmpty()) {
                        // mTopicId is set on the fragment before datePicker is called with the
                        // item.
                        mHomeFragment.mTopicId = String.valueOf(item.getId());
                        mHomeFragment.datePicker(item);
                    }
                }
            });

            padViewHolder.topicLike.setButtonDrawable(AllThemes.darkTheme ? R.drawable.bk_button_selector_favorite : R.drawable.button_selector_favorite);

            // Compared case-sensitively, so only uppercase "Y" checks the box, unlike the
            // case-insensitive privateYN test.
            if (item.getLikeYN().equals("Y")) {
                padViewHolder.topicLike.setChecked(true);
            } else {
                padViewHolder.topicLike.setChecked(false);
            }

            // The like control is shown on every row.
            padViewHolder.topicLikeLayOut.setVisibility(View.VISIBLE);
            padViewHolder.topicLikeLayOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The current value decides the request: "Y" sends "N" to likeTopicJob, stores
                    // "N" on the list item at the bound position and unchecks the box without a
                    // rebind. The like count text is not changed here.
                    if (item.getLikeYN().equals("Y")) {
                        mHomeFragment.likeTopicJob(item.getId(), "N");
                        ((HomeGroupsResponse.HomeConversationItem) mListItems.get(mPosition)).setLikeYN("N");
                        padViewHolder.topicLike.setChecked(false);
                    } else {
                        mHomeFragment.likeTopicJob(item.getId(), "Y");
                        ((HomeGroupsResponse.HomeConversationItem) mListItems.get(mPosition)).setLikeYN("Y");
                        padViewHolder.topicLike.setChecked(true);
                    }

                    mHomeFragment.mTopicId = String.valueOf(item.getId());
                }
            });

            // Opens the topic detail directly, marked as coming from home, with
            // setMLastItemPosionChk(true) and the item's board.
            padViewHolder.contentCommentCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
                    fragment.setTopic(item, false);
                    fragment.setHomeFrom(true);
                    fragment.setMLastItemPosionChk(true);
                    fragment.setMBoard(item.getBoard());
                    mHomeFragment.addFragment(fragment, GroupTopicDetailFragment.TAG);
                }
            });

            padViewHolder.contentLikeCountLayout.setVisibility(View.VISIBLE);

            padViewHolder.contentLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The likers list opens only when there is at least one like. Its target
                    // fragment is the home fragment with REQEUST_CODE_GROUP_RECEIVE.
                    if (item.getLikeCount() > 0) {
                        PeopleProfileLikeListFragment2 fragment = new PeopleProfileLikeListFragment2();
                        fragment.setTargetFragment(mHomeFragment, Constants.REQEUST_CODE_GROUP_RECEIVE);
                        fragment.setTopic(item);
                        mHomeFragment.addFragment(fragment, PeopleProfileLikeListFragment2.TAG);
                    }
                }
            });

            // DoubleTapListener separates the gestures: a double tap toggles the read state, and a
            // single tap opens the detail.
            padViewHolder.contentLayout.setOnClickListener(new DoubleTapListener() {
                @Override
                public void onDoubleClick(View view) {
                    Log.e("HomeListAdapter", "onDoubleClick : getItem position : " + mPosition);
                    String readYN = item.getReadYn();

                    // A read topic ("Y", in any case) is marked unread by id; anything else is
                    // marked read with the topic id and its board id.
                    if (readYN.equalsIgnoreCase("Y")) {
                        mHomeFragment.setTopicUnread(item.getId());

                    } else {
                        mHomeFragment.setTopicRead(item.getId(), item.getGroupBoard().getId());
                    }
                }

                @Override
                public void onSingleClickClick(View view) {
                    Log.e("HomeListAdapter", "onSingleClickClick : getItem position : " + mPosition);
                    mHomeFragment.openDetail(item, false);
                }
            });

            padViewHolder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning the fragment's result lets the fragment decide whether the long
                    // press is consumed.
                    return mHomeFragment.ItemLongClick(item);
                }
            });

            if (AllThemes.darkTheme) {
                padViewHolder.detailCommentDivider.setBackgroundResource(R.drawable.bk_to_sd);
            } else {
                padViewHolder.detailCommentDivider.setBackgroundResource(R.drawable.to_sd);
            }

            // Final styling pass keyed on getReadUnRead(): false gives bold text and stronger
            // colors on the header, body, counters and comment preview. It runs last, so it
            // overrides the commenter styles set in the preview block. Both branches style the
            // same thirteen views, so a recycled row does not keep the previous row's look.
            if (!item.getReadUnRead()) {
                padViewHolder.createrTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                padViewHolder.createrTagList.setTypeface(null, Typeface.BOLD);
                padViewHolder.createrStatusText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                padViewHolder.createrStatusText.setTypeface(null, Typeface.BOLD);
                padViewHolder.createrPrivateTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_4());
                padViewHolder.createrPrivateTagList.setTypeface(null, Typeface.BOLD);
                padViewHolder.title.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                padViewHolder.title.setTypeface(null, Typeface.BOLD);
                padViewHolder.description1.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.description1.setTypeface(null, Typeface.BOLD);
                padViewHolder.time.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.time.setTypeface(null, Typeface.BOLD);
                padViewHolder.description3.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                padViewHolder.description3.setTypeface(null, Typeface.BOLD);
                padViewHolder.commentCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.commentCount.setTypeface(null, Typeface.BOLD);
                padViewHolder.likeCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.likeCount.setTypeface(null, Typeface.BOLD);
                padViewHolder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_4());
                padViewHolder.commenterTagText.setTypeface(null, Typeface.BOLD);
                padViewHolder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                padViewHolder.lastCommentCreaterName.setTypeface(null, Typeface.BOLD);
                padViewHolder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.commenterTime.setTypeface(null, Typeface.BOLD);
                padViewHolder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                padViewHolder.textComment.setTypeface(null, Typeface.BOLD);

            } else {
                padViewHolder.createrTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                padViewHolder.createrTagList.setTypeface(null, Typeface.NORMAL);
                padViewHolder.createrStatusText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level1_2());
                padViewHolder.createrStatusText.setTypeface(null, Typeface.NORMAL);
                padViewHolder.createrPrivateTagList.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_4());
                padViewHolder.createrPrivateTagList.setTypeface(null, Typeface.NORMAL);
                padViewHolder.title.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                padViewHolder.title.setTypeface(null, Typeface.BOLD);
                padViewHolder.description1.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.description1.setTypeface(null, Typeface.NORMAL);
                padViewHolder.time.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.time.setTypeface(null, Typeface.NORMAL);
                padViewHolder.description3.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.description3.setTypeface(null, Typeface.NORMAL);
                padViewHolder.commentCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.commentCount.setTypeface(null, Typeface.NORMAL);
                padViewHolder.likeCount.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.likeCount.setTypeface(null, Typeface.NORMAL);
                padViewHolder.commenterTagText.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_4());
                padViewHolder.commenterTagText.setTypeface(null, Typeface.NORMAL);
                padViewHolder.lastCommentCreaterName.setTextColor(mHomeFragment.getColorManager().getTextColor_Level2_2());
                padViewHolder.lastCommentCreaterName.setTypeface(null, Typeface.NORMAL);
                padViewHolder.commenterTime.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.commenterTime.setTypeface(null, Typeface.NORMAL);
                padViewHolder.textComment.setTextColor(mHomeFragment.getColorManager().getTextColor_Level4_6());
                padViewHolder.textComment.setTypeface(null, Typeface.NORMAL);
            }

            padViewHolder.fabFooterLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_app_background_color : R.color.app_background_color);

            // The footer spacer shows only on the last row; with 5 items it shows at position 4.
            if ((position + 1) == getItemCount()) {
                padViewHolder.fabFooterLayout.setVisibility(View.VISIBLE);
            } else {
                padViewHolder.fabFooterLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ForumTopics items map to PAD_VIEW; anything else reports 0, for which onCreateViewHolder has
     * no row. getComponent() is dereferenced for the comparison, so it must be non-null.
     */
    @Override
    public int getItemViewType(int position) {

        HomeCommonGetter g = getItem(position);

        if (g.getComponent().equals(ApplicationComponent.ForumTopics)) {
            return PAD_VIEW;

        } else {
            return 0;

        }
    }

    /**
     * Holds references to the row's child views. They are found once per inflated row and reused
     * across binds. A field whose id the layout lacks stays null.
     */
    private class PadViewHolder extends RecyclerView.ViewHolder {

        int viewType;

        private TextView topTime;
        private TextView description2;
        private TextView footerTitle;
        private TextView footerSub;
        private ImageView icon;
        private ImageView iconTag;
        private ImageView iconDown;
        private ImageView footerImage;

        private CheckBox mailFlag;

        private LinearLayout mailFlagLayout;

        private RelativeLayout upComment;
        private RelativeLayout downComment;

        private RelativeLayout topicIdTextLay;
        private TextView topicIdText;

        private View fabFooterLayout;

        private LinearLayout commentParent;
        private LinearLayout commentLayLine;
        private TextView title;
        private View parentMargin;

        private RelativeLayout iconParent;

        private TextView time;
        private TextView description1;
        private TextView description3;
        private View topLayoutLine;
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
        private LinearLayout createrStatusLay;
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
        private View detailCommentDivider;

        /**
         * Each lookup casts to the expected widget class, so an id that belongs to a different
         * widget type in the layout throws ClassCastException when the row is created.
         */
        public PadViewHolder(View view, int viewType) {
            super(view);

            // Stores the view type; binding tells rows apart by holder class, not by this field.
            this.viewType = viewType;

            topicIdTextLay = (RelativeLayout) view.findViewById(R.id.msg_board_topic_id_text_lay);
            topicIdText = (TextView) view.findViewById(R.id.msg_board_topic_id_text);
            commentParent = (LinearLayout) view.findViewById(R.id.board_topic_list_comment_parent);
            // commentLayLine and commenterTopDivier are both looked up with
            // board_topic_list_comment_divider, so they are the same view, and a visibility change
            // through either applies to both.
            commentLayLine = (LinearLayout) view.findViewById(R.id.board_topic_list_comment_divider);
            title = (TextView) view.findViewById(R.id.home_list_item_txt_title);
            parentMargin = view.findViewById(R.id.content_body_marginTop_10);
            iconParent = (RelativeLayout) view.findViewById(R.id.list_item_home_content_body_top_profile);
            time = (TextView) view.findViewById(R.id.home_list_item_txt_time);
            description1 = (TextView) view.findViewById(R.id.home_list_item_txt_desc1);
            description3 = (TextView) view.findViewById(R.id.home_list_item_txt_desc3);
            topLayoutLine = view.findViewById(R.id.msg_board_topic_top_tag_line);
            contentCommentCountLayout = (LinearLayout) view.findViewById(R.id.home_list_item_txt_comment_count_layout);
            contentLikeCountLayout = (LinearLayout) view.findViewById(R.id.home_list_item_txt_like_count_layout);
            createrDescIconLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_comment_icon_lay);
            createrPrivateLay = (LinearLayout) view.findViewById(R.id.msg_board_topic_tag_layout);
            createrPrivateTagIcon = (ImageView) view.findViewById(R.id.msg_board_topic_tag_icon);
            createrPrivateTagList = (TextView) view.findViewById(R.id.msg_board_topic_tag_people);
            iconSender = (ImageView) view.findViewById(R.id.home_list_item_sender_image);
            lastCommentCreaterName = (TextView) view.findViewById(R.id.home_list_item_down_name);
            textEmoticons = (RecyclerView) view.findViewById(R.id.home_list_item_down_emoticons);
            textImg = (ImageView) view.findViewById(R.id.home_list_item_down_img);
            textComment = (TextView) view.findViewById(R.id.home_list_item_down_text);
            commenterLay = (LinearLayout) view.findViewById(R.id.list_item_home_content_body_top_last_comment);
            commenterTopDivier = (LinearLayout) view.findViewById(R.id.board_topic_list_comment_divider);

            // contentLayout is the row's main tap target, wired for single, double and long taps;
            // binding resets its background for rows where the user is not a handler.
            contentLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content);
            bodyLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content_body);
            topicReminderLayOut = (LinearLayout) view.findViewById(R.id.home_list_item_reminder_lay);
            topicReminder = (ImageView) view.findViewById(R.id.home_list_item_reminder);
            topicLikeLayOut = (LinearLayout) view.findViewById(R.id.home_list_item_like_lay);
            topicLike = (CheckBox) view.findViewById(R.id.home_list_item_like);
            topicPinIamge = (ImageView) view.findViewById(R.id.home_list_item_pin);
            createrLocation = (ImageView) view.findViewById(R.id.home_list_item_txt_loca);
            linkLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content_body_top_link);
            linkIcon = (ImageView) view.findViewById(R.id.home_list_item_link_icon);
            linkTitle = (TextView) view.findViewById(R.id.home_list_item_link_title);
            linkDesc = (TextView) view.findViewById(R.id.home_list_item_link_desc);
            commentImg = (ImageView) view.findViewById(R.id.home_list_item_txt_comment_img);
            commentCount = (TextView) view.findViewById(R.id.home_list_item_txt_comment_count);
            likeImg = (ImageView) view.findViewById(R.id.home_list_item_txt_like_count_icon);
            likeCount = (TextView) view.findViewById(R.id.home_list_item_txt_like_count);
            scheduleTime = (TextView) view.findViewById(R.id.home_list_item_txt_top_time);
            createrStatusLay = (LinearLayout) view.findViewById(R.id.list_item_home_content_body_top_optional);
            createrStatus = (ImageView) view.findViewById(R.id.home_list_item_txt_top_icon);
            createrStatusText = (TextView) view.findViewById(R.id.home_list_item_txt_top_text);
            createrTagList = (TextView) view.findViewById(R.id.home_list_item_txt_top_tag);
            commenterTime = (TextView) view.findViewById(R.id.home_list_item_down_time);
            commenterLocation = (ImageView) view.findViewById(R.id.home_list_item_down_loca);
            commenterTag = (ImageView) view.findViewById(R.id.home_list_item_down_tag);
            commenterTagLay = (LinearLayout) view.findViewById(R.id.home_list_item_down_tag_lay);
            commenterTagText = (TextView) view.findViewById(R.id.home_list_item_down_tag_text);
            commenterAttach = (ImageView) view.findViewById(R.id.home_list_item_down_attach);
            commenterLink = (ImageView) view.findViewById(R.id.home_list_item_down_link);
            fileLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content_body_top_files);
            fabFooterLayout = view.findViewById(R.id.msg_board_topic_list_fab_footer);
            detailCommentDivider = view.findViewById(R.id.msg_board_topic_list_divider);

        }
    }

    /**
     * Applies one new Hashtag span per start-inclusive, end-exclusive range with flags 0. Ranges
     * from getSpans never overlap, because Matcher.find resumes after each match.
     */
    private void setSpanComment(SpannableString content, ArrayList<int[]> spanList) {
        for (int i = 0; i < spanList.size(); i++) {
            int[] span = spanList.get(i);
            int startPoint = span[0];
            int endPoint = span[1];
            content.setSpan(new Hashtag(mContext), startPoint, endPoint, 0);
        }
    }

    /**
     * Clickable span for hashtags. It colors text with textcolor_blue_hashtag taken from the
     * adapter's mContext, not from its own context field.
     */
    public class Hashtag extends ClickableSpan {
        Context context;
        TextPaint textPaint;

        public Hashtag(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the paint it was last drawn with, then colors that paint.
            this.textPaint = ds;
            ds.setColor(mContext.getResources().getColor(R.color.textcolor_blue_hashtag));
        }

        @Override
        public void onClick(View text) {

            String str = "";
            TextView tv = (TextView) text;

            Spanned s = (Spanned) tv.getText();

            // The span's own bounds are looked up in the clicked TextView's Spanned text, and
            // start + 1 skips the prefix, so a span covering "#news" yields "news".
            int start = s.getSpanStart(this);

            int end = s.getSpanEnd(this);

            str = s.subSequence(start + 1, end).toString();


        }

    }

    /**
     * Finds each prefix followed by one or more word characters. Java's \w covers only ASCII
     * letters, digits and underscore by default, so "#a_1 #x-y" gives [0,4] and [5,7], and a
     * letter outside ASCII ends a tag.
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();
        // The char prefix is concatenated into the pattern text as it is, so a prefix with regex
        // meaning would change the pattern; '#' has none here.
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
     * Fills the given layout with one preview per attachment. A single attachment uses the large
     * layout, which for non-images adds the file title; several attachments use compact tiles.
     * Types come from checkFileType, and every code except 1 shares one branch that differs only
     * in the icon.
     */
    public void showAttachmentsOnHomeItem(Context context, LinearLayout layout, List<Attachment> attachmentlist) {

        // A recycled row still holds the previous topic's previews, so its children are removed
        // before new ones are added.
        if (layout != null && layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Previews are added in list order.
        for (int i = 0; i < attachmentlist.size(); i++) {

            View attachmentLay = null;
            Attachment attachment = attachmentlist.get(i);
            /*
             * File Type
             */
            int fileType = checkFileType(attachment);

            // Cases 0 and 2 through 12 fall through to one body, and case 1 handles images. Any
            // other value would leave attachmentLay null and add nothing; checkFileType returns
            // only 0 to 12.
            switch (fileType) {

                case 0: //etc

                case 2: //word

                case 3: //excel

                case 4: //power point

                case 5: //pdf

                case 6: //txt

                case 7: //audio

                case 8: //video

                case 9: //zip

                case 10: //voice

                case 11: // photoshop

                case 12: // illustrator

                    if (attachmentlist.size() == 1) {
                        // Inflated without a parent, so the root's layout_ attributes are dropped
                        // and addView later applies the LinearLayout's default parameters.
                        attachmentLay = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                        final LinearLayout back = (LinearLayout) attachmentLay.findViewById(R.id.forum_selected_attachment_lay);
                        final ImageView LargeView = (ImageView) attachmentLay.findViewById(R.id.forum_selected_attachment_img);
                        final TextView Title = (TextView) attachmentLay.findViewById(R.id.forum_selected_attachment_title);
                        setFileIconByExtension(LargeView, fileType);

                        // The title is the decoded file name taken from the content id; see
                        // getFilenameFromUrl.
                        String title = getFilenameFromUrl(attachment.getContentId());
                        Title.setText("" + title);

                    } else {
                        attachmentLay = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
                        final LinearLayout back = (LinearLayout) attachmentLay.findViewById(R.id.forum_selected_attachment_office_layout);
                        final ImageView SmallView = (ImageView) attachmentLay.findViewById(R.id.forum_selected_attachment_office);

                        setFileIconByExtension(SmallView, fileType);
                    }

                    break;
                case 1: //image

                    // For images, one attachment gets the full frame and several get the smaller
                    // tile.
                    if (attachmentlist.size() == 1) {
                        attachmentLay = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
                    } else {
                        attachmentLay = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum, null);

                    }

                    // The bordered container may be absent from the inflated layout, so it is
                    // themed only when found.
                    LinearLayout lay = (LinearLayout) attachmentLay.findViewById(R.id.forum_selected_attachment_img_layout);

                    if (lay != null) {
                        lay.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_shape_group_attachment_image_line : R.drawable.shape_group_attachment_image_line);
                    }
                    final ImageView LargeView = (ImageView) attachmentLay.findViewById(R.id.forum_selected_attachment_img);
                    // Images load from the thumbnail id through Glide, with nothumb_image shown
                    // for both loading and failure.
                    Glide.with(mContext).load(attachment.getThumbId()).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(LargeView);

                    break;
            }

            if (attachmentLay != null) {
                layout.addView(attachmentLay);
            }

        }

    }

    /**
     * Maps the codes from checkFileType to icons. Code 1, for images, has no entry and leaves the
     * view's current image.
     */
    private void setFileIconByExtension(ImageView view, int fileType) {
        if (fileType == 2) {
            view.setImageResource(R.drawable.docx);
        } else if (fileType == 3) {
            view.setImageResource(R.drawable.xlxs);
        } else if (fileType == 4) {
            view.setImageResource(R.drawable.pptx);
        } else if (fileType == 5) {
            view.setImageResource(R.drawable.pdf);
        } else if (fileType == 6) {
            view.setImageResource(R.drawable.ic_txt);
        } else if (fileType == 7) {
            view.setImageResource(R.drawable.ic_music);
        } else if (fileType == 8) {
            view.setImageResource(R.drawable.ic_video);
        } else if (fileType == 9) {
            view.setImageResource(R.drawable.zip);
        }else if (fileType == 0) {
            view.setImageResource(R.drawable.etc);
        }else if(fileType == 10){
            view.setImageResource(R.drawable.voice);
        }else if(fileType == 11){
            view.setImageResource(R.drawable.psd);
        }else if(fileType == 12){
            view.setImageResource(R.drawable.ai);
        }
    }

    /**
     * Returns the text after the last character with code 47, but only when that character sits
     * past index 0; otherwise the result is empty. The piece is then URL-decoded as UTF-8, so
     * "%20" and "+" become spaces. A malformed escape throws IllegalArgumentException, which is
     * caught and leaves the undecoded piece. A null url throws.
     */
    private static String getFilenameFromUrl(String url) {

        String fileName = "";

        if (url.lastIndexOf(47) > 0) {
            fileName = url.substring(url.lastIndexOf(47) + 1);
        }

        try {

            fileName = URLDecoder.decode(fileName, "UTF-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }

        return fileName;

    }

    /*
     * get file type
     */
    public static String fileType(String fileName) {
        // Returns the piece after the last dot: "a.tar.GZ" gives "GZ". A name without a dot, or
        // "file." (split drops the trailing empty piece), returns "file". An empty name returns
        // "".
        String[] fileNameSplit = fileName.split("\\.");
        return fileNameSplit[fileNameSplit.length - 1];

    }

    /*
     * compare file extension
     */
    private int checkFileType(Attachment attachment) {

        // The type is read from the attachment's content id, the same value the title comes from.
        String fileName = getFilenameFromUrl(attachment.getContentId());
        String type = fileType(fileName);
        if (type.equals("jpg") || type.equals("png") || type.equals("tif") || type.equals("gif") || type.equals("bmp")
                || type.equals("jpeg") || type.equals("JPG") || type.equals("PNG") || type.equals("TIF") || type.equals("GIF")
                || type.equals("BMP") || type.equals("JPEG")) {
            return 1;

        } else if (type.equals("docx") || type.equals("doc") || type.equals("DOCX") || type.equals("DOC")) {
            return 2;

        } else if (type.equals("xlsx") || type.equals("xls") || type.equals("XLSX") || type.equals("XLS")) {
            return 3;

        } else if (type.equals("pptx") || type.equals("ppt") || type.equals("PPTX") || type.equals("PPT")) {
            return 4;

        } else if (type.equals("pdf") || type.equals("PDF")) {
            return 5;

        } else if (type.equals("txt") || type.equals("TXT")) {
            return 6;

        } else if (type.equals("mp3") || type.equals("MP3") || type.equals("wav") || type.equals("WAV") ||
                type.equals("aiff") || type.equals("AIFF") || type.equals("flac") || type.equals("FLAC")) {
            return 7;
        } else if (type.equals("mp4") || type.equals("MP4") || type.equals("avi") || type.equals("AVI") ||
                type.equals("mov") || type.equals("MOV") || type.equals("mpg") || type.equals("MPG") ||
                type.equals("vob") || type.equals("VOB") || type.equals("m2ts") || type.equals("M2TS") ||
                type.equals("3gp") || type.equals("3GP") || type.equals("mkv") || type.equals("MKV")
        ) {
            return 8;

        } else if (type.equals("zip") || type.equals("ZIP")) {
            return 9;
        } else if(type.equals("m4a") || type.equals("M4A")){
            return 10;

        } else if(type.equals("psd") || type.equals("PSD")){
            return 11;
        } else if(type.equals("ai") || type.equals("AI")){
            return 12;
        }

        return 0;
    }

    /**
     * Opens a person's profile for the id given at construction. "admin", compared ignoring case,
     * does nothing, and so does an empty id; any other id pushes PeopleProfileDetailFragment2
     * through the home fragment. A null id throws at the first comparison.
     */
    private class OnImageClickListener implements View.OnClickListener {
        String peopleId = null;

        public OnImageClickListener(String peopleId) {
            this.peopleId = peopleId;
        }

        @Override
        public void onClick(View v) {
            String id = this.peopleId;

            if (id.equalsIgnoreCase("admin")) {
            } else if (!TextUtils.isEmpty(id)) {
                PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                fragment.setLoginId(peopleId);
                mHomeFragment.addFragment(fragment, PeopleProfileDetailFragment2.TAG);
            }
        }
    }

}
