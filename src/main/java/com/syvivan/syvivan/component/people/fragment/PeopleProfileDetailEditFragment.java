/*
 * Shows and saves the edit form for a People profile, prefilled either from a People given to
 * setProfile or, when none was given, from the customer record cached in preferences.
 * onActivityCreated builds the form in a fixed order: id maps and always-shown ids, view styling,
 * field values, then labels, edit-text behaviour and the save-button check. A photo comes from the
 * camera or the gallery through onActivityResult, passes through a square crop and ends up in
 * mThumbBitmap. Saving validates the names on a worker thread, builds a parameter map from the
 * id-to-parameter map and sends it with the photo as a multipart PeopleEditJob. Time zone,
 * language and department come back from picker screens through bus events or setDepartmentView.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.manager.ImageManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.ImageConvertUtil;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.people.job.PeopleEditJob;
import com.syvivan.syvivan.component.people.model.Address;
import com.syvivan.syvivan.component.people.model.DepartmentOrgan;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleProfileAction;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class PeopleProfileDetailEditFragment extends BaseFragment {
public static final String TAG = PeopleProfileDetailEditFragment.class.getName();
/**
 * View id to localization key, filled once by mapIdToLanguageKey. applyLanguageToUi sets the
 * localized string as a hint on edit fields and as text on labels.
 */
private Map<Integer, String> mIdLangKeyMapping = new HashMap<>();
/**
 * View id to request parameter name, read by buildParameters. The two department views share the
 * key department.
 */
private Map<Integer, String> mIdParameterMapping = new HashMap<>();
/**
 * Ids of optional fields that stay visible even when empty. showAndHideViewsProperly checks
 * against this set, and showField adds to it, so a field the user opened survives later redraws.
 */
private Set<Integer> mAlwaysShowIds = new HashSet<>();
/**
 * Photo to upload. It is set from the saved thumbnail file in updateProfileUI or from the crop
 * result in onActivityResult. Any non-null value also satisfies the photo item in
 * validateCheckNecessary.
 */
private Bitmap mThumbBitmap;
/**
 * Working copy of the profile being edited. Null means first-time setup with defaults from the
 * cached customer. updateProfile replaces it after a save with a People rebuilt from the sent
 * parameters.
 */
private People mProfile;
/**
 * Becomes true once setProfile runs. It chooses the action-bar title and what the profile-saved
 * event does next.
 */
private boolean mEdit = false;
private Context mContext;
private ImageView mProfilePhoto;  //the thumb image;
private ImageView mProfilePhotoView;
/**
 * Set true in updateProfileUI only when the cached thumbnail file decodes to a bitmap;
 * showPhotoAction reads it together with mWillDeletePhoto.
 */
private boolean mHasPhoto;  // if has photo, change image selector icon
private static final int REQUEST_CODE_SHOOT_PHOTO = 1;  //take photo
private static final int REQUEST_CODE_PICK_PHOTO = 2;   //select image from gallery
private static final int REQUEST_CODE_IMAGE_CROP = 3;   //image crop
/**
 * Before API 24, the MediaStore URI the camera writes to, or the URI picked from the gallery.
 * onSaveInstanceState keeps it across recreation, and saveProfile chooses where the photo bytes
 * come from by whether it is null.
 */
private Uri mCapturedImageUri;
private EditText lastNameEdit;
private EditText middleNameEdit;
private EditText fristNameEdit;
private EditText employeeNumberEdit;
/**
 * Sent as syvivanPhotoYN with the value Y or N. It is turned on when a cropped photo arrives.
 */
private boolean mSyvivanPhotoYN = false;
/**
 * Only chooses which toast text follows a successful save.
 */
private boolean isFirstUser = false;
/**
 * True when the theme's OrgYN is Y. The department is then picked from a list and sent as
 * departCode, the required-field stars are hidden, and the save button stays enabled without the
 * required-field check.
 */
private boolean mOrganPepleListChk = false;

public void setFirstUser(boolean isFirstUser) {
    this.isFirstUser = isFirstUser;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_people_profile_edit_new, container, false);
}

@Override
public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Kept as the context for the Glide loads in updateProfileUI and onActivityResult.
    mContext = activity;
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    // Both buses stay registered from here until onDestroyView, so the onEventMainThread handlers
    // below are reached only while the view exists.
    EventBuses.BUS_EXCEPTION.register(this);
    EventBuses.BUS_COMPONENTS.register(this);
    super.onActivityCreated(savedInstanceState);

    Theme theme=getBaseActivity().getThemeManager().get();
    // When a theme exists, getOrgYN must not be null, because equals is called on it. Only an
    // exact Y turns on organisation mode, while the closed-auth check below ignores case.
    if (theme!=null&&theme.getOrgYN().equals("Y")){
        mOrganPepleListChk=true;
    }
    // Selects FileProvider-based file handling for the camera, gallery copy and crop on API 24 and
    // up.
    isNuga = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    if(theme!=null&& "y".equalsIgnoreCase(theme.getClosedAuthYN())){
        // A theme whose ClosedAuthYN is y, in either case, locks the job-title field.
        getView().findViewById(R.id.contactJobTitleEdit).setEnabled(false);
    }else{
        getView().findViewById(R.id.contactJobTitleEdit).setEnabled(true);
    }

    // initVars fills the id maps and mAlwaysShowIds, and initViews looks up mProfilePhoto and
    // mProfilePhotoView, so both must run before the fill-in methods that use them. validateCheck
    // runs last so the save button matches the values just filled in.
    initVars();
    initViews();
    if (mProfile == null) {
        updateDefaultUi();
    } else {
        updateProfileUI(mProfile, true);
    }
    initTitleText();
    initEditText();
    validateCheck();

}

private void initTitleText() {
    // In organisation mode every required-field star is hidden. Otherwise the photo and name stars
    // take the theme's star colour, and the employee-number star shows only when getThemeServerNo
    // returns 114.
    TextView starView=getView().findViewById(R.id.profile_photo_view_star);
    TextView firstNameStar=getView().findViewById(R.id.contactFirstName_star);
    TextView lastNameStar=getView().findViewById(R.id.contactLastName_star);
    TextView contactEmployeeStar=getView().findViewById(R.id.contactEmployeeNumber_star);
    if (mOrganPepleListChk)
    {
        starView.setVisibility(View.GONE);
        firstNameStar.setVisibility(View.GONE);
        lastNameStar.setVisibility(View.GONE);
        contactEmployeeStar.setVisibility(View.GONE);
    }
    else
    {
        starView.setTextColor(getBaseActivity().getColorManager().getStarTextColor());
        firstNameStar.setTextColor(getBaseActivity().getColorManager().getStarTextColor());
        lastNameStar.setTextColor(getBaseActivity().getColorManager().getStarTextColor());
        if (getThemeServerNo() == 114) {
            contactEmployeeStar.setTextColor(getBaseActivity().getColorManager().getStarTextColor());
            contactEmployeeStar.setVisibility(View.VISIBLE);
        } else {
            contactEmployeeStar.setVisibility(View.GONE);
        }
    }
    // TitleTextList holds the field labels. Each id must exist in the inflated layout, or
    // findViewById returns null and setTextColor throws.
    for (int i = 0; i < TitleTextList.length; i++) {
        TextView titleTextView=getView().findViewById(TitleTextList[i]);
        titleTextView.setTextColor(getBaseActivity().getColorManager().getTextColor_gray_Level2_1());
    }

}
//gray
int[]TitleTextList={
        R.id.contactFirstName,
        R.id.contactMiddleName,
        R.id.contactLastName,
        R.id.contactPhone,
        R.id.contactPhone1,
        R.id.contactPhone2,
        R.id.contactNote,
        R.id.contactTimeZone,
        R.id.contactLanguage,
        R.id.contactCompany,
        R.id.contactDepartment_organ,
        R.id.contactDepartment,
        R.id.contactJobTitle,
        R.id.contactWorkName,
        R.id.contactWebsite,
        R.id.contactEmail,
        R.id.contactAddressTitle1,
        R.id.contactAddressTitle2,
        R.id.contactAddressTitle3,
        R.id.contactWorkExperience,
        R.id.contactEducation,
        R.id.contactCareerField,
        R.id.contactSkill,
        R.id.contactSNS,
        R.id.contactEmployeeNumber,
};

private void initEditText() {
    //black
    TextView timeZoneText= getView().findViewById(R.id.contactTimeZone_Edit);
    timeZoneText.setTextColor(getBaseActivity().getColorManager().getTextColor_Level3_6());
    TextView langText= getView().findViewById(R.id.contactLanguage_Edit);
    langText.setTextColor(getBaseActivity().getColorManager().getTextColor_Level3_6());
    TextView departText= getView().findViewById(R.id.contactDepartment_organ_Edit);
    departText.setTextColor(getBaseActivity().getColorManager().getTextColor_Level3_6());
    // EditTextList and XIconList are parallel arrays of 33 ids each: index i of XIconList is the
    // clear button for index i of EditTextList. Adding or removing a field means editing both
    // arrays at the same position.
    for (int i=0; i<EditTextList.length;i++){
        final EditText focusEdit= getView().findViewById(EditTextList[i]);
        final FrameLayout focusFramLayout= getView().findViewById(XIconList[i]);
        focusEdit.setTextColor(getBaseActivity().getColorManager().getTextColor_Level3_6());
        focusEdit.setHintTextColor(getBaseActivity().getColorManager().getTextColor_gray_Level2_2());
        // The clear button is shown only while its field has focus, and tapping it empties that
        // field.
        focusEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus){
                    focusFramLayout.setVisibility(View.VISIBLE);
                }else{
                    focusFramLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
       focusFramLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               focusEdit.setText("");
           }
       });
        // A single-line field with a Next action makes the keyboard's Next key reach the listener
        // below instead of inserting a newline.
        focusEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        focusEdit.setSingleLine();
       // The loop index is copied into a final local because the anonymous listener cannot capture
       // the changing loop variable.
       final int finalI=i;
        focusEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                   // Next moves by position in EditTextList, with three exceptions. Website goes
                   // to the first extra-email row, SNS closes the keyboard, and work name goes to
                   // website or, when website is hidden, to the first email row.
                   switch (EditTextList[finalI]){
                       case R.id.contactWebsiteEdit:
                           if(!emailList.isEmpty()){
                               EditText emailEdit= emailList.get(0).findViewById(R.id.contactEmailEdit);
                               emailEdit.requestFocus();
                           }
                           break;
                       case R.id.contactSNSEdit:
                           SoftKeyboardUtils.hideSoftKeyBoardForView(getView().findFocus());
                           break;

                       case R.id.contactWorkNameEdit:
                           // This relies on website being the entry right after work name in
                           // EditTextList.
                           EditText websitEdit = getView().findViewById(EditTextList[finalI+1]);
                           if(websitEdit.isShown() ){
                               websitEdit.requestFocus();//website next
                           }else if(!emailList.isEmpty()){
                               EditText emailEdit= emailList.get(0).findViewById(R.id.contactEmailEdit);
                               emailEdit.requestFocus();//email next
                           }
                           break;
                       default:
                           // Searches forward for the first field that is actually on screen. If
                           // none is found, the keyboard is hidden when the loop reaches the last
                           // index. For the last entry itself the loop does not run, so Next does
                           // nothing but is still consumed.
                           for(int i= finalI+1; i<EditTextList.length;i++){
                               EditText nextEdit = getView().findViewById(EditTextList[i]);
                               if(nextEdit.isShown() ){
                                   nextEdit.requestFocus();
                                   break;
                               }
                               if (i==EditTextList.length-1)
                               {
                                   SoftKeyboardUtils.hideSoftKeyBoardForView(getView().findFocus());
                               }
                           }
                           break;
                   }
                    // Returning true marks the Next action as handled; any other action returns
                    // false and keeps the default behaviour.
                    return true;
                }
               return false;
            }
        });
    }

}

