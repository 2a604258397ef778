/*
 * Feeds a list view with one message-board topic followed by its comments. Position 0 shows the
 * topic, which the data-source methods turn into a synthetic Comment stored at index 0 of
 * mComments; every later position shows one reply. Each row is a SlideItemView around a freshly
 * inflated layout: its widgets are looked up into a ViewHolder and then filled by setTopDetails or
 * setCommentDetails. Taps on names, tags, links, locations, attachments and hashtags go back to
 * the owning GroupTopicDetailFragment or to the AdapterBackClickListener. Audio attachments play
 * through one shared MediaPlayer, and a background thread updates a remaining-time label until it
 * is stopped.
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
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.MD5andSH256Encrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.ShowLinkOnWebView;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.fragment.GroupTaggedMemberListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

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

/**
 * The theme color goes to SlideBaseAdapter. Once a data source is set, index 0 of mComments is
 * reserved for the topic row, so the lookups that search for a comment by id start scanning at
 * index 1.
 */
public class MessageBoardDetailAdapterTwo extends SlideBaseAdapter {
    public static final String TAG = "com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapterTwo";
    /**
     * Filled once by the static initializer. It maps a few lowercase image extensions to the
     * generic image drawable.
     */
    private static Map<String, Integer> sFileTypeMapping;
    /**
     * Holds the trimmed display name of the topic creator. Each setDataSource overload and
     * setDataSingleTopic refreshes it.
     */
    private String CreaterName = "";
    /**
     * A group id of 0, outside memo mode, is the one case in which getSlideView shows the view and
     * total counters on the topic row.
     */
    private int mGroupId = 0;
    Hashtag hashTag;
    /**
     * Defaults to "N". getSlideView overwrites it whenever the current topic carries a non-empty
     * confirmation flag.
     */
    String confirmationYN = "N";
    private GroupTopicDetailFragment mFragment;
    private Topic mTopic;
    private Board mBoard;

    private String ServerUrl;

    /**
     * The constructor sets this and mActivityContext to the same context object. Both are used to
     * inflate views, load images and resolve drawables.
     */
    private Context mContext;
    private Context mActivityContext;
    String status;
    private LayoutInflater mInflater;
    /**
     * The rows shown by the list: after setDataSource, index 0 is the topic row and the rest are
     * comments. The list returned by topic.getComments() becomes this field and is changed in
     * place by the add, set and remove calls below.
     */
    private List<Comment> mComments;
    private SmartDateFormat mSmartDateFormat;
    private String mNameFormat;
    private int mThemeColor;
    private String mCompareKey;
    private AdapterBackClickListener mClickListener = null;
    private Language mLanguage = null;
    /**
     * Overwritten by every getSlideView call. setTopDetails and setCommentDetails read this field
     * rather than a parameter, so they must run right after getSlideView assigns it, on the same
     * thread.
     */
    private ViewHolder holder;
    /**
     * When true, setTopDetails shows the "more comments" row on the topic.
     */
    private boolean mHasmore = false;
    private CustomPopupWindow popupWindow = null;
    /**
     * Together with the attachment field, this is set by OnAttachmentsClickListener to the index
     * it reads from the tapped view's tag and to the attachment at that index.
     */
    private int attachmentIndex = -1;
    private float mDpi = 0;
    private Attachment attachment;
    private Board mBoardInfo;

