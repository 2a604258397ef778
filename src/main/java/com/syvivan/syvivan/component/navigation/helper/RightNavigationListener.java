/*
 * Handles taps and long presses on the right navigation list, backed by RightNavigationAdapter,
 * along the same lines as the left-list handlers. Item taps make no token check and always close
 * the right slide first. The "mb_name" section opens group creation directly instead of a context
 * menu, and other sections call runMenu with false. A group tap turns off home search mode when a
 * GroupTopicListFragment is on top. Long presses show context menus for group and people rows
 * without a login check and without recording the selected position.
 */
package com.syvivan.syvivan.component.navigation.helper;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.navigation.adapter.RightNavigationAdapter;
import com.syvivan.syvivan.component.navigation.model.PeopleWithMessage;

/**
 * Handlers for the right navigation list.
 */
public class RightNavigationListener {

  public static class OnNavigationItemClickListener implements AdapterView.OnItemClickListener {
    private RightNavigationAdapter adapter;

    private BaseActivity activity;

    public OnNavigationItemClickListener(BaseActivity baseActivity, RightNavigationAdapter baseAdapter) {
      activity = baseActivity;
      adapter = baseAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int tempPosition, long id) {
      // The list has no header view (the profile header sits above it), so list rows are adapter
      // positions.
      int position = tempPosition;

      final Object item = adapter.getItem(position);
      final int rowType = adapter.getItemViewType(position);
      // This final copy of the position is used inside the anonymous Runnable below.
      final int positionR = position;
      // The right slide closes for every row type before the delayed action, with no exception for
      // folder icons.
      activity.closeSlideRight();

      // As with the left list, the switch runs 300 ms later on the UI thread's looper, using
      // values captured at tap time.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {

          // row types: 0 menu, 1 group, 2 people
          switch (rowType) {
            case RightNavigationAdapter.SECTION_VIEW_TYPE:
              final MenuListItem menuItem = (MenuListItem) item;
              if ("mb_name".equals(menuItem.getTitle())) {
                // Group creation opens directly with null and "C", with no NavigationContextMenu
                // step.
                activity.openGroupAdd(null, "C");

              } else if ("txt_board".equals(menuItem.getTitle())) {
                activity.openAllGroupMenu("true");
              } else if ("mn_people".equals(menuItem.getTitle())) {
                activity.openPeopleMenu();
              } else {
                // The false flag sent to runMenu is what sets the right list apart from the left
                // list, which passes true.
                activity.runMenu(menuItem.getMenuName(), false, positionR);
              }
              break;
            case RightNavigationAdapter.GROUP_VIEW_TYPE:
              final Board groupItem = (Board) item;

              // leave home search mode when the topic list is showing
              if (activity.lastFragment() instanceof GroupTopicListFragment) {
                final GroupTopicListFragment topicListFragment = (GroupTopicListFragment) activity.lastFragment();
                topicListFragment.setHomeSearchMode(false);
              }

              // Unlike the left list, a group tap here saves no preference; it only stores the
              // selection and redraws.
              adapter.setSelectedGroupItem(groupItem);
              adapter.notifyDataSetChanged();

              activity.openGroupMenu(groupItem);
              break;
            case RightNavigationAdapter.PEOPLE_VIEW_TYPE:
              final PeopleWithMessage peopleItem = (PeopleWithMessage) item;
              adapter.setSelectedPeopleItem(peopleItem);
              adapter.notifyDataSetChanged();

              // A message row opens the message; otherwise a people row opens that person by id;
              // any other row only updates the selection.
              if (peopleItem.isMessage()) {
                activity.openMessageMenu(peopleItem.getMessage());
              } else if (peopleItem.isPeople()) {
                activity.openPeopleMenu(peopleItem.getPeople().getId());
              }
              break;
          }

        }
      }, 300l);
    }
  }

  public static class OnChannelHomeClickListener implements View.OnClickListener {

    private BaseActivity activity;

    public OnChannelHomeClickListener(BaseActivity baseActivity) {
      activity = baseActivity;
    }

    @Override
    public void onClick(View v) {
      final BaseFragment fragment = activity.lastFragment();

      // When the home fragment is already on top, the tap only closes the slide.
      if (!(fragment instanceof StationHomeFragment)) {
        v.postDelayed(new Runnable() {
          @Override
          public void run() {
            // A new home fragment is built for each tap, flagged to close the menu once created
            // and marked as not fully loaded.
            BaseFragment fragment = new StationHomeFragment();
            fragment.setShouldCloseMenuAfterCreate(true);
            fragment.setFullyLoaded(false);
            activity.addFragment(fragment, StationHomeFragment.TAG);
          }
        }, 300l);
      }
      // This handler closes the slide through closeSlide, not closeSlideRight.
      activity.closeSlide();
    }
  }

  public static class OnNavigationItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private BaseActivity activity;
    private RightNavigationAdapter adapter;
    private NavigationContextMenu menu;

    public OnNavigationItemLongClickListener(BaseActivity baseActivity, RightNavigationAdapter baseListAdapter) {
      activity = baseActivity;
      adapter = baseListAdapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int tempPosition, long id) {
      int position = tempPosition;

      final Object item = adapter.getItem(position);
      final int rowType = adapter.getItemViewType(position);


      // row types: 1 group, 2 people
      switch (rowType) {
        case RightNavigationAdapter.GROUP_VIEW_TYPE:
          Board group = (Board) item;
          // The group is recorded in the adapter before the context menu is shown.
          adapter.setChangedGroupItem(group);
          // Each long press replaces the stored menu with a new one.
          menu = new NavigationContextMenu(activity);
          menu.showGroupMenu(group);

          return true;

        case RightNavigationAdapter.PEOPLE_VIEW_TYPE:
          PeopleWithMessage people = (PeopleWithMessage) item;
          menu = new NavigationContextMenu(activity);
          menu.showPeopleMenu(people);
          return true;

        default:
          // Section rows return false, so the long press is not consumed here.
          return false;
      }
    }
  }
}