/*view id */
int[]lineList={
        R.id.line1,
        R.id.line2,

        R.id.contactMiddleNameEdit_div_line,
        R.id.line4,
        R.id.line5,

        R.id.contactPhone1_div_line,
        R.id.contactPhone2_div_line,
        R.id.contactStatus_div_line,

        R.id.contactTimeZone_div_line,
        R.id.contactLanguage_div_line,
        R.id.contactCompany_div_line,
         R.id.contactDepartment_div_line,

         R.id.contactJobTitle_div_line,
          R.id.contactWorkName_div_line,
          R.id.contactWebsite_div_line,
          R.id.line16,
          R.id.line17,
          R.id.line18,
          R.id.line19,
          R.id.line20,
          R.id.contactAddressLinear_div_line,
          R.id.line22,
          R.id.line23,
          R.id.line24,
          R.id.line25,
          R.id.line26,
          R.id.line27,
          R.id.line28,
          R.id.line29,
          R.id.line30,
          R.id.line31,
          R.id.contactWorkExperienceEdit_div_line,
          R.id.contactEducationEdit_div_line,
          R.id.contactCareerFieldEdit_div_line,
          R.id.contactSkillEdit_div_line,
          R.id.contactSNSEdit_div_line,
          R.id.contactEmployeeNumberEdit_div_line
};
/*Edit address subEmail*/
int[]EditTextList={
        R.id.contactFirstNameEdit,
        R.id.contactMiddleNameEdit,
        R.id.contactLastNameEdit,
        R.id.contactMobileEdit,
        R.id.contactMobileEdit1,
        R.id.contactMobileEdit2,
        R.id.contactNoteEdit,
        R.id.contactCompanyEdit,
        R.id.contactDepartmentEdit,
        R.id.contactJobTitleEdit,
        R.id.contactWorkNameEdit,
        R.id.contactWebsiteEdit,

        R.id.contactStreetEdit1,
        R.id.contactCityEdit1,
        R.id.contactStateEdit1,
        R.id.contactPostalCodeEdit1,
        R.id.contactCountryEdit1,
        R.id.contactStreetEdit2,
        R.id.contactCityEdit2,
        R.id.contactStateEdit2,
        R.id.contactPostalCodeEdit2,
        R.id.contactCountryEdit2,
        R.id.contactStreetEdit3,
        R.id.contactCityEdit3,
        R.id.contactStateEdit3,
        R.id.contactPostalCodeEdit3,
        R.id.contactCountryEdit3,

        R.id.contactWorkExperienceEdit,
        R.id.contactEducationEdit,
        R.id.contactCareerFieldEdit,
        R.id.contactSkillEdit,
        R.id.contactSNSEdit,
        R.id.contactEmployeeNumberEdit,
};
/*x image*/
int[]XIconList={
        R.id.x_FirstName_icon,
        R.id.x_MiddleName_icon,
        R.id.x_LastName_icon,
        R.id.x_Mobile_icon,
        R.id.x_Mobile1_icon,
        R.id.x_Mobile2_icon,
        R.id.x_Status_icon,
        R.id.x_Company_icon,
        R.id.x_Department_icon,
        R.id.x_JobTitle_icon,
        R.id.x_WorkName_icon,
        R.id.x_Website_icon,
        R.id.x_Street_icon,
        R.id.x_City_icon,
        R.id.x_State_icon,
        R.id.x_PostalCode_icon,
        R.id.x_Country_icon,
        R.id.x_Street2_icon,
        R.id.x_City2_icon,
        R.id.x_State2_icon,
        R.id.x_PostalCode2_icon,
        R.id.x_Country2_icon,
        R.id.x_Street3_icon,
        R.id.x_City3_icon,
        R.id.x_State3_icon,
        R.id.x_PostalCode3_icon,
        R.id.x_Country3_icon,
        R.id.x_WorkExperience_icon,
        R.id.x_Education_icon,
        R.id.x_CareerField_icon,
        R.id.x_Skill_icon,
        R.id.x_SNS_icon,
        R.id.x_EmployeeNumber_icon
};
@Override
public void onDestroyView() {
    EventBuses.BUS_EXCEPTION.unregister(this);
    EventBuses.BUS_COMPONENTS.unregister(this);
    super.onDestroyView();
}

@Override
public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes whatever items are already in the menu, so this screen shows none of its own.
    menu.clear();
    super.onCreateOptionsMenu(menu, inflater);
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // [START screen_view_hit]
    Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
    // Sends one screen-view hit each time the fragment is created, under a fixed screen name.
    t.setScreenName("PeopleProfileDetailEditFragment");
    t.send(new HitBuilders.ScreenViewBuilder().build());
    // [END screen_view_hit]
}

@Override
public void onStart() {
    super.onStart();
    GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
}

@Override
public void onStop() {
    super.onStop();
    GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
}

@Override
public void onFragmentResume() {
    // Runs on every resume: the title is refreshed, then labels and hints are looked up again from
    // mIdLangKeyMapping. Adjust-resize shrinks the window for the keyboard so the focused field
    // can stay visible.
    updateActionBar();
    applyLanguageToUi();
    super.onFragmentResume();
    getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
}

public void setDepartmentView(DepartmentOrgan department) {
    // Takes the department picked from a list. With no profile yet, the code is held in
    // mDepartCode; otherwise it is stored on mProfile, and buildParameters sends one of the two as
    // departCode in organisation mode. A null department, or one with an empty name or id, changes
    // nothing.
    if (mProfile==null)
    {
        if (department != null && !StringUtils.isEmpty(department.getName())&& !StringUtils.isEmpty(department.getId())) {
            TextView contactDepartmentEdit_text = getView().findViewById(R.id.contactDepartment_organ_Edit);
            contactDepartmentEdit_text.setText(department.getName());
            mDepartCode=department.getId();
        }
    }
    else
    {
        if (department != null && !StringUtils.isEmpty(department.getName())&& !StringUtils.isEmpty(department.getId())) {
            TextView contactDepartmentEdit_text = getView().findViewById(R.id.contactDepartment_organ_Edit);
            contactDepartmentEdit_text.setText(department.getName());
            mProfile.setDepartCode(department.getId());
        }
    }

}

/**
 * Department code chosen before any profile exists. It stays empty until a department is chosen,
 * and while empty no departCode is sent.
 */
private String mDepartCode="";
@Override
public void updateActionBar() {
    // Editing an existing profile titles the bar with its email. Edit mode without a profile uses
    // the pf_edit key, and first setup uses pf_setup.
    if (mEdit) {
        if (mProfile != null) {
            updateActionBarTitle("", mProfile.getEmail());
        } else {
            updateActionBarTitle("pf_edit");
        }
    } else {
        /*setup firstuser  text*/
        updateActionBarTitle("pf_setup");
    }
}

@Override
public void onControlClick(View v) {
    switch (v.getId()) {
        case R.id.profile_photo: //change photo btn or view
            // Acts only while the activity window has focus. The pressed icon set here is switched
            // back to normal by the chooser's dismiss listener in showPhotoAction.
            if (getBaseActivity().hasWindowFocus()) {
                SoftKeyboardUtils.hideSoftKeyBoardForView(getView().findFocus());
                ImageView photo_Edit=getView().findViewById(R.id.profile_photo_Edit);
                photo_Edit.setImageResource(R.drawable.ep_change_image_btn_press);
                showPhotoAction();
            }
            break;

        case R.id.email_add_field_image: //email edittext add
            LinearLayout linearLayout = getView().findViewById(R.id.sub_email_linear);
            addEmailView(linearLayout,"");
            break;

        case R.id.action_code_pick_photo:
            // When the check returns false, the PermissionPayload handler at the end calls
            // pickPhoto once a granted result arrives tagged with this fragment's TAG.
            if (getBaseActivity().checkStoragePermission(TAG)){
                pickPhoto();
            }
            break;
        case R.id.action_code_shoot_photo:
            if (getBaseActivity().checkCameraPermission(TAG)){
                shootPhoto();
            }

            break;
        case R.id.add_new_profile_field:
            // Nothing opens while the duplicate-run flag is set.
            if (isDuplicateRunChk()) {
                return;
            } else {
                // The new-field screen gets the ids of the optional fields already on screen, and
                // this fragment as its target.
                int[] itemIds = getShownViewIds();
                PeopleProfileNewFieldFragment addNewFieldFragment = new PeopleProfileNewFieldFragment();
                addNewFieldFragment.setVisibleItems(itemIds);
                addFragment(addNewFieldFragment, PeopleProfileNewFieldFragment.TAG);
                addNewFieldFragment.setTargetFragment(PeopleProfileDetailEditFragment.this, 0);
            }
            break;
        case R.id.contactTimeZone_edit_lay:
            // Time zone and language need a profile. Both pickers start from its current value,
            // and their results are written back into mProfile by the event handlers below.
            if (mProfile == null) {
                return;
            }
            if (isDuplicateRunChk()) {
                return;
            } else {
                SettingsTimeZoneFragment fragment = new SettingsTimeZoneFragment();
                fragment.setSelectedTimeZone(mProfile.getTimezone());
                fragment.setEditMode(true);
                addFragment(fragment, SettingsTimeZoneFragment.TAG);
            }
            break;
        case R.id.contactLanguage_edit_lay:
            if (mProfile == null) {
                return;
            }
            if (isDuplicateRunChk()) {
                return;
            } else {
                SettingsFavsLanguageFragment fragment = new SettingsFavsLanguageFragment();
                fragment.setSelectedLangTag(mProfile.getLanguage());
                addFragment(fragment, SettingsFavsLanguageFragment.TAG);
            }
            break;
        case R.id.contactdepartment_edit_organ_lay:
            if (isDuplicateRunChk()) {
                return;
            } else {
                PeopleProfileDepartmentListFragment fragment = new PeopleProfileDepartmentListFragment();
                addFragment(fragment, PeopleProfileDepartmentListFragment.TAG);
                fragment.setTargetFragment(PeopleProfileDetailEditFragment.this, 0);
            }
            break;
        case R.id.action_save:
            // The save button is disabled both by id and through v. asyncSave does the validation
            // and the upload off the main thread.
            showLoadingBar();
            getView().findViewById(R.id.action_save).setEnabled(false);

            // The guard is set before the worker starts so repeated taps do nothing. The
            // profile-saved event, an exception event or a refused validation turns it off again.
            setDuplicateRunChk(true);
            v.setEnabled(false);
            v.setPressed(true);
            asyncSave();
            break;
        default:
            super.onControlClick(v);
            break;
    }
}
/**
 * Extra email rows in the order they were added, which is also their order on screen.
 * buildParameters joins their text, and the website and work-name Next actions focus row 0.
 */
