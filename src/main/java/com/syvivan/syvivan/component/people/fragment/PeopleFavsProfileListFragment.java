/*
 * Shows the starred people in a swipeable, pull-to-refresh list with an in-memory search box and a
 * floating action menu for group mail and SMS. Loading sends the token and appId through a
 * background job, and the reply comes back as an event on the component bus, where it is parsed,
 * sorted and handed to the adapter. Search never calls the server: it filters the last loaded list
 * and swaps the adapter's data source, and clearing the text restores the full list. Deleting a
 * favourite runs another job whose completion event triggers a reload or a re-filter. Bus
 * registration in onActivityCreated must come before the first load and is undone in
 * onDestroyView.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.people.adapter.PeopleProfileAdapter;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteDeleteJob;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteListJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own row click, row long-click and search-text listener, so the list and the search
 * field call straight back into this fragment.
 */
public class PeopleFavsProfileListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener, TextWatcher
{
    public static final String TAG = PeopleFavsProfileListFragment.class.getName();
    private PeopleProfileAdapter mAdapter;

    /**
     * Full list from the most recent load. Search filters read from here, while the adapter may be
     * showing a separate filtered list. A load replaces this reference instead of refilling it.
     */
    private List<People> mPeoples = new ArrayList<People>();
    private ThemeManager mThemeManager;

    private SlidePullToRefreshListView mPeopleList;

    private EditText mSearchInput;

    private Menu peopleMenu;

    /**
     * Copied from the server reply on each load.
     */
    private boolean mHasmore = false;
    private boolean mSearchHasmore = false;

    private View mEmptyView;

    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mFABtn_SendMail;
    private FloatingActionButton mFABtn_SendSms;
    /**
     * Overlay shown only while the floating menu is expanded. Tapping it reaches onControlClick,
     * which collapses the menu.
     */
    private FrameLayout mFabBackLay;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        return inflater.inflate( R.layout.fragment_people_profile_favs_list, container, false );
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Analytics Tracking
        Tracker t = this.getSyvivanApplication().getTracker( SyvivanApplicaiton.TrackerName.APP_TRACKER );
        t.setScreenName( "PeopleFavsProfileListFragment" );
        t.send( new HitBuilders.ScreenViewBuilder().build() );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported for the host activity, so the analytics session follows the
        // fragment's visible lifetime.
        GoogleAnalytics.getInstance( this.getBaseActivity() ).reportActivityStart( this.getBaseActivity() );
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance( this.getBaseActivity() ).reportActivityStop( this.getBaseActivity() );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        // Registration must come before loadFavouritePeople below, or the list-loaded event could
        // arrive with no subscriber and the list would stay empty.
        EventBuses.BUS_COMPONENTS.register( this );

