/*
 * Shows a topic and its comments as rows of a sliding list, with the topic itself always in row 0.
 * setDataSource must run before any row is bound: it stores the topic and puts a placeholder
 * comment at index 0, so each later position maps straight to a comment. For every row,
 * getSlideView inflates fresh views, fills a new ViewHolder through commonHolders, and hands off
 * to setTopDetails or setCommentDetails, which bind text, images, tags, links, attachments and,
 * for the topic, workflow status. The holder field and boardId/boardType are shared by the whole
 * adapter and rewritten for each row. Clicks go back to the owning fragment for likes, linked
 * topics, tagged-member lists, attachment viewing and saving, and loading more comments.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.map.MapActivity;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.fragment.GroupLinkedTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTaggedMemberListFragment;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailViewPagerFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupLinkedTopicDetailAdapter extends SlideBaseAdapter {
    /**
     * Filled once by the static block below. Each listed lower-case image extension maps to the
     * same image drawable.
     */
    private static Map<String, Integer> sFileTypeMapping = new HashMap<>();

    /**
     * Read and written only through setHashTag/getHashTag. The spans that setSpanComment attaches
     * to comment text are separate Hashtag instances.
     */
    Hashtag hashTag;
    /**
     * Holder of the row being bound. getSlideView replaces it on every call, and
     * setTopDetails/setCommentDetails write into it, so those two must run only right after
     * getSlideView has assigned it.
     */
    ViewHolder holder;
    private Context mContext;
    private Context mActivityContext;
    private LayoutInflater mInflater;
    private List<Comment> mComments;
    private SmartDateFormat mSmartDateFormat;
    /**
     * The constructor argument is replaced at the end of the constructor by the language pack's
     * cm_name_format entry, and that entry is what the tag labels and setDataSource use.
     */
    private String mNameFormat; //for displaying name
    private Topic mTopic;
    /**
     * Set by setDataSource to the topic creator's trimmed display name.
     */
    private String CreaterName = "";
    private String mCompareKey;
    /**
     * Holds the module argument of the last setDataSource call.
     */
    private int mBoardId = 0;
    /**
     * Starts as "N" and takes the topic's value in getSlideView only when that value is non-null
     * and non-empty, so it is never set back to an empty string.
     */
    String confirmationYN = "N";
    private AdapterBackClickListener mClickListener = null;
    private GroupLinkedTopicDetailFragment mFragment;
    /**
     * Scratch values for the row being bound: getSlideView resets them, and
     * setTopDetails/setCommentDetails set them when the topic or comment has handlers.
     */
    String boardId = "";
    boolean boardType = false;

    private Language mLanguage = null;

    private int mThemeColor;
    private CustomPopupWindow popupWindow = null;
    /**
     * Both are written only by OnAttachmentsClickListener from the clicked view's index tag. Until
     * such a click, the index stays -1 and the attachment stays null.
     */
    private int attachmentIndex = -1;
    private Attachment attachment;

    /**
     * Holds the map reference the language manager returned, while mLangStrings below gets its own
     * entries through putAll. Only this map is used to read the name format in the constructor.
     */
    Map<String, String> langStrings = new HashMap<>();
    private float mDpi = 0;
    /**
     * Decides whether the top row's "more comments" link is shown. It comes from the hasMore
     * argument of setDataSource or appendDataSource.
     */
    private boolean mHasmore = false;
    Map<String, String> mLangStrings = new HashMap<>();
    /**
     * Maps a workflow category code to its ordered statuses. A topic status string "1" selects
     * index 0, "2" selects index 1, and so on.
     */
    private Map<String, List<WorkFlowStatus>> mWorkFlow;


    static {
        // Keys are stored in lower case only, and HashMap lookups are case-sensitive, so an
        // upper-case extension has no entry here.
        sFileTypeMapping.put("png", R.drawable.ic_image);
        sFileTypeMapping.put("jpg", R.drawable.ic_image);
        sFileTypeMapping.put("jpeg", R.drawable.ic_image);
        sFileTypeMapping.put("gif", R.drawable.ic_image);
        sFileTypeMapping.put("titff", R.drawable.ic_image);

    }


    /**
     * mContext is the application context, used to inflate views and load images. The activity
     * context is kept apart for dialogs and for starting activities, which need an activity
     * context.
     */
    public GroupLinkedTopicDetailAdapter(GroupLinkedTopicDetailFragment fragment, Context contactContext, List<Comment> comments,
                                         SmartDateFormat smartDateFormat, String nameFormat, int themeColor, AdapterBackClickListener mClickListener) {
        super(themeColor);
        // The workflow table is read once at construction, so later changes to the application's
        // workflow data do not reach this adapter.
        mWorkFlow = fragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();
        mFragment = fragment;
        mActivityContext = contactContext;
        // The application context is taken from the fragment, so the fragment must already be able
        // to supply it when the adapter is built.
        mContext = mFragment.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        mComments = comments;
        mSmartDateFormat = smartDateFormat;
        mNameFormat = nameFormat;
        this.mClickListener = mClickListener;
        mThemeColor = themeColor;

        LanguagePackManager mLanguagePackManager = LanguagePackManager.getInstance(mContext);
        mLanguage = mLanguagePackManager.getSelectedLanguage();
        // Falls back to the alternative language when none is selected, so the getDisplayName and
        // language-string lookups below always get a language.
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        // These copied entries are the ones the binding methods read for the administrator label,
        // the name format and the status text.
        mLangStrings.putAll(mLanguagePackManager.getLangaugeStrings(mLanguage));
        langStrings = mLanguagePackManager.getLangaugeStrings(mLanguage);
        mNameFormat = langStrings.get("cm_name_format");
    }

    public void setHashTag(Hashtag hashTag) {
        this.hashTag = hashTag;
    }

    public Hashtag getHashTag() {
        return hashTag;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public boolean isBoardType() {
        return boardType;
    }

    public void setBoardType(boolean boardType) {
        this.boardType = boardType;
    }

    @Override
    public int getCount() {
        // After setDataSource this includes the placeholder top row. A topic with 3 loaded
        // comments gives a count of 4.
        return mComments.size();
    }

    @Override
    public Comment getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable: appendDataSource inserts rows
        // after the top row and shifts the later positions.
        return position;
    }

    public List<Comment> getDataSource() {
        return mComments;
    }

    public void clearDataSource() {
        // Clears the current list object in place rather than replacing it, so any other holder of
        // that same list sees it empty too.
        this.mComments.clear();
    }

    public void setCompareKey(String compareKey) {
        mCompareKey = compareKey;
    }

    public void setDpi(float dpi) {
        mDpi = dpi;
    }

    /**
     * Builds the row list for a topic. The topic's comment list becomes the data source, and a
     * placeholder comment made from the topic's date, message and creator is inserted at index 0.
     * Row 0 is still bound from mTopic, not from this placeholder; the placeholder only keeps
     * getItem(position) pointing at the right comment. Example: a topic with comments c1, c2 gives
     * [placeholder, c1, c2], and getCount() returns 3.
     */
    public void setDataSource(Topic topic, int module, boolean hasMore) {
        // This clears whatever list the adapter held before, before the field is switched to the
        // topic's list.
        clearDataSource();
        mTopic = topic;
        mBoardId = module;
        this.mComments = topic.getComments();
        Comment topComment = new Comment();
        topComment.setDateTime(topic.getCreationDate());
        topComment.setDescription(topic.getMessage());
        topComment.setCreator(topic.getCreator());
        // topic.getCreator() must be non-null here, and so must the creator used by
        // getDisplayName.
        CreaterName = topic.getCreator().getDisplayName(mNameFormat, mLanguage).trim();
        // Inserting at index 0 changes the list obtained from the topic, not a separate copy made
        // here.
        mComments.add(0, topComment);
        mHasmore = hasMore;
    }

    /**
     * Inserts a newly loaded batch right after the top row and ahead of the comments already
     * shown. Example: [T, c3, c4] with comments [c1, c2] becomes [T, c1, c2, c3, c4]. It needs a
     * non-empty list, so setDataSource must have run first.
     */
    public void appendDataSource(List<Comment> comments, boolean hasMore) {
        Comment topComment = new Comment();

        topComment = mComments.get(0);
        mComments.remove(0);
        // The existing comments are copied into a new list before clearDataSource, because that
        // call empties mComments in place and they would otherwise be lost.
        List<Comment> list = new ArrayList<>();
        list.addAll(comments);
        list.addAll(mComments);
        clearDataSource();
        mComments.addAll(list);
        mComments.add(0, topComment);
        mHasmore = hasMore;
    }

    /**
     * get file type
     */
    public static String fileType(String file) {
        // Splits on a literal dot, because split takes a regular expression. Example: "a.tar.gz"
        // gives "gz" and "README" gives "README". For "file.", the trailing empty piece is dropped
        // by split, so the result is "file".
        String[] fileType = file.split("\\.");
        return fileType[fileType.length - 1];
    }


    /**
     * set background color to the view.
     */
    public static void setBackgroundAndBorderColor(GradientDrawable gradientDrawable, View v, int themeColorR, int themeColorG, int themeColorB) {
        // Only the fill colour is set, built from the three 0–255 components, and the drawable
        // then becomes the view's background.
        gradientDrawable.setColor(Color.rgb(themeColorR, themeColorG, themeColorB));
        v.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * set a text to the view and remove its background.
     */
    public static void setBackgroundAlpha(final View v, String fileName) {
        // The view must be a TextView, or the cast throws ClassCastException.
        TextView infoText = (TextView) v;
        infoText.setText(fileName);
        infoText.setBackgroundDrawable(null);
    }

    /**
     * get filename
     */
    public static String fileOriginalName(String file) {
        // The name before its last dot. Example: "report.v2.pdf" gives "report.v2". A name with
        // no dot comes back whole.
        int dot = file.lastIndexOf('.');
        String fileSliced = (dot < 0) ? file : file.substring(0, dot);
        return fileSliced;
    }


    /**
     * put fileName & fileType to the text view
     */
    public static void setFileNameAndType(Attachment attachment, TextView textView) {
        // Both parts come from the last path segment of the content id. Example:
        // ".../quarterly_report_final.pdf" gives type "pdf" and name "quarterly_report_final".
        String fileType = fileType(getFilenameFromUrl(attachment.getContentId()));
        String fileName = fileOriginalName(getFilenameFromUrl(attachment.getContentId()));
        // A name over 16 characters keeps its first 14 characters. Example:
        // "quarterly_report_final" (22 characters) becomes "quarterly_repo... .pdf". A short name
        // such as "memo" becomes "memo" and ".txt" on two lines.
        if (fileName.length() > 16) {
            fileName = fileName.substring(0, 14).trim() + "... ." + fileType;
        } else {
            fileName = fileName.trim() + "\n." + fileType;
        }
        if (fileName != null && fileType != null) {
            textView.setText(fileName);
        } else {
            textView.setText(getFilenameFromUrl(attachment.getContentId()));
        }
    }



    @Override
    public SlideItemView getSlideView(final int position, SlideItemView slideItemView, ViewGroup parent) {
        View contentView;
        // A fresh holder is stored in the shared field so that setTopDetails/setCommentDetails,
        // called below, write into this row's views.
        holder = new ViewHolder();

        // The button layer that SlideItemView reveals when the row is slid aside; it is paired
        // with the content view below.
        View slideView = mInflater.inflate(R.layout.view_list_item_slide_button_2_1, null);
        if (position == 0) {
            contentView = mInflater.inflate(R.layout.list_item_home_group_detail_top, null);

            holder.createrStatusIcon = (ImageView) contentView.findViewById(R.id.group_topic_status_img);
            holder.createrStatusText = (TextView) contentView.findViewById(R.id.group_topic_status_txt);
            holder.creatorLocation = (ImageView) contentView.findViewById(R.id.msg_board_topic_loca);
            holder.createrTime = (TextView) contentView.findViewById(R.id.home_list_item_txt_top_time);
            holder.creatorCommentCount = (TextView) contentView.findViewById(R.id.group_top_creater_comment_count);
            holder.creatorLikeCount = (TextView) contentView.findViewById(R.id.group_top_creater_like_count);
            holder.creatorLike = (CheckBox) contentView.findViewById(R.id.group_top_creater_like);
            holder.creatorLikeLayout = (LinearLayout) contentView.findViewById(R.id.group_top_creater_like_lay);
            holder.creatorMoreLayout = (LinearLayout) contentView.findViewById(R.id.msg_board_topic_more_layout);
            holder.creatorMoreText = (TextView) contentView.findViewById(R.id.msg_board_topic_more_txt);
            holder.creatorMessageIcon = (LinearLayout) contentView.findViewById(R.id.msg_board_topic_comment_icon_lay);

        } else {
            contentView = mInflater.inflate(R.layout.list_item_home_group_detail_comment, null);
            holder.createrTagIcon = (ImageView) contentView.findViewById(R.id.msg_board_topic_comment_tag_icon);
        }
        // Runs after the layout-specific lookups, so both kinds of row get the common views from
        // the layout that was just inflated.
        commonHolders(holder, contentView);
        SlideItemView view = new SlideItemView(mContext, slideView, contentView, getThemeColor());

        // Null or empty values keep the earlier confirmationYN, which starts as "N".
        if (mTopic.getConfirmationYN() != null && !mTopic.getConfirmationYN().equals("")) {
            confirmationYN = mTopic.getConfirmationYN();
        }

        // conform list layout style
        view.setBackgroundResource(R.drawable.row_space);
        view.setTag(holder);

        // boardId and boardType are adapter-wide. They are reset for each row bound and set again
        // only when that row has handlers. The tag listeners keep the values set while their own
        // row was bound.
        setBoardId("");
        setBoardType(false);
        // Row 0 is bound from mTopic itself; the placeholder comment at index 0 is never read
        // here.
        if (position == 0) {
            setTopDetails(mTopic.getCreator(), mTopic);
            // getLikeYN must be non-null. Only "Y" checks the box, and any other value clears it.
            if (mTopic.getLikeYN().equals("Y")) {
                holder.creatorLike.setChecked(true);
            } else {
                holder.creatorLike.setChecked(false);
            }

            holder.creatorLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the fragment for the opposite of the current flag, for example "Y"
                    // becomes "N". The checkbox is not changed here; it shows mTopic's flag the
                    // next time the row is bound.
                    if (mTopic.getLikeYN().equals("Y")) {
                        mFragment.likeTopicJob(mTopic.getId(), "N");
                    } else {
                        mFragment.likeTopicJob(mTopic.getId(), "Y");
                    }
                }
            });

        } else {
            // Because of the placeholder at index 0, position p returns the comment that was at
            // index p-1 of the topic's list.
            Comment data = getItem(position);
            setCommentDetails(data.getCreator(), data);
        }
        return view;
    }


    /*
     * Comment Method
     */
    private void setCommentDetails(Creator creator, final Comment data) {
        final Creator finalCreator = creator;
        String creatorName = "";
        // The "admin" creator id gets the localized administrator label and the default avatar in
        // place of a display name and thumbnail.
        if ("admin".equals(finalCreator.getId())) {
            creatorName = mLangStrings.get("mb_administrator");
        } else {
            creatorName = finalCreator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
        }
        holder.creatorName.setText(creatorName);

        // set creator image
        String creatorImageUrl = creator.getThumb();

        if ("admin".equals(finalCreator.getId())) {
            holder.creatorImage.setImageResource(R.drawable.ic_nop);
        } else {
            // Glide loads the thumbnail URL and shows ic_nop both while loading and when the load
            // fails.
            Glide.with(mContext)
                    .load(creatorImageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_nop)
                            .error(R.drawable.ic_nop))
                    .into(holder.creatorImage);
        }

        // The comment time is taken as epoch milliseconds by the Date(long) constructor and then
        // formatted by the shared SmartDateFormat.
        holder.creatorDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getDateTime())));

        // The icon is shown only for a non-zero linked id; the click listener below is attached
        // either way.
        if (data.getLinkedId() != 0) {
            holder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMessageIcon.setVisibility(View.GONE);
        }


        holder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.openLinkedTopic(data.getLinkedId());
            }
        });

        if (!StringUtils.isEmpty(data.getLocation())) {
            holder.creatorLocation.setVisibility(View.VISIBLE);
        } else {
            holder.creatorLocation.setVisibility(View.GONE);
        }

        holder.creatorLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen is started from the activity context and receives the location
                // string and the creator's first and last name as extras.
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("location_str", data.getLocation());
                intent.putExtra("location_tip_str", data.getCreator().getFirstName() + data.getCreator().getLastName());
                mActivityContext.startActivity(intent);
            }
        });

        // set creator comment
        String creatorComment = data.getDescription(mLangStrings, mLanguage);

        // Truncation happens before the spans are computed, so every span range fits the text
        // actually shown. Example: a 750-character comment is cut to its first 600 characters.
        if (creatorComment.length() > 600) {
            creatorComment = creatorComment.substring(0, 600);
        }

        SpannableString creatorCommentsspan = new SpannableString(creatorComment);
        // Each "#word" range found here becomes a clickable Hashtag span, which reports the word
        // to mClickListener.
        ArrayList<int[]> hashspans = getSpans(creatorComment, '#');
        setSpanComment(creatorCommentsspan, hashspans);
        holder.creatorMessage.setText(creatorCommentsspan);
        // A long press hands this comment to the fragment's onItemLongClick, and its result
        // decides whether the press is consumed.
        holder.creatorMessage.setOnLongClickListener(new OnTextLongClickListener(data));

        holder.creatorDepartment.setText(data.getCreator().getDeptName());

        // Set only when the comment has handlers; at the end of the method it decides whether the
        // status layout is shown.
        boolean forStatus = false;
        /* tag people */
        List<TagList> people = data.getTagList();
        // Example: with 3 tagged people and a localized "and", the label is the first person's
        // name, then "and 2". With one person, it is just that name.
        if (people.size() != 0) {
            int tagPeopleCount = people.size();
            String and = mFragment.getLocalizedString("pf_text_and");

            if (people.size() >= 2) {
                String firstName = people.get(0).getDisplayName(mNameFormat, mLanguage);
                String tag = firstName + " " + and + " " + (tagPeopleCount - 1) + " ";
                holder.createrPrivateTagList.setText(tag);
            } else {
                String firstName = people.get(0).getDisplayName(mNameFormat, mLanguage);
                holder.createrPrivateTagList.setText(firstName);
            }

            holder.createrPrivateLay.setVisibility(View.VISIBLE);
        } else {
            holder.createrPrivateLay.setVisibility(View.GONE);
        }

        /* tag member */
        List<TagList> member = data.getHandlerList();
        // When handlers exist, the comment's id becomes boardId and boardType becomes true, so the
        // listeners below open the member list in handler mode for this comment.
        if (member.size() != 0) {
            forStatus = true;
            setBoardId(String.valueOf(data.getId()));
            setBoardType(true);
            int tagPeopleCount = data.getHandlerList().size();
            String and = mFragment.getLocalizedString("pf_text_and");
            holder.createrTag.setVisibility(View.VISIBLE);
            holder.createrTag.setText(and + " " + tagPeopleCount + " ");
            if (member.size() >= 2) {
                String firstName = member.get(0).getDisplayName(mNameFormat, mLanguage);
                String tag = firstName + " " + and + " " + (member.size() - 1) + " ";
                holder.createrTag.setText(tag);
            } else {
                String firstName = member.get(0).getDisplayName(mNameFormat, mLanguage);
                holder.createrTag.setText(firstName);
            }
            holder.createrTag.setVisibility(View.VISIBLE);
            holder.createrTagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.createrTag.setVisibility(View.GONE);
            holder.createrTagIcon.setVisibility(View.GONE);
        }
        // For a comment without handlers these hold the empty id and false that getSlideView set
        // just before binding.
        final String rowBoardId = getBoardId();
        final boolean rowBoardType = isBoardType();

        // Opens the tagged-member list for this comment with the PickPeopleTagPic action, added on
        // top through the fragment.
        holder.createrPrivateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupTaggedMemberListFragment groupTaggedMemberListFragment = new GroupTaggedMemberListFragment();
                groupTaggedMemberListFragment.setTopic(mTopic);
                groupTaggedMemberListFragment.setComment(data);
                groupTaggedMemberListFragment.setBoardId(rowBoardId, rowBoardType);
                groupTaggedMemberListFragment.setContactAction(ContactAction.PickPeopleTagPic);
                mFragment.addFragment(groupTaggedMemberListFragment, GroupTaggedMemberListFragment.TAG);
            }
        });

        // Same target as the tagged-people layout above, reached from the handler label.
        holder.createrTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupTaggedMemberListFragment groupTaggedMemberListFragment = new GroupTaggedMemberListFragment();
                groupTaggedMemberListFragment.setTopic(mTopic);
                groupTaggedMemberListFragment.setComment(data);
                groupTaggedMemberListFragment.setBoardId(rowBoardId, rowBoardType);
                groupTaggedMemberListFragment.setContactAction(ContactAction.PickPeopleTagPic);
                mFragment.addFragment(groupTaggedMemberListFragment, GroupTaggedMemberListFragment.TAG);
            }
        });

        /* link */
        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }
            // The link preview uses four separate fields of the comment: URL, thumbnail, title and
            // origin.
            String linkUrl = data.getLinkUrl();
            String linkThumb = data.getLinkImage();
            String linkMainText = data.getLinkTitle();
            String linkSubText = data.getLinkOrigin();

            holder.creatorLinkTitle.setText(linkMainText);
            holder.creatorLinkDesc.setText(linkSubText);

            Glide.with(mContext)
                    .load(linkThumb)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.and_link)
                            .error(R.drawable.and_link))
                    .into(holder.creatorLinkIcon);
            // The URL is also stored as the layout's tag, but the click below reads it again from
            // the comment.
            holder.creatorLinkLayout.setTag(linkUrl);
            holder.creatorLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed URL, started from the activity context so it can
                    // open outside this app's activities.
                    mActivityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLinkUrl())));
                }
            });
        } else {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }

        /* attachement */
        if (data.getFileAttachments().size() != 0) {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.VISIBLE);
                showAttachmentsOnComment(mContext, holder.creatorFileLayout, data.getFileAttachments());
            }
        } else {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.GONE);
            }
        }
        // Gone labels
        if (!forStatus) {
            holder.createrStatusLay.setVisibility(View.GONE);
        } else {
            holder.createrStatusLay.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Top Method
     */
    private void setTopDetails(Creator creator, final Topic data) {
        String creatorName = "";
        if ("admin".equals(creator.getId())) {
            creatorName = mLangStrings.get("mb_administrator");
        } else {
            creatorName = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
        }

        holder.creatorName.setText(creatorName);

        // set creator image
        String creatorImageUrl = creator.getThumb();

        if ("admin".equals(creator.getId())) {
            holder.creatorImage.setImageResource(R.drawable.ic_nop);
        } else {
            Glide.with(mContext)
                    .load(creatorImageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_nop)
                            .error(R.drawable.ic_nop))
                    .into(holder.creatorImage);
        }

        // The topic creation time is taken as epoch milliseconds, as in the comment rows.
        holder.creatorDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate())));

        // set creator comment
        String creatorComment = data.getMessage(mLangStrings, mLanguage);

        // Example: a 750-character message is cut to its first 600 characters before spans are
        // computed, so span ranges stay inside the text.
        if (creatorComment.length() > 600) {
            creatorComment = creatorComment.substring(0, 600);
        }

        if (!StringUtils.isEmpty(data.getLocation())) {
            holder.creatorLocation.setVisibility(View.VISIBLE);
        } else {
            holder.creatorLocation.setVisibility(View.GONE);
        }

        holder.creatorLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MapActivity.class);
                // Reads mTopic rather than data; both refer to the same topic here.
                intent.putExtra("location_str", mTopic.getLocation());
                intent.putExtra("location_tip_str", mTopic.getCreator().getFirstName() + mTopic.getCreator().getLastName());
                mActivityContext.startActivity(intent);
            }
        });

        if (data.getLinkedId() != 0) {
            holder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMessageIcon.setVisibility(View.GONE);
        }


        holder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.openLinkedTopic(data.getLinkedId());
            }
        });

        SpannableString creatorCommentsspan = new SpannableString(creatorComment);
        ArrayList<int[]> hashspans = getSpans(creatorComment, '#');
        setSpanComment(creatorCommentsspan, hashspans);
        holder.creatorMessage.setText(creatorCommentsspan);
        // The top row passes null, so the fragment's onItemLongClick receives no comment for the
        // topic.
        holder.creatorMessage.setOnLongClickListener(new OnTextLongClickListener(null));
        holder.creatorDepartment.setText(data.getCreator().getDeptName());

        /* tag people */
        boolean forStatus = false;
        List<TagList> people = data.getTagList();
        if (people.size() > 0) {
            // Tagged people are listed only for a private topic ("Y"). A topic that has tags but
            // is not private leaves the layout's visibility untouched.
            if ("Y".equals(data.getPrivateYN())) {
                int tagPeopleCount = people.size();
                String and = mFragment.getLocalizedString("pf_text_and");

                if (people.size() >= 2) {
                    String firstName = people.get(0).getDisplayName(mNameFormat, mLanguage);
                    String tag = firstName + " " + and + " " + (tagPeopleCount - 1) + " ";
                    holder.createrPrivateTagList.setText(tag);
                } else {
                    String firstName = people.get(0).getDisplayName(mNameFormat, mLanguage);
                    holder.createrPrivateTagList.setText(firstName);
                }

                holder.createrPrivateLay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.createrPrivateLay.setVisibility(View.GONE);
        }

        /* tag member */
        List<TagList> member = data.getHandlerList();
        if (member.size() > 0) {
            holder.createrTag.setVisibility(View.VISIBLE);
            forStatus = true;

            for (TagList p : member) {
                if (p.getMemberId().equals(mFragment.getUserName())) {

                }
            }

            // Handlers on the topic make the topic id the boardId, with boardType true, for the
            // listeners below.
            setBoardId(String.valueOf(mTopic.getId()));
            setBoardType(true);

            int tagPeopleCount = data.getHandlerList().size();
            String and = mFragment.getLocalizedString("pf_text_and");
            String tag = and + " " + tagPeopleCount + " ";
            holder.createrTag.setText(tag);
            if (member.size() >= 2) {
                String firstName = member.get(0).getDisplayName(mNameFormat, mLanguage);
                tag = firstName + " " + and + " " + (member.size() - 1) + " ";
                holder.createrTag.setText(tag);
            } else {
                String firstName = member.get(0).getDisplayName(mNameFormat, mLanguage);
                holder.createrTag.setText(firstName);
            }
        } else {
            holder.createrTag.setVisibility(View.GONE);
        }
        // These are captured now so the two listeners below keep the topic's values after other
        // rows rewrite the shared fields.
        final String rowBoardId = getBoardId();
        final boolean rowBoardType = isBoardType();

        holder.createrPrivateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* tag person */
                GroupTaggedMemberListFragment groupTaggedMemberListFragment = new GroupTaggedMemberListFragment();
                groupTaggedMemberListFragment.setTopic(mTopic);
                // A null comment tells the member list that it concerns the topic itself, not one
                // of its comments.
                groupTaggedMemberListFragment.setComment(null);
                groupTaggedMemberListFragment.setBoardId(rowBoardId, rowBoardType);
                groupTaggedMemberListFragment.setContactAction(ContactAction.PickPeopleTagPic);
                mFragment.addFragment(groupTaggedMemberListFragment, GroupTaggedMemberListFragment.TAG);

            }
        });

        holder.createrTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* tag person */
                GroupTaggedMemberListFragment groupTaggedMemberListFragment = new GroupTaggedMemberListFragment();
                groupTaggedMemberListFragment.setTopic(data);
                groupTaggedMemberListFragment.setComment(null);
                groupTaggedMemberListFragment.setBoardId(rowBoardId, rowBoardType);
                groupTaggedMemberListFragment.setContactAction(ContactAction.PickPeopleTagPic);
                mFragment.addFragment(groupTaggedMemberListFragment, GroupTaggedMemberListFragment.TAG);
            }
        });

        /* link */
        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }
            // Same four link fields as for comments, but the thumbnail falls back to a different
            // placeholder drawable.
            String linkUrl = data.getLinkUrl();
            String linkThumb = data.getLinkImage();
            String linkMainText = data.getLinkTitle();
            String linkSubText = data.getLinkOrigin();

            holder.creatorLinkTitle.setText(linkMainText);
            holder.creatorLinkDesc.setText(linkSubText);

            Glide.with(mContext)
                    .load(linkThumb)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_2_bg)
                            .error(R.drawable.no_2_bg))
                    .into(holder.creatorLinkIcon);

            holder.creatorLinkLayout.setTag(linkUrl);
        } else {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }

        // Attached whether or not a link exists. It starts the viewer from the clicked view's own
        // context, not from mActivityContext.
        holder.creatorLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLinkUrl()));
                v.getContext().startActivity(intent);
            }
        });

        /* attachement */
        if (data.getFileAttachments().size() != 0) {
            // The top row uses showAttachmentsOnTop, which gives every attachment the full-width
            // layout.
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.VISIBLE);
                showAttachmentsOnTop(mFragment, mContext, holder.creatorFileLayout, data.getFileAttachments());
            }
        } else {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.GONE);
            }
        }

        // The workflow status is shown only when both the category code and the status are
        // non-empty. Otherwise the tag icon appears for topics with tagged people, or nothing
        // appears.
        if (!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus())) {
            boolean isOverDue = false;
            if (!StringUtils.isEmpty(data.getSchedule())) {
                forStatus = true;
                long currentTime = System.currentTimeMillis();
                Date date = new Date(currentTime);
                String schduleDate = data.getSchedule();
                // Date(String) parses with the legacy Date.parse rules and throws
                // IllegalArgumentException for text it cannot parse.
                Date schedule = new Date(schduleDate);
                Calendar nowCalendar = Calendar.getInstance();
                Calendar sCalendar = Calendar.getInstance();

                nowCalendar.setTime(date);
                sCalendar.setTime(schedule);

                // The topic is overdue when its scheduled instant lies before the current time.
                if (sCalendar.getTimeInMillis() < nowCalendar.getTimeInMillis()) {
                    isOverDue = true;
                }

                Calendar c = Calendar.getInstance();
                c.setTime(schedule);
                // The schedule is shown as a four-digit year, month and day joined by dots, using
                // SimpleDateFormat's default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                String scheduleText = dateFormat.format(c.getTime());
                holder.createrTime.setText(scheduleText);
                holder.createrTime.setVisibility(View.VISIBLE);
            }

            holder.createrStatusIcon.setVisibility(View.VISIBLE);
            holder.createrStatusText.setVisibility(View.VISIBLE);

            String image = "";
            String statusName = "";
            String startEnd = "";

            try {
                List<WorkFlowStatus> statusList = mWorkFlow.get(data.getCategoryCode());
                // The status string is 1-based. Example: "3" selects statusList.get(2). An index
                // outside the list is caught below and leaves image, statusName and startEnd
                // empty.
                WorkFlowStatus status = statusList.get(Integer.parseInt(data.getStatus()) - 1);
                image = status.getImage();
                statusName = status.getStatusName();
                startEnd = status.getStartEnd();
            } catch (IndexOutOfBoundsException e) {

            }

            // Overdue swaps in the overdue icon and label only for a status marked "start" or for
            // the pending status. Every other case keeps the workflow's own icon and name.
            if (isOverDue && ("start".equals(startEnd) || statusName.equals("txt_status_work_pending"))) {
                image = "ic_task_overdue";
                statusName = "task_overdue";
            } else {
                forStatus = true;
            }


            if (!StringUtils.isEmpty(image)) {
                // getIdentifier looks up the drawable by its name at runtime and returns 0 when no
                // such drawable exists. getDrawable(0) then throws Resources.NotFoundException.
                int resId = mContext.getResources().getIdentifier(image, "drawable", mContext.getPackageName());
                Drawable myImage = mContext.getResources().getDrawable(resId);
                holder.createrStatusIcon.setImageDrawable(myImage);
            }

            // statusName works as a language-string key. A missing key yields null, which TextView
            // shows as empty text.
            holder.createrStatusText.setText(mLangStrings.get(statusName));
            if (!forStatus) {
                holder.createrStatusLay.setVisibility(View.GONE);
            } else {
                holder.createrStatusLay.setVisibility(View.VISIBLE);
            }
        } else if (people.size() != 0) {
            // With no workflow status, a topic with tagged people shows only the tag icon and
            // hides the status text and date.
            Drawable myImage = mContext.getResources().getDrawable(R.drawable.gt_tag_member);
            holder.createrStatusIcon.setImageDrawable(myImage);
            holder.createrStatusIcon.setVisibility(View.VISIBLE);
            holder.createrStatusText.setVisibility(View.GONE);
            holder.createrTime.setVisibility(View.GONE);
        } else {
            holder.createrStatusIcon.setVisibility(View.GONE);
            holder.createrStatusText.setVisibility(View.GONE);
            holder.createrTime.setVisibility(View.GONE);
        }

        // set comment and likes count
        if (holder.creatorCommentCount != null) {
            // Concatenating with "" turns the int count into a string, so setText receives text
            // and not a resource id.
            holder.creatorCommentCount.setText("" + data.getCommentCount());
        }
        if (holder.creatorLikeCount != null) {
            holder.creatorLikeCount.setText("" + data.getLikeCount());
        }

        // set comment more
        if (mHasmore) {
            holder.creatorMoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMoreLayout.setVisibility(View.GONE);
        }
        // The listener is attached even when the layout is hidden. See OnMoreClickListener for
        // which comment id it sends.
        holder.creatorMoreLayout.setOnClickListener(new OnMoreClickListener());
        holder.creatorMoreText.setText(mFragment.getLocalizedString("txt_more_comments"));

    }

    /* Common holder views */
    private void commonHolders(ViewHolder holdersCommon, View view) {

        holdersCommon.createrStatusLay = (LinearLayout) view.findViewById(R.id.group_topic_status_lay);
        holdersCommon.creatorImage = (ImageView) view.findViewById(R.id.msg_board_topic_comment_creator_img);
        holdersCommon.creatorName = (TextView) view.findViewById(R.id.msg_board_topic_comment_creator_name);
        holdersCommon.creatorDate = (TextView) view.findViewById(R.id.msg_board_topic_comment_date);
        holdersCommon.creatorDepartment = (TextView) view.findViewById(R.id.group_top_creater_department);
        holdersCommon.creatorLocation = (ImageView) view.findViewById(R.id.msg_board_topic_loca);
        holdersCommon.createrTag = (TextView) view.findViewById(R.id.msg_board_topic_comment_tag);
        holdersCommon.creatorMessageIcon = (LinearLayout) view.findViewById(R.id.msg_board_topic_comment_icon_lay);

        holdersCommon.creatorMessage = (TextView) view.findViewById(R.id.msg_board_topic_comment_message);

        holdersCommon.creatorLinkLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_link_lay);
        holdersCommon.creatorLinkIcon = (ImageView) view.findViewById(R.id.msg_board_topic_comment_image_link);
        holdersCommon.creatorLinkTitle = (TextView) view.findViewById(R.id.msg_board_topic_comment_link_title);
        holdersCommon.creatorLinkDesc = (TextView) view.findViewById(R.id.msg_board_topic_comment_link_source);

        holdersCommon.creatorFileLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_attach_area);
        holdersCommon.createrPrivateLay = (ViewGroup) view.findViewById(R.id.msg_board_topic_tag_layout);

        holdersCommon.createrPrivateTagList = (TextView) view.findViewById(R.id.msg_board_topic_tag_people);

    }

    /**
     * Holds view references for one row. The like, count, status-text and "more" fields are filled
     * only for row 0, and createrTagIcon only for comment rows.
     */
    private static class ViewHolder {
        LinearLayout creatorLikeLayout;
        TextView creatorCommentCount;
        TextView creatorLikeCount;
        CheckBox creatorLike;
        LinearLayout createrStatusLay;
        LinearLayout creatorMoreLayout;
        TextView creatorMoreText;

        ImageView creatorImage;
        TextView creatorName;
        TextView creatorDate;
        TextView creatorDepartment;
        TextView createrTime;
        ImageView creatorLocation;

        ImageView createrStatusIcon;
        TextView createrStatusText;
        LinearLayout creatorMessageIcon;

        LinearLayout creatorLinkLayout;
        ImageView creatorLinkIcon;
        TextView creatorLinkTitle;
        TextView creatorLinkDesc;

        LinearLayout creatorFileLayout;
        ViewGroup createrPrivateLay;
        TextView createrPrivateTagList;
        TextView creatorMessage;
        TextView createrTag;
        ImageView createrTagIcon;
    }

    /**
     * Sorts an attachment by the extension of its file name: 1 image, 2 Word, 3 Excel, 4
     * PowerPoint, 5 PDF, 6 text, 7 audio, 8 video, 9 zip, 0 anything else. Only all-lower or
     * all-upper case spellings match. Example: "photo.JPG" gives 1, but "photo.Jpg" gives 0.
     */
    private int checkFileType(Attachment oAttachment) {
        String fileType = fileType(getFilenameFromUrl(oAttachment.getContentId()));
        if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif")
                || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg")
                || fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF")
                || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
            return 1;
        } else if (fileType.equals("docx") || fileType.equals("doc")
                || fileType.equals("DOCX") || fileType.equals("DOC")) {
            return 2;
        } else if (fileType.equals("xlsx") || fileType.equals("xls")
                || fileType.equals("XLSX") || fileType.equals("XLS")) {
            return 3;
        } else if (fileType.equals("pptx") || fileType.equals("ppt")
                || fileType.equals("PPTX") || fileType.equals("PPT")) {
            return 4;
        } else if (fileType.equals("pdf") || fileType.equals("PDF")) {
            return 5;
        } else if (fileType.equals("txt") || fileType.equals("TXT")) {
            return 6;
        } else if (fileType.equals("mp3") || fileType.equals("MP3") || fileType.equals("wav")
                || fileType.equals("WAV") || fileType.equals("aiff") || fileType.equals("AIFF")
                || fileType.equals("flac") || fileType.equals("FLAC")) {
            return 7;
        } else if (fileType.equals("mp4") || fileType.equals("MP4") || fileType.equals("avi")
                || fileType.equals("AVI") || fileType.equals("mov") || fileType.equals("MOV")
                || fileType.equals("mpg") || fileType.equals("MPG") || fileType.equals("vob")
                || fileType.equals("VOB") || fileType.equals("m2ts") || fileType.equals("M2TS")
                || fileType.equals("3gp") || fileType.equals("3GP") || fileType.equals("mkv")
                || fileType.equals("MKV")) {
            return 8;
        } else if (fileType.equals("zip") || fileType.equals("ZIP")) {
            return 9;
        }
        return 0;
    }


    /**
     * Adds one view per attachment to a comment's file layout. Only images (type 1) and Word,
     * Excel, PowerPoint or PDF files (types 2–5) get a view; other types are skipped. A lone
     * attachment uses the full-width layouts, and several attachments use the compact ones. Images
     * open the image viewer and documents open through the fragment; a long press on either offers
     * saving.
     */
    public void showAttachmentsOnComment(Context context, LinearLayout fileLayout, List<Attachment> attachments) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < attachments.size(); i++) {
            final Attachment oAttachment = attachments.get(i);
            int filetype = checkFileType(oAttachment);
            View v = null;
            if (filetype == 1) {
                if (attachments.size()==1) {
                    v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
                } else {
                    v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum, null);
                }
                ImageView fileImage = v.findViewById(R.id.forum_selected_attachment_img);
                // Loads the thumbnail id, not the content id, with nothumb_image shown while
                // loading and when the load fails.
                Glide.with(mContext)
                        .load(oAttachment.getThumbId())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.nothumb_image)
                                .error(R.drawable.nothumb_image))
                        .into(fileImage);
                fileImage.setOnClickListener(new OnImageAttachClickListener(attachments, oAttachment));
                fileImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View attachview) {
                        showLongClickDialog(attachview, oAttachment);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            } else if (filetype == 2 || filetype == 3 || filetype == 4 || filetype == 5) {
                if (attachments.size()==1) {
                    v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                    LinearLayout FileLay = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_lay);
                    ImageView fileIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_img);
                    TextView fileType = (TextView) v.findViewById(R.id.forum_selected_attachment_title);
                    setFileIconByExtension(fileIcon, filetype);
                    fileType.setText(getFilenameFromUrl(oAttachment.getContentId()));
                    FileLay.setOnClickListener(new OnFileAttachClickListener(oAttachment));
                    FileLay.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View attachview) {
                            showLongClickDialog(attachview, oAttachment);
                            return false;
                        }
                    });
                } else {
                    v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);

                    LinearLayout officeFileLay = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_office_layout);
                    ImageView fileIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_office);
                    setFileIconByExtension(fileIcon, filetype);
                    officeFileLay.setOnClickListener(new OnFileAttachClickListener(oAttachment));
                    officeFileLay.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View attachview) {
                            showLongClickDialog(attachview, oAttachment);
                            return false;
                        }
                    });
                }
            }
            // v stays null for types without a layout, and then nothing is added.
            if (v != null) {
                fileLayout.addView(v);
            }
        }
    }

    /**
     * Maps a checkFileType code to an icon. Code 1 has no branch here, so an image code leaves the
     * ImageView unchanged.
     */
    private void setFileIconByExtension(ImageView fileIcon, int extension) {
        if (extension == 2) {
            fileIcon.setImageResource(R.drawable.ic_docx);
        } else if (extension == 3) {
            fileIcon.setImageResource(R.drawable.ic_xlsx);
        } else if (extension == 4) {
            fileIcon.setImageResource(R.drawable.ic_pptx);
        } else if (extension == 5) {
            fileIcon.setImageResource(R.drawable.ic_pdf);
        } else if (extension == 6) {
            fileIcon.setImageResource(R.drawable.ic_txt);
        } else if (extension == 7) {
            fileIcon.setImageResource(R.drawable.ic_music);
        } else if (extension == 8) {
            fileIcon.setImageResource(R.drawable.ic_video);
        } else if (extension == 9) {
            fileIcon.setImageResource(R.drawable.ic_zip);
        } else if (extension == 0) {
            fileIcon.setImageResource(R.drawable.ic_etc);
        }

    }


    /**
     * Like showAttachmentsOnComment but for the topic row: every shown attachment uses the
     * full-width layout. Images get their thumbnail and file name, and documents get a type icon
     * and file name. Types other than 1–5 are skipped.
     */
    public void showAttachmentsOnTop(GroupLinkedTopicDetailFragment fragment, Context context, LinearLayout fileLayout, List<Attachment> attachments) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < attachments.size(); i++) {
            final Attachment oAttachment = attachments.get(i);
            int filetype = checkFileType(oAttachment);
            View v = null;
            if (filetype == 1) {
                v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                ImageView fileIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_img);

                Glide.with(mContext)
                        .load(oAttachment.getThumbId())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.nothumb_image)
                                .error(R.drawable.nothumb_image))
                        .into(fileIcon);

                TextView fileType = (TextView) v.findViewById(R.id.forum_selected_attachment_title);

                // The "" prefix makes the argument a String, so setText never receives an int
                // resource id.
                fileType.setText("" + getFilenameFromUrl(oAttachment.getContentId()));

                fileIcon.setOnClickListener(new OnImageAttachClickListener(attachments, oAttachment));
                fileIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View attachview) {
                        showLongClickDialog(attachview, oAttachment);
                        return false;
                    }
                });
            } else if (filetype == 2 || filetype == 3 || filetype == 4 || filetype == 5) {
                v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                LinearLayout FileLay = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_lay);
                ImageView fileIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_img);
                TextView fileType = (TextView) v.findViewById(R.id.forum_selected_attachment_title);
                setFileIconByExtension(fileIcon, filetype);
                fileType.setText(getFilenameFromUrl(oAttachment.getContentId()));

                FileLay.setOnClickListener(new OnFileAttachClickListener(oAttachment));
                FileLay.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View attachview) {
                        showLongClickDialog(attachview, oAttachment);
                        return false;
                    }
                });
            }
            if (v != null) {
                fileLayout.addView(v);
            }
        }
    }

    /**
     * Attaches a new Hashtag span to each [start, end) range from getSpans, with flags 0, inside
     * the SpannableString passed in.
     */
    private void setSpanComment(SpannableString creatorCommentsspan, ArrayList<int[]> list) {
        for (int i = 0; i < list.size(); i++) {
            int[] tokenArray = list.get(i);
            int k = tokenArray[0];
            int e = tokenArray[1];
            creatorCommentsspan.setSpan(new Hashtag(mContext), k, e, 0);
        }
    }

    /**
     * Finds each run of the prefix character followed by word characters (letters, digits,
     * underscore). Example: "#news #a1 x#b" gives [0,5], [6,9] and [11,13]. The prefix is placed
     * into the regex unescaped, so a regex metacharacter would change the pattern.
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();

        Pattern pattern = Pattern.compile(prefix + "\\w+");

        Matcher matcher = pattern.matcher(body);

        while (matcher.find()) {
            int[] currentPos = new int[2];
            currentPos[0] = matcher.start();
            currentPos[1] = matcher.end();
            spans.add(currentPos);
        }
        return spans;
    }

    /**
     * Clickable span for one hashtag: it draws in a fixed blue, and on click it reports the tagged
     * word without its prefix to mClickListener.
     */
    public class Hashtag extends ClickableSpan {

        Context context;
        TextPaint textPaint;

        public Hashtag(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            textPaint = ds;
            ds.setColor(ds.linkColor);
            // The fixed opaque ARGB value set here replaces the link colour set on the line
            // before.
            ds.setARGB(255, 33, 138, 254);
        }

        @Override
        public void onClick(View tv) {
            Spanned s = (Spanned) ((TextView) tv).getText();

            int start = s.getSpanStart(this);
            int end = s.getSpanEnd(this);
            // start + 1 skips the prefix character. Example: a span over "#news" yields "news".
            String theWord = s.subSequence(start + 1, end).toString();

            // Without a listener, a click on a hashtag does nothing.
            if (mClickListener != null) {
                mClickListener.onBackClick(theWord);
            }
        }
    }

    private static String getFilenameFromUrl(String url) {
        // Returns the text after the last '/'. Example: "files/2/a.png" gives "a.png". A slash
        // only at index 0 is not stripped, so "/a.png" comes back unchanged, and text without a
        // slash comes back whole.
        int slashIndex = url.lastIndexOf('/');
        return slashIndex > 0 ? url.substring(slashIndex + 1) : url;
    }


    /**
     * Handles clicks on attachment views that carry their list index under
     * tag_key_attachment_index. An image opens the viewer on the image-only subset, a non-image
     * file opens directly, and the save action saves it. The clicked index and attachment are
     * stored in the adapter fields.
     */
    class OnAttachmentsClickListener implements View.OnClickListener {
        private List<Attachment> attachments;

        OnAttachmentsClickListener(List<Attachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        public void onClick(View view) {
            // A view without an index tag is ignored.
            Object indexTag = view.getTag(R.id.tag_key_attachment_index);

            if (indexTag == null) {
                return;
            }

            // Unboxes the tag, which must be an Integer, or the cast throws ClassCastException.
            attachmentIndex = (int) indexTag;
            attachment = attachments.get(attachmentIndex);

            int id = view.getId();
            if (id == R.id.forum_attachent_files) {
                if (checkImageType(attachment)) {
                    List<Attachment> mailAttachments = new ArrayList<>();
                    for (int i = 0; i < attachments.size(); i++) {
                        final Attachment oAttachment = attachments.get(i);
                        int filetype = checkFileType(oAttachment);
                        if (filetype == 1) {
                            mailAttachments.add(oAttachment);
                        }
                    }
                    if (mailAttachments.size() > 0) {
                        // The position is counted within the image-only list. Example: [pdf, img1,
                        // img2] with index 2 gives mailAttachments [img1, img2] and target 1.
                        int target = mailAttachments.indexOf(attachment);
                        mFragment.showAttachmentsOnViewPager(mailAttachments, target);
                    }
                } else {
                    mFragment.showAttachmentFile(view, attachment);
                }
            } else if (id == R.id.forum_attachment_action_save) {
                mFragment.saveAttachmentFile(view, attachment);
            }
        }
    }

    /**
     * Opens the image viewer on all image attachments of the same list, starting at the clicked
     * one. A non-image attachment does nothing here.
     */
    class OnImageAttachClickListener implements View.OnClickListener {
        private Attachment attachment;
        private List<Attachment> attachments;

        OnImageAttachClickListener(List<Attachment> attachments, Attachment attachment) {
            this.attachments = attachments;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View view) {
            if (checkImageType(attachment)) {
                List<Attachment> mailAttachments = new ArrayList<>();
                for (int i = 0; i < attachments.size(); i++) {
                    final Attachment oAttachment = attachments.get(i);
                    int filetype = checkFileType(oAttachment);
                    if (filetype == 1) {
                        mailAttachments.add(oAttachment);
                    }
                }
                if (mailAttachments.size() > 0) {
                    // indexOf uses equals, and the clicked attachment comes from the same list, so
                    // it is found whenever it is itself an image.
                    int target = mailAttachments.indexOf(attachment);
                    mFragment.showAttachmentsOnViewPager(mailAttachments, target);
                }
            }
        }
    }


    /**
     * Uses the same extension set as type 1 in checkFileType, so the two agree on what counts as
     * an image.
     */
    private boolean checkImageType(Attachment attachment) {

        String fileType = fileType(getFilenameFromUrl(attachment.getContentId()));
        return fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif")
                || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg")
                || fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF")
                || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG");

    }

    /**
     * Passes the clicked view and its attachment to the fragment's showAttachmentFile.
     */
    class OnFileAttachClickListener implements View.OnClickListener {

        private Attachment attachment;

        OnFileAttachClickListener(Attachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onClick(View view) {

            mFragment.showAttachmentFile(view, attachment);
        }
    }

    /**
     * Shows a two-item list: position 0 saves the attachment through the fragment, position 1
     * cancels. The dialog is dismissed after any choice.
     */
    private void showLongClickDialog(View attachview, Attachment oAttachment) {

            // AlertDialog needs the activity context here; the application context held in
            // mContext is not used for dialogs.
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivityContext, AlertDialog.THEME_HOLO_LIGHT);

            builder.setItems(new CharSequence[]
                    {mFragment.getLocalizedString("txt_user_guide_save"),
                            mFragment.getLocalizedString("btn_cancel")},
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case 0:
                                    mFragment.saveAttachmentFile(attachview, oAttachment);
                                    break;
                                case 1:
                                    break;
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }

                    });
            builder.show();

    }

    /**
     * Sends the id of the comment at position 1, the first row after the topic, which
     * appendDataSource keeps as the head of the most recently appended batch. It needs at least
     * one comment row; with only the top row, getItem(1) throws IndexOutOfBoundsException.
     */
    private class OnMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String commentId = String.valueOf(getItem(1).getId());
            mFragment.CommentMore(commentId);
        }
    }

    /**
     * Opens the profile pager for the stored login id, pushed on the fragment stack with the
     * stackable tag.
     */
    private class OnImageClickListener implements View.OnClickListener {
        String peopleId = "";

        public OnImageClickListener(String peopleId) {
            this.peopleId = peopleId;
        }

        @Override
        public void onClick(View v) {
            PeopleProfileDetailViewPagerFragment peopleProfileDetailViewPagerFragment = new PeopleProfileDetailViewPagerFragment();
            peopleProfileDetailViewPagerFragment.setLoginId(peopleId);
            mFragment.addFragment(peopleProfileDetailViewPagerFragment, PeopleProfileDetailViewPagerFragment.TAG_STACKABLE);
        }
    }

    /**
     * Forwards a long press to the fragment with the bound comment, which is null for the topic
     * row, and returns the fragment's answer as the consumed flag.
     */
    private class OnTextLongClickListener implements View.OnLongClickListener {
        private Comment mComment;

        public OnTextLongClickListener(Comment comment) {
            mComment = comment;
        }

        @Override
        public boolean onLongClick(View v) {
            return mFragment.onItemLongClick(mComment);
        }
    }

}
