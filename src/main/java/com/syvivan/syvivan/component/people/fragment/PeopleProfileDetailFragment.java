/*
 * Shows one person's profile: a People object supplied through setProfile is drawn at once, and
 * otherwise the profile is requested with loadProfile using the stored login id. All drawing goes
 * through updateProfileDetailUI, which reads the view fields bound by initViews, so initViews must
 * run first. Favourite changes, status updates and the profile fetch are built as jobs and handed
 * to JobRunner. onEventMainThread reacts to the favourite add, favourite delete and profile update
 * config events by changing mPeople, redrawing and dismissing the loading bar. Status editing
 * swaps an info layout for an edit box plus a preset message list, and posts the mode as
 * ModeStatusEdit on BUS_COMPONENTS.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.FontEditText;
import com.syvivan.syvivan.common.view.ImageViewerFragment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.people.adapter.StatusMessageAdapter;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteAddJob;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteDeleteJob;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.people.job.ProfileStatusUpdateJob;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A caller either passes a profile with setProfile or sets a login id before the fragment's
 * activity is created; onActivityCreated picks the path from which of the two is present.
 */
public class PeopleProfileDetailFragment extends BaseModalFragment {

    public static final String TAG = PeopleProfileDetailFragment.class.getName();

    /**
     * Passed to showLocalSaveDialog to mark which drop-down entry opened it: the contact save
     * entry or the local save entry.
     */
    public enum SaveContactType {
        LOCALCONTACT, MOTILINKCONTACT
    }

    /**
     * Holds the preset status messages shown in statusMessages. initViews creates a new adapter on
     * every call, and its getFullHeight result sets the list height.
     */
    StatusMessageAdapter statusAdapter;
    private ListView statusMessages;
    private FontEditText statusEditView;
    private LinearLayout statusInfoLayout;
    private TextView statusInfoView;
    private LinearLayout statusEditLayout;
    private ImageView mProfilePhoto;
    /**
     * The profile on screen. Most click handlers return early while it is null, and the favourite
     * flag and status message are changed on this same object.
     */
    private People mPeople;
    /**
     * Sent as the loginId request parameter by loadProfile. When a profile was given,
     * onActivityCreated overwrites it with that profile's id.
     */
    private String loginId;

    /**
     * Static, so one value is shared by every instance of this fragment. It is true while the
     * status edit text holds non-blank content, and only the text watcher changes it.
     */
    private static boolean isSaveEnable;

