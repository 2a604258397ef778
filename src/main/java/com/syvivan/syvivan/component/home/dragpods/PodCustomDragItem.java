/*
 * Builds the floating view shown while a row is dragged, styled for the current theme. The pressed
 * row's title is copied into the drag view. When AllThemes.darkTheme is set, the text is white on
 * a dark background; otherwise it is black on a fixed light color.
 */
package com.syvivan.syvivan.component.home.dragpods;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;

public class PodCustomDragItem extends DragItem {

    /**
     * Context kept from the constructor and used to look up the text color.
     */
    Context mContext;

    public PodCustomDragItem(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }


    @Override
    public void onBindDragView(View clickedView, View dragView) {
        CharSequence text = ((TextView) clickedView.findViewById(R.id.group_item_title)).getText();
        LinearLayout section = (LinearLayout) clickedView.findViewById(R.id.section_root_layout);

        ((TextView) dragView.findViewById(R.id.group_item_title)).setTextColor( mContext.getResources().getColor(true == AllThemes.darkTheme ? R.color.textcolor_white: R.color.textcolor_black) );

        ((TextView) dragView.findViewById(R.id.group_item_title)).setText(text);
        dragView.setBackgroundColor( ContextCompat.getColor(dragView.getContext(),true == AllThemes.darkTheme ? R.color.bk_background4 : R.color.fab_sub_color_p) );
    }
}
