/*
 * Builds the floating view shown while a list row is being dragged. It copies the title text from
 * the pressed row into the drag view and paints the drag view's background with one fixed color
 * resource.
 */
package com.syvivan.syvivan.component.home.dragpods;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvivan.syvivan.R;

public class PlexCustomDragItem extends DragItem {

    public PlexCustomDragItem(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindDragView(View clickedView, View dragView) {
        // The title is read from the pressed row, so the drag view shows the same text as the row
        // it stands for.
        CharSequence text = ((TextView) clickedView.findViewById(R.id.group_item_title)).getText();
        LinearLayout section = (LinearLayout) clickedView.findViewById(R.id.section_root_layout);

        ((TextView) dragView.findViewById(R.id.group_item_title)).setText(text);
        dragView.setBackgroundColor(ContextCompat.getColor(dragView.getContext(), R.color.fab_sub_color_p));
    }
}