List<View>emailList=new ArrayList<>();
void addEmailView(LinearLayout linearLayout, String subEmailText){

    // The row is inflated without a parent and added afterwards, so each call appends one row to
    // the container. A non-empty subEmailText prefills it, and the clear button stays hidden until
    // the field gains focus.
    View rootListView = LayoutInflater.from(getContext()).inflate(R.layout.view_list_email_item,null);
    final EditText emailEdit= rootListView.findViewById(R.id.contactEmailEdit);
    final FrameLayout emailDeleteLay= rootListView.findViewById(R.id.x_Email_icon);
    ImageView emailDeleteIcon= rootListView.findViewById(R.id.x_Email_image);
    View emailVeiw = rootListView.findViewById(R.id.sub_email_linear_line);
    emailEdit.setTextColor(getBaseActivity().getColorManager().getTextColor_Level3_6());
    emailEdit.setHintTextColor(getBaseActivity().getColorManager().getTextColor_gray_Level2_2());
    if (!subEmailText.equals("")){
        emailEdit.setText(subEmailText);
    }
    emailEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    emailEdit.setSingleLine();
    emailDeleteLay.setVisibility(View.INVISIBLE);

    emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            if (focus){
                emailDeleteLay.setVisibility(View.VISIBLE);
            }else{
                emailDeleteLay.setVisibility(View.INVISIBLE);
            }
        }
    });
    emailVeiw.setBackgroundResource(AllThemes.darkTheme?R.color.bk_divider:R.color.wt_divider4);
    emailDeleteLay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            emailEdit.setText("");
        }
    });

    // The row goes into the layout and into emailList together, so the two stay in step.
    // updateProfileUI clears both before it refills them.
    linearLayout.addView(rootListView);
    emailList.add(rootListView);
}

void asyncSave() {
    // The worker thread hides the keyboard and validates. On success saveProfile builds the
    // parameters and starts its own upload thread. On failure the loading bar, the guard and the
    // save button are reset on the UI thread, while validateParameters has already queued its
    // alert.
    new Thread(new Runnable() {
        @Override
        public void run() {
            SoftKeyboardUtils.hideSoftKeyBoardForView(getView().findFocus());
            if (validateParameters()) {
                saveProfile();
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingBar();
                        setDuplicateRunChk(false);
                        getView().findViewById(R.id.action_save).setEnabled(true);
                    }
                });
            }
        }
    }).start();
}

private void initViews() {
    ScrollView scrollView=getView().findViewById(R.id.people_profile_edit_parent_scrollview);
    TextView titleView=getView().findViewById(R.id.action_bar_title);
    titleView.setTextColor(getColorManager().getTextColor_Level2_2());
    scrollView.setBackgroundResource(getColorManager().getBackground_Level1_3());
    mProfilePhoto = getView().findViewById(R.id.profile_photo);
    mProfilePhotoView = getView().findViewById(R.id.profile_photo_view);
    enablePhoneNumberFormat(getView(), R.id.contactPhone1, R.id.contactMobileEdit,R.id.contactMobileEdit1, R.id.contactMobileEdit2);
    lastNameEdit = getView().findViewById(R.id.contactLastNameEdit);
    // middleNameEdit is bound to the mobile-phone view here, so its watcher fires on mobile-number
    // edits.
    middleNameEdit = getView().findViewById(R.id.contactMobileEdit);
    fristNameEdit = getView().findViewById(R.id.contactFirstNameEdit);
    employeeNumberEdit = getView().findViewById(R.id.contactEmployeeNumberEdit);

    // Each watcher re-runs validateCheck on every text change, so the save button follows the
    // fields as they are typed. Watchers are attached to the last-name, mobile, first-name,
    // employee-number and home-address fields.
    lastNameEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    middleNameEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    fristNameEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    employeeNumberEdit.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    EditText street2 = getView().findViewById(R.id.contactStreetEdit2);
    EditText city2 = getView().findViewById(R.id.contactCityEdit2);
    EditText state2 = getView().findViewById(R.id.contactStateEdit2);

    EditText zip2 = getView().findViewById(R.id.contactPostalCodeEdit2);
    EditText country2 = getView().findViewById(R.id.contactCountryEdit2);

    street2.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    city2.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    state2.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    zip2.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    country2.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            validateCheck();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    });
    /*change background icon*/
    ImageView TimeZone=getView().findViewById(R.id.group_preset_list_add_TimeZone_icon);
    ImageView Language=getView().findViewById(R.id.group_preset_list_add_Language_icon);
    ImageView Email=getView().findViewById(R.id.group_preset_list_add_icon);
    TimeZone.setBackgroundResource(AllThemes.darkTheme? R.drawable.bk_button_selector_profile_edit_icon:R.drawable.button_selector_profile_edit_icon);
    Language.setBackgroundResource(AllThemes.darkTheme? R.drawable.bk_button_selector_profile_edit_icon:R.drawable.button_selector_profile_edit_icon);
    Email.setBackgroundResource(!AllThemes.darkTheme? R.drawable.button_selector_profile_edit_icon:R.drawable.bk_button_selector_profile_edit_icon);
    // The first child of each XIconList container is the clear image, and its selector follows the
    // dark or light theme.
    for (int ii=0; ii<XIconList.length; ii++){
        FrameLayout frameLay=getView().findViewById(XIconList[ii]);
        ImageView ImageX=(ImageView)frameLay.getChildAt(0);
        ImageX.setBackgroundResource(AllThemes.darkTheme? R.drawable.bk_button_selector_profile_edit_x_icon:R.drawable.button_selector_profile_edit_x_icon);
    }
    //layout view color
    for (int i=0; i<lineList.length; i++) {
        // Each id in lineList gets the theme's divider background; every id must exist in the
        // layout.
        getView().findViewById(lineList[i]).setBackgroundResource(getColorManager().getDivider_Level1_1());
    }
}

private void updateProfileUI(People people, boolean updateThumb) {
    Log.i(TAG, "updateProfileUI People : " + people.toString());

    //update photo
    String photoUrl = people.getThumb();
    // updateThumb is false when only the language or time zone changed; this skips the photo
    // reload and the file read.
    if (updateThumb) {
        // The placeholder view shows only when the profile has no thumbnail URL.
        if (photoUrl == null || photoUrl.equals("")) {
            mProfilePhotoView.setVisibility(View.VISIBLE);
        } else {
            mProfilePhotoView.setVisibility(View.INVISIBLE);
        }
        // The profile's last-update value is the Glide cache signature, so a changed profile loads
        // the image again instead of reusing the cached one.
        Glide.with(mContext)
                .load(photoUrl)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_nop)
                        .error(R.drawable.ic_nop)
                        .signature(new ObjectKey(people.getLastUpdate())))
                .into(mProfilePhoto);
        // The thumbnail bitmap is looked up in pictures under the decimal string of the URL's
        // hashCode. When it is found, it becomes mThumbBitmap, which satisfies the photo check and
        // is uploaded again on the next save.
        if (!StringUtils.isEmpty(photoUrl)) {
            FileManager fileManager = new FileManager(getApplicationContext());
            Bitmap bitmap = null;
            try {
                bitmap = fileManager.readAsBitmap("pictures", String.valueOf(photoUrl.hashCode()));
                log("read bitmap from file : " + bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                mHasPhoto = true;
                mThumbBitmap = bitmap;
            }
        }
    }

    //fill in fields
    if (getLocalizedString("cm_name_format").startsWith("{last_name}")) {
        updateField(R.id.contactFirstNameEdit, people.getLastName());
        updateField(R.id.contactLastNameEdit, people.getFirstName());
    } else {
        updateField(R.id.contactFirstNameEdit, people.getFirstName());
        updateField(R.id.contactLastNameEdit, people.getLastName());
    }
    // Rows are rebuilt from scratch. Fewer than three sub emails are padded with empty rows up to
    // three: one address gives one filled row and two blank ones, and three or more give one row
    // each. Null entries are skipped but still count toward the padding, so [a, null] yields one
    // filled row and one blank row. getSubEmail must not return null.
    LinearLayout linearLayout = getView().findViewById(R.id.sub_email_linear);
    linearLayout.removeAllViews();
    emailList.clear();
    int emailNum=people.getSubEmail().size();
    if (emailNum>=3){
        for (int ii=0; ii<emailNum; ii++){
            String SubEmail=people.getSubEmail().get(ii);
            if (people.getSubEmail().get(ii) != null) {
                addEmailView(linearLayout, SubEmail.trim());
            }
        }
    }else{
        for (int ii=0; ii<emailNum; ii++){
            String SubEmail=people.getSubEmail().get(ii);
            if (people.getSubEmail().get(ii) != null) {
                addEmailView(linearLayout, SubEmail.trim());
            }
        }
        int addNum=3-emailNum;
        for (int ii=0; ii<addNum; ii++){
            addEmailView(linearLayout,"");
        }
    }
    updateField(R.id.contactCompanyEdit, people.getCompany());
    updateField(R.id.contactMobileEdit, people.getMobilePhone());
    // Optional fields are shown only when they carry a value and are hidden otherwise.
    // showAndHideViewsProperly at the end can show them again for ids in mAlwaysShowIds.
    if (!TextUtils.isEmpty(people.getMiddleName())) {
        getView().findViewById(R.id.contactMiddleName_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactMiddleNameEdit, people.getMiddleName());
    } else {
        getView().findViewById(R.id.contactMiddleName_parent).setVisibility(View.GONE);
    }
    //add_employee
    if (getThemeServerNo() == 114) {
        getView().findViewById(R.id.contactEmployeeNumber_parent).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.contactEmployeeNumber_star).setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(people.getEmployeeNo())) {
            getView().findViewById(R.id.contactEmployeeNumber_parent).setVisibility(View.VISIBLE);
            updateField(R.id.contactEmployeeNumberEdit, people.getEmployeeNo());
        }
    } else {
        getView().findViewById(R.id.contactEmployeeNumber_star).setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(people.getEmployeeNo())) {
            getView().findViewById(R.id.contactEmployeeNumber_parent).setVisibility(View.VISIBLE);
            updateField(R.id.contactEmployeeNumberEdit, people.getEmployeeNo());
        } else {
            getView().findViewById(R.id.contactEmployeeNumber_parent).setVisibility(View.GONE);
        }
    }

    if (!TextUtils.isEmpty(people.getOfficePhone())) {
        getView().findViewById(R.id.contactPhone1_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactMobileEdit1, people.getOfficePhone());
    } else {
        getView().findViewById(R.id.contactPhone1_parent).setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(people.getHomePhone())) {
        getView().findViewById(R.id.contactPhone2_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactMobileEdit2, people.getHomePhone());
    } else {
        getView().findViewById(R.id.contactPhone2_parent).setVisibility(View.GONE);
    }
    updateField(R.id.contactJobTitleEdit, people.getJobTitle());
    updateField(R.id.contactWorkNameEdit, people.getWorkName());

    if (!TextUtils.isEmpty(people.getWebsite())) {
        getView().findViewById(R.id.contactWebsite_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactWebsiteEdit, people.getWebsite());
    } else {
        getView().findViewById(R.id.contactWebsite_parent).setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(people.getPro_skill())) {
        getView().findViewById(R.id.contactSkillEdit_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactSkillEdit, people.getPro_skill());
    } else {
        getView().findViewById(R.id.contactSkillEdit_parent).setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(people.getEducation())) {
        getView().findViewById(R.id.contactEducationEdit_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactEducationEdit, people.getEducation());
    } else {
        getView().findViewById(R.id.contactEducationEdit_parent).setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(people.getCareer())) {
        getView().findViewById(R.id.contactWorkExperienceEdit_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactWorkExperienceEdit, people.getCareer());
    } else {
        getView().findViewById(R.id.contactWorkExperienceEdit_parent).setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(people.getIndustry())) {
        getView().findViewById(R.id.contactCareerFieldEdit_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactCareerFieldEdit, people.getIndustry());
    } else {
        getView().findViewById(R.id.contactCareerFieldEdit_parent).setVisibility(View.GONE);
    }
    if (!TextUtils.isEmpty(people.getSnsId())) {
        getView().findViewById(R.id.contactSNSEdit_parent).setVisibility(View.VISIBLE);
        updateField(R.id.contactSNSEdit, people.getSnsId());
    } else {
        getView().findViewById(R.id.contactSNSEdit_parent).setVisibility(View.GONE);
    }

    // A saved profile always uses the free-text department field, which is disabled in
    // organisation mode.
    getView().findViewById(R.id.contactdepartment_edit_organ_lay).setVisibility(View.GONE);
    getView().findViewById(R.id.contactdepartment_edit_lay).setVisibility(View.VISIBLE);
    updateField(R.id.contactDepartmentEdit, people.getDepartment());
    if (mOrganPepleListChk)
    {
        getView().findViewById(R.id.contactDepartmentEdit).setEnabled(false);
    }
    else
    {
        getView().findViewById(R.id.contactDepartmentEdit).setEnabled(true);
    }
    updateField(R.id.contactNoteEdit, people.getMessage());

    // updateField skips empty values, so address fields without a value keep the text they had.
    // The work-address block is only ever made visible here, while the home and other blocks are
    // also hidden when empty. A null address changes nothing.
    Address address = people.getWorkAddress();
    if (address != null) {
        updateField(R.id.contactStreetEdit1, address.getStreet());
        updateField(R.id.contactCityEdit1, address.getCity());
        updateField(R.id.contactStateEdit1, address.getState());
        updateField(R.id.contactPostalCodeEdit1, address.getPostalCode());
        updateField(R.id.contactCountryEdit1, address.getCountry());
        if (!address.isEmpty()) {
            getView().findViewById(R.id.contactAddressLinear1).setVisibility(View.VISIBLE);
        }
    }

    Address address2 = people.getHomeAddress();
    if (address2 != null) {
        updateField(R.id.contactStreetEdit2, address2.getStreet());
        updateField(R.id.contactCityEdit2, address2.getCity());
        updateField(R.id.contactStateEdit2, address2.getState());
        updateField(R.id.contactPostalCodeEdit2, address2.getPostalCode());
        updateField(R.id.contactCountryEdit2, address2.getCountry());
        View parent = getView().findViewById(R.id.contactAddressLinear2);
        if (!address2.isEmpty()) {
            parent.setVisibility(View.VISIBLE);
        }else {
            parent.setVisibility(View.GONE);
        }
    }

    Address address3 = people.getOtherAddress();
    if (address3 != null) {
        updateField(R.id.contactStreetEdit3, address3.getStreet());
        updateField(R.id.contactCityEdit3, address3.getCity());
        updateField(R.id.contactStateEdit3, address3.getState());
        updateField(R.id.contactPostalCodeEdit3, address3.getPostalCode());
        updateField(R.id.contactCityEdit3, address3.getCity());
        updateField(R.id.contactCountryEdit3, address3.getCountry());
        View parent = getView().findViewById(R.id.contactAddressLinear3);
        if (!address3.isEmpty()) {
            parent.setVisibility(View.VISIBLE);
        }else {
            parent.setVisibility(View.GONE);
        }
    }

    // language and timezone
    LanguagePackManager languagePackManager = getLanguagePackManager();
    List<LanguageListItem> languageListItems = new ArrayList<>();
    languageListItems.addAll(languagePackManager.getAvailableLanguageListItem());
    // getLanguage must not be null. Underscores are turned into hyphens to match the list tags:
    // en_US becomes en-US for the case-insensitive match, and the matched tag becomes the key
    // txt_language_name_EN_US. With no match, the field keeps its text.
    String tag = people.getLanguage();
    if (tag.contains("_")) {
        tag = tag.replace("_", "-");
    }
    for (LanguageListItem item : languageListItems) {
        if (item.getTag().equalsIgnoreCase(tag)) {
            String itemTag = item.getTag();
            if (itemTag.contains("-")) {
                itemTag = itemTag.replace("-", "_");
            }
            String localizationKey = "txt_language_name_" + itemTag.toUpperCase();
            String formattedLanguage = getLocalizedString(localizationKey);
            updateField(R.id.contactLanguage_Edit, formattedLanguage);
            break;
        }
    }

    // A stored time zone such as (UTC+09:00) Seoul, South Korea is shown from just after the first
    // closing bracket, and updateField trims the leading space, which gives Seoul, South Korea.
    if (!TextUtils.isEmpty(people.getTimezone())) {
        String timeZone = people.getTimezone();
        if (timeZone.startsWith("(")) {
            timeZone = timeZone.substring(timeZone.indexOf(")") + 1, timeZone.length());
        }
        updateField(R.id.contactTimeZone_Edit, timeZone);
    } else {
        // default time zone; the field shows it without the UTC offset
        String timeZone = "(UTC+09:00) Seoul, South Korea";
        mProfile.setTimezone(timeZone);
        // The default string is 30 characters long and its first 11 are (UTC+09:00), so
        // substring(11, 30) keeps a leading space plus the city text, and updateField trims the
        // space. The full string is stored on mProfile, so buildParameters sends it.
        timeZone = timeZone.substring(11, 30);
        updateField(R.id.contactTimeZone_Edit, timeZone);
    }

    // This runs last so its visibility decisions see the text just filled in.
    showAndHideViewsProperly(mAlwaysShowIds);
}

