package com.syvivan.syvivan.component.home.dragpods;

import android.content.Context;
import android.view.View;

/**
 * The view that follows the finger while a row of a DragListView is dragged. Subclasses copy what
 * the dragged row shows into it in onBindDragView.
 */
public class DragItem {

    private final View mDragView;

    public DragItem(Context context, int layoutId) {
        mDragView = View.inflate(context, layoutId, null);
    }

    public View getDragItemView() {
        return mDragView;
    }

    /**
     * Called when a drag starts, with the dragged row and the floating view.
     */
    public void onBindDragView(View clickedView, View dragView) {
    }
}