    /**
     * Created in onActivityCreated. updateProfileDetailUI reads its message-menu flag, and the
     * email click reads its connect-type flag.
     */
    private ThemeManager mThemeManager;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * A new instance starts out of status edit mode (0).
     */
    public PeopleProfileDetailFragment() {
        currentEditMode = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this call.
        View content = inflater.inflate(R.layout.fragment_people_profile_detail,
                container, false);
        return content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One screen-view hit with a fixed screen name is sent each time the fragment is created.
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("PeopleProfileDetailFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // reportActivityStart here is paired with reportActivityStop in onStop, for the hosting
        // activity.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before updateProfileDetailUI runs, because that method reads it when deciding
        // whether to show the send-message button.
        mThemeManager = new ThemeManager(getApplicationContext());

        // Binds the view fields that updateProfileDetailUI and the status-edit methods rely on.
        initViews();

        // With a supplied profile, the screen is drawn at once and loginId is synced to it. The
        // return skips the five label localizations at the end of this method.
        if (mPeople != null) {
            updateProfileDetailUI(mPeople);
            setLoginId(mPeople.getId());
            return;
        } else {
            // With neither a profile nor a login id, nothing is drawn here. loadProfile only
            // starts a request, so the screen stays empty until a later redraw.
            if (!TextUtils.isEmpty(getLoginId())) {
                loadProfile();
            }
        }

        // The home phone label and the home address label share the key "con_home".
        applyLocalizedLangauge(R.id.people_profile_label_call_mobile, "con_mobile");
        applyLocalizedLangauge(R.id.people_profile_label_call_office, "con_work");
        applyLocalizedLangauge(R.id.people_profile_label_call_home, "con_home");
        applyLocalizedLangauge(R.id.people_profile_label_home_address, "con_home");
        applyLocalizedLangauge(R.id.people_profile_label_other_address, "con_other");
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void localize() {
        super.localize();

        applyLocalizedLangauge(R.id.people_profile_label_call_mobile, "con_mobile");
        applyLocalizedLangauge(R.id.people_profile_label_call_office, "con_work");
        applyLocalizedLangauge(R.id.people_profile_label_call_home, "con_home");
        applyLocalizedLangauge(R.id.people_profile_label_home_address, "con_home");
        applyLocalizedLangauge(R.id.people_profile_label_other_address, "con_other");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items the menu already holds before handing it to the base class.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Views are bound again after a configuration change and the current profile is redrawn.
        // The redraw does nothing if mPeople is null.
        initViews();
        updateProfileDetailUI(mPeople);
    }

    private void saveEnable() {
        isSaveEnable = true;
    }

    private void saveDisable() {
        isSaveEnable = false;
    }

    /**
     * Dispatches taps by view id. Any id not matched here goes to the base class.
     */
    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.action_edit_option:
                // Opens or closes the drop-down. The contact-save entry is made visible only when
                // the connect-type flag is set, and all three labels are localized again on each
                // open.
                toggleDropDownMenus();

                if (getBaseActivity() == null) {
                    return;
                }

                if (ThemeManager.getInstance(getApplicationContext()).getConnectTypeUntype())
                    setViewVisible(R.id.drop_down_profile_detail_contact_save);

                applyLocalizedLangauge(R.id.drop_down_profile_detail_contact_save, "cm_contact_save");
                applyLocalizedLangauge(R.id.drop_down_profile_detail_local_save, "set_local_save");
                applyLocalizedLangauge(R.id.drop_down_profile_detail_cancel, "btn_cancel");
                break;

            case R.id.action_save:
                // Saves whatever is in the edit box. Unlike the IME Done path there is no blank
                // check here, so an empty string is also sent.
                SoftKeyboardUtils.hideSoftKeyBoardForView(statusEditView);
                closeStatusEdit(statusEditView.getText().toString());
                break;
            case R.id.people_profile_call_linear:
                if (null == mPeople) {
                    return;
                }
                ContactUtils.showCallNumberDialog(PeopleProfileDetailFragment.this, mPeople);
                break;
            case R.id.people_profile_status_info_linear:
                if (null == mPeople) {
                    return;
                }

                // Only the signed-in user's own profile opens the editor. The id match ignores
                // case, so "Kim" and "kim" match.
                if (getUserName().equalsIgnoreCase(mPeople.getId())) {
                    openStatusEdit();
                }
                break;
            case R.id.people_profile_send_message:
                if (null == mPeople) {
                    return;
                }

                MessageListFragment fragment = new MessageListFragment();
                fragment.setPeopleId(mPeople);
                log("setPeopleId. getId " + mPeople.getId());

                // The message screen is added first, and then this fragment is closed, so the back
                // stack goes to the conversation and not to this profile.
                addFragment(fragment, MessageListFragment.TAG);
                finish();
                break;

            case R.id.people_profile_email_linear:
                if (null == mPeople) {
                    return;
                }

                // The email composer is opened only when the connect-type flag is set. Otherwise
                // the tap does nothing.
                if (mThemeManager.getConnectTypeUntype())
                    EmailUtils.sendEmail(PeopleProfileDetailFragment.this,
                            new String[]{mPeople.getEmail()});

                break;

            case R.id.people_profile_location_office_linear:
                if (null == mPeople) {
                    return;
                }
                showLocationDialog();
                break;

            case R.id.people_profile_photo_img:

                // Needs a non-empty photo URL. The viewer gets the full photo URL, while the
                // header image loads the thumb URL.
                if (null == mPeople || TextUtils.isEmpty(mPeople.getPhoto())) {
                    return;
                }

                ImageViewerFragment photoViewer = new ImageViewerFragment();
                photoViewer.setType(ImageViewerFragment.Type.Http);
                photoViewer.setUserName(mPeople.getDisplayName());
                photoViewer.setUserPhtoUrl(mPeople.getPhoto());

                addFragment(photoViewer, ImageViewerFragment.TAG);
                break;

            case R.id.people_profile_website_linear:
                if (null == mPeople) {
                    return;
                }

                String website = mPeople.getWebsite();

                // Addresses shorter than 5 characters are ignored: "a.io" (4) returns, "ab.io" (5)
                // opens.
                if (website.isEmpty() || website.length() < 5) {
                    return;
                }

                if (!website.startsWith("http")) {
                    website = String.format("http://%s", website);
                }

                getBaseActivity().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
                break;

            case R.id.people_profile_favourite_info_linear:

                if (null == mPeople) {
                    return;
                }

                // "Y" removes the favourite and "N" adds it. Any other value leaves the tap
                // without effect.
                if (mPeople.getFavoriteYN().equals("Y")) {
                    deleteFromFavourite();
                } else if (mPeople.getFavoriteYN().equals("N")) {
                    addAsFavourite();
                }

                break;

            case R.id.drop_down_profile_detail_cancel:
                toggleDropDownMenus();
                break;

            case R.id.drop_down_profile_detail_contact_save:
                // Both save entries close the drop-down first and then open the same three-choice
                // dialog.
                toggleDropDownMenus();
                showLocalSaveDialog(SaveContactType.MOTILINKCONTACT);
                break;

            case R.id.drop_down_profile_detail_local_save:
                toggleDropDownMenus();
                showLocalSaveDialog(SaveContactType.LOCALCONTACT);
                break;

            case R.id.action_edit:
                PeopleProfileDetailEditFragment profileEditFragment = new PeopleProfileDetailEditFragment();
                profileEditFragment.setProfile(mPeople);
                addFragment(profileEditFragment, PeopleProfileDetailEditFragment.TAG);
                // Registers this fragment as the edit screen's target with request code 0, after
                // the edit screen has been added.
                profileEditFragment.setTargetFragment(this, 0);
                break;

            default:
                super.onControlClick(view);
                break;
        }
    }

