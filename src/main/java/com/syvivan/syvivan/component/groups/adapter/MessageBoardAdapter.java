/*
 * Feeds the board list as swipeable rows, with favourite boards placed before general boards in
 * one flat list. mSectionPosition records where the general boards begin, so setDataSource
 * rebuilds the list from both groups while appendDataSource inserts new favourites at that
 * boundary and new general boards at the end. Each bind picks the row's slide actions, icon and
 * title from the board's id, ownership, read-only flag and default folder name. The localized
 * strings loaded once in the constructor supply the shared default board title. The list given to
 * the constructor is the one that is cleared and refilled in place.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.BaseFolderAdapter;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBoardAdapter extends SlideBaseAdapter {

    /**
     * Filled once in the constructor, so a later language change is not seen here; only the
     * mn_default key is read.
     */
    Map<String, String> langStrings = new HashMap<>();
    private GroupListFragment mFragment;
    private LayoutInflater mInflater;
    private List<Board> mBoards;
    /**
     * Index of the first general board. With 2 favourites and 5 general boards it is 2; appending
     * 3 favourites inserts them at indexes 2 to 4 and moves it to 5.
     */
    private int mSectionPosition;
    /**
     * Starts at 0, so a board with id 0 counts as selected until setSelectedBoardId is called.
     */
    private int mSelectedId;

    public MessageBoardAdapter(GroupListFragment fragment, List<Board> boards, int themeColor) {

        super(themeColor);

        this.mFragment = fragment;
        this.mInflater = LayoutInflater.from(fragment.getApplicationContext());
        this.mBoards = boards;
        LanguagePackManager languageManager = LanguagePackManager.getInstance(mFragment.getApplicationContext());
        Language language = languageManager.getSelectedLanguage();
        // With no language chosen the alternative language is used, so langStrings is still
        // filled.
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }
        langStrings.putAll(languageManager.getLangaugeStrings(language));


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
        return position;
    }

    public void clearDataSource() {
        mBoards.clear();
    }

    public List<Board> getDataSource() {
        return mBoards;
    }

    public void appendDataSource(List<Board> favoriteBoards, List<Board> generalBoards) {
        getAppendSectionList(favoriteBoards, generalBoards);
    }

    /**
     * Logs each favourite's description, then replaces the contents of the held list in place;
     * getSectionList also resets the section boundary.
     */
    public void setDataSource(List<Board> favoriteBoards, List<Board> generalBoards) {
        for (Board b : favoriteBoards) {
            if (b.getDescription() != null) {
                Log.d("", "tester : " + b.getDescription());
            }
        }
        clearDataSource();
        // Clearing first is needed because addAll appends; without it the old boards would stay
        // ahead of the new ones.
        mBoards.addAll(getSectionList(favoriteBoards, generalBoards));
    }

    public void setSelectedBoardId(int boardId) {
        this.mSelectedId = boardId;
    }

    private boolean isSelectedBoard(int boardId) {
        return mSelectedId == boardId;
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {

        SlideItemView slideItemView;
        ViewHolder holder;

        // Content and back views are built once per row; the holder in the tag keeps lookups from
        // both, including the slide action icons.
        if (convertView == null) {
            holder = new ViewHolder();

            View contentView = mInflater.inflate(R.layout.list_item_msg_board, null);
            View backView = mInflater.inflate(R.layout.list_item_groups_slide_actions, null);

            holder.layout = (RelativeLayout) contentView.findViewById(R.id.msg_board_layout);
            holder.boardCell = contentView.findViewById(R.id.msg_board_cell);
            holder.boardTitle = (TextView) contentView.findViewById(R.id.msg_board_title);
            holder.boardIndex = (TextView) contentView.findViewById(R.id.msg_board_cell_index);
            holder.folderIcon = (ImageView) contentView.findViewById(R.id.base_folder_icon);

            holder.editIcon = (ImageView) backView.findViewById(R.id.list_item_groups_slide_edit);
            holder.deleteIcon = (ImageView) backView.findViewById(R.id.list_item_groups_slide_delete);
            holder.favoriteAction = (ImageView) backView.findViewById(R.id.list_item_groups_slide_favorite);
            holder.outIcon = (ImageView) backView.findViewById(R.id.list_item_groups_slide_out);
            holder.divider = contentView.findViewById(R.id.divider);

            slideItemView = new SlideItemView(mFragment.getApplicationContext(), backView, contentView, getThemeColor());

            slideItemView.setBackgroundResource(R.drawable.shape_transparent);
            slideItemView.showColorLine();

            slideItemView.setTag(holder);
        } else {
            slideItemView = convertView;

            holder = (ViewHolder) convertView.getTag();
        }

        Board board = getItem(position);

        // Boards without a positive id get no edit, delete or leave actions. Owners may favourite,
        // edit and delete. Other members may favourite or leave.
        if (board.getId() > 0) {
            if (board.isOwner()) {
                holder.favoriteAction.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.outIcon.setVisibility(View.GONE);
            } else {
                holder.favoriteAction.setVisibility(View.VISIBLE);
                holder.editIcon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.outIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.outIcon.setVisibility(View.GONE);
        }


        // The background is reset on every bind, so a recycled row follows the current theme.
        holder.layout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_list_selector_default_af : R.drawable.list_selector_default_af);

        holder.boardCell.setVisibility(View.VISIBLE);
        WellKnownFolderName defaultFolderName = board.getDefaultFolderName();

        // Positive ids get the leader icon for owners and the group icon for others; other ids get
        // the ForumTopics icon, which AdditionalFolderIcons must contain, when there is no default
        // folder name, and the all icon when there is one.
        if (board.getId() > 0) {
            if (board.isOwner()) {
                holder.folderIcon.setImageResource(R.drawable.gl_person_leader);
            } else {
                holder.folderIcon.setImageResource(R.drawable.ggp_group_icon);
            }
        } else {
            if (defaultFolderName == null) {
                holder.folderIcon.setImageResource(BaseFolderAdapter.AdditionalFolderIcons.get(ApplicationComponent.ForumTopics));
            } else {
                holder.folderIcon.setImageResource(R.drawable.gl_all);
            }
        }

        // Read-only boards and boards with a default folder name all show the same localized
        // default title instead of their own.
        if (board.isReadOnly() || defaultFolderName != null) {
            holder.boardTitle.setText(langStrings.get("mn_default"));
        } else {
            holder.boardTitle.setText(board.getTitle());
        }

        holder.boardTitle.setTextColor(mFragment.getColorManager().getTextColor_Level1_1());


        // The index view is hidden in both branches; only the selected board's gets the theme
        // colour as background.
        if (isSelectedBoard(board.getId())) {
            holder.boardIndex.setBackgroundColor(getThemeColor());
            holder.boardIndex.setVisibility(View.GONE);
        } else {
            holder.boardIndex.setVisibility(View.GONE);
        }

        holder.divider.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());
        // Returns false so touches are not consumed and still reach the slide view; a new listener
        // is set on each bind.
        slideItemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return slideItemView;
    }

    /**
     * Null or empty groups add nothing. With no favourites the boundary is 0, so favourites
     * appended later go to the top.
     */
    private List<Board> getSectionList(List<Board> favoriteBoards, List<Board> generalBoards) {

        List<Board> sections = new ArrayList<Board>();

        if (favoriteBoards != null && favoriteBoards.size() > 0) {
            sections.addAll(favoriteBoards);
        }

        mSectionPosition = sections.size();

        if (generalBoards != null && generalBoards.size() > 0) {
            sections.addAll(generalBoards);
        }


        return sections;
    }

    private void getAppendSectionList(List<Board> favoriteBoards, List<Board> generalBoards) {

        // Does nothing while no list is held; otherwise it edits the held list directly rather
        // than building a new one.
        if (getDataSource() == null) return;

        if (favoriteBoards != null && favoriteBoards.size() > 0) {
            // Inserting at the boundary keeps favourites ahead of general boards, and moving the
            // boundary by the number inserted keeps later appends in the same order.
            getDataSource().addAll(mSectionPosition, favoriteBoards);
            mSectionPosition += favoriteBoards.size();
        }


        if (generalBoards != null && generalBoards.size() > 0) {
            // Appended general boards go to the end, after every existing general board.
            getDataSource().addAll(generalBoards);
        }

    }

    /**
     * Holds views from both the content and the back view, so each bind can change them without
     * further lookups.
     */
    private static class ViewHolder {
        RelativeLayout layout;
        View boardCell;
        TextView boardTitle;
        TextView boardIndex;
        ImageView folderIcon;
        ImageView editIcon;
        ImageView deleteIcon;
        ImageView outIcon;
        ImageView favoriteAction;
        View divider;
    }
}