    /**
     * Builds the adapter around the fragment that hosts it. It loads the workflow table from the
     * fragment's application and the localized strings for the selected language, falling back to
     * the alternative language when none is selected.
     */
    public MessageBoardDetailAdapterTwo(GroupTopicDetailFragment fragment,
                                        Context mActivityContext,
                                        List<Comment> mComments, SmartDateFormat mSmartDateFormat,
                                        String mNameFormat, int mThemeColor,
                                        AdapterBackClickListener mClickListener,
                                        String serverUrl) {
        super(mThemeColor);
        // The workflow table is read once, here. setTopDetails later indexes it by category code
        // and status number.
        mWorkFlow = fragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();
        mLangStrings = new HashMap<String, String>();
        this.mFragment = fragment;
        this.mActivityContext = mActivityContext;
        this.mContext = mActivityContext;
        this.mInflater = LayoutInflater.from(mActivityContext);
        this.mComments = mComments;
        this.mSmartDateFormat = mSmartDateFormat;
        this.mNameFormat = mNameFormat;
        this.mClickListener = mClickListener;
        this.mThemeColor = mThemeColor;
        this.ServerUrl = serverUrl;
        LanguagePackManager languagePackManager = LanguagePackManager
                .getInstance(mContext);
        mLanguage = languagePackManager.getSelectedLanguage();

        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }
        // Every localized label the rows need (unknown user, administrator, name format, status
        // names) is looked up in this map.
        mLangStrings.putAll(languagePackManager
                .getLangaugeStrings(mLanguage));
        // The mNameFormat parameter is replaced here by the language pack's "cm_name_format"
        // entry, so the value the caller passes in does not survive construction.
        this.mNameFormat = mLangStrings.get("cm_name_format");

    }

    public void setHashTag(Hashtag hashTag) {
        this.hashTag = hashTag;
    }

    public Hashtag getHashTag() {
        return hashTag;
    }

    /**
     * Maps a category code to its ordered workflow statuses. setTopDetails takes the entry at
     * position status minus one, so status "1" selects the first entry.
     */
    private Map<String, List<WorkFlowStatus>> mWorkFlow;
    /**
     * Localized strings keyed by resource name, filled in the constructor.
     */
    Map<String, String> mLangStrings;

    /**
     * Counts the topic row too: a topic with three comments yields 4 once setDataSource has run.
     */
    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Comment getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id does not stay with a comment when rows are
        // inserted before it.
        return position;
    }

    public List<Comment> getDataSource() {
        return mComments;
    }

    /**
     * Empties the current list object in place, so any other holder of the same list reference
     * sees it emptied.
     */
    public void clearDataSource() {
        mComments.clear();
    }


    public void setCompareKey(String compareKey) {
        this.mCompareKey = compareKey;
    }

    public void setDpi(float dpi) {
        this.mDpi = dpi;
    }


    /**
     * Clears the previous list before switching to the topic's own comment list, then inserts a
     * synthetic comment at index 0 that carries the topic's date, message and creator. For
     * example, a topic with 2 comments leaves 3 rows: the topic, then the two comments.
     */
    public void setDataSource(Topic topic, int groupId, boolean hasMore) {
        clearDataSource();
        mTopic = topic;
        this.mGroupId = groupId;
        mComments = topic.getComments();

        Comment comment = new Comment();
        comment.setDateTime(topic.getCreationDate());
        comment.setDescription(topic.getMessage());
        comment.setCreator(topic.getCreator());
        // Called on topic.getCreator() with no null check, so the topic must have a creator.
        CreaterName = topic.getCreator().getDisplayName(mNameFormat, mLanguage).trim();
        mComments.add(0, comment);
        mHasmore = hasMore;
    }

    /**
     * Does the same work as the three-argument overload. It also keeps the board info and copies
     * the board status, and setTopDetails uses that status to hide the like button for "Deleted"
     * or "Archive" boards.
     */
    public void setDataSource(Topic topic, Board mboardinfo, int groupId, boolean hasMore) {
        clearDataSource();
        mTopic = topic;
        this.mBoardInfo = mboardinfo;
        this.status = mboardinfo.getStatus();
        this.mGroupId = groupId;
        mComments = topic.getComments();

        Comment comment = new Comment();
        comment.setDateTime(topic.getCreationDate());
        comment.setDescription(topic.getMessage());
        comment.setCreator(topic.getCreator());
        CreaterName = topic.getCreator().getDisplayName(mNameFormat, mLanguage).trim();
        mComments.add(0, comment);
        mHasmore = hasMore;
    }

    /**
     * Rebuilds only the topic row. It does not clear or replace the comment list, and it expects
     * index 0 to exist, as setDataSource leaves it.
     */
    public void setDataSingleTopic(Topic topic) {
        mTopic = topic;
        Comment comment = new Comment();
        comment.setDateTime(topic.getCreationDate());
        comment.setDescription(topic.getMessage());
        comment.setCreator(topic.getCreator());
        CreaterName = topic.getCreator().getDisplayName(mNameFormat, mLanguage).trim();
        mComments.set(0, comment);
    }

    /**
     * Replaces the first comment after the topic row that has the same id, or that has id 0;
     * otherwise the comment is appended. For example, with rows [topic, id 5, id 0], an incoming
     * comment with id 9 matches the id-0 row at index 2 and replaces it.
     */
    public void setDataSingleComment(Comment comment) {
        int index = -1;
        for (int i = 1; i < mComments.size(); i++) {
            if (mComments.get(i).getId() == comment.getId() || mComments.get(i).getId() == 0) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            mComments.set(index, comment);
        } else {
            mComments.add(comment);
        }
    }

    /**
     * Finds the first comment after the topic whose id is 0 and clears its failed flag.
     * setCommentDetails then shows the progress spinner instead of the resend button for that
     * preview row. The list is refreshed whether or not such a comment was found.
     */
    public void setResend() {
        int index = -1;
        for (int i = 1; i < mComments.size(); i++) {
            if (mComments.get(i).getId() == 0) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            mComments.get(index).setUploadFailed(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given comment at the position of the first matching id after the topic row. If
     * no id matches, nothing changes, but the list is still refreshed.
     */
    public void setUploadFail(Comment comment) {
        int index = -1;
        for (int i = 1; i < mComments.size(); i++) {
            if (mComments.get(i).getId() == comment.getId()) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            mComments.set(index, comment);
        }
        notifyDataSetChanged();
    }

    /**
     * The scan starts at 1, so a match always has an index above 0 and the topic row can never be
     * removed here. This method does not call notifyDataSetChanged, so the view only updates when
     * a refresh happens elsewhere.
     */
    public void setDelSingleComment(int id) {
        int index = -1;
        for (int i = 1; i < mComments.size(); i++) {
            if (mComments.get(i).getId() == id) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            mComments.remove(index);
        }
    }

    /**
     * Inserts a new batch directly after the topic row and ahead of the comments already loaded.
     * For example, [topic, c3, c4] with a batch [c1, c2] becomes [topic, c1, c2, c3, c4]. Index 0
     * must exist when this runs.
     */
    public void appendDataSource(List<Comment> comments, boolean hasMore) {
        Comment comment = new Comment();
        comment = mComments.get(0);
        mComments.remove(0);
        // The combined list is built before clearDataSource empties mComments, so the existing
        // comments survive the clear.
        List<Comment> list = new ArrayList<Comment>();
        list.addAll(comments);
        list.addAll(mComments);
        clearDataSource();
        mComments.addAll(list);
        mComments.add(0, comment);
        mHasmore = hasMore;
    }

    /**
     * Returns the text after the last dot. "a.b.png" gives "png". A name with no dot comes back
     * whole. "abc." also gives "abc", because split drops trailing empty strings.
     */
    public static String fileType(String path) {
        String[] array = path.split("\\.");
        return array[(array.length - 1)];
    }

    static {
        sFileTypeMapping = new HashMap();
        sFileTypeMapping.put("png", R.drawable.ic_image);
        sFileTypeMapping.put("jpg", R.drawable.ic_image);
        sFileTypeMapping.put("jpeg", R.drawable.ic_image);
        sFileTypeMapping.put("gif", R.drawable.ic_image);
        sFileTypeMapping.put("titff", R.drawable.ic_image);
    }

    /**
     * Only fills the drawable with the given RGB color and installs it as the view's background;
     * no stroke is set here.
     */
    public static void setBackgroundAndBorderColor(
            GradientDrawable gradientDrawable, View view, int red, int green,
            int blue) {
        gradientDrawable.setColor(Color.rgb(red, green, blue));
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * The view must be a TextView, because of the cast. It writes the type text and removes the
     * background.
     */
    public static void setBackgroundAlpha(View view, String fileType) {
        TextView tv = (TextView) view;
        tv.setText(fileType);
        view.setBackgroundDrawable(null);
    }

    /**
     * Removes only the last extension: "report.v2.pdf" gives "report.v2", and a name with no dot
     * is returned unchanged.
     */
    public static String fileOriginalName(String path) {
        int dot = path.lastIndexOf('.');
        String fileOriginalName = (dot < 0) ? path : path.substring(0, dot);
        return fileOriginalName;
    }

    /**
     * Names longer than 16 characters keep their first 14 characters, followed by "... ." and the
     * extension. Shorter names put the extension on a second line. For example,
     * "quarterly_report_final.xlsx" becomes "quarterly_repo... .xlsx", while "memo.txt" becomes
     * "memo", a newline, then ".txt".
     */
    public static void setFileNameAndType(Attachment attachment, TextView textView) {
        String fileType = fileType(getFilenameFromUrl(attachment
                .getContentId()));
        String fileName = fileOriginalName(getFilenameFromUrl(attachment
                .getContentId()));
        if (fileName.length() > 16) {
            fileName = fileName.substring(0, 14).trim() + "... ." + fileType;
        } else {
            fileName = fileName.trim() + "\n" + "." + fileType;
        }

        if (fileName != null && fileType != null) {
            textView.setText(fileName);
        } else {
            textView.setText(getFilenameFromUrl(attachment.getContentId()));
        }
    }

    /**
     * The convertView argument is never reused: every call inflates a new button layout and a new
     * content layout. This is why attachments can be appended with addView without piling up
     * across redraws. mTopic must already be set, because it is dereferenced for every position.
     */
    @Override
    public SlideItemView getSlideView(final int position, SlideItemView convertView,
                                      ViewGroup parent) {
        holder = new ViewHolder();
        View buttonLayout = this.mInflater
                .inflate(R.layout.view_list_item_slide_button_2_1, null);
        View contentLayout = null;
        // The topic row has widgets that comment rows lack, such as the like checkbox, the
        // counters, the status icon and the more-comments link. Only this branch looks them up.
        if (position == 0) {
            contentLayout = mInflater.inflate(
                    R.layout.list_item_home_group_detail_top_new,
                    null);
            holder.contentLayout = (LinearLayout) contentLayout
                    .findViewById(R.id.list_item_home_content);
            holder.createrStatusIcon = (ImageView) contentLayout
                    .findViewById(R.id.group_topic_status_img);
            holder.createrStatusText = (TextView) contentLayout
                    .findViewById(R.id.group_topic_status_txt);
            holder.createrTime = (TextView) contentLayout
                    .findViewById(R.id.home_list_item_txt_top_time);

            holder.creatorLocation = (ImageView) contentLayout
                    .findViewById(R.id.msg_board_topic_loca);
            holder.creatorLocationMemo = (ImageView) contentLayout
                    .findViewById(R.id.msg_board_topic_loca_memo);

            holder.creatorCommentCount = (TextView) contentLayout
                    .findViewById(R.id.group_top_creater_comment_count);
            holder.creatorCommentImg = (ImageView) contentLayout
                    .findViewById(R.id.group_top_creater_comment_img);
            holder.creatorCommentCountLayout = (LinearLayout) contentLayout
                    .findViewById(R.id.list_item_home_content_body_top_comment);
            holder.creatorLikeCountLayout = (LinearLayout) contentLayout
                    .findViewById(R.id.group_top_creator_like_count_layout);
            holder.creatorLikeCount = (TextView) contentLayout
                    .findViewById(R.id.group_top_creater_like_count);
            holder.creatorLikeLayout = (LinearLayout) contentLayout
                    .findViewById(R.id.group_top_creater_like_lay);
            holder.creatorLike = (CheckBox) contentLayout
                    .findViewById(R.id.group_top_creater_like);

            holder.creatorMoreLayout = (LinearLayout) contentLayout
                    .findViewById(R.id.msg_board_topic_more_layout);
            holder.creatorMoreText = (TextView) contentLayout
                    .findViewById(R.id.msg_board_topic_more_txt);
            holder.detailCommentDivider = contentLayout
                    .findViewById(R.id.msg_board_topic_list_divider);
            holder.countArea = (LinearLayout) contentLayout.findViewById(R.id.msg_board_topic_count_lay);
            holder.commentCreatorViewCount = (TextView) contentLayout.findViewById(R.id.msg_board_topic_view_count);
            holder.commentCreatorDropCount = (TextView) contentLayout.findViewById(R.id.msg_board_topic_drop_count);
            holder.commentCreatorTotalCount = (TextView) contentLayout.findViewById(R.id.msg_board_topic_total_count);

            holder.commentFooter = contentLayout
                    .findViewById(R.id.msg_board_topic_list_topic_footer);
        } else {
            // Comment rows add the body container, the tag icon, the resend controls and a footer
            // divider. Topic-only holder fields stay null for these rows.
            contentLayout = mInflater.inflate(
                    R.layout.list_item_home_group_detail_comment,
                    null);
            holder.commentContentBody = (LinearLayout) contentLayout
                    .findViewById(R.id.list_item_home_content_body);
            holder.createrTagIcon = (ImageView) contentLayout
                    .findViewById(R.id.msg_board_topic_comment_tag_icon);
            holder.commentFooter = contentLayout
                    .findViewById(R.id.msg_board_topic_list_comment_footer);
            holder.commentResendProg = (ProgressBar) contentLayout
                    .findViewById(R.id.msg_resend_progress);
            holder.commentResendLayout = (LinearLayout) contentLayout
                    .findViewById(R.id.msg_resend_delete_parent);
            holder.commentFooterDivider = contentLayout.findViewById(R.id.msg_board_topic_list_comment_divider);

        }

        // Both layouts are searched for the private-tag views. findViewById returns null for any
        // id that the inflated layout does not contain.
        holder.createrPrivateLay = (LinearLayout) contentLayout
                .findViewById(R.id.msg_board_topic_tag_layout);
        holder.createrPrivateTagList = (TextView) contentLayout
                .findViewById(R.id.msg_board_topic_tag_people);
        holder.createrPrivateTagIcon = (ImageView) contentLayout
                .findViewById(R.id.msg_board_topic_tag_icon);


        // Looks up the ids the two layouts share. Later code null-checks several of these results,
        // such as the link and file areas and the counters.
        commonHolders(holder, contentLayout);

        // Wraps the swipe buttons and the row content, tinted with the adapter's theme color.
        SlideItemView slideItemView = new SlideItemView(this.mContext,
                buttonLayout, contentLayout, this.getThemeColor());
        if (mTopic.getConfirmationYN() != null && !mTopic.getConfirmationYN().equals("")) {
            confirmationYN = mTopic.getConfirmationYN();
        }
        slideItemView.setBackgroundResource(R.drawable.row_space);
        // The holder is stored on the row view as its tag, although this method never reads it
        // back.
        slideItemView.setTag(holder);

        if (position == 0) {

            final Creator creator = mTopic.getCreator();

            setTopDetails(creator, mTopic);

            holder.detailCommentDivider.setVisibility(View.VISIBLE);
            // A count of 1 means the topic has no comments, so the footer is shown under the topic
            // itself. Otherwise the footer is hidden.
            if (getCount() == 1) {
                holder.commentFooter.setVisibility(View.VISIBLE);
            } else {
                holder.commentFooter.setVisibility(View.GONE);
            }
            // getLikeYN() is compared without a null check, so the topic must carry a like flag.
            if (mTopic.getLikeYN().equals("Y")) {
                holder.creatorLike.setChecked(true);
            } else {
                holder.creatorLike.setChecked(false);
            }

            // A private topic gets the red tag icon; any other value of the flag gets the normal
            // one.
            if (mTopic.getPrivateYN().equalsIgnoreCase("Y"))
                holder.createrPrivateTagIcon.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_tp_tag_red));
            else
                holder.createrPrivateTagIcon.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_tp_tag));


            // Kept in a final local so the two map listeners below can capture it.
            final String location = mTopic.getLocation();
            if (!StringUtils.isEmpty(location)) {
                holder.creatorLocation.setVisibility(View.VISIBLE);
                holder.creatorLocationMemo.setVisibility(View.VISIBLE);
            } else {
                holder.creatorLocation.setVisibility(View.GONE);
                holder.creatorLocationMemo.setVisibility(View.GONE);

            }
            holder.creatorLocationMemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.openLocationMap(location, creator.getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());
                }
            });
            holder.creatorLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.openLocationMap(location, creator.getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());
                }
            });
            // Optimistic toggle: it sends the like job, flips the local flag and count at once,
            // then refreshes the list, so the checkbox and count are redrawn from mTopic. For
            // example, likeYN "N" with 4 likes sends "Y" and leaves the count at 5.
            holder.creatorLikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mTopic.getLikeYN().equals("Y")) {
                        mFragment.likeTopicJob(mTopic.getId(), "N");
                        mTopic.setLikeYN("N");
                        mTopic.setLikeCount(mTopic.getLikeCount() - 1);
                    } else {
                        mFragment.likeTopicJob(mTopic.getId(), "Y");
                        mTopic.setLikeYN("Y");
                        mTopic.setLikeCount(mTopic.getLikeCount() + 1);
                    }

                    MessageBoardDetailAdapterTwo.this.notifyDataSetChanged();
                }
            });
            // The view and total counters appear only for group id 0 outside memo mode; in every
            // other case the whole count area is hidden.
            if (mGroupId == 0 && !mFragment.isMemoMode()) {
                holder.commentCreatorViewCount.setText(mTopic.getViewCnt());
                holder.commentCreatorTotalCount.setText(mTopic.getTotCnt());
                holder.countArea.setVisibility(View.VISIBLE);
            } else {


                holder.countArea.setVisibility(View.GONE);
            }
        } else {
            // Positions above 0 come straight from mComments, which already includes the topic row
            // at index 0.
            final Comment data = getItem(position);
            setCommentDetails(data.getCreator(), data);

            // A tap on the body opens the draft editor only for comments that are not complete;
            // OnCommentDraftClickListener returns early for the others.
            holder.commentContentBody.setOnClickListener(new OnCommentDraftClickListener(data));
            holder.commentContentBody.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return MessageBoardDetailAdapterTwo.this.mFragment
                            .onItemLongClick(data);
                }
            });
            // This runs after setCommentDetails, so both tag icons end up following the topic's
            // private flag rather than the comment's own.
            if (mTopic.getPrivateYN().equalsIgnoreCase("Y")) {
                holder.createrPrivateTagIcon.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_tp_tag_red));
                holder.createrTagIcon.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_tp_tag_red));

            } else {
                holder.createrPrivateTagIcon.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_tp_tag));
                holder.createrTagIcon.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.ic_tp_tag));
            }
            // The last row drops its divider, so no rule is drawn below the final comment.
            if (position == mComments.size() - 1) {
                holder.commentFooterDivider.setVisibility(View.GONE);
            } else {
                holder.commentFooterDivider.setVisibility(View.VISIBLE);
            }
        }

        return slideItemView;
    }

    /**
     * Fills a comment row from the holder field. A null creator returns at once, leaving the
     * freshly inflated row unfilled. An empty creator id shows the localized unknown-user label,
     * "admin" shows the administrator label, and any other id shows the formatted display name.
     */
    private void setCommentDetails(final Creator creator, final Comment data) {
        if (creator == null) return;
        final String name;
        if (TextUtils.isEmpty(creator.getId())) {
            name = mLangStrings.get("txt_unknown_user");
        } else {
            if (creator.getId().equals("admin")) {
                name = mLangStrings.get("mb_administrator");
            } else
                name = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
        }
        holder.creatorName.setText(name);
        String url = creator.getThumb();

        // The admin account gets the placeholder avatar. Other avatars are loaded with the
        // creator's last-update value as the Glide cache signature, so a new value forces a fresh
        // download instead of a cached thumbnail.
        if ("admin".equals(creator.getId())) {
            holder.creatorImage.setImageResource(R.drawable.ic_nop);
        } else {

            Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop).signature(new ObjectKey(creator.getLastUpdate()))).into(holder.creatorImage);
        }

        // A creator with no name parts, or one marked deleted, gets an empty click handler. This
        // replaces any earlier handler, so tapping the avatar does nothing.
        if ((TextUtils.isEmpty(creator.getFirstName())
                && TextUtils.isEmpty(creator.getMiddleName())
                && TextUtils.isEmpty(creator.getLastName()))
                || creator.isDeletedFlag()) {
            //Deleted Visit, No action
            holder.creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } else
            holder.creatorImage.setOnClickListener(new OnImageClickListener(
                    creator.getId(), name));

        // The date string is parsed with the Date(String) constructor, and only when it is
        // non-empty.
        if (!TextUtils.isEmpty(data.getDateTime())) {
            holder.creatorDate.setText(mSmartDateFormat
                    .getHumanReadableDate(new Date(data.getDateTime())));
        }

        // The linked-topic icon appears only for a non-zero linked id, and its tap checks the id
        // again before opening the topic.
        if (data.getLinkedId() != 0) {
            holder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMessageIcon.setVisibility(View.GONE);
        }

        holder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getLinkedId() != 0) {
                    MessageBoardDetailAdapterTwo.this.mFragment.openLinkedTopic(data.getLinkedId());
                }
            }
        });
        // Drafts get an "[Draft] " prefix of 8 characters. The red span below covers offsets 0 to
        // 7, which is "[Draft]" without the trailing space.
        String text = "";
        text = data.getDescription(mLangStrings, mLanguage);
        if (!data.isComplete()) {
            text = "[Draft] " + text;
        }
        SpannableString spannableString = new SpannableString(text);
        // Hashtag offsets are taken from the final text, prefix included, so they line up with the
        // SpannableString built from that same text.
        ArrayList<int[]> hashtagSpans = getSpans(text, '#');
        setSpanComment(spannableString, hashtagSpans);
        if (!data.isComplete()) {
            spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, 7,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setSpanComment(spannableString, hashtagSpans);
        holder.creatorMessage.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan hashtags; without it the
        // spans would be drawn but not clickable.
        holder.creatorMessage.setMovementMethod(LinkMovementMethod
                .getInstance());
        holder.creatorMessage.setOnClickListener(new OnCommentDraftClickListener(data));

        // A long press hands this comment to the fragment, which decides whether the event is
        // consumed.
        holder.creatorMessage
                .setOnLongClickListener(new OnTextLongClickListener(data));

        holder.creatorDepartment.setText(data.getCreator().getTopicDeptName());
        List<TagList> privateList = data.getTagList();


        if (data.getPrivateYN().equalsIgnoreCase("Y")) {
            holder.createrTagIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));
        } else {
            holder.createrTagIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag));
        }
        // Preview rows are comments still being sent. A failed upload shows the resend area, which
        // opens the fragment's resend popup, while an upload in progress shows the spinner.
        // Comments that are not previews hide both.
        if (data.isPreview()) {
            if (data.isUploadFailed()) {
                holder.commentResendProg.setVisibility(View.GONE);
                holder.commentResendLayout.setVisibility(View.VISIBLE);
                holder.commentResendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageBoardDetailAdapterTwo.this.mFragment.resendPopup();
                    }
                });
            } else {
                holder.commentResendProg.setVisibility(View.VISIBLE);
                holder.commentResendLayout.setVisibility(View.GONE);
            }
        } else {
            holder.commentResendProg.setVisibility(View.GONE);
            holder.commentResendLayout.setVisibility(View.GONE);
        }
        // Counts the status pieces shown on the row. The handler summary below adds one, and a
        // non-zero total makes the status layout visible.
        int leftCorner = 0;
        // With two or more tagged people the summary is the first person's display name, the
        // localized "and", and the remaining count. For example, three tagged people give the
        // first name, "and", then 2. A single person shows just that name.
        if (privateList.size() != 0) {
            String and = mFragment.getLocalizedString("pf_text_and");
            if (privateList.size() >= 2) {
                String name2 = privateList.get(0).getDisplayName(mNameFormat,
                        mLanguage)
                        + " " + and + " " + (privateList.size() - 1) + " ";
                holder.createrPrivateTagList.setText(name2);
            } else {
                String name2 = privateList.get(0).getDisplayName(mNameFormat,
                        mLanguage);
                holder.createrPrivateTagList.setText(name2);
            }
            holder.createrPrivateLay.setVisibility(View.VISIBLE);
        } else {
            holder.createrPrivateLay.setVisibility(View.GONE);
        }
        // The handler summary uses the same "first name and N" format as the private tags. When
        // handlers exist it also shows the tag icon and raises leftCorner; otherwise the text and
        // the icon are both hidden.
        List<TagList> handlerlist = data.getHandlerList();
        if (handlerlist.size() != 0) {
            int count = data.getHandlerList().size();
            String and = mFragment.getLocalizedString("pf_text_and");
            holder.createrTag.setVisibility(View.VISIBLE);
            String statusText = and + " " + count + " ";
            holder.createrTag.setText(statusText);
            if (handlerlist.size() >= 2) {
                String name2 = handlerlist.get(0).getDisplayName(mNameFormat,
                        mLanguage)
                        + " " + and + " " + (handlerlist.size() - 1) + " ";
                holder.createrTag.setText(name2);
            } else {
                String name2 = handlerlist.get(0).getDisplayName(mNameFormat,
                        mLanguage);
                holder.createrTag.setText(name2);
            }
            leftCorner += 1;
            holder.createrTag.setVisibility(View.VISIBLE);
            holder.createrTagIcon.setVisibility(View.VISIBLE);


        } else {
            holder.createrTag.setVisibility(View.GONE);
            holder.createrTagIcon.setVisibility(View.GONE);
        }

        // Opens the tagged-member list for this comment, with an empty board id and the flag set
        // to false.
        holder.createrPrivateLay
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                        fragment.setTopic(mTopic);
                        fragment.setComment(data);
                        fragment.setBoardId("", false);
                        fragment.setContactAction(ContactAction.PickPeopleTagPic);
                        mFragment.addFragment(fragment,
                                GroupTaggedMemberListFragment.TAG);
                    }
                });
        // Opens the tagged-member list with the comment id passed as the board id, and a flag
        // saying whether the comment has handlers.
        holder.createrTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                fragment.setTopic(mTopic);
                fragment.setComment(data);
                fragment.setBoardId(String.valueOf(data.getId()), data.getHandlerList().size() > 0);
                fragment.setContactAction(ContactAction.PickPeopleTagPic);
                mFragment.addFragment(fragment,
                        GroupTaggedMemberListFragment.TAG);
            }
        });

        // Both location icons open the map at the comment's location, labelled with the creator's
        // name. The name is formatted from the fragment's current language when the icon is
        // tapped.
        final String location = data.getLocation();
        if (!StringUtils.isEmpty(location)) {
            holder.creatorLocation.setVisibility(View.VISIBLE);
            holder.creatorLocationMemo.setVisibility(View.VISIBLE);
        } else {
            holder.creatorLocation.setVisibility(View.GONE);
            holder.creatorLocationMemo.setVisibility(View.GONE);

        }
        holder.creatorLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.openLocationMap(location, creator.getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());
            }
        });
        holder.creatorLocationMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFragment.openLocationMap(location, creator.getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());
            }
        });
        // The link preview shows the title and origin text. The preview image is loaded only when
        // one is given, and the URL is stored as the layout's tag.
        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }
            String linkurl = data.getLinkUrl();
            String linkimg = data.getLinkImage();
            String linktitle = data.getLinkTitle();
            String linkcontent = data.getLinkOrigin();

            holder.creatorLinkTitle.setText(linktitle);
            holder.creatorLinkDesc.setText(linkcontent);

            if (!StringUtils.isEmpty(linkimg)) {
                Glide.with(mContext).load(linkimg).apply(new RequestOptions().placeholder(R.drawable.and_link).error(R.drawable.and_link)).into(holder.creatorLinkIcon);
                holder.creatorLinkIcon.setVisibility(View.VISIBLE);
            }
            holder.creatorLinkLayout.setTag(linkurl);
        } else {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }
        // The URL is read from the comment when the link is tapped, not when the row is drawn. An
        // empty URL does nothing; any other is opened in ShowLinkOnWebView under the "url" extra.
        holder.creatorLinkLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = data.getLinkUrl();
                        if (StringUtils.isEmpty(url)) {
                            return;
                        }

                        if (!url.startsWith("http://")
                                && url.startsWith("https://")) {

                        }
                        Intent intent = new Intent(mFragment.getBaseActivity(),
                                ShowLinkOnWebView.class);
                        intent.putExtra("url", url);
                        mFragment.startActivity(intent);
                    }
                });
        // Attachments are appended to the freshly inflated file area. This is why rebuilding the
        // row does not repeat them.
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

        if (leftCorner == 0) {
            holder.createrStatusLay.setVisibility(View.GONE);

        } else {
            holder.createrStatusLay.setVisibility(View.VISIBLE);
        }
        // Memo mode hides the creator header and shows the date in a fixed gray. getDimension
        // returns pixels, which is why the size is set with COMPLEX_UNIT_PX.
        if(mFragment.isMemoMode()){
            holder.creatorLayout.setVisibility(View.GONE);
            holder.memoDateParent.setVisibility(View.VISIBLE);
            holder.memoDate.setText(mSmartDateFormat
                    .getHumanReadableDate(new Date(data.getDateTime())) ) ;
            holder.memoDate.setTextColor(Color.parseColor("#605e5e"));
            holder.memoDate
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX ,mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
        } else {
            holder.memoDateParent.setVisibility(View.GONE);
            holder.memoDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the topic row. Unlike the comment path there is no null check, so the creator must be
     * non-null. The admin id is tested before the empty id, but the resulting labels are the same
     * as for comments.
     */
    private void setTopDetails(Creator creator, final Topic data) {
        final String name;

        if ("admin".equals(creator.getId())) {
            name = mLangStrings.get("mb_administrator");
        } else {
            if (TextUtils.isEmpty(creator.getId())) {
                name = mLangStrings.get("txt_unknown_user");
            } else {
                name = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
            }
        }
        holder.creatorName.setText(name);

        String url = creator.getThumb();
        if ("admin".equals(creator.getId())) {
            holder.creatorImage.setImageResource(R.drawable.ic_nop);
        } else {
            Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop).signature(new ObjectKey(creator.getLastUpdate()))).into(holder.creatorImage);
        }

        if ((TextUtils.isEmpty(creator.getFirstName())
                && TextUtils.isEmpty(creator.getMiddleName())
                && TextUtils.isEmpty(creator.getLastName()))
                || creator.isDeletedFlag()) {
            //Deleted Visit, No action
            holder.creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } else
            holder.creatorImage.setOnClickListener(new OnImageClickListener(
                    creator.getId(),name));

        // Any failure to turn the creation date into a readable date, such as an unparsable
        // string, leaves the date blank instead of breaking the row.
        try {
            holder.creatorDate.setText(mSmartDateFormat
                    .getHumanReadableDate(new Date(data.getCreationDate())));
        } catch (Exception e) {
            holder.creatorDate.setText("");
        }
        String text = data.getMessage(mLangStrings, mLanguage);
        if (data.getLinkedId() != 0) {
            holder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMessageIcon.setVisibility(View.GONE);
        }
        holder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getLinkedId() != 0) {
                    MessageBoardDetailAdapterTwo.this.mFragment.openLinkedTopic(data.getLinkedId());
                }
            }
        });
        SpannableString spannableString = new SpannableString(text);
        ArrayList<int[]> hashtagSpans = getSpans(text, '#');
        setSpanComment(spannableString, hashtagSpans);
        holder.creatorMessage.setText(spannableString);

        holder.creatorMessage.setMovementMethod(LinkMovementMethod
                .getInstance());

        // A null comment tells the fragment's long-click handler that the topic itself was
        // pressed.
        holder.creatorMessage
                .setOnLongClickListener(new OnTextLongClickListener(null));
        holder.creatorDepartment.setText(data.getCreator().getTopicDeptName());
        List<TagList> privateList = data.getTagList();
        int leftCorner = 0;
        // This produces the same "first name and N" summary as for comments, built here from the
        // topic's tag list.
        if (privateList.size() > 0) {
            int count = privateList.size();
            String and = mFragment.getLocalizedString("pf_text_and");

            if (privateList.size() >= 2) {
                String name2 = privateList.get(0).getDisplayName(mNameFormat,
                        mLanguage)
                        + " " + and + " " + (privateList.size() - 1) + " ";
                holder.createrPrivateTagList.setText(name2);
            } else {
                String name2 = privateList.get(0).getDisplayName(mNameFormat,
                        mLanguage);
                holder.createrPrivateTagList.setText(name2);
            }
            holder.createrPrivateLay.setVisibility(View.VISIBLE);
        } else {
            holder.createrPrivateLay.setVisibility(View.GONE);
        }
        List<TagList> handlerlist = data.getHandlerList();


        // The handler tag appears only when the topic has a category code, a status and at least
        // one handler; a missing piece hides it.
        if (StringUtils.isEmpty(data.getCategoryCode())
                || StringUtils.isEmpty(data.getStatus())
                || handlerlist.size() <= 0) {

            holder.createrTag.setVisibility(View.GONE);


        } else {
            holder.createrTag.setVisibility(View.VISIBLE);
            int count = data.getHandlerList().size();
            String and = mFragment.getLocalizedString("pf_text_and");
            leftCorner += 1;
            String statusText = and + " " + count + " ";
            holder.createrTag.setText(statusText);

            if (handlerlist.size() >= 2) {
                String name2 = handlerlist.get(0).getDisplayName(mNameFormat,
                        mLanguage)
                        + " " + and + " " + (handlerlist.size() - 1) + " ";
                holder.createrTag.setText(name2);
            } else {
                String name2 = handlerlist.get(0).getDisplayName(mNameFormat,
                        mLanguage);
                holder.createrTag.setText(name2);
            }
        }

        // Opens the tagged-member list for the topic itself, with a null comment and an empty
        // board id.
        holder.createrPrivateLay
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                        fragment.setTopic(mTopic);
                        fragment.setComment(null);
                        fragment.setBoardId("", false);
                        fragment.setContactAction(ContactAction.PickPeopleTagPic);
                        mFragment.addFragment(fragment,
                                GroupTaggedMemberListFragment.TAG);

                    }
                });


        // Uses the topic passed to this method, which getSlideView supplies from mTopic, and
        // passes the topic id as the board id.
        holder.createrTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupTaggedMemberListFragment fragment = new GroupTaggedMemberListFragment();
                fragment.setTopic(data);
                fragment.setComment(null);

                fragment.setBoardId(String.valueOf(data.getId()), data.getHandlerList().size() > 0);

                fragment.setContactAction(ContactAction.PickPeopleTagPic);
                mFragment.addFragment(fragment,
                        GroupTaggedMemberListFragment.TAG);

            }
        });

        if (!StringUtils.isEmpty(data.getLinkUrl())) {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }
            String linkurl = data.getLinkUrl();
            String linkimg = data.getLinkImage();
            String linktitle = data.getLinkTitle();
            String linkcontent = data.getLinkOrigin();

            holder.creatorLinkTitle.setText(linktitle);
            holder.creatorLinkDesc.setText(linkcontent);

            if (!StringUtils.isEmpty(linkimg)) {
                Glide.with(mContext).load(linkimg).apply(new RequestOptions().placeholder(R.drawable.and_link).error(R.drawable.and_link)).into(holder.creatorLinkIcon);
                holder.creatorLinkIcon.setVisibility(View.VISIBLE);
            }
            holder.creatorLinkLayout.setTag(linkurl);
        } else {
            if (holder.creatorLinkLayout != null) {
                holder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }

        // Behaves like the comment link listener, except that portal login URLs get the account's
        // id and a hashed password put into their "$id$" and "$pw$" placeholders before the web
        // view opens.
        holder.creatorLinkLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = data.getLinkUrl();
                        if (StringUtils.isEmpty(url)) {
                            return;
                        }

                        if (!url.startsWith("http://")
                                && url.startsWith("https://")) {

                        }
                        // Portal login links get the account id and a hashed password filled in
                        if (isPortalLoginUrl(url)) {
                            // The DES key is derived from the login id joined with the default
                            // theme's company logo URL. The stored password is decrypted only when
                            // that key can be set; otherwise decryptPassword stays empty.
                            Theme theme = new ThemeManager(mContext).getDfTheme();

                            // The id placeholder takes only the part before "@": an account
                            // "name@domain" fills in "name", while an account without "@" is used
                            // whole.
                            String id = ((mFragment.getAccount().getUser().contains("@")) ? mFragment.getAccount().getUser().split("@")[0] : mFragment.getAccount().getUser());
                            String loginId = mFragment.getAccount().getUser();
                            String password = mFragment.getAccount().getPassword();
                            String companyLogoUrl = theme.getCompanyLogoUrl();
                            mFragment.log("id , companyLogoUrl : " + loginId + ", " + companyLogoUrl);
                            DESEncrypter des = new DESEncrypter();
                            String decryptPassword = "";
                            String encryptPassword = "";
                            if (des.encryptMD5KeySet(loginId + companyLogoUrl)) {
                                decryptPassword = des.decrypt(password);
                                mFragment.log("Password Decrypt");
                            }
                            // The decrypted password is hashed with SHA-256 and Base64-encoded. If
                            // any listed exception occurs, only the stack trace is printed and
                            // encryptPassword keeps its initial value.
                            try {
                                encryptPassword = MD5andSH256Encrypter.sHA256Base64(decryptPassword);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The Base64 hash can contain '+', '/' and '=', so it is URL-encoded
                            // as UTF-8 before it replaces "$pw$" in the query.
                            url = url.replace("$id$", id);
                            try {
                                url = url.replace("$pw$", URLEncoder.encode(encryptPassword, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            mFragment.log("Password Encrypter");
                        }
                        Intent intent = new Intent(mFragment.getBaseActivity(),
                                ShowLinkOnWebView.class);
                        intent.putExtra("url", url);
                        mFragment.startActivity(intent);
                    }
                });

        // Topic attachments always use the full-size layouts (see showAttachmentsOnTop).
        if (data.getFileAttachments().size() != 0) {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.VISIBLE);
                showAttachmentsOnTop(mFragment, mContext, holder.creatorFileLayout, data.getFileAttachments());
            }
        } else {
            if (holder.creatorFileLayout != null) {
                holder.creatorFileLayout.setVisibility(View.GONE);
            }
        }
        // A topic without workflow data shows the tag-member icon only when it has private tags,
        // and hides the status text and the due date.
        if (StringUtils.isEmpty(data.getCategoryCode())
                || StringUtils.isEmpty(data.getStatus())) {

            if (privateList.size() != 0) {
                holder.createrStatusIcon.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.gt_tag_member));
                holder.createrStatusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.createrStatusIcon.setVisibility(View.GONE);
            }
            holder.createrStatusText.setVisibility(View.GONE);
            holder.createrTime.setVisibility(View.GONE);
        } else {
            {
                boolean isOverDue = false;

                // A schedule adds a status piece and shows its date as "yyyy.MM.dd". It counts as
                // overdue when the parsed end time is earlier than the current time.
                if (!StringUtils.isEmpty(data.getSchedule())) {
                    leftCorner += 1;
                    Date nowTime = new Date(System.currentTimeMillis());
                    String date = data.getSchedule();
                    Date endDate = new Date(date);
                    Calendar now = Calendar.getInstance();
                    Calendar endDay = Calendar.getInstance();
                    now.setTime(nowTime);
                    endDay.setTime(endDate);
                    if (endDay.getTimeInMillis() < now.getTimeInMillis())
                        isOverDue = true;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

                    String gotoDay = sdf.format(endDate);
                    holder.createrTime.setText(gotoDay);
                    holder.createrTime.setVisibility(View.VISIBLE);

                } else {
                    holder.createrTime.setVisibility(View.GONE);
                }
                holder.createrStatusIcon.setVisibility(View.VISIBLE);
                holder.createrStatusText.setVisibility(View.VISIBLE);


                String status = "";
                String imgSrc = "";
                String startEnd = "";
                try {
                    // Looks up the workflow entry at position status minus one; for example,
                    // status "3" selects the third entry for the category. Only
                    // IndexOutOfBoundsException is caught, which leaves the status, image and
                    // startEnd strings empty.
                    WorkFlowStatus workFlowStatus = mWorkFlow.get(
                            data.getCategoryCode()).get(
                            Integer.parseInt(data.getStatus()) - 1);

                    imgSrc = workFlowStatus.getImage();
                    status = workFlowStatus.getStatusName();
                    startEnd = workFlowStatus.getStartEnd();
                } catch (IndexOutOfBoundsException e) {

                }
                // An overdue item whose status is a start step or the pending-work status is shown
                // with the overdue label and icon instead; otherwise the status adds a piece to
                // leftCorner.
                if (isOverDue
                        && ("start".equals(startEnd) || status
                        .equals("txt_status_work_pending"))) {
                    status = "task_overdue";
                    imgSrc = "ic_task_overdue";
                } else {
                    leftCorner += 1;
                }
                if (!StringUtils.isEmpty(imgSrc)) {
                    // The drawable is found by its resource name at run time, so the workflow
                    // image string must match a drawable in this package.
                    int imageId = mContext.getResources().getIdentifier(imgSrc, "drawable", mContext.getPackageName());

                    holder.createrStatusIcon.setImageDrawable(mContext
                            .getResources().getDrawable(imageId));
                }
                // Status names are language-pack keys; the visible text comes from mLangStrings.
                holder.createrStatusText.setText(mLangStrings.get(status));
            }
        }
        if (leftCorner == 0) {
            holder.createrStatusLay.setVisibility(View.GONE);

        } else {
            holder.createrStatusLay.setVisibility(View.GONE);
        }


        // These counters exist only in the topic layout, so each is null-checked before use.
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
            holder.creatorCommentCountLayout
                    .setOnClickListener(new OnCommentCountClickListener());
        }

        // The more-comments link follows the hasMore flag from the last setDataSource or
        // appendDataSource call.
        if (mHasmore) {
            holder.creatorMoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.creatorMoreLayout.setVisibility(View.GONE);
        }
        holder.creatorMoreLayout
                .setOnClickListener(new OnMoreClickListener());
        holder.creatorMoreText.setText(mFragment
                .getLocalizedString("txt_more_comments"));
        // Memo mode also hides the like counter and switches the comment counter to its plain
        // icon.
        if(mFragment.isMemoMode()){
            holder.creatorLayout.setVisibility(View.GONE);
            holder.memoDateParent.setVisibility(View.VISIBLE);
            holder.memoDate.setText(mSmartDateFormat
                    .getHumanReadableDate(new Date(data.getCreationDate())) ) ;
            holder.memoDate.setTextColor(Color.parseColor("#605e5e"));
            holder.memoDate
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX ,mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
            holder.creatorLikeCountLayout.setVisibility(View.GONE);
            holder.creatorCommentImg.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.write_counter_icon_normal));
        } else {
            holder.memoDateParent.setVisibility(View.GONE);
            holder.memoDate.setVisibility(View.VISIBLE);
            holder.creatorLikeCountLayout.setVisibility(View.VISIBLE);
            holder.creatorCommentImg.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.button_selecter_com_counter_icon));
            // Boards of type "O" or "P" hide both the like button and the like counter. For other
            // boards the like button is hidden for a "Deleted" or "Archive" board status, and
            // shown for any other non-empty status. An empty status leaves the layout's own
            // visibility unchanged.
            if ( !TextUtils.isEmpty(mFragment.getMBoardInfo().getType()) && (mFragment.getMBoardInfo().getType().equalsIgnoreCase("O")  || mFragment.getMBoardInfo().getType().equalsIgnoreCase("P"))) {
                holder.creatorLikeLayout.setVisibility(View.GONE);
                holder.creatorLikeCountLayout.setVisibility(View.GONE);
            } else {
                // This reads the status field set by the four-argument setDataSource, not the
                // local status used for the workflow label, which went out of scope when its block
                // ended.
                if(!StringUtils.isEmpty(status)) {
                    if( "Deleted".equals(status) || "Archive".equals(status)  ) {
                        holder.creatorLikeLayout.setVisibility(View.GONE);
                    } else {
                        holder.creatorLikeLayout.setVisibility(View.VISIBLE);
                    }
                }
                holder.creatorLikeCountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the widgets that both row layouts can contain and stores them in the given holder.
     * This must run before setTopDetails or setCommentDetails touches those fields.
     */
    private void commonHolders(ViewHolder holder, View contentLayout) {
        holder.createrStatusLay = (LinearLayout) contentLayout
                .findViewById(R.id.group_topic_status_lay);
        holder.memoDateParent = (RelativeLayout) contentLayout.findViewById(R.id.msg_board_topic_memo_date_layout);
        holder.memoDate = (TextView)contentLayout.findViewById(R.id.msg_board_topic_memo_date);

        holder.creatorLayout = (RelativeLayout) contentLayout
                .findViewById(R.id.list_item_home_content_body_top_profile);
        holder.creatorImage = (ImageView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_creator_img);
        holder.creatorName = (TextView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_creator_name);
        holder.creatorDate = (TextView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_date);
        holder.creatorDepartment = (TextView) contentLayout
                .findViewById(R.id.group_top_creater_department);
        holder.creatorLocation = (ImageView) contentLayout
                .findViewById(R.id.msg_board_topic_loca);
        holder.creatorLocationMemo = (ImageView) contentLayout
                .findViewById(R.id.msg_board_topic_loca_memo);

        holder.createrTag = (TextView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_tag);
        holder.creatorMessageIcon = (LinearLayout) contentLayout.findViewById(R.id.msg_board_topic_comment_icon_lay);
        holder.createrEmoticon = (ImageView) contentLayout
                .findViewById(R.id.img_board_topic_emoticon_image);
        holder.createrImage = (ImageView) contentLayout
                .findViewById(R.id.img_board_topic_img_image);
        holder.creatorMessage = (TextView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_message);
        holder.creatorLinkLayout = (LinearLayout) contentLayout
                .findViewById(R.id.msg_board_topic_link_lay);
        holder.creatorLinkIcon = (ImageView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_image_link);
        holder.creatorLinkTitle = (TextView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_link_title);
        holder.creatorLinkDesc = (TextView) contentLayout
                .findViewById(R.id.msg_board_topic_comment_link_source);
        holder.creatorFileLayout = (LinearLayout) contentLayout
                .findViewById(R.id.msg_board_topic_attach_area);
    }

    /**
     * Classifies an attachment by its file-name extension: 1 image, 2 Word, 3 Excel, 4 PowerPoint,
     * 5 PDF, 6 text, 7 music, 8 video, 9 zip, 10 m4a voice, 11 PSD, 12 AI, and 0 for anything
     * else. Matching is exact, so only all-lowercase or all-uppercase extensions match; "Jpg", for
     * example, yields 0.
     */
    private int checkFileType(Attachment checkItem) {
        int type = 0;
        String fileType = fileType(getFilenameFromUrl(checkItem
                .getContentId()));

        if (fileType.equals("jpg") || fileType.equals("png")
                || fileType.equals("tif") || fileType.equals("gif")
                || fileType.equals("bmp") || fileType.equals("jpeg")
                || fileType.equals("JPG") || fileType.equals("PNG")
                || fileType.equals("TIF") || fileType.equals("GIF")
                || fileType.equals("BMP") || fileType.equals("JPEG"))
            type = 1;
        else if (fileType.equals("docx") || fileType.equals("doc")
                || fileType.equals("DOCX") || fileType.equals("DOC"))
            type = 2;
        else if (fileType.equals("xlsx") || fileType.equals("xls")
                || fileType.equals("XLSX") || fileType.equals("XLS"))
            type = 3;
        else if (fileType.equals("pptx") || fileType.equals("ppt")
                || fileType.equals("PPTX") || fileType.equals("PPT"))
            type = 4;
        else if (fileType.equals("pdf") || fileType.equals("PDF"))
            type = 5;
        else if (fileType.equals("txt") || fileType.equals("TXT"))
            type = 6;
        else if (fileType.equals("mp3") || fileType.equals("MP3")
                || fileType.equals("wav") || fileType.equals("WAV")
                || fileType.equals("aiff") || fileType.equals("AIFF")
                || fileType.equals("flac") || fileType.equals("FLAC"))
            type = 7;
        else if (fileType.equals("mp4") || fileType.equals("MP4")
                || fileType.equals("avi") || fileType.equals("AVI")
                || fileType.equals("mov") || fileType.equals("MOV")
                || fileType.equals("mpg") || fileType.equals("MPG")
                || fileType.equals("vob") || fileType.equals("VOB")
                || fileType.equals("m2ts") || fileType.equals("M2TS")
                || fileType.equals("3gp") || fileType.equals("3GP")
                || fileType.equals("mkv") || fileType.equals("MKV"))
            type = 8;
        else if (fileType.equals("zip") || fileType.equals("ZIP"))
            type = 9;
        else if (fileType.equals("m4a") || fileType.equals("M4A"))
            type = 10;
        else if (fileType.equals("psd") || fileType.equals("PSD"))
            type = 11;
        else if (fileType.equals("ai") || fileType.equals("AI"))
            type = 12;

        return type;
    }

    /**
     * Lays out one view per attachment in the given container. A lone attachment gets the
     * full-size layout, and several get the compact one. Images load a thumbnail, while every
     * other type shows an icon chosen by setFileIconByExtension.
     */
    public void showAttachmentsOnComment(Context context, LinearLayout linearLayout, List<Attachment> attachmentList) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < attachmentList.size(); i++) {
            final Attachment attachment = attachmentList.get(i);
            View view = null;
            int type = checkFileType(attachment);
            switch (type) {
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
                case 12:

                    // The full layout also shows the file name. The compact layout used for
                    // several attachments shows only the icon.
                    if (attachmentList.size() == 1) {
                        view = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                        LinearLayout layout = (LinearLayout) view.findViewById(R.id.forum_selected_attachment_lay);

                        ImageView file = (ImageView) view.findViewById(R.id.forum_selected_attachment_img);
                        TextView tv_file = (TextView) view.findViewById(R.id.forum_selected_attachment_title);

                        RelativeLayout audioLay = (RelativeLayout) view.findViewById(R.id.forum_selected_attachment_audio_lay);
                        ImageView audioImg = (ImageView) view.findViewById(R.id.forum_selected_attachment_audio_img);
                        TextView audioText = (TextView) view.findViewById(R.id.forum_selected_attachment_audio_text);
                        setFileIconByExtension(file, type);
                        tv_file.setText(getFilenameFromUrl(attachment.getContentId()) + "");
                        // Only m4a attachments, code 10, play in place. Other audio types, code 7,
                        // open through the ordinary file listener.
                        if (checkFileType(attachment) == 10) {
                            layout.setOnClickListener(new OnAudioClickListener(view, attachment));
                        } else {
                            layout.setOnClickListener(new OnFileAttachClickListener(attachment));
                        }
                        layout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                showLongClickDialog(view, attachment);
                                // Returns false, so the long click is reported as not consumed
                                // after the dialog opens.
                                return false;
                            }
                        });
                    } else {
                        view = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);
                        LinearLayout layout = (LinearLayout) view.findViewById(R.id.forum_selected_attachment_office_layout);
                        ImageView file = (ImageView) view.findViewById(R.id.forum_selected_attachment_office);
                        setFileIconByExtension(file, type);
                        if (checkFileType(attachment) == 10) {
                            layout.setOnClickListener(new OnAudioClickListener(view, attachment));
                        } else {
                            layout.setOnClickListener(new OnFileAttachClickListener(attachment));
                        }
                        layout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                showLongClickDialog(view, attachment);
                                return false;
                            }
                        });
                    }

                    break;
                // Thumbnails prefer the thumb id, routed through the fragment's header-token URL.
                // Without a thumb id they fall back to loading the content id directly, and with
                // neither the placeholder stays.
                case 1:
                    if (attachmentList.size() == 1) {
                        view = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
                    } else {
                        view = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum, null);
                    }
                    ImageView file = (ImageView) view.findViewById(R.id.forum_selected_attachment_img);
                    if (!TextUtils.isEmpty(attachment.getThumbId())) {
                        Glide.with(mFragment).load(mFragment.getHeaderTokenUrl(attachment.getThumbId())).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(file);
                    } else if (!TextUtils.isEmpty(attachment.getContentId())) {
                        Glide.with(mFragment).load(attachment.getContentId()).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(file);
                    }
                    file.setOnClickListener(new OnImageAttachClickListener(attachmentList, attachment));
                    file.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showLongClickDialog(view, attachment);
                            return false;
                        }
                    });
                    break;
            }
            // view is null only for a type outside 0 to 12, which checkFileType never returns.
            if (view != null) {
                linearLayout.addView(view);
            }

        }
    }

    /**
     * Maps the checkFileType codes to icons. Code 1, images, sets nothing, because images show a
     * thumbnail instead.
     */
    private void setFileIconByExtension(ImageView imageView, int type) {
        if (type == 2) {
            imageView.setImageResource(R.drawable.ic_docx);
        } else if (type == 3) {
            imageView.setImageResource(R.drawable.ic_xlsx);
        } else if (type == 4) {
            imageView.setImageResource(R.drawable.ic_pptx);
        } else if (type == 5) {
            imageView.setImageResource(R.drawable.ic_pdf);
        } else if (type == 6) {
            imageView.setImageResource(R.drawable.ic_txt);
        } else if (type == 7) {
            imageView.setImageResource(R.drawable.ic_music);
        } else if (type == 8) {
            imageView.setImageResource(R.drawable.ic_video);
        } else if (type == 9) {
            imageView.setImageResource(R.drawable.ic_zip);
        } else if (type == 0) {
            imageView.setImageResource(R.drawable.ic_etc);
        } else if (type == 10) {
            imageView.setImageResource(R.drawable.ic_voice);
        } else if (type == 11) {
            imageView.setImageResource(R.drawable.ic_psd);
        } else if (type == 12) {
            imageView.setImageResource(R.drawable.ai);
        }
    }

    /**
     * The topic-row counterpart of showAttachmentsOnComment: every attachment uses the full-size
     * layout whatever the count. Image thumbnails are loaded straight from the thumb id, without
     * the header-token URL.
     */
    public void showAttachmentsOnTop(GroupTopicDetailFragment mFragment, Context context, LinearLayout linearLayout, List<Attachment> attachmentList) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < attachmentList.size(); i++) {
            final Attachment attachment = attachmentList.get(i);
            View view = null;
            int type = checkFileType(attachment);
            switch (type) {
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
                case 12:
                    view = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                    LinearLayout layout = (LinearLayout) view.findViewById(R.id.forum_selected_attachment_lay);

                    ImageView file = (ImageView) view.findViewById(R.id.forum_selected_attachment_img);
                    TextView tv_file = (TextView) view.findViewById(R.id.forum_selected_attachment_title);
                    setFileIconByExtension(file, type);
                    tv_file.setText(getFilenameFromUrl(attachment.getContentId()) + "");
                    if (checkFileType(attachment) == 10) {
                        layout.setOnClickListener(new OnAudioClickListener(view, attachment));
                    } else {
                        layout.setOnClickListener(new OnFileAttachClickListener(attachment));
                    }
                    layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showLongClickDialog(view, attachment);
                            return false;
                        }
                    });
                    break;
                case 1:
                    view = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
                    ImageView file2 = (ImageView) view.findViewById(R.id.forum_selected_attachment_img);
                    Glide.with(mContext).load(attachment.getThumbId()).apply(new RequestOptions().placeholder(R.drawable.nothumb_image).error(R.drawable.nothumb_image)).into(file2);
                    file2.setOnClickListener(new OnImageAttachClickListener(attachmentList, attachment));
                    file2.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            showLongClickDialog(view, attachment);
                            return false;
                        }
                    });
                    break;
            }
            if (view != null) {
                linearLayout.addView(view);
            }

        }
    }

    /**
     * Attaches one clickable Hashtag span to each start and end pair, with no span flags.
     */
    private void setSpanComment(SpannableString spannableString, ArrayList<int[]> hashtagSpans) {
        for (int i = 0; i < hashtagSpans.size(); i++) {
            int[] span = hashtagSpans.get(i);
            int hashtagStart = span[0];
            int hashtagEnd = span[1];
            spannableString.setSpan(new Hashtag(mContext), hashtagStart, hashtagEnd, 0);
        }
    }

    /**
     * Finds the prefix followed by one or more word characters. In Java, \w matches only ASCII
     * letters, digits and underscore, so a tag stops at the first other character. For example,
     * "Meet at #room_3 and #5pm!" gives the spans [8, 15] and [20, 24].
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();
        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);
        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }
        return spans;
    }


    /**
     * A clickable span that draws hashtags in a fixed blue and reports the tapped tag to the
     * adapter's click listener.
     */
    public class Hashtag extends ClickableSpan {

        Context context;
        TextPaint textPaint;

        public Hashtag(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint drawState) {
            textPaint = drawState;
            textPaint.setColor(textPaint.linkColor);
            // setARGB runs after the link color is applied, so the fixed blue is what is drawn.
            textPaint.setARGB(255, 33, 138, 254);
        }

        /**
         * Reads the span's own range back from the TextView text and drops the leading '#'. For
         * example, a tap on "#room_3" passes "room_3" to onBackClick, and only when a listener was
         * supplied.
         */
        @Override
        public void onClick(View view) {
            Spanned s = (Spanned) ((TextView) view).getText();
            int start = s.getSpanStart(this);
            int end = s.getSpanEnd(this);
            String theWord = s.subSequence(start + 1, end).toString();
            if (mClickListener != null) {
                mClickListener.onBackClick(theWord);
            }
        }
    }

    /**
     * Accepts the same extensions as code 1 in checkFileType, with the same case rule.
     */
    private boolean checkImageType(Attachment attachItem) {
        boolean isImageType = false;

        String fileType = fileType(getFilenameFromUrl(attachItem
                .getContentId()));

        if (fileType.equals("jpg") || fileType.equals("png")
                || fileType.equals("tif") || fileType.equals("gif")
                || fileType.equals("bmp") || fileType.equals("jpeg")
                || fileType.equals("JPG") || fileType.equals("PNG")
                || fileType.equals("TIF") || fileType.equals("GIF")
                || fileType.equals("BMP") || fileType.equals("JPEG"))
            isImageType = true;

        return isImageType;
    }

    /**
     * Returns true only for an https URL with no user-info part, whose host matches the fixed
     * login host ignoring case, and whose path starts with "/WebSite/Login". A URL containing a
     * backslash is rejected before parsing, and the URL is trimmed before it is parsed.
     */
    private static boolean isPortalLoginUrl(String url) {
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        String path = uri.getPath();
        return "https".equalsIgnoreCase(scheme)
                && uri.getUserInfo() == null
                && "login.portal.example".equalsIgnoreCase(uri.getHost())
                && path != null && path.startsWith("/WebSite/Login");
    }

    private static String getFilenameFromUrl(String url) {
        if (!StringUtils.isEmpty(url) && url.lastIndexOf('/') > 0) {
            return url.substring(url.lastIndexOf('/') + 1);
        }
        return StringUtils.isEmpty(url) ? "" : url;
    }

    /**
     * Offers save, local save, attach to new mail and share to workspace, plus share to messages
     * when that menu is enabled, with cancel last. The tapped index decides the action, and every
     * choice, cancel included, dismisses the dialog.
     */
    private void showLongClickDialog(final View attachView, final Attachment attachment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivityContext, AlertDialog.THEME_HOLO_LIGHT);
        ThemeManager themeManager = new ThemeManager(mContext);
        // Sharing to messages is offered only when the message menu is enabled
        final boolean dmEnable = !mFragment.isHomeLess() && !themeManager.get().getMenuMsgYN().equals("N");
        CharSequence[] items;
        if (dmEnable) {
            items = new CharSequence[]{mFragment.getLocalizedString("txt_user_guide_save"),
                    mFragment.getLocalizedString("set_local_save"),
                    mFragment.getLocalizedString("txt_attach_new_mail"),
                    mFragment.getLocalizedString("txt_share_workspace"),
                    mFragment.getLocalizedString("txt_share_message"),
                    mFragment.getLocalizedString("btn_cancel")};
        } else {
            items = new CharSequence[]{mFragment.getLocalizedString("txt_user_guide_save"),
                    mFragment.getLocalizedString("set_local_save"),
                    mFragment.getLocalizedString("txt_attach_new_mail"),
                    mFragment.getLocalizedString("txt_share_workspace"),
                    mFragment.getLocalizedString("btn_cancel")};
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mFragment.saveAttachmentFile(attachView, attachment);
                } else if (which == 1) {
                    BaseActivity baseActivity = mFragment.getBaseActivity();
                    // Local save starts the download manager only when both storage permissions
                    // are held; otherwise it passes the content id to setDownLoadPath.
                    if (baseActivity.checkPermission("android.permission.READ_EXTERNAL_STORAGE", GroupTopicDetailFragment.TAG)
                            && mFragment.getBaseActivity().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", GroupTopicDetailFragment.TAG)) {
                        mFragment.DownloadManagerRun(attachment.getContentId());
                    } else {
                        mFragment.setDownLoadPath(attachment.getContentId());
                    }
                } else if (which == 2) {
                    mFragment.snedMailAttachmentFile(attachView, attachment, ApplicationComponent.Email);
                } else if (which == 3) {
                    mFragment.snedMailAttachmentFile(attachView, attachment, ApplicationComponent.ShareTopic);
                } else if (which == 4 && dmEnable) {
                    mFragment.snedMailAttachmentFile(attachView, attachment, ApplicationComponent.Messages);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Handles taps on attachment controls that carry their list index in the view tag under
     * tag_key_attachment_index. A view without that tag is ignored, and the index is also stored
     * in the adapter's attachmentIndex and attachment fields.
     */
    class OnAttachmentsClickListener implements View.OnClickListener {
        private List<Attachment> attachments;

        OnAttachmentsClickListener(List<Attachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        public void onClick(View v) {
            Integer position = (Integer) v
                    .getTag(R.id.tag_key_attachment_index);
            if (position == null) {
                return;
            }

            attachmentIndex = position.intValue();
            attachment = attachments.get(attachmentIndex);
            switch (v.getId()) {
                case R.id.forum_attachment_action_save:
                    mFragment.saveAttachmentFile(v, attachment);
                    break;
                case R.id.forum_attachent_files:
                    // Tapping an image opens a pager over only the image attachments, starting at
                    // this one. For example, [pdf, image A, image B] with B tapped opens [A, B] at
                    // index 1.
                    if (checkImageType(attachment)) {
                        List<Attachment> imageAttachList = new ArrayList<Attachment>();
                        for (int i = 0; i < attachments.size(); i++) {
                            Attachment at = attachments.get(i);
                            if (checkImageType(at)) {
                                imageAttachList.add(at);
                            }
                        }
                        if (imageAttachList.size() > 0) {
                            int imgIndex = imageAttachList.indexOf(attachment);
                            mFragment
                                    .showAttachmentsOnViewPager(imageAttachList,
                                            imgIndex);
                        }
                    } else {
                        mFragment.showAttachmentFile(v, attachment);
                    }
                    break;
            }
        }
    }

    /**
     * Opens the image pager over the image attachments of the same list, positioned at this
     * attachment. A non-image attachment is ignored.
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
            if (checkImageType(attachment)) {
                List<Attachment> imageAttachList = new ArrayList<Attachment>();
                for (int i = 0; i < attachments.size(); i++) {
                    Attachment at = attachments.get(i);
                    if (checkImageType(at)) {
                        imageAttachList.add(at);
                    }
                }
                if (imageAttachList.size() > 0) {
                    int imgIndex = imageAttachList.indexOf(attachment);
                    mFragment
                            .showAttachmentsOnViewPager(imageAttachList, imgIndex);
                }
            }

        }
    }


    /**
     * Hands any tapped non-image, non-voice attachment to the fragment to open.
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
     * The single timer for whichever voice clip is playing. The audio listener, the completion
     * callback and clearAudio stop it and set it back to null.
     */
    AudioTimeThread audioTimeThread = null;

    /**
     * Polls the shared player every 500 ms while its flag is set and shows the remaining time as
     * mm:ss. The view updates are posted with runOnUiThread, because views must be touched on the
     * main thread.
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
            // The flag is raised before the thread starts, so the first check in run already sees
            // it as true.
            atomicBoolean.getAndSet(true);
            super.start();
        }

        @Override
        public void run() {
            while (atomicBoolean.get()) {
                if (mPlayer != null) {
                    try {
                        // Whole seconds are taken from duration and position separately before
                        // subtracting. For example, 95,000 ms and 20,000 ms leave 75 seconds,
                        // shown as "01:15".
                        int m = (mPlayer.getDuration() / 1000 - mPlayer.getCurrentPosition() / 1000) / 60;
                        int s = (mPlayer.getDuration() / 1000 - mPlayer.getCurrentPosition() / 1000) % 60;
                        String minutes = (m < 10 ? "0" : "") + m;
                        String second = (s < 10 ? "0" : "") + s;
                        if (mFragment != null) {
                            mFragment.getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    textView.setText(minutes + ":" + second);
                                }
                            });
                        }

                    } catch (Exception e) {
                        // Any failure while reading the player, for instance after it has been
                        // released, stops the loop and hides the timer.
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
         * Clears the flag only if it was set. The loop ends after its current sleep, and the timer
         * view is hidden on the UI thread.
         */
        public void setStop() {
            atomicBoolean.compareAndSet(true, false);
            if (mFragment != null) {
                mFragment.getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relativeLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * One player is shared by every row, so at most one voice clip plays at a time; starting a new
     * clip releases the old player first.
     */
    public MediaPlayer mPlayer = null;

    /**
     * Cycles a voice attachment through the "stop", "play" and "pause" states kept on the
     * attachment itself. The views for the timer, the icon and the remaining time are looked up
     * once, from the attachment's inflated view.
     */
    class OnAudioClickListener implements View.OnClickListener {
        View convertView;
        private Attachment attachment;
        RelativeLayout audioLay;
        ImageView audioImg;
        TextView audioText;

        public OnAudioClickListener(View convertView, Attachment attachment) {
            this.convertView = convertView;
            this.attachment = attachment;
            audioLay = (RelativeLayout) convertView.findViewById(R.id.forum_selected_attachment_audio_lay);
            audioImg = (ImageView) convertView.findViewById(R.id.forum_selected_attachment_audio_img);
            audioText = (TextView) convertView.findViewById(R.id.forum_selected_attachment_audio_text);
        }

        @Override
        public void onClick(View v) {
            // Starting from "stop": any playing clip is released, its timer is stopped, and every
            // m4a attachment on the topic and on each comment is reset to "stop". The file is then
            // fetched, and the player is built once the download finishes.
            if (attachment.getIsPlaying().equals("stop")) {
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
                    for (int i = 0; i < mComments.size(); i++) {
                        for (int j = 0; j < mComments.get(i).getFileAttachments().size(); j++) {
                            if (checkFileType(mComments.get(i).getFileAttachments().get(j)) == 10) {
                                mComments.get(i).getFileAttachments().get(j).setIsPlaying("stop");
                            }
                        }
                    }
                }
                ProgressDialog progressDialog = new ProgressDialog(mFragment.getBaseActivity());
                AudioFileDownTask audioFileDownTask = new AudioFileDownTask(mFragment, attachment.getContentId(), progressDialog, new AudioFileDownTask.AsyncResponse() {
                    @Override
                    public void processFinish(Attachment result) {
                        mPlayer = new MediaPlayer();
                        try {
                            // The session token goes to setDataSource in a header map under the
                            // key "t".
                            Map<String, String> token = new HashMap<String, String>();
                            token.put("t", mFragment.getToken());
                            mPlayer.setDataSource(mFragment.getBaseActivity(), Uri.parse(attachment.getContentId()), token);
                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
                            // Playback starts only once asynchronous preparation finishes. The
                            // clip is then marked "play", shows the pause icon, and starts a new
                            // timer thread.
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
                            // If the data source cannot be set, the new player is released and the
                            // field is set back to null, leaving the attachment in its current
                            // state.
                            Log.e("Audio", "prepare() failed");
                            mPlayer.release();
                            mPlayer = null;
                        }
                    }
                });
                // A missing name is taken from the last path segment of the content URL before the
                // download task is configured.
                if (TextUtils.isEmpty(attachment.getName())) {
                    String lastPath = Uri.parse(attachment.getContentId()).getLastPathSegment();
                    attachment.setName(lastPath);
                }
                audioFileDownTask.setProgessTitle(mFragment.getLocalizedString("cm_loading"));
                audioFileDownTask.setFileSize(attachment.getSize());
                audioFileDownTask.setFileName(attachment.getName());
                audioFileDownTask.setErrorMessage(mFragment.getLocalizedString("1"));
                audioFileDownTask.execute();
            } else if (attachment.getIsPlaying().equals("play")) {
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
     * Opens the profile of the tapped person. The admin account, an empty id and boards of type
     * "O" do nothing.
     */
    private class OnImageClickListener implements View.OnClickListener {

        String peopleId;
        String userName;

        public OnImageClickListener(String peopleId,String userName) {
            this.peopleId = peopleId;
            this.userName = userName;
        }

        @Override
        public void onClick(View arg0) {
            Log.w("issuexxxxx", "onClick");
            if (peopleId.equalsIgnoreCase("admin") || TextUtils.isEmpty(peopleId)) {
            } else {
                if( mFragment.getMBoardInfo().getType().equalsIgnoreCase("O") ){
                    return;
                }
                PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                fragment.setLoginId(peopleId);
                fragment.setTempName(userName);
                mFragment.addFragment(fragment, PeopleProfileDetailFragment2.TAG);
            }
        }

    }

    /**
     * Asks the fragment for more comments, keyed by the id of the row just after the topic, which
     * is where appendDataSource inserts each new batch. At least one comment must be loaded.
     */
    private class OnMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            mFragment.CommentMore(String.valueOf(getItem(1).getId()));
        }

    }

    /**
     * Forwards long presses on message text to the fragment. The comment is null when the topic's
     * own text was pressed.
     */
    private class OnTextLongClickListener implements View.OnLongClickListener {
        private Comment mComment;

        public OnTextLongClickListener(Comment comment) {
            mComment = comment;
        }

        @Override
        public boolean onLongClick(View arg0) {
            return MessageBoardDetailAdapterTwo.this.mFragment
                    .onItemLongClick(mComment);
        }

    }

    /**
     * Widget references for one row. Fields belonging to the other layout, or missing from the
     * inflated one, stay null.
     */
    private static class ViewHolder {

        ImageView creatorLocation;
        ImageView creatorLocationMemo;
        View divider;
        ImageView createrStatusIcon;
        TextView createrStatusText;
        TextView createrTag;
        TextView createrTime;
        ImageView createrImage;
        TextView createrPrivateTagList;
        LinearLayout createrStatusLay;
        ImageView creatorCommentImg;
        TextView creatorCommentCount;
        TextView creatorLikeCount;
        LinearLayout createrPrivateLay;
        ImageView createrTagIcon;
        ImageView createrPrivateTagIcon;
        CheckBox creatorLike;
        LinearLayout creatorLikeLayout;
        ImageView createrEmoticon;
        LinearLayout creatorLinkLayout;
        LinearLayout creatorFileLayout;
        ImageView creatorImage;
        TextView creatorLinkDesc;
        TextView creatorLinkTitle;
        ImageView creatorLinkIcon;
        TextView creatorMoreText;
        TextView creatorName;
        TextView creatorDate;
        LinearLayout creatorMoreLayout;

        LinearLayout creatorCommentCountLayout;
        LinearLayout creatorLikeCountLayout;
        TextView creatorDepartment;
        TextView creatorMessage;
        RelativeLayout creatorLayout;
        LinearLayout commentContentBody;
        View detailCommentDivider;
        View commentFooter;
        LinearLayout contentLayout;

        LinearLayout commentResendLayout;
        ProgressBar commentResendProg;
        LinearLayout creatorMessageIcon;
        View commentFooterDivider;

        RelativeLayout memoDateParent;
        TextView memoDate;
        LinearLayout countArea;

        TextView commentCreatorViewCount;
        TextView commentCreatorDropCount;
        TextView commentCreatorTotalCount;
    }


    /**
     * Stops and releases the shared player and its timer thread.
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
     * Opens the editor for a draft comment and does nothing for a complete one. The editor gets
     * the topic id, the draft, the topic's private flag, memo mode and the current board.
     */
    class OnCommentDraftClickListener implements View.OnClickListener {
        Comment mData;

        public OnCommentDraftClickListener(Comment comment) {
            mData = comment;
        }

        @Override
        public void onClick(View v) {
            if (mData.isComplete()) {
                return;
            } else {
                Board mBoard = mFragment.getMBoard();
                GroupTopicAddFragment fragment = new GroupTopicAddFragment();
                fragment.setTargetFragment(mFragment, 0);
                fragment.setComment(mTopic.getId(), mData, MessageBoardAction.CommenDraft);
                fragment.setPrivateStatusComment(mTopic.getPrivateYN());
                fragment.setMemoMode(mFragment.isMemoMode());
                fragment.setBoardId(mBoard.getId());
                if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName())
                    fragment.setIsAll(true);
                else
                    fragment.setIsAll(false);
                // Board 0 with the topic's public-view-update flag set to "N" opens the editor in
                // public mode. Otherwise it receives the board as the current group, together with
                // the user's login name.
                if (mBoard.getId() == 0
                        && mTopic.getPublicViewUpdateYN().equals("N")) {
                    fragment.setIsPublic(true);
                } else {
                    PeopleGroup currentGroup = new PeopleGroup();
                    currentGroup.setId(mBoard.getId() + "");
                    currentGroup.setLoginId(mFragment.getUserName());
                    fragment.setCurrentGroup(currentGroup);
                    fragment.setIsPublic(false);
                }
                mFragment.addFragment(fragment, GroupTopicAddFragment.TAG);
            }
        }
    }

    class OnCommentCountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }

    }


    /**
     * Opens the list of people who liked the topic, when a fragment is attached.
     */
    class OnPeopleLikeCountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mFragment != null) {
                mFragment.openPeopleLikeTopic();
            }
        }

    }
}
