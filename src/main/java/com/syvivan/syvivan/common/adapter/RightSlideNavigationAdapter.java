/*
 * Supplies rows for a slide-action list of boards: favorites first, then read boards, with the
 * index of the first read board kept in mSectionPosition. setDataSource builds a fresh list and
 * records that boundary. appendDataSource inserts further favorites at the boundary and appends
 * read boards at the end. getSlideView pairs a row view with an action panel in a SlideItemView
 * and fills both only when the attached fragment is a GroupTopicListFragment. Localized strings
 * are copied once, in the constructor, from the selected language pack or its fallback.
 */
package com.syvivan.syvivan.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.WellKnowFolderIcons;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RightSlideNavigationAdapter extends SlideBaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Object> mBoards;
    private int mSelectedId;
    /**
     * Index of the first read board. Rows before it are favorites, and getSlideView uses this
     * boundary to pick the folder icon.
     */
    private int mSectionPosition;
    private BaseFragment mFragment;

    /**
     * Snapshot of language strings taken in the constructor; a later language change is not seen
     * here.
     */
    Map<String, String> langStrings = new HashMap<String, String>();

    /**
     * Holder
     */
    private static class ViewHolder {
        View boardCell;
        TextView topicsCount;
        TextView boardTitle;
        TextView boardDesc;
        LinearLayout boardDescLayout;
        ImageView folderIcon;

        //for slide menu
        ImageView editIcon;
        ImageView deleteIcon;
        ImageView favoriteIcon;
        ImageView outIcon;
    }

    public RightSlideNavigationAdapter(Context context, List<Object> boards, int themeColor) {
        super(themeColor);
        
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // The caller's list is held by reference, so clearDataSource and appendDataSource change
        // it too, until setDataSource swaps in a new list.
        mBoards = boards;
        
        LanguagePackManager lpManager = LanguagePackManager
                .getInstance(mContext);
        Language curLang = lpManager.getSelectedLanguage();
        if (curLang == null) {
            // With no selected language, the alternative language supplies the strings.
            curLang = Language.getAlternativeLanguage();
        }
        langStrings.putAll(lpManager.getLangaugeStrings(curLang));
    }
    
    public void setFragment(BaseFragment f) {
        mFragment = f;
    }

    @Override
    public int getCount() {
        return mBoards.size();
    }

    @Override
    public Object getItem(int position) {
        return mBoards.get(position);
    }

    public void clearDataSource() {
        mBoards.clear();
    }
    
    public List<Object> getDataSource() {
        return mBoards;
    }

    public void appendDataSource(List<Board> mFavroriteBoards, List<Board> mReadBoards) {

        getAppendSectionList(mFavroriteBoards, mReadBoards);
    }

    /**
     * Replaces the list with a new one and resets mSectionPosition to the favorite count; the loop
     * only logs the descriptions.
     */
    public void setDataSource(List<Board> mFavroriteBoards, List<Board> mReadBoards) {

        for (Board t : mFavroriteBoards) {
            if (t.getDescription() != null) {
                Log.d("", "board : " + t.getDescription());
            }
        }
        mBoards = new ArrayList<Object>();
        mBoards.addAll(getSectionList(mFavroriteBoards, mReadBoards));
    }

    public void setSelectedBoardId(int boardId) {
        
        this.mSelectedId = boardId;
    }

    private boolean isSelectedBoard(int boardId) {
        return mSelectedId == boardId;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is not reused: each call inflates a fresh row and action panel and tags the
     * result with a new holder.
     */
    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        
        View view = mInflater.inflate(R.layout.slide_list_right_item, null);
        View slideview = mInflater.inflate(R.layout.list_item_right_slide_actions, null);
        
        holder.boardCell = view.findViewById(R.id.slide_right_item_cell);
        holder.topicsCount = (TextView) view.findViewById(R.id.slide_right_item_count);
        holder.boardTitle = (TextView) view.findViewById(R.id.slide_right_item_title);
        holder.boardDesc = (TextView) view.findViewById(R.id.slide_right_item_desc);
        holder.boardDescLayout = (LinearLayout) view.findViewById(R.id.slide_right_item_desc_lay);
        holder.folderIcon = (ImageView) view.findViewById(R.id.slide_right_item_icon);
        
        //get action icons
        holder.editIcon = (ImageView)slideview.findViewById(R.id.list_item_right_slide_edit);
        holder.deleteIcon = (ImageView)slideview.findViewById(R.id.list_item_right_slide_delete);
        holder.favoriteIcon = (ImageView)slideview.findViewById(R.id.list_item_right_slide_favorite);
        holder.outIcon = (ImageView)slideview.findViewById(R.id.list_item_right_slide_out);

        SlideItemView result = new SlideItemView(mContext, slideview, view, getThemeColor());
        result.setBackgroundResource(R.drawable.shape_transparent);

        result.showColorLine();
        result.setTag(holder);

        //add grouptopic fragment for slide menu
        if(mFragment instanceof GroupTopicListFragment){
            // This block runs only for a GroupTopicListFragment; for any other fragment the row is
            // returned unfilled.
            Board folder = null;

            // mBoards holds Object, so an entry that is not a Board returns the row unfilled
            // instead of failing.
            try {
                folder = (Board) this.getItem(position);
            } catch (ClassCastException exc) {
                return result;
            }


            // Action icons are set only for positive ids. Owners get the favorite, edit and delete
            // icons; others get the favorite and out icons.
            if (folder.getId() > 0) {
                if (folder.isOwner()) {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                    holder.editIcon.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.outIcon.setVisibility(View.GONE);
                } else {
                    holder.favoriteIcon.setVisibility(View.VISIBLE);
                    holder.editIcon.setVisibility(View.GONE);
                    holder.deleteIcon.setVisibility(View.GONE);
                    holder.outIcon.setVisibility(View.VISIBLE);
                }
                //set favorite item image
                if ("Y".equalsIgnoreCase(folder.getFavoriteYN())) {
                    // A favoriteYN of 'Y' in any case shows ic_group_favorite_off; any other value
                    // shows ic_group_favorite.
                    holder.favoriteIcon.setImageResource(R.drawable.ic_group_favorite_off);
                } else {
                    holder.favoriteIcon.setImageResource(R.drawable.ic_group_favorite);
                }
            }
            holder.boardCell.setVisibility(View.VISIBLE);

            WellKnownFolderName defaultFolderName = folder.getDefaultFolderName();
            // Rows at or past mSectionPosition are read boards and get the owner or lock icon.
            // Earlier rows get the forum icon, or the ALL folder icon when a default folder name
            // is set. Example: with 3 favorites, position 3 is the first read board.
            if (position >= mSectionPosition) { //하위는 대화방
                if (folder.isOwner()) {
                    holder.folderIcon.setImageResource(R.drawable.f_ic_conv_owner);
                } else {
                    holder.folderIcon.setImageResource(R.drawable.f_ic_conv_lock);
                }

            } else {
                if (defaultFolderName == null) {
                    holder.folderIcon.setImageResource(BaseFolderAdapter.AdditionalFolderIcons
                            .get(ApplicationComponent.ForumTopics));
                } else {
                    holder.folderIcon.setImageResource(WellKnowFolderIcons
                            .getWellKnowFolderIcon(WellKnownFolderName.ALL));
                }
            }
            // A read count of zero leaves the count text empty.
            if(folder.getReadCnt() == 0){
                holder.topicsCount.setText("");
            }else {
                holder.topicsCount.setText(String.valueOf(folder.getReadCnt()));
            }

            // Read-only boards and default folders show the localized 'mn_default' text instead of
            // their own title.
            if ((!folder.isReadOnly()) && (defaultFolderName == null)) {
                holder.boardTitle.setText(folder.getTitle());
            } else {
                holder.boardTitle.setText(langStrings.get("mn_default"));
            }


            if (folder.getDescription() != null) {
                holder.boardDesc.setText(folder.getDescription());
            } else {
                holder.boardDesc.setText("");
            }
            // Selection compares against the id given to setSelectedBoardId.
            if (isSelectedBoard(folder.getId())) {
                holder.boardCell.setSelected(true);
            } else {
                holder.boardCell.setSelected(false);
            }
        }

        // Returning false leaves each touch unconsumed, so other handlers still receive it.
        result.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        
        return result;
    }

    private List<Board> getSectionList(List<Board> mFavroriteBoards, List<Board> mReadBoards) {

        List<Board> arrSnd = new ArrayList<Board>();

        int size_F = 0;

        if (mFavroriteBoards != null && mFavroriteBoards.size() > 0) {

            arrSnd.addAll(mFavroriteBoards);
        }

        size_F = arrSnd.size();
        mSectionPosition = size_F;

        if (mReadBoards != null && mReadBoards.size() > 0) {
            arrSnd.addAll(mReadBoards);
        }

        return arrSnd;
    }

    /**
     * Example: with 3 favorites and 5 read boards, 2 new favorites go to indexes 3 and 4 and
     * mSectionPosition becomes 5, while new read boards follow the last row.
     */
    private void getAppendSectionList(List<Board> mFavroriteBoards, List<Board> mReadBoards) {

        if(getDataSource() == null)
            return;

        if (mFavroriteBoards != null && mFavroriteBoards.size() > 0) {

            getDataSource().addAll(mSectionPosition, mFavroriteBoards);
        }
        if (mFavroriteBoards != null) {
            mSectionPosition = mSectionPosition + mFavroriteBoards.size();
        }

        if (mReadBoards != null && mReadBoards.size() > 0) {
            getDataSource().addAll(mReadBoards);
        }
    }


}
