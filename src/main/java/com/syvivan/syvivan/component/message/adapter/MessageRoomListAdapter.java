package com.syvivan.syvivan.component.message.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.view.SlideItemView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat room list with slide rows: the front shows room info and the rear holds the leave icon.
 * mBoards can hold a recent section followed by a common section, split at mSectionPosition.
 */
public class MessageRoomListAdapter extends SlideBaseAdapter {

    private SmartDateFormat mSmartDateFormat;
    private boolean isfirstNameFirst = false;
    private boolean doubleTab = false;
    /**
     * Index in mBoards of the first board after the recent section. Appended new items are
     * inserted here.
     */
    private int mSectionPosition;
    private int mSelectedId;
    private Language mLanguage = null;
    Map<String, String> langStrings = new HashMap<String, String>();
    private Context mContext;
    private List<Board> mBoards;
    private LayoutInflater mInflater;

    public MessageRoomListAdapter(Context context, List<Board> boards,
                                  SmartDateFormat smartDateFormat, int slideWidth) {
        super(slideWidth);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mSmartDateFormat = smartDateFormat;
        this.mBoards = boards;
        LanguagePackManager manager = LanguagePackManager.getInstance(mContext);
        mLanguage = manager.getSelectedLanguage();
        // Falls back to the alternative language when none is selected, so mLanguage is non-null
        // from here on.
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }

        langStrings.putAll(manager.getLangaugeStrings(mLanguage));

