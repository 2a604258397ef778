package com.syvivan.syvivan.component.home.dragpods;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter of a DragListView. A drag moves the items of the very list given to setItemList, so the
 * caller reads the new order from its own list.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Lets a row start a drag of itself.
     */
    interface DragStartCallback {
        void startDrag(ViewHolder holder);
    }

    protected List<T> mItemList;

    private DragStartCallback mDragStartCallback;

    private long mDragItemId = RecyclerView.NO_ID;

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    void setDragStartCallback(DragStartCallback callback) {
        mDragStartCallback = callback;
    }

    void setDragItemId(long id) {
        mDragItemId = id;
    }

    /**
     * Moves the item at fromPosition to toPosition in the item list.
     */
    public void changeItemPosition(int fromPosition, int toPosition) {
        if (mItemList == null || fromPosition == toPosition
                || fromPosition < 0 || toPosition < 0 || fromPosition >= mItemList.size() || toPosition >= mItemList.size()) {
            return;
        }
        T item = mItemList.remove(fromPosition);
        mItemList.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Subclasses call this first: it wires the row to the list and hides the row being dragged
     * (the drag view stands in for it).
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.mDragStartCallback = mDragStartCallback;
        holder.itemView.setVisibility(mDragItemId != RecyclerView.NO_ID && mDragItemId == getItemId(position) ? View.INVISIBLE : View.VISIBLE);
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        public View mGrabView;

        DragStartCallback mDragStartCallback;

        /**
         * The drag starts when the handle view (handleResId) is touched, or long-pressed when
         * dragOnLongPress is true.
         */
        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(final View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            mGrabView = itemView.findViewById(handleResId);
            if (mGrabView == null) {
                mGrabView = itemView;
            }

            if (dragOnLongPress) {
                mGrabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        startDrag();
                        return true;
                    }
                });
            } else {
                mGrabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            startDrag();
                            return true;
                        }
                        return false;
                    }
                });
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            if (itemView != mGrabView || !dragOnLongPress) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return onItemLongClicked(view);
                    }
                });
            }
        }

        private void startDrag() {
            if (mDragStartCallback != null) {
                mDragStartCallback.startDrag(this);
            }
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