private void updateDefaultUi() {
    //get user profile info
    String response = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");
    CustomerResponse customerResponse = JSONParser.parse(response, CustomerResponse.class);
    Customer customer = customerResponse.getCustomer();
    String emailAddress = getSyvivanApplication().getUserEmailaddr();
    //fill in fields
    updateField(R.id.contactCompanyEdit, customer.getOrganization());
    updateField(R.id.contactStreetEdit1, customer.getStreet());
    updateField(R.id.contactCityEdit1, customer.getCity());
    updateField(R.id.contactStateEdit1, customer.getStateProvince());
    updateField(R.id.contactPostalCodeEdit1, customer.getZip());
    updateField(R.id.contactCountryEdit1, customer.getCountry());
    updateField(R.id.contactEmailEdit, emailAddress);
    updateField(R.id.contactWebsiteEdit, customer.getWebsite());

    //hide unfilled
    getView().findViewById(R.id.contactMiddleName_parent).setVisibility(View.GONE);
    getView().findViewById(R.id.contactPhone1_parent).setVisibility(View.GONE);
    getView().findViewById(R.id.contactPhone2_parent).setVisibility(View.GONE);
    getView().findViewById(R.id.contactSkillEdit_parent).setVisibility(View.GONE);
    getView().findViewById(R.id.contactEducationEdit_parent).setVisibility(View.GONE);
    getView().findViewById(R.id.contactWorkExperienceEdit_parent).setVisibility(View.GONE);
    getView().findViewById(R.id.contactCareerFieldEdit_parent).setVisibility(View.GONE);
    getView().findViewById(R.id.contactSNSEdit_parent).setVisibility(View.GONE);
    //add_employee
    if (getThemeServerNo() == 114) {
        getView().findViewById(R.id.contactEmployeeNumber_parent).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.contactEmployeeNumber_star).setVisibility(View.VISIBLE);
    } else {
        getView().findViewById(R.id.contactEmployeeNumber_parent).setVisibility(View.GONE);
        getView().findViewById(R.id.contactEmployeeNumber_star).setVisibility(View.INVISIBLE);
    }

    getView().findViewById(R.id.contactAddressLinear3).setVisibility(View.GONE);

    // During first setup, organisation mode picks the department from the list; otherwise it is
    // typed into the free-text field.
    if (mOrganPepleListChk)
    {
        getView().findViewById(R.id.contactdepartment_edit_lay).setVisibility(View.GONE);
        getView().findViewById(R.id.contactdepartment_edit_organ_lay).setVisibility(View.VISIBLE);
    }
    else
    {
        getView().findViewById(R.id.contactdepartment_edit_organ_lay).setVisibility(View.GONE);
        getView().findViewById(R.id.contactdepartment_edit_lay).setVisibility(View.VISIBLE);
    }
    /*new emailLayout*/
    LinearLayout linearLayout =getView().findViewById(R.id.sub_email_linear);
    // Three empty extra-email rows are the default set for a new profile.
    addEmailView(linearLayout,"");
    addEmailView(linearLayout,"");
    addEmailView(linearLayout,"");
    showAndHideViewsProperly(mAlwaysShowIds);
}

private void initVars() {
    mapIdToLanguageKey();
    mapIdToParameter();

    //set id that will always show on fragment start
    mAlwaysShowIds.add(R.id.contactFirstNameEdit);
    mAlwaysShowIds.add(R.id.contactLastNameEdit);
    if (getThemeServerNo() == 114) {
        mAlwaysShowIds.add(R.id.contactEmployeeNumberEdit);
    }
}

private void mapIdToParameter() {
    // The same cm_name_format test decides the name swap here, in mapIdToLanguageKey and in
    // updateProfileUI.
    boolean isJapan = getLocalizedString("cm_name_format").startsWith("{last_name}");
    if (!isJapan) {
        mIdParameterMapping.put(R.id.contactFirstNameEdit, "first_name");
        mIdParameterMapping.put(R.id.contactLastNameEdit, "last_name");
    } else {
        mIdParameterMapping.put(R.id.contactFirstNameEdit, "last_name");
        mIdParameterMapping.put(R.id.contactLastNameEdit, "first_name");
    }

    mIdParameterMapping.put(R.id.contactMiddleNameEdit, "middle_name");
    //add_employee
    mIdParameterMapping.put(R.id.contactEmployeeNumberEdit, "employee_no");
    mIdParameterMapping.put(R.id.contactCompanyEdit, "company");
    // Both department views map to department, so the text that lands in the map depends on
    // HashMap iteration order in buildParameters. Outside organisation mode, an explicit put there
    // replaces it with the free-text field.
    mIdParameterMapping.put(R.id.contactDepartment_organ_Edit, "department");
    mIdParameterMapping.put(R.id.contactDepartmentEdit, "department");
    mIdParameterMapping.put(R.id.contactJobTitleEdit, "job_title");
    mIdParameterMapping.put(R.id.contactWorkNameEdit, "workName");

    mIdParameterMapping.put(R.id.contactEmailEdit, "email");

    mIdParameterMapping.put(R.id.contactMobileEdit, "mobile_phone");
    mIdParameterMapping.put(R.id.contactMobileEdit1, "office_phone");
    mIdParameterMapping.put(R.id.contactMobileEdit2, "home_phone");

    mIdParameterMapping.put(R.id.contactStreetEdit1, "work_street");
    mIdParameterMapping.put(R.id.contactCityEdit1, "work_city");
    mIdParameterMapping.put(R.id.contactStateEdit1, "work_state");
    mIdParameterMapping.put(R.id.contactPostalCodeEdit1, "work_postal_code");
    mIdParameterMapping.put(R.id.contactCountryEdit1, "work_country");

    mIdParameterMapping.put(R.id.contactStreetEdit2, "home_street");
    mIdParameterMapping.put(R.id.contactCityEdit2, "home_city");
    mIdParameterMapping.put(R.id.contactStateEdit2, "home_state");
    mIdParameterMapping.put(R.id.contactPostalCodeEdit2, "home_postal_code");
    mIdParameterMapping.put(R.id.contactCountryEdit2, "home_country");

    mIdParameterMapping.put(R.id.contactStreetEdit3, "other_street");
    mIdParameterMapping.put(R.id.contactCityEdit3, "other_city");
    mIdParameterMapping.put(R.id.contactStateEdit3, "other_state");
    mIdParameterMapping.put(R.id.contactPostalCodeEdit3, "other_postal_code");
    mIdParameterMapping.put(R.id.contactCountryEdit3, "other_country");
    //website and status
    mIdParameterMapping.put(R.id.contactWebsiteEdit, "website");
    mIdParameterMapping.put(R.id.contactNoteEdit, "message");
    //language and time zone
    mIdParameterMapping.put(R.id.contactLanguage_Edit, "language");
    mIdParameterMapping.put(R.id.contactTimeZone_Edit, "timezone");
    //add_career_field
    mIdParameterMapping.put(R.id.contactWorkExperienceEdit, "career");
    mIdParameterMapping.put(R.id.contactEducationEdit, "education");
    mIdParameterMapping.put(R.id.contactCareerFieldEdit, "industry");
    mIdParameterMapping.put(R.id.contactSkillEdit, "pro_skill");
    mIdParameterMapping.put(R.id.contactSNSEdit, "snsId");
}