        // Tags ko, jp, zh-Hans and zh-Hant, compared ignoring case, put the last name first. Every
        // other tag puts the first name first.
        if (!"ko".equalsIgnoreCase(mLanguage.getTag())
                && !"jp".equalsIgnoreCase(mLanguage.getTag())
                && !"zh-Hans".equalsIgnoreCase(mLanguage.getTag())
                && !"zh-Hant".equalsIgnoreCase(mLanguage.getTag())) {
            isfirstNameFirst = true;
        } else {
            isfirstNameFirst = false;
        }
    }

    public boolean isDoubleTab() {
        return doubleTab;
    }

    public void setDoubleTab(boolean doubleTab) {
        this.doubleTab = doubleTab;
    }

    @Override
    public int getCount() {
        return mBoards.size();
    }

    @Override
    public Board getItem(int position) {
        return mBoards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a board id, so ids shift when rows are inserted.
        return position;
    }

    /**
     * Clears the list given to the constructor in place; getDataSource returns that same list.
     */
    public void clearDataSource() {
        mBoards.clear();
    }

    public List<Board> getDataSource() {
        return mBoards;
    }

    public void appendDataSource(List<Board> newItems, List<Board> oldItems) {
        getAppendSectionList(newItems, oldItems);
    }

    /**
     * Recent boards go first, then common ones. With 3 recent and 10 common boards the list has 13
     * rows and mSectionPosition is 3.
     */
    public void setDataSource(List<Board> recentBoards, List<Board> commonBoards) {
        clearDataSource();
        mBoards.addAll(getSectionList(recentBoards, commonBoards));
    }

    /**
     * Leaves mSectionPosition as it was.
     */
    public void setDataSource(List<Board> boards) {
        clearDataSource();
        mBoards.addAll(boards);
    }

    public void setSelectedBoardId(int id) {
        mSelectedId = id;
    }

    private boolean isSelectedBoard(int boardId) {
        return mSelectedId == boardId;
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView slideItemView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows get a front and a rear view plus a ViewHolder stored as the tag. Recycled rows
        // reuse that holder.
        if (slideItemView == null) {
            viewHolder = new ViewHolder();
            View frontView = mInflater.inflate(R.layout.list_item_message_room, null);
            viewHolder.frontView = frontView;
            viewHolder.peoplePhoto = (ImageView) frontView.findViewById(R.id.message_photo_img);
            viewHolder.peopleName = (TextView) frontView.findViewById(R.id.message_name);
            viewHolder.lastDate = (TextView) frontView.findViewById(R.id.message_date);
            viewHolder.lastMessage = (TextView) frontView.findViewById(R.id.message_message);
            viewHolder.unReadCount = (TextView) frontView.findViewById(R.id.message_count);

            View rearView = mInflater.inflate(R.layout.list_item_msg_board_slide_actions, null);
            viewHolder.outIcon = (ImageView) rearView.findViewById(R.id.list_item_msg_board_slide_out);
            viewHolder.outIcon.setVisibility(View.VISIBLE);

            SlideItemView itemView = new SlideItemView(mContext, rearView, frontView, getThemeColor());
            itemView.setBackgroundResource(R.drawable.shape_transparent);
            itemView.showColorLine();
            itemView.setTag(viewHolder);
            slideItemView = itemView;
        } else {
            viewHolder = (ViewHolder) slideItemView.getTag();
        }

        Board chatBoard = getItem(position);
        if (chatBoard == null) {
            return slideItemView;
        }

        String name = "";
        // Uses the person's name when a first name is present, otherwise the trimmed room title.
        if (chatBoard.getFirstName() != null && !chatBoard.getFirstName().isEmpty()) {
            if(isfirstNameFirst){
                name = chatBoard.getFirstName() + " " + chatBoard.getLastName();
            }else{
                name = chatBoard.getLastName() + " " + chatBoard.getFirstName();
            }
        } else {
            name = chatBoard.getTitle().trim();
        }
        if (this.mLanguage != null &&
                (mLanguage.getCountryCode().equalsIgnoreCase("KR") || mLanguage.getCountryCode().equalsIgnoreCase("CN"))){
            // For KR and CN country codes, \p{Z} strips every Unicode separator, so "A B" becomes
            // "AB".
            name = name.replaceAll("/(\\s*)/g|\\p{Z}", "");
        }
        // Rooms with a nonzero read count show the name in bold and the count as badge text. A
        // count of 0 shows a plain name and an empty badge.
        if (chatBoard.getReadCnt() == 0) {
            viewHolder.peopleName.setText(name);
            viewHolder.unReadCount.setText("");
        } else {
            viewHolder.peopleName.setText(Html.fromHtml("<b>" + name + "</b>"));
            viewHolder.unReadCount.setText(String.valueOf(chatBoard.getReadCnt()));
        }
        CharSequence message = chatBoard.getListMessage();
        viewHolder.lastMessage.setText(message);
        try {
            viewHolder.lastDate.setText(mSmartDateFormat.getHumanReadableDate(new Date(chatBoard.getLastTopicAddedDate())));
        } catch (Exception e) {
            e.getStackTrace();
        }

        // ic_nop is shown both while the thumbnail loads and when it fails.
        Glide.with(mContext)
                .load(chatBoard.getThumb())
                .apply(new RequestOptions().placeholder(R.drawable.ic_nop).error(R.drawable.ic_nop))
                .into(viewHolder.peoplePhoto);
        return slideItemView;
    }

    private List<Board> getSectionList(List<Board> recentBoards, List<Board> commonBoards) {
        List<Board> boards = new ArrayList<Board>();
        if (recentBoards != null && recentBoards.size() > 0) {
            boards.addAll(recentBoards);
        }

        mSectionPosition = boards.size();

        if (commonBoards != null && commonBoards.size() > 0) {
            boards.addAll(commonBoards);
        }

        return boards;
    }

    private List<Board> getSectionList(List<Board> commonBoards) {
        List<Board> boards = new ArrayList<Board>();

        mSectionPosition = boards.size();

        if (commonBoards != null && commonBoards.size() > 0) {
            boards.addAll(commonBoards);
        }

        return boards;
    }

    /**
     * Inserts newItems at the section boundary and moves the boundary past them, then appends
     * oldItems at the end. Example: boundary 3, 13 rows, 2 new and 4 old items. The new items land
     * at 3–4, the boundary becomes 5, and the old items land at 15–18, giving 19 rows.
     */
    private void getAppendSectionList(List<Board> newItems, List<Board> oldItems) {

        if (getDataSource() == null) {
            return;
        }

        if (newItems != null && newItems.size() > 0) {
            getDataSource().addAll(mSectionPosition, newItems);
        }

        // A null newItems leaves the boundary as it is; an empty list adds 0.
        if (newItems != null) {
            mSectionPosition = mSectionPosition + newItems.size();
        }

        if (oldItems != null && oldItems.size() > 0) {
            getDataSource().addAll(oldItems);
        }
    }

    private static class ViewHolder {
        ImageView peoplePhoto;
        TextView peopleName;
        TextView lastMessage;
        TextView lastDate;
        TextView unReadCount;
        ImageView outIcon;
        View frontView;
        View messageCell;
    }
}