        this.mThemeManager = new ThemeManager( this.getApplicationContext() );
        // initViews must run before initBottom and the load, because both rely on the list and
        // adapter it creates. The scroll listener set up in initViews uses mFABtn_1, but only once
        // scrolling starts, after initBottom has assigned it.
        initViews();
        initBottom();
        loadFavouritePeople();
        super.onActivityCreated( savedInstanceState );
    }

    /**
     * Starts an asynchronous reload. The result does not return here but arrives as
     * BUS_CONFIG_PEOPLE_FAVORITE_LIST in onEventMainThread, which fills the adapter and dismisses
     * the loading bar shown below.
     */
    private void loadFavouritePeople() {
        // The empty view is hidden while loading so "no data" does not flash before the reply
        // arrives.
        this.mPeopleList.setEmptyViewVisibile( false );
        this.mPeoples.clear();

        Map<String, String> params = new HashMap<String, String>();
        params.put( "token", this.getDfToken() );
        params.put( "appId", this.getPackageName() );

        this.showLoadingBar();

        final PeopleFavoriteListJob job = new PeopleFavoriteListJob(
                this.getRequestUrl( R.string.url_people_favourite_list, true )
                , params );
        JobRunner.runIfConnectedToNetwork( this.getApplicationContext(), job );
    }


    @Override
    public void onDestroyView() {
        // Stores where the user left from under "outFrom", for other screens to read from the
        // preferences.
        this.getPreferenceManager().save( "outFrom", "favourite" );

        // Unregistering here stops bus events from reaching a fragment whose views are gone.
        EventBuses.BUS_COMPONENTS.unregister( this );
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {

        super.onSaveInstanceState( outState );
    }

    /**
     * Each time the fragment comes back into view, it resets the title to the localized starred
     * label and refreshes the list.
     */
    @Override
    public void onFragmentResume() {
        String favStr = this.getLocalizedString( "txt_starred" );
        this.updateActionBarTitle( favStr, favStr );
        refreshFavouritePeople();
        super.onFragmentResume();
    }

    /**
     * With an empty search box, the list is fetched again from the server. Otherwise only the
     * in-memory list is re-filtered with the current query, so no request is sent.
     */
    private void refreshFavouritePeople() {
        if ( StringUtils.isEmpty( this.mSearchInput.getText().toString().toLowerCase() ) ) {
            loadFavouritePeople();
        } else {
            this.setSearchPeopleList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Any control click first closes an open swiped row and collapses the floating menu, so later
     * actions start from a closed state.
     */
    @Override
    public void onControlClick( View view ) {
        if ( mPeopleList != null ) {
            mPeopleList.closeAnimation();
        }

        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
        }

        // The tag is cast before the switch for every clicked view. Only the slide-action cases
        // use it, but any clicked view's tag must be a People or null for the cast to succeed.
        People people = ( People ) view.getTag();

        switch ( view.getId() ) {
            case R.id.bottom_fab_back_lay:
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;
            case R.id.bottom_fab_right_send_mail:
                // The picker gets this fragment as its target with request code 123456. The
                // contact action tells it whether the picked favourites are used for mail, SMS or
                // group membership.
                PeoplePickerFragment fragment = new PeoplePickerFragment();
                fragment.setTargetFragment( this, 123456 );
                fragment.setContactAction( ContactAction.PickFavPeopleGroupMemberSendMailAction );
                addFragment( fragment, PeoplePickerFragment.TAG );
                break;
            case R.id.bottom_fab_right_send_sms:
                fragment = new PeoplePickerFragment();
                fragment.setTargetFragment( this, 123456 );
                fragment.setContactAction( ContactAction.PickFavPeopleGroupMemberSendSmsAction );
                addFragment( fragment, PeoplePickerFragment.TAG );
                break;

            case R.id.people_list_option:
                fragment = new PeoplePickerFragment();
                fragment.setTargetFragment( this, 123456 );
                fragment.setContactAction( ContactAction.PickFavPeopleGroupMemberAction );
                addFragment( fragment, PeoplePickerFragment.TAG );
                break;
            case R.id.common_search:
                super.setSearchInputEnabled( true, true );
                break;
            case R.id.common_search_icon:
                // The icon applies the current query at once, while a tap on the field above only
                // enables input.
                this.setSearchInputEnabled( true, false );
                this.setSearchPeopleList();
                break;
            case R.id.list_item_slide_sms:
                // SMS is only offered when the person has a mobile number. An empty number does
                // nothing.
                if ( !StringUtils.isEmpty( people.getMobilePhone() ) ) {
                    ContactUtils.smsSend( this, people.getMobilePhone() );
                }
                break;
            case R.id.list_item_slide_mail:
                // Mail opens only when the theme manager's connect-type flag is true. A chooser
                // lets the user pick the mail app, and the address is sent in the EXTRA_EMAIL
                // array.
                if (mThemeManager.getConnectTypeUntype()){
                    Intent intent = new Intent( Intent.ACTION_SEND );
                    intent.setType( "text/plain" );
                    intent.putExtra( Intent.EXTRA_EMAIL, new String[ ] { people.getEmail() } );
                    startActivity( Intent.createChooser( intent, "send mail" ) );
                }
                break;
            case R.id.list_item_slide_call:
                ContactUtils.showCallNumberDialog( this, people );
                break;
            case R.id.people_back_option:
                // If this screen was opened from one of the two people list fragments, finishing
                // goes back to it. Otherwise a new list is added, chosen by the theme.
                if ( this.getTargetFragment() instanceof PeopleOrganProfileListFragment ||
                        this.getTargetFragment() instanceof PeopleProfileListFragment ) {
                    this.finish();
                } else {
                    Theme theme = this.getBaseActivity().getThemeManager().get();
                    // OrgYN "N" selects the plain people list. Any other value, or a null theme,
                    // selects the organization list.
                    if ( theme != null && theme.getOrgYN().equals( "N" ) ) {
                        BaseFragment listFragment = new PeopleProfileListFragment();
                        listFragment.setShouldCloseMenuAfterCreate( true );
                        listFragment.setFullyLoaded( false );
                        addFragment( listFragment, PeopleProfileListFragment.TAG );
                    } else {
                        BaseFragment listFragment = new PeopleOrganProfileListFragment();
                        listFragment.setShouldCloseMenuAfterCreate( true );
                        listFragment.setFullyLoaded( false );
                        addFragment( listFragment, PeopleOrganProfileListFragment.TAG );
                    }
                }
                break;
            case R.id.action_bar_action_people:

                // Uses this fragment's own theme manager, while the back option uses the
                // activity's. Both apply the same "N" rule to choose the list type.
                Theme theme = this.mThemeManager.get();
                if ( theme != null && theme.getOrgYN().equals( "N" ) ) {
                    BaseFragment listFragment = new PeopleProfileListFragment();
                    listFragment.setShouldCloseMenuAfterCreate( true );
                    listFragment.setFullyLoaded( false );
                    addFragment( listFragment, PeopleProfileListFragment.TAG );
                } else {
                    BaseFragment listFragment = new PeopleOrganProfileListFragment();
                    listFragment.setShouldCloseMenuAfterCreate( true );
                    listFragment.setFullyLoaded( false );
                    addFragment( listFragment, PeopleOrganProfileListFragment.TAG );
                }
                int requestCode = this.getTargetRequestCode();

                break;
            default:
                super.onControlClick( view );
        }
    }

    /**
     * Each back press undoes one layer, in this order: collapse the menu, close a swiped row, then
     * clear the search and reload. Returning false keeps the fragment open. Only when none of
     * these apply does the base class decide.
     */
    @Override
    public boolean isFinishEnabled() {
        if ( this.mFABtn_1 != null && this.mFABtn_1.isExpanded() ) {
            this.mFABtn_1.toggle();
            return false;
        }

        if ( this.mPeopleList != null && this.mPeopleList.hasItemViewOpen() ) {
            this.mPeopleList.closeAnimation();
            return false;

        } else if ( this.mSearchInput.getText().length() > 0 ) {
            // Clearing the text also fires afterTextChanged, which shows the old full list until
            // the reload's event replaces it.
            this.mSearchInput.setText( "" );
            this.loadFavouritePeople();
            return false;
        }
        return super.isFinishEnabled();
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {

    }

    /**
     * Only an emptied box restores the full list, and no fetch is made. Typing text does not
     * filter on its own; filtering waits for the search action or the search icon.
     */
    @Override
    public void afterTextChanged( Editable s ) {
        String textContent = s.toString();
        if ( textContent.length() == 0 || "".equals( textContent ) ) {
            this.mAdapter.setDataSource( this.mPeoples );
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick( AdapterView<?> parent, SlideItemView view, int position, long id ) {
        // The item comes from the parent adapter at that position, so the row's header offset is
        // already accounted for.
        People members = ( People ) parent.getItemAtPosition( position );
        this.showTopicOptions( members );
        return true;
    }

    @Override
    public boolean hasAuthority( AdapterView<?> parent, SlideItemView view, int position, long id ) {
        return false;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, SlideItemView view, int position, long id ) {
        People people = ( People ) parent.getItemAtPosition( position );
        String loginId = people.getId();

        // Rows with no id, or with the id "admin" in any letter case, open nothing. For example
        // "Admin" is ignored, while "admin2" opens its profile.
        if ( !TextUtils.isEmpty( loginId ) && !loginId.equalsIgnoreCase( "admin" ) ) {

            PeopleProfileDetailFragment2 profileFragment = new PeopleProfileDetailFragment2();
            profileFragment.setLoginId( people.getId() );
            profileFragment.setTempName( people.getDisplayName() );
            addFragment( profileFragment, PeopleProfileDetailFragment2.TAG );
        }
    }

    public void sendGroupSMS( String list ) {
        // The whole recipient string is passed to ContactUtils.smsSend in a single call.
        ContactUtils.smsSend( this, list );
    }

    public void sendGroupMail(List<Recipient> result){ EmailUtils.sendEmail(this, result); }

    /**
     * Filters mPeoples case-insensitively and shows the matches without touching mPeoples, so
     * clearing the query can restore the full list. An empty query only re-enables the input.
     */
    private void setSearchPeopleList() {
        String searchString = this.mSearchInput.getText().toString().toLowerCase();
        if ( TextUtils.isEmpty( searchString ) ) {
            this.setSearchInputEnabled( true, false );
            return;
        }

        List<People> searchResults = new ArrayList<>();

        for ( int i = 0, len = this.mPeoples.size(); i < len; i++ ) {
            People people = this.mPeoples.get( i );

            // Every getter used here must return non-null, or the filter throws. Text fields are
            // lowercased, but phone fields are compared as stored. Spaces are removed from the
            // display name only, so the query "kimmin" matches "Kim Min". The query "kim m" cannot
            // match that display name, but may still match another field.
            if ( people.getLastName().toLowerCase().contains( searchString ) ||
                    people.getFirstName().toLowerCase().contains( searchString ) ||
                    people.getMiddleName().toLowerCase().contains( searchString ) ||
                    people.getDisplayName().toLowerCase().replaceAll( " ", "" ).contains( searchString ) ||
                    people.getMessage().toLowerCase().contains( searchString ) ||
                    people.getEmail().toLowerCase().contains( searchString ) ||
                    people.getMobilePhone().contains( searchString ) ||
                    people.getHomePhone().contains( searchString ) ||
                    people.getOfficePhone().contains( searchString ) ||
                    people.getCompany().toLowerCase().contains( searchString ) ||
                    people.getDepartment().toLowerCase().contains( searchString ) ||
                    people.getJobTitle().toLowerCase().contains( searchString ) ||
                    people.getWebsite().toLowerCase().contains( searchString )
                    ) {
                searchResults.add( people );
            }
        }

        this.mAdapter.setDataSource( searchResults );
        // The empty view follows the filtered result, so a query with no matches shows it even
        // when favourites exist.
        this.mPeopleList.setEmptyViewVisibile( this.mAdapter.isEmpty() );
        this.mAdapter.notifyDataSetChanged();
        this.setSearchInputEnabled( true, false );
    }

    /**
     * Search refreshes finish at once in memory, so the pull indicator is closed 500 ms later
     * through a Handler on the calling thread's looper rather than right away.
     */
    private void refreshComplete() {
        Handler handler = new Handler();

        Runnable r = new Runnable() {
            public void run() {
                mPeopleList.onRefreshComplete();
            }
        };

        handler.postDelayed( r, 500 );
    }

    /**
     * Runs on the main thread for each bus config event. The loading bar is dismissed after any
     * event type, handled or not.
     */
    public synchronized void onEventMainThread( EventBuses.EventConfig event ) {
        switch ( event.getConfigType() ) {
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVORITE_LIST: // favourite list loaded
                this.mPeopleList.onRefreshComplete();
                // The reply replaces mPeoples with the parsed list. Any list held before,
                // including the one cleared in loadFavouritePeople, is no longer used.
                PeopleListResponse response = JSONParser.parse( event.getResponse(), PeopleListResponse.class );
                this.mHasmore = response.hasMore();
                mPeoples = response.getPeoples();

                log( "Peoples size: " + mPeoples.size() );

                // Sorting comes before the adapter is given the list, so rows show in sorted order
                // from the first draw.
                this.sortSectionPeoples( mPeoples );

                this.mAdapter.setDataSource( this.mPeoples );
                this.mAdapter.notifyDataSetChanged();
                this.mPeopleList.setEmptyViewVisibile( this.mAdapter.isEmpty() );

                // Rebuilds the options menu so it reflects the newly loaded data.
                this.getActivity().invalidateOptionsMenu();

                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVOURITE_DELETE: // favourite list refresh requested
                // After a delete, the same rule as on resume applies: reload when not searching,
                // otherwise re-filter the list still held in memory.
                this.refreshFavouritePeople();
                break;
        }

        this.dismissLoadingBar();
    }

    private List<People> getSectionList( List<People> data ) {
        this.sortSectionPeoples( data );

        List<People> sectionDatas = new ArrayList<People>();

        List<People> korDatas = new ArrayList<People>();
        List<People> engDatas = new ArrayList<People>();
        List<People> etDatas = new ArrayList<People>();

        char c = 0;
        People etcSection = null;

        String hanglue_start = getString( R.string.hangul_first_char );
        String hanglue_end = getString( R.string.hangul_last_char );

        Language language = this.getLanguagePackManager().getSelectedLanguage();

        if ( language == null ) {
            language = Language.getAlternativeLanguage();
        }

        boolean isKorean = language.getCountryCode().equals( "KR" );

        for ( int i = 0, len = data.size(); i < len; i++ ) {
            People people = data.get( i );
            String name = people.getDisplayName();

            // Divide into Korean, English and others
            name = Normalizer.normalize( name, Normalizer.Form.NFKD );
            char consonant = name.toUpperCase().charAt( 0 );

            if ( c != consonant ) {
                People section = new People();
                section.setSection( true );
                section.setSectionName( String.valueOf( consonant ) );

                if ( consonant >= 'A' && consonant <= 'Z' ) { // English
                    engDatas.add( section );
                    engDatas.add( people );

                } else if ( isKorean && consonant >= Normalizer.normalize( hanglue_start, Normalizer.Form.NFKD ).charAt( 0 ) && consonant <= Normalizer.normalize( hanglue_end, Normalizer.Form.NFKD ).charAt( 0 ) ) { // Korean
                    korDatas.add( section );
                    korDatas.add( people );
                } else { // etc
                    if ( etcSection == null ) {
                        etcSection = new People();
                        etcSection.setSection( true );
                        etcSection.setSectionName( "#" );
                        etDatas.add( etcSection );
                    }

                    etDatas.add( people );
                }

                c = consonant;
            } else {
                if ( c >= 'A' && c <= 'Z' ) {
                    engDatas.add( people );
                } else if ( isKorean && c >= Normalizer.normalize( hanglue_start, Normalizer.Form.NFKD ).charAt( 0 ) && c <= Normalizer.normalize( hanglue_end, Normalizer.Form.NFKD ).charAt( 0 ) ) { // Korean
                    korDatas.add( people );
                } else {
                    etDatas.add( people );
                }

            }
        }

        sectionDatas.addAll( korDatas );
        sectionDatas.addAll( engDatas );
        sectionDatas.addAll( etDatas );

        return sectionDatas;
    }

    /**
     * Display names are rebuilt first, from the localized name format and the locale, because
     * Collections.sort uses People's natural ordering and that ordering must see the arranged
     * names.
     */
    private void sortSectionPeoples( List<People> data ) {
        for ( People people : data ) {
            people.arrangeDisplayName( this.getLocalizedString( "cm_name_format" ), this.getLocale() );
        }
        Collections.sort( data );
    }

    private void setUpEmptyView() {

        this.mEmptyView = LayoutInflater.from( this.getApplicationContext() ).inflate( R.layout.common_list_empty_2, null );
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        this.mEmptyView.setLayoutParams( layoutParams );

        String noDatasString = this.getLocalizedString( "cm_no_data" );
        TextView label = ( TextView ) this.mEmptyView.findViewById( R.id.common_list_empty_data2 );
        label.setText( noDatasString );

        ViewGroup parent1 = ( ViewGroup ) this.mPeopleList.getParent();
        parent1.addView( this.mEmptyView );
        this.mPeopleList.setEmptyView( this.mEmptyView );
    }

    private void initViews() {
        // The empty view is attached right after the list is found, so the null check in
        // setPeopleEmptyView passes on this path.
        this.mPeopleList = ( SlidePullToRefreshListView ) this.getView().findViewById( R.id.people_profile_list );
        this.setPeopleEmptyView();

        this.mSearchInput = ( EditText ) this.getView().findViewById( R.id.common_search );
        this.mSearchInput.setHint( this.getLocalizedString( "cm_search" ) );

        this.mAdapter = new PeopleProfileAdapter( this, this.getSmartDateFormat(), new ArrayList<People>(), this.getThemeColor() );

        this.mPeopleList.setOnSlideItemClickListener( this );
        this.mPeopleList.setOnSlideItemLongClickListener( this );
        // During a fling or touch scroll, the floating menu slides down by 400 pixels. At idle it
        // animates back to a translation equal to its scrollY, captured at the start of each call.
        // Cancelling first stops overlapping animations from adding up.
        final SlidePullToRefreshListView.OnSlideScrollListener fabScrollListener = new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScrollStateChanged( AbsListView view, int scrollState ) {
                int bottomoffset = mFABtn_1.getScrollY();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationYBy(400);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(bottomoffset);
                }
            }

            @Override
            public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
            }
        };
        this.mPeopleList.setOnSlideScrollListener( fabScrollListener );


        this.mPeopleList.setEmptyViewVisibile( false );
        this.mPeopleList.setAdapter( this.mAdapter );
        // This call replaces the listener set above, so the wrapper forwards scroll-state changes
        // to it to keep the menu hiding while scrolling.
        this.mPeopleList.setOnSlideScrollListener( new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScrollStateChanged( AbsListView view, int scrollState ) {
                fabScrollListener.onScrollStateChanged( view, scrollState );
            }

            @Override
            public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {

                // Nothing to do for an empty list
                if ( mAdapter.getCount() == 0 ) {
                    return;
                }

                if ( firstVisibleItem + visibleItemCount == totalItemCount ) {
                    if ( !mHasmore ) {

                    } else if ( mSearchHasmore == true ) {

                    }
                }

            }
        } );

        this.mPeopleList.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {

            @Override
            public void onRefresh( PullToRefreshBase<IndexerScrollListView> refreshView ) {
                // Pull-to-refresh reloads from the server only when the search box is empty. With
                // a query it just re-filters and closes the indicator through refreshComplete,
                // since no event will arrive to close it.
                if ( !StringUtils.isEmpty( mSearchInput.getText().toString().toLowerCase() ) ) {
                    setSearchPeopleList();
                    refreshComplete();
                } else {
                    loadFavouritePeople();

                }

            }
        } );

        this.mSearchInput.addTextChangedListener( this );
        this.mSearchInput.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                // Only the keyboard's search action runs the filter. Other editor actions are left
                // to default handling.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    setSearchPeopleList();
                    return true;
                }
                return false;
            }
        } );
    }

    /**
     * The menu shows a message entry only when the theme's message flag is on, so the item indexes
     * shift. With it: 0 mail, 1 profile, 2 message, 3 delete, 4 cancel. Without it: 0 mail, 1
     * profile, 2 delete, 3 cancel. The click handler reads the flag again to map "which" back to
     * an action.
     */
    void showTopicOptions( final People member ) {

        ThemeManager themeMgr = ThemeManager.getInstance( this.getApplicationContext() );

        CharSequence items[] = themeMgr.getMenuMsgYN() ? new CharSequence[ ] {
                PeopleFavsProfileListFragment.this.getLocalizedString( "txt_send_mail" ),
                PeopleFavsProfileListFragment.this.getLocalizedString( "txt_profile_view" ),
                PeopleFavsProfileListFragment.this.getLocalizedString( "txt_message" ),
                PeopleFavsProfileListFragment.this.getLocalizedColorString( "txt_group_favorite_delete" ),
                PeopleFavsProfileListFragment.this.getLocalizedString( "btn_cancel" )

        } : new CharSequence[ ] {
                PeopleFavsProfileListFragment.this.getLocalizedString( "txt_send_mail" ),
                PeopleFavsProfileListFragment.this.getLocalizedString( "txt_profile_view" ),
                PeopleFavsProfileListFragment.this.getLocalizedColorString( "txt_group_favorite_delete" ),
                PeopleFavsProfileListFragment.this.getLocalizedString( "btn_cancel" )
        };

        AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems( items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick( DialogInterface dialog, int which ) {

                if ( which == 0 ) {
                    // Mailto
                    if (mThemeManager.getConnectTypeUntype()){
                        // Mail is sent only when the connect-type flag is true, the same gate as
                        // the swipe mail action.
                        EmailUtils.sendEmail( PeopleFavsProfileListFragment.this, new String[ ] { member.getEmail() } );
                    }

                } else if ( which == 1 ) {
                    // profile view

                    PeopleFavsProfileListFragment.this.getBaseActivity().openPeopleMenu( member.getEmail() );

                } else  if(ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN() && which == 2 ) {
                    // Message
                    MessageListFragment messageFragment = new MessageListFragment();
                    messageFragment.setPeopleId(member);
                    PeopleFavsProfileListFragment.this.addFragment( messageFragment, MessageListFragment.TAG );

                } else if(ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN() && which == 3 ) {
                    deleteFromFavourite( member );

                } else if(which == 2){

                    deleteFromFavourite( member );
                }
                // Every choice, cancel included, ends by dismissing the dialog. Cancel falls
                // through all branches.
                dialog.dismiss();
            }

        } );

        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so it ends only through an item or the back
        // key.
        dialog.setCanceledOnTouchOutside( false );
        dialog.show();
    }


    /**
     * Delete from Starred List
     */
    private void deleteFromFavourite( final People people ) {
        // Sends the member's id with the token and appId. The list is not changed here; it updates
        // when the delete job's completion event reaches onEventMainThread.
        String favUrl = this.getRequestUrl( R.string.url_profile_favourite_delete, true );

        Map<String, String> params = new HashMap<String, String>();
        params.put( "token", this.getDfToken() );
        params.put( "member_id", people.getId() );
        params.put( "appId", this.getPackageName() );

        PeopleFavoriteDeleteJob job = new PeopleFavoriteDeleteJob( favUrl, params );
        JobRunner.runIfConnectedToNetwork( this.getApplicationContext(), job );
    }


    /**
     * Builds the starred-specific empty page with its own image and localized title. The fallback
     * text is used when no localized entry exists. It is attached only if the list view already
     * exists.
     */
    public void setPeopleEmptyView(){
        View emptyView = LayoutInflater.from( this.getApplicationContext() ).inflate( R.layout.list_item_listview_empty_base, null );
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        emptyView.setLayoutParams( layoutParams );

        ImageView icon = (ImageView) emptyView.findViewById( R.id.home_list_footer_img );
        TextView text = (TextView) emptyView.findViewById( R.id.home_list_footer_title_txt );
        icon.setImageResource(R.drawable.no_starred_image);
        text.setText( this.getLocalizedString( "txt_empty_page_starred_title" , "자주 이야기하는 동료를 한곳에!" ) );
        if(this.mPeopleList != null)
            this.mPeopleList.setEmptyView( emptyView );
    }


    void initBottom(){

        // Both mini buttons get localized labels, and their clicks go through onControlClick to
        // open the people picker.
        this.mFabBackLay = ( FrameLayout ) getView().findViewById( R.id.bottom_fab_back_lay );
        applyLocalizedLangaugeFab( R.id.bottom_fab_right_send_mail, "txt_send_mail" );
        applyLocalizedLangaugeFab( R.id.bottom_fab_right_send_sms, "pf_sms" );

        mFABtn_1 = ( FloatingActionsMenu ) getView().findViewById( R.id.bottom_fab_right_more_btn );
        // The back overlay follows the menu state, so an expanded menu always has a tappable area
        // behind it that collapses it.
        mFABtn_1.setOnFloatingActionsMenuUpdateListener( new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mFabBackLay.setVisibility( View.VISIBLE );
            }

            @Override
            public void onMenuCollapsed() {
                mFabBackLay.setVisibility( View.GONE );

            }
        } );
    }
}
