/*
 * Feeds a ListView from one flat list, mItems, which holds the notice at index 0 followed by its
 * comments. getItemViewType tells the two apart by their type, and getView inflates or reuses the
 * matching layout. Both kinds of row share bindAttachments, which rebuilds one attachment row per
 * file and sends taps, long presses and saves back to the fragment. Names and dates go through
 * displayName and formatDate, which fall back to empty or raw text instead of failing.
 */
package com.syvivan.syvivan.component.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.notice.fragment.NoticeDetailFragment;
import com.syvivan.syvivan.component.notice.helper.NoticeHelper;
import com.syvivan.syvivan.component.notice.model.Comment;
import com.syvivan.syvivan.component.notice.model.Creator;
import com.syvivan.syvivan.component.notice.model.Notice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Notice detail: row 0 is the notice (title, author, date, text, attachments), the following rows
 * are its comments. Tapping an image attachment opens the image pager, another file opens it;
 * a long press offers the file options, the save button saves it to file storage.
 */
public class NoticeBoardDetailAdapterTwo extends BaseAdapter {

    private static final int TYPE_NOTICE = 0;
    private static final int TYPE_COMMENT = 1;

    private final NoticeDetailFragment mFragment;
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Holds Notice and Comment objects mixed together; getItemViewType decides between them with
     * instanceof.
     */
    private final List<Object> mItems = new ArrayList<>();
    private final SmartDateFormat mSmartDateFormat;
    private final String mNameFormat;
    private String mCompareKey;

    public NoticeBoardDetailAdapterTwo(NoticeDetailFragment fragment, Context context, ArrayList<?> items, SmartDateFormat smartDateFormat, String nameFormat, int themeColor) {
        mFragment = fragment;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The given items are copied into mItems, so later changes to the caller's list do not
        // reach the adapter.
        mItems.addAll(items);
        mSmartDateFormat = smartDateFormat;
        mNameFormat = nameFormat;
    }

    public void setCompareKey(String compareKey) {
        mCompareKey = compareKey;
    }

    /**
     * Replaces the whole content; a null notice leaves the list empty, so getCount returns 0. The
     * caller must call notifyDataSetChanged afterwards, since this method does not.
     */
    public void setDataSource(Notice notice) {
        mItems.clear();
        if (notice == null) return;
        mItems.add(notice);
        if (notice.getComments() != null) mItems.addAll(notice.getComments());
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with the same item across
        // setDataSource calls.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView recycle notice rows and comment rows separately, so a
        // convertView always has the layout that is about to be bound.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof Notice ? TYPE_NOTICE : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_NOTICE) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_notice_detail, parent, false);
            }
            Notice notice = (Notice) getItem(position);
            ((TextView) convertView.findViewById(R.id.notice_detail_title)).setText(notice.getTitle());
            ((TextView) convertView.findViewById(R.id.notice_detail_name)).setText(displayName(notice.getCreator()));
            ((TextView) convertView.findViewById(R.id.notice_detail_date)).setText(formatDate(notice.getCreationDate()));
            ((TextView) convertView.findViewById(R.id.notice_detail_message)).setText(notice.getMessage());
            bindAttachments((LinearLayout) convertView.findViewById(R.id.notice_detail_attachments), notice.getFileAttachments());
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_notice_comment, parent, false);
            }
            Comment comment = (Comment) getItem(position);
            ((TextView) convertView.findViewById(R.id.notice_comment_name)).setText(displayName(comment.getCreator()));
            ((TextView) convertView.findViewById(R.id.notice_comment_date)).setText(formatDate(comment.getDateTime()));
            ((TextView) convertView.findViewById(R.id.notice_comment_message)).setText(comment.getDescription());
            bindAttachments((LinearLayout) convertView.findViewById(R.id.notice_comment_attachments), comment.getFileAttachments());
        }
        return convertView;
    }

    private void bindAttachments(LinearLayout container, final List<Attachment> attachments) {
        // A reused row still holds the previous item's attachment rows, so they are removed before
        // rebuilding.
        container.removeAllViews();
        if (attachments == null || attachments.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        // images holds only the image attachments, so the pager index counts within that list. For
        // example, [a.pdf, b.png, c.jpg] gives [b.png, c.jpg], and tapping c.jpg opens the pager
        // at index 1.
        final List<Attachment> images = new ArrayList<>();
        for (Attachment attachment : attachments) {
            if (isImage(attachment)) images.add(attachment);
        }

        for (final Attachment attachment : attachments) {
            View row = mInflater.inflate(R.layout.list_item_notice_attachment, container, false);
            TextView name = (TextView) row.findViewById(R.id.notice_attachment_name);
            // A null size gives just the name; otherwise the readable size is appended in
            // parentheses.
            String size = attachment.getSize() == null ? "" : " (" + NoticeHelper.humanReadableByteCount(attachment.getSize(), true) + ")";
            name.setText((attachment.getName() == null ? "" : attachment.getName()) + size);
            ((ImageView) row.findViewById(R.id.notice_attachment_icon)).setImageResource(isImage(attachment) ? R.drawable.gt_attach : R.drawable.etc);

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice rests on the file extension alone, through isImage.
                    if (isImage(attachment)) {
                        mFragment.showAttachmentsOnViewPager(images, images.indexOf(attachment));
                    } else {
                        mFragment.showAttachmentFile(v, attachment);
                    }
                }
            });
            name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A file NoticeHelper can open gets the viewable-file options; a null name
                    // counts as not viewable.
                    if (isViewable(attachment)) {
                        mFragment.showOptionsForViewableFile(v, attachment);
                    } else {
                        mFragment.showOptionsForNonViewableFile(v, attachment);
                    }
                    return true;
                }
            });
            row.findViewById(R.id.notice_attachment_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.saveAttachmentFile(v, attachment);
                }
            });
            container.addView(row);
        }
    }

    private boolean isImage(Attachment attachment) {
        // Lowercasing lets ".PNG" match as well; a null name is never an image.
        String name = attachment.getName() == null ? "" : attachment.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".bmp");
    }

    private boolean isViewable(Attachment attachment) {
        return attachment.getName() != null && NoticeHelper.isFileReadable(mContext, attachment.getName());
    }

    private String displayName(Creator creator) {
        return creator == null ? "" : creator.getDisplayName(mNameFormat);
    }

    private String formatDate(String creationDate) {
        try {
            // The text is parsed with the Date(String) constructor. Null or unparsable text
            // throws, and then the raw text, or an empty string for null, is shown instead.
            return mSmartDateFormat.getHumanReadableDate(new Date(creationDate));
        } catch (Exception e) {
            return creationDate == null ? "" : creationDate;
        }
    }
}