private void mapIdToLanguageKey() {
    boolean isJapan = getLocalizedString("cm_name_format").startsWith("{last_name}");
    if (!isJapan) {
        mIdLangKeyMapping.put(R.id.contactFirstName, "con_first_name");
        mIdLangKeyMapping.put(R.id.contactLastName, "con_last_name");
    } else {
        mIdLangKeyMapping.put(R.id.contactFirstName, "con_last_name");
        mIdLangKeyMapping.put(R.id.contactLastName, "con_first_name");
    }
    // Both edit views and label views are keyed; applyLanguageToUi sets hints on the first kind
    // and text on the second.
    mIdLangKeyMapping.put(R.id.contactMiddleNameEdit, "con_middle_name");
    mIdLangKeyMapping.put(R.id.contactMiddleName, "con_middle_name");
    //id employee
    mIdLangKeyMapping.put(R.id.contactEmployeeNumberEdit, "con_employee_no");
    mIdLangKeyMapping.put(R.id.contactEmployeeNumber, "con_employee_no");
    //add_company
    mIdLangKeyMapping.put(R.id.contactCompany, "con_company");
    mIdLangKeyMapping.put(R.id.contactDepartment, "con_department");//"Department"
    mIdLangKeyMapping.put(R.id.contactDepartment_organ, "con_department");//"Department"
    mIdLangKeyMapping.put(R.id.contactJobTitle, "con_job_title");
    mIdLangKeyMapping.put(R.id.contactWorkName, "con_assignment_task");
    mIdLangKeyMapping.put(R.id.contactEmail, "txt_profile_addtional_emails");

    //add_phone
    mIdLangKeyMapping.put(R.id.contactPhone, "con_mobile");
    mIdLangKeyMapping.put(R.id.contactPhone1, "con_work_phone");
    mIdLangKeyMapping.put(R.id.contactPhone2, "con_home_phone");
    //add_Address
    mIdLangKeyMapping.put(R.id.contactAddressTitle1, "con_work_address");

    mIdLangKeyMapping.put(R.id.contactStreetEdit1, "con_street");
    mIdLangKeyMapping.put(R.id.contactCityEdit1, "con_city");
    mIdLangKeyMapping.put(R.id.contactStateEdit1, "con_state");
    mIdLangKeyMapping.put(R.id.contactPostalCodeEdit1, "con_postal_code");
    mIdLangKeyMapping.put(R.id.contactCountryEdit1, "con_country");
    mIdLangKeyMapping.put(R.id.contactAddressTitle2, "con_home_address");
    mIdLangKeyMapping.put(R.id.contactStreetEdit2, "con_street");
    mIdLangKeyMapping.put(R.id.contactCityEdit2, "con_city");
    mIdLangKeyMapping.put(R.id.contactStateEdit2, "con_state");
    mIdLangKeyMapping.put(R.id.contactPostalCodeEdit2, "con_postal_code");
    mIdLangKeyMapping.put(R.id.contactCountryEdit2, "con_country");
    mIdLangKeyMapping.put(R.id.contactAddressTitle3, "con_other_address");
    mIdLangKeyMapping.put(R.id.contactStreetEdit3, "con_street");
    mIdLangKeyMapping.put(R.id.contactCityEdit3, "con_city");
    mIdLangKeyMapping.put(R.id.contactStateEdit3, "con_state");
    mIdLangKeyMapping.put(R.id.contactPostalCodeEdit3, "con_postal_code");
    mIdLangKeyMapping.put(R.id.contactCountryEdit3, "con_country");
    String AddAddress_text="cm_add_new_field";
    mIdLangKeyMapping.put(R.id.contactAddressAddInstruction, AddAddress_text);
    //add_Status
    String Status_text="con_website";
    mIdLangKeyMapping.put(R.id.contactWebsite, Status_text);
    mIdLangKeyMapping.put(R.id.contactNote, "task_status");

    //language and time zone
    mIdLangKeyMapping.put(R.id.contactLanguage, "txt_preferred_lan");
    mIdLangKeyMapping.put(R.id.contactTimeZone, "txt_time_zone");

//add_career_field
    mIdLangKeyMapping.put(R.id.contactWorkExperience,"con_work_experience");
    mIdLangKeyMapping.put(R.id.contactEducation,"con_education");
    mIdLangKeyMapping.put(R.id.contactCareerField,"con_career_field");
    mIdLangKeyMapping.put(R.id.contactSkill,"con_skills");
    mIdLangKeyMapping.put(R.id.contactSNS,"con_social_media");
}

private void applyLanguageToUi() {
    Set<Map.Entry<Integer, String>> entries = mIdLangKeyMapping.entrySet();
    //change hint for edittext
    //change text for textview
    for (Map.Entry<Integer, String> entry : entries) {
        int id = entry.getKey();
        String languageKey = entry.getValue();
        String localizedString = getLocalizedString(languageKey);
        View targetView = getView().findViewById(id);
        // EditText is tested first because it is a subclass of TextView; with the checks reversed,
        // field contents would be overwritten with label text instead of getting a hint. An id
        // missing from the layout gives null, which fails both checks and is skipped.
        if (targetView instanceof EditText) {
            ((EditText) targetView).setHint(localizedString);
        } else if (targetView instanceof TextView) {
            ((TextView) targetView).setText(localizedString);
        }
    }
}

private Map<String, String> buildParameters() {
    Map<String, String> params = new HashMap<>();

    Set<Map.Entry<Integer, String>> entries = mIdParameterMapping.entrySet();
    // Each mapped view contributes its current text under its parameter name. An id that is not a
    // TextView adds a null value.
    for (Map.Entry<Integer, String> entry : entries) {
        int id = entry.getKey();
        String parameter = entry.getValue();

        String value = null;
        // Time zone, primary email and language are read from mProfile, not from the screen, and
        // are left out when mProfile is not set. Those fields are changed only through their
        // picker screens or the profile itself.
        if (mProfile == null && (id == R.id.contactTimeZone_Edit || id == R.id.contactEmailEdit || id == R.id.contactLanguage_Edit)) {
            continue;
        } else if (id == R.id.contactTimeZone_Edit) {
            value = mProfile.getTimezone();
        } else {
            if (id == R.id.contactEmailEdit) {
                value = mProfile.getEmail();
            } else if (id == R.id.contactLanguage_Edit) {
                value = mProfile.getLanguage();
                // Underscores are sent as hyphens, so en_US goes out as en-US. getLanguage must
                // not be null.
                if (value.contains("_")) {
                    value = value.replace("_", "-");
                }
            } else {
                View targetView = getView().findViewById(id);
                if (targetView instanceof TextView) {
                    value = ((TextView) targetView).getText().toString();
                }
            }
        }
        params.put(parameter, value);
    }
    //subemails
    String emailText="";
    for(View emaiView:emailList){
        if (!emailText.equals("")){
            emailText+="::";
        }
        EditText emailEdit=emaiView.findViewById(R.id.contactEmailEdit);
        emailText+=emailEdit.getText().toString();

    }
    params.put("subEmail",emailText);
    params.put("token", getToken());
    params.put("dfToken", getBaseActivity().getDfToken());
    // In organisation mode, departCode comes from the profile when it has an id, or from
    // mDepartCode when there is no profile; with neither, no departCode is sent. Otherwise
    // department is set from the free-text field, or to empty when that view is absent.
    if (mOrganPepleListChk)
    {
        if (mProfile!=null && !StringUtils.isEmpty(mProfile.getId()))
        {
            params.put("departCode", mProfile.getDepartCode());
        }
        if (mProfile==null && !StringUtils.isEmpty(mDepartCode))
        {
            params.put("departCode", mDepartCode);
        }
    }
    else {
        String departmentText="";
        EditText contactDepartmentEdit_text = getView().findViewById(R.id.contactDepartmentEdit);
        if (contactDepartmentEdit_text!=null)
        {
            departmentText=contactDepartmentEdit_text.getText().toString();
        }
        params.put("department", departmentText);
    }
    if(mSyvivanPhotoYN)
    {
        params.put("syvivanPhotoYN", "Y");
    }
    else
    {
        params.put("syvivanPhotoYN", "N");
    }
    params.put("stationUrl", getServerUrl());
    log("parameter size should be 28 : " + params.size());
    return params;
}

/**
 * This function returns an int array of the ids of shown items in peopleProfileDetailEditFragment
 *
 * @return shown flexible visibility control ids
 */
int[] getShownViewIds() {
    // isShown is true only when the view and all its ancestors are visible, so a field inside a
    // hidden group is not reported. The result keeps the order of FLEXIBLE_VISIBILITY_CONTROL_IDS.
    List<Integer> shownItemsId = new ArrayList<>();
    // check by the id stack
    for (int id : FLEXIBLE_VISIBILITY_CONTROL_IDS) {
        View targetView = getView().findViewById(id);
        if (targetView.isShown()) {
            shownItemsId.add(id);
        }
    }
    int[] shownItemsArray = new int[shownItemsId.size()];
    for (int i = 0; i < shownItemsArray.length; i++) {
        shownItemsArray[i] = shownItemsId.get(i);
    }
    return shownItemsArray;
}

byte[] getScaledImageData() {
    //get bytes from bitmap
    byte[] data = ImageConvertUtil.convertBitmapToByeteArray(mThumbBitmap);
    return data;
}

/**
 * Set in onActivityCreated; true from API 24 (N) on.
 */
private boolean isNuga;
/**
 * Timestamp file name shared by the camera, gallery-copy and crop steps on API 24 and up.
 * cropResultNougat resets it to empty after reading.
 */
private String tempFileName="";
/**
 * This function is for taking a photo
 */
private void shootPhoto() {

    // On API 24 and up, the camera writes to a file in the external storage root through a
    // FileProvider URI, and the result handler builds the same URI again from tempFileName. Older
    // versions insert a MediaStore row and pass its URI, kept in mCapturedImageUri. The first
    // branch starts the camera from the fragment, the second from the activity.
    if (isNuga) {
        tempFileName = captureImageFileName();

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".FileProvider",
                        new File(Environment.getExternalStorageDirectory(), tempFileName)));
        startActivityForResult(captureIntent, REQUEST_CODE_SHOOT_PHOTO);
    }
    else
    {
        String imageFileName = captureImageFileName();
        //get uri for the image
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFileName);
        mCapturedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        log("URI of image before shooting :" + mCapturedImageUri);

        //start the camera
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageUri);
        getBaseActivity().startActivityForResult(intent, REQUEST_CODE_SHOOT_PHOTO);
    }

}

