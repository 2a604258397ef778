package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages are swiped; used from layouts.
 */
public class SwipeableViewPager extends ViewPager {

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
