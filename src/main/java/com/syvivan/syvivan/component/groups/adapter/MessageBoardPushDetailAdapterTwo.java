/*
 * Builds the rows of a sliding list that shows one topic followed by its comments. Row 0 is the
 * topic itself, which setDataSource inserts as a synthetic leading Comment; every later row is a
 * real comment. getSlideView inflates a fresh layout per row, fills the shared holder field
 * through commonHolders, then calls setTopDetails or setCommentDetails to bind author,
 * hashtag-linked text, tag and handler summaries, link previews, attachments and workflow status.
 * Attachments are sorted by extension through checkFileType, and m4a voice files stream through
 * one shared MediaPlayer while an AudioTimeThread shows the remaining time. User actions are
 * forwarded to the hosting fragment, so setDataSource must run before any row is drawn.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.job.AudioFileDownTask;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.map.MapActivity;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.util.CustomLinkMovementMethod;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.MD5andSH256Encrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.ShowLinkOnWebView;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.fragment.GrouTopicPushDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTaggedMemberListFragment;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageBoardPushDetailAdapterTwo extends SlideBaseAdapter {
    /**
     * Lower-case image extensions mapped to the image icon resource, filled once by the static
     * initializer when the class loads.
     */
    private static Map<String, Integer> sFileTypeMapping = new HashMap<>();

    private Context mContext;
    private Context mActivityContext;
    private GrouTopicPushDetailFragment mFragment;
    private LayoutInflater mInflater;
    /**
     * After setDataSource, index 0 holds the synthetic topic entry and indices 1..n hold real
     * comments; appendDataSource and OnMoreClickListener both depend on that layout.
     */
    private List<Comment> mComments;
    private SmartDateFormat mSmartDateFormat;
    private String mNameFormat;
    private int mThemeColor;
    private String mCompareKey;
    /**
     * Trimmed display name of the topic creator, captured in setDataSource using the language-pack
     * name format.
     */
    private String CreaterName = "";
    private int mGroupId = 0;
    /**
     * Starts as "N" and is replaced in getSlideView whenever the topic carries a non-empty
     * confirmation value, so it keeps the last non-empty value seen.
     */
    String confirmationYN = "N";
    private AdapterBackClickListener mClickListener = null;
    /**
     * Workflow statuses per category code; setTopDetails indexes each list with the topic's status
     * number minus one.
     */
    private Map<String, List<WorkFlowStatus>> mWorkFlow;
    Hashtag hashTag;

    private Language mLanguage = null;
    private CustomPopupWindow popupWindow = null;
    /**
     * Index and attachment of the last tap handled by OnAttachmentsClickListener, written there
     * from the view's index tag.
     */
    private int attachmentIndex = -1;
    private Attachment attachment;
    Map<String, String> mLangStrings;
    /**
     * Holder of the row currently being built. setTopDetails and setCommentDetails read this field
     * rather than taking it as a parameter, so they are only correct when called right after
     * getSlideView assigns it.
     */
    private ViewHolder holder;
    private float mDpi = 0f;
    private Topic mTopic;
    /**
     * Whether more comments can be loaded; setTopDetails shows the "more comments" row only when
     * this is true.
     */
    private boolean mHasmore = false;
    /**
     * One player shared by every voice attachment in the list, so at most one clip plays at a
     * time; clearAudio and the completion listener release it and set it back to null.
     */
    public MediaPlayer mPlayer = null;
    /**
     * Countdown thread tied to whichever clip is currently playing; it is stopped and cleared
     * together with the player.
     */
    AudioTimeThread audioTimeThread = null;

    static {
        // One boxed icon id is reused for every image extension put into the map.
        Integer imageIcon = R.drawable.ic_image;
        sFileTypeMapping.put("png", imageIcon);
        sFileTypeMapping.put("jpg", imageIcon);
        sFileTypeMapping.put("jpeg", imageIcon);
        sFileTypeMapping.put("gif", imageIcon);
        sFileTypeMapping.put("titff", imageIcon);
    }

    /**
     * Caches the fragment, both contexts and the workflow map, then resolves the language. The
     * nameFormat argument is first stored but then always overwritten with the language pack's
     * "cm_name_format" entry at the end of the constructor.
     */
    public MessageBoardPushDetailAdapterTwo(GrouTopicPushDetailFragment fragment, Context activitycontext,
                                            List<Comment> comments, SmartDateFormat smartDateFormat, String nameFormat, int themeColor, AdapterBackClickListener mClickListener) {
        super(themeColor);

        mWorkFlow = fragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();

        mLangStrings = new HashMap<>();

        mFragment = fragment;
        mActivityContext = activitycontext;
        // The application context is used for inflating and Glide loads; the activity context is
        // kept apart because dialogs and activity starts need it.
        mContext = fragment.getApplicationContext();
        mInflater = LayoutInflater.from(mContext);
        mComments = comments;
        mSmartDateFormat = smartDateFormat;
        mNameFormat = nameFormat;
        this.mClickListener = mClickListener;
        mThemeColor = themeColor;

        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mContext);
        mLanguage = languagePackManager.getSelectedLanguage();
        // Falls back to the alternative language when none is selected, so mLanguage is never null
        // afterwards.
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        // Copies the language strings into this adapter's own map, which is then used for every
        // label lookup in the rows.
        mLangStrings.putAll(languagePackManager.getLangaugeStrings(mLanguage));
        mNameFormat = mLangStrings.get("cm_name_format");
    }

    public void setHashTag(Hashtag hashtag) {
        this.hashTag = hashtag;
    }

    public Hashtag getHashTag() {
        return this.hashTag;
    }

    /**
     * Counts the synthetic topic row too, so a topic with three comments reports four rows.
     */
    public int getCount() {
        return mComments.size();
    }

    public Comment getItem(int position) {
        return mComments.get(position);
    }

    public List<Comment> getDataSource() {
        return mComments;
    }

    /**
     * Clears the list object in place, so any other code holding the same list reference sees it
     * emptied as well.
     */
    public void clearDataSource() {
        this.mComments.clear();
    }


    public void setCompareKey(String compareKey) {
        mCompareKey = compareKey;
    }

    public void setDpi(float dpi) {
        mDpi = dpi;
    }

    /**
     * Replaces the data for a new topic. The topic's own comment list is adopted by reference, not
     * copied, and a Comment built from the topic's date, message and creator is inserted at index
     * 0, so the topic's list gains that entry too. Example: a topic with comments [c1, c2] gives
     * [T, c1, c2] and getCount() returns 3.
     */
    public void setDataSource(Topic topic, int groupId, boolean hasmore) {
        clearDataSource();
        this.mTopic = topic;
        this.mGroupId = groupId;
        this.mComments = topic.getComments();
        Comment c = new Comment();
        c.setDateTime(topic.getCreationDate());
        c.setDescription(topic.getMessage());
        c.setCreator(topic.getCreator());
        // Uses mNameFormat, which by now holds the language pack format set in the constructor.
        CreaterName = topic.getCreator().getDisplayName(mNameFormat, mLanguage).trim();
        mComments.add(0, c);
        mHasmore = hasmore;
    }

    /**
     * Puts a newly loaded batch in front of the existing comments while keeping the topic entry at
     * index 0. Example: [T, c3, c4] plus batch [c1, c2] becomes [T, c1, c2, c3, c4]. The list must
     * already hold the topic entry, since get(0) on an empty list throws.
     */
    public void appendDataSource(List<Comment> datasource, boolean mHasmore) {
        Comment mTop = new Comment();
        mTop = this.mComments.get(0);
        this.mComments.remove(0);

        // The batch and the remaining comments are copied into tmp first, because clearDataSource
        // empties the very list whose elements are still needed.
        List<Comment> tmp = new ArrayList<>();
        tmp.addAll(datasource);
        tmp.addAll(mComments);
        clearDataSource();

        mComments.addAll(tmp);
        // The saved topic entry goes back to index 0 after the merge so row 0 keeps showing the
        // topic.
        mComments.add(0, mTop);
        this.mHasmore = mHasmore;
    }

    /**
     * Builds a row from scratch on every call: the passed-in slideItemView is replaced, and a new
     * holder and new layouts are created each time. Position 0 gets the topic layout and topic
     * binding; other positions get the comment layout and comment binding.
     */
    public SlideItemView getSlideView(int position, SlideItemView slideItemView, ViewGroup parent) {
        View itemView;
        View utilIconView;

        // The holder is stored in the shared field before any binding because the detail methods
        // read it from there.
        holder = new ViewHolder();

        // Button strip revealed when the row is slid aside; SlideItemView pairs it with the
        // content view.
        utilIconView = mInflater.inflate(R.layout.view_list_item_slide_button_2_1, null);

        // Only the topic layout has status, like, count and "more" views, so those holder fields
        // stay null for comment rows.
        if (position == 0) {
            itemView = mInflater.inflate(R.layout.list_item_home_group_detail_top, null);

            holder.contentLayout = (LinearLayout) itemView.findViewById(R.id.list_item_home_content);

            // group status
            holder.createrStatusIcon = (ImageView) itemView.findViewById(R.id.group_topic_status_img);
            holder.createrStatusText = (TextView) itemView.findViewById(R.id.group_topic_status_txt);
            holder.createrTime = (TextView) itemView.findViewById(R.id.home_list_item_txt_top_time);
            holder.creatorLocation = (ImageView) itemView.findViewById(R.id.msg_board_topic_loca);

            holder.creatorCommentCount = (TextView) itemView.findViewById(R.id.group_top_creater_comment_count);
            holder.creatorCommentCountLayout = (LinearLayout) itemView.findViewById(R.id.list_item_home_content_body_top_comment);

            holder.creatorLikeCountLayout = (LinearLayout) itemView.findViewById(R.id.group_top_creator_like_count_layout);
            holder.creatorLikeCount = (TextView) itemView.findViewById(R.id.group_top_creater_like_count);
            holder.creatorLikeLayout = (LinearLayout) itemView.findViewById(R.id.group_top_creater_like_lay);
            holder.creatorLike = (CheckBox) itemView.findViewById(R.id.group_top_creater_like);
            holder.creatorMoreLayout = (LinearLayout) itemView.findViewById(R.id.msg_board_topic_more_layout);
            holder.creatorMoreText = (TextView) itemView.findViewById(R.id.msg_board_topic_more_txt);

            // group count
            holder.countArea = (LinearLayout) itemView.findViewById(R.id.msg_board_topic_count_lay);
            holder.commentCreatorViewCount = (TextView) itemView.findViewById(R.id.msg_board_topic_view_count);
            holder.commentCreatorDropCount = (TextView) itemView.findViewById(R.id.msg_board_topic_drop_count);
            holder.commentCreatorTotalCount = (TextView) itemView.findViewById(R.id.msg_board_topic_total_count);

        } else {
            // Comment rows look up only the tag icon and footer beyond the common views;
            // topic-only fields remain null for them.
            itemView = mInflater.inflate(R.layout.list_item_home_group_detail_comment, null);

            holder.createrTagIcon = (ImageView) itemView.findViewById(R.id.msg_board_topic_comment_tag_icon);
            holder.commentFooter = itemView.findViewById(R.id.msg_board_topic_list_comment_footer);
        }

        // Both layouts share these ids, so the tag summary views are found the same way for either
        // row type.
        holder.createrPrivateLay = (LinearLayout) itemView.findViewById(R.id.msg_board_topic_tag_layout);
        holder.createrPrivateTagList = (TextView) itemView.findViewById(R.id.msg_board_topic_tag_people);
        // Must run before setTopDetails or setCommentDetails, which use the views it looks up.
        commonHolders(holder, itemView);

        slideItemView = new SlideItemView(mContext, utilIconView, itemView, getThemeColor());
        // Reads mTopic, so a call before setDataSource would fail here with a null topic.
        if (mTopic.getConfirmationYN() != null && !mTopic.getConfirmationYN().equals("")) {
            confirmationYN = mTopic.getConfirmationYN();
        }

        slideItemView.setBackgroundResource(R.drawable.row_space);
        // The holder is attached as the row tag so it can be read back from the row view.
        slideItemView.setTag(holder);

        if (position == 0) {
            setTopDetails(mTopic.getCreator(), mTopic);

            // The checkbox mirrors the topic's like flag on every rebuild; only "Y" counts as
            // liked.
            if (mTopic.getLikeYN().equals("Y")) {
                holder.creatorLike.setChecked(true);
            } else {
                holder.creatorLike.setChecked(false);
            }

            if (!StringUtils.isEmpty(mTopic.getLocation())) {
                holder.creatorLocation.setVisibility(View.VISIBLE);
            } else {
                holder.creatorLocation.setVisibility(View.GONE);
            }

            // The topic's location icon delegates to the fragment, whereas comment rows start
            // MapActivity directly with the comment's location.
            holder.creatorLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.openLocationMap();
                }
            });

            // Sends the opposite like value to the fragment job, flips the local flag at once, and
            // calls notifyDataSetChanged so the checkbox and row are rebuilt from the new flag
            // without waiting for the job.
            holder.creatorLikeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mTopic.getLikeYN().equals("Y")) {
                        mFragment.likeTopicJob(mTopic.getId(), "N");
                        mTopic.setLikeYN("N");
                    } else {
                        mFragment.likeTopicJob(mTopic.getId(), "Y");
                        mTopic.setLikeYN("Y");
                    }
                    notifyDataSetChanged();
                }
            });

            // View and total counts are shown only when there is no group id and the fragment is
            // not in memo mode; otherwise the count area is hidden.
            if (mGroupId == 0 && !mFragment.isMemoMode()) {
                // 일반 topic의 경우
                holder.commentCreatorViewCount.setText(mTopic.getViewCnt());
                holder.commentCreatorTotalCount.setText(mTopic.getTotCnt());
                holder.countArea.setVisibility(View.VISIBLE);
            } else {
                // Group의 경우
                holder.countArea.setVisibility(View.GONE);
            }
        } else {
            Comment data = getItem(position);
            setCommentDetails(data.getCreator(), data);
            // Only the last row shows the footer. Example: with getCount() of 4, row 3 shows it
            // and rows 1 and 2 hide it.
            if (position + 1 == getCount()) {
                holder.commentFooter.setVisibility(View.VISIBLE);
            } else {
                holder.commentFooter.setVisibility(View.GONE);
            }
        }
        return slideItemView;
    }

    /**
     * Binds one comment row from the shared holder. The author name is the administrator label for
     * id "admin", the unknown-user label for an empty id, and otherwise the display name built
     * with the language-pack format.
     */
    private void setCommentDetails(Creator creator, final Comment data) {
        String name;
        if ("admin".equals(creator.getId())) {
            name = mLangStrings.get("mb_administrator");
        } else if (TextUtils.isEmpty(creator.getId())) {
            name = mLangStrings.get("txt_unknown_user");
        } else {
            name = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
        }
        holder.creatorName.setText(name);
        String imgUrl = creator.getThumb();
        // The avatar view is tagged with the thumbnail URL, which lets the view be matched to the
        // image it was given.
        holder.creatorImage.setTag(creator.getThumb());

        if ("admin".equals(creator.getId())) {
            holder.creatorImage.setImageResource(R.drawable.ic_nop);
        } else {
            // The signature ties Glide's cache entry to the creator's last-update value, so when
            // that value changes a new avatar is fetched instead of reusing the cached image;
            // placeholder and error both show the default avatar.
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_nop)
                                    .error(R.drawable.ic_nop)
                                    .signature(new ObjectKey(creator.getLastUpdate()))
                    )
                    .into(holder.creatorImage);
        }

        // The profile listener itself ignores "admin" and empty ids, so tapping those avatars does
        // nothing.
        holder.creatorImage.setOnClickListener(new OnImageClickListener(creator.getId()));
        // The comment time is read as epoch milliseconds and shown in the smart human-readable
        // form.
        holder.creatorDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getDateTime())));

        // A non-zero linked id means the comment refers to another topic; only then is the link
        // icon shown.
        if (data.getLinkedId() != 0) {
            holder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMessageIcon.setVisibility(View.GONE);
        }

        holder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (data.getLinkedId() != 0) {
                    mFragment.openLinkedTopic(data.getLinkedId());
                }
            }
        });

        // The localized description is used both for the displayed text and for finding hashtag
        // ranges, so span offsets match the text exactly.
        String desc = data.getDescription(mLangStrings, mLanguage);

        SpannableString ss = new SpannableString(desc);
        ArrayList<int[]> hashTags = getSpans(desc, '#');

        setSpanComment(ss, hashTags);
        holder.creatorMessage.setText(ss);

        // A movement method is required for a TextView to deliver taps to its ClickableSpan
        // hashtags; without it the spans would draw but not react.
        CustomLinkMovementMethod m = new CustomLinkMovementMethod(mFragment);
        holder.creatorMessage.setMovementMethod(m);

        // The comment itself is passed on a long press, while the topic row passes null, which
        // lets the fragment tell the two apart.
        holder.creatorMessage.setOnLongClickListener(new OnTextLongClickListener(data));
        holder.creatorDepartment.setText(data.getCreator().getTopicDeptName());

        // Summarizes tagged people: one name when there is one, otherwise the first name plus the
        // localized "and" and the remaining count. Example: three tags gives "<first name> and 2
        // ".
        List<TagList> item = data.getTagList();
        int itemTag = item.size();
        // Non-zero while the status row has something to show; it drops to 0 when there are no
        // handlers, and the status row is hidden at the end when it is still 0.
        int layFlag = 1;

        if (itemTag != 0) {
            String andTxt = mFragment.getLocalizedString("pf_text_and");
            if (item.size() >= 2) {
                String contents = item.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andTxt + " " + (item.size() - 1) + " ";
                holder.createrPrivateTagList.setText(contents);
            } else {
                holder.createrPrivateTagList.setText(item.get(0).getDisplayName(mNameFormat, mLanguage));
            }
            holder.createrPrivateLay.setVisibility(View.VISIBLE);
        } else {
            holder.createrPrivateLay.setVisibility(View.GONE);
        }

        List<TagList> itemList = data.getHandlerList();

        // Handler summary follows the same one-name or first-name-plus-count rule as the tag
        // summary, and the tag icon is toggled together with the text.
        if (itemList.size() != 0) {
            int tagCount = data.getHandlerList().size();
            String andTxt = mFragment.getLocalizedString("pf_text_and");
            holder.createrTag.setVisibility(View.VISIBLE);
            holder.createrTag.setText(andTxt + " " + tagCount + " ");
            if (itemList.size() >= 2) {
                String contents = itemList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andTxt + " " + (itemList.size() - 1) + " ";
                holder.createrTag.setText(contents);
            } else {
                holder.createrTag.setText(itemList.get(0).getDisplayName(mNameFormat, mLanguage));
            }

            holder.createrTag.setVisibility(View.VISIBLE);
            holder.createrTagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.createrTag.setVisibility(View.GONE);
            holder.createrTagIcon.setVisibility(View.GONE);
            layFlag = 0;
        }

        // comment private 리스트
        holder.createrPrivateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tagged member list for this comment with an empty board id and false,
                // whereas tapping the handler summary passes the comment id and whether handlers
                // exist.
                GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                fragment.setTopic(mTopic);
                fragment.setComment(data);
                fragment.setBoardId("", false);
                fragment.setContactAction(ContactAction.PickPeopleTagPic);

                mFragment.addFragment(fragment, GroupTaggedMemberListFragment.TAG);

            }
        });

        // comment 담당자 리스트
        holder.createrTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                fragment.setTopic(mTopic);
                fragment.setComment(data);
                fragment.setBoardId(String.valueOf(data.getId()), data.getHandlerList().size() > 0);
                fragment.setContactAction(ContactAction.PickPeopleTagPic);

                mFragment.addFragment(fragment, GroupTaggedMemberListFragment.TAG);

            }
        });
        // The location icon shows only when the comment has a location string.
        if (!StringUtils.isEmpty(data.getLocation())) {
            holder.creatorLocation.setVisibility(View.VISIBLE);
        } else {
            holder.creatorLocation.setVisibility(View.GONE);
        }
        holder.creatorLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map tip is the creator's first and last name joined with no separator
                // between them.
                Intent intent = new Intent(mContext, MapActivity.class);
                intent.putExtra("location_str", data.getLocation());
                intent.putExtra("location_tip_str", data.getCreator().getFirstName() + data.getCreator().getLastName());
                // Started from the activity context because mContext is the application context.
                mActivityContext.startActivity(intent);
            }
        });

        // Link preview: title and origin come from the comment, and the icon is hidden when no
        // preview image exists.
        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }

            String linkUrl = data.getLinkUrl();
            String linkImg = data.getLinkImage();
            String linkTitle = data.getLinkTitle();
            String linkOrigin = data.getLinkOrigin();

            holder.creatorLinkTitle.setText(linkTitle);
            holder.creatorLinkDesc.setText(linkOrigin);

            if (StringUtils.isEmpty(linkImg)) {
                holder.creatorLinkIcon.setVisibility(View.GONE);
            } else {
                // A failed or pending preview image shows the default background drawable instead.
                Glide.with(mContext)
                        .load(linkImg)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.no_1_bg)
                                .error(R.drawable.no_1_bg)
                        )
                        .into(holder.creatorLinkIcon);

                holder.creatorLinkIcon.setVisibility(View.VISIBLE);
            }

            // The link URL is also kept as the layout tag.
            holder.creatorLinkLayout.setTag(linkUrl);
        } else {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }

        // The tap re-reads the comment's URL and opens it in the in-app web view only when it is
        // non-empty.
        holder.creatorLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = data.getLinkUrl();
                if (!StringUtils.isEmpty(url)) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                    }

                    Intent intent = new Intent(mFragment.getBaseActivity(), ShowLinkOnWebView.class);
                    intent.putExtra("url", url);
                    mFragment.startActivity(intent);
                }
            }
        });

        // Each row is freshly inflated, so the attachment area starts without views added by
        // earlier binds and the attachment views are not added twice.
        if (data.getFileAttachments().size() != 0) {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.VISIBLE);
                LinearLayout attachformAttachmentsLayout = holder.creatorFileLayout;
                showAttachmentsOnComment(mContext, attachformAttachmentsLayout, data.getFileAttachments());
            }
        } else {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.GONE);

            }
        }

        // Shows or hides the status row from the handler check alone, since comments have no
        // workflow status.
        if (layFlag == 0) {
            holder.createrStatusLay.setVisibility(View.GONE);
        } else {
            holder.createrStatusLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the topic row from the shared holder: author, text, tags, handlers, link preview with
     * portal login filling, attachments, workflow status with overdue check, like and comment
     * counts, and the "more comments" row.
     */
    private void setTopDetails(Creator creator, final Topic data) {
        String name;
        if ("admin".equals(creator.getId())) {
            name = mLangStrings.get("mb_administrator");
        } else if (TextUtils.isEmpty(creator.getId())) {
            name = mLangStrings.get("txt_unknown_user");
        } else {
            name = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
        }
        holder.creatorName.setText(name);
        String imgUrl = creator.getThumb();

        if ("admin".equals(creator.getId())) {
            holder.creatorImage.setImageResource(R.drawable.ic_nop);
        } else {
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_nop)
                                    .error(R.drawable.ic_nop)
                                    .signature(new ObjectKey(creator.getLastUpdate()))
                    )
                    .into(holder.creatorImage);
        }

        // Same profile rule as comments: "admin" and empty ids are ignored by the listener.
        holder.creatorImage.setOnClickListener(new OnImageClickListener(creator.getId()));
        // The topic time uses its creation date in epoch milliseconds.
        holder.creatorDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate())));

        // Localized topic message; hashtag ranges are found on this same string so the span
        // offsets line up.
        final String desc = data.getMessage(mLangStrings, mLanguage);

        if (data.getLinkedId() != 0) {
            holder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMessageIcon.setVisibility(View.GONE);
        }

        holder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (data.getLinkedId() != 0) {
                    mFragment.openLinkedTopic(data.getLinkedId());
                }
            }
        });

        SpannableString ss = new SpannableString(desc);
        ArrayList<int[]> hashTags = getSpans(desc, '#');

        setSpanComment(ss, hashTags);
        holder.creatorMessage.setText(ss);

        CustomLinkMovementMethod m = new CustomLinkMovementMethod(mFragment);
        holder.creatorMessage.setMovementMethod(m);


        // null tells the fragment's long-press handler that the topic text was pressed rather than
        // a comment.
        holder.creatorMessage.setOnLongClickListener(new OnTextLongClickListener(null));
        holder.creatorDepartment.setText(data.getCreator().getTopicDeptName());
        List<TagList> item = data.getTagList();
        int layFlag = 1;

        // Same summary rule as for comments: one name, or the first name plus "and" and the
        // remaining count.
        if (item.size() > 0) {
            String andTxt = mFragment.getLocalizedString("pf_text_and");
            if (item.size() >= 2) {
                String contents = item.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andTxt + " " + (item.size() - 1) + " ";
                holder.createrPrivateTagList.setText(contents);
            } else {
                holder.createrPrivateTagList.setText(item.get(0).getDisplayName(mNameFormat, mLanguage));
            }
            holder.createrPrivateLay.setVisibility(View.VISIBLE);
        } else {
            holder.createrPrivateLay.setVisibility(View.GONE);
        }

        List<TagList> itemList = data.getHandlerList();
        // Unlike comment rows, no tag icon is toggled here because that view is only looked up for
        // the comment layout and is null for the topic row.
        if (itemList.size() > 0) {
            holder.createrTag.setVisibility(View.VISIBLE);
            int tagCount = data.getHandlerList().size();
            String andTxt = mFragment.getLocalizedString("pf_text_and");
            String tagName = andTxt + " " + tagCount + " ";
            holder.createrTag.setText(tagName);
            if (itemList.size() >= 2) {
                String contents = itemList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + andTxt + " " + (itemList.size() - 1) + " ";
                holder.createrTag.setText(contents);
            } else {
                holder.createrTag.setText(itemList.get(0).getDisplayName(mNameFormat, mLanguage));
            }
        } else {
            holder.createrTag.setVisibility(View.GONE);
            layFlag = 0;
        }

        // 개인 리스트
        holder.createrPrivateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the topic's tagged member list with no comment, an empty board id and
                // false.
                GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                fragment.setTopic(mTopic);
                fragment.setComment(null);
                fragment.setBoardId("", false);
                fragment.setContactAction(ContactAction.PickPeopleTagPic);

                mFragment.addFragment(fragment, GroupTaggedMemberListFragment.TAG);

            }
        });

        // 담당자 리스트
        holder.createrTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the handler list for the topic, passing the topic id as board id and
                // whether any handlers exist.
                GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                fragment.setTopic(data);
                fragment.setComment(null);
                fragment.setBoardId(String.valueOf(data.getId()), data.getHandlerList().size() > 0);
                fragment.setContactAction(ContactAction.PickPeopleTagPic);

                mFragment.addFragment(fragment, GroupTaggedMemberListFragment.TAG);
            }
        });

        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }

            String linkUrl = data.getLinkUrl();
            String linkImg = data.getLinkImage();
            String linkTitle = data.getLinkTitle();
            String linkOrigin = data.getLinkOrigin();

            holder.creatorLinkTitle.setText(linkTitle);
            holder.creatorLinkDesc.setText(linkOrigin);

            if (StringUtils.isEmpty(linkImg)) {
                holder.creatorLinkIcon.setVisibility(View.GONE);
            } else {
                Glide.with(mContext)
                        .load(linkImg)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.no_1_bg)
                                .error(R.drawable.no_1_bg)
                        )
                        .into(holder.creatorLinkIcon);

                holder.creatorLinkIcon.setVisibility(View.VISIBLE);
            }

            holder.creatorLinkLayout.setTag(linkUrl);
        } else {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }

        holder.creatorLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is re-read at tap time; for the portal login address, placeholders are
                // filled with account data before the web view opens.
                String url = data.getLinkUrl();
                if (!StringUtils.isEmpty(url)) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                    }
                    // 로그인 링크에 계정 정보를 채워 넣는다
                    if (isPortalLoginUrl(url)) {
                        // The default theme supplies the company logo URL, which together with the
                        // full user id forms the key for decrypting the account password.
                        ThemeManager themeManager = new ThemeManager(mContext);
                        Theme topTheme = themeManager.getDfTheme();

                        String id = mFragment.getAccount().getUser();
                        String userId = mFragment.getAccount().getUser();
                        String eamilId;
                        // Only the part before "@" replaces $id$. Example: "name@host" becomes
                        // "name", while the full user id is still used for the decryption key.
                        if (id.contains("@")) {
                            eamilId = id.split("@")[0];
                            id = eamilId;
                        }
                        String pw = mFragment.getAccount().getPassword();
                        String compayName = topTheme.getCompanyLogoUrl();

                        mFragment.log("id , companyLogoUrl : " + userId + ", " + compayName);

                        DESEncrypter d = new DESEncrypter();

                        String decPw = "";
                        // If the key cannot be set up, the password is not decrypted and decPw
                        // keeps its initial value.
                        if (d.encryptMD5KeySet(userId + compayName)) {
                            decPw = d.decrypt(pw);
                        }

                        String encrypPwd = "";
                        try {
                            // The decrypted password is SHA-256 hashed and Base64 encoded; if
                            // hashing fails, encrypPwd keeps its initial value.
                            encrypPwd = MD5andSH256Encrypter.sHA256Base64(decPw);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // String.replace matches text literally, so the dollar signs in the
                        // placeholders need no escaping.
                        url = url.replace("$id$", id);
                        try {
                            // URL-encodes the Base64 hash so characters such as "+", "/" and "="
                            // survive inside a query string.
                            url = url.replace("$pw$", URLEncoder.encode(encrypPwd, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }


                    // The possibly rewritten URL is what the in-app web view receives.
                    Intent intent = new Intent(mFragment.getBaseActivity(), ShowLinkOnWebView.class);
                    intent.putExtra("url", url);
                    mFragment.startActivity(intent);
                }
            }
        });


        // Topic attachments always use the full-width layout, unlike comment attachments, which
        // switch to a compact layout when there are several.
        if (data.getFileAttachments().size() != 0) {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.VISIBLE);
                LinearLayout attachformAttachmentsLayout = holder.creatorFileLayout;
                showAttachmentsOnTop(mFragment, mContext, attachformAttachmentsLayout, data.getFileAttachments());
            }
        } else {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.GONE);

            }
        }

        // status 값이 없을 경우 태그 아이콘만 표시
        if (StringUtils.isEmpty(data.getCategoryCode()) || StringUtils.isEmpty(data.getStatus())) {
            // The tag count here comes from the tagged-people list, not the handler list.
            int tagSize = item.size();
            if (tagSize != 0) {
                holder.createrStatusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gt_tag_member));
                holder.createrStatusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.createrStatusIcon.setVisibility(View.GONE);
            }
            holder.createrStatusText.setVisibility(View.GONE);
            holder.createrTime.setVisibility(View.GONE);
        } else {
            // Status branch: an overdue flag is computed from the schedule, and layFlag gains one
            // for a schedule and one when not overdue. Example: no handlers (0), a schedule (1),
            // not overdue (2) keeps the row visible. Because overdue needs a schedule, layFlag is
            // at least 1 whenever a status exists.
            boolean isOverDue = false;

            if (!StringUtils.isEmpty(data.getSchedule())) {
                layFlag++;

                // 현재 시간 받기
                Date curDate = new Date(System.currentTimeMillis());
                // 지정된 날짜 받기
                String schedDateTime = data.getSchedule();
                // Parsed with the legacy Date(String) constructor, which throws
                // IllegalArgumentException for text it cannot parse.
                Date schedDate = new Date(schedDateTime);

                // 달력 클래스 생성
                Calendar curCalendar = Calendar.getInstance();
                Calendar setCalendar = Calendar.getInstance();

                // 달력에 'curDate'와 schedDate 설정 하기
                curCalendar.setTime(curDate);
                setCalendar.setTime(schedDate);

                // 시간비교
                long setTime = setCalendar.getTimeInMillis();
                long curTime = curCalendar.getTimeInMillis();
                // Overdue means the scheduled instant is strictly before now; an equal time is not
                // overdue.
                if (setTime < curTime) {
                    isOverDue = true;
                }

                // 원하는 시각으로 표시
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                String displaySchedule = format.format(schedDate);

                holder.createrTime.setText(displaySchedule);
                holder.createrTime.setVisibility(View.VISIBLE);
            } else {
                holder.createrTime.setVisibility(View.GONE);
            }

            holder.createrStatusIcon.setVisibility(View.VISIBLE);
            holder.createrStatusText.setVisibility(View.VISIBLE);

            String imgName = "";
            String statusName = "";
            String startEnd = "";

            try {
                // The status text is a 1-based index into the category's list. Example: status "2"
                // selects list.get(1). Only an out-of-range index is caught and leaves the three
                // values empty; a category missing from the map or a non-numeric status is not
                // caught here.
                List<WorkFlowStatus> list = mWorkFlow.get(data.getCategoryCode());
                WorkFlowStatus st = list.get(Integer.parseInt(data.getStatus()) - 1);
                imgName = st.getImage();
                statusName = st.getStatusName();
                startEnd = st.getStartEnd();
            } catch (IndexOutOfBoundsException e) {
                // 해당 상태가 없으면 빈 값 유지
            }

            // An overdue topic whose status is a start status, or the pending status, is shown
            // with the overdue icon and label; any other case counts toward layFlag.
            if (isOverDue && ("start".equals(startEnd) || statusName.equals("txt_status_work_pending"))) {
                imgName = "ic_task_overdue";
                statusName = "task_overdue";
            } else {
                layFlag++;
            }

            if (!StringUtils.isEmpty(imgName)) {
                // Resolves the drawable by its name at run time, so workflow data can name icons
                // that are not referenced in code.
                int iconId = mContext.getResources().getIdentifier(imgName, "drawable", mContext.getPackageName());
                holder.createrStatusIcon.setImageDrawable(mContext.getResources().getDrawable(iconId));
            }
            // statusName is a language-pack key, so the label is looked up rather than shown raw.
            holder.createrStatusText.setText(mLangStrings.get(statusName));
        }

        if (layFlag == 0) {
            holder.createrStatusLay.setVisibility(View.GONE);
        } else {
            holder.createrStatusLay.setVisibility(View.VISIBLE);
        }

        holder.contentLayout.setBackgroundResource(R.drawable.list_selector_default_af);

        // Count views exist only in the topic layout, hence the null guards.
        if (holder.creatorCommentCount != null) {
            holder.creatorCommentCount.setText(data.getCommentCount() + "");
        }

        if (holder.creatorLikeCount != null) {
            holder.creatorLikeCount.setText(data.getLikeCount() + "");
        }


        if (holder.creatorLikeCountLayout != null) {
            holder.creatorLikeCountLayout.setOnClickListener(new OnPeopleLikeCountClickListener());
        }
        if (holder.creatorCommentCountLayout != null) {
            holder.creatorCommentCountLayout.setOnClickListener(new OnCommentCountClickListener());
        }

        // The "more comments" row shows only when the last load reported more data.
        if (mHasmore) {
            holder.creatorMoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMoreLayout.setVisibility(View.GONE);
        }

        holder.creatorMoreLayout.setOnClickListener(new OnMoreClickListener());
        holder.creatorMoreText.setText(mFragment.getLocalizedString("txt_more_comments"));
    }

    /**
     * Looks up views whose ids exist in both layouts; an id missing from a layout leaves that
     * field null, which is why later code checks some of them for null.
     */
    private void commonHolders(ViewHolder holder, View itemView) {

        holder.createrStatusLay = (LinearLayout) itemView.findViewById(R.id.group_topic_status_lay);
        holder.creatorImage = (ImageView) itemView.findViewById(R.id.msg_board_topic_comment_creator_img);
        holder.creatorName = (TextView) itemView.findViewById(R.id.msg_board_topic_comment_creator_name);
        holder.creatorDate = (TextView) itemView.findViewById(R.id.msg_board_topic_comment_date);
        holder.creatorDepartment = (TextView) itemView.findViewById(R.id.group_top_creater_department);
        holder.creatorLocation = (ImageView) itemView.findViewById(R.id.msg_board_topic_loca);
        holder.createrTag = (TextView) itemView.findViewById(R.id.msg_board_topic_comment_tag);
        holder.creatorMessageIcon = (LinearLayout) itemView.findViewById(R.id.msg_board_topic_comment_icon_lay);

        holder.creatorMessage = (TextView) itemView.findViewById(R.id.msg_board_topic_comment_message);
        holder.creatorLinkLayout = (LinearLayout) itemView.findViewById(R.id.msg_board_topic_link_lay);
        holder.creatorLinkIcon = (ImageView) itemView.findViewById(R.id.msg_board_topic_comment_image_link);
        holder.creatorLinkTitle = (TextView) itemView.findViewById(R.id.msg_board_topic_comment_link_title);
        holder.creatorLinkDesc = (TextView) itemView.findViewById(R.id.msg_board_topic_comment_link_source);
        holder.creatorFileLayout = (LinearLayout) itemView.findViewById(R.id.msg_board_topic_attach_area);
    }

    /*  int checkFileType() 메소드 설명
     호출 예 : checkFileType(attachment)
     0 -> 기타 / 1 -> image / 2 -> MS Word / 3 -> MS Excel / 4 -> MS Powerpoint / 5 -> pdf
     6 -> txt / 7 -> audio / 8 -> video / 9 -> zip / 10 -> m4a 음성
     */
    private int checkFileType(Attachment data) {
        // Takes the text after the last dot of the content id's last path segment. Only all
        // lower-case or all upper-case extensions match, so "Jpg" falls to 0. Example:
        // ".../report.PDF" gives "PDF" and returns 5; a name with no dot yields the whole name and
        // returns 0.
        String type = fileType(getFilenameFromUrl(data.getContentId()));

        if (type.equals("jpg") || type.equals("png") || type.equals("tif") || type.equals("gif") || type.equals("bmp") || type.equals("jpeg")
                || type.equals("JPG") || type.equals("PNG") || type.equals("TIF") || type.equals("GIF") || type.equals("BMP") || type.equals("JPEG")) {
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
        } else if (type.equals("mp3") || type.equals("MP3") || type.equals("wav") || type.equals("WAV") || type.equals("aiff") || type.equals("AIFF") || type.equals("flac") || type.equals("FLAC")) {
            return 7;
        } else if (type.equals("mp4") || type.equals("MP4") || type.equals("avi") || type.equals("AVI") || type.equals("mov") || type.equals("MOV") || type.equals("mpg") || type.equals("MPG") || type.equals("vob") || type.equals("VOB") || type.equals("m2ts") || type.equals("M2TS") || type.equals("3gp") || type.equals("3GP") || type.equals("mkv") || type.equals("MKV")) {
            return 8;
        } else if (type.equals("zip") || type.equals("ZIP")) {
            return 9;
        } else if (type.equals("m4a") || type.equals("M4A")) {
            return 10;
        } else {
            return 0;
        }
    }

    /**
     * Adds one view per attachment to the given layout. A single attachment gets the full-width
     * layout with its file name; several get compact tiles. Images show a Glide thumbnail and open
     * the image pager; other types show an icon, and code 10 gets the audio player listener.
     */
    public void showAttachmentsOnComment(Context context, LinearLayout layout, List<Attachment> attachments) {


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < attachments.size(); i++) {

            final Attachment attachment = attachments.get(i);
            View viewAttachment = null;
            int file = checkFileType(attachment);
            switch (file) {
                case 1:
                    // With exactly one attachment the full layout and title are used; otherwise
                    // the compact tile without a title.
                    if (attachments.size() == 1) {
                        viewAttachment = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                        TextView textView = (TextView) viewAttachment.findViewById(R.id.forum_selected_attachment_title);
                        textView.setText("" + getFilenameFromUrl(attachment.getContentId()));
                    } else {
                        viewAttachment = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum, null);
                    }
                    ImageView imgView = (ImageView) viewAttachment.findViewById(R.id.forum_selected_attachment_img);
                    Glide.with(mContext)
                            .load(attachment.getThumbId())
                            .apply(new RequestOptions()
                                            .placeholder(R.drawable.nothumb_image)
                                            .error(R.drawable.nothumb_image)
                            )
                            .into(imgView);
                    // The whole list is passed so the pager can page through every image
                    // attachment of this comment.
                    imgView.setOnClickListener(new OnImageAttachClickListener(attachments, attachment));
                    imgView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showLongClickDialog(v, attachment);
                            // Returning false leaves the long press unconsumed after the dialog is
                            // shown.
                            return false;
                        }
                    });


                    break;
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
                    if (attachments.size() == 1) {
                        viewAttachment = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                        LinearLayout ll = (LinearLayout) viewAttachment.findViewById(R.id.forum_selected_attachment_lay);
                        ImageView imgView2 = (ImageView) viewAttachment.findViewById(R.id.forum_selected_attachment_img);
                        TextView textView2 = (TextView) viewAttachment.findViewById(R.id.forum_selected_attachment_title);
                        RelativeLayout relativeLayout = (RelativeLayout) viewAttachment.findViewById(R.id.forum_selected_attachment_audio_lay);
                        ImageView text1 = (ImageView) viewAttachment.findViewById(R.id.forum_selected_attachment_audio_img);
                        TextView text2 = (TextView) viewAttachment.findViewById(R.id.forum_selected_attachment_audio_text);
                        setFileIconByExtension(imgView2, file);
                        textView2.setText("" + getFilenameFromUrl(attachment.getContentId()));
                        if (checkFileType(attachment) == 10) {
                            // The audio listener receives the whole inflated view so it can find
                            // the playback area, icon and time text inside it.
                            ll.setOnClickListener(new OnAudioClickListener(viewAttachment, attachment));
                        } else {
                            ll.setOnClickListener(new OnFileAttachClickListener(attachment));
                        }
                        ll.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showLongClickDialog(v, attachment);
                                return false;
                            }
                        });
                    } else {
                        viewAttachment = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
                        LinearLayout ll = (LinearLayout) viewAttachment.findViewById(R.id.forum_selected_attachment_office_layout);
                        ImageView imgView2 = (ImageView) viewAttachment.findViewById(R.id.forum_selected_attachment_office);
                        setFileIconByExtension(imgView2, file);
                        if (checkFileType(attachment) == 10) {
                            ll.setOnClickListener(new OnAudioClickListener(viewAttachment, attachment));
                        } else {
                            ll.setOnClickListener(new OnFileAttachClickListener(attachment));
                        }
                        ll.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showLongClickDialog(v, attachment);
                                return false;
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            // Stays null only for a code outside 0 to 10, and then nothing is added.
            if (viewAttachment != null) {
                layout.addView(viewAttachment);
            }
        }
    }

    /**
     * Maps a checkFileType code to a file icon. Code 1 has no icon here because images show a
     * thumbnail instead.
     */
    private void setFileIconByExtension(ImageView imgView, int value) {
        if (value == 2) {
            imgView.setImageResource(R.drawable.ic_docx);
        } else if (value == 3) {
            imgView.setImageResource(R.drawable.ic_xlsx);
        } else if (value == 4) {
            imgView.setImageResource(R.drawable.ic_pptx);
        } else if (value == 5) {
            imgView.setImageResource(R.drawable.ic_pdf);
        } else if (value == 6) {
            imgView.setImageResource(R.drawable.ic_txt);
        } else if (value == 7) {
            imgView.setImageResource(R.drawable.ic_music);
        } else if (value == 8) {
            imgView.setImageResource(R.drawable.ic_video);
        } else if (value == 9) {
            imgView.setImageResource(R.drawable.ic_zip);
        } else if (value == 0) {
            imgView.setImageResource(R.drawable.ic_etc);
        } else if (value == 10) {
            imgView.setImageResource(R.drawable.ic_voice);
        }
    }

    /**
     * Same per-attachment views as showAttachmentsOnComment, but every type uses the full-width
     * layout with its file name, whatever the count.
     */
    public void showAttachmentsOnTop(GrouTopicPushDetailFragment fragment, Context context, LinearLayout layout, List<Attachment> attachments) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < attachments.size(); i++) {

            final Attachment attachment = attachments.get(i);
            View viewAttachment = null;
            int file = checkFileType(attachment);
            switch (file) {
                case 1:
                    viewAttachment = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                    ImageView imgView = (ImageView) viewAttachment.findViewById(R.id.forum_selected_attachment_img);
                    Glide.with(mContext)
                            .load(attachment.getThumbId())
                            .apply(new RequestOptions()
                                            .placeholder(R.drawable.nothumb_image)
                                            .error(R.drawable.nothumb_image)
                            )
                            .into(imgView);
                    TextView textView = (TextView) viewAttachment.findViewById(R.id.forum_selected_attachment_title);
                    textView.setText("" + getFilenameFromUrl(attachment.getContentId()));
                    imgView.setOnClickListener(new OnImageAttachClickListener(attachments, attachment));
                    imgView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showLongClickDialog(v, attachment);
                            return false;
                        }
                    });

                    break;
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
                    viewAttachment = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                    LinearLayout ll = (LinearLayout) viewAttachment.findViewById(R.id.forum_selected_attachment_lay);
                    ImageView imgView2 = (ImageView) viewAttachment.findViewById(R.id.forum_selected_attachment_img);
                    TextView textView2 = (TextView) viewAttachment.findViewById(R.id.forum_selected_attachment_title);
                    setFileIconByExtension(imgView2, file);
                    textView2.setText("" + getFilenameFromUrl(attachment.getContentId()));
                    if (checkFileType(attachment) == 10) {
                        ll.setOnClickListener(new OnAudioClickListener(viewAttachment, attachment));
                    } else {
                        ll.setOnClickListener(new OnFileAttachClickListener(attachment));
                    }
                    ll.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showLongClickDialog(v, attachment);
                            return false;
                        }
                    });
                    break;
                default:
                    break;
            }
            if (viewAttachment != null) {
                layout.addView(viewAttachment);
            }
        }

    }

	/*  setSpanComment() 메소드 설명
     호출 예 : setSpanComment(SpannableString ss, ArrayList<int[]> hashTags);
     해시태그 스팬세팅
     */
    private void setSpanComment(SpannableString ss, ArrayList<int[]> hashTags) {

        for (int i = 0; i < hashTags.size(); i++) {
            int[] range = hashTags.get(i);
            int start = range[0];
            int end = range[1];

            ss.setSpan(new Hashtag(mContext), start, end, 0);

        }
    }

	/*  getSpans() 메소드 설명
     호출 예 : getSpans(String body, char prefix);
     hashtag 스팬 얻어오기
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<>();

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

    /*  int checkImageType() 메소드 설명
     호출 예 : checkImageType(attachment)
     image 파일 여부 확인
     */
    private boolean checkImageType(Attachment data) {
        String type = fileType(getFilenameFromUrl(data.getContentId()));
        return (type.equals("jpg") || type.equals("png") || type.equals("tif") || type.equals("gif") || type.equals("bmp") || type.equals("jpeg") || type.equals("JPG")
                || type.equals("PNG") || type.equals("TIF") || type.equals("GIF") || type.equals("BMP") || type.equals("JPEG")) ? true : false;
    }

    /*	getFilenameFromUrl() / fileType() / fileOriginalName / setBackgroundAlpha() / setBackgroundAndBorderColor()
     * getFilenameFromUrl() : content ID에서 파일명 추출
     * fileType() : 확장자 추출
     * fileOriginalName : 이름 추출
     * setBackgroundAlpha() : 텍스트 메시지 background 처리
     * setBackgroundAndBorderColor : 배경색 처리
     */
    private static String getFilenameFromUrl(String url) {

        if ((!StringUtils.isEmpty(url)) && (url.lastIndexOf('/') > 0)) {
            return url.substring(url.lastIndexOf('/') + 1);
        } else if (StringUtils.isEmpty(url)) {
            return "";
        } else {
            return url;
        }
    }

    public static String fileType(String name) {
        // With no dot the whole name comes back; because split drops trailing empty parts, "a."
        // gives "a" and "" gives "".
        String split[] = name.split("\\.");
        return split[split.length - 1];
    }

    public static String fileOriginalName(String name) {
        // Removes only the last extension. Example: "a.b.txt" gives "a.b"; a name without a dot is
        // returned as is.
        int dot = name.lastIndexOf('.');
        String newname = (dot < 0) ? name : name.substring(0, dot);

        return newname;
    }

    /**
     * Builds a two-part label. Example: "quarterly_report_final.xlsx" has a 22-character base
     * name, so it shows "quarterly_repo... .xlsx"; names of 16 characters or fewer show the name,
     * a line break, then ".xlsx".
     */
    public static void setFileNameAndType(Attachment at, TextView textView) {

        String type = fileType(getFilenameFromUrl(at.getContentId()));
        String origin = fileOriginalName(getFilenameFromUrl(at.getContentId()));

        String dispName;
        if (origin.length() > 16) {
            dispName = origin.substring(0, 14).trim() + "... ." + type;
        } else
            dispName = origin.trim() + "\n." + type;

        if (dispName != null && type != null) {
            textView.setText(dispName);
        } else {
            dispName = getFilenameFromUrl(at.getContentId());
            textView.setText(dispName);
        }
    }

	/*
     * setBackgroundAlpha() : 텍스트 메시지 background 처리 / background clear
	 */

    public static void setBackgroundAlpha(View view, String text) {
        // The view must be a TextView, or the cast throws ClassCastException.
        TextView tv = (TextView) view;
        tv.setText(text);
        tv.setBackgroundDrawable(null);
    }

	/*
     * setBackgroundAndBorderColor : RGB 값으로 배경색 처리
	 */

    public static void setBackgroundAndBorderColor(GradientDrawable border, View view, int top, int right, int bottom) {

        // The three ints go to Color.rgb as red, green and blue in that order, each expected in 0
        // to 255.
        border.setColor(Color.rgb(top, right, bottom));
        view.setBackgroundDrawable(border);
    }


    /**
     * True only for an https URL whose host matches the fixed portal host, ignoring case, and
     * whose path starts with "/WebSite/Login". Uri.parse does not throw, and a URI without a path
     * gives null, which returns false.
     */
    private static boolean isPortalLoginUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        return "https".equalsIgnoreCase(scheme)
                && "portal.customer.example".equalsIgnoreCase(uri.getHost())
                && path != null && path.startsWith("/WebSite/Login");
    }

    private void showLongClickDialog(View v, Attachment attachment) {
        // The holo-light theme dialog needs the activity context rather than the application
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivityContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(new CharSequence[]
                        {
                                mFragment.getLocalizedString("txt_user_guide_save"),
                                mFragment.getLocalizedString("set_local_save"),
                                mFragment.getLocalizedString("txt_attach_new_mail"),
                                mFragment.getLocalizedString("btn_cancel")
                        },
                new DialogInterface.OnClickListener() {
                    // Item 0 saves through the fragment, 1 downloads to local storage, 2 attaches
                    // to a new mail, and 3, the cancel item, falls to default; every choice
                    // dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                mFragment.saveAttachmentFile(v, attachment);
                                break;
                            case 1:
                                BaseActivity activity = mFragment.getBaseActivity();
                                // With the storage permission the download starts at once; without
                                // it the content id is handed to setDownLoadPath instead.
                                if (activity.checkPermission("android.permission.READ_EXTERNAL_STORAGE", GrouTopicPushDetailFragment.TAG)) {
                                    mFragment.DownloadManagerRun(attachment.getContentId());
                                } else {
                                    mFragment.setDownLoadPath(attachment.getContentId());
                                }

                                break;
                            case 2:
                                mFragment.snedMailAttachmentFile(v, attachment);
                                break;
                            default:
                                // noop
                                break;
                        }
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }

    /**
     * Stops and releases the shared player and ends the countdown thread; a second call finds both
     * null and does nothing.
     */
    public void clearAudio() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (audioTimeThread != null) {
            audioTimeThread.setStop();
            audioTimeThread = null;
        }
    }

    /**
     * Row ids are just positions, so they change when appendDataSource inserts comments in front.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 음성 파일 클릭 listener
    class OnAudioClickListener implements View.OnClickListener {
        private Attachment attachment;
        View convertView;
        RelativeLayout audioLay;
        ImageView audioImg;
        TextView audioText;

        public OnAudioClickListener(View convertView, Attachment attachment) {
            this.convertView = convertView;
            this.attachment = attachment;
            // These views exist in the full-width attachment layout; the listener keeps them to
            // show, hide and update playback.
            audioLay = (RelativeLayout) this.convertView.findViewById(R.id.forum_selected_attachment_audio_lay);
            audioImg = (ImageView) this.convertView.findViewById(R.id.forum_selected_attachment_audio_img);
            audioText = (TextView) this.convertView.findViewById(R.id.forum_selected_attachment_audio_text);
        }

        @Override
        public void onClick(final View v) {
            if (attachment.getIsPlaying().equals("stop")) {
                // Starting a new clip first stops any clip already playing and marks every voice
                // attachment of the topic and its comments as stopped, so only the new clip can
                // end up in the "play" state.
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                    if (audioTimeThread != null) {
                        audioTimeThread.setStop();
                        audioTimeThread = null;
                    }
                    for (int i = 0; i < mTopic.getFileAttachments().size(); i++) {
                        if (checkFileType(mTopic.getFileAttachments().get(i)) == 10) {
                            mTopic.getFileAttachments().get(i).setIsPlaying("stop");
                        }
                    }
                    for (int j = 0; j < mComments.size(); j++) {
                        for (int k = 0; k < mComments.get(j).getFileAttachments().size(); k++) {
                            if (checkFileType(mComments.get(j).getFileAttachments().get(k)) == 10) {
                                mComments.get(j).getFileAttachments().get(k).setIsPlaying("stop");
                            }
                        }
                    }
                }
                // After the download task finishes, a new player streams from the content id URL
                // with the fragment token in header "t"; prepareAsync keeps preparation off the UI
                // thread and onPrepared starts playback.
                ProgressDialog progressDialog = new ProgressDialog(mFragment.getBaseActivity());
                AudioFileDownTask audioFileDownTask = new AudioFileDownTask(mFragment, attachment.getContentId(), progressDialog, new AudioFileDownTask.AsyncResponse() {
                    @Override
                    public void processFinish(Attachment output) {
                        mPlayer = new MediaPlayer();
                        try {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("t", mFragment.getToken());
                            mPlayer.setDataSource(mFragment.getBaseActivity(), Uri.parse(attachment.getContentId()), headers);
                            // At the end of the clip the player is released and cleared, the
                            // attachment returns to "stop", and the countdown thread and playback
                            // area are stopped and hidden.
                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mPlayer.release();
                                    mPlayer = null;
                                    attachment.setIsPlaying("stop");
                                    audioLay.setVisibility(View.GONE);
                                    if (audioTimeThread != null) {
                                        audioTimeThread.setStop();
                                        audioTimeThread = null;
                                    }
                                }
                            });
                            // Playback starts only once preparation completes, and only then is
                            // the state set to "play" and the countdown thread started.
                            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mPlayer.start();
                                    attachment.setIsPlaying("play");
                                    audioLay.setVisibility(View.VISIBLE);
                                    audioImg.setImageResource(R.drawable.pause);

                                    audioTimeThread = new AudioTimeThread(audioLay, audioImg, audioText);
                                    audioTimeThread.start();
                                }
                            });
                            mPlayer.setLooping(false);
                            mPlayer.prepareAsync();
                        } catch (IOException e) {
                            Log.e("Audio", "prepare() failed");
                            mPlayer.release();
                            mPlayer = null;
                        }
                    }
                });
                // When the attachment has no name, the last path segment of its content id is used
                // for the progress display.
                if (TextUtils.isEmpty(attachment.getName())) {
                    String uri = attachment.getContentId();
                    String fileName = Uri.parse(uri).getLastPathSegment();
                    attachment.setName(fileName);
                }

                audioFileDownTask.setProgessTitle(mFragment.getLocalizedString("cm_loading"));
                audioFileDownTask.setFileSize(attachment.getSize());
                audioFileDownTask.setFileName(attachment.getName());
                audioFileDownTask.setErrorMessage(mFragment.getLocalizedString("1"));
                audioFileDownTask.execute();
            } else if (attachment.getIsPlaying().equals("play")) {
                // The pause and resume branches assume the shared player is still set for this
                // clip.
                mPlayer.pause();
                attachment.setIsPlaying("pause");
                audioImg.setImageResource(R.drawable.play);
            } else if (attachment.getIsPlaying().equals("pause")) {
                mPlayer.start();
                attachment.setIsPlaying("play");
                audioImg.setImageResource(R.drawable.pause);
            }

        }
    }

    /**
     * Handles taps on views tagged with an attachment index: the view id chooses between opening
     * the file, or the image pager for images, and saving it. Views without the index tag are
     * ignored.
     */
    class OnAttachmentsClickListener implements View.OnClickListener {
        private List<Attachment> attachments;

        OnAttachmentsClickListener(List<Attachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.tag_key_attachment_index);
            if (tag == null) {
                return;
            }
            // Records the tapped index and attachment in the adapter's fields before acting on
            // them.
            attachmentIndex = (Integer) tag;
            attachment = attachments.get(attachmentIndex);
            int id = v.getId();
            switch (id) {
                case R.id.forum_attachent_files:
                    if (checkImageType(attachment) == true) {
                        List<Attachment> imageAttachments = new ArrayList<>();
                        for (int i = 0; i < this.attachments.size(); i++) {
                            Attachment attach = attachments.get(i);
                            if (checkImageType(attach) == true) {
                                imageAttachments.add(attach);
                            }
                        }
                        if (imageAttachments.size() > 0) {
                            // The position is taken within the image-only list. Example: for [doc,
                            // img1, img2], tapping img2 gives filtered [img1, img2] and position
                            // 1.
                            int selectedPosition = imageAttachments.indexOf(attachment);
                            mFragment.showAttachmentsOnViewPager(imageAttachments, selectedPosition);
                        }
                    } else { // 이미지 아닐 경우
                        mFragment.showAttachmentFile(v, attachment);
                    }
                    break;
                case R.id.forum_attachment_action_save:
                    mFragment.saveAttachmentFile(v, attachment);
                    break;
            }
        }
    }

    /**
     * Opens the image pager on the tapped image, listing only the image attachments from the same
     * list; a non-image attachment does nothing.
     */
    class OnImageAttachClickListener implements View.OnClickListener {
        private List<Attachment> attachments;
        private Attachment attachment;

        OnImageAttachClickListener(List<Attachment> attachments, Attachment attachment) {
            this.attachments = attachments;
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            if (checkImageType(attachment) == true) {
                List<Attachment> imageAttachments = new ArrayList<>();
                for (int i = 0; i < this.attachments.size(); i++) {
                    Attachment attach = attachments.get(i);
                    if (checkImageType(attach) == true) {
                        imageAttachments.add(attach);
                    }
                }
                if (imageAttachments.size() > 0) {
                    int selectedPosition = imageAttachments.indexOf(attachment);
                    mFragment.showAttachmentsOnViewPager(imageAttachments, selectedPosition);
                }
            }
        }
    }

    /**
     * Non-image, non-voice attachments are opened by the fragment.
     */
    class OnFileAttachClickListener implements View.OnClickListener {

        private Attachment attachment;

        OnFileAttachClickListener(Attachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onClick(View v) {
            mFragment.showAttachmentFile(v, attachment);
        }
    }

    /**
     * Opens the profile of the given login id unless it is "admin" or empty.
     */
    private class OnImageClickListener implements View.OnClickListener {
        String peopleId;

        public OnImageClickListener(String peopleId) {
            this.peopleId = peopleId;
        }

        @Override
        public void onClick(View v) {
            Log.w("issuexxxxx", "onClick");
            String creatorId = peopleId;

            // The "admin" comparison runs before the emptiness check, so peopleId must be
            // non-null.
            if (!creatorId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(creatorId)) {
                // Open people profile.
                PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                fragment.setLoginId(peopleId);

                mFragment.addFragment(fragment, PeopleProfileDetailFragment2.TAG);
            }
        }
    }

    /**
     * Asks the fragment for more comments, using the id of row 1, the first real comment, as the
     * reference point; at least one comment must be loaded.
     */
    private class OnMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mFragment.CommentMore(String.valueOf(getItem(1).getId()));
        }
    }

    /**
     * Forwards a long press on message text to the fragment, with the comment or null for the
     * topic.
     */
    private class OnTextLongClickListener implements View.OnLongClickListener {
        private Comment mComment;

        public OnTextLongClickListener(Comment comment) {
            mComment = comment;
        }

        @Override
        public boolean onLongClick(View v) {
            // The fragment's return value decides whether the long press is consumed.
            return mFragment.onItemLongClick(mComment);
        }
    }

    /**
     * Clickable hashtag span. It paints a fixed opaque color, and because the parent
     * updateDrawState is not called, no underline is added. A tap reports the tag text without its
     * prefix to the adapter's click listener.
     */
    public class Hashtag extends ClickableSpan {
        Context context;
        TextPaint textPaint;

        public Hashtag(Context tmp) {
            this.context = tmp;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            textPaint = ds;
            int color = textPaint.linkColor;
            ds.setColor(color);
            // Applied after the link color, so this fixed color is the one drawn.
            ds.setARGB(255, 33, 138, 254);
        }

        public void onClick(View view) {

            Spanned sp = (Spanned) ((TextView) view).getText();
            int subStart = sp.getSpanStart(this);
            int subEnd = sp.getSpanEnd(this);
            // Skips the prefix character. Example: a span over "#team_a" reports "team_a".
            String subStr = sp.subSequence(subStart + 1, subEnd).toString();
            if (mClickListener != null) {
                mClickListener.onBackClick(subStr);
            }
        }
    }

    /**
     * Row view references. Topic-only fields stay null in comment rows, and the tag icon and
     * footer stay null in topic rows.
     */
    private static class ViewHolder {
        LinearLayout contentLayout;
        ImageView createrStatusIcon;
        TextView createrStatusText;
        ImageView creatorImage;
        TextView creatorName;
        TextView creatorDate;
        TextView creatorDepartment;
        ImageView creatorLocation;

        TextView createrTag;
        ImageView createrTagIcon;
        LinearLayout createrPrivateLay;
        TextView createrPrivateTagList;
        TextView createrTime;

        LinearLayout creatorMessageIcon;
        TextView creatorMessage;
        LinearLayout creatorLinkLayout;
        ImageView creatorLinkIcon;
        TextView creatorLinkTitle;
        TextView creatorLinkDesc;
        LinearLayout creatorFileLayout;

        TextView creatorCommentCount;
        LinearLayout creatorCommentCountLayout;

        LinearLayout creatorLikeCountLayout;
        TextView creatorLikeCount;
        LinearLayout creatorLikeLayout;
        CheckBox creatorLike;

        TextView commentCreatorViewCount;
        TextView commentCreatorDropCount;
        TextView commentCreatorTotalCount;
        View commentFooter;
        LinearLayout createrStatusLay;

        LinearLayout creatorMoreLayout;
        TextView creatorMoreText;
        View divider;

        LinearLayout countArea;
    }

    /**
     * Asks the fragment to move the list selection to the row count, which includes the topic row.
     */
    class OnCommentCountClickListener implements View.OnClickListener {

        public OnCommentCountClickListener() {

        }

        @Override
        public void onClick(View arg0) {
            if (mFragment != null) {
                mFragment.setListSelection(getCount());
            }
        }
    }

    /**
     * Opens the list of people who liked the topic.
     */
    class OnPeopleLikeCountClickListener implements View.OnClickListener {

        public OnPeopleLikeCountClickListener() {

        }

        @Override
        public void onClick(View arg0) {
            if (mFragment != null) {
                mFragment.openPeopleLikeTopic();
            }
        }
    }

    /**
     * Polls the shared player every 500 ms and shows the remaining time as mm:ss. Example:
     * duration 95000 ms at position 30000 ms gives 65 s left, shown as "01:05".
     */
    public class AudioTimeThread extends Thread {
        private AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        RelativeLayout relativeLayout;
        ImageView imageView;
        TextView textView;

        public AudioTimeThread(RelativeLayout relativeLayout, ImageView imageView, TextView textView) {
            this.relativeLayout = relativeLayout;
            this.imageView = imageView;
            this.textView = textView;
        }

        @Override
        public synchronized void start() {
            // The running flag is set before the thread starts so run's loop sees true on its
            // first check.
            atomicBoolean.getAndSet(true);
            super.start();
        }

        @Override
        public void run() {
            while (atomicBoolean.get()) {
                // The player is read from this worker thread; if it is released between the null
                // check and these calls, the thrown exception ends the loop through setStop.
                if (mPlayer != null) {
                    try {
                        // Holds remaining whole seconds first, then is split into seconds and
                        // minutes.
                        int min = (mPlayer.getDuration()/1000) - (mPlayer.getCurrentPosition()/1000);
                        int sec = min % 60;
                        min = min / 60;
                        Log.e("vv", "time = "+ min + ":" + sec);
                        final String mi = (min < 10 ? "0" : "") + min;
                        final String se = (sec < 10 ? "0" : "") + sec;
                        if (mFragment != null) {
                            // View updates are posted to the UI thread because this loop runs on a
                            // worker thread.
                            mFragment.getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    textView.setText( mi+ ":" + se );
                                }
                            });
                        }
                    } catch (Exception e) {
                        setStop();
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the running flag so the loop ends after its current sleep, then hides the
         * playback area on the UI thread; it can be called from either thread.
         */
        public void setStop() {
            atomicBoolean.compareAndSet(true, false);
            if (mFragment == null) {
                return;
            }
            mFragment.getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    relativeLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
