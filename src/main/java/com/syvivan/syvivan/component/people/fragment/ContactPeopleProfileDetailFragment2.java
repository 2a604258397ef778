/*
 * Shows one person's contact profile in a modal fragment and lets the viewer call, email, open the
 * website or a map, send a message, toggle the favourite, or save the person to contacts. The
 * profile is supplied through setProfile, or else fetched by login id or from a scanned QR URL.
 * Requests go out as jobs through JobRunner. The bus handlers react to People,
 * PeopleProfileAction, EventConfig and ModeStatusEdit events by storing the profile in mPeople,
 * redrawing it with updateProfileDetailUI and refreshing the top buttons with updateActionBar;
 * they can fire only between registration in onCreateView and unregistration in onDestroyView. On
 * the user's own profile the status message is edited in place: openStatusEdit and closeStatusEdit
 * swap the layouts and post ModeStatusEdit events, and modeForStatusEdit then drives the top
 * buttons and the back handling. initTop and initViews must bind the views before any UI update
 * method runs, because those methods dereference the cached views.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ImageManager;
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
import com.syvivan.syvivan.component.people.model.PeopleProfileAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactPeopleProfileDetailFragment2 extends BaseModalFragment {
    public static final String TAG = ContactPeopleProfileDetailFragment2.class.getName();

    /**
     * Profile currently shown. It stays null until setProfile or a People event stores one, and
     * most click cases return early while it is null.
     */
    private People mPeople;
    private ThemeManager mThemeManager;
    private ImageView mProfilePhoto;
    /**
     * Created in onActivityCreated and used to load both the profile thumbnail and the QR code
     * image.
     */
    private ImageManager mImgageMgr;

    /**
     * Rebuilt on every initViews call, so after a configuration change the preset status list is
     * bound to the new layout.
     */
    StatusMessageAdapter statusAdapter;
    private LinearLayout statusInfoLayout;
    private LinearLayout statusEditLayout;
    private ListView statusMessages;
    private TextView statusInfoView;
    private FontEditText statusEditView;

    /**
     * True while the status message is being edited. updateActionBar reads it to show the save
     * buttons, and isFinishEnabled reads it to turn back into cancel; ModeStatusEdit events set it
     * and a cancel clears it.
     */
    private boolean modeForStatusEdit = false;
    /**
     * Set to true in the People handler only when the profile id equals the signed-in user name,
     * case-insensitively. It chooses between the edit button and the options button.
     */
    private boolean editable = false;

    /**
     * 1 while the status edit layout is open, reset to 0 when the edit is closed or cancelled.
     */
    private int currentEditMode = 0;


    private boolean mSannerQrChk = false; // QR 스캔으로 열린 프로파일인지 (즐겨찾기 자동 추가)



    private boolean mResultComplete = false; // 서버에서 프로파일 응답을 받았는지
    /**
     * Static, so its value is shared by every instance of this fragment. The status TextWatcher
     * keeps it true exactly when the edit field holds non-blank text.
     */
    private static boolean isSaveEnable;
    /**
     * Destination picked in the options dialog or drop-down, passed on to showLocalSaveDialog.
     */
    public enum SaveContactType {
        LOCALCONTACT, MOTILINKCONTACT
    }

    public boolean isModeForStatusEdit() {
        return modeForStatusEdit;
    }

    public void setModeForStatusEdit(boolean modeForStatusEdit) {
        this.modeForStatusEdit = modeForStatusEdit;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Id used by loadProfile and reload. It is overwritten with the id of every profile that is
     * shown or received.
     */
    private String loginId;

    /**
     * URL read from a QR code. When it is non-empty, initViews requests it after a delay; it is
     * cleared once a profile arrives, so a later reload goes by login id instead.
     */
    private String scannedUrl;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getScannedUrl() {
        return scannedUrl;
    }

    public void setScannedUrl(String scannedUrl) {
        this.scannedUrl = scannedUrl;
    }

    private ImageView profileQrImg;

    public ContactPeopleProfileDetailFragment2() {
        super();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers
        // only act while the view hierarchy exists.
        EventBuses.BUS_COMPONENTS.register(this);

        View rootView = inflater.inflate(R.layout.fragment_people_profile_detail3, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get tracker.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // One screen-view hit is sent per fragment creation, not per resume.
        tracker.setScreenName("ContactPeopleProfileDetailFragment2");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Activity start and stop are reported to Analytics from the fragment lifecycle, with the
        // host activity passed in.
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

        mThemeManager = new ThemeManager(getApplicationContext());
        mImgageMgr = new ImageManager(getApplicationContext());
        // Reset so that the edit button on the user's own profile stays disabled until a fresh
        // server response arrives.
        mResultComplete = false;
        // initTop must run before updateActionBar uses mBtnSave and mBtnCancel, and initViews must
        // run before updateProfileDetailUI uses the status views.
        initTop();
        initViews();

        // A profile that was supplied in advance is drawn at once, with no request. Its id becomes
        // loginId so that reload can fetch it again later.
        if (mPeople != null) {
            updateProfileDetailUI(mPeople);
            setLoginId(mPeople.getId());
            updateActionBar();
            return;
        } else if (!TextUtils.isEmpty(getLoginId())) {
            // 받아온 프로파일이 없으면 아이디로 요청 한다.
        	loadProfile();
        }
        
        // Only reached when no profile was supplied, because the branch above returns early.
        applyLocalizedLangauge(R.id.people_profile_label_call_mobile, "con_mobile");
		applyLocalizedLangauge(R.id.people_profile_label_call_office, "con_work");
		applyLocalizedLangauge(R.id.people_profile_label_call_home, "con_home");
		
		applyLocalizedLangauge(R.id.people_profile_label_home_address, "con_home");
		applyLocalizedLangauge(R.id.people_profile_label_other_address, "con_other");
        

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // The buttons are recomputed on each resume, since the edit flags or mPeople may have
        // changed while another panel was on top.
        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("con_contact");
        // Precedence is: status editing first, then the user's own profile, then another person's
        // profile.
        if (isModeForStatusEdit()) {
            // 상태메세지가 수정 가능한 모드
            setSaveMode();
        } else {
            if (editable) {
                // 수정 가능한 프로파일
                setEditMode();
                // For example, if the user's own profile was supplied in advance, mResultComplete
                // is still false, so the edit button shows but is disabled. It becomes enabled
                // when the People handler sets mResultComplete and calls this method again.
                mBtnSave.setEnabled(false);
                if (mResultComplete) {
                    mBtnSave.setEnabled(true);
                }
            } else {
                // 수정 불가능한 프로파일
                if (mPeople != null && isVisible()) {
                    setEditOptionMode();
                } else {
                    setSlideMode();
                }
            }
        }
    }

    @Override
    public void localize() {
        super.localize();

        // Reapplies the phone and address labels plus the QR share label whenever the language
        // changes.
        applyLocalizedLangauge(R.id.people_profile_label_call_mobile, "con_mobile");
        applyLocalizedLangauge(R.id.people_profile_label_call_office, "con_work");
        applyLocalizedLangauge(R.id.people_profile_label_call_home, "con_home");

        applyLocalizedLangauge(R.id.people_profile_label_home_address, "con_home");
        applyLocalizedLangauge(R.id.people_profile_label_other_address, "con_other");

        applyLocalizedLangauge(R.id.people_profile_share_label, "pf_qr_info1");
    }

    @Override
    public boolean isFinishEnabled() {
        // 종료 가능 여부
        if (isModeForStatusEdit()) {
            cancelStatusEditMode();
            setModeForStatusEdit(false);
            return false;
        }
        return super.isFinishEnabled();
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 이 프래그먼트는 메뉴를 가지지 않기 때문에 부모에서 생성한 메뉴를 삭제한다.
        menu.clear();

        // 이 프래그먼트에는 메뉴가 추가되지 않는다.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 레이아웃 변경을 적용하기 위해서 뷰를 다시 초기화.
        initViews();
        // Redraws the cached profile into the newly bound views. It does nothing while mPeople is
        // still null.
        updateProfileDetailUI(mPeople);
    }

    /**
     * saveEnable and saveDisable only flip the shared static flag; neither touches any button.
     */
    private void saveEnable() {
        isSaveEnable = true;
    }

    private void saveDisable() {
        isSaveEnable = false;
    }


    //////////////////////////////////////// 프로파일 편집 뷰 컨트롤러
    ///////////////////////////////////////////////////////////
    ///////////////// 編集画面の PopUp表示
    void showPeopleOptions() {
        // Index 0 and index 1 each lead to a second dialog that asks whether to create a new
        // contact or add to an existing one. Index 2 only dismisses.
        CharSequence[] items = {
                getLocalizedString("cm_contact_save"),
                getLocalizedString("set_local_save"),
                getLocalizedString("btn_cancel") };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int index) {
                if (index == 0) {
                    // 連絡帳に登録
                    showLocalSaveDialog(SaveContactType.MOTILINKCONTACT);
                } else if (index == 1) {
                    // 本体に登録
                    showLocalSaveDialog(SaveContactType.LOCALCONTACT);
                }
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        // Touching outside does not close the dialog, so the user has to pick one of the items.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @Override
    public void onControlClick(View v) {
        // Dispatches on the view id. The set*Mode methods change mBtnSave's id, so that one button
        // reaches action_save, action_edit or action_edit_option depending on the mode last
        // applied.
        switch (v.getId()) {
            case R.id.action_save:
                // Only the emptiness check trims the text. Text such as "  hi " is committed as
                // typed, with its spaces.
                if (statusEditView.getText().toString().trim().length() == 0) {
                    break;
                }
                SoftKeyboardUtils.hideSoftKeyBoardForView(statusEditView);
                closeStatusEdit(statusEditView.getText().toString());
                break;

            case R.id.action_edit:
                // The edit screen gets the current profile and this fragment as its target. The
                // target is set right after addFragment.
                PeopleProfileDetailEditFragment editFragment = new PeopleProfileDetailEditFragment();
                editFragment.setProfile(mPeople);
                addFragment(editFragment, PeopleProfileDetailEditFragment.TAG);
                editFragment.setTargetFragment(this, 0);
                break;

            case R.id.action_edit_option:
                showPeopleOptions();
                break;

            // drop down 옵션 메뉴
            case R.id.drop_down_profile_detail_contact_save:
                // Closes the drop-down before opening the save dialog, so the menu is not left
                // open behind it.
                toggleDropDownMenus();
                showLocalSaveDialog(SaveContactType.MOTILINKCONTACT);
                break;

            case R.id.drop_down_profile_detail_local_save:
                toggleDropDownMenus();
                showLocalSaveDialog(SaveContactType.LOCALCONTACT);
                break;

            case R.id.drop_down_profile_detail_cancel:
                toggleDropDownMenus();
                break;

            case R.id.people_profile_photo_img:
                // The full-size viewer opens only when a photo URL exists; the image is loaded
                // over HTTP.
                if (mPeople == null || TextUtils.isEmpty(mPeople.getPhoto())) {
                    return;
                }

                ImageViewerFragment fragment = new ImageViewerFragment();
                fragment.setType(ImageViewerFragment.Type.Http);
                fragment.setUserName(mPeople.getDisplayName());
                fragment.setUserPhtoUrl(mPeople.getPhoto());
                addFragment(fragment, ImageViewerFragment.TAG);

                break;

            case R.id.people_profile_send_message: {
                if (mPeople == null) {
                    return;
                }

                MessageListFragment messageFragment = new MessageListFragment();
                messageFragment.setPeopleId(mPeople);
                log("setPeopleId. getId " + mPeople.getId());
                addFragment(messageFragment, MessageListFragment.TAG);
                break;

            }

            case R.id.people_profile_status_info_linear:
                if (mPeople == null) {
                    return;
                }
                
                // Only the user's own status can be edited. A tap on another person's status does
                // nothing.
                if(getUserName().equalsIgnoreCase(mPeople.getId()))
                    openStatusEdit();
                
                break;


            case R.id.people_profile_favourite_info_linear: {
                if (mPeople == null) {
                    return;
                }

                // "Y" sends a delete and "N" sends an add. Any other value sends nothing;
                // updateProfileDetailUI hides this section in that case.
                if (mPeople.getFavoriteYN().equals("Y"))
                    deleteFromFavourite();
                else if (mPeople.getFavoriteYN().equals("N")) {
                    addAsFavourite();
                }
                break;
            }

            case R.id.people_profile_call_linear: {
                if (mPeople == null) {
                    return;
                }

                // Which number to dial is left to the ContactUtils dialog.
                ContactUtils.showCallNumberDialog(this, mPeople);
                break;
            }
            case R.id.people_profile_email_linear:
                if (mPeople == null) {
                    return;
                }

                // Email opens only when the theme's connect-type flag is true; otherwise the tap
                // is ignored.
                if (mThemeManager.getConnectTypeUntype()) {
                    EmailUtils.sendEmail(this, new String[] { mPeople.getEmail() });
                }
                break;
            case R.id.people_profile_website_linear: {
                if (mPeople == null) {
                    return;
                }

                String url = mPeople.getWebsite();
                // Values shorter than five characters are ignored without launching anything.
                if (url.isEmpty() || url.length() < 5) {
                    return;
                }

                // http 로 시작하지 않는 경우 앞에 http:// 추가
                if (!url.startsWith("http"))
                    url = String.format("http://%s", url);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getBaseActivity().startActivity(intent);
                break;
            }
            case R.id.people_profile_location_office_linear:
                if (mPeople == null) {
                    return;
                }

                showLocationDialog();
                break;

            default:
                // Any id not handled here, including the cancel button, goes to the base class.
                super.onControlClick(v);
                break;
        }
    }

    // 즐겨찾기에서 삭제
    private void deleteFromFavourite() {
        // Sends the session token and the member id. mPeople is not changed here; the favourite
        // flag flips only when the EventConfig handler receives
        // BUS_CONFIG_PEOPLE_FAVOURITE_DELETE.
        String url = getRequestUrl(R.string.url_profile_favourite_delete);
        Map<String, String> params = new HashMap<String,String>();
        params.put("token", getToken());
        params.put("member_id", mPeople.getId());

        PeopleFavoriteDeleteJob job = new PeopleFavoriteDeleteJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    // 즐겨찾기 추가
    private void addAsFavourite() {
        // Mirrors deleteFromFavourite. The flag becomes "Y" only in the EventConfig handler, on
        // BUS_CONFIG_PEOPLE_FAVOURITE_ADD.
        String url = getRequestUrl(R.string.url_profile_favourite_add);
        Map<String, String> params = new HashMap<String,String>();
        params.put("token", getToken());
        params.put("member_id", mPeople.getId());


        PeopleFavoriteAddJob job = new PeopleFavoriteAddJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void initViews() {
        // Does nothing if there is no view yet or any more, so every later line can assume
        // getView() is non-null.
        if (getView() == null) {
            return;
        }

        mProfilePhoto = (ImageView) getView().findViewById(R.id.people_profile_photo_img);

        statusInfoLayout = (LinearLayout) getView().findViewById(R.id.people_profile_status_info_linear);
        statusEditLayout = (LinearLayout) getView().findViewById(R.id.people_profile_status_edit_linear);
        statusMessages = (ListView) getView().findViewById(R.id.people_profile_status_messages);
        statusInfoView = (TextView) getView().findViewById(R.id.people_profile_status_text);
        statusEditView = (FontEditText) getView().findViewById(R.id.people_profile_status_edit);
        profileQrImg = (ImageView) getView().findViewById(R.id.people_profile_qr_img);

        // Draws the QR and share section only once a profile exists; otherwise the People handler
        // calls updateUI later.
        if (mPeople != null)
            updateUI();

        statusAdapter = new StatusMessageAdapter(this, getLayoutInflater());
        statusMessages.setAdapter(statusAdapter);
        statusMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping a preset only fills the edit field, with the localized text. Committing
                // still needs the save button or the Done key.
                closeStatusEdit(position);
            }
        });

        // The list gets a fixed height computed by the adapter instead of wrapping its content.
        int height = statusAdapter.getFullHeight(2.0f);
        statusMessages
                .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));

        //检测焦点
        statusEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the keyboard whenever the edit field loses focus.
                if (!hasFocus) {
                    SoftKeyboardUtils.hideSoftKeyBoardForView(statusEditView);
                }

            }
        });

        statusEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With Done and blank text, returning false leaves the key to default handling.
                // Non-blank text is trimmed and committed, and true consumes the action.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String content = v.getText().toString().trim();
                    if (content.length() == 0) {
                        return false;
                    }

                    closeStatusEdit(content);
                    return true;
                }
                return false;
            }
        });

        statusEditView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // 다른 패널이 로드 되었으면 중지
                if (!BaseActivity.peekTopFragment().equalsIgnoreCase(getTag())){
                    return;
                }
                // For example, typing "a" sets the flag to true, and deleting back to "" or to
                // only spaces sets it to false. The inner checks skip writes that would not change
                // the flag.
                if (s.toString().trim().length() == 0){ // 입력 내용이 없다면
                    if (isSaveEnable)
                        saveDisable();
                }else{
                    if (!isSaveEnable)
                        saveEnable();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after){

            }

            public void afterTextChanged(Editable s) {
            }
        });

        statusMessages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard. requestDisallowInterceptTouchEvent stops
                // parents from taking over the gesture, so the list scrolls by itself, and
                // returning false still lets the list handle the touch.
                SoftKeyboardUtils.hideSoftKeyBoardForView(statusEditView);
                statusMessages.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        ImageButton remove = (ImageButton) getView().findViewById(R.id.people_profile_status_remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the TextWatcher, which turns the save flag off.
                statusEditView.setText("");
            }
        });

        // 오픈 QR코드가 있으면 무조건 요청
        if (!TextUtils.isEmpty(getScannedUrl())){
            // Load the scanned profile after a short delay.
            showLoadingBar();
            // Copied into a final local so the delayed runnable still has the URL after the field
            // is cleared. The loading bar shown above is dismissed by the People handler.
            final String scanned = getScannedUrl();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadScannedProfile(scanned);
                }
            }, 500);

        }
    }

    /**
     * Needs mPeople and the view to be non-null. The share section is made visible only for the
     * user's own profile and is never hidden here.
     */
    public void updateUI(){
        // 내 프로파일이면 QR 코드를 보여줍니다.
        if (getUserName().equalsIgnoreCase(mPeople.getId()))
            getView().findViewById(R.id.people_profile_share_linear).setVisibility(View.VISIBLE);



        // 레이아웃이 만들어진 뒤에 사용.
        if (mPeople.getQrCode() == null || mPeople.getQrCode().length() == 0)
            return;

        // Sizes the QR view as a square one column wide, then tags it with the QR URL before
        // loading it.
        PeopleProfileDetailFragment2.applyViewSize(getResources(), profileQrImg, 1);
        profileQrImg.setTag(mPeople.getQrCode());
        mImgageMgr.displayImage(mPeople.getQrCode(), mPeople.getLastUpdate(), profileQrImg, 0);
    }


    /**
     * For example, 15 dp is 30.0 px at density 2.0 and rounds to 30; at density 1.5 it is 22.5 px,
     * which Math.round turns into 23.
     */
    public static int convertDpToPixels(Resources r, float dp) {
        DisplayMetrics metrics = r.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);

        return Math.round(px);
    }

    /**
     * Swaps the read-only status for the editor and the preset list. It posts MODE_EDIT so that
     * the registered ModeStatusEdit handlers set modeForStatusEdit.
     */
    private void openStatusEdit() {
        statusInfoLayout.setVisibility(View.GONE);
        statusEditLayout.setVisibility(View.VISIBLE);
        statusMessages.setVisibility(View.VISIBLE);
        currentEditMode = 1;
        // 상태메세지 편집 모드 시작을 알림
        EventBuses.BUS_COMPONENTS.post(new PeopleProfileDetailViewPagerFragment.ModeStatusEdit(PeopleProfileDetailViewPagerFragment.ModeStatusEdit.MODE_EDIT));
    }

    /**
     * Looks up the preset text at the given position and shows its localized form, or the raw text
     * when there is no translation. Edit mode stays open.
     */
    private void closeStatusEdit(int position) {
        // get localized string
        String status = statusAdapter.getItem(position);
        status = replaceLocalizedStatus(status);

        statusEditView.setText(status);
    }

    /**
     * The server receives the status as passed in. Only the copy stored in mPeople and shown on
     * screen goes through replaceLocalizedStatus. The views are then switched back, and MODE_EMPTY
     * is posted to end editing.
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
        // 상태메세지 편집 모드 종료를 알림
        EventBuses.BUS_COMPONENTS.post(new PeopleProfileDetailViewPagerFragment.ModeStatusEdit(PeopleProfileDetailViewPagerFragment.ModeStatusEdit.MODE_EMPTY));

    }

    /**
     * Returns the localized form of the status, or the input unchanged when getLocalizedStatus
     * yields null.
     */
    private String replaceLocalizedStatus(String status) {
        String localized = getLocalizedStatus(status);
        if (localized == null)
            localized = status;
        return localized;
    }

    /**
     * The loading bar shown here stays up until one of the bus handlers dismisses it.
     */
    private void updateProfileStatus(String status) {
        showLoadingBar();

        String url = getRequestUrl(R.string.url_profile_status_update);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("message", status);

        ProfileStatusUpdateJob job = new ProfileStatusUpdateJob(url, params);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }
    /**
     * The scanned URL is used unchanged as the request URL. The token is added only when
     * isRequestServerUrl approves the URL.
     */
    private void loadScannedProfile(String url){
        Map<String,String> params = new HashMap<String, String>();
        if (isRequestServerUrl(url)) {
            params.put("token", getToken());
        }
        ProfileDetailJob job = new ProfileDetailJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private boolean isRequestServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(getRequestUrl(R.string.url_people_detail));
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(server.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(server.getScheme())
                && target.getPort() == server.getPort();
    }

    //////////////////////////////////////// 이벤트 핸들러
    /////////////////////////////////////////////////////////////
    public void onEventMainThread(PeopleProfileAction action) {
        // Only ReloadProfile is handled; any other action is ignored.
        switch (action) {
            case ReloadProfile:
                reload();
                break;
        }
    }

    public void onEventMainThread(People profile) {
        // Events that arrive after the fragment has stopped are dropped, so no views are touched
        // while it is stopped.
        if (hasStopped()) {
            return;
        }

        dismissLoadingBar();

        // 내 정보인경우 편집 가능
        if (getUserName().equalsIgnoreCase(profile.getId()))
            setEditable(true);
        else
            setEditable(false);

        setProfile(profile);
        setLoginId(profile.getId());
        // A profile reached through a scan is marked for one automatic favourite add. The URL is
        // cleared so that later loads use loginId.
        if(!TextUtils.isEmpty(getScannedUrl())) {
            setSannerQrChk(true); // 즐겨찾기 추가
            setScannedUrl(null);
        }

        // Drawing happens before mResultComplete is set. updateProfileDetailUI may send the
        // automatic favourite add here.
        updateProfileDetailUI(profile);
        updateUI();

        // Setting this lets updateActionBar enable the edit button on the user's own profile.
        mResultComplete = true;
        updateActionBar();
        ImageView __profileImg = new ImageView(getApplicationContext());
        new ImageManager(getApplicationContext()).displayImage(profile.getPhoto(), profile.getLastUpdate(), __profileImg, R.drawable.ic_pro_pic_ss);

    }

    public void onEventMainThread(EventBuses.EventConfig eventConfig) {
        int id = eventConfig.getConfigType();

        switch (id) {
            case EventBuses.EventConfig.BUS_CONFIG_PROFILE_UPDATE: // 상태메세지 갱신
                // Hides the people_profile_status view by giving it empty text.
                applyTextWithVisibility("",R.id.people_profile_status, R.id.people_profile_status);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVOURITE_ADD: // 즐겨찾기 추가됨
                applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_add");
                getView().findViewById(R.id.people_profile_favourite_icon).setSelected(true);
                showShortToast(getLocalizedString("txt_favorites_add"));
                // The flag is set to "Y", and the redraw that follows rebuilds the favourite label
                // and icon from that flag.
                mPeople.setFavoriteYN("Y");

                updateProfileDetailUI(mPeople);

                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVOURITE_DELETE: // 즐겨찾기 삭제됨
                applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_delete");
                getView().findViewById(R.id.people_profile_favourite_icon).setSelected(false);

                showShortToast(getLocalizedString("txt_favorites_delete"));                mPeople.setFavoriteYN("N");
                updateProfileDetailUI(mPeople);
                break;
        }

        // Runs for every config event, including types that the switch does not handle.
        dismissLoadingBar();
    }

    public void onEventMainThread(PeopleProfileDetailViewPagerFragment.ModeStatusEdit modeEdit) {
        // Every instance copies the mode from the event, even when its profile cannot be edited.
        boolean mode = (PeopleProfileDetailViewPagerFragment.ModeStatusEdit.MODE_EDIT == modeEdit.getModeEdit())
                ? true : false;
        setModeForStatusEdit(mode);

        // Only an instance showing the user's own profile reverts its views when MODE_EMPTY
        // arrives.
        if(!isEditable()) return; // 수정가능한 경우에만 데이터를 처리

        if (modeEdit.getModeEdit() == PeopleProfileDetailViewPagerFragment.ModeStatusEdit.MODE_EMPTY) {
            cancelStatusEditMode();
            setModeForStatusEdit(false);
        }
    }

    //////////////////////////////////////// 내부 함수
    ///////////////////////////////////////////////////////////
    public void cancelStatusEditMode() {
        // Puts the shown status back into the editor. Typed text is discarded and no request is
        // sent.
        statusEditView.setText(statusInfoView.getText());
        statusInfoLayout.setVisibility(View.VISIBLE);
        statusEditLayout.setVisibility(View.GONE);
        statusMessages.setVisibility(View.GONE);
        currentEditMode = 0;
    }

    private void openMap(String location) {
        // For example, "1 Main St, Springfield" gives "geo:0,0?q=1 Main St%2C Springfield": the
        // comma is encoded, and spaces stay because they are passed as allowed characters.
        String uri = String.format("geo:0,0?q=%s", Uri.encode(location, " "));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private void openWebSite(String url){
        // http 로 시작하지 않는 사이트는 앞에 http:// 를 추가
        if (!url.startsWith("http"))
            url = String.format("http://%s", url);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void showLocalSaveDialog(final SaveContactType localContactType) {
        // Index 0 creates a new contact from mPeople, index 1 adds it to an existing contact, and
        // index 2 only dismisses.
        CharSequence[] items = { getLocalizedString("cm_create_new"), getLocalizedString("cm_add_to_exist"), getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int index) {
                if (index == 0){
                    ContactUtils.createLocalSave(ContactPeopleProfileDetailFragment2.this, mPeople);
                } else if (index == 1) {
                    ContactUtils.updateExistingContactLocalSave(ContactPeopleProfileDetailFragment2.this, mPeople);
                }
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
    private void showLocationDialog() {
        if (mPeople == null) {
            return;
        }
        // Each entry is a pair of label and address. The work address uses the company name as its
        // label.
        final ArrayList<String[]> locationInfos = new ArrayList<String[]>();


        if (!TextUtils.isEmpty(mPeople.getWorkAddress().getDisplayAddress())) {
            locationInfos.add(new String[] { mPeople.getCompany(), mPeople.getWorkAddress().getDisplayAddress() });
        }

        if (!TextUtils.isEmpty(mPeople.getHomeAddress().getDisplayAddress())) {
            locationInfos.add(new String[] { getLocalizedString("con_home"), mPeople.getHomeAddress().getDisplayAddress() });
        }

        if (!TextUtils.isEmpty(mPeople.getOtherAddress().getDisplayAddress())) {
            locationInfos.add(new String[] { getLocalizedString("con_other"), mPeople.getOtherAddress().getDisplayAddress() });
        }

        // With no address at all the tap does nothing.
        if (locationInfos.size() == 0) {
            return;
        }

        String[] locationTexts = new String[locationInfos.size()];
        for (int i=0; i<locationInfos.size(); i++) {
            String[] info = locationInfos.get(i);
            locationTexts[i] = info[0] + "\n" + info[1];
        }

        // For example, if only a home address exists, the map opens directly. With work and home
        // addresses, a two-item dialog appears, and item 1 opens the home address.
        if (locationInfos.size() == 1) {
            openMap(locationInfos.get(0)[1]);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(locationTexts, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    String[] info = locationInfos.get(item);
                    openMap(info[1]);
                    dialog.dismiss();
                }
            });
            AlertDialog dlg = builder.create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
    }

    /**
     * Stores the reference only. When it is called before onActivityCreated, the profile is drawn
     * without a request.
     */
    public void setProfile(People profile) {
        mPeople = profile;
    }

    /**
     * updateProfileDetailUI consumes this flag once, on the first drawing of a profile whose
     * favourite flag is "N".
     */
    public void setSannerQrChk(boolean qrChk) {
        mSannerQrChk = qrChk;
    }

    public void reload() {
        // Without a login id, reload only logs and does not request anything.
        if (TextUtils.isEmpty(getLoginId())) {
            log("You need to provide a login ID to reload.");
            return;
        }

        setLoginId(getLoginId());
        loadProfile();
    }

    public void updateProfileDetailUI(People profile) {
        // Apart from this null check, the method assumes mPeople and the view are set. The
        // favourite and own-profile checks read mPeople while the fields read profile; every
        // caller in this class passes mPeople or a profile just stored in it.
        if (profile == null) {
            return;
        }

        View view;

        // 내 정보보기에서는 무조건 숨김.
        if(getUserName().equalsIgnoreCase(mPeople.getId())) {
            view = getView().findViewById(R.id.people_profile_favourite_info_linear);
            view.setVisibility(View.GONE);
        }

        //////////////////// 즐겨찾기 정보
        if (mPeople.getFavoriteYN().equals("Y")) {
            applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_delete");
            getView().findViewById(R.id.people_profile_favourite_icon).setSelected(true);
        } else if (mPeople.getFavoriteYN().equals("N")) {
            // 스켄에서 접속한 프로파일은 주소록에 없어 즐겨찾기 등록 여부를 알수 없음 디폴트가 N임.
            if(mSannerQrChk) {
                // 한 번만 자동 추가
                mSannerQrChk = false;
                addAsFavourite();
            }

            applyLocalizedLangauge(R.id.people_profile_favourite_text, "txt_favorites_button_add");
            getView().findViewById(R.id.people_profile_favourite_icon).setSelected(false);
        } else {
            view = getView().findViewById(R.id.people_profile_favourite_info_linear);
            view.setVisibility(View.GONE);
        }

        ////////////////// 사용자 정보 표시
        if (StringUtils.isAllEmpty(profile.getFirstName(), profile.getMiddleName(), profile.getLastName())) {
            applyTextToView(R.id.people_profile_name, getLocalizedString("cm_no_name"));
        } else {
            profile.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
            applyTextToView(R.id.people_profile_name, profile.getDisplayName());
        }

        // The job title and department line gets " | " and the work name appended when a work name
        // exists. When the combined text is empty, the row is hidden.
        if (StringUtils.isEmpty(profile.getWorkName())) {
            applyTextWithVisibility(profile.getDisplayDepartmentJobTitle(),
                    R.id.people_profile_jobtitle_department, R.id.people_profile_jobtitle_department);
        } else {
            applyTextWithVisibility(profile.getDisplayDepartmentJobTitle() + " | " +
                            profile.getWorkName(),
                    R.id.people_profile_jobtitle_department, R.id.people_profile_jobtitle_department);
        }

        // An empty status falls back to the localized form of the first preset message.
        statusInfoLayout.setVisibility(View.VISIBLE);
        String status = profile.getMessage();
        if (status.isEmpty()) {
            status = getLocalizedStatus(StatusMessageAdapter.messages[0]);
        }

        // If the preset list is open, editing is in progress, so the editor stays visible and its
        // typed text is not overwritten.
        if (statusMessages.getVisibility() == View.VISIBLE) {
            statusInfoLayout.setVisibility(View.GONE);
            statusEditLayout.setVisibility(View.VISIBLE);
        } else {
            statusEditLayout.setVisibility(View.GONE);
            applyTextToView(R.id.people_profile_status_text, replaceLocalizedStatus(status));
            applyTextToView(R.id.people_profile_status_edit, replaceLocalizedStatus(status));
        }

        
        applyTextWithVisibility(profile.getWebsite(), R.id.people_profile_website, R.id.people_profile_website_linear);
        
        applyTextToView(R.id.people_profile_email, profile.getEmail());
        
        applyTextToView(R.id.people_profile_company_department, profile.getCompany());
        applyLocalizedLangauge(R.id.people_profile_label_office_address, "con_work");

        // Empty text hides the people_profile_status view, matching the config-update handler.
        applyTextWithVisibility("",R.id.people_profile_status, R.id.people_profile_status);       

        ///////////// 전화번호 영역
        //////////////////////////////////////////////////
        getView().findViewById(R.id.people_profile_call_linear).setVisibility(View.GONE);
        // The phone section is hidden first and shown again only if a number exists; inside it,
        // each row and its label hide separately when empty.
        if(profile.existCallNumber()){
        	getView().findViewById(R.id.people_profile_call_linear).setVisibility(View.VISIBLE);
        	applyTextWithVisibility(profile.getMobilePhone(),
                    R.id.people_profile_content_call_mobile, R.id.people_profile_label_call_mobile);
            applyTextWithVisibility(profile.getOfficePhone(),
                    R.id.people_profile_content_call_office, R.id.people_profile_label_call_office);
            applyTextWithVisibility(profile.getHomePhone(),
                    R.id.people_profile_content_call_home, R.id.people_profile_label_call_home);
        }
        

        applyTextWithVisibility(profile.getWorkAddress().getDisplayAddress(),
                R.id.people_profile_content_office_address, R.id.people_profile_label_office_address);

        applyTextWithVisibility(profile.getHomeAddress().getDisplayAddress(),
                R.id.people_profile_content_home_address, R.id.people_profile_label_home_address);

        applyTextWithVisibility(profile.getOtherAddress().getDisplayAddress(),
                R.id.people_profile_content_other_address, R.id.people_profile_label_other_address);

        // The location row is shown when at least one of the three addresses is non-empty, which
        // is also when showLocationDialog has something to open.
        if (!StringUtils.isAllEmpty(profile.getWorkAddress().getDisplayAddress(),
                profile.getHomeAddress().getDisplayAddress(),
                profile.getOtherAddress().getDisplayAddress())) {
            getView().findViewById(R.id.people_profile_location_office_linear).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.people_profile_location_office_linear).setVisibility(View.GONE);
        }

        // The view is tagged with the thumbnail URL before the image loads into it.
        mProfilePhoto.setTag(profile.getThumb());
        mImgageMgr.displayImage(profile.getThumb(), profile.getLastUpdate(), mProfilePhoto, R.drawable.ic_pro_pic);


        // 메세지 보내기 버튼
        if(getUserName().equalsIgnoreCase(profile.getId())) {
            // 내 프로필은 메세지 시작 버튼을 보여주지 않는다.
            getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);

            // 내 프로파일이면 프로파일 이미지 갱신
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", profile.getThumb());
            // The user's own thumbnail URL and last-update value are saved to preferences
            // together.
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", profile.getLastUpdate());
        }
        // 타인 프로필일때
        else {
            // On another person's profile, the send button is hidden when the theme's message-menu
            // flag is "N" and shown for any other value.
            if(mThemeManager.get().getMenuMsgYN().equals("N")) {
                // 메세지가 비활성화 되어 있으면
                getView().findViewById(R.id.people_profile_send_message).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.people_profile_send_message).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both views get the same visibility, GONE for null or empty text, and id and arrangeParent
     * may be the same view. The text is applied even when hidden.
     */
    private void applyTextWithVisibility(String text, int id, int arrangeParent){
        int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        getView().findViewById(id).setVisibility(visibility);
        getView().findViewById(arrangeParent).setVisibility(visibility);
        applyTextToView(id, text);
    }

    /**
     * Sends the session token and loginId to the profile-detail URL, after showing the loading
     * bar.
     */
    public void loadProfile() {
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("loginId", loginId);

        ProfileDetailJob job = new ProfileDetailJob(getRequestUrl(R.string.url_people_detail), params);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Width and height are set to the same value, so the view is square.
     */
    public static void applyViewSize(Resources res, View newView, int colCount) {
        newView.getLayoutParams().width = getAdjustViewSize(res, colCount);
        newView.getLayoutParams().height = getAdjustViewSize(res, colCount);
        newView.requestLayout();
    }

    /**
     * For example, in portrait at density 2.0 with a width of 1080 px, the margins are 60 px and
     * the gap is 20 px. One column gives 1020 px, and three columns give (1080-60-40)/3 = 326 px.
     * An undefined orientation gives 0.
     */
    public static int getAdjustViewSize(Resources res, int colCount) {
        DisplayMetrics display = res.getDisplayMetrics();
        int displayWidth = display.widthPixels;
        int displayHeight = display.heightPixels;
        int marginSize = convertDpToPixels(res, 15.0f) * 2;
        int titleAndAdsSpaceSize = convertDpToPixels(res, 10.0f) * 2;
        int titleHeightWithMargins = convertDpToPixels(res, 65.0f);
        int viewInnerMarginSize = convertDpToPixels(res, 10.0f);

        int viewSize = 0;
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewSize = (displayWidth - marginSize - viewInnerMarginSize * (colCount - 1)) / colCount;
        } else if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewSize = (displayHeight - titleHeightWithMargins - titleAndAdsSpaceSize - viewInnerMarginSize * (colCount - 1)) / colCount;
        }

        return viewSize;
    }

     // OptionMenu 表示
    private ImageButton mBtnSave;
    private ImageButton mBtnCancel;
    /**
     * Binds the two top buttons. It must run before any set*Mode call or updateActionBar.
     */
    private void initTop() {
        mBtnCancel = (ImageButton)getView().findViewById(R.id.action_cancel);
        mBtnSave = (ImageButton)getView().findViewById(R.id.action_save);
        mBtnSave.setOnClickListener(onMenuClickListener);
    }
    /**
     * Hides both top buttons.
     */
    void setSlideMode() {
        mBtnCancel.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
    }

    void setCancelMode() {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.GONE);
    }

    /**
     * Shows cancel and save, and gives the right button the action_save id that onControlClick
     * handles.
     */
    void setSaveMode() {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setImageResource(R.drawable.button_selector_save);
        mBtnSave.setId(R.id.action_save);
    }

    /**
     * The right button shows the edit icon and takes the action_edit id, which opens the edit
     * screen.
     */
    void setEditMode() {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setImageResource(R.drawable.pro_edit);
        mBtnSave.setId(R.id.action_edit);
    }

    /**
     * Shows a back arrow on the left and a more button on the right. The right button's
     * action_edit_option id opens the save options dialog.
     */
    private void setEditOptionMode() {
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnCancel.setImageResource(R.drawable.button_selecter_arrow_left_icon);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setImageResource(R.drawable.cv_more);
        mBtnSave.setId(R.id.action_edit_option);
    }

    /**
     * Layout for the drop-down whose three items are handled in onControlClick.
     */
    @Override
    public int getDropDownMenuLayoutId() {
        return R.layout.drop_down_people_profile_detail_options;
    }
}
