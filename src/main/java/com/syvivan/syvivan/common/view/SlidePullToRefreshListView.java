/*
 * Wraps a pull-to-refresh list so that each row, a SlideItemView, can reveal an action view on
 * long press, with one row at a time tracked in mActiveRow. A long press goes through
 * mItemLongClickListener, which asks the caller's hasAuthority before openNcloseAnimation opens,
 * toggles or swaps the tracked row. Starting a scroll, a change of this view's own scroll offset
 * and onPause all close the tracked row. Each setOnSlide... method stores the caller's listener
 * and installs an inner listener on the refreshable list, which adds the row handling and then
 * forwards the event.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.TypeFaces;

public class SlidePullToRefreshListView extends PullToRefreshListView{

    private View mEmptyView;
    private OnSlideScrollListener mSlideScrollListener;
    /**
     * The row whose action view was last opened here, or null when none is tracked. closeAnimation
     * clears it only while its action view is shown; onPause clears it either way.
     */
    private SlideItemView mActiveRow;
    private OnSlideItemClickListener mActionItemClickListener;
    private OnSlideItemLongClickListener mActionItemLongClickListener;
    /**
     * Holds only a SlideBaseAdapter, because setAdapter skips other adapters; getAdapter returns
     * this field.
     */
    private SlideBaseAdapter mAdapter;

    /**
     * Installed on the inner list by setOnSlideScrollListener. It closes the open row as soon as a
     * drag or fling starts and only then forwards, so the caller's listener sees the row already
     * closed.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != SCROLL_STATE_IDLE) {
                closeAnimation();
            }
            if (mSlideScrollListener != null) {
                mSlideScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mSlideScrollListener != null) {
                mSlideScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * Forwards only taps on SlideItemView rows; a tap on any other view is dropped.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
            if (mActionItemClickListener != null && v instanceof SlideItemView) {
                SlideItemView row = (SlideItemView) v;
                mActionItemClickListener.onItemClick(adapter, row, position, id);
            }
        }
    };

    /**
     * The return value follows the AdapterView rule that true consumes the long press. With no
     * caller listener the press is consumed and nothing else happens, and a view that is not a row
     * returns false. For a row, hasAuthority decides between opening or toggling that row and just
     * closing any open row, and the caller's onItemLongClick then supplies the result.
     */
    private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
            if (mActionItemLongClickListener != null) {
                if (!(v instanceof SlideItemView))
                    return false;

                SlideItemView row = (SlideItemView) v;
                if (mActionItemLongClickListener.hasAuthority(adapter, row, position, id)) {
                    openNcloseAnimation(row);
                } else {
                    closeAnimation();
                }
                return mActionItemLongClickListener.onItemLongClick(adapter, row, position, id);
            }
            return true;
        }
    };


    public SlidePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview init is skipped, so no layout is inflated and no font is
        // loaded there.
        if(!isInEditMode())
            init();

        // close any open row as soon as the list starts scrolling
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    closeAnimation();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }


    private void init(){
        setUpEmptyView();
        // The typeface at index 1 of Const.FONT_ASSETS is applied to the text of the loading
        // header.
        Typeface typeFace = TypeFaces.getTypeFace(getContext(), Const.FONT_ASSETS[1]);
        getLoadingLayoutProxy().setTextTypeface(typeFace);
    }

    /**
     * Replaces the pull, refreshing and release labels with strings the fragment looks up for the
     * keys cm_refresh_pull, cm_loading and cm_refresh_release.
     */
    public void applyLangLoadingBar(BaseModalFragment fragment)
    {
        getLoadingLayoutProxy().setPullLabel(fragment.getLocalizedString("cm_refresh_pull"));
        getLoadingLayoutProxy().setRefreshingLabel(fragment.getLocalizedString("cm_loading"));
        getLoadingLayoutProxy().setReleaseLabel(fragment.getLocalizedString("cm_refresh_release"));
    }
    /**
     * Set up the default empty view of list view when there is no data to show.
     */
    private void setUpEmptyView(){
        // Inflated without a parent, so the layout_ attributes on the root of common_list_empty
        // are not applied here.
        mEmptyView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_empty, null);
        if(mEmptyView == null){
            return;
        }
        TextView txtShow = (TextView) mEmptyView.findViewById(R.id.common_list_empty_data);
        // The message is cleared and the view starts hidden, so an empty list shows nothing until
        // setEmptyViewVisibile(true) is called.
        txtShow.setText("");
        setEmptyView(mEmptyView);
        setEmptyViewVisibile(false);

    }

    /**
     * change visibility of empty view when data is not exist
     * @param isVisibility
     */
    public void setEmptyViewVisibile(boolean isVisibility){
        View emptyView = getRefreshableView().getEmptyView();
        if (emptyView == null) {
            return;
        }
        // INVISIBLE rather than GONE, so the empty view keeps its space in the layout while it is
        // hidden.
        int visible = isVisibility ? View.VISIBLE : View.INVISIBLE;
        // apply visible to the children if available
        if (emptyView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) emptyView;
            final int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Only direct children are changed; deeper descendants keep their own visibility.
                vg.getChildAt(i).setVisibility(visible);
            }
        }
        emptyView.setVisibility(visible);
    }

    public boolean hasItemViewOpen(){
        // True only when a row is tracked and its action view is currently shown.
        return mActiveRow != null && mActiveRow.isShownActionView();
    }


    /**
     * Called when this view's own scroll offset changes, for example while the refresh header is
     * pulled, and closes any open row.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        closeAnimation();
    }

    public void closeAnimation(){
        // When the tracked row is already closed the reference is kept, so a later long press on
        // that same row takes the toggle branch of openNcloseAnimation.
        if(mActiveRow != null && mActiveRow.isShownActionView()){
            mActiveRow.closeActionView();
            mActiveRow = null;

        }
    }

    public void localize(BaseModalFragment fragment){

    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null or non-slide adapter is not stored, so super receives the slide adapter set
        // earlier, or null if there was none.
        if (adapter != null && (adapter instanceof SlideBaseAdapter)) {
            mAdapter = (SlideBaseAdapter) adapter;
        }
        super.setAdapter(mAdapter);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public FrameLayout getOriginalFooterView() {
        return this.getFooterLoadingFrame();
    }

    public void onPause(){
        // Unlike closeAnimation, this closes and forgets the row even when its action view is not
        // shown.
        if(mActiveRow != null){
            mActiveRow.closeActionView();
            mActiveRow = null;
        }
    }

    /**
     * open or close animation when click long press of an item in list view.
     * @param row
     */
    private void openNcloseAnimation(SlideItemView row){
        if(row == null){
            return;
        }
        if(mActiveRow == null){
            row.openActionView();
            mActiveRow = row;
        }else if(mActiveRow != null && mActiveRow.equals(row)){
            if (row.isShownActionView())
                row.closeActionView();
            else
                row.openActionView();
            mActiveRow = null;
        }else if(mActiveRow != null && !mActiveRow.equals(row)){
            if (mActiveRow.isShownActionView())
                mActiveRow.closeActionView();

            row.openActionView();
            mActiveRow = row;
        }
    }

    /**
     * Listen onItemScroll on list view with onScrollListener
     * @param scrollListener
     */
    public void setOnSlideScrollListener(OnSlideScrollListener scrollListener) {
        mSlideScrollListener = scrollListener;
        // Set directly on the inner AbsListView, which keeps one scroll listener, so this replaces
        // any scroll listener set earlier on that list.
        getRefreshableView().setOnScrollListener(mOnScrollListener);
    }

    public void setOnSlideItemClickListener(OnSlideItemClickListener listener) {
        mActionItemClickListener = listener;
        getRefreshableView().setOnItemClickListener(mItemClickListener);
    }

    public void setOnSlideItemLongClickListener(OnSlideItemLongClickListener listener){
        mActionItemLongClickListener = listener;
        getRefreshableView().setOnItemLongClickListener(mItemLongClickListener);
    }

    public interface OnSlideItemClickListener {
        void onItemClick(AdapterView<?> parent, SlideItemView row, int position, long id);
    }

    /**
     * On each long press on a row, hasAuthority is asked first and only chooses between opening
     * and closing. onItemLongClick is called afterwards in both cases, and its result goes back to
     * the list.
     */
    public interface OnSlideItemLongClickListener {

        /**
         * validate user authority before click on item of listview
         * @param adapter
         * @param row
         * @param position
         * @param id
         */
        boolean hasAuthority(AdapterView<?> adapter, SlideItemView row, int position, long id);
        /**
         * Callback method to be invoked when an item in this AdapterView has
         * been clicked and held.
         *
         * Implementers can call getItemAtPosition(position) if they need to
         * access the data associated with the selected item.
         *
         * @param parent The AdapterView where the click happened
         * @param view The view within the AdapterView that was clicked
         * @param position The position of the view in the list
         * @param id The row id of the item that was clicked
         *
         * @return true if the callback consumed the long click, false otherwise
         */
        boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id);
    }

    /**
     * Receives the same callbacks as AbsListView.OnScrollListener; any open row is already closed
     * when the state leaves idle.
     */
    public interface OnSlideScrollListener{

        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(final AbsListView view, final int first, final int visible, final int total);
    }
}
