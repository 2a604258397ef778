/*
 * Wraps a RecyclerView in a FrameLayout and drives reordering through an ItemTouchHelper whose
 * callback is the inner DragCallback. setAdapter gives the adapter a drag-start callback, so a
 * row's handle asks the helper to start a drag only when isDragAllowed passes. The helper then
 * calls onMove, which reorders the adapter's own list, while onSelectedChanged and clearView open
 * and close the drag. mDragStartPosition is the shared drag state: it is set when a drag is
 * selected and reset in clearView, and isDragging reads it. Rows can only start drags after
 * setAdapter, since the adapter carries the callback.
 */
package com.syvivan.syvivan.component.home.dragpods;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows are reordered by dragging. Rows start a drag from their handle view; while it
 * lasts the row is hidden and the DragItem view follows the finger, the list scrolls at its edges
 * and the rows move live. The listener hears where the drag started and where it ended.
 */
public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    public static abstract class DragListListenerAdapter implements DragListListener {
        @Override
        public void onItemDragStarted(int position) {
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
        }
    }

    private RecyclerView mRecyclerView;
    private DragItemAdapter<?, ?> mAdapter;
    private DragListListener mDragListListener;
    private DragItem mDragItem;
    private ItemTouchHelper mTouchHelper;
    private boolean mCanDragHorizontally = true;
    private boolean mCanNotDragAboveTopItem;
    /**
     * NO_POSITION means no drag is in progress; onSelectedChanged sets it and clearView resets it.
     */
    private int mDragStartPosition = RecyclerView.NO_POSITION;

    public DragListView(Context context) {
        super(context);
        init();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRecyclerView = new RecyclerView(getContext());
        // Turns off splitting of multi-touch events across rows, so a second finger's touches are
        // not dispatched to a different row while one row is handling a touch.
        mRecyclerView.setMotionEventSplittingEnabled(false);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The helper is attached once here, and every drag in this view goes through DragCallback.
        mTouchHelper = new ItemTouchHelper(new DragCallback());
        mTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        // Tells RecyclerView that changes to the adapter's content do not change its own size, so
        // it can skip re-measuring itself.
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mAdapter = adapter;
        // The callback is set before the adapter is attached, so every row bound from then on gets
        // it in onBindViewHolder.
        adapter.setDragStartCallback(new DragItemAdapter.DragStartCallback() {
            @Override
            public void startDrag(DragItemAdapter.ViewHolder holder) {
                // getAdapterPosition can be NO_POSITION for a row that is being removed or not yet
                // laid out; isDragAllowed rejects that case, and also row 0 under the top-item
                // rule.
                if (isDragAllowed(holder.getAdapterPosition())) {
                    mTouchHelper.startDrag(holder);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    /**
     * The first row stays first: it can't be dragged and nothing can be dropped above it.
     */
    public void setCanNotDragAboveTopItem(boolean canNotDragAboveTopItem) {
        mCanNotDragAboveTopItem = canNotDragAboveTopItem;
    }

    public void setCustomDragItem(DragItem dragItem) {
        // The previous drag view is removed first, so a replaced drag view does not stay in this
        // layout.
        if (mDragItem != null) {
            removeView(mDragItem.getDragItemView());
        }
        mDragItem = dragItem;
        if (dragItem != null) {
            View view = dragItem.getDragItemView();
            // A view can have only one parent, and addView throws if it already has one, so the
            // view is detached from any earlier parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The view stays hidden until a drag starts; onSelectedChanged shows it and clearView
            // hides it again.
            view.setVisibility(View.GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isDragging() {
        return mDragStartPosition != RecyclerView.NO_POSITION;
    }

    private boolean isDragAllowed(int position) {
        // With the top-item rule on, position 0 gives false and position 1 gives true; with the
        // rule off, any real position is allowed.
        return position != RecyclerView.NO_POSITION && !(mCanNotDragAboveTopItem && position == 0);
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            // The rows start drags themselves, on touch or long press of their handle, so the
            // helper starts a drag only through startDrag.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Zero flags make the helper leave this row where it is.
            if (!isDragAllowed(viewHolder.getAdapterPosition())) {
                return 0;
            }
            // Vertical moves are always allowed; left and right moves are added only when
            // mCanDragHorizontally is set.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (mCanDragHorizontally) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            // Swipe flags are 0, in line with isItemViewSwipeEnabled returning false.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            int toPosition = to.getAdapterPosition();
            // Refusing row 0 as a target under the top-item rule keeps anything from being dropped
            // above the first row.
            if (mAdapter == null || !isDragAllowed(toPosition)) {
                return false;
            }
            // changeItemPosition has already reordered the list and sent notifyItemMoved;
            // returning true tells the helper the move happened. For example, dragging row 3 over
            // row 1 removes item 3 and inserts it at 1, so the old rows 1 and 2 shift down by one.
            mAdapter.changeItemPosition(from.getAdapterPosition(), toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Only the start of a drag is handled here; the end arrives through clearView, and
            // here it comes with a null holder.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || viewHolder == null) {
                return;
            }
            // The start position is kept so that clearView can report both where the drag began
            // and where it ended.
            mDragStartPosition = viewHolder.getAdapterPosition();
            if (mAdapter != null) {
                // The id lets onBindViewHolder keep the dragged row invisible if it is rebound
                // while scrolling; without stable ids getItemId returns NO_ID, and the rebind
                // check then never hides it.
                mAdapter.setDragItemId(viewHolder.getItemId());
            }
            if (mDragItem != null) {
                View dragView = mDragItem.getDragItemView();
                mDragItem.onBindDragView(viewHolder.itemView, dragView);
                // The view was added with MATCH_PARENT width and WRAP_CONTENT height; here it
                // takes the exact size of the row.
                ViewGroup.LayoutParams lp = dragView.getLayoutParams();
                lp.width = viewHolder.itemView.getWidth();
                lp.height = viewHolder.itemView.getHeight();
                dragView.setLayoutParams(lp);
                // Row coordinates are relative to the RecyclerView, so its offset in this layout
                // is added. For example, a RecyclerView top of 20 and a row top of 100 put the
                // drag view at Y 120.
                dragView.setX(mRecyclerView.getLeft() + viewHolder.itemView.getLeft());
                dragView.setY(mRecyclerView.getTop() + viewHolder.itemView.getTop());
                dragView.setVisibility(View.VISIBLE);
                // Puts the drag view above the RecyclerView in drawing order.
                dragView.bringToFront();
                viewHolder.itemView.setVisibility(View.INVISIBLE);
            }
            if (mDragListListener != null) {
                mDragListListener.onItemDragStarted(mDragStartPosition);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // super translates the row by dX and dY; the drag view is moved to the same spot so it
            // tracks the finger while the row itself stays invisible.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && mDragItem != null && isDragging()) {
                View dragView = mDragItem.getDragItemView();
                // For example, a row left of 0 and a dX of 15 give X = RecyclerView left + 15.
                dragView.setX(mRecyclerView.getLeft() + viewHolder.itemView.getLeft() + dX);
                dragView.setY(mRecyclerView.getTop() + viewHolder.itemView.getTop() + dY);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Undoes the hiding done by onSelectedChanged or by onBindViewHolder.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            if (mDragItem != null) {
                mDragItem.getDragItemView().setVisibility(View.GONE);
            }
            if (mAdapter != null) {
                // Clearing the id lets later binds show this row normally.
                mAdapter.setDragItemId(RecyclerView.NO_ID);
            }
            // The start position is read and reset before the listener runs, so isDragging is
            // already false inside onItemDragEnded. No end is reported without a recorded start.
            int from = mDragStartPosition;
            mDragStartPosition = RecyclerView.NO_POSITION;
            if (from != RecyclerView.NO_POSITION && mDragListListener != null) {
                // The end position is the row's adapter position after all the moves; for example,
                // a drag from 4 that is dropped at 1 reports (4, 1).
                mDragListListener.onItemDragEnded(from, viewHolder.getAdapterPosition());
            }
        }
    }
}
