/*
 * Handles taps and long presses on the left navigation list, plus a channel list and a home
 * button, each holding the BaseActivity it was built with. An item tap first requires a login
 * token. It then closes the slide menu, unless a group's folder icon was tapped, and 300 ms later
 * acts on the adapter's row type: section rows run menu actions chosen by title, group rows select
 * and open a Board, and people rows open a message or a person. A long press on a group or people
 * row shows a fresh NavigationContextMenu.
 */
package com.syvivan.syvivan.component.navigation.helper;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.navigation.adapter.LeftNavigationAdapter;
import com.syvivan.syvivan.component.navigation.model.PeopleWithMessage;

public class NavigationListener {

  static String TAG = NavigationListener.class.getCanonicalName();

  public static class OnNavigationItemClickListener implements AdapterView.OnItemClickListener {
    private LeftNavigationAdapter adapter;

    private BaseActivity activity;

    private NavigationContextMenu menu;

    public OnNavigationItemClickListener(BaseActivity baseActivity, LeftNavigationAdapter baseAdapter) {
      activity = baseActivity;
      adapter = baseAdapter;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Both values are read at tap time and captured as finals, so the delayed Runnable acts on
      // the row that was tapped.
      final Object item = adapter.getItem(position);
      final int rowType = adapter.getItemViewType(position);

      // Without a token the method returns here, so the menu stays open and no navigation is
      // scheduled.
      if (activity.getToken() == null) {
        activity.requiredLogin();
        return;
      }

      // a tap on a group's folder icon keeps the menu open
      if (rowType != LeftNavigationAdapter.GROUP_VIEW_TYPE || view.getId() != R.id.base_folder_icon) {
        // The slide closes for every section and people row, and for a group row tapped anywhere
        // other than the folder icon.
        activity.closeSlide();
      }

      // A Handler created this way posts to the calling thread's looper, so the switch runs on the
      // UI thread 300 ms after the tap.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {

          // row types: 0 menu, 1 group, 2 people
          switch (rowType) {
            case LeftNavigationAdapter.SECTION_VIEW_TYPE:
              final MenuListItem menuItem = (MenuListItem) item;
              // Titles are matched against fixed keys in order; a title matching none of the three
              // falls through to runMenu with the item's menu name, true and the tapped position.
              if ("mb_name".equals(menuItem.getTitle())) {
                // The new menu is kept in the listener's field, replacing any earlier one.
                menu = new NavigationContextMenu(activity);
                menu.selectAddGroup();

              } else if ("txt_board".equals(menuItem.getTitle())) {
                activity.openAllGroupMenu("true");
              } else if ("mn_people".equals(menuItem.getTitle())) {
                activity.openPeopleMenu();
              } else {
                activity.runMenu(menuItem.getMenuName(), true, position);
              }
              break;
            case LeftNavigationAdapter.GROUP_VIEW_TYPE:
              // Every group tap stores false under this preference key before the board opens.
              activity.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
              final Board groupItem = (Board) item;

              // The selection is stored before notifyDataSetChanged, so the rebound rows show the
              // new highlight.
              adapter.setSelectedGroupItem(groupItem);
              adapter.notifyDataSetChanged();

              activity.openGroupMenu(groupItem);
              break;
            case LeftNavigationAdapter.PEOPLE_VIEW_TYPE:
              final PeopleWithMessage peopleItem = (PeopleWithMessage) item;
              adapter.setSelectedPeopleItem(peopleItem);
              adapter.notifyDataSetChanged();

              // A message takes precedence; a row that is neither a message nor a person only
              // updates the selection.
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


  public static class OnChannelItemClickListener implements AdapterView.OnItemClickListener {

    private BaseActivity activity;

    public OnChannelItemClickListener(BaseActivity baseActivity) {
      activity = baseActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The list position is the channel index, with 1 as the default when nothing is saved.
      // Example: with nothing saved, tapping position 1 does nothing, while tapping position 0
      // saves 0 and relaunches.
      int selectedChannel = activity.getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CHANNEL", 1);
      if (selectedChannel != position) {
        activity.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL", position);
        activity.getSyvivanApplication();
        SyvivanApplicaiton.relaunch(activity.getApplicationContext());
      }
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

      // If the home fragment is already on top, the tap only closes the slide.
      if (!(fragment instanceof StationHomeFragment)) {
        // The view's postDelayed schedules the add, while closeSlide below runs at once, so the
        // slide starts closing before the new fragment is added.
        v.postDelayed(new Runnable() {
          @Override
          public void run() {
            BaseFragment fragment = new StationHomeFragment();
            // Each tap outside home builds a new StationHomeFragment, flagged to close the menu
            // once created and marked as not fully loaded.
            fragment.setShouldCloseMenuAfterCreate(true);
            fragment.setFullyLoaded(false);
            activity.addFragment(fragment, StationHomeFragment.TAG);
          }
        }, 300l);
      }
      activity.closeSlide();
    }
  }

  public static class OnNavigationItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private BaseActivity activity;
    private LeftNavigationAdapter adapter;
    private NavigationContextMenu menu;

    public OnNavigationItemLongClickListener(BaseActivity baseActivity, LeftNavigationAdapter baseListAdapter) {
      activity = baseActivity;
      adapter = baseListAdapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
      final Object item = adapter.getItem(position);
      final int rowType = adapter.getItemViewType(position);

      if (activity.getToken() == null) {
        activity.requiredLogin();
        // Returning true consumes the long press even when it only asks for login.
        return true;
      }

      // The position is recorded for every row type, including section rows that return false
      // below.
      adapter.setSelectedItemPosition(position);

      // row types: 1 group, 2 people
      switch (rowType) {
        case LeftNavigationAdapter.GROUP_VIEW_TYPE:
          Board group = (Board) item;
          adapter.setChangedGroupItem(group);
          menu = new NavigationContextMenu(activity);
          menu.showGroupMenu(group);

          return true;

        case LeftNavigationAdapter.PEOPLE_VIEW_TYPE:
          PeopleWithMessage people = (PeopleWithMessage) item;
          menu = new NavigationContextMenu(activity);
          menu.showPeopleMenu(people);
          return true;

        default:
          // Section rows are not consumed, so the long press gets no handling from this listener.
          return false;
      }
    }
  }

}