/**
 * This function is for choosing a photo
 */
private void pickPhoto() {

    // tempFileName is fixed here because onActivityResult copies the picked image to a file of
    // this name before cropping.
    tempFileName = captureImageFileName();

    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    getBaseActivity().startActivityForResult(Intent.createChooser(intent, "Choose"), REQUEST_CODE_PICK_PHOTO);
}

/**
 * When true, saveProfile sends an empty del.jpg photo part instead of an image.
 */
private boolean mWillDeletePhoto;
private Dialog showPhotoAction() {
    // Both branches offer take photo and choose from album. Item 0 starts the camera path and item
    // 1 the gallery path.
    String[] original = new String[]{getLocalizedString("file_take_photo"), getLocalizedString("file_choose_from_album")};
    String[] choices = original;
    if (mHasPhoto && !mWillDeletePhoto) {
        choices = new String[]{
                getLocalizedString("file_take_photo"),
                getLocalizedString("file_choose_from_album"),
        };
    }
    final String[] items = choices;

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
    alertDialog.setItems(items, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // A new View carrying the action id is passed to onControlClick, so the camera and
            // storage permission checks there apply.
            View dummyView = new View(getApplicationContext());
            switch (i) {
                case 0: //take photo
                    mWillDeletePhoto = false;
                    dummyView.setId(R.id.action_code_shoot_photo);
                    onControlClick(dummyView);
                    break;
                case 1: //choose from album
                    mWillDeletePhoto = false;
                    dummyView.setId(R.id.action_code_pick_photo);
                    onControlClick(dummyView);
                    break;
                case 2:
                    mWillDeletePhoto = true;
                    mSyvivanPhotoYN = true;
                    ImageView photo=  (ImageView) getView().findViewById(R.id.profile_photo);
                    photo.setImageDrawable(null);
                    photo.setBackgroundResource(R.drawable.ic_nop);
                    mProfilePhotoView.setVisibility(View.VISIBLE);
                    break;
            }
            dialogInterface.dismiss();
        }
    });
    AlertDialog dialog = alertDialog.create();
    // A tap outside does not cancel the chooser. The dismiss listener puts back the normal
    // change-photo icon that onControlClick set to pressed.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            ImageView photoedit=(ImageView) getView().findViewById(R.id.profile_photo_Edit);
            photoedit.setImageResource(R.drawable.ep_change_image_btn_normal);

        }
    });
    return dialog;
}

/**
 * Create a file name for the icon photo using the current time.
 */
@SuppressLint("SimpleDateFormat")
public static String captureImageFileName() {
    // The pattern is yyyy-MM-dd-HH-mm-ss plus .jpg, so two calls within the same second return the
    // same name.
    String imageFileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())
            + ".jpg";
    return imageFileName;
}


private Bitmap getImageBitmap(Uri _uri) {

    Bitmap bm = null;
    log("get image bitmap from: " + _uri);
    // The URI's last segment must be a numeric MediaStore id: a URI ending in /42 reads the
    // MINI_KIND thumbnail of image 42, while a non-numeric segment makes parseLong throw
    // NumberFormatException.
    String uriLastPath = _uri.getLastPathSegment();
    long imgId = Long.parseLong(uriLastPath);
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1; //1 means no downsampling. Original Resolution image. use inSampleSize > 1 to downscale and scale it to lower scale.
    bm = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imgId, MediaStore.Images.Thumbnails.MINI_KIND, options);
    return bm;
}


int getimageRotate(Uri _uri) {
    // Maps the EXIF orientation to 90, 180 or 270 degrees. Normal, any other orientation and an
    // unreadable file all give -1.
    int rotateIndex = -1;
    String imagePath = getFileRealPathFromUri(_uri);
    try {
        ExifInterface exif = new ExifInterface(imagePath);
        int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (rotation) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotateIndex = -1;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateIndex = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateIndex = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateIndex = 270;
                break;
            default:
                rotateIndex = -1;
                break;
        }
    } catch (IOException e) {
        e.printStackTrace();
    }
    return rotateIndex;
}


@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    getBaseActivity();
    // Cancelled results do nothing. Otherwise a result is handled when it is OK or carries data;
    // the fallback in cropImage calls this method with RESULT_OK and null data.
    if (resultCode == Activity.RESULT_CANCELED) {
        // image selection canceled
    } else {
        if (Activity.RESULT_OK == resultCode || data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SHOOT_PHOTO: //return from shooter(camera)
                    // On API 24 and up the camera wrote to the tempFileName file, so the crop gets
                    // a FileProvider URI for it. Before that, the MediaStore URI is resolved to a
                    // file path and cropped through a file URI.
                    if(isNuga)
                    {
                        File file = new File(Environment.getExternalStorageDirectory(),tempFileName);

                        cropImage(FileProvider.getUriForFile(getBaseActivity(),
                                getApplicationContext().getPackageName() + ".FileProvider",file));
                    }
                    else
                    {
                        cropImage(Uri.fromFile(new File(getFileRealPathFromUri(mCapturedImageUri))));
                    }

                    break;
                case REQUEST_CODE_PICK_PHOTO: //return from album selection
                    // Requires non-null data. On every API level, a Google Photos content URI is
                    // read through the content resolver, copied in 1024-byte chunks into the
                    // external cache directory, then copied again to the external storage root
                    // under tempFileName and cropped through FileProvider.
                    if (data.getData().toString().startsWith("content://com.google.android.apps.photos.content")){
                        try {
                            Uri uri = data.getData();
                            InputStream in =  getActivity().getContentResolver().openInputStream(uri);
                            File file = new File(getContext().getExternalCacheDir(),tempFileName);

                            BufferedInputStream reader = new BufferedInputStream(in);
                            OutputStream writer = new FileOutputStream(file,false);

                            byte[] buff = new byte[1024];
                            int len = 0;
                            while((len = reader.read(buff)) != -1)
                            {
                                writer.write(buff,0,len); }


                            writer.flush();
                            writer.close();

                            reader.close();

                            File file1 = new File(Environment.getExternalStorageDirectory(),tempFileName);
                            copyFileNougat(file,file1);
                            cropImage(FileProvider.getUriForFile(getBaseActivity(),
                                    getApplicationContext().getPackageName() + ".FileProvider",file1));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {

                        // On API 24 and up, other picks are resolved to a file path, copied to
                        // tempFileName and cropped through FileProvider. Older versions crop the
                        // picked URI directly and keep it in mCapturedImageUri.
                        if(isNuga)
                        {
                            try {
                                String realPath=Utils.getFilePathFromContentUri(data.getData(),getBaseActivity());

                                File file = new File(realPath);
                                File file1 = new File(Environment.getExternalStorageDirectory(), tempFileName);
                                copyFileNougat(file,file1);
                                cropImage(FileProvider.getUriForFile(getBaseActivity(),
                                        getApplicationContext().getPackageName() + ".FileProvider",file1));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            mCapturedImageUri = data.getData();
                            cropImage(mCapturedImageUri);
                        }
                    }
                    break;
                case REQUEST_CODE_IMAGE_CROP:
                    // Before API 24 the crop writes to temp.jpg (see getTempPhotoFileUri).
                    // inSampleSize 2 halves each side, so a 2000 by 2000 crop decodes to 1000 by
                    // 1000. The file is deleted whether or not decoding worked.
                    File tempPhotoFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
                    Bitmap originalBm = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 2;
                        options.inPurgeable = true;
                        options.inDither = false;

                        originalBm = BitmapFactory.decodeFile(tempPhotoFile.getPath(), options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(tempPhotoFile.exists())
                    {
                        tempPhotoFile.delete();
                    }


                    // The name is copied before cropResultNougat resets tempFileName to empty, so
                    // the working copy can still be deleted below.
                    String croppedFileName = tempFileName;
                    // When temp.jpg gave no bitmap, API 24 and up read the crop that was written
                    // back into the tempFileName file, and older versions use the MediaStore
                    // thumbnail of mCapturedImageUri.
                    if (originalBm == null)
                    {
                        if (isNuga)
                            mThumbBitmap = cropResultNougat();
                        else
                            mThumbBitmap = getImageBitmap(mCapturedImageUri);
                    }
                    else
                        mThumbBitmap = originalBm;

                    if(isNuga)
                    {
                        File file = new File(Environment.getExternalStorageDirectory(),croppedFileName);
                        if(file.exists())
                            file.delete();
                    }

                    Glide.with(mContext)
                            .load(mThumbBitmap)
                            .into(mProfilePhoto);
                    mProfilePhotoView.setVisibility(View.INVISIBLE);
                    // A new bitmap sets syvivanPhotoYN to "Y" in the saved parameters.
                    // validateCheck is run again because a photo is one of the required items.
                    mSyvivanPhotoYN = true;
                    validateCheck();
                    break;
                default:
                    break;
            }
        }
    }
}

private void cropImage(Uri sourceImageUri) {
    // Use existing crop activity.
    getApplicationContext().grantUriPermission("com.android.camera", sourceImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

    // The crop is asked for a 1:1 aspect with return-data false, so the image comes back through
    // EXTRA_OUTPUT. On API 24 and up that is the source URI itself, which overwrites the working
    // copy; earlier it is temp.jpg.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(sourceImageUri, "image/*");

    // Set crop properties
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("scale", true);
    intent.putExtra("return-data", false);
    if(isNuga)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, sourceImageUri);
    else
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempPhotoFileUri());
    // If no activity handles the crop intent, the uncropped photo is used as it is.
    try {
        getBaseActivity().startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);
    } catch (Exception ex) {
        // no crop activity available
        onActivityResult(REQUEST_CODE_IMAGE_CROP, Activity.RESULT_OK, null);
    }
}



/**
 * Creates temp.jpg in the external storage root if it does not exist, wraps it in a FileProvider
 * URI and grants read and write on it to the com.android.camera package.
 */
private Uri getTempPhotoFileUri() {
    File file = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE);
    try {
        file.createNewFile();
    } catch (Exception e) {
        e.printStackTrace();
    }
    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".FileProvider", file);

    getApplicationContext().grantUriPermission("com.android.camera", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return uri;
}

private static final String TEMP_PHOTO_FILE = "temp.jpg";

@Override
public void onSaveInstanceState(Bundle savedInstanceState) {
    // Save current photo picked from gallery or shot out of camera
    if (mCapturedImageUri != null) {
        // Only the pre-API-24 URI is stored; tempFileName and the bitmap are not saved with the
        // instance state.
        savedInstanceState.putString(getString(R.string.extra_profile_img_uri), mCapturedImageUri.toString());
    }
}

@Override
public void onRestoreInstanceState(Bundle savedInstanceState) {
    // Determine whether we're recreating from a previously destroyed instance
    String uriString = savedInstanceState.getString(getString(R.string.extra_profile_img_uri));
    // The URI is restored only when the saved string is non-empty.
    if (!TextUtils.isEmpty(uriString)) {
        mCapturedImageUri = Uri.parse(uriString);
    }
}