    /**
     * Sends the token, the profile id as member_id and the package name as appId to the delete
     * URL. The job is handed to JobRunner.runIfConnectedToNetwork.
     */
    private void deleteFromFavourite() {
        String url = getRequestUrl(R.string.url_profile_favourite_delete);

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getToken());
        param.put("member_id", mPeople.getId());
        param.put("appId", getPackageName());

        PeopleFavoriteDeleteJob job = new PeopleFavoriteDeleteJob(url, param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Uses the same three parameters as deleteFromFavourite, only with the add URL resource.
     */
    private void addAsFavourite() {
        String url = getRequestUrl(R.string.url_profile_favourite_add);

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getToken());
        param.put("member_id", mPeople.getId());
        param.put("appId", getPackageName());

        PeopleFavoriteAddJob job = new PeopleFavoriteAddJob(url, param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Does nothing while the fragment has no view. Each call replaces the adapter and all
     * listeners, so calling it again does not stack handlers.
     */
    private void initViews() {

        if (getView() == null) {
            return;
        }

        mProfilePhoto = getView().findViewById(R.id.people_profile_photo_img);

        statusInfoLayout = getView().findViewById(R.id.people_profile_status_info_linear);
        statusEditLayout = getView().findViewById(R.id.people_profile_status_edit_linear);
        statusMessages = getView().findViewById(R.id.people_profile_status_messages);
        statusInfoView = getView().findViewById(R.id.people_profile_status_text);
        statusEditView = getView().findViewById(R.id.people_profile_status_edit);
        statusAdapter = new StatusMessageAdapter(this, getLayoutInflater());
        statusMessages.setAdapter(statusAdapter);

        statusMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a preset only fills the edit box and does not save it.
                closeStatusEdit(position);
            }
        });

        // Layout params of type RelativeLayout are used, so the list's parent must be a
        // RelativeLayout.
        int height = statusAdapter.getFullHeight(2.0f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);

        statusMessages.setLayoutParams(params);

        statusEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    SoftKeyboardUtils.hideSoftKeyBoardForView(statusEditView);
                }
            }
        });

        statusEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {
                // On Done, the trimmed text is saved. Blank input returns false, so nothing is
                // saved and the action is left to the default handling.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    String saveString = v.getText().toString().trim();
                    if (saveString.length() == 0) {
                        return false;
                    }

                    closeStatusEdit(saveString);
                    return true;
                }
                return false;
            }
        });

        statusEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                // Text changes are ignored unless this fragment's tag is the top one reported by
                // BaseActivity.peekTopFragment. Programmatic setText calls made while another
                // screen is on top therefore leave the flag unchanged.
                if (!BaseActivity.peekTopFragment().equalsIgnoreCase(getTag())) {
                    return;
                }

                // "   " trims to length 0 and clears the flag, while " a " trims to "a" and sets
                // it. Each branch writes only when the value actually changes.
                if (s.toString().trim().length() == 0) {
                    if (isSaveEnable) {
                        saveDisable();
                    }
                } else {

                    if (!isSaveEnable) {
                        saveEnable();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        statusMessages.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftKeyboardUtils.hideSoftKeyBoardForView(statusEditView);
                // Stops parent views from taking over the list's scroll gestures. Returning false
                // still lets the list handle the touch itself.
                statusMessages.requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });

        ImageButton removeButton = getView().findViewById(R.id.people_profile_status_remove);
        removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears only the edit box. The text watcher then clears the save flag, as long as
                // this fragment is on top.
                statusEditView.setText("");
            }
        });

    }

    /**
     * Converts density-independent pixels to pixels and rounds to the nearest pixel: 15dp at
     * density 2.0 gives 30px, and 10.3dp at 1.5 gives 15.45, which rounds to 15.
     */
    public static int convertDpToPixels(Resources r, float dp) {

        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return Math.round(px);

    }

    /**
     * 1 while the status editor is open, 0 otherwise. This value is what ModeStatusEdit carries.
     */
    private int currentEditMode;

    /**
     * Hides the info row, shows the edit box and the preset list, then posts mode 1 so listeners
     * on BUS_COMPONENTS know editing started.
     */
    private void openStatusEdit() {

        statusInfoLayout.setVisibility(View.GONE);
        statusEditLayout.setVisibility(View.VISIBLE);
        statusMessages.setVisibility(View.VISIBLE);

        currentEditMode = 1;
        EventBuses.BUS_COMPONENTS
                .post(new PeopleProfileDetailViewPagerFragment.ModeStatusEdit(currentEditMode));

    }

    /**
     * Despite its name, this overload leaves the editor open. It only copies the localized preset
     * into the edit box.
     */
    private void closeStatusEdit(int position) {

        String status = replaceLocalizedStatus(statusAdapter.getItem(position));
        statusEditView.setText(status);

    }

    /**
     * The raw status is sent to the server first. Only afterwards is it replaced with its
     * localized text, which is what mPeople stores and both views show. The method then returns to
     * display mode and posts mode 0.
     */
    private void closeStatusEdit(String status) {

        updateProfileStatus(status);
        status = replaceLocalizedStatus(status);
        mPeople.setMessage(status);

        statusInfoView.setText(status);
        statusEditView.setText(status);

        statusInfoLayout.setVisibility(View.VISIBLE);
        statusEditLayout.setVisibility(View.GONE);
        statusMessages.setVisibility(View.GONE);
        currentEditMode = 0;
        EventBuses.BUS_COMPONENTS
                .post(new PeopleProfileDetailViewPagerFragment.ModeStatusEdit(currentEditMode));

    }

    /**
     * A null result from getLocalizedStatus means there is no localized text, so the input is
     * returned unchanged.
     */
    private String replaceLocalizedStatus(String status) {
        String localizedStatus = getLocalizedStatus(status);
        return localizedStatus == null ? status : localizedStatus;
    }

    private void updateProfileStatus(String status) {

        // This loading bar is dismissed in onEventMainThread, which dismisses it after any config
        // event.
        showLoadingBar();

        String url = getRequestUrl(R.string.url_profile_status_update);

        Map<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("message", status);
        param.put("appId", getPackageName());

        ProfileStatusUpdateJob job = new ProfileStatusUpdateJob(url, param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * The loading bar is dismissed at the end for every config type, including types no case here
     * handles.
     */
    public void onEventMainThread(EventBuses.EventConfig event) {

        int type = event.getConfigType();
        switch (type) {
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVOURITE_ADD:
                applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_add");
                // updateProfileDetailUI below sets the label and icon again from the new flag, so
                // with "Y" the label ends as the delete-button text.
                getView().findViewById(R.id.people_profile_favourite_icon).setSelected(true);
                showShortToast(getLocalizedString("txt_favorites_add"));
                mPeople.setFavoriteYN("Y");
                updateProfileDetailUI(mPeople);
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVOURITE_DELETE:
                applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_delete");
                getView().findViewById(R.id.people_profile_favourite_icon).setSelected(false);
                showShortToast(getLocalizedString("txt_favorites_delete"));
                mPeople.setFavoriteYN("N");
                // Clearing the flag stops the redraw below from calling addAsFavourite for the
                // profile that was just removed, since the flag is now "N".
                mSannerQrChk = false;
                updateProfileDetailUI(mPeople);
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PROFILE_UPDATE:
                // Empty text hides the status view. Its id is passed as both the text view and the
                // label.
                applyTextWithVisibility("", R.id.people_profile_status, R.id.people_profile_status);
                break;
        }

        dismissLoadingBar();
    }

    /**
     * Puts the displayed status back into the edit box and returns to display mode. Unlike
     * closeStatusEdit, it sends no update and posts no ModeStatusEdit.
     */
    public void cancelStatusEditMode() {
        statusEditView.setText(statusInfoView.getText());
        statusInfoLayout.setVisibility(View.VISIBLE);
        statusEditLayout.setVisibility(View.GONE);
        statusMessages.setVisibility(View.GONE);
        currentEditMode = 0;
    }

    private void openMap(String query) {

        // Spaces are allowed through Uri.encode unescaped, while other reserved characters are
        // escaped: "1 Main St, Town" becomes "1 Main St%2C Town".
        String url = String.format("geo:0,0?q=%s", Uri.encode(query, " "));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

    }

    private void openWebSite(String url) {

        if (!url.startsWith("http")) {
            url = String.format("http://%s", url);
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    // When set, a profile that is not yet a favourite is added to favourites on display.
    private boolean mSannerQrChk = false;

    /**
     * Offers three items: index 0 creates a new contact, index 1 adds to an existing one, and
     * index 2 (cancel) only dismisses. A touch outside the dialog does not close it.
     */
    private void showLocalSaveDialog(final SaveContactType saveType) {
        final String[] callNumber = {
                getLocalizedString("cm_create_new"),
                getLocalizedString("cm_add_to_exist"),
                getLocalizedString("btn_cancel")};

        AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        dlg.setItems(callNumber, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    ContactUtils.createLocalSave(PeopleProfileDetailFragment.this, mPeople);
                } else if (which == 1) {
                    ContactUtils.updateExistingContactLocalSave(PeopleProfileDetailFragment.this, mPeople);
                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = dlg.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void showLocationDialog() {
        if (null == mPeople) {
            return;
        }

        // Each entry is a pair of {label, address}. Entries are added in work, home, other order,
        // and the work entry uses the company name as its label.
        final ArrayList<String[]> addressList = new ArrayList<>();

        if (!TextUtils.isEmpty(mPeople.getWorkAddress().getDisplayAddress())) {
            addressList.add(new String[]{mPeople.getCompany(),
                    mPeople.getWorkAddress().getDisplayAddress()});
        }

        if (!TextUtils.isEmpty(mPeople.getHomeAddress().getDisplayAddress())) {
            addressList.add(new String[]{getLocalizedString("con_home"),
                    mPeople.getHomeAddress().getDisplayAddress()});
        }
        if (!TextUtils.isEmpty(mPeople.getOtherAddress().getDisplayAddress())) {
            addressList.add(new String[]{getLocalizedString("con_other"),
                    mPeople.getOtherAddress().getDisplayAddress()});
        }

        // With no addresses there is nothing to open. This matches updateProfileDetailUI, which
        // hides the location row in that case.
        if (addressList.size() == 0)
            return;

        String[] address = new String[addressList.size()];

        for (int i = 0; i < addressList.size(); i++) {
            String[] command = addressList.get(i);
            address[i] = command[0] + "\n" + command[1];
        }

        // A single address opens the map directly, without a dialog.
        if( addressList.size() == 1) {
            openMap( (addressList.get(0))[1] );
        }
        else {

            AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
            dlg.setItems(address, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The dialog index matches addressList because the address array was built
                    // from it in the same order.
                    String[] command = addressList.get(which);
                    openMap(command[1]);
                    dialog.dismiss();
                }
            });

            AlertDialog alert = dlg.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();

        }
    }

    /**
     * Must be called before onActivityCreated for the profile to be drawn without a network load.
     */
    public void setProfile(People mProfile) {
        this.mPeople = mProfile;
    }

    public void setSannerQrChk(boolean sannerQrChk) {
        this.mSannerQrChk = sannerQrChk;
    }

    /**
     * Returns at once when the profile is null. Needs the fragment's view and the fields from
     * initViews.
     */
    public void updateProfileDetailUI(People profile) {

        if (null == profile) {
            return;
        }

        // The signed-in user's own profile has no favourite control.
        if (getUserName().equalsIgnoreCase(mPeople.getId())) {
            getView().findViewById(R.id.people_profile_favourite_info_linear).setVisibility(View.GONE);
        }

        // The favourite flag has three outcomes: "Y" shows the delete label with the icon
        // selected, "N" shows the add label, and any other value hides the row.
        if (mPeople.getFavoriteYN().equals("Y")) {
            applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_delete");
            getView().findViewById(R.id.people_profile_favourite_icon).setSelected(true);
        } else if (mPeople.getFavoriteYN().equals("N")) {
            if (mSannerQrChk) {
                addAsFavourite();
            }
            applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_add");
            getView().findViewById(R.id.people_profile_favourite_icon).setSelected(false);
        } else {
            getView().findViewById(R.id.people_profile_favourite_info_linear).setVisibility(View.GONE);
        }

        // If first, middle and last names are all empty, the localized no-name text is shown.
        // Otherwise the display name is arranged with the localized name format and locale.
        if (StringUtils.isAllEmpty(profile.getFirstName(), profile.getMiddleName(),
                profile.getLastName())) {

            applyTextToView(R.id.people_profile_name,
                    getLocalizedString("cm_no_name"));
        } else {

            profile.arrangeDisplayName(getLocalizedString("cm_name_format"), this.getLocale());

            applyTextToView(R.id.people_profile_name, profile.getDisplayName());
        }

        // The separator is always present, so this text is never empty and the row stays visible:
        // an empty title and work name still show " | ".
        applyTextWithVisibility(profile.getDisplayDepartmentJobTitle() + " | "
                        + profile.getWorkName(), R.id.people_profile_jobtitle_department,
                R.id.people_profile_jobtitle_department);

        statusInfoLayout.setVisibility(View.VISIBLE);

        // An empty message falls back to the first preset, localized.
        String status = profile.getMessage();
        if (status.isEmpty()) {
            status = getLocalizedStatus(StatusMessageAdapter.messages[0]);
        }

        // While the preset list is visible the editor is open, so the edit box is not overwritten
        // and text being typed survives the redraw.
        if (statusMessages.getVisibility() == View.VISIBLE) {
            statusInfoLayout.setVisibility(View.GONE);
            statusEditLayout.setVisibility(View.VISIBLE);
        } else {
            statusEditLayout.setVisibility(View.GONE);
            applyTextToView(R.id.people_profile_status_text,
                    replaceLocalizedStatus(status));

            applyTextToView(R.id.people_profile_status_edit,
                    replaceLocalizedStatus(status));
        }

        applyTextWithVisibility(profile.getWebsite(), R.id.people_profile_website,
                R.id.people_profile_website_linear);

        applyTextToView(R.id.people_profile_email, profile.getEmail());
        applyTextToView(R.id.people_profile_company_department, profile.getCompany());

        applyLocalizedLangauge(R.id.people_profile_label_office_address, "con_work");
        // The status view is always hidden here by passing empty text.
        applyTextWithVisibility("", R.id.people_profile_status, R.id.people_profile_status);

        // The call row starts hidden. Once existCallNumber allows it, each phone line is still
        // hidden on its own when its number is empty.
        getView().findViewById(R.id.people_profile_call_linear).setVisibility(View.GONE);
        if (profile.existCallNumber()) {
            getView().findViewById(R.id.people_profile_call_linear).setVisibility(View.VISIBLE);
            applyTextWithVisibility(profile.getMobilePhone(),
                    R.id.people_profile_content_call_mobile,
                    R.id.people_profile_label_call_mobile);

            applyTextWithVisibility(profile.getOfficePhone(),
                    R.id.people_profile_content_call_office,
                    R.id.people_profile_label_call_office);

            applyTextWithVisibility(profile.getHomePhone(),
                    R.id.people_profile_content_call_home,
                    R.id.people_profile_label_call_home);
        }

        applyTextWithVisibility(profile.getWorkAddress().getDisplayAddress(),
                R.id.people_profile_content_office_address,
                R.id.people_profile_label_office_address);

        applyTextWithVisibility(profile.getHomeAddress().getDisplayAddress(),
                R.id.people_profile_content_home_address,
                R.id.people_profile_label_home_address);

        applyTextWithVisibility(profile.getOtherAddress().getDisplayAddress(),
                R.id.people_profile_content_other_address,
                R.id.people_profile_label_other_address);

        // The location row is hidden only when all three addresses are empty.
        if (StringUtils.isAllEmpty(profile.getWorkAddress().getDisplayAddress(),
                profile.getHomeAddress().getDisplayAddress(),
                profile.getOtherAddress().getDisplayAddress())) {

            getView().findViewById(R.id.people_profile_location_office_linear).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.people_profile_location_office_linear).setVisibility(View.VISIBLE);
        }

        // Stores the thumb URL on the image view as its tag.
        mProfilePhoto.setTag(profile.getThumb());

        // The cache signature is the profile's last-update value, so a new value loads a fresh
        // image even when the thumb URL is unchanged. The same drawable serves as both placeholder
        // and error image.
        Glide.with(getApplicationContext())
                .load(profile.getThumb())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_nop)
                        .error(R.drawable.ic_nop)
                        .signature(new ObjectKey(profile.getLastUpdate()))
                )
                .into(mProfilePhoto);

        // On one's own profile, the send-message button is hidden and the thumb and last-update
        // values are saved to preferences. For others, the button is hidden only when the message
        // menu flag is "N".
        if (getUserName().equalsIgnoreCase(profile.getId())) {
            getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);
            getPreferenceManager().save(
                    "com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", profile.getThumb());
            getPreferenceManager().save(
                    "com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", profile.getLastUpdate());
        } else {
            if (mThemeManager.get().getMenuMsgYN().equals("N"))
                getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);
            else
                getView().findViewById(R.id.people_profile_send_message).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null or empty text hides both the text view and its label, and the text is applied either
     * way. Passing the same id twice shows or hides a single view.
     */
    private void applyTextWithVisibility(String text, int textViewId, int labelId) {
        int visibilty = View.VISIBLE;
        if (TextUtils.isEmpty(text)) {
            visibilty = View.GONE;
        }
        getView().findViewById(textViewId).setVisibility(visibilty);
        getView().findViewById(labelId).setVisibility(visibilty);

        applyTextToView(textViewId, text);
    }

    /**
     * Shows the loading bar and requests the profile for loginId. The bar is dismissed on the next
     * config event.
     */
    public void loadProfile() {
        showLoadingBar();

        String url = getRequestUrl(R.string.url_people_detail);

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getToken());
        param.put("loginId", loginId);
        param.put("appId", getPackageName());

        ProfileDetailJob job = new ProfileDetailJob(url, param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @Override
    public int getDropDownMenuLayoutId() {
        // The layout inflated for this fragment's options drop-down.
        return R.layout.drop_down_people_profile_detail_options;
    }

    /**
     * Sets width and height to the same computed value, which makes the view square.
     */
    public static void applyViewSize(Resources r, View layout, int noCols) {
        layout.getLayoutParams().width = (getAdjustViewSize(r, noCols));
        layout.getLayoutParams().height = (getAdjustViewSize(r, noCols));
        layout.requestLayout();
    }

    /**
     * In portrait at density 3 with width 1080 and noCols 3: the margins are 15dp×3×2=90 and each
     * gap is 30, so (1080−90−60)/3=310. In landscape with height 1080: the header is 195 and the
     * margins 60, so (1080−195−60−60)/3=255. Any other orientation returns 0.
     */
    public static int getAdjustViewSize(Resources r, int noCols) {
        DisplayMetrics dm = r.getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int showProgressBlockMargin = 15;
        int showProgressBlockMarginTab = 10;
        int hear_height = 65;
        int totalMargin_port = convertDpToPixels(r, showProgressBlockMargin) * 2;
        int totalMargin_land = convertDpToPixels(r, showProgressBlockMarginTab) * 2;
        int topHeight = convertDpToPixels(r, hear_height);
        int colsbetwin = convertDpToPixels(r, 10);
        if (r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (width - totalMargin_port - colsbetwin * (noCols - 1)) / noCols;
        } else if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (height - topHeight - totalMargin_land - colsbetwin * (noCols - 1)) / noCols;
        } else
            return 0;
    }

}
