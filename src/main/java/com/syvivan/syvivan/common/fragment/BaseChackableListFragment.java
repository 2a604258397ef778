/*
 * Base fragment for a searchable, pull-to-refresh list whose adapter is a BaseCheckableListAdapter
 * subtype. onCreateView inflates the layout and registers this fragment as the listener for the
 * search box and the list. Subclasses then call initEditView to theme the search bar and wire the
 * clear button, and setAdapter to bind data and install the endless-scroll hook. Typing toggles
 * the clear button through onTextChanged, and scrolling near the end reaches onLoadMoreAction,
 * which subclasses override. Refresh and editor actions are empty hooks, and item clicks are
 * passed up to BaseFragment.
 */
package com.syvivan.syvivan.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.BaseCheckableListAdapter;
import com.syvivan.syvivan.common.adapter.EndlessScrollListener;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;

public class BaseChackableListFragment<T extends BaseCheckableListAdapter> extends BaseFragment implements TextWatcher,
        TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener<IndexerScrollListView>,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private View mSearchContainer;
    private EditText mSearchEditText;
    private SlidePullToRefreshListView mListView;
    private T mAdapter;
    private LinearLayout textClearBtnLay;
    View rootView;
    private ThemeManager mThemeManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, so getThemeManager returns null until
        // onCreate has run.
        mThemeManager = new ThemeManager(getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                             Bundle pSavedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = pInflater.inflate(R.layout.fragment_base_checkable_list, pContainer, false);
        //大背景
        rootView.setBackgroundResource(getColorManager().getBackground_Level1_3());

        mSearchContainer = rootView.findViewById(R.id.searchbar_container);

        mSearchEditText = (EditText) rootView.findViewById(R.id.common_search);
        //编辑框的HintText颜色
        mSearchEditText.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchEditText.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());

        mSearchEditText.setHint(getLocalizedString("cm_search"));
        // This fragment listens for both editor actions and text changes, so the TextWatcher and
        // editor callbacks below run for every edit in the search box.
        mSearchEditText.setOnEditorActionListener(this);
        mSearchEditText.addTextChangedListener(this);

        mListView = (SlidePullToRefreshListView) rootView.findViewById(R.id.checkable_list);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnRefreshListener(this);
        // Fast scroll is set on the inner list returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        mListView.getRefreshableView().setFastScrollEnabled(true);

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
     * Requires onCreateView to have run, because mSearchContainer is assigned there. This method
     * is also the only place textClearBtnLay is assigned, so it must run before the first text
     * change reaches onTextChanged.
     */
    protected final void initEditView() {

        //模糊搜索容器
        LinearLayout m_text_container = (LinearLayout) this.mSearchContainer.findViewById(R.id.search_bar_container);
        m_text_container.setBackgroundResource(getColorManager().getBackground_Level1_3());

        //搜索文本框外层容器
        LinearLayout m_icon_layout = (LinearLayout) this.mSearchContainer.findViewById(R.id.search_field_parent_left_layout);
        m_icon_layout.setBackgroundResource(getColorManager().getBackground_Level1_3());

        //search icon
        ImageButton icon_btn = (ImageButton) this.mSearchContainer.findViewById(R.id.common_search_icon);
        // AllThemes.darkTheme is read only when this method runs, so a later theme switch does not
        // swap the icon unless this method is called again.
        icon_btn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);

        //删除按钮
        textClearBtnLay =
                (LinearLayout) this.mSearchContainer.findViewById(R.id.search_field_parent_right);

        ImageView del_btn = (ImageView) this.mSearchContainer.findViewById(R.id.common_search_del);
        del_btn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_profile_edit_x_icon : R.drawable.button_selector_profile_edit_x_icon);
        //删除事件
        textClearBtnLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with length 0, which hides the clear
                // button. requestFocus then keeps the cursor in the field.
                mSearchEditText.setText("");
                mSearchEditText.requestFocus();
            }
        });

        //设置删除按钮是否显示
        if (this.mSearchEditText.getText().length() > 0) {
            textClearBtnLay.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, so the row does not reflow when the
            // button toggles.
            textClearBtnLay.setVisibility(View.INVISIBLE);
        }
        //分割线
        ImageView split_line = (ImageView) this.mSearchContainer.findViewById(R.id.search_bar);
        split_line.setBackgroundResource(getColorManager().getDivider_Level4_4());

        //分割线阴影
        RelativeLayout m_shadow = (RelativeLayout) this.mSearchContainer.findViewById(R.id.search_bar_container_bottom_view);
        m_shadow.setBackgroundResource(getColorManager().getDivider_Level3_3());


    }

    protected final void setVisibleSearchLayout(boolean pIsVisible) {
        // GONE removes the bar's space entirely, so the list moves up to fill it.
        mSearchContainer.setVisibility(pIsVisible ? View.VISIBLE : View.GONE);
    }

    protected final String getSearchWord() {
        return mSearchEditText.getText().toString();
    }

    protected final void setSearchWord(String pSearch) {
        mSearchEditText.setText(pSearch);
    }

    @Override
    public boolean onEditorAction(TextView pView, int pActionId, KeyEvent pEvent) {
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence pS, int pStart, int pCount, int pAfter) {
    }

    @Override
    public void onTextChanged(CharSequence pS, int pStart, int pBefore, int pCount) {
        //若编辑框不是空的，则显示删除按钮
        if (pS.length() > 0) {
            textClearBtnLay.setVisibility(View.VISIBLE);
        } else {
            textClearBtnLay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable pS) {
    }

    /**
     * Returns true only for non-empty input, and false before onCreateView has created the field.
     */
    public boolean searchInputChk() {
        if (mSearchEditText == null) return false;
        String tmpString = mSearchEditText.getText().toString();
        if (StringUtils.isEmpty(tmpString)) return false;
        return true;
    }

    @Override
    public void onRefresh(PullToRefreshBase<IndexerScrollListView> pRefreshView) {
    }

    protected final SlidePullToRefreshListView getListView() {
        return mListView;
    }

    /**
     * mListView must already exist, so call this only after onCreateView. Each call also replaces
     * the scroll listener through initializeLoadMoreAction.
     */
    protected final void setAdapter(T pAdapter) {
        mAdapter = pAdapter;
        mListView.setAdapter(mAdapter);
        initializeLoadMoreAction();
    }

    protected final T getAdapter() {
        return mAdapter;
    }

    protected final void initializeLoadMoreAction() {
        // setOnScrollListener replaces any listener set earlier. Only the position-based
        // onLoadMore is forwarded; the page-based variant always returns false.
        mListView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public boolean onLoadMore(int pPage) {
                return false;
            }

            @Override
            public boolean onLoadMore(int pFirstVisibleItem, int pVisibleItemCount) {
                return onLoadMoreAction(pFirstVisibleItem, pVisibleItemCount);
            }
        });
    }

    /**
     * By default this does nothing and returns false; subclasses override it to fetch more rows,
     * using the first visible position and the visible count passed in.
     */
    protected boolean onLoadMoreAction(int pFirstVisibleItem, int pVisibleItemCount) {
        return false;
    }

    /**
     * Does nothing when the fragment has no view yet, or no longer has one.
     */
    protected final void setActionBarContainer(View pView) {
        if (getView() != null) {
            setLayoutContainer((ViewGroup) getView().findViewById(R.id.actionbar_container), pView);
        }
    }

    protected final void setBottomBarContainer(View pView) {
        if (getView() != null) {
            setLayoutContainer((ViewGroup) getView().findViewById(R.id.bottombar_container), pView);
        }
    }

    /**
     * Clears the container first, so it holds at most one child. A null pView just empties it, and
     * a non-null pView fills the container in both directions.
     */
    private final void setLayoutContainer(ViewGroup pLayoutContainer, View pView) {
        if (pLayoutContainer == null) return;
        if (pLayoutContainer.getChildCount() > 0) pLayoutContainer.removeAllViews();
        if (pView != null) pLayoutContainer.addView(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Forwards to BaseFragment so subclasses can override either level.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return super.onItemLongClick(parent, view, position, id);
    }

    public void hideSoftKey() {
        SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchEditText);
    }

    /**
     * Shared listener that subclasses attach to their controls; it routes each click to
     * onControlClick from BaseFragment.
     */
    protected final View.OnClickListener onControlClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View pView) {
            onControlClick(pView);
        }
    };

}