private String getFileRealPathFromUri(Uri uri) {
    // Reads the DATA column of the first row returned for the URI. An empty cursor, or a result
    // without that column, makes this throw.
    String[] projection = {MediaStore.Images.Media.DATA};
    Cursor cursor = getBaseActivity().managedQuery(uri, projection, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
}

/**
 * Update UI text view, this is helpful when dummy text needs to be replaced/filled;
 * The function will trim the get string
 * @param controlId layout component id
 * @param value text
 */
private void updateField(int controlId, String value) {
    // Null or empty values leave the view untouched, so refilling the form never clears a field.
    // Other values are trimmed before display, and ids that are not TextViews are ignored.
    View targetView = getView().findViewById(controlId);
    if ((targetView instanceof TextView) && !TextUtils.isEmpty(value)) {
        String trimValue = value.trim();   //avoid format error
        ((TextView) targetView).setText(trimValue);
    }
}

/**
 * Each group lists a field first and then the rows that show or hide with it;
 * showAndHideViewsProperly decides by the first id.
 */
static final int[] middleNameControls = {R.id.contactMiddleNameEdit, R.id.contactMiddleName_parent, R.id.contactMiddleNameEdit_div_line};

static final int[] workPhoneControls = {R.id.contactPhone1_parent, R.id.contactPhone1_div_line};
static final int[] homePhoneControls = {R.id.contactPhone2_parent, R.id.contactPhone2_div_line};
static final int[] snsControls = {R.id.contactSNSEdit, R.id.contactSNSEdit_parent, R.id.contactSNSEdit_div_line};
static final int[] expertiseControls = {R.id.contactSkillEdit, R.id.contactSkillEdit_parent, R.id.contactSkillEdit_div_line};
static final int[] educationControls = {R.id.contactEducationEdit, R.id.contactEducationEdit_parent, R.id.contactEducationEdit_div_line};
static final int[] careerControls = {R.id.contactWorkExperienceEdit, R.id.contactWorkExperienceEdit_parent, R.id.contactWorkExperienceEdit_div_line};
static final int[] CareerFieldControls = {R.id.contactCareerFieldEdit, R.id.contactCareerFieldEdit_parent, R.id.contactCareerFieldEdit_div_line};
static final int[] websiteControls = {R.id.contactWebsiteEdit, R.id.contactWebsite_parent, R.id.contactWebsite_div_line};
/**
 * Used by showField: index 1 is the home-address block, and index 0 is the street field that takes
 * focus when the block opens. This group is not in VIEW_DIVIDELINE_ARRAY.
 */
static final int[] homeControls = {R.id.contactStreetEdit2, R.id.contactAddressLinear2};

//add employee
static final int[]employeeNumberControls={R.id.contactEmployeeNumberEdit, R.id.contactEmployeeNumber_parent,R.id.contactEmployeeNumberEdit_div_line};

/**
 * Maps a field id to the container that must become visible when the field has text or is in the
 * shown set.
 */
static Map<Integer, Integer> childParentMapping;

static {
    childParentMapping = new HashMap<>();
    childParentMapping.put(R.id.contactMiddleNameEdit, R.id.name_group);
    childParentMapping.put(R.id.contactMobileEdit1, R.id.contactPhone1_parent);
    childParentMapping.put(R.id.contactMobileEdit2, R.id.contactPhone2_parent);

}

/**
 * Optional fields that the new-field screen can add; getShownViewIds reports which of them are on
 * screen now.
 */
static int[] FLEXIBLE_VISIBILITY_CONTROL_IDS = new int[]{
        R.id.contactMiddleNameEdit,
        R.id.contactEmployeeNumberEdit, //add_emply
        R.id.contactMobileEdit1, //work_phone
        R.id.contactMobileEdit2, //home_phone
        R.id.contactAddressLinear1, //work_address
        R.id.contactAddressLinear2, //home_address
        R.id.contactAddressLinear3, //other_address
        R.id.contactWebsiteEdit,  //Website
        R.id.contactSNSEdit,  //snsId
        R.id.contactSkillEdit, //pro_skill
        R.id.contactEducationEdit, //Education
        R.id.contactWorkExperienceEdit, //Career
        R.id.contactCareerFieldEdit     //Industry
};


/**
 * Groups handled by showAndHideViewsProperly; the address blocks are not among them.
 */
static int[][] VIEW_DIVIDELINE_ARRAY = new int[][]{
        middleNameControls, employeeNumberControls,workPhoneControls, homePhoneControls, snsControls, expertiseControls, educationControls, careerControls, CareerFieldControls, websiteControls
};



/**
 * Reflect current show/hide status on controls and their divider lines.
 *
 * @param shownFieldIds
 */
private void showAndHideViewsProperly(Set<Integer> shownFieldIds) {
    // The first pass only ever shows containers: a parent becomes visible when its child has text
    // or was asked for, and is never hidden here. Each child id must be a TextView in the layout,
    // or the cast fails.
    Set<Map.Entry<Integer, Integer>> parentAndChild = childParentMapping.entrySet();
    for (Map.Entry<Integer, Integer> entry : parentAndChild) {
        int childId = entry.getKey();
        int parentId = entry.getValue();
        TextView childView = (TextView) getView().findViewById(childId);
        View parentView = getView().findViewById(parentId);
        boolean hasText = childView.getText().length() > 0;
        boolean directShown = shownFieldIds.contains(childId);
        if (directShown || hasText) {
            parentView.setVisibility(View.VISIBLE);
        }
    }

    // The second pass makes a whole group follow its first id. For a text field, every id becomes
    // visible when the field has text or is in shownFieldIds and gone otherwise, so an empty
    // website that was not asked for hides its field, row and divider. When the first id is a
    // container, its visibility is copied to the rest of the group.
    for (int[] dividelineChild : VIEW_DIVIDELINE_ARRAY) {
        int groupChild = dividelineChild[0];
        View childView = getView().findViewById(groupChild);
        boolean directShown = shownFieldIds.contains(groupChild);
        if (childView instanceof TextView) {
            boolean hasText = ((TextView) childView).getText().length() > 0;
            for (int dividelineChildId : dividelineChild) {
                if (directShown || hasText) {
                    View dividelineChildView = getView().findViewById(dividelineChildId);
                    dividelineChildView.setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(dividelineChildId).setVisibility(View.GONE);
                }

            }
        } else if (childView instanceof ViewGroup) {
            int visibility = childView.getVisibility();
            for (int dividelineChildId : dividelineChild) {
                getView().findViewById(dividelineChildId).setVisibility(visibility);
            }
        }
    }
}

/**
 * function that checks whether the needed parameters are available for enabling save
 */
public void validateCheck()
{
    // Save is enabled when the required items are present, and always in organisation mode.
    if(!validateCheckNecessary() && !mOrganPepleListChk) {
        getView().findViewById(R.id.action_save).setEnabled(false);
    } else {
        getView().findViewById(R.id.action_save).setEnabled(true);
    }
}


boolean validateCheckNecessary() {
    // The required items are the photo and the first and last name, plus the employee number when
    // getThemeServerNo returns 114.
    int[] ids = new int[]{};
    if (getThemeServerNo() == 114) {
        ids = new int[]{
                R.id.profile_photo,
                R.id.contactFirstNameEdit,
                R.id.contactLastNameEdit,
                R.id.contactEmployeeNumberEdit};
    } else {
        ids = new int[]{
                R.id.profile_photo,
                R.id.contactFirstNameEdit,
                R.id.contactLastNameEdit};
    }

    boolean checked = true;
    for (int id : ids) {
        if (id == R.id.profile_photo) {
            // Grouped as (profile has a non-empty thumbnail) or (a new bitmap exists), so either
            // source satisfies the photo item.
            boolean thumbAvailable = mProfile != null && !TextUtils.isEmpty(mProfile.getThumb()) || mThumbBitmap != null;
            checked = checked && thumbAvailable;
        } else {
            EditText nameEdit = (EditText) getView().findViewById(id);
            Editable nameEditable = nameEdit.getText();
            // The first empty field ends the check with false. A missing photo only clears the
            // flag, and the loop goes on.
            if (TextUtils.isEmpty(nameEditable)) {
                checked = false;
                break;
            }
        }
    }
    return checked;
}

boolean validateParameters() {
    int[] ids = new int[]{};
    if (getThemeServerNo() == 114) {
        ids = new int[]{
                R.id.contactFirstNameEdit,
                R.id.contactMiddleNameEdit,
                R.id.contactLastNameEdit,
                R.id.contactEmployeeNumberEdit};
    } else {
        ids = new int[]{
                R.id.contactFirstNameEdit,
                R.id.contactMiddleNameEdit,
                R.id.contactLastNameEdit};
    }
    boolean valid = true;
    // Any listed field with text sets this flag, and then the result is valid without further
    // checks.
    boolean hasFirstNameValue=false;
    for (int ii=0; ii<ids.length; ii++){
        final int id=ids[ii];
        EditText editText = (EditText) getView().findViewById(id);
        final Editable nameEditable = editText.getText();
        if (id==R.id.contactFirstNameEdit){
            if (!TextUtils.isEmpty(nameEditable))
            {
                hasFirstNameValue=true;
            }
        }else if (id==R.id.contactMiddleNameEdit){
            if (!TextUtils.isEmpty(nameEditable))
            {
                hasFirstNameValue=true;
            }
        }else if (id==R.id.contactLastNameEdit){
            if (!TextUtils.isEmpty(nameEditable))
            {
                hasFirstNameValue=true;
            }
        }else if (id==R.id.contactEmployeeNumberEdit){
            if (!TextUtils.isEmpty(nameEditable))
            {
                hasFirstNameValue=true;
            }
        }
    }
    // This branch runs only when every listed field is empty, so the loop stops at its first id,
    // the first-name field, and shows cm_no_name. The dialog and the focus change are posted to
    // the UI thread because this method runs on asyncSave's worker thread.
    if (!hasFirstNameValue)
    {
        for(int i=0; i<ids.length;i++){
            final int id=ids[i];
            final EditText editText=(EditText) getView().findViewById(id);
            final Editable nameEditable = editText.getText();
            if (id==R.id.contactFirstNameEdit) {
                if (TextUtils.isEmpty(nameEditable)) {
                    valid = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertInformDialog(getLocalizedString("cm_no_name"));
                            editText.requestFocus();
                        }
                    });
                    break;
                }
            } else if (id == R.id.contactMiddleNameEdit) {
                if (TextUtils.isEmpty(nameEditable)) {
                    valid = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertInformDialog(getLocalizedString("cm_no_name"));
                            editText.requestFocus();
                        }
                    });
                    break;

                }
            } else if (id == R.id.contactLastNameEdit) {
                if (TextUtils.isEmpty(nameEditable)) {
                    valid = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertInformDialog(getLocalizedString("cm_no_name"));
                            editText.requestFocus();
                        }
                    });
                    break;

                }
            } else if (id == R.id.contactEmployeeNumberEdit) {
                if (TextUtils.isEmpty(nameEditable)) {
                    valid = false;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlertInformDialog(getLocalizedString("cm_no_employee_no"));
                            editText.requestFocus();
                        }
                    });
                    break;
                }
            }
        }
    }
    return valid;
}

static void moveCursorToNextEditable(Activity activity, int currentFocusId, int[] viewIds) {
    // Walks viewIds in order and, after passing currentFocusId, focuses the first view that is
    // shown, focusable and clickable. If the current id is absent or nothing later qualifies,
    // focus stays where it is. Every id must exist in the activity, since getId is called on each
    // result.
    boolean found = false;
    for (int viewId : viewIds) {
        View itemView = activity.findViewById(viewId);
        if (itemView.getId() == currentFocusId) {
            found = true;
        } else {
            if (found) {
                if (itemView.isShown() && itemView.isFocusable() && itemView.isClickable()) {
                    itemView.requestFocus();
                    break;
                }
            }
        }
    }
}

public void setProfile(People people) {
    try {
        // The form works on a clone, so its edits do not change the caller's People. If cloning
        // fails, the previous mProfile stays but mEdit is still set.
        mProfile = (People) people.clone();
    } catch (CloneNotSupportedException e) {
        e.printStackTrace();
    }
    mEdit = true;
}

