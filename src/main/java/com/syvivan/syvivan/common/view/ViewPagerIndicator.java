/*
 * Draws one dot per page of a FragmentPagerAdapter, white for the current page and dark for the
 * rest. initialize supplies the adapter, and onPageSelected stores the new index and calls
 * invalidate, which is overridden here to rebuild the dots before redrawing. Page callbacks arrive
 * only after this view is added to a ViewPager as its page change listener. While the pages
 * scroll, it also posts an edit-mode event on the component bus.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailViewPagerFragment;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Turned into pixels by screen density in arrangeIndicator; at density 2.0 the gap is 10 px.
     */
    private final int INDICATOR_GAP = 5; //dp
    /**
     * Decoded once per view in loadResources and reused for every dot.
     */
    private Bitmap darkIndicator = null;
    private Bitmap whiteIndicator = null;
    private FragmentPagerAdapter mAdapter = null;
    /**
     * Kept across initialize calls; if it is not below the new page count, every dot is dark.
     */
    private int currentPageIndex = 0;

    public ViewPagerIndicator(Context context) {
        super(context);
        loadResources();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    protected Bitmap getImage(int resId){
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    protected void loadResources(){
        darkIndicator = getImage(R.drawable.ic_indicator_dark);
        whiteIndicator = getImage(R.drawable.ic_indicator_white);
    }

    public void initialize(FragmentPagerAdapter adapter)
    {
        mAdapter = adapter;
        arrangeIndicator();
    }

    public int getCurrentPageIndex()
    {
        return currentPageIndex;
    }

    public void arrangeIndicator()
    {
        removeAllViews();
        // No dots are drawn without an adapter or with one page, but the old dots are still
        // removed first.
        final int count = mAdapter != null ? mAdapter.getCount() : 0;
        final  float gapInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_GAP, getResources().getDisplayMetrics());

        if (mAdapter != null && count > 1)
        {
            final int current = getCurrentPageIndex();

            for (int i = 0; i < count; i++)
            {
                final LinearLayout.LayoutParams lpEllipse = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The gap is a left margin on every dot except the first, so it only separates
                // dots and adds nothing at the edges.
                if (i != 0)
                    lpEllipse.leftMargin = Math.round(gapInPx);

                Bitmap b = whiteIndicator;
                if (current != i)
                    b = darkIndicator;
                final ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(lpEllipse);
                imageView.setImageBitmap(b);

                addView(imageView);
            }
        }
    }

    @Override
    public void invalidate() {
        arrangeIndicator();
        super.invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Rounding the offset gives 1 once a swipe passes halfway: 0.6 becomes 1 and 0.4 becomes
        // 0. Every scroll callback past that point posts a new ModeStatusEdit with mode 0.
        int currentPage = Math.round(positionOffset);
        if(currentPage == 1){
            PeopleProfileDetailViewPagerFragment.ModeStatusEdit modeStatusEdit = new PeopleProfileDetailViewPagerFragment.ModeStatusEdit();
            modeStatusEdit.setModeEdit(0);
            EventBuses.BUS_COMPONENTS.post(modeStatusEdit);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // mark the selected page with the white indicator
        currentPageIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
