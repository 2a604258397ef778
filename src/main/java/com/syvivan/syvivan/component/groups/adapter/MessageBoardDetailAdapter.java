package com.syvivan.syvivan.component.groups.adapter;

import android.Manifest;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.job.AudioFileDownTask;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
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
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
import com.syvivan.syvivan.component.groups.fragment.GroupTaggedMemberListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment2;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Raw RecyclerView.Adapter with no holder type parameter, so onBindViewHolder casts the holder
 * itself and relies on getItemViewType returning 0 only for position 0 and 1 for every other
 * position.
 */
public class MessageBoardDetailAdapter extends RecyclerView.Adapter {
    public static final String TAG = MessageBoardDetailAdapter.class.getName();
    /**
     * Holder being bound right now; onBindViewHolder assigns it before calling setTopDetails,
     * which reads only this field, so that helper is valid only inside a bind.
     */
    private TopNewViewHolder mTopNewViewHolder;
    /**
     * Same pattern for comment rows: assigned at the start of each comment bind and then read by
     * setCommentDetails instead of receiving the holder as a parameter.
     */
    private CommentViewHolder mCommentViewHolder;
    /**
     * Workflow statuses keyed by category code, taken from the application at construction;
     * setTopDetails picks the entry at index status-1 from the list for the topic's category.
     */
    private Map<String, List<WorkFlowStatus>> mWorkFlow;
    /**
     * Backing list for every row; after setDataSource its element 0 is the synthetic topic
     * comment, and the single-row update methods start their scans at index 1 to skip it.
     */
    private List<Comment> mComments;
    /**
     * Topic creator's display name computed in setDataSource and setDataSingleTopic; the bind
     * helpers declare locals with the same name, so writes there do not touch this field.
     */
    private String CreaterName = "";
    private SmartDateFormat mSmartDateFormat;
    private String mNameFormat;
    /**
     * Board id copied from setDataSource; while it is 0 and the fragment is not in memo mode, the
     * topic card shows its view and total count area.
     */
    private int mBoardId = 0;
    private LayoutInflater mInflater;
    private Context mContext;
    private Context mActivityContext;
    /**
     * Starts as "N" and is replaced on each bind when the topic carries a non-empty confirmation
     * value; an empty or null value leaves the previous value in place.
     */
    String confirmationYN = "N";
    private AdapterBackClickListener mClickListener = null;
    private Language mLanguage = null;
    Map<String, String> mLangStrings;
    /**
     * Whether more comments can be loaded; setTopDetails uses it to show or hide the "more
     * comments" row at the bottom of the topic card.
     */
    private boolean mHasmore = false;
    private GroupTopicDetailFragment mFragment;
    private GroupTopicDetailFragment2 mFragment2;
    private Topic mTopic;
    private Board mBoard;
    /**
     * Board passed to setDataSource; its status is copied into the status field and its id into
     * mBoardId at that moment.
     */
    private Board mBoardInfo;
    private String ServerUrl;
    private String PackageName;
    private String mCompareKey;
    /**
     * Replaced by a new emoticon adapter on every comment bind, so it only refers to the adapter
     * of the most recently bound comment row.
     */
    private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
    /**
     * Written by OnAttachmentsClickListener from the clicked view's tag before it picks the
     * attachment to open or save.
     */
    private int attachmentIndex = -1;
    private Attachment attachment;
    /**
     * Shared scratch list of emoticon names: cleared at the start of each comment bind, filled
     * while parsing the message, then handed to the emoticon adapter when it is not empty.
     */
    private ArrayList<String> EmoticonList = new ArrayList<>();
    private CustomPopupWindow popupWindow = null;
    private float mDpi = 0;
    /**
     * One player shared by every audio attachment in the topic and its comments; starting a new
     * clip releases the current one, and clearAudio releases it from outside.
     */
    public MediaPlayer mPlayer = null;
    /**
     * Countdown thread tied to mPlayer; every place that releases the player also stops this
     * thread and sets the field to null.
     */
    AudioTimeThread audioTimeThread = null;

    /**
     * Static lookup from lowercase extension to a drawable, filled once when the class loads.
     */
    private static Map<String, Integer> sFileTypeMapping = new HashMap<>();
    static {
        sFileTypeMapping.put("png", R.drawable.ic_image);
        sFileTypeMapping.put("jpg", R.drawable.ic_image);
        sFileTypeMapping.put("jpeg", R.drawable.ic_image);
        sFileTypeMapping.put("gif", R.drawable.ic_image);
        sFileTypeMapping.put("titff", R.drawable.ic_image);
    }

    private int mThemeColor;

    /**
     * Stores the hashtag span object; a Hashtag is an inner class, so it keeps a reference to this
     * adapter.
     */
    public void setHashTag(Hashtag hashTag) {
        this.hashTag = hashTag;
    }

    public Hashtag getHashTag() {
        return hashTag;
    }

    Hashtag hashTag;
    /**
     * Board status from setDataSource; setTopDetails hides the like button when it equals
     * "Deleted" or "Archive" and leaves the button as it is when the status is empty.
     */
    String status;

    /**
     * Constructor used with GroupTopicDetailFragment, the fragment type that bind code and click
     * handlers call through mFragment. It reads the workflow map from the application, resolves
     * the selected language (falling back to an alternative one), copies that language's strings
     * into mLangStrings, and keeps the server URL for emoticon loading and the package name for
     * the draft editor.
     */
    public MessageBoardDetailAdapter(GroupTopicDetailFragment fragment, Context context, List<Comment> comments, SmartDateFormat smartDateFormat, String nameFormat, int themeColor, AdapterBackClickListener listener, String ServerUrl, String PackageName) {
        mWorkFlow = fragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();
        mLangStrings=new HashMap<>();
        mFragment = fragment;
        mActivityContext = context;
        mContext = context;
        mInflater = LayoutInflater.from(mActivityContext);
        mComments = comments;
        mSmartDateFormat = smartDateFormat;
        mNameFormat = nameFormat;
        mClickListener = listener;
        mThemeColor = themeColor;
        LanguagePackManager pack = LanguagePackManager.getInstance(mContext);
        mLanguage = pack.getSelectedLanguage();
        // Without a selected language the pack has no strings to return, so an alternative
        // language is substituted before its strings are copied.
        if (mLanguage == null) mLanguage = Language.getAlternativeLanguage();
        mLangStrings.putAll(pack.getLangaugeStrings(mLanguage));
        // Overwrites the nameFormat argument with the language pack's cm_name_format; if the pack
        // has no such key, HashMap.get returns null and names are formatted with a null format.
        mNameFormat = mLangStrings.get("cm_name_format");

        this.ServerUrl = ServerUrl;
        this.PackageName = PackageName;

    }

    /**
     * Variant for GroupTopicDetailFragment2: the fragment goes into mFragment2, no package name is
     * supplied, and the rest of the setup matches the first constructor step for step.
     */
    public MessageBoardDetailAdapter(GroupTopicDetailFragment2 fragment, Context context, List<Comment> comments, SmartDateFormat smartDateFormat, String nameFormat, int themeColor, AdapterBackClickListener listener, String ServerUrl) {
        mWorkFlow = fragment.getSyvivanApplication().getWorkFlowData().getWorkFlow();
        mLangStrings=new HashMap<>();
        mFragment2 = fragment;
        mActivityContext = context;
        mContext = context;
        mInflater = LayoutInflater.from(mActivityContext);
        mComments = comments;
        mSmartDateFormat = smartDateFormat;
        mNameFormat = nameFormat;
        mClickListener = listener;
        mThemeColor = themeColor;
        LanguagePackManager pack = LanguagePackManager.getInstance(mContext);
        mLanguage = pack.getSelectedLanguage();
        if (mLanguage == null) mLanguage = Language.getAlternativeLanguage();
        mLangStrings.putAll(pack.getLangaugeStrings(mLanguage));
        mNameFormat = mLangStrings.get("cm_name_format");

        this.ServerUrl = ServerUrl;

    }

    /**
     * Includes the synthetic topic row, so a count of 1 means a topic without comments;
     * onBindViewHolder uses exactly that to show the topic footer.
     */
    @Override
    public int getItemCount() {
        return mComments.size();
    }

    public Comment getItem(int index) {
        return mComments.get(index);
    }

    /**
     * Returns the backing list itself, so changes made through the returned reference affect the
     * rows directly and still need a notify call to appear.
     */
    public List<Comment> getDataSource() {
        return mComments;
    }

    /**
     * Clears the list in place; since mComments can be the list passed to the constructor or the
     * topic's own comment list, that list is emptied as well.
     */
    public void clearDataSource() {
        mComments.clear();
    }

    public void setCompareKey(String compareKey) {
        mCompareKey = compareKey;
    }

    public void setDpi(float DPI) {
        mDpi = DPI;
    }

    /**
     * Loads a new topic: the list is cleared, the topic's own comment list becomes the backing
     * list, and a Comment copying the topic's date, message and creator is inserted at index 0.
     * The caller must call notifyDataSetChanged, as this method does not.
     */
    public void setDataSource(Topic topic, Board board, boolean hasmore) {
        clearDataSource();
        mTopic = topic;
        mBoardInfo = board;
        status=mBoardInfo.getStatus();
        mBoardId = mBoardInfo.getId();
        // From here on the adapter and the topic share one list object, so the insert below also
        // adds the synthetic entry to topic.getComments().
        mComments = topic.getComments();
        Comment mCreator = new Comment();
        mCreator.setDateTime(topic.getCreationDate());
        mCreator.setDescription(topic.getMessage());
        mCreator.setCreator(topic.getCreator());
        // Uses mNameFormat as resolved in the constructor; trim removes padding left when parts of
        // the name are empty.
        CreaterName = topic.getCreator().getDisplayName(mNameFormat, mLanguage).trim();
        // Inserting at 0 keeps the invariant that position 0 is the topic row, which
        // getItemViewType and the index-1 scans depend on.
        mComments.add(0, mCreator);
        mHasmore = hasmore;

    }

    /**
     * Refreshes only the topic row after the topic was edited: it builds a fresh synthetic comment
     * and replaces element 0. The list must already hold that element, otherwise List.set throws
     * IndexOutOfBoundsException; no notify is issued.
     */
    public void setDataSingleTopic(Topic topic) {
        mTopic = topic;
        Comment mCreator = new Comment();
        mCreator.setDateTime(topic.getCreationDate());
        mCreator.setDescription(topic.getMessage());
        mCreator.setCreator(topic.getCreator());
        CreaterName = topic.getCreator().getDisplayName(mNameFormat, mLanguage).trim();
        mComments.set(0, mCreator);
    }

    /**
     * Upserts one comment: the scan skips the topic row and stops at the first row whose id
     * matches or whose id is 0 (a pending local row). Example: rows [topic, id 5, id 0] and an
     * incoming id 9 replace index 2; with rows [topic, id 5] the comment is appended.
     */
    public void setDataSingleComment(Comment comment) {
        int index = -1;
        for (int i = 1; i < mComments.size(); i++) {
            if (mComments.get(i).getId() == comment.getId() || mComments.get(i).getId() == 0) {
                index = i;
                break;
            }
        }
        // No notify follows either branch; the caller refreshes the list.
        if (index > -1) {
            mComments.set(index, comment);
        } else {
            mComments.add(comment);
        }

    }

    /**
     * Marks the first pending row (id 0) as no longer failed so its next bind shows the upload
     * spinner instead of the resend button, then redraws all rows.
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
     * Replaces the row whose id equals the given comment's id with that object, so its preview and
     * upload-failed flags drive the resend area when setCommentDetails binds it again; unmatched
     * comments are ignored.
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
     * Removes the first comment with the given id; since the scan begins at 1, any match is above
     * 0 and the topic row can never be removed. No notify is issued.
     */
    public void setDelSingleComment(int currentcommentId) {
        int index = -1;
        for (int i = 1; i < mComments.size(); i++) {
            if (mComments.get(i).getId() == currentcommentId) {
                index = i;
                break;
            }
        }
        if (index > 0) {
            mComments.remove(index);
        }

    }

    /**
     * Adds a page of comments between the topic row and the rows already loaded. Example: rows [T,
     * c3, c4] and source [c1, c2] become [T, c1, c2, c3, c4]. The list must hold at least the
     * topic row, because element 0 is read and removed first.
     */
    public void appendDataSource(List<Comment> source, boolean hasmore) {
        List<Comment> newSource = new ArrayList<>();
        Comment mCreator = new Comment();
        mCreator = mComments.get(0);
        mComments.remove(0);
        newSource.addAll(source);
        newSource.addAll(mComments);
        clearDataSource();
        mComments.addAll(newSource);
        // Reinserting the saved topic row at 0 restores the invariant broken while the list was
        // rebuilt.
        mComments.add(0, mCreator);
        mHasmore = hasmore;
    }

    /**
     * Returns the text after the last dot. "a.b.png" gives "png", "README" with no dot gives the
     * whole name, and "file." gives "file" because String.split drops trailing empty pieces.
     */
    public static String fileType(String fileName) {
        String[] result = fileName.split("\\.");

        return result[result.length - 1];

    }


    /**
     * Fills the drawable with the opaque colour built from three 0-255 components and makes it the
     * view's background.
     */
    public static void setBackgroundAndBorderColor(GradientDrawable gradientDrawable, View view, int a, int b, int c) {
        int color = Color.rgb(a, b, c);

        gradientDrawable.setColor(color);

        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * The view must be a TextView, or the cast throws ClassCastException; the text is set and the
     * background removed.
     */
    public static void setBackgroundAlpha(View view, String type) {
        TextView tv = (TextView) view;
        tv.setText(type);
        tv.setBackgroundDrawable(null);
    }

    /**
     * Drops everything from the last dot on: "a.b.png" gives "a.b", a name without a dot is
     * returned whole, and ".env" gives an empty string because the dot sits at index 0.
     */
    public static String fileOriginalName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String result_after = (dot < 0) ? fileName : fileName.substring(0, dot);
        return result_after;
    }

