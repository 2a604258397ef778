/*
 * Shows the app's access-permission notice, with camera and storage as required permissions and
 * microphone and location as optional ones, then moves on when the user confirms. onCreate
 * inflates the layout, turns off the options menu and slide menu through BaseActivity, and then
 * calls initView. initView has to run after setContentView because it finds every label by id. A
 * confirm click opens OnboardingGuideActivity and finishes this screen. Back posts a destructor
 * event naming SplashActivity on the components-life bus.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

public class AppAccessPermissionGuidesActivity extends BaseActivity {
    /**
     * Label views bound in initView; they stay null until then, so any use before initView would
     * throw.
     */
    TextView PermissionTitleTextview;
    TextView  PermissionEssentiaTextview;
    TextView PermissionCameraTextview;
    TextView PermissionCameraInfoTextview;
    TextView PermissionStorageTextview;
    TextView PermissionStorageInfoTextview;
    TextView PermissionOptionalTextview;
    TextView PermissionMicTextview;
    TextView PermissionMicInfoTextview;
    TextView PermissionLocationTextview;
    TextView PermissionLocationInfoTextview;
    TextView PermissionGuideCommonTextview;
    TextView PermissionGuideAndroidTextview;

    /**
     * The confirm control. onControlClick matches only this layout's id; the inner text view only
     * carries the button label.
     */
    RelativeLayout ConfirmBtnRelativeLayout;
    TextView ConfirmBtnTextview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_access_permission_guides);
        super.setHasOptionsMenu(false);
        super.setSlideMenuEnabled(false);
        initView();
    }

    /**
     * Binds each view by id, then sets its text. Each getLocalizedString call passes a resource
     * key and a Korean string as its second argument. Without the preceding setContentView,
     * findViewById returns null and the first setText throws.
     */
    public void initView(){
        PermissionTitleTextview=(TextView)findViewById(R.id.permission_title_textview);
        PermissionEssentiaTextview=(TextView)findViewById(R.id.permission_essentia_textview);
        PermissionCameraTextview=(TextView)findViewById(R.id.permission_camera_textview);
        PermissionCameraInfoTextview=(TextView)findViewById(R.id.permission_camera_info_textview);
        PermissionStorageTextview=(TextView)findViewById(R.id.permission_storage_textview);
        PermissionStorageInfoTextview=(TextView)findViewById(R.id.permission_storage_info_textview);
        PermissionOptionalTextview=(TextView)findViewById(R.id.permission_optional_textview);
        PermissionMicTextview=(TextView)findViewById(R.id.permission_mic_textview);
        PermissionMicInfoTextview=(TextView)findViewById(R.id.permission_mic_info_textview);
        PermissionLocationTextview=(TextView)findViewById(R.id.permission_location_textview);
        PermissionLocationInfoTextview=(TextView)findViewById(R.id.permission_location_info_textview);
        PermissionGuideCommonTextview=(TextView)findViewById(R.id.permission_guide_common_textview);
        PermissionGuideAndroidTextview=(TextView)findViewById(R.id.permission_guide_android_textview);

        ConfirmBtnRelativeLayout=(RelativeLayout)findViewById(R.id.confirm_btn_relativelayout);
        ConfirmBtnTextview=(TextView)findViewById(R.id.confirm_btn_textview);

        // Heading and the required group: a title and a one-line reason for camera and for
        // storage.
        PermissionTitleTextview.setText(getLocalizedString("txt_app_permission_title", "앱 접근 권한 안내"));
        PermissionEssentiaTextview.setText(getLocalizedString("txt_app_permission_essential", "필수적 접근 권한"));
        PermissionCameraTextview.setText(getLocalizedString("txt_app_permission_camera", "카메라"));
        PermissionCameraInfoTextview.setText(getLocalizedString("txt_app_permission_camera_info", "프로필 작성 및 사진 공유시 사진촬영"));
        PermissionStorageTextview.setText(getLocalizedString("txt_app_permission_storage", "저장소"));
        PermissionStorageInfoTextview.setText(getLocalizedString("txt_app_permission_storage_info", "첨부파일 업로드 및 첨부파일 저장"));

        // Optional group: microphone and location, each with its reason line.
        PermissionOptionalTextview.setText(getLocalizedString("txt_app_permission_optional", "선택적 접근 권한"));
        PermissionMicTextview.setText(getLocalizedString("txt_app_permission_mic", "마이크"));
        PermissionMicInfoTextview.setText(getLocalizedString("txt_app_permission_mic_info", "음성 녹음 공유"));
        PermissionLocationTextview.setText(getLocalizedString("txt_app_permission_location", "위치"));
        PermissionLocationInfoTextview.setText(getLocalizedString("txt_app_permission_location_info", "내 위치 공유"));

        // Closing notes: optional permissions can be declined while the rest of the app still
        // works, and the system app-permission settings can change them later.
        PermissionGuideCommonTextview.setText(getLocalizedString("txt_app_permission_guide_common", "선택적 접근 권한 관련 기능 이용(접근)시 동의하실 수 있으며, 미동의 시에도 해당 기능 외 앱 서비스 이용이 가능합니다."));
        PermissionGuideAndroidTextview.setText(getLocalizedString("txt_app_permission_guide_android", "휴대폰 ‘설정 > 애플리케이션 관리 > 데모앱 >앱 권한’에서도 설정 변경 하실 수 있습니다."));
        ConfirmBtnTextview.setText(getLocalizedString("btn_confirm", "확인"));
    }

    @Override
    public void onControlClick(View v) {
        // Only the confirm layout's id is handled here. Every other view falls through to
        // BaseActivity's default click handling.
        switch (v.getId()) {
            case R.id.confirm_btn_relativelayout:
                goToOnboardingGuide();
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }


    /**
     * Runs the default back handling first, then posts an EventActivityDestructor carrying
     * SplashActivity.class on BUS_COMPONENTS_LIFE.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(SplashActivity.class));
    }

    /**
     * Finishing right after starting the guide removes this screen from the back stack, so back
     * from the guide does not return here.
     */
    void goToOnboardingGuide() {
        startActivity(new Intent(AppAccessPermissionGuidesActivity.this, OnboardingGuideActivity.class));
        finish();
    }
}
