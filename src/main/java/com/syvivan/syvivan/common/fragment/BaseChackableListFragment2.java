/*
 * Same searchable list base as BaseChackableListFragment, built on a RecyclerView inside a
 * SwipeRefreshLayout. onCreateView inflates the layout, themes the search field and finds the list
 * views. initEditView wires the search bar and its clear button, and setAdapter binds a
 * CheckableTopicFileLinkListAdapter2 subtype. setAdapter also attaches item click handlers taken
 * from static fields of CollectedTopicFileLinkListFragment2, and gives the adapter an
 * endless-scroll listener that forwards page numbers to onLoadMoreAction.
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
import com.syvivan.syvivan.component.filestorage.adapter.CheckableTopicFileLinkListAdapter2;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;

public class BaseChackableListFragment2<T extends CheckableTopicFileLinkListAdapter2> extends BaseFragment implements TextWatcher, TextView.OnEditorActionListener {
  private static String TAG = BaseChackableListFragment2.class.getCanonicalName();

  private View mSearchContainer;
  private EditText mSearchEditText;
  /**
   * Public and assigned in onCreateView, so these fields are null before the view is created. No
   * refresh listener is set here, so subclasses wire swipe handling themselves.
   */
  public SwipeRefreshLayout mSwipeRefreshLayout;
  public RecyclerView mRecyclerView;
  private T mAdapter;
  private LinearLayout textClearBtnLay;
  View rootView;
  private ThemeManager mThemeManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built in onCreate, so getThemeManager returns null if it is called earlier.
    mThemeManager = new ThemeManager(getApplicationContext());
  }

  @Override
  public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
                           Bundle pSavedInstanceState) {
    // Inflated without attaching, because the fragment's container adds the returned view.
    rootView = pInflater.inflate(R.layout.fragment_base_checkable_list2, pContainer, false);
    //大背景
    rootView.setBackgroundResource(getColorManager().getBackground_Level1_3());

    mSearchContainer = rootView.findViewById(R.id.searchbar_container);

    mSearchEditText = (EditText) rootView.findViewById(R.id.common_search);
    //编辑框的HintText颜色
    mSearchEditText.setTextColor(getColorManager().getTextColor_Level3_6());
    mSearchEditText.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());

    mSearchEditText.setHint(getLocalizedString("cm_search"));
    // Registers this fragment for editor actions and text changes, so onTextChanged runs on every
    // edit.
    mSearchEditText.setOnEditorActionListener(this);
    mSearchEditText.addTextChangedListener(this);

    mSwipeRefreshLayout = rootView.findViewById(R.id.checkable_list_swipe_layout);
    // The RecyclerView gets no layout manager or listeners here; setAdapter and subclasses supply
    // them.
    mRecyclerView = rootView.findViewById(R.id.checkable_list);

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
   * Must follow onCreateView, since mSearchContainer comes from there. This method also creates
   * the reference to the clear button that onTextChanged uses, so it must run before any text is
   * typed.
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
    // The dark-theme flag is sampled once, when this method runs.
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
        // Clearing the text triggers onTextChanged with empty text, which hides the button; focus
        // then returns to the field.
        mSearchEditText.setText("");
        mSearchEditText.requestFocus();
      }
    });

    //设置删除按钮是否显示
    if (this.mSearchEditText.getText().length() > 0) {
      textClearBtnLay.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE, so the field's width stays the same while the button toggles.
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
    // GONE gives the search bar's space back to the rest of the layout.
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
    // Not consuming the action lets the editor's default behaviour run.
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
   * True only when the field exists and contains at least one character.
   */
  public boolean searchInputChk() {
    if (mSearchEditText == null) return false;
    String tmpString = mSearchEditText.getText().toString();
    if (StringUtils.isEmpty(tmpString)) return false;
    return true;
  }

  protected final SwipeRefreshLayout getSwipeRefreshLayout() {
    return mSwipeRefreshLayout;
  }

  protected final RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  /**
   * Call only after onCreateView, because mRecyclerView is set there.
   */
  protected final void setAdapter(T pAdapter) {
    mAdapter = pAdapter;
    mRecyclerView.setAdapter(mAdapter);

    // The click handlers are static fields of CollectedTopicFileLinkListFragment2, read when this
    // call runs. Every adapter set through this base therefore shares those handlers, whatever the
    // subclass.
    mAdapter.setItemClickListener(CollectedTopicFileLinkListFragment2.itemClickListener);
    mAdapter.setItemLongClickListener(CollectedTopicFileLinkListFragment2.itemLongClickListener);

    // Runs after mAdapter is assigned, because the listener is stored on the adapter itself.
    initializeLoadMoreAction();
  }

  protected final T getAdapter() {
    return mAdapter;
  }

  protected final void initializeLoadMoreAction() {
    // The listener goes on the adapter rather than on the RecyclerView, so the adapter decides
    // when to call it. Only the page-based variant is forwarded; the position-based one always
    // returns false.
    mAdapter.setEndlessScrollListener(new EndlessScrollListener() {
      @Override
      public boolean onLoadMore(int pFirstVisibleItem, int pVisibleItemCount) {
        return false;
      }

      @Override
      public boolean onLoadMore(int page) {
        return onLoadMoreAction(page);
      }
    });
  }

  /**
   * Receives the page value from onLoadMore(int page). By default it returns false and loads
   * nothing.
   */
  protected boolean onLoadMoreAction(int pFirstVisibleItem) {
    return false;
  }

  /**
   * Silently ignored when getView() is null.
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
   * Keeps at most one child in the container and makes it fill the container; passing null just
   * clears it.
   */
  private final void setLayoutContainer(ViewGroup pLayoutContainer, View pView) {
    if (pLayoutContainer == null) return;
    if (pLayoutContainer.getChildCount() > 0) pLayoutContainer.removeAllViews();
    if (pView != null) pLayoutContainer.addView(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public void hideSoftKey() {
    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchEditText);
  }

  /**
   * Lets subclasses attach one listener to many controls, with every click dispatched to
   * onControlClick.
   */
  protected final View.OnClickListener onControlClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View pView) {
      onControlClick(pView);
    }
  };

}
