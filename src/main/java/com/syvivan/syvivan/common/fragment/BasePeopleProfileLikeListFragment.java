/*
 * Provides a search bar, a pull-to-refresh list and swappable action and bottom bars for people
 * list screens built on an adapter of type T. onCreateView inflates the layout, keeps the search
 * field, swipe layout and RecyclerView, and registers this fragment as the field's editor-action
 * listener and text watcher. initEditView then themes the search bar and wires its clear button.
 * setAdapter attaches the adapter, gives it the static click listeners of
 * PeopleProfileLikeListFragment2, and installs a scroll listener that hands page loads to
 * onLoadMoreAction.
 */
package com.syvivan.syvivan.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.EndlessScrollListener;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.people.adapter.CheckablePeopleListAdapter2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;

public class BasePeopleProfileLikeListFragment<T extends CheckablePeopleListAdapter2> extends BaseFragment implements TextView.OnEditorActionListener, TextWatcher {
    private static String TAG = BasePeopleProfileLikeListFragment.class.getName();
    private View mSearchContainer;
    private EditText mSearchEditText;
    private T mAdapter;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;
    private ThemeManager mThemeManager;
    View rootView;
    private LinearLayout textClearBtnLay;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance from the application context and exposed through
        // getThemeManager.
        mThemeManager = new ThemeManager(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The search field, container, swipe layout and list are only set here, so every method
        // using them needs onCreateView to have run.
        rootView = inflater.inflate(R.layout.fragment_base_checkable_list2, container, false);
        rootView.setBackgroundResource(getColorManager().getBackground_Level1_3());

        mSearchContainer = rootView.findViewById(R.id.searchbar_container);
         mSearchEditText = (EditText) rootView.findViewById(R.id.common_search);
        mSearchEditText.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchEditText.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        mSearchEditText.setHint(getLocalizedString("cm_search"));

        // Because this fragment is both listener and watcher, the overrides below receive the
        // search field's events.
        mSearchEditText.setOnEditorActionListener(this);
        mSearchEditText.addTextChangedListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.checkable_list_swipe_layout);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.checkable_list);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
     }

    protected final ThemeManager getThemeManager() {
        return mThemeManager;
    }

    /**
     * Must run after onCreateView, since it searches inside mSearchContainer. It is also where
     * textClearBtnLay is set, which onTextChanged relies on.
     */
    protected final void initEditView() {

        LinearLayout search_bar_container = (LinearLayout) mSearchContainer.findViewById(R.id.search_bar_container);
        search_bar_container.setBackgroundResource(getColorManager().getBackground_Level1_3());

        LinearLayout search_field_parent_left_layout = (LinearLayout) mSearchContainer.findViewById(R.id.search_field_parent_left_layout);
        search_field_parent_left_layout.setBackgroundResource(getColorManager().getBackground_Level1_3());

        ImageButton common_search_icon = (ImageButton) mSearchContainer.findViewById(R.id.common_search_icon);
        common_search_icon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);

        textClearBtnLay = (LinearLayout) mSearchContainer.findViewById(R.id.search_field_parent_right);
        ImageView common_search_del = (ImageView) mSearchContainer.findViewById(R.id.common_search_del);
        common_search_del.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_profile_edit_x_icon : R.drawable.button_selector_profile_edit_x_icon);
        textClearBtnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires onTextChanged with an empty string, which hides the clear button
                // again. Focus then returns to the field.
                mSearchEditText.setText("");
                mSearchEditText.requestFocus();
             }
        });
        // Matches the button to any text already present, since onTextChanged only runs on later
        // edits. INVISIBLE keeps the button's space, so the field's width does not shift.
        if(mSearchEditText.getText().length()>0)
            textClearBtnLay.setVisibility(View.VISIBLE);
        else
            textClearBtnLay.setVisibility(View.INVISIBLE);

        ImageView contact_bar = (ImageView) mSearchContainer.findViewById(R.id.search_bar);
        contact_bar.setBackgroundResource(getColorManager().getDivider_Level4_4());

        RelativeLayout search_bar_container_bottom_view = (RelativeLayout) mSearchContainer.findViewById(R.id.search_bar_container_bottom_view);
        search_bar_container_bottom_view.setBackgroundResource(getColorManager().getDivider_Level3_3());
    }

    protected final void setVisibleSearchLayout(boolean isVisible) {
        mSearchContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected final String getSearchWord() {
        return mSearchEditText.getText().toString();
    }

    /**
     * setText goes through the text watcher, so the clear button updates too. This needs
     * initEditView to have run first, so that textClearBtnLay is set.
     */
    protected final void setSearchWord(String keyword) {
        mSearchEditText.setText(keyword);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length()>0)
            textClearBtnLay.setVisibility(View.VISIBLE);
        else
            textClearBtnLay.setVisibility(View.INVISIBLE);
    }
    /**
     * Returns false before onCreateView has set the field. Otherwise returns the negation of
     * StringUtils.isEmpty on the current text.
     */
    public boolean searchInputChk(){
        if(mSearchEditText == null)
            return false;
        return ! StringUtils.isEmpty(mSearchEditText.getText().toString());
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    protected final SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    protected final RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The listeners are static fields of PeopleProfileLikeListFragment2, so every adapter set here
     * shares them. mAdapter is assigned before initializeLoadMoreAction, which reads it.
     */
    protected final void setAdapter(T adapter) {

        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(PeopleProfileLikeListFragment2.itemClickListener);
        mAdapter.setItemLongClickListener(PeopleProfileLikeListFragment2.itemLongClickListener);

        initializeLoadMoreAction();
    }

    protected final T getAdapter() {
        return mAdapter;
    }

    protected final void initializeLoadMoreAction() {
        // Only the one-argument onLoadMore reaches onLoadMoreAction; the two-argument form returns
        // false.
        mAdapter.setEndlessScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                return false;
            }

            @Override
            public boolean onLoadMore(int page) {
                return onLoadMoreAction(page);
            }
        });
    }

    /**
     * Default for subclasses to override with page loading; returns false here.
     */
    protected boolean onLoadMoreAction(int page) {
        return false;
    }

    protected final void setActionBarContainer(View view) {
        // Returns without change if the view is not created yet or was destroyed.
        if (getView() == null) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) getView().findViewById(R.id.actionbar_container);
        setLayoutContainer(viewGroup, view);
    }

    protected final void setBottomBarContainer(View view) {
        if (getView() == null) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) getView().findViewById(R.id.bottombar_container);
        setLayoutContainer(viewGroup, view);
    }

    /**
     * Replaces any current content. A non-null view is added filling the container, and null just
     * empties it; for example, setBottomBarContainer(null) clears the bottom bar. A missing
     * container makes this a no-op.
     */
    private void setLayoutContainer(ViewGroup viewGroup, View view) {
        if (viewGroup == null) {
            return;
        }

        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }

        if (view != null) {
            viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Depends on mSearchEditText, which onCreateView sets.
     */
    public void hideSoftKey(){
        SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchEditText);
    }

    /**
     * One listener instance that forwards each click, with the clicked view, to onControlClick, so
     * many controls can share it.
     */
    protected final View.OnClickListener onControlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onControlClick(view);
        }
    };

}
