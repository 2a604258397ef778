/*
 * Presents boards as slide-able rows with a checkbox that the user toggles to pick boards for
 * sharing. Each SlideItemView is built once, with a content view and an action-menu view, and its
 * holder is cached in the tag. Every bind reapplies the theme background, the colours from the
 * fragment's colour manager, the title and the checked state. Selection is stored on each Board
 * itself: a row tap flips Board.isSelected and calls notifyDataSetChanged, and the rebind then
 * redraws the checkbox. Localized strings are copied once, at construction, from the language pack
 * manager.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.fragment.GroupShareListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupShareListAdapter extends SlideBaseAdapter {

    /**
     * Snapshot of the language pack taken in the constructor. It is later read only for the
     * "mn_default" title, so a language change after construction is not picked up.
     */
    Map<String, String> langStrings = new HashMap<String, String>();

    private int mSectionPosition;

    private int mSelectedId;

    private GroupShareListFragment mFragment;

    private List<Board> mBoards;

    private LayoutInflater mInflater;

    /**
     * Returns the same list instance as getDataSource, not a copy.
     */
    public List<Board> getMBoards() {
        return mBoards;
    }

    public GroupShareListAdapter(GroupShareListFragment fragment, List<Board> boards, int size) {
        super(size);
        mFragment = fragment;
        mInflater = LayoutInflater.from(mFragment.getApplicationContext());
        mBoards = boards;

        // Falls back to the alternative language when no language is selected, so the string map
        // is filled either way.
        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mFragment.getApplicationContext());
        Language language = languagePackManager.getSelectedLanguage();
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }
        Map<String, String> langStringsTemp = languagePackManager.getLangaugeStrings(language);
        langStrings.putAll(langStringsTemp);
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

    /**
     * Fills the adapter's existing list rather than replacing it, so the argument must be a
     * different list instance. Passing getDataSource() itself empties the list first and leaves it
     * empty.
     */
    public void setDataSource(List<Board> dataSouce) {
        clearDataSource();
        mBoards.addAll(dataSouce);
    }

    @Override
    public SlideItemView getSlideView(int i, SlideItemView slideItemView, ViewGroup viewGroup) {
        ViewHolder holder;
        SlideItemView itemView;
        // A null slideItemView means a new row is needed, so both the content and the slide-menu
        // layouts are inflated and wrapped together in one SlideItemView whose holder is kept in
        // the tag.
        if (slideItemView == null) {
            holder = new ViewHolder();
            View contentView = mInflater.inflate(R.layout.list_item_share_select_board, null);
            View menuView = mInflater.inflate(R.layout.list_item_groups_slide_actions, null);
            holder.shareGroupLayout = (RelativeLayout) contentView.findViewById(R.id.share_group_layout);
            holder.shareGroupChk = (CheckBox) contentView.findViewById(R.id.share_group_check);
            holder.shareGroupTitle = (TextView) contentView.findViewById(R.id.share_group_title);
            holder.shareGroupBottomView = contentView.findViewById(R.id.share_group_bottom_view);
            itemView = new SlideItemView(mFragment.getApplicationContext(), menuView, contentView, getThemeColor());
            itemView.showColorLine();
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) slideItemView.getTag();
            itemView = slideItemView;
        }

        final Board data = getItem(i);
        // Reapplied on every bind so that a recycled row follows the current dark-theme flag and
        // colour manager.
        holder.shareGroupLayout.setBackgroundResource(AllThemes.darkTheme? R.drawable.bk_list_selector_default_af: R.drawable.list_selector_default_af);
        holder.shareGroupTitle.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
        holder.shareGroupBottomView.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());
        WellKnownFolderName wellKnownFolderName = data.getDefaultFolderName();
        // Read-only boards, and boards that map to a well-known folder, are all shown with the
        // localized "mn_default" label instead of their own title.
        if (data.isReadOnly() || wellKnownFolderName != null) {
            holder.shareGroupTitle.setText(langStrings.get("mn_default"));
        } else {
            holder.shareGroupTitle.setText(data.getTitle());
        }
        // The checkbox ignores taps, so selection changes only through the row's click listener
        // below, and the box simply mirrors Board.isSelected.
        holder.shareGroupChk.setClickable(false);

        if (data.isSelected()) {
            holder.shareGroupChk.setChecked(true);
        } else {
            holder.shareGroupChk.setChecked(false);
        }

        // A new listener is set on each bind because the captured Board differs per position.
        // Toggling the model and notifying the adapter makes the rebind draw the new checkbox
        // state.
        holder.shareGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.setSelected(!data.isSelected());
                notifyDataSetChanged();
            }
        });

        // Returns false so the touch is not consumed and the item view's own touch handling still
        // runs. Setting it replaces any listener left from an earlier bind.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent off) {
                boolean handle = false;
                return handle;
            }
        });

        return itemView;
    }

    private static class ViewHolder {

        RelativeLayout shareGroupLayout;
        CheckBox shareGroupChk;
        TextView shareGroupTitle;
        View shareGroupBottomView;

    }
}
