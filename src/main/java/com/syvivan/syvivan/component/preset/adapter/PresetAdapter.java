/*
 * Adapts a list of Preset items to a slide-to-reveal list. getSlideView builds or recycles a
 * SlideItemView that pairs a main row (title text and an icon) with a slide-out row holding a
 * delete icon. Row views are cached in a ViewHolder stored as the SlideItemView tag, so recycled
 * rows skip inflation and only rebind text and visibility. The backing list is held by reference:
 * getCount and getItem read it directly, so callers must call notifyDataSetChanged after changing
 * it.
 */
package com.syvivan.syvivan.component.preset.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.preset.model.Preset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PresetAdapter extends SlideBaseAdapter {
    Map<String, String> langStrings = new HashMap();
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Preset> infoList;

    /**
     * The color goes to the base class, and getSlideView reads it back through getThemeColor for
     * each new row's SlideItemView.
     */
    public PresetAdapter(Context context, ArrayList<Preset> infoList, int color) {
        super(color);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Preset getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearDataSource() {
        infoList.clear();
    }

    public ArrayList<Preset> getDataSource() {
        return infoList;
    }

    /**
     * When a different list is passed, the old list is emptied in place before it is replaced, so
     * any other holder of that old list sees it cleared; passing the same list keeps its contents.
     */
    public void setDataSource(ArrayList<Preset> list) {
        if (list != infoList) {
            clearDataSource();
        }
        infoList = list;
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {

        final ViewHolder holder;
        SlideItemView layout;

        // Only a fresh row is inflated and gets its holder attached as the tag; a recycled
        // convertView is expected to carry the ViewHolder set here.
        if (convertView == null) {

            holder = new ViewHolder();

            View mainView = mInflater.inflate(R.layout.list_item_preset, null);
            View slideView = mInflater.inflate(R.layout.list_item_preset_slide_actions, null);

            holder.boardTitle = (TextView) mainView.findViewById(R.id.group_preset_list_text);
            holder.editIcon = (ImageView) mainView.findViewById(R.id.group_preset_list_add_icon);
            holder.deleteIcon = (ImageView) slideView.findViewById(R.id.list_item_group_preset_board_slide_delete);

            layout = new SlideItemView(mContext, slideView, mainView, getThemeColor());
            layout.setBackgroundResource(R.drawable.shape_transparent);
            layout.showColorLine();
            layout.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            layout = convertView;
        }

        // The delete icon is made visible before sizing, so applySlideActionMenuWidth counts one
        // visible action here and gives it the one-action width.
        holder.deleteIcon.setVisibility(View.VISIBLE);
        applySlideActionMenuWidth(holder.deleteIcon);
        holder.boardTitle.setText(getItem(position).getMessage());

        // The icon appears only for presets whose isBtnCHK flag is set; GONE removes it from
        // layout instead of leaving a blank gap.
        if (getItem(position).isBtnCHK() == true) {
            holder.editIcon.setVisibility(View.VISIBLE);
        } else {
            holder.editIcon.setVisibility(View.GONE);
        }

        layout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                }
        );

        return layout;
    }

    /**
     * Gives every visible action view the same width in dp, chosen by how many of the passed views
     * are visible, and converts it to pixels with the screen density; hidden views keep their
     * width.
     */
    private void applySlideActionMenuWidth(View... views) {

        int visibleCount = 0;

        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE)
                visibleCount++;
        }

        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {

                int width = 0;

                // Example: one visible view gets 93 dp, which at a density of 2.0 becomes 186 px;
                // two views get 70 dp each, three get 52 dp each, and more than three leave the
                // width at 0.
                switch (visibleCount) {
                    case 0:
                        width = 0;
                        break;
                    case 1:
                        width = 93;
                        break;
                    case 2:
                        width = 70;
                        break;
                    case 3:
                        width = 52;
                        break;
                }

                int viewWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        width, mContext.getResources().getDisplayMetrics()));

                // Writes into the view's existing layout params, so each view must already have
                // params; requestLayout makes the new width take effect.
                view.getLayoutParams().width = viewWidth;
                view.requestLayout();
            }
        }
    }

    private static class ViewHolder {
        TextView boardTitle;
        ImageView editIcon;
        ImageView deleteIcon;
    }
}
