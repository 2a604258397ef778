/*
 * Binds Notice objects to recycled slide rows. setDataSource, appendDataSource and clearDataSource
 * change the list in place, and getCount, getItem and getSlideView read it by position. None of
 * these setters refreshes the list view, so the caller does that after changing the data. Each
 * row's text, typeface and icon are set again every time a row is shown, because a recycled row
 * still carries the values of the notice it showed before.
 */
package com.syvivan.syvivan.component.notice.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.notice.model.Notice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the notice list: title, author, date, counts and an attachment mark. Each row is a
 * SlideItemView whose slide-out holds the delete and edit buttons (wired by the list screen for
 * the author's own notices). Unread notices show their title in bold.
 */
public class NoticeBoardTopicAdapter extends SlideBaseAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * This is the same ArrayList the caller passed to the constructor, not a copy, so every setter
     * below also changes the caller's list.
     */
    private final List<Notice> mTopics;
    private final SmartDateFormat mSmartDateFormat;
    private final String mNameFormat;
    private String mCompareKey;

    public NoticeBoardTopicAdapter(Context context, ArrayList<Notice> topics, SmartDateFormat smartDateFormat, String nameFormat, int themeColor) {
        // The theme colour is kept by the base class and read back through getThemeColor when new
        // rows are built.
        super(themeColor);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTopics = topics;
        mSmartDateFormat = smartDateFormat;
        mNameFormat = nameFormat;
    }

    public void setCompareKey(String compareKey) {
        mCompareKey = compareKey;
    }

    public void setDataSource(List<Notice> topics) {
        mTopics.clear();
        // A null list leaves the adapter empty rather than failing.
        if (topics != null) mTopics.addAll(topics);
    }

    public void appendDataSource(List<Notice> topics) {
        if (topics != null) mTopics.addAll(topics);
    }

    public void clearDataSource() {
        mTopics.clear();
    }

    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public Notice getItem(int position) {
        // Positions outside 0..getCount()-1 throw IndexOutOfBoundsException, as the backing list
        // does.
        return mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTopics.get(position).getId();
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {
        // A new row is built only when there is nothing to recycle. The menu layout becomes the
        // slide-out part and the notice layout becomes the visible part.
        if (convertView == null) {
            View menu = mInflater.inflate(R.layout.view_list_item_slide_button_2_1, null);
            View content = mInflater.inflate(R.layout.list_item_notice_topic, null);
            convertView = new SlideItemView(mContext, menu, content, getThemeColor());
        }
        Notice notice = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.notice_item_title);
        TextView name = (TextView) convertView.findViewById(R.id.notice_item_name);
        TextView date = (TextView) convertView.findViewById(R.id.notice_item_date);
        TextView count = (TextView) convertView.findViewById(R.id.notice_item_count);
        ImageView attach = (ImageView) convertView.findViewById(R.id.notice_item_attach);

        title.setText(notice.getTitle());
        // Only a readCheck of 0 gives bold. Both branches must set the typeface, or a recycled row
        // would stay bold.
        title.setTypeface(null, notice.getReadCheck() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        // A notice without a creator shows an empty name.
        name.setText(notice.getCreator() == null ? "" : notice.getCreator().getDisplayName(mNameFormat));
        date.setText(formatDate(notice.getCreationDate()));
        // For example, 12 views and 3 comments show as "12 / 3".
        count.setText(notice.getViewCnt() + " / " + notice.getCommentCount());
        // A null or empty attachment list hides the icon with GONE, so the icon takes no space in
        // the row.
        attach.setVisibility(notice.getFileAttachments() != null && !notice.getFileAttachments().isEmpty() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Any failure while parsing or formatting falls back to the raw string, or to "" when it is
     * null, so a bad date never breaks the row.
     */
    private String formatDate(String creationDate) {
        try {
            return mSmartDateFormat.getHumanReadableDate(new Date(creationDate));
        } catch (Exception e) {
            return creationDate == null ? "" : creationDate;
        }
    }
}
