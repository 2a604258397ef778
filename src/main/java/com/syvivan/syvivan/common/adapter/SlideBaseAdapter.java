/*
 * Base adapter for lists whose rows are SlideItemView objects. getView casts the recycled view to
 * SlideItemView and delegates to getSlideView, so subclasses implement only that method. The theme
 * color is stored here, 0 by default, and subclasses read it through getThemeColor.
 */
package com.syvivan.syvivan.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvivan.syvivan.common.view.SlideItemView;

public abstract class SlideBaseAdapter extends BaseAdapter {

    protected int themeColor;

    public SlideBaseAdapter() {
        themeColor = 0;
    }

    protected int getThemeColor() {
        return themeColor;
    }

    public SlideBaseAdapter(int themeColor) {
        this.themeColor = themeColor;
    }

    abstract public SlideItemView getSlideView(int position, SlideItemView convertView,
            ViewGroup parent);

    public void clear() {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getSlideView(position, (SlideItemView) convertView, parent);
    }

}
