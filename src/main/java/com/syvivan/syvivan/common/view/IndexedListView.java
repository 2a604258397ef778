/*
 * A scroll-indexed list view that can show a centered "no results" placeholder. setUpEmptyView
 * inflates the placeholder, fills in its image and localized title, optionally adds it to a given
 * parent layout, and registers it as the list's empty view, starting hidden. setEmptyViewVisibile
 * then toggles the placeholder and its direct children together. The adapter is kept in a field as
 * a BaseAdapter and returned from getAdapter.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;

public class IndexedListView extends IndexerScrollListView {

	private View mEmptyView;

	private BaseAdapter mAdapter;

	private LinearLayout mParent;

	public IndexedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The placeholder is added to the layout only when a parent is given. Without one it is still
	 * set as the empty view but is not attached anywhere.
	 */
	public void setUpEmptyView(LinearLayout parent) {
		mParent = parent;
		mEmptyView = LayoutInflater.from(getContext()).inflate(
				R.layout.list_item_listview_empty_base, null);
		ImageView imgEmpty = (ImageView) mEmptyView
				.findViewById(R.id.home_list_footer_img);
		TextView txtContent = (TextView) mEmptyView
				.findViewById(R.id.home_list_footer_title_txt);
		
		imgEmpty.setImageResource(R.drawable.no_search_image);
		String localizedContent = ((SyvivanApplicaiton) getContext().getApplicationContext())
				.getLocalizedString("txt_empty_page_noresult_title");
		((SyvivanApplicaiton) getContext().getApplicationContext())
				.getLocalizedString("txt_empty_page_noresult_description");
		txtContent.setText(localizedContent);
		if(mParent != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			mParent.addView(mEmptyView, params);
		}
		setEmptyView(mEmptyView);
		setEmptyViewVisibile(false);
	}

	/**
	 * Sets each direct child and the placeholder itself to the same state. Hidden uses INVISIBLE
	 * rather than GONE, so the placeholder still takes up its space.
	 */
	public void setEmptyViewVisibile(boolean show) {
		View emptyView = getEmptyView();
		Log.e("empty","emptyview " + emptyView + " " + show);
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			int visible = show ? View.VISIBLE : View.INVISIBLE;
			if (emptyView instanceof ViewGroup) {
				ViewGroup emptyViewGroup = (ViewGroup) emptyView;
				int childCount = emptyViewGroup.getChildCount();
				for (int index = 0; index < childCount; index++) {
					emptyViewGroup.getChildAt(index).setVisibility(visible);
				}
			}
			emptyView.setVisibility(visible);
		}
	}

	public void localize(BaseModalFragment context) {
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only BaseAdapter instances are stored, so getAdapter can return them with that type.
		if (adapter != null && adapter instanceof BaseAdapter) {
			mAdapter = (BaseAdapter) adapter;
		}
		super.setAdapter(mAdapter);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}
}