private void saveProfile() {
    // Runs on asyncSave's worker thread: the parameters are read from the views here, and a second
    // thread does the upload.
    final Map<String, String> params = buildParameters();
    //add token
    params.put("token", getToken());
    // keep the tokens out of the log
    Map<String, String> loggedParams = new HashMap<>(params);
    loggedParams.remove("token");
    loggedParams.remove("dfToken");
    log("saveProfile params : " + loggedParams.toString());

    new Thread(new Runnable() {
        @Override
        public void run() {
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            Charset charset = Charset.forName("UTF-8");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    StringBody value = null;
                    // Each parameter becomes a UTF-8 text part named by its key.
                    value = new StringBody(entry.getValue(), charset);
                    reqEntity.addPart(entry.getKey(), value);
                } catch (UnsupportedEncodingException e) {
                }
            }
            // Removal takes precedence over a new bitmap: an empty part named del.jpg is sent as
            // photo. Otherwise the bitmap is converted by ImageConvertUtil; before API 24 with no
            // mCapturedImageUri, the bytes come from ImageManager's bitmap for the profile's photo
            // instead of from mThumbBitmap.
            if (mWillDeletePhoto) {
                ByteArrayBody nonData = new ByteArrayBody(new byte[0], "del.jpg");
                reqEntity.addPart("photo", nonData);
                log("deleting photo...");
            } else if (mThumbBitmap != null) {
                byte[] scaledImageData = null;
                if(mCapturedImageUri == null)
                {
                    if (isNuga)
                        scaledImageData = getScaledImageData();
                    else if (getApplicationContext() != null)
                    {

                        scaledImageData = ImageConvertUtil.convertBitmapToByeteArray(new ImageManager(getApplicationContext()).getBitmap(mProfile.getPhoto()));
                    }
                }
                else
                {
                    scaledImageData = getScaledImageData();
                }
                // With null or empty data no photo part is added, and only the text fields are
                // sent.
                if (scaledImageData != null && scaledImageData.length > 0) {
                    String imageFileName = captureImageFileName();
                    ByteArrayBody imageBody = new ByteArrayBody(scaledImageData, imageFileName);
                    reqEntity.addPart("photo", imageBody);
                    log("add/edit photo...@ name : " + imageFileName + ", info : " + scaledImageData);
                    log("add/edit photo...@ size " + scaledImageData.length);
                }
            }

            String targetUrl = getRequestUrl(R.string.url_profile_edit);
            PeopleEditJob editJob = new PeopleEditJob(targetUrl, params, reqEntity);
            // runIfConnectedToNetwork runs the job only when the device has a network connection.
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), editJob);

            //prevent using invalid views when back to fast
            if (!isAdded()) {
                return;
            }
            // mProfile is rebuilt on the UI thread from the same parameters right after the job is
            // handed off.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    updateProfile(params);
                }
            });
        }
    }).start();
}

private void updateProfile(final Map<String, String> params) {
    // Replaces mProfile with a new People that holds only the fields below; timezone, language,
    // thumb and id are not set from params. The display name is then arranged from the name format
    // and the locale.
    mProfile = new People();
    mProfile.setFirstName(params.get("first_name"));
    mProfile.setMiddleName(params.get("middle_name"));
    mProfile.setLastName(params.get("last_name"));
    //add_employee
    mProfile.setEmployeeNo(params.get("employee_no"));

    mProfile.setCompany(params.get("company"));
    mProfile.setDepartment(params.get("department"));
    mProfile.setDepartCode(params.get("departCode"));
    mProfile.setJobTitle(params.get("job_title"));
    //add_work
    mProfile.setWorkName(params.get("workName"));

    mProfile.setEmail(params.get("email"));
    // sub emails are sent joined with "::"
    String subEmails=params.get("subEmail");
    ArrayList<String>subEmailList=new ArrayList<String>(Arrays.asList(subEmails.split("::")));
    mProfile.setSubEmail(subEmailList);

    mProfile.setMobilePhone(params.get("mobile_phone"));
    mProfile.setOfficePhone(params.get("office_phone"));
    mProfile.setHomePhone(params.get("home_phone"));

    mProfile.setWebsite(params.get("website"));
    mProfile.setMessage(params.get("message"));

    Address address1 = new Address();
    address1.setStreet(params.get("work_street"));
    address1.setCity(params.get("work_city"));
    address1.setState(params.get("work_state"));
    address1.setPostalCode(params.get("work_postal_code"));
    address1.setCountry(params.get("work_country"));
    mProfile.setWorkAddress(address1);

    Address address2 = new Address();
    address2.setStreet(params.get("home_street"));
    address2.setCity(params.get("home_city"));
    address2.setState(params.get("home_state"));
    address2.setPostalCode(params.get("home_postal_code"));
    address2.setCountry(params.get("home_country"));
    mProfile.setHomeAddress(address2);

    Address address3 = new Address();
    address3.setStreet(params.get("other_street"));
    address3.setCity(params.get("other_city"));
    address3.setState(params.get("other_state"));
    address3.setPostalCode(params.get("other_postal_code"));
    address3.setCountry(params.get("other_country"));
    mProfile.setOtherAddress(address3);

    mProfile.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
}

/**
 * Un-hide a hidden field.
 *
 * @param id layout component id
 */
public void showField(int id) {
    // Shows the requested view. A text field gets focus and the keyboard, and the home-address
    // block passes focus to its street field. A missing id is skipped, but it is still added to
    // mAlwaysShowIds and the visibility pass runs again.
    View targetView = getView().findViewById(id);   //TextView
    if (targetView != null) {
        targetView.setVisibility(View.VISIBLE);
        if ((targetView instanceof TextView)) {
            targetView.requestFocus();
            SoftKeyboardUtils.showSoftKeyBoardForView(targetView);
        } else {
            if ((targetView instanceof ViewGroup) && id == homeControls[1]) {
                View streetView = getView().findViewById(homeControls[0]);
                streetView.requestFocus();
                SoftKeyboardUtils.showSoftKeyBoardForView(streetView);
            }
        }
    }
    mAlwaysShowIds.add(id);
    showAndHideViewsProperly(mAlwaysShowIds);
}

public void onEventMainThread(EventBuses.EventConfig eventConfig) {
    int configType = eventConfig.getConfigType();

    switch (configType) {
        // Profile saved. In edit mode, a toast is shown, then the detail screen that opened this
        // one is refreshed, or the station home opens when the last cut fragment is the agent
        // settings screen, or ReloadProfile is posted, and the screen closes. On first setup the
        // user's own editable profile opens, unless the user name is admin or empty; in that case
        // the screen stays.
        case EventBuses.EventConfig.BUS_CONFIG_PROFILE_EDIT: // profile saved
            setDuplicateRunChk(false);
            if (mEdit) {
                dismissLoadingBar();
                if(isFirstUser) {
                    showShortToast(getLocalizedString("toast_profile_new_member"));
                } else {
                    showShortToast(getLocalizedString("toast_profile_updated"));
                }

                Fragment source = getTargetFragment();
                BaseFragment lastUserAddressFragment = getBaseActivity().lastCutFragment();
                if (source != null && source instanceof PeopleProfileDetailFragment2) {
                    PeopleProfileDetailFragment2 uiFragment = (PeopleProfileDetailFragment2) source;
                    uiFragment.loadProfile();
                    uiFragment.updateActionBar();
                } else if(lastUserAddressFragment != null && lastUserAddressFragment instanceof UserSettingAgentFragment) {
                    StationHomeFragment stationHomeFragment = new StationHomeFragment();
                    stationHomeFragment.setShouldCloseMenuAfterCreate(true);
                    stationHomeFragment.setFullyLoaded(false);
                    addFragment(stationHomeFragment, StationHomeFragment.TAG);
                }else {
                    EventBuses.BUS_COMPONENTS.post(PeopleProfileAction.ReloadProfile);
                }

                finish();
            } else {
                //show user profile when first setup user profile is finished
                dismissLoadingBar();
                String username = getSyvivanApplication().getUsername();
                if(!username.equalsIgnoreCase("admin") && !TextUtils.isEmpty(username)) {
                    PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                    fragment.setLoginId(getSyvivanApplication().getUsername());
                    fragment.setEditable(true);
                    addFragment(fragment, PeopleProfileDetailFragment2.TAG);
                    finish();
                }
            }
            break;
        /*change language and time*/
        case EventBuses.EventConfig.BUS_CONFIG_LANGUAGE_FAVS_SET: // preferred language changed
            // The language and time-zone pickers return the new value as the response. It goes
            // into mProfile and the form is refreshed without reloading the photo; onControlClick
            // opens those pickers only when mProfile is set.
            setDuplicateRunChk(false);
            dismissLoadingBar();
            String language = eventConfig.getResponse();
            mProfile.setLanguage(language);
            updateProfileUI(mProfile, false);
            break;
        case EventBuses.EventConfig.BUS_CONFIG_TIMEZONE_FAVS_SET_EIDT: // time zone changed
            setDuplicateRunChk(false);
            dismissLoadingBar();
            String timeZone = eventConfig.getResponse();
            mProfile.setTimezone(timeZone);
            updateProfileUI(mProfile, false);
            break;
        default:
            break;
    }
}

public synchronized void onEventMainThread(BaseExceptionEvent baseExceptionEvent) {
    // Any exception event clears the save guard and enables the save button again so the user can
    // retry; the loading bar is not dismissed here.
    setDuplicateRunChk(false);
    getView().findViewById(R.id.action_save).setEnabled(true);
}

public Bitmap cropResultNougat()
{
    try {

        Log.e("Vv","nougatCrop");
        Bitmap bitmapImage ;
        // Decodes the tempFileName file, which the crop overwrote on API 24 and up. A missing or
        // empty file returns null. tempFileName is reset to empty after a decode and after an
        // empty file, and any other failure returns null.
        File file = new File(Environment.getExternalStorageDirectory(),tempFileName);

        if (file.length()>0) {
            try {
                FileInputStream in = new FileInputStream(file);
                try {
                    bitmapImage = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e) {
                return null;
            }

        }else {
            bitmapImage=null;
            tempFileName = "";
            return bitmapImage;
        }


        tempFileName = "";
        return bitmapImage;
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
        return  null;
    }
}

public void copyFileNougat(File sourceFile, File destFile) throws IOException {
    // A missing source copies nothing and raises no error. Otherwise the destination is created or
    // truncated, and the whole source is copied with transferFrom.
    if(!sourceFile.exists())
        return ;

    FileChannel source = null;
    FileChannel destination = null;


    source = new FileInputStream(sourceFile).getChannel();
    destination = new FileOutputStream(destFile).getChannel();
    if(destination != null && source != null) {
        destination.transferFrom(source, 0, source.size());
    }
    if(source != null) {
        source.close();
    }
    if(destination != null) {
        destination.close();
    }


}


public void onEventMainThread(PermissionPayload permissionPayload) {
    // Only results tagged with this fragment's TAG are handled. A granted camera or storage
    // permission continues with shootPhoto or pickPhoto, and a denial does nothing.
    if (!permissionPayload.getFragmentTAG().equalsIgnoreCase(TAG)) {
        return;
    }
    switch (permissionPayload.getPermissionType()) {
        case CAMERA:
            if (permissionPayload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                shootPhoto();
            }
            break;
        case STORAGE:
            if (permissionPayload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            }
            break;
        default:
            break;
    }
}
}