    /**
     * Builds a short label from the attachment's file name. A base name longer than 16 characters
     * keeps its first 14 and gets "... ." plus the extension; "quarterly_report_final.xlsx"
     * becomes "quarterly_repo... .xlsx", while "memo.txt" becomes "memo" and ".txt" on a second
     * line.
     */
    public static void setFileNameAndType(Attachment attachment, TextView textView) {
        String fileType = fileType(getFilenameFromUrl(attachment.getContentId()));

        String fileOriginalName = fileOriginalName(getFilenameFromUrl(attachment.getContentId()));
        if (fileOriginalName.length() > 16) {
            fileOriginalName = fileOriginalName.substring(0, 14).trim();
            fileOriginalName += "... ." + fileType;
        } else {
            fileOriginalName = fileOriginalName.trim();
            fileOriginalName += "\n." + fileType;
        }

        if (fileOriginalName == null || fileType == null) {
            textView.setText(getFilenameFromUrl(attachment.getContentId()));
        } else {
            textView.setText(fileOriginalName);
        }
    }


    /**
     * Inflates with a null parent, so the root layout params from XML are not resolved against the
     * RecyclerView; setCommentDetails sets MATCH_PARENT width on the comment content layout for
     * that reason. Only types 0 and 1 are produced by getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.list_item_home_group_detail_top_new, null);
            return new TopNewViewHolder(view);
        } else if (viewType == 1) {
            View view = mInflater.inflate(R.layout.list_item_home_group_detail_comment, null);
            return new CommentViewHolder(view);
        }
        return null;
    }

    /**
     * Binds position 0 as the topic card through setTopDetails and every other position as a
     * comment through setCommentDetails, then attaches the row's listeners. Listeners capture the
     * bound item, so each bind has to install them again for recycled holders.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (mTopic.getConfirmationYN() != null && !mTopic.getConfirmationYN().equals(""))
            confirmationYN = mTopic.getConfirmationYN();

        // For position 0 this is the synthetic topic comment; the topic branch reads mTopic
        // instead.
        final Comment data = getItem(position);

        if (position == 0) {
            // The cast holds because position 0 always gets view type 0 and therefore a
            // TopNewViewHolder.
            mTopNewViewHolder = (TopNewViewHolder) holder;
            final Creator creator = mTopic.getCreator();
            setTopDetails(creator, mTopic, position);

            // This test recurs throughout the adapter: interactive listeners are attached only
            // when the topic's delete status is 2 or its delete user has an empty first name. In
            // the other case the row is read-only.
            if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                mTopNewViewHolder.commentContentBody.setOnLongClickListener( new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A null argument tells the fragment that the long press was on the topic
                        // itself rather than on a comment.
                        boolean result = mFragment.onItemLongClick(null);
                        return result;
                    }
                });
            } else {
                // Returning true from onTouch consumes every touch, so clicks and long presses on
                // the topic body never reach other handlers.
                mTopNewViewHolder.commentContentBody.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }


            mTopNewViewHolder.detailCommentDivider.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());
            mTopNewViewHolder.detailCommentDivider.setVisibility(View.VISIBLE);
            // The topic footer appears only when the topic is the sole row; once comments exist
            // the comment rows below it take that place.
            if (getItemCount() == 1) {
                mTopNewViewHolder.commentFooter.setVisibility(View.VISIBLE);
            } else {
                mTopNewViewHolder.commentFooter.setVisibility(View.GONE);
            }
            // Checkbox drawable follows the dark-theme flag, and the checked state mirrors the
            // topic's like value "Y".
            mTopNewViewHolder.creatorLike.setButtonDrawable(AllThemes.darkTheme ? R.drawable.bk_button_selector_favorite : R.drawable.button_selector_favorite);
            if (mTopic.getLikeYN().equals("Y")) {
                mTopNewViewHolder.creatorLike.setChecked(true);
            } else {
                mTopNewViewHolder.creatorLike.setChecked(false);
            }


            // Private value "Y" or "M" switches to the red tag icon; null or any other value uses
            // the plain one.
            if (mTopic.getPrivateYN() != null && (mTopic.getPrivateYN().equalsIgnoreCase("Y") || mTopic.getPrivateYN().equalsIgnoreCase("M"))) {
                mTopNewViewHolder.createrPrivateTagIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));

            } else {
                mTopNewViewHolder.createrPrivateTagIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag));

            }

            // Location is captured as final so both location icons open the same map with the
            // creator's display name as label.
            final String location = mTopic.getLocation();
            mTopNewViewHolder.creatorLocation.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);
            mTopNewViewHolder.creatorLocationMemo.setImageResource(!AllThemes.darkTheme ? R.drawable.gt_place : R.drawable.bk_gt_place);

            if (!StringUtils.isEmpty(location)) {
                mTopNewViewHolder.creatorLocation.setVisibility(View.VISIBLE);
                mTopNewViewHolder.creatorLocationMemo.setVisibility(View.VISIBLE);
            } else {
                mTopNewViewHolder.creatorLocation.setVisibility(View.GONE);
                mTopNewViewHolder.creatorLocationMemo.setVisibility(View.GONE);
            }
            mTopNewViewHolder.creatorLocationMemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.openLocationMap(location, creator.getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());
                }
            });
            mTopNewViewHolder.creatorLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.openLocationMap(location, creator.getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());
                }
            });
            // Pin order 2 shows the solid red pin, order 1 the line variant, and any other order
            // or a missing pin hides the icon.
            if (mTopic.getPin() != null) {
                if (mTopic.getPin().getPinOrder() == 2) {
                    mTopNewViewHolder.topicPinIamge.setVisibility(View.VISIBLE);
                    mTopNewViewHolder.topicPinIamge.setImageResource(R.drawable.i_ic_pin_red);
                } else if (mTopic.getPin().getPinOrder() == 1) {
                    mTopNewViewHolder.topicPinIamge.setVisibility(View.VISIBLE);
                    mTopNewViewHolder.topicPinIamge.setImageResource(R.drawable.i_ic_pin_red_line);
                } else {
                    mTopNewViewHolder.topicPinIamge.setVisibility(View.GONE);
                }
            } else {
                mTopNewViewHolder.topicPinIamge.setVisibility(View.GONE);
            }
            // The reminder area shows only when the topic has a reminder, and its click opens the
            // date picker only in that case as well.
            if (mTopNewViewHolder.creatorReminderLayout != null) {
                if (!mTopic.getReminder().isEmpty())
                    mTopNewViewHolder.creatorReminderLayout.setVisibility(View.VISIBLE);
                else
                    mTopNewViewHolder.creatorReminderLayout.setVisibility(View.GONE);
            }
            mTopNewViewHolder.creatorReminderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mTopic.getReminder().isEmpty()) {
                        mFragment.datePicker(mTopic);
                    }
                }
            });
            // Optimistic like toggle: the job is started, the local flag and count change straight
            // away, and notifyDataSetChanged redraws the checkbox and counter. Example: "N" with
            // count 4 sends "Y" and shows 5 at once.
            if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                mTopNewViewHolder.creatorLikeLayout.setOnClickListener(new View.OnClickListener() {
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
                        notifyDataSetChanged();
                    }
                });
            } else {
                mTopNewViewHolder.creatorLikeLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            // View and total counts are shown only while mBoardId is 0 and the fragment is not in
            // memo mode.
            if(mBoardId == 0 && !mFragment.isMemoMode()) {
                mTopNewViewHolder.commentCreatorViewCount.setText(mTopic.getViewCnt());
                mTopNewViewHolder.commentCreatorTotalCount.setText(mTopic.getTotCnt());
                mTopNewViewHolder.countArea.setVisibility(View.VISIBLE);
            }else{
                mTopNewViewHolder.countArea.setVisibility(View.GONE);
            }
        } else {
            mCommentViewHolder = (CommentViewHolder) holder;
            setCommentDetails(data.getCreator(), data, position);

            // Body click goes to the draft listener, which opens the editor only for an
            // incomplete, undeleted comment.
            mCommentViewHolder.commentContentBody.setOnClickListener(new OnCommentDraftClickListener(data));

            if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                mCommentViewHolder.commentContentBody.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        boolean result = true;
                        // Deleted comments skip the fragment's long-press menu but still return
                        // true, so the press counts as handled.
                        if (data.isDelete() == false) {
                            result = mFragment.onItemLongClick(data);
                        }

                        return result;
                    }
                });
            } else {
                mCommentViewHolder.commentContentBody.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;

                    }
                });
            }

            mCommentViewHolder.commentFooterDivider.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());
            // Hides the divider under the last row so the list does not end with a line.
            if (position == mComments.size() - 1) {
                mCommentViewHolder.commentFooterDivider.setVisibility(View.GONE);
            } else {
                mCommentViewHolder.commentFooterDivider.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Fills the comment row held in mCommentViewHolder: creator header, date, message (with
     * emoticon/image markup and hashtags), tag and handler lines, upload state, deleted styling,
     * memo layout, location, link preview and attachments. Each branch sets visibility both ways
     * because holders are recycled.
     */
    private void setCommentDetails(Creator creator, Comment data, final int position) {


        mCommentViewHolder.contentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
        // Type "A" boards take the name and image from the comment itself and show the company
        // organization from the theme instead of a department.
        if ("A".equals(mTopic.getBoard().getType())) {
            mCommentViewHolder.creatorName.setText(data.getCreatorName());
            Glide.with(mContext)
                    .load(data.getCreatorImg(mContext))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_nop)
                            .error(R.drawable.ic_nop)
                            .signature(new ObjectKey(creator.getLastUpdate()))
                    ).into(mCommentViewHolder.creatorImage);
            ThemeManager manager = new ThemeManager(mContext);
            Theme theme = manager.get();
            mCommentViewHolder.creatorDepartment.setText(theme.getCompany().getOrganization());

        } else {
            // Local that shadows the field of the same name; it holds the name for this row only
            // and is handed to the profile click listener.
            String CreaterName = "";
            String imageUrl;
            try {
                // Name rules: null creator or null id, or an empty id, gives the unknown-user
                // label; id "admin" gives the administrator label; anything else uses the display
                // name. Any exception while resolving also falls back to the unknown-user label.
                if( creator == null || creator.getId()== null ) {
                    CreaterName=mLangStrings.get("txt_unknown_user");
                } else if ( TextUtils.isEmpty(creator.getId()) ) {
                    CreaterName = mLangStrings.get("txt_unknown_user");
                } else if ( creator.getId().equals("admin") ) {
                    CreaterName = mLangStrings.get("mb_administrator");
                } else {
                    CreaterName= creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
                }
            } catch (Exception e ) {
                e.printStackTrace();
                CreaterName=mLangStrings.get("txt_unknown_user");
            }

            mCommentViewHolder.creatorName.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
            mCommentViewHolder.creatorName.setText(CreaterName);

            if (creator != null) {

                imageUrl = creator.getThumb();
                // The admin account always shows the default person drawable and never starts an
                // image load.
                if ("admin".equals(creator.getId())){
                    mCommentViewHolder.creatorImage.setImageResource(R.drawable.ic_nop);
                }else{
                    // The signature keyed on the creator's last update makes Glide treat a changed
                    // profile as a new cache entry; an empty thumb passes an empty model instead
                    // of a tokenised URL.
                    Glide.with(mContext)
                            .load(StringUtils.isEmpty(imageUrl) ? "" : mFragment.getHeaderTokenUrl(imageUrl))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_nop)
                                    .error(R.drawable.ic_nop)
                                    .transform(new RoundedCorners(20))
                                    .signature(new ObjectKey(creator.getLastUpdate()))
                            ).into(mCommentViewHolder.creatorImage);
                }

                // Operator precedence reads this as (first, middle and last names all empty) OR
                // deleted. Such creators get a click listener that does nothing, which also
                // replaces a profile listener left on a recycled holder.
                if (TextUtils.isEmpty(creator.getFirstName()) && TextUtils.isEmpty(creator.getMiddleName()) && TextUtils.isEmpty(creator.getLastName()) || creator.isDeletedFlag()) {


                    mCommentViewHolder.creatorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else if (mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")) {
                    // A topic with delete status 0 and a named delete user also gets an inert
                    // avatar.
                    mCommentViewHolder.creatorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                } else {
                    // Opens the creator's profile with the name resolved above.
                    mCommentViewHolder.creatorImage.setOnClickListener(new OnImageClickListener(creator.getId(), CreaterName));
                }

                mCommentViewHolder.creatorDepartment.setText(data.getCreator().getTopicDeptName());

            }


        }
        mCommentViewHolder.creatorDepartment.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

        // The date string is parsed by the Date(String) constructor; an empty value leaves the
        // previously bound date text in place.
        if (!TextUtils.isEmpty(data.getDateTime())) {
            mCommentViewHolder.creatorDate.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
            mCommentViewHolder.creatorDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getDateTime())));
        }

        // The linked-topic icon is shown only for a non-zero linked id, and its click checks the
        // id again before opening the linked topic.
        if (data.getLinkedId() != 0) {
            mCommentViewHolder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            mCommentViewHolder.creatorMessageIcon.setVisibility(View.GONE);
        }
        mCommentViewHolder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.getLinkedId() != 0) {
                    mFragment.openLinkedTopic(data.getLinkedId());
                }
            }
        });

        //댓글 부분 컨텐츠 표시


        String mComMessage = data.getDescription(mLangStrings, mLanguage);
        final List<TagList> tagList = data.getTagList();
        // Cuts the message at the first " UTC+" and closes the parenthesis: "text (start UTC+9
        // zone)" becomes "text (start)".
        if (mComMessage.contains(" UTC+"))
            mComMessage = mComMessage.substring(0, mComMessage.indexOf(" UTC+")) + ")";

        // A new horizontal emoticon adapter is built for every bind, with both click listeners
        // bound to this comment so taps on emoticons behave like taps on the text.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        BoardEmoticonAdapter = new MessageBoardEmoticonAdapter(mContext, ServerUrl, new OnCommentDraftClickListener(data), new OnTextLongClickListener(data));
        mCommentViewHolder.createrEmoticons.setLayoutManager(layoutManager);
        mCommentViewHolder.createrEmoticons.setAdapter(BoardEmoticonAdapter);
        // Emoticon strip and inline image start hidden and are shown only if the parser below
        // finds matching segments.
        mCommentViewHolder.createrEmoticons.setVisibility(View.GONE);
        mCommentViewHolder.createrImage.setVisibility(View.GONE);
        EmoticonList.clear();
        // Messages hold segments separated by "|^"; a segment with "^|em:" names an emoticon, one
        // with "^|img:" names a drawable, and the rest is plain text. Example: "^|em:e01|^hello"
        // yields emoticon "e01" and text "hello".
        if(mComMessage.contains("|^")){//사진과 이모티콘 같이 있을 때
            // Safe to take the last two characters because the message contains "|^" and so has at
            // least two.
            boolean isFinExist = mComMessage.substring(mComMessage.length()-2, mComMessage.length()).equals("|^");
            // split removes the separators, and the loop adds "|^" back to each piece (and to the
            // last piece only when the message ended with it) so the marker tests see the full
            // token.
            String [] boardMessageSet = mComMessage.split("\\|\\^");
            String mMessage = "";
            if(boardMessageSet.length>0){
                for(int i= 0; i < boardMessageSet.length; i++){
                    if(isFinExist){ //마지막에 |^이 있을 때
                        boardMessageSet[i]+="|^";
                    }else{
                        if(i!=boardMessageSet.length-1){
                            boardMessageSet[i]+="|^";
                        }
                    }
                    // A segment is treated as an emoticon if it contains the marker anywhere; both
                    // markers are stripped and the rest is used as the emoticon name. Example:
                    // "^|em:e01|^" alone gives e01, and with no text after it the message view is
                    // hidden.
                    if(boardMessageSet[i].contains("^|em:")){//이모티콘
                        mCommentViewHolder.createrEmoticons.setVisibility(View.VISIBLE);
                        EmoticonList.add(boardMessageSet[i].replace("^|em:","").replace("|^",""));
                        if(i == boardMessageSet.length-1){ //마지막에 이모티콘 있을 때
                            mCommentViewHolder.creatorMessage.setVisibility(View.GONE);
                        }
                    }else if(boardMessageSet[i].contains("^|img:")){ //글과 이미지
                        // Drawable lookup by name in this package; several resolved image segments
                        // all write to the same ImageView, so only the last one shows.
                        int imId = mContext.getResources().getIdentifier(boardMessageSet[i].replace("^|img:","").replace("|^",""), "drawable", mContext.getPackageName());
                        if(imId!=0){
                            mCommentViewHolder.createrImage.setImageResource(imId);
                            mCommentViewHolder.createrImage.setVisibility(View.VISIBLE);
                        }else{ //이미지를 찾지 못하면 글로 표시
                            mMessage+=boardMessageSet[i];
                        }
                    }else{ //일반 글
                        mMessage+=boardMessageSet[i];
                    }
                }

                // The emoticon adapter gets the names only when at least one was found.
                if(EmoticonList.size()>0){
                    BoardEmoticonAdapter.mSetDatas(EmoticonList);
                    BoardEmoticonAdapter.notifyDataSetChanged();
                }


            }else{
                // For a message made only of separators, such as "|^", split returns an empty
                // array; this branch then shows the literal "|^".
                mMessage = isFinExist ? "|^" : mMessage;
            }
            mComMessage = mMessage;
        }

        // Prefix for unfinished comments; the red span below covers characters 0 to 7, exactly
        // "[Draft]" without its trailing space, so both must change together.
        if (!data.isComplete()) mComMessage = "[Draft] " + mComMessage;

        // Visibility decided here overrides the hide done for a trailing emoticon, so any
        // remaining text still shows.
        if (mComMessage.equals("")) {
            mCommentViewHolder.creatorMessage.setVisibility(View.GONE);
        } else {
            mCommentViewHolder.creatorMessage.setVisibility(View.VISIBLE);
        }

        SpannableString spannableString = new SpannableString(mComMessage);
        String s1 = "#";
        // Hashtag positions are found in the final text, after the draft prefix was added, so the
        // offsets match the SpannableString built from it.
        ArrayList<int[]> hashtagSpans = getSpans(mComMessage, s1.charAt(0));
        setSpanComment(spannableString, hashtagSpans);

        if (!data.isComplete()) {
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setSpanComment(spannableString, hashtagSpans);
        mCommentViewHolder.creatorMessage.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
        mCommentViewHolder.creatorMessage.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpan hashtags; without it the
        // spans are drawn but cannot be clicked.
        mCommentViewHolder.creatorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Click and long click on the text are set only under the interactive condition; otherwise
        // the text keeps whatever listeners it had.
        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mCommentViewHolder.creatorMessage.setOnClickListener(new OnCommentDraftClickListener(data));
            mCommentViewHolder.creatorMessage.setOnLongClickListener(new OnTextLongClickListener(data));

        }
        // Private value "Y" or "M" turns both tag icons red; otherwise they use the theme's normal
        // tag icons.
        if (data.getPrivateYN() != null && (data.getPrivateYN().equalsIgnoreCase("Y") || data.getPrivateYN().equalsIgnoreCase("M"))) {
            mCommentViewHolder.createrPrivateTagIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));
            mCommentViewHolder.createrTagIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_tp_tag_red));
        } else {
            mCommentViewHolder.createrPrivateTagIcon.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_ic_tp_tag : R.drawable.ic_tp_tag));
            mCommentViewHolder.createrTagIcon.setImageDrawable(mContext.getResources().getDrawable(!AllThemes.darkTheme ? R.drawable.ic_tp_tag : R.drawable.bk_ic_tp_tag));
        }
        int currentCount=0;
        final List<TagList> tags = tagList;

        // Tag line: two or more tags show the first name, the localized "and", and the count of
        // the rest. Example: tags X, Y, Z show "X <and> 2 ".
        if (tags.size() != 0) {
            String and = mFragment.getLocalizedString("pf_text_and");
            mCommentViewHolder.createrPrivateTagList.setTextColor(mFragment.getColorManager().getTextColor_Level2_4());
            if (tags.size() >= 2) {
                String tag = tags.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (tags.size() - 1) + " ";
                mCommentViewHolder.createrPrivateTagList.setText(tag);
            } else {
                mCommentViewHolder.createrPrivateTagList.setText(tags.get(0).getDisplayName(mNameFormat, mLanguage));
            }
            mCommentViewHolder.createrPrivateTagIcon.setVisibility(View.VISIBLE);
            mCommentViewHolder.createrPrivateTagList.setVisibility(View.VISIBLE);

        } else if(data.getPrivateYN() != null && data.getPrivateYN().equalsIgnoreCase("M")){
            // With no tags but private mode "M", a localized manager-only label is shown, with a
            // built-in text used when the key is missing.
            mCommentViewHolder.createrPrivateTagList.setText( mFragment.getLocalizedString("txt_manager_tagged","\ud50c\ub798\ub2db \uad00\ub9ac\uc790\ub9cc"));
            mCommentViewHolder.createrPrivateTagIcon.setVisibility(View.VISIBLE);
            mCommentViewHolder.createrPrivateTagList.setVisibility(View.VISIBLE);

            }else{
            mCommentViewHolder.createrPrivateTagIcon.setVisibility(View.GONE);
            mCommentViewHolder.createrPrivateTagList.setVisibility(View.GONE);
        }
        // Handler list drives the second people line and the status area flag below.
        List<TagList> handlerList = data.getHandlerList();

        // Preview rows are local comments still being sent: a failed one shows the resend area
        // that opens the fragment's resend popup, otherwise a progress spinner shows.
        if (data.isPreview()) {
            if (data.isUploadFailed()) {
                mCommentViewHolder.commentResendProg.setVisibility(View.GONE);
                mCommentViewHolder.commentResendLayout.setVisibility(View.VISIBLE);
                mCommentViewHolder.commentResendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFragment.resendPopup();
                    }
                });
            } else {
                mCommentViewHolder.commentResendProg.setVisibility(View.VISIBLE);
                mCommentViewHolder.commentResendLayout.setVisibility(View.GONE);
            }
        } else {
            mCommentViewHolder.commentResendProg.setVisibility(View.GONE);
            mCommentViewHolder.commentResendLayout.setVisibility(View.GONE);
        }

        // Handler line follows the same "first <and> rest" format as the tags; a single handler
        // shows just that name.
        if (handlerList.size() != 0) {
            currentCount = data.getHandlerList().size();
            String and = mFragment.getLocalizedString("pf_text_and");
            String countList = and + " " + currentCount + " ";

            mCommentViewHolder.createrTag.setVisibility(View.VISIBLE);
            mCommentViewHolder.createrTag.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
            mCommentViewHolder.createrTag.setText(countList);

            if (handlerList.size() >= 2) {
                String tag = handlerList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (handlerList.size() - 1) + " ";
                mCommentViewHolder.createrTag.setText(tag);
            } else {
                mCommentViewHolder.createrTag.setText(handlerList.get(0).getDisplayName(mNameFormat, mLanguage));
            }
            mCommentViewHolder.createrTag.setVisibility(View.VISIBLE);
            mCommentViewHolder.createrTagIcon.setVisibility(View.VISIBLE);
        }else if(data.getPrivateYN() != null && data.getPrivateYN().equalsIgnoreCase("M")){
            // Same manager-only label as the tag line, used when there are no handlers and private
            // mode is "M".
            mCommentViewHolder.createrTag.setText( mFragment.getLocalizedString("txt_manager_tagged","\ud50c\ub798\ub2db \uad00\ub9ac\uc790\ub9cc"));
            mCommentViewHolder.createrTag.setVisibility(View.VISIBLE);
            mCommentViewHolder.createrTagIcon.setVisibility(View.VISIBLE);

        }else {
            mCommentViewHolder.createrTag.setVisibility(View.GONE);
            mCommentViewHolder.createrTagIcon.setVisibility(View.GONE);

        }
        // 1 when handlers exist, else 0; decides near the end whether the status area is shown.
        int statusfill = handlerList.size() != 0 ? 1 : 0;

        // Deleted comments are dimmed (0.35 in dark theme, 0.5 in light) and their tag line is
        // replaced by the deleted-comment text, with {User} set to the deleting user's first and
        // last name.
        if (data.isDelete()) {
            mCommentViewHolder.CommentContentBodyLayout.setAlpha(AllThemes.darkTheme ? 0.35f : 0.5f);
            mCommentViewHolder.createrPrivateTagIcon.setVisibility(View.VISIBLE);
            mCommentViewHolder.createrTagIcon.setVisibility(View.VISIBLE);


            mCommentViewHolder.createrPrivateTagList.setVisibility(View.VISIBLE);
            mCommentViewHolder.createrPrivateTagList.setTextColor(mFragment.getColorManager().getTextColor_Level2_4());
            mCommentViewHolder.createrPrivateTagIcon.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.ic_delete_white : R.drawable.ic_delete));
            mCommentViewHolder.createrTagIcon.setImageDrawable(mContext.getResources().getDrawable( !AllThemes.darkTheme ? R.drawable.ic_delete : R.drawable.ic_delete_white));
            mCommentViewHolder.createrPrivateTagList.setText( mFragment.getLocalizedString("txt_deleted_comment").replace("{User}", data.getDeleteUser().getFirstName() +" "+ data.getDeleteUser().getLastName()));
        } else {

            // Resets the alpha because a recycled holder may still carry the dimmed value from a
            // deleted comment.
            mCommentViewHolder.CommentContentBodyLayout.setAlpha(1);
        }

        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mCommentViewHolder.createrPrivateLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag list opens when the comment has tags or is not deleted, so only a
                    // deleted comment without tags ignores the click.
                    if (tags.size() != 0 || data.isDelete() == false) {
                        GroupTaggedMemberListFragment mTaggedFragment = new GroupTaggedMemberListFragment();
                        mTaggedFragment.setTopic(mTopic);
                        mTaggedFragment.setComment(data);
                        mTaggedFragment.setBoardId("", false);
                        mTaggedFragment.setContactAction(ContactAction.PickPeopleTagPic);
                        mFragment.addFragment(mTaggedFragment, GroupTaggedMemberListFragment.TAG);
                    }
                }
            });

            // The more button opens the same menu as a long press on the comment.
            mCommentViewHolder.commentMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.onItemLongClick(data);
                }
            });
        }
        // Memo mode hides the creator header and shows a date line in fixed grey with the size
        // from the dimension resource, given in pixels.
        if(mFragment.isMemoMode()){
            mCommentViewHolder.creatorLayout.setVisibility(View.GONE);
            mCommentViewHolder.memoDateParent.setVisibility(View.VISIBLE);
            mCommentViewHolder.memoDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getDateTime())));
            mCommentViewHolder.memoDate.setTextColor(Color.parseColor("#605e5e"));
            mCommentViewHolder.memoDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));

        }else{
            mCommentViewHolder.memoDateParent.setVisibility(View.GONE);
            mCommentViewHolder.memoDate.setVisibility(View.VISIBLE);

        }

        // Location icons follow the theme and show only for a non-empty location; their map
        // listeners are added under the interactive condition.
        String locaStr = data.getLocation();
        mCommentViewHolder.creatorLocation.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);
        mCommentViewHolder.creatorLocationMemo.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);
        if (!StringUtils.isEmpty(locaStr)) {
            mCommentViewHolder.creatorLocation.setVisibility(View.VISIBLE);
            mCommentViewHolder.creatorLocationMemo.setVisibility(View.VISIBLE);
        } else {
            mCommentViewHolder.creatorLocation.setVisibility(View.GONE);
            mCommentViewHolder.creatorLocationMemo.setVisibility(View.GONE);

        }

        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mCommentViewHolder.creatorLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.openLocationMap(data.getLocation(), data.getCreator().getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());

                }
            });
            mCommentViewHolder.creatorLocationMemo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFragment.openLocationMap(data.getLocation(), data.getCreator().getDisplayName(mFragment.getLocalizedString("cm_name_format"), mFragment.getLanguagePackManager().getSelectedLanguage()).trim());

                }
            });
        }
        // Link preview shows title and source text and stores the URL as the layout's tag; the
        // icon is loaded only when a preview image exists.
        String clipLink = data.getLinkUrl();
        if (!StringUtils.isEmpty(clipLink)) {
            if (mCommentViewHolder.creatorLinkLayout != null) {
                mCommentViewHolder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }
            String linkUrl = data.getLinkUrl();
            String linkImage = data.getLinkImage();
            String linkTitle = data.getLinkTitle();
            String linkCaption = data.getLinkOrigin();
            mCommentViewHolder.creatorLinkTitle.setText(linkTitle);
            mCommentViewHolder.creatorLinkDesc.setText(linkCaption);

            if (StringUtils.isEmpty(linkImage)) {
            } else {
                Glide.with(mContext)
                        .load(mFragment.getHeaderTokenUrl(linkImage))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.and_link)
                                .error(R.drawable.and_link)
                        )
                        .into(mCommentViewHolder.creatorLinkIcon);
                mCommentViewHolder.creatorLinkIcon.setVisibility(View.VISIBLE);
            }
            mCommentViewHolder.creatorLinkLayout.setTag(linkUrl);
        } else {
            if (mCommentViewHolder.creatorLinkLayout != null) {
                mCommentViewHolder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }

        // Opens the link in the in-app web view with the URL passed as the "url" extra.
        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mCommentViewHolder.creatorLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String linkUrl = data.getLinkUrl();
                    if (!StringUtils.isEmpty(linkUrl)) {
                        if (linkUrl.startsWith("http://") || linkUrl.startsWith("https://")) {

                        }

                        Intent intent = new Intent(mFragment.getBaseActivity(), ShowLinkOnWebView.class);
                        intent.putExtra("url", linkUrl);
                        mFragment.startActivity(intent);

                    }

                }
            });
        }

        // Attachments are rebuilt into creatorFileLayout on each bind; showAttachmentsOnComment
        // clears it first.
        List<Attachment> attachments = data.getFileAttachments();
        if (attachments.size() != 0) {
            if(mCommentViewHolder.creatorFileLayout != null) {
                mCommentViewHolder.creatorFileLayout.setVisibility(View.VISIBLE);
                showAttachmentsOnComment(mContext, mCommentViewHolder.creatorFileLayout, data.getFileAttachments());
            }
        }else{
            if (mCommentViewHolder.creatorFileLayout != null) {
                mCommentViewHolder.creatorFileLayout.setVisibility(View.GONE);
            }
        }
        if( statusfill == 0 )
            mCommentViewHolder.createrStatusLay.setVisibility(View.GONE);
        else
            mCommentViewHolder.createrStatusLay.setVisibility(View.VISIBLE);
        // Forces full width on the content layout, since rows are inflated without a parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mCommentViewHolder.contentLayout.setLayoutParams(layoutParams);

    }

    /**
     * Fills the topic card held in mTopNewViewHolder from the topic: creator header, date, message
     * with hashtags, tags and handlers, workflow status, link preview, attachments, the
     * like/comment/file counters, the "more comments" row and memo-mode layout. Unlike the comment
     * path it expects a non-null creator.
     */
    private void setTopDetails(Creator creator, Topic data, int position) {

        mTopNewViewHolder.contentLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);
        // Same "A" board rule as comment rows: name and image come from the topic, and the
        // department line shows the company organization from the theme.
        if ("A".equals(mTopic.getBoard().getType())) {
            mTopNewViewHolder.creatorName.setText(mTopic.getCreatorName());
            Glide.with(mContext)
                    .load(mTopic.getCreatorImg(mContext))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_nop)
                            .error(R.drawable.ic_nop).signature(new ObjectKey(creator.getLastUpdate()))
                    ).into(mTopNewViewHolder.creatorImage);

            ThemeManager manager = new ThemeManager(mContext);
            Theme theme = manager.get();
            mTopNewViewHolder.creatorDepartment.setText(theme.getCompany().getOrganization());

        } else {

            String CreaterName = "";
            String imageUrl;
            // The admin check comes first, so "admin" gets the administrator label; an empty id
            // gets the unknown-user label.
            if ("admin".equals(creator.getId())) {
                CreaterName = mLangStrings.get("mb_administrator");
            } else if (TextUtils.isEmpty(creator.getId())) {
                CreaterName = mLangStrings.get("txt_unknown_user"); //알 수 없는 사용자 표시함.
            }
            else {
                CreaterName = creator.getDisplayName(mLangStrings.get("cm_name_format"), mLanguage).trim();
            }
            mTopNewViewHolder.creatorName.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
            mTopNewViewHolder.creatorName.setText(CreaterName);
            imageUrl = creator.getThumb();
            if ("admin".equals(creator.getId())){
                mTopNewViewHolder.creatorImage.setImageResource(R.drawable.ic_nop);
            }else{
                Glide.with(mContext)
                        .load(StringUtils.isEmpty(imageUrl) ? "" : mFragment.getHeaderTokenUrl(imageUrl))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_nop)
                                .error(R.drawable.ic_nop)
                                .signature(new ObjectKey(creator.getLastUpdate()))
                        ).into(mTopNewViewHolder.creatorImage);
            }
            // Same rule as comment rows: a creator with no name parts or marked deleted gets an
            // inert avatar.
            if (TextUtils.isEmpty(creator.getFirstName()) && TextUtils.isEmpty(creator.getMiddleName()) && TextUtils.isEmpty(creator.getLastName()) || creator.isDeletedFlag()) {
                mTopNewViewHolder.creatorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else if (mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")) {
                mTopNewViewHolder.creatorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                mTopNewViewHolder.creatorImage.setOnClickListener(new OnImageClickListener(creator.getId(), CreaterName));
            }
            mTopNewViewHolder.creatorDepartment.setText(data.getCreator().getTopicDeptName());
        }
        mTopNewViewHolder.creatorDepartment.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

        mTopNewViewHolder.creatorDate.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

        // Any parse failure of the creation date leaves the date text blank instead of failing the
        // bind.
        try {
            mTopNewViewHolder.creatorDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate())));
        } catch (Exception e) {
            mTopNewViewHolder.creatorDate.setText("");
        }

        String mComMessage = data.getMessage(mLangStrings, mLanguage);

        if (data.getLinkedId() != 0) {
            mTopNewViewHolder.creatorMessageIcon.setVisibility(View.VISIBLE);
        } else {
            mTopNewViewHolder.creatorMessageIcon.setVisibility(View.GONE);
        }
        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mTopNewViewHolder.creatorMessageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data.getLinkedId() != 0) {
                        mFragment.openLinkedTopic(data.getLinkedId());
                    }
                }
            });
        }
        SpannableString spannableString = new SpannableString(mComMessage);
        String s1 = "#";
        ArrayList<int[]> hashtagSpans = getSpans(mComMessage, s1.charAt(0));
        setSpanComment(spannableString, hashtagSpans);

        mTopNewViewHolder.creatorMessage.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.bk_desc4 : R.color.desc1));
        mTopNewViewHolder.creatorMessage.setText(spannableString);
        mTopNewViewHolder.creatorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Long pressing the topic text reports a null comment, the same signal the topic body
        // uses.
        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mTopNewViewHolder.creatorMessage.setOnLongClickListener(new OnTextLongClickListener(null));

        }
        final List<TagList> tagList = data.getTagList();

        // Null tag or handler lists count as empty here, unlike the comment path, which calls
        // size() directly.
        int tagListCount=null==tagList?0:tagList.size();

        if (tagListCount>0) {
            String and = mFragment.getLocalizedString("pf_text_and");


            mTopNewViewHolder.createrPrivateTagList.setTextColor(mFragment.getColorManager().getTextColor_Level2_4());
            // Same "first <and> rest" tag format as on comment rows.
            if (tagList.size() >= 2) {
                String tag = tagList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (tagList.size() - 1) + " ";

                mTopNewViewHolder.createrPrivateTagList.setText(tag);
            } else {
                mTopNewViewHolder.createrPrivateTagList.setText(tagList.get(0).getDisplayName(mNameFormat, mLanguage));
            }
            mTopNewViewHolder.createrPrivateLay.setVisibility(View.VISIBLE);

        } else if(data.getPrivateYN() != null && data.getPrivateYN().equalsIgnoreCase("M")){
            mTopNewViewHolder.createrPrivateLay.setVisibility(View.VISIBLE);
            mTopNewViewHolder.createrPrivateTagList.setText(mFragment.getLocalizedString("txt_manager_tagged","\ud50c\ub798\ub2db \uad00\ub9ac\uc790\ub9cc"));
        }
        else{
            mTopNewViewHolder.createrPrivateLay.setVisibility(View.GONE);
        }
        final List<TagList> handlerList = data.getHandlerList();

        int handleListCount=null==handlerList?0:handlerList.size();

        int statusfill = 0; //채워진 상태 항목 수

        // Handlers are shown only when the topic has a category code, a status and at least one
        // handler; in that case statusfill starts at 1.
        if (StringUtils.isEmpty(data.getCategoryCode()) ||StringUtils.isEmpty(data.getStatus())|| handleListCount == 0 ){
            mTopNewViewHolder.createrTag.setVisibility(View.GONE);
            statusfill = 0;

        } else {
            mTopNewViewHolder.createrTag.setVisibility(View.VISIBLE);
            int currentCount = data.getHandlerList().size();
            String and = mFragment.getLocalizedString("pf_text_and");
            String countList = and + " " + currentCount + " ";
            mTopNewViewHolder.createrTag.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
            mTopNewViewHolder.createrTag.setText(countList);
            statusfill = 1;

            if (handleListCount >= 2) {
                String tag = handlerList.get(0).getDisplayName(mNameFormat, mLanguage) + " " + and + " " + (handleListCount - 1) + " ";
                mTopNewViewHolder.createrTag.setText(tag);
            } else {
                mTopNewViewHolder.createrTag.setText(handlerList.get(0).getDisplayName(mNameFormat, mLanguage));
            }


        }

        // Private tag area opens the tagged-member list for the topic with no comment and an empty
        // board id.
        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mTopNewViewHolder.createrPrivateLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupTaggedMemberListFragment mTaggedFragment = new GroupTaggedMemberListFragment();
                    mTaggedFragment.setTopic(mTopic);
                    mTaggedFragment.setComment(null);
                    mTaggedFragment.setBoardId("", false);
                    mTaggedFragment.setContactAction(ContactAction.PickPeopleTagPic);
                    mFragment.addFragment(mTaggedFragment, GroupTaggedMemberListFragment.TAG);
                }
            });

            // The handler line opens the same list but passes the topic id and whether handlers
            // exist.
            mTopNewViewHolder.createrTag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    GroupTaggedMemberListFragment mTaggedFragment = new GroupTaggedMemberListFragment();
                    mTaggedFragment.setTopic(data);
                    mTaggedFragment.setComment(null);
                    mTaggedFragment.setBoardId(String.valueOf(data.getId()), data.getHandlerList().size() > 0);
                    mTaggedFragment.setContactAction(ContactAction.PickPeopleTagPic);
                    mFragment.addFragment(mTaggedFragment, GroupTaggedMemberListFragment.TAG);
                }
            });

        }

        // Same link preview handling as comment rows, with the URL stored as the layout's tag.
        String clipLink = data.getLinkUrl();
        if (!StringUtils.isEmpty(clipLink)) {
            if (mTopNewViewHolder.creatorLinkLayout != null) {
                mTopNewViewHolder.creatorLinkLayout.setVisibility(View.VISIBLE);
            }
            String linkUrl = data.getLinkUrl();
            String linkImage = data.getLinkImage();
            String linkTitle = data.getLinkTitle();
            String linkCaption = data.getLinkOrigin();
            mTopNewViewHolder.creatorLinkTitle.setText(linkTitle);
            mTopNewViewHolder.creatorLinkDesc.setText(linkCaption);


            if (StringUtils.isEmpty(linkImage)) {
            } else {
                Glide.with(mContext)
                        .load(mFragment.getHeaderTokenUrl(linkImage))
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.and_link)
                                .error(R.drawable.and_link)
                        )
                        .into(mTopNewViewHolder.creatorLinkIcon);
                mTopNewViewHolder.creatorLinkIcon.setVisibility(View.VISIBLE);
            }
            mTopNewViewHolder.creatorLinkLayout.setTag(linkUrl);
        } else {
            if (mTopNewViewHolder.creatorLinkLayout != null) {
                mTopNewViewHolder.creatorLinkLayout.setVisibility(View.GONE);
            }
        }

        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mTopNewViewHolder.creatorLinkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String linkUrl = data.getLinkUrl();
                    if (!StringUtils.isEmpty(linkUrl)) {
                        if (linkUrl.startsWith("http://") || linkUrl.startsWith("https://")) {

                        }
                        // For portal login links, the $id$ and $pw$ placeholders in the URL are
                        // filled from the signed-in account before the web view opens; other links
                        // open unchanged.
                        if(isPortalLoginUrl(data.getLinkUrl())){
                            ThemeManager manager = new ThemeManager(mContext);
                            Theme theme = manager.getDfTheme();
                            String id = mFragment.getAccount().getUser();
                            String mailIdPlus = mFragment.getAccount().getUser();
                            // Only the part before "@" is used as the id; mailIdPlus keeps the
                            // full address for the key setup.
                            if ( id.contains("@") ){
                                String[] idPlus = id.split("@");
                                id = idPlus[0];
                            }
                            String pw = mFragment.getAccount().getPassword();
                            String licenseCode = theme.getCompanyLogoUrl();
                            mFragment.log( "id , companyLogoUrl : " + mailIdPlus + ", " + licenseCode);

                            String passwordEncoding = "";
                            String passwordDecode = "";
                            DESEncrypter DESEncrypt = new DESEncrypter();

                            // The DES key is set from the full account id joined with the theme's
                            // company logo URL; if setup returns false, passwordDecode stays empty
                            // and that empty string is hashed.
                            boolean encryptMd5key_Set = DESEncrypt.encryptMD5KeySet( mailIdPlus +licenseCode);

                            if ( encryptMd5key_Set )
                            {
                                String encordPw = pw;
                                passwordDecode = DESEncrypt.decrypt( encordPw );
                            }

                            // The decrypted password is turned into a Base64 SHA-256 digest; the
                            // listed exceptions are only printed, leaving passwordEncoding empty.
                            try {
                                // 문자를 sha256 방식으로 암호화 해주는 메소드
                                passwordEncoding = MD5andSH256Encrypter.sHA256Base64( passwordDecode );
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            linkUrl = linkUrl.replace("$id$", id);
                            try {
                                // The digest is URL-encoded as UTF-8 before insertion, since
                                // Base64 can contain "+", "/" and "=".
                                linkUrl = linkUrl.replace("$pw$", URLEncoder.encode( passwordEncoding, "utf-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(mFragment.getBaseActivity(), ShowLinkOnWebView.class);
                        intent.putExtra("url", linkUrl);
                        mFragment.startActivity(intent);

                    }

                }
            });
        }

        // The topic card always uses the full-width attachment layouts, built by
        // showAttachmentsOnTop.
        List<Attachment> attachments = data.getFileAttachments();
        if (attachments.size() != 0) {

            if(mTopNewViewHolder.creatorFileLayout != null) {
                mTopNewViewHolder.creatorFileLayout.setVisibility(View.VISIBLE);
                showAttachmentsOnTop(mFragment, mContext, mTopNewViewHolder.creatorFileLayout, data.getFileAttachments());
            }

        } else {
            if (mTopNewViewHolder.creatorFileLayout != null) {
                mTopNewViewHolder.creatorFileLayout.setVisibility(View.GONE);
            }
        }


        // Without category or status no workflow is shown: the icon becomes the tag-member icon if
        // tags exist, and the status text and due time are hidden.
        if (StringUtils.isEmpty(data.getCategoryCode()) || StringUtils.isEmpty( data.getStatus())){
            if( null != tagList && tagList.size() != 0){
                mTopNewViewHolder.createrStatusIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gt_tag_member));
                mTopNewViewHolder.createrStatusIcon.setVisibility(View.VISIBLE);
            } else {
                mTopNewViewHolder.createrStatusIcon.setVisibility(View.GONE);
            }
            mTopNewViewHolder.createrStatusText.setVisibility(View.GONE);
            mTopNewViewHolder.createrTime.setVisibility(View.GONE);

        } else {
            boolean checkStatus = false;


            // A schedule adds one to statusfill, marks the status as overdue when its time is
            // already past, and shows its date as yyyy.MM.dd.
            if( !StringUtils.isEmpty(data.getSchedule()) ){
                statusfill++;
                Date current = new Date(System.currentTimeMillis());
                String reminderTime=data.getSchedule();
                Date time = new Date(reminderTime);
                Calendar calendar = Calendar.getInstance();
                Calendar calendarTime = Calendar.getInstance();

                calendar.setTime(current);
                calendarTime.setTime(time);

                if (calendarTime.getTimeInMillis() < calendar.getTimeInMillis()){
                    checkStatus = true;
                }

                SimpleDateFormat set = new SimpleDateFormat("yyyy.MM.dd");

                String timeStr = set.format(time);
                mTopNewViewHolder.createrTime.setText(timeStr);
                mTopNewViewHolder.createrTime.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
                mTopNewViewHolder.createrTime.setVisibility(View.VISIBLE);
            }else{
                mTopNewViewHolder.createrTime.setVisibility(View.GONE);
            }
            mTopNewViewHolder.createrStatusIcon.setVisibility(View.VISIBLE);
            mTopNewViewHolder.createrStatusText.setVisibility(View.VISIBLE);
            String category = data.getCategoryCode();
            String status = data.getStatus();

            String imageName = "";
            String statusName = "";
            String startEnd="";
            try {
                // Status is a 1-based position in the category's workflow list: category C with
                // status "3" reads index 2. Only an out-of-range index is caught, and the three
                // strings then stay empty.
                WorkFlowStatus mWorkFlowList = mWorkFlow.get(category).get(Integer.parseInt(status)-1);

                imageName = mWorkFlowList.getImage();
                statusName = mWorkFlowList.getStatusName();
                startEnd = mWorkFlowList.getStartEnd();
            }catch (IndexOutOfBoundsException e) {

            }

            // Precedence is !checkStatus || (not a start step && not the pending status). Example:
            // an overdue schedule with startEnd "start" adds nothing; a schedule in the future
            // always adds one.
            if (!checkStatus || !"start".equals(startEnd) && !statusName.equals("txt_status_work_pending")) {
                statusfill++;
            }

            // The workflow entry names its icon as a drawable resource name, resolved at run time.
            if (!StringUtils.isEmpty(imageName)) {
                int imId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());

                mTopNewViewHolder.createrStatusIcon.setImageDrawable(mContext.getResources().getDrawable(imId));
            }
            mTopNewViewHolder.createrStatusText.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
            // statusName is a language key, so the visible text comes from mLangStrings.
            mTopNewViewHolder.createrStatusText.setText(mLangStrings.get(statusName));

        }

        if (statusfill == 0 ) {
            mTopNewViewHolder.createrStatusLay.setVisibility(View.GONE);
        } else {
            mTopNewViewHolder.createrStatusLay.setVisibility(View.GONE);
        }

        // The counters are plain numbers converted to text.
        if (mTopNewViewHolder.creatorCommentCount != null) {
            mTopNewViewHolder.creatorCommentCount.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
            mTopNewViewHolder.creatorCommentCount.setText(data.getCommentCount() + "");
        }

        mTopNewViewHolder.creatorLikeCountIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_star_counter_icon_normal : R.drawable.star_counter_icon);
        if (mTopNewViewHolder.creatorLikeCount != null) {
            mTopNewViewHolder.creatorLikeCount.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
            mTopNewViewHolder.creatorLikeCount.setText(data.getLikeCount() + "");
        }

        // Like count opens the list of people who liked the topic; file count opens the collected
        // files and links for this topic.
        if( mTopNewViewHolder.creatorLikeCountLayout != null ) {
            mTopNewViewHolder.creatorLikeCountLayout.setOnClickListener(new OnPeopleLikeCountClickListener());
        }

        if( mTopNewViewHolder.creatorFileCountLayout != null ) {
            mTopNewViewHolder.creatorFileCountLayout.setOnClickListener(new OnPeopleFileCountClickListener());
        }


        // The comment counter scrolls to the end of the list only under the interactive condition;
        // otherwise its touches are swallowed.
        if (mTopNewViewHolder.creatorCommentCountLayout != null) {
            if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                mTopNewViewHolder.creatorCommentCountLayout.setOnClickListener(new OnCommentCountClickListener());
            } else {
                mTopNewViewHolder.creatorCommentCountLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }

        }
        mTopNewViewHolder.creatorFileImg.setImageResource(AllThemes.darkTheme ? R.drawable.d_ic_file_link : R.drawable.ic_file_link);

        if (mTopNewViewHolder.creatorFileCount != null) {
            mTopNewViewHolder.creatorFileCount.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
            // File counter shows attachments plus links.
            mTopNewViewHolder.creatorFileCount.setText(Integer.toString(data.getTotalAttachmentCount() + data.getTotalLinkCount()));
        }

        // The "more comments" row appears only when mHasmore is set, and its click loads comments
        // older than the first one shown.
        if (mHasmore) {
            mTopNewViewHolder.creatorMoreLayout.setVisibility(View.VISIBLE);
            mTopNewViewHolder.creatorMoreChildLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.wt_background);
            mTopNewViewHolder.msgBoardTopicMoreImg.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_com_more_icon : R.drawable.button_selector_com_more_icon);
        } else {
            mTopNewViewHolder.creatorMoreLayout.setVisibility(View.GONE);
        }
        mTopNewViewHolder.creatorMoreLayout.setOnClickListener(new OnMoreClickListener());
        mTopNewViewHolder.creatorMoreText.setText(mFragment.getLocalizedString("txt_more_comments"));
        // Memo mode hides the creator header, shows the creation date in grey and swaps in the
        // memo counter icon.
        if(mFragment.isMemoMode()){
            mTopNewViewHolder.creatorLayout.setVisibility(View.GONE);
            mTopNewViewHolder.memoDateParent.setVisibility(View.VISIBLE);
            mTopNewViewHolder.memoDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(data.getCreationDate())));
            mTopNewViewHolder.memoDate.setTextColor(Color.parseColor("#605e5e"));
            mTopNewViewHolder.memoDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimension(R.dimen.font_home_comment_desc_1));
            mTopNewViewHolder.creatorCommentImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.write_counter_icon_normal));

        }else{
            mTopNewViewHolder.memoDateParent.setVisibility(View.GONE);
            mTopNewViewHolder.memoDate.setVisibility(View.VISIBLE);
            mTopNewViewHolder.creatorLikeCountLayout.setVisibility(View.VISIBLE);
            mTopNewViewHolder.creatorCommentImg.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_button_selecter_com_counter_icon :R.drawable.button_selecter_com_counter_icon));
            // Boards of type "O" or "A" never show the like button; otherwise it hides for a
            // "Deleted" or "Archive" board status and shows for any other non-empty status.
            if(!TextUtils.isEmpty(mFragment.getMBoardInfo().getType())&&(mFragment.getMBoardInfo().getType().equalsIgnoreCase("O") || mFragment.getMBoardInfo().getType().equalsIgnoreCase("A"))){
                mTopNewViewHolder.creatorLikeLayout.setVisibility(View.GONE);
            }
            else {
                if (!StringUtils.isEmpty(status)){
                    if("Deleted".equals(status) || "Archive".equals(status)){
                        mTopNewViewHolder.creatorLikeLayout.setVisibility(View.GONE);
                    }else{
                        mTopNewViewHolder.creatorLikeLayout.setVisibility(View.VISIBLE);
                    }
                }

                mTopNewViewHolder.creatorLikeCountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps an attachment to a category code by the extension of its content id's last path
     * segment: 1 image, 2 Word, 3 Excel, 4 PowerPoint, 5 PDF, 6 text, 7 audio, 8 video, 9 zip, 10
     * m4a voice, 11 psd, 12 ai, 0 anything else. Only all-lowercase or all-uppercase extensions
     * match, so "Jpg" gives 0.
     */
    private int checkFileType( Attachment attachment){
        int result = 0;
        String fileType = fileType(getFilenameFromUrl(attachment.getContentId()));

        if(fileType.equals("jpg")||fileType.equals("png")||fileType.equals("tif")||fileType.equals("gif")||fileType.equals("bmp")||fileType.equals("jpeg")
                ||fileType.equals("JPG")||fileType.equals("PNG")||fileType.equals("TIF")||fileType.equals("GIF")||fileType.equals("BMP")||fileType.equals("JPEG")){

            result = 1; //Image
        }else{
            if (fileType.equals("docx") || fileType.equals("doc") || fileType.equals("DOCX") || fileType.equals("DOC")) {

                result = 2;

            } else if (fileType.equals("xlsx") || fileType.equals("xls") || fileType.equals("XLSX") || fileType.equals("XLS")) {
                result = 3;

            } else if (fileType.equals("pptx") || fileType.equals("ppt") || fileType.equals("PPTX") || fileType.equals("PPT")) {
                result = 4;

            } else if (fileType.equals("pdf") || fileType.equals("PDF")) {
                result = 5;

            } else if (fileType.equals("txt") || fileType.equals("TXT")) {
                result = 6;

            } else if (fileType.equals("mp3") || fileType.equals("MP3") || fileType.equals("wav") || fileType.equals("WAV") || fileType.equals("aiff") || fileType.equals("AIFF") || fileType.equals("flac") || fileType.equals("FLAC")) {
                // m4a is kept apart from the other audio types because code 10 is the one that
                // gets the in-row player.
                result = 7;

            } else if (fileType.equals("mp4") || fileType.equals("MP4") || fileType.equals("avi") || fileType.equals("AVI") || fileType.equals("mov") || fileType.equals("MOV") || fileType.equals("mpg") || fileType.equals("MPG") || fileType.equals("vob") || fileType.equals("VOB") || fileType.equals("m2ts") || fileType.equals("M2TS") || fileType.equals("3gp") || fileType.equals("3GP") || fileType.equals("mkv") || fileType.equals("MKV")) {
                result = 8;
            } else if (fileType.equals("zip") || fileType.equals("ZIP")) {
                result = 9;
            } else if (fileType.equals("m4a") || fileType.equals("M4A")) {
                result = 10;
            } else {
                if (fileType.equals("psd") || fileType.equals("PSD")) {
                    result = 11;
                }
                else if( fileType.equals("ai") || fileType.equals("AI")) {
                    result = 12;
                }
                else {
                    result = 0;
                }
            }
        }
        return result;
    }

    /**
     * Rebuilds the comment's attachment area: one attachment gets a full-width tile with its file
     * name, several get compact icons; images load a thumbnail from the content id or, if that is
     * empty, the thumb id.
     */
    public void showAttachmentsOnComment(Context context, LinearLayout layout, List<Attachment> attachments) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clearing first is needed because the layout belongs to a recycled holder and may still
        // hold another comment's tiles.
        if(layout.getChildCount() > 0) {
            layout.removeAllViews();
        }

        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);

            int result = checkFileType(attachment);
            View v = null;

            switch (result) { //result case 처리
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
                    // Full-width layout only when this is the sole attachment; it includes the
                    // title and the audio controls area.
                    if(attachments.size() == 1) {
                        v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                        LinearLayout lavLayout = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_lay);
                        ImageView lavIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_img);
                        TextView lavDesc = (TextView) v.findViewById(R.id.forum_selected_attachment_title);

                        RelativeLayout audioLay = (RelativeLayout) v.findViewById(R.id.forum_selected_attachment_audio_lay);

                        ImageView audioImg = (ImageView) v.findViewById(R.id.forum_selected_attachment_audio_img);

                        TextView audioText = (TextView) v.findViewById(R.id.forum_selected_attachment_audio_text);

                        setFileIconByExtension(lavIcon, result);
                        lavDesc.setText("" + getFilenameFromUrl(attachment.getContentId()));
                        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                            // Voice clips get the audio listener, which receives the inflated tile
                            // so it can find the play controls inside it.
                            if (checkFileType(attachment) == 10)
                                lavLayout.setOnClickListener(new OnAudioClickListener(v, attachment));
                            else
                                lavLayout.setOnClickListener(new OnFileAttachClickListener(attachment));

                            lavLayout.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {

                                    showLongClickDialog(view,attachment);
                                    return false;
                                }
                            });
                        }

                    } else {
                        // Multi-attachment tiles show only the type icon, with no file name.
                        v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office, null);

                        LinearLayout lavLayout = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_office_layout);

                        ImageView lavIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_office);

                        setFileIconByExtension(lavIcon, result);

                        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                            if (checkFileType(attachment) == 10)
                                lavLayout.setOnClickListener(new OnAudioClickListener(v, attachment));
                            else
                                lavLayout.setOnClickListener(new OnFileAttachClickListener(attachment));
                            lavLayout.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {

                                    showLongClickDialog(view,attachment);
                                    return false;
                                }
                            });
                        }

                    }
                    break;

                // Images go through Glide with the tokenised URL; a tile with neither content id
                // nor thumb id keeps the layout's default image.
                case 1:
                    if(attachments.size() == 1) {
                        v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
                        LinearLayout forum_selected_attachment_img_layout = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_img_layout);

                        forum_selected_attachment_img_layout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_shape_group_attachment_image_line : R.drawable.shape_group_attachment_image_line);
                    } else {
                        v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum, null);
                    }

                    ImageView lavIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_img);
                    if(!TextUtils.isEmpty(attachment.getContentId())) {
                        Glide.with(mFragment)
                                .load(mFragment.getHeaderTokenUrl(attachment.getContentId()))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.nothumb_image)
                                        .error(R.drawable.nothumb_image)
                                ).into(lavIcon);
                    }else if(!TextUtils.isEmpty(attachment.getThumbId())){
                        Glide.with(mFragment)
                                .load(mFragment.getHeaderTokenUrl(attachment.getThumbId()))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.nothumb_image)
                                        .error(R.drawable.nothumb_image)

                                ).into(lavIcon);

                    }

                    if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {

                        // Tapping an image opens the viewer over all image attachments of this
                        // comment, starting at this one.
                        lavIcon.setOnClickListener(new OnImageAttachClickListener(attachments, attachment));

                        lavIcon.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {

                                showLongClickDialog(view,attachment);
                                return false;
                            }
                        });
                    }
                    break;
            }

            if(v != null) {
                layout.addView(v);
            }

        }
    }

    /**
     * Maps the category code from checkFileType to an icon; code 1 is not handled here because
     * images show a thumbnail instead.
     */
    private void setFileIconByExtension(ImageView img, int result) {

        if (result == 2) { //DOC
            img.setImageResource(R.drawable.ic_docx);
        } else if (result == 3) {
            img.setImageResource(R.drawable.ic_xlsx);
        } else if (result == 4) {
            img.setImageResource(R.drawable.ic_pptx);
        } else if (result == 5) {
            img.setImageResource(R.drawable.ic_pdf);
        } else if (result == 6) {
            img.setImageResource(R.drawable.ic_txt);
        } else if (result == 7) {
            img.setImageResource(R.drawable.ic_music);
        } else if (result == 8) {
            img.setImageResource(R.drawable.ic_video);
        }else if (result == 9) {
            img.setImageResource(R.drawable.ic_zip);
        }else if (result == 0) {
            img.setImageResource(R.drawable.ic_etc);
        }else if (result == 10) {
            img.setImageResource(R.drawable.ic_voice);
        }else if (result == 11) {
            img.setImageResource(R.drawable.ic_psd);
        } else if (result == 12) {
            img.setImageResource(R.drawable.ai);
        }
    }


    /**
     * Topic-card version of the attachment builder: every attachment gets a full-width tile, the
     * title comes from the attachment's URI rather than its content id, and the given fragment is
     * used for Glide loads.
     */
    public void showAttachmentsOnTop(GroupTopicDetailFragment fragment, Context context, LinearLayout layout, List<Attachment> attachments) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
        }


        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            int result = checkFileType(attachment);
            View v = null;

            switch (result) { //result case 처리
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
                    v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_office_full, null);
                    LinearLayout lavLayout = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_lay);
                    ImageView lavIcon = (ImageView) v.findViewById(R.id.forum_selected_attachment_img);
                    TextView lavDesc = (TextView) v.findViewById(R.id.forum_selected_attachment_title);
                    setFileIconByExtension(lavIcon, result);
                    lavDesc.setText("" + getFilenameFromUrl(attachment.getUri()));
                    if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {

                        if (checkFileType(attachment) == 10)
                            lavLayout.setOnClickListener(new OnAudioClickListener(v, attachment));
                        else
                            lavLayout.setOnClickListener(new OnFileAttachClickListener(attachment));

                        lavLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                showLongClickDialog(view,attachment);
                                return false;
                            }
                        });
                    }


                    break;

                case 1:
                    v = inflater.inflate(R.layout.viewlet_mail_attachment_frame_forum_full, null);
                    LinearLayout forum_selected_attachment_img_layout = (LinearLayout) v.findViewById(R.id.forum_selected_attachment_img_layout);

                    forum_selected_attachment_img_layout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_shape_group_attachment_image_line : R.drawable.shape_group_attachment_image_line);
                    ImageView lavIcon1 = (ImageView) v.findViewById(R.id.forum_selected_attachment_img);
                    if(!TextUtils.isEmpty(attachment.getContentId())) {
                        Glide.with(fragment)
                                .load(fragment.getHeaderTokenUrl(attachment.getContentId()))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.nothumb_image)
                                        .error(R.drawable.nothumb_image)
                                ).into(lavIcon1);
                    }else if(!TextUtils.isEmpty(attachment.getThumbId())){
                        Glide.with(fragment)
                                .load(fragment.getHeaderTokenUrl(attachment.getThumbId()))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.nothumb_image)
                                        .error(R.drawable.nothumb_image)
                                ).into(lavIcon1);

                    }

                    if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                        lavIcon1.setOnClickListener(new OnImageAttachClickListener(attachments, attachment));

                        lavIcon1.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {

                                showLongClickDialog(view,attachment);
                                return false;
                            }
                        });
                    }

                    break;
            }

            if(v != null) {
                layout.addView(v);
            }

        }
    }


    // Hashtag click
    private void setSpanComment(SpannableString spannableString, ArrayList<int[]> spans) {
        // Each [start, end) pair gets its own Hashtag span with flags 0.
        for (int i = 0; i < spans.size(); i++) {
            int[] span = spans.get(i);
            int spanStart = span[0];
            int spanEnd = span[1];

            spannableString.setSpan(new Hashtag(mContext), spanStart, spanEnd, 0);

        }
    }

    /**
     * Returns [start, end) offsets of every prefix-plus-word run in the text, in order of
     * appearance.
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<>();

        // Java's \w covers only ASCII letters, digits and underscore, so "#café" matches only
        // "#caf" and a tag made only of other letters matches nothing.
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
     * Same image extension set as code 1 in checkFileType, used to decide which attachments join
     * the image viewer.
     */
    private boolean checkImageType(Attachment attachment) {
        String fileType = fileType(getFilenameFromUrl(attachment.getContentId()));

        return fileType.equals("jpg")||fileType.equals("png")||fileType.equals("tif")||fileType.equals("gif")||fileType.equals("bmp")||fileType.equals("jpeg")
                ||fileType.equals("JPG")||fileType.equals("PNG")||fileType.equals("TIF")||fileType.equals("GIF")||fileType.equals("BMP")||fileType.equals("JPEG");

    }

    /**
     * True only for an https URL whose host is the portal host or a subdomain of it and whose path
     * starts with "/WebSite/Login". A host that merely ends with the portal name without a dot
     * before it fails.
     */
    private static boolean isPortalLoginUrl(String url) {
        if (StringUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        // Uri.parse of a relative or malformed string can give a null scheme, host or path, and
        // those are all rejected here.
        if (scheme == null || host == null || path == null) return false;
        if (!"https".equalsIgnoreCase(scheme)) return false;
        String portalHost = "mportal.example";
        String lowerHost = host.toLowerCase(Locale.ROOT);
        if (!lowerHost.equals(portalHost) && !lowerHost.endsWith("." + portalHost)) return false;
        return path.startsWith("/WebSite/Login");
    }

    /**
     * Takes the part after the last "/" and URL-decodes it. "a/b%20c.png" gives "b c.png";
     * "/x.png" keeps its slash because the slash sits at index 0; a malformed percent escape
     * leaves the undecoded text.
     */
    private static String getFilenameFromUrl(String url) {
        String result = "";
        if (!StringUtils.isEmpty(url) && url.lastIndexOf('/') > 0) {
            result = url.substring(url.lastIndexOf('/') + 1);

        } else if (StringUtils.isEmpty(url)) {
            result = "";
        } else {
            result = url;
        }
        try {
            if (StringUtils.isEmpty(result) == false) {

                // URLDecoder also turns "+" into a space.
                result = URLDecoder.decode(result, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    class OnMoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Asks for comments older than the one at index 1, the earliest loaded comment, since
            // appendDataSource places older pages there; at least one comment row must exist.
            Comment data = getItem(1);
            mFragment.CommentMore(String.valueOf(data.getId()));
        }
    }

    /**
     * Opens the comment editor for an unfinished comment, passing the topic id, draft action, the
     * topic's private value, memo/detail modes, board and emoticons.
     */
    class OnCommentDraftClickListener implements View.OnClickListener {
        Comment mData;

        public OnCommentDraftClickListener(Comment data) {
            mData = data;
        }

        @Override
        public void onClick(View v) {
            // Complete or deleted comments are ignored.
            if (mData.isComplete() || mData.isDelete() == true) {
            } else {
                Board mCurrentBoard = mFragment.getMBoard();
                GroupTopicAddFragment detail = new GroupTopicAddFragment();

                detail.setTargetFragment(mFragment, 0);
                detail.setComment(mTopic.getId(), mData, MessageBoardAction.CommenDraft);
                detail.setPrivateStatusComment(mTopic.getPrivateYN());
                detail.setMemoMode(mFragment.isMemoMode());
                detail.setDetailMode(true);
                detail.setBoardId(mCurrentBoard.getId());
                detail.setPackageName(PackageName);
                detail.setEmoticonList(mFragment.getEmoticonList());
                // The editor is told it runs in the "all" folder when the board's default folder
                // is ALL.
                if (WellKnownFolderName.ALL == mCurrentBoard.getDefaultFolderName())
                    detail.setIsAll(true);
                else
                    detail.setIsAll(false);

                // Board 0 with public-view update "N" opens in public mode; otherwise a group
                // built from the board id and the current login is passed.
                if (mCurrentBoard.getId() == 0 && mTopic.getPublicViewUpdateYN().equals("N"))
                    detail.setIsPublic(true);
                else {
                    PeopleGroup mCurrentGroup = new PeopleGroup();
                    mCurrentGroup.setId(mCurrentBoard.getId() + "");
                    mCurrentGroup.setLoginId(mFragment.getUserName());
                    detail.setCurrentGroup(mCurrentGroup);
                    detail.setIsPublic(false);
                }
                mFragment.addFragment(detail, GroupTopicAddFragment.TAG);

            }

        }
    }

    class OnTextLongClickListener implements View.OnLongClickListener {
        private Comment mComment;

        public OnTextLongClickListener(Comment comment) {
            mComment = comment;
        }

        @Override
        public boolean onLongClick(View v) {

            // Returns what the fragment returns, so the fragment decides whether the long press
            // counts as handled.
            return mFragment.onItemLongClick(mComment);
        }
    }

    class OnImageClickListener implements View.OnClickListener {
        String peopleId;
        String userName;

        public OnImageClickListener(String peopleId, String userName) {
            this.peopleId = peopleId;
            this.userName = userName;
        }

        @Override
        public void onClick(View v) {
            Log.w("issuexxxxx", "onClick");
            // Admin and empty ids do nothing; on boards of type "O" the profile is not opened
            // either.
            if (peopleId.equalsIgnoreCase("admin") || TextUtils.isEmpty(peopleId)) {

            } else {
                if (mFragment.getMBoardInfo().getType().equalsIgnoreCase("O")) {
                } else {
                    PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                    fragment.setLoginId(peopleId);
                    fragment.setTempName(userName);
                    mFragment.addFragment(fragment, PeopleProfileDetailFragment2.TAG);
                }
            }
        }
    }

    /**
     * Finds every view of a comment row once, when the holder is created, so binds only set
     * values.
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        LinearLayout commentContentBody;
        LinearLayout CommentContentBodyLayout;
        ImageView commentMoreBtn;
        RelativeLayout createrPrivateLay;
        ImageView createrPrivateTagIcon;
        TextView createrPrivateTagList;
        TextView creatorDate;

        RecyclerView createrEmoticons;
        ImageView createrImage;

        RelativeLayout memoDateParent;

        TextView memoDate;
        ImageView creatorLocationMemo;
        RelativeLayout creatorLayout;
        ImageView creatorImage;
        TextView creatorName;
        TextView creatorDepartment;
        ImageView creatorLocation;

        ProgressBar commentResendProg;
        LinearLayout commentResendLayout;
        LinearLayout createrStatusLay;
        ImageView createrTagIcon;
        TextView createrTag;
        TextView creatorMessage;
        LinearLayout creatorLinkLayout;
        ImageView creatorLinkIcon;
        TextView creatorLinkTitle;
        TextView creatorLinkDesc;
        LinearLayout creatorFileLayout;


        LinearLayout creatorMessageIcon;
        View commentFooterDivider;


        View commentFooter;

        /**
         * Several ids are shared with the topic layout, so both holders name the same kinds of
         * views the same way.
         */
        public CommentViewHolder(View view) {
            super(view);
            contentLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content);
            commentContentBody = (LinearLayout) view.findViewById(R.id.list_item_home_content_body);
            CommentContentBodyLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content_body_layout);
            createrPrivateLay = (RelativeLayout) view.findViewById(R.id.msg_board_topic_tag_layout);
            createrPrivateTagIcon = (ImageView) view.findViewById(R.id.msg_board_topic_tag_icon);
            createrPrivateTagList = (TextView) view.findViewById(R.id.msg_board_topic_tag_people);
            commentMoreBtn = (ImageView) view.findViewById(R.id.msg_board_topic_more);
            memoDateParent = (RelativeLayout) view.findViewById(R.id.msg_board_topic_memo_date_layout);
            memoDate = (TextView) view.findViewById(R.id.msg_board_topic_memo_date);
            creatorLocationMemo = (ImageView) view.findViewById(R.id.msg_board_topic_loca_memo);
            creatorLayout = (RelativeLayout) view.findViewById(R.id.list_item_home_content_body_top_profile);
            creatorImage = (ImageView) view.findViewById(R.id.msg_board_topic_comment_creator_img);
            creatorName = (TextView) view.findViewById(R.id.msg_board_topic_comment_creator_name);
            creatorDepartment = (TextView) view.findViewById(R.id.group_top_creater_department);
            creatorLocation = (ImageView) view.findViewById(R.id.msg_board_topic_loca);
            commentResendProg = (ProgressBar) view.findViewById(R.id.msg_resend_progress);
            commentResendLayout = (LinearLayout) view.findViewById(R.id.msg_resend_delete_parent);
            creatorDate = (TextView) view.findViewById(R.id.msg_board_topic_comment_date);
            createrStatusLay = (LinearLayout) view.findViewById(R.id.group_topic_status_lay);
            createrTagIcon = (ImageView) view.findViewById(R.id.msg_board_topic_comment_tag_icon);
            createrTag = (TextView) view.findViewById(R.id.msg_board_topic_comment_tag);

            createrEmoticons = (RecyclerView) view.findViewById(R.id.img_board_topic_emoticon_images);
            createrImage = (ImageView) view.findViewById(R.id.img_board_topic_img_image);

            creatorMessage = (TextView) view.findViewById(R.id.msg_board_topic_comment_message);
            creatorLinkLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_link_lay);
            creatorLinkIcon = (ImageView) view.findViewById(R.id.msg_board_topic_comment_image_link);
            creatorLinkTitle = (TextView) view.findViewById(R.id.msg_board_topic_comment_link_title);
            creatorLinkDesc = (TextView) view.findViewById(R.id.msg_board_topic_comment_link_source);
            creatorFileLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_attach_area);


            creatorMessageIcon = (LinearLayout) view.findViewById(R.id.msg_board_topic_comment_icon_lay);

            commentFooterDivider = view.findViewById(R.id.msg_board_topic_list_comment_divider);
            commentFooter = view.findViewById(R.id.msg_board_topic_list_comment_footer);
        }
    }


    /**
     * Holds the topic card's views, including the counters, like checkbox, reminder and "more
     * comments" row that comment rows do not have.
     */
    private static class TopNewViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        LinearLayout commentContentBody;
        LinearLayout creatorMessageIcon;
        LinearLayout createrStatusLay;
        ImageView createrStatusIcon;
        TextView createrStatusText;
        TextView createrTag;
        TextView createrTime;

        LinearLayout createrPrivateLay;
        ImageView createrPrivateTagIcon;
        TextView createrPrivateTagList;
        RelativeLayout memoDateParent;

        TextView memoDate;
        ImageView creatorLocationMemo;

        RelativeLayout creatorLayout;
        ImageView creatorImage;
        TextView creatorName;
        TextView creatorDepartment;
        ImageView creatorLocation;
        TextView creatorDate;
        TextView creatorMessage;
        LinearLayout creatorLinkLayout;
        ImageView creatorLinkIcon;
        TextView creatorLinkTitle;
        TextView creatorLinkDesc;
        LinearLayout creatorFileLayout;
        LinearLayout countArea;
        TextView commentCreatorViewCount;
        TextView commentCreatorDropCount;
        TextView commentCreatorTotalCount;

        LinearLayout creatorCommentCountLayout;

        ImageView topicPinIamge;

        LinearLayout creatorLikeCountLayout;
        ImageView creatorLikeCountIcon;
        TextView creatorLikeCount;

        ImageView creatorCommentImg;
        TextView creatorCommentCount;

        LinearLayout creatorFileCountLayout;
        ImageView creatorFileImg;
        TextView creatorFileCount;

        LinearLayout creatorReminderLayout;
        ImageView creatorReminder;

        LinearLayout creatorLikeLayout;
        CheckBox creatorLike;

        View detailCommentDivider;
        LinearLayout creatorMoreLayout;
        LinearLayout creatorMoreChildLayout;
        ImageView msgBoardTopicMoreImg;
        TextView creatorMoreText;
        View commentFooter;


        public TopNewViewHolder(View view) {
            super(view);
            contentLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content);
            commentContentBody = (LinearLayout) view.findViewById(R.id.list_item_home_content_body);
            creatorMessageIcon = (LinearLayout) view.findViewById(R.id.msg_board_topic_comment_icon_lay);
            createrStatusLay = (LinearLayout) view.findViewById(R.id.group_topic_status_lay);
            createrStatusIcon = (ImageView) view.findViewById(R.id.group_topic_status_img);
            createrStatusText = (TextView) view.findViewById(R.id.group_topic_status_txt);
            createrTag = (TextView) view.findViewById(R.id.msg_board_topic_comment_tag);
            createrTime = (TextView) view.findViewById(R.id.home_list_item_txt_top_time);

            createrPrivateLay = (LinearLayout) view.findViewById(R.id.msg_board_topic_tag_layout);
            createrPrivateTagIcon = (ImageView) view.findViewById(R.id.msg_board_topic_tag_icon);
            createrPrivateTagList = (TextView) view.findViewById(R.id.msg_board_topic_tag_people);
            memoDateParent = (RelativeLayout) view.findViewById(R.id.msg_board_topic_memo_date_layout);
            memoDate = (TextView) view.findViewById(R.id.msg_board_topic_memo_date);
            creatorLocationMemo = (ImageView) view.findViewById(R.id.msg_board_topic_loca_memo);
            creatorLayout = (RelativeLayout) view.findViewById(R.id.list_item_home_content_body_top_profile);
            creatorImage = (ImageView) view.findViewById(R.id.msg_board_topic_comment_creator_img);
            creatorName = (TextView) view.findViewById(R.id.msg_board_topic_comment_creator_name);
            creatorDepartment = (TextView) view.findViewById(R.id.group_top_creater_department);
            creatorLocation = (ImageView) view.findViewById(R.id.msg_board_topic_loca);

            creatorDate = (TextView) view.findViewById(R.id.msg_board_topic_comment_date);

            creatorMessage = (TextView) view.findViewById(R.id.msg_board_topic_comment_message);
            creatorLinkLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_link_lay);
            creatorLinkIcon = (ImageView) view.findViewById(R.id.msg_board_topic_comment_image_link);
            creatorLinkTitle = (TextView) view.findViewById(R.id.msg_board_topic_comment_link_title);
            creatorLinkDesc = (TextView) view.findViewById(R.id.msg_board_topic_comment_link_source);
            creatorFileLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_attach_area);
            countArea = (LinearLayout)view.findViewById(R.id.msg_board_topic_count_lay);
            commentCreatorViewCount = (TextView) view.findViewById(R.id.msg_board_topic_view_count);
            commentCreatorDropCount = (TextView)view.findViewById(R.id.msg_board_topic_drop_count);
            commentCreatorTotalCount = (TextView) view.findViewById(R.id.msg_board_topic_total_count);
            creatorCommentCountLayout = (LinearLayout) view.findViewById(R.id.list_item_home_content_body_top_comment);

            topicPinIamge = (ImageView) view.findViewById(R.id.home_list_item_pin);
            creatorLikeCountLayout = (LinearLayout) view.findViewById(R.id.group_top_creator_like_count_layout);
            creatorLikeCountIcon = (ImageView) view.findViewById(R.id.group_top_creator_like_count_icon);
            creatorLikeCount = (TextView) view.findViewById(R.id.group_top_creater_like_count);

            creatorCommentImg = (ImageView) view.findViewById(R.id.group_top_creater_comment_img);
            creatorCommentCount = (TextView) view.findViewById(R.id.group_top_creater_comment_count);

            creatorFileCountLayout = (LinearLayout) view.findViewById(R.id.group_top_creator_file_count_layout);
            creatorFileImg = (ImageView) view.findViewById(R.id.group_top_creater_file_img);
            creatorFileCount = (TextView) view.findViewById(R.id.group_top_creater_file_count);

            creatorReminderLayout = (LinearLayout) view.findViewById(R.id.group_top_creater_reminder_lay);
            creatorReminder = (ImageView) view.findViewById(R.id.group_top_creater_reminder);

            creatorLikeLayout = (LinearLayout) view.findViewById(R.id.group_top_creater_like_lay);
            creatorLike = (CheckBox) view.findViewById(R.id.group_top_creater_like);

            detailCommentDivider = view.findViewById(R.id.msg_board_topic_list_divider);
            creatorMoreLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_more_layout);

            creatorMoreChildLayout = (LinearLayout) view.findViewById(R.id.msg_board_topic_more_child_layout);

            msgBoardTopicMoreImg = (ImageView) view.findViewById(R.id.msg_board_topic_more_img);

            creatorMoreText = (TextView) view.findViewById(R.id.msg_board_topic_more_txt);

            commentFooter = view.findViewById(R.id.msg_board_topic_list_topic_footer);
        }
    }

    /**
     * Opens a non-image, non-voice attachment with size checks first.
     */
    class OnFileAttachClickListener implements View.OnClickListener {
        private Attachment attachment;

        OnFileAttachClickListener(Attachment attachment) {
            this.attachment = attachment;
        }

        @Override
        public void onClick(final View v) {

            // Limits are 1024*100000 = 102,400,000 and 1024*300000 = 307,200,000 bytes. Example:
            // 150,000,000 asks for confirmation before opening, 400,000,000 only shows a notice,
            // and 50,000,000 opens at once.
            if(attachment.getSize() >= 1024*100000 && attachment.getSize() < 1024*300000) {
                mFragment.showAlertConfirmDialog(mFragment.getLocalizedString("txt_hun_exceed"),mFragment.getLocalizedString("btn_done"), mFragment.getLocalizedString("btn_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mFragment.showAttachmentFile(v, attachment);
                            }
                        });
            } else if(attachment.getSize() >= 1024*300000 ) {
                mFragment.showAlertInformDialog(mFragment.getLocalizedString("txt_three_exceed_run"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            } else {
                mFragment.showAttachmentFile(v, attachment);
            }


        }
    }

    /**
     * Opens the image viewer on the clicked image among this row's images.
     */
    class OnImageAttachClickListener implements View.OnClickListener {
        private List<Attachment> attachments;
        private Attachment attachment;

        OnImageAttachClickListener(List<Attachment> attachments, Attachment attachment) {
            this.attachments = attachments;
            this.attachment = attachment;
        }

        @Override
        public void onClick(final View v) {
            if(checkImageType(attachment)) {

                List<Attachment> list = new ArrayList<>();

                // Builds the image-only list. Example: [pdf, img1, img2] with img2 clicked gives
                // list [img1, img2] and start index 1.
                for (int i=0;i<attachments.size();i++) {
                    Attachment attachment=attachments.get(i);

                    if(checkImageType(attachment)) {
                        list.add(attachment);
                    }
                }

                if(list.size() > 0) {
                    // Here attachment is the field again, since the loop variable's scope has
                    // ended; indexOf compares with equals.
                    int indexOf = list.indexOf(attachment);
                    mFragment.showAttachmentsOnViewPager(list,indexOf);
                }
            }
        }
    }

    /**
     * Handles clicks from views tagged with an attachment index; the view id decides whether the
     * attachment is opened or saved.
     */
    class OnAttachmentsClickListener implements View.OnClickListener {
        private List<Attachment> attachments;

        OnAttachmentsClickListener(List<Attachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        public void onClick(final View v) {
            Object index = v.getTag(R.id.tag_key_attachment_index);
            if (index == null) return;

            // The index and attachment go into the adapter fields, so the last click is kept after
            // the handler returns.
            attachmentIndex = (int) index;
            attachment = attachments.get(attachmentIndex);

            // The attachments-list id opens images in the viewer and other files directly; the
            // save id stores the file.
            switch (v.getId()) {
                case R.id.forum_attachent_files:
                    if(checkImageType(attachment)) {

                        List<Attachment> list = new ArrayList<>();

                        for (int i=0;i<attachments.size();i++) {
                            Attachment attachment=attachments.get(i);

                            if(checkImageType(attachment)) {
                                list.add(attachment);
                            }
                        }

                        if(list.size() > 0) {
                            int indexOf = list.indexOf(attachment);
                            mFragment.showAttachmentsOnViewPager(list,indexOf);
                        }
                    } else {
                        mFragment.showAttachmentFile(v, attachment);
                    }
                    break;
                case R.id.forum_attachment_action_save:

                    mFragment.saveAttachmentFile(v, attachment);
                    break;
            }
        }
    }

    class OnPeopleLikeCountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mFragment != null) {
                mFragment.openPeopleLikeTopic();
            }
        }
    }

    class OnPeopleFileCountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CollectedTopicFileLinkListFragment2 fragment = new CollectedTopicFileLinkListFragment2();
            fragment.setBoard(mFragment.getMBoard());
            fragment.setMemoMode(mFragment.isMemoMode());
            fragment.setTopicId(mTopic.getId());
            mFragment.addFragment(fragment, CollectedTopicFileLinkListFragment2.TAG);
        }
    }

    /**
     * Scrolls to the end by asking the fragment to select position getItemCount().
     */
    class OnCommentCountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mFragment != null) {
                mFragment.setListSelection(getItemCount());
            }
        }

    }

    /**
     * Optimistic toggle of the topic's "good" flag, the same pattern as the like button: start the
     * job, flip the flag, adjust the count by one, redraw.
     */
    class OnGoodCountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mFragment != null) {
                if (mTopic.getGoodYN().equals("Y")) {
                    mFragment.goodTopicJob(mTopic.getId(), "N");
                    mTopic.setGoodYN("N");
                    mTopic.setGoodCount(mTopic.getGoodCount() - 1);
                } else {
                    mFragment.goodTopicJob(mTopic.getId(), "Y");
                    mTopic.setGoodYN("Y");
                    mTopic.setGoodCount(mTopic.getGoodCount() + 1);

                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Clickable hashtag span that reports the tag text, without "#", to the adapter's click
     * listener.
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
            int color = ds.linkColor;
            ds.setColor(color);
            // The final colour is opaque blue (33, 138, 254), set last so it wins over the link
            // colour set before it.
            ds.setARGB(255, 33, 138, 254);
        }

        @Override
        public void onClick(View widget) {

            // The span looks up its own bounds in the clicked TextView's text, which must be
            // Spanned, as a SpannableString is.
            Spanned s = (Spanned) ((TextView) widget).getText();
            int start = s.getSpanStart(this);
            int end = s.getSpanEnd(this);

            // start + 1 skips the "#": a span over "#news" reports "news".
            String selectedString = s.subSequence(start + 1, end).toString();

            if (mClickListener != null) {
                mClickListener.onBackClick(selectedString);
            }
        }
    }

    /**
     * Play/pause/resume driven by the attachment's isPlaying value: "stop" downloads and starts
     * the clip, "play" pauses it, "pause" resumes it. The control views are looked up once in the
     * tile given to the constructor.
     */
    class OnAudioClickListener implements View.OnClickListener {
        RelativeLayout audioLay;
        ImageView audioImg;
        TextView audioText;
        View convertView;
        private Attachment attachment;

        public OnAudioClickListener(final View convertView, Attachment attachment) {
            this.convertView=convertView;
            this.attachment=attachment;
            audioLay = (RelativeLayout) convertView.findViewById(R.id.forum_selected_attachment_audio_lay);
            audioImg = (ImageView) convertView.findViewById(R.id.forum_selected_attachment_audio_img);
            audioText = (TextView) convertView.findViewById(R.id.forum_selected_attachment_audio_text);
        }

        @Override
        public void onClick(View v) {
            if(attachment.getIsPlaying().equals("stop")){

                // Starting a new clip first releases any current player and its countdown.
                if(mPlayer != null){
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                    if(audioTimeThread != null) {
                        audioTimeThread.setStop();
                        audioTimeThread=null;
                    }

                    // Every voice attachment on the topic and its comments is reset to "stop" so
                    // their tiles start fresh on the next tap.
                    for(int i = 0 ; i <mTopic.getFileAttachments().size();i++){
                        if(checkFileType(mTopic.getFileAttachments().get(i)) == 10 ){
                            mTopic.getFileAttachments().get(i).setIsPlaying("stop");
                        }
                    }
                    for(int i = 0 ; i <mComments.size();i++){
                        for(int j = 0 ; j <mComments.get(i).getFileAttachments().size();j++){
                            if(checkFileType( mComments.get(i).getFileAttachments().get(j)) == 10 ){
                                mComments.get(i).getFileAttachments().get(j).setIsPlaying("stop");

                            }
                        }

                    }

                }
                ProgressDialog mProgressDlg = new ProgressDialog(mFragment.getBaseActivity());
                // The download task reports back through processFinish, and only then is a new
                // player created for this clip.
                AudioFileDownTask downloadTask = new AudioFileDownTask(mFragment, attachment.getContentId(), mProgressDlg, new AudioFileDownTask.AsyncResponse() {
                    @Override
                    public void processFinish(Attachment attachment) {
                        mPlayer = new MediaPlayer();
                        try {
                            Map<String, String> mHeaderList = new HashMap<>();
                            // The session token is sent as the "t" header with the media request.
                            mHeaderList.put("t", mFragment.getToken());

                            mPlayer.setDataSource(mFragment.getBaseActivity(), Uri.parse(OnAudioClickListener.this.attachment.getContentId()), mHeaderList);
                            // When playback ends, the player is released, the clip goes back to
                            // "stop", the controls are hidden and the countdown stops.
                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    mPlayer.release();
                                    mPlayer = null;
                                    OnAudioClickListener.this.attachment.setIsPlaying("stop");
                                    audioLay.setVisibility(View.GONE);
                                    if(audioTimeThread != null) {
                                        audioTimeThread.setStop();
                                        audioTimeThread=null;
                                    }
                                }
                            });
                            // Playback starts only once preparation finishes; the clip becomes
                            // "play", the pause icon shows and a new countdown thread starts.
                            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mPlayer.start();
                                    OnAudioClickListener.this.attachment.setIsPlaying("play");
                                    audioLay.setVisibility(View.VISIBLE);
                                    audioImg.setImageResource(R.drawable.pause);
                                    audioTimeThread=new AudioTimeThread(audioLay,audioImg,audioText);
                                    audioTimeThread.start();
                                }
                            });
                            mPlayer.setLooping(false);
                            // prepareAsync returns at once and preparation finishes in the
                            // background, which is why playback starts in onPrepared rather than
                            // here.
                            mPlayer.prepareAsync();
                        } catch (IOException e) {
                            // On an IOException the player is released and cleared, leaving the
                            // clip in "stop".
                            Log.e("Audio", "prepare() failed");
                            mPlayer.release();
                            mPlayer = null;
                        }

                    }
                });
                // Without a name the last path segment of the content URI is used, so the download
                // task has a file name.
                if (TextUtils.isEmpty(attachment.getName())) {
                    Uri urls = Uri.parse(attachment.getContentId());
                    String fileName = urls.getLastPathSegment();
                    attachment.setName(fileName);

                }
                downloadTask.setProgessTitle(mFragment.getLocalizedString("cm_loading"));
                downloadTask.setFileSize(attachment.getSize());
                downloadTask.setFileName(attachment.getName());
                downloadTask.setErrorMessage(mFragment.getLocalizedString("1"));
                downloadTask.execute();

            }else if(attachment.getIsPlaying().equals("play")){
                    // Pause and resume act on the shared player and only change this clip's state
                    // and icon.
                    mPlayer.pause();
                    attachment.setIsPlaying("pause");
                    audioImg.setImageResource(R.drawable.play);

            }else if(attachment.getIsPlaying().equals("pause")){
                    mPlayer.start();
                    attachment.setIsPlaying("play");
                    audioImg.setImageResource(R.drawable.pause);

            }
        }
    }

    /**
     * Long-press menu for an attachment: save to device, attach to new mail, share to workspace,
     * and, when direct messages are enabled, share as a message, with cancel last.
     */
    private void showLongClickDialog(final View attachview, final Attachment attachment) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivityContext, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        boolean dmEnable = false;
        ThemeManager mThemeManager = new ThemeManager(mContext);
        // Direct messages are offered unless the fragment runs homeless or the theme's message
        // menu value is "N".
        if (!mFragment.isHomeLess() && !mThemeManager.get().getMenuMsgYN().equals("N"))
            dmEnable = true;
        final CharSequence[] items;
        final boolean finalDmEnable = dmEnable;
        if (finalDmEnable == false) {
            items = new CharSequence[]{
                    mFragment.getLocalizedString("set_local_save"),
                    mFragment.getLocalizedString("txt_attach_new_mail"),
                    mFragment.getLocalizedString("txt_share_workspace"),
                    mFragment.getLocalizedString("btn_cancel"),
            };
        } else {
            items = new CharSequence[] {
                    mFragment.getLocalizedString("set_local_save"),
                    mFragment.getLocalizedString("txt_attach_new_mail"),
                    mFragment.getLocalizedString("txt_share_workspace"),
                    mFragment.getLocalizedString("txt_share_message"),
                    mFragment.getLocalizedString("btn_cancel"),
            };
        }

        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shifts the tapped index up by one before the switch. Example: with four items,
                // Cancel at index 3 becomes 4, and case 4 does nothing because messages are
                // disabled; with five items, Cancel becomes 5 and matches no case.
                if(which == 0) {
                    which = 1;
                } else if(which == 1) {
                    which = 2;
                } else if(which == 2) {
                    which = 3;
                } else if(which == 3) {
                    which = 4;
                } else if(which == 4) {
                    which = 5;
                }


                switch (which){
                    case 1:
                        Log.v("사진크기:",String.valueOf(attachment.getSize()));
                        // Save uses the same size limits as opening; below the upper limit the
                        // download manager runs when both storage permissions are granted,
                        // otherwise the path is handed to setDownLoadPath.
                        if(attachment.getSize() >= 1024*100000 && attachment.getSize() < 1024*300000) {
                            mFragment.showAlertConfirmDialog(mFragment.getLocalizedString("txt_hun_exceed"), mFragment.getLocalizedString("btn_done"), mFragment.getLocalizedString("btn_cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(mFragment.getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, GroupTopicDetailFragment.TAG)
                                                    &&mFragment.getBaseActivity().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,GroupTopicDetailFragment.TAG)){
                                                mFragment.DownloadManagerRun(attachment.getContentId());
                                            }else{
                                                mFragment.setDownLoadPath(attachment.getContentId());
                                            }
                                        }
                                    });
                        } else if(attachment.getSize() >= 1024*300000 ) {
                            mFragment.showAlertInformDialog(mFragment.getLocalizedString("txt_three_exceed_download"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        } else {
                            if(mFragment.getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, GroupTopicDetailFragment.TAG)
                                    &&mFragment.getBaseActivity().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,GroupTopicDetailFragment.TAG)){
                                mFragment.DownloadManagerRun(attachment.getContentId());
                            }else{
                                mFragment.setDownLoadPath(attachment.getContentId());
                            }

                        }
                        break;
                    // Message sharing runs only when the five-item menu was shown.
                    case 4:
                        if (finalDmEnable) {
                            mFragment.snedMailAttachmentFile(attachview, attachment, ApplicationComponent.Messages);
                        }
                        break;
                    case 3:
                        mFragment.snedMailAttachmentFile(attachview, attachment, ApplicationComponent.ShareTopic);
                        break;
                    case 2:
                        mFragment.snedMailAttachmentFile(attachview, attachment, ApplicationComponent.Email);
                        break;
                    case 0:
                        if(attachment.getSize() >= 1024*100000 && attachment.getSize() < 1024*300000) {
                            mFragment.showAlertConfirmDialog(mFragment.getLocalizedString("txt_hun_exceed"), mFragment.getLocalizedString("btn_done"), mFragment.getLocalizedString("btn_cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mFragment.saveAttachmentFile(attachview, attachment);
                                        }
                                    });
                        } else if(attachment.getSize() >= 1024*300000 ) {
                            mFragment.showAlertInformDialog(mFragment.getLocalizedString("txt_three_exceed_download"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        } else {
                            mFragment.saveAttachmentFile(attachview,attachment);
                        }
                        break;
                }
                // Dismisses the menu after any choice, including ones that only opened another
                // dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Background loop that updates a mm:ss countdown of the playing clip every 500 ms, posting
     * each update to the UI thread.
     */
    public class AudioTimeThread extends Thread {
        ImageView imageView;
        RelativeLayout relativeLayout;
        TextView textView;
        private AtomicBoolean atomicBoolean = new AtomicBoolean(false);

        public AudioTimeThread(RelativeLayout relativeLayout, ImageView imageView, TextView textView) {
            this.relativeLayout = relativeLayout;
            this.imageView = imageView;
            this.textView = textView;
        }

        @Override
        public synchronized void start() {
            // Setting the flag before super.start means run() sees true on its first check.
            atomicBoolean.getAndSet(true);
            super.start();

        }

        @Override
        public void run() {
            while (atomicBoolean.get()) {
                if (mPlayer != null) {
                    try {
                        // Remaining whole seconds = duration seconds minus position seconds.
                        // Example: 125,400 ms long at 30,900 ms gives 125 - 30 = 95, shown as
                        // "01:35".
                        int time = (mPlayer.getDuration() / 1000) - (mPlayer.getCurrentPosition() / 1000);
                        int min = time / 60;
                        int sec = time % 60;
                        final String minStr = (min<10? "0" : "")+min;
                        final String secStr = (sec<10? "0" : "")+sec;

                        if (mFragment != null) {
                            mFragment.getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeLayout.setVisibility(View.VISIBLE);
                                    textView.setText(minStr + ":" + secStr);

                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any error reading the player, such as a released one, ends the loop
                        // through setStop.
                        setStop();
                    }
                }
                try {
                    // The flag is checked once per 500 ms cycle, so a stop takes effect after the
                    // current sleep.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the run flag and hides the audio controls on the UI thread; compareAndSet leaves
         * the flag as it is if already stopped.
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
     * Releases the shared player and stops the countdown, for the host to call when playback must
     * end, for example on leaving the screen.
     */
    public void clearAudio(){
        if(mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if(audioTimeThread != null){
            audioTimeThread.setStop();
            audioTimeThread = null;
        }

    }

    /**
     * Positions serve as item ids, so an id refers to a place in the list rather than to a
     * particular comment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        // Position 0 is the topic card (type 0); every other position is a comment row (type 1).
        if (position == 0) viewType = 0;
        return viewType;
    }
}
