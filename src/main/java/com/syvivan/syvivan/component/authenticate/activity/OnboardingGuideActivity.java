/*
 * Onboarding screen with three parts: a four-page ViewPager of intro slides with four dot
 * indicators, a block of permission descriptions, and a start button. onCreate registers with
 * BUS_COMPONENTS before super.onCreate, then calls initViews, initPager and setData in that order.
 * The order matters: initPager needs the pager and dots found by initViews, and setData fills the
 * adapter that initPager created. Pressing start saves the onboarding-seen preference flag, opens
 * UserEmailValdateActivity and finishes this screen. requestIntroPermission asks for the intro
 * permissions and takes that same path on both grant and denial; onDestroy unregisters from the
 * bus.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.adapter.OnboardingGuidePagerAdapter;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.OnboardingGuide;
import com.syvivan.syvivan.common.util.PermissionUtils;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.util.ArrayList;

/**
 * 처음 시작페이지 가이드 페이지
 */

public class OnboardingGuideActivity extends BaseActivity {
    static final String TAG = "OnboardingGuideActivity";
    private OnboardingGuidePagerAdapter mPagerAdapter;
    private ViewPager mPager;
    private RelativeLayout mParent;
    private TextView mStartBtn;
    private LinearLayout mStartBtnLay;

    private RelativeLayout mAgreementParentLayout;

    private TextView tvAgreementTitle;
    private TextView tvAgreementSubtitle;
    private TextView tvAgreementNotifications;
    private TextView tvAgreementNotificationsDesc;
    private TextView tvAgreementLocation;
    private TextView tvAgreementLocationDesc;
    private TextView tvAgreementCamera;
    private TextView tvAgreementCameraDesc;
    private TextView tvAgreementPhoto;
    private TextView tvAgreementPhotoDesc;
    private TextView tvAgreementMic;
    private TextView tvAgreementMicDesc;
    private TextView tvAgreementBottomDesc;


    /**
     * Page dots. The selected page's dot shows ic_slide_green and the other three show
     * ic_slide_gray.
     */
    private ImageView mPagerIndex1;
    private ImageView mPagerIndex2;
    private ImageView mPagerIndex3;
    private ImageView mPagerIndex4;




    private boolean isAgreement=false;


    /**
     * Created in setData and null before it, which is why onRequestPermissionsResult checks it.
     */
    PermissionUtils mPermissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and released in onDestroy, so the registration lasts
        // for the whole life of this activity.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_guide);
        super.setHasOptionsMenu(false);
        super.setSlideMenuEnabled(false);
        initViews();
        initPager();
        setData();
    }

    /**
     * Binds the pager, dots, agreement texts and start button by id, so it must follow
     * setContentView. The parent background comes from the color manager's getBackground_Level1_3
     * resource.
     */
    private void initViews() {
        mParent = (RelativeLayout)findViewById(R.id.parent);
        mParent.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mPager = (ViewPager)findViewById(R.id.topTransparent_pager);
        mPagerIndex1 = (ImageView) findViewById(R.id.view_pager_index1);
        mPagerIndex2 = (ImageView) findViewById(R.id.view_pager_index2);
        mPagerIndex3 = (ImageView) findViewById(R.id.view_pager_index3);
        mPagerIndex4 = (ImageView) findViewById(R.id.view_pager_index4);

        mAgreementParentLayout=(RelativeLayout)findViewById(R.id.agreement_parent_layout);
        tvAgreementTitle=(TextView)findViewById(R.id.tv_agreement_title);
        tvAgreementSubtitle=(TextView)findViewById(R.id.tv_agreement_subtitle);
        tvAgreementNotifications=(TextView)findViewById(R.id.tv_agreement_notifications);
        tvAgreementLocation=(TextView)findViewById(R.id.tv_agreement_location);
        tvAgreementCamera=(TextView)findViewById(R.id.tv_agreement_camera);
        tvAgreementPhoto=(TextView)findViewById(R.id.tv_agreement_photo);
        tvAgreementMic=(TextView)findViewById(R.id.tv_agreement_mic);
        tvAgreementNotificationsDesc=(TextView)findViewById(R.id.tv_agreement_notifications_desc);
        tvAgreementLocationDesc=(TextView)findViewById(R.id.tv_agreement_location_desc);
        tvAgreementCameraDesc=(TextView)findViewById(R.id.tv_agreement_camera_desc);
        tvAgreementPhotoDesc=(TextView)findViewById(R.id.tv_agreement_photo_desc);
        tvAgreementMicDesc=(TextView)findViewById(R.id.tv_agreement_mic_desc);
        tvAgreementBottomDesc=(TextView)findViewById(R.id.tv_agreement_bottom_desc);

        mStartBtnLay = (LinearLayout)findViewById(R.id.view_pager_start_lay);
        mStartBtn = (TextView)findViewById(R.id.view_pager_start_btn);
    }

    /**
     * The adapter starts with an empty list and setData supplies the four slides afterwards. The
     * listener only updates the dots. They are set by hand to page 0 at the end because ViewPager
     * does not call onPageSelected for the initial page.
     */
    private void initPager() {
        mPagerAdapter = new OnboardingGuidePagerAdapter(OnboardingGuideActivity.this, new ArrayList<OnboardingGuide>());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Lights the dot for the chosen page. For example, position 2 turns the third dot
            // green and the other three gray. A position outside 0 to 3 matches no case and leaves
            // the dots as they were.
            @Override
            public void onPageSelected(int position) {
                boolean isKorean = getLocale().getLanguage().equals("ko");
                switch(position) {
                    case 0:
                        mPagerIndex1.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_green));
                        mPagerIndex2.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex3.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex4.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        break;
                    case 1:
                        mPagerIndex1.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex2.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_green));
                        mPagerIndex3.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex4.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        break;
                    case 2:
                        mPagerIndex1.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex2.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex3.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_green));
                        mPagerIndex4.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        break;
                    case 3:
                        mPagerIndex1.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex2.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex3.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
                        mPagerIndex4.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_green));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starting state, the same as case 0: the first dot green and the rest gray.
        mPagerIndex1.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_green));
        mPagerIndex2.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
        mPagerIndex3.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
        mPagerIndex4.setImageDrawable(getImageDrawabe(R.drawable.ic_slide_gray));
    }

    /**
     * Creates the permission helper, fills the agreement texts and the start label from localized
     * keys, then builds the four slides and passes them to the adapter.
     */
    private void setData() {

        mPermissionManager = new PermissionUtils(this);

        tvAgreementTitle.setText(getLocalizedString("txt_before_start"));
        tvAgreementSubtitle.setText(getLocalizedString("txt_permission_allow"));
        tvAgreementNotifications.setText(getLocalizedString("set_notification"));
        tvAgreementNotificationsDesc.setText(getLocalizedString("set_notification_info"));
        tvAgreementLocation.setText(getLocalizedString("txt_place"));
        tvAgreementLocationDesc.setText(getLocalizedString("txt_place_info"));
        tvAgreementCamera.setText(getLocalizedString("txt_camera"));
        tvAgreementCameraDesc.setText(getLocalizedString("txt_camera_info"));
        tvAgreementPhoto.setText(getLocalizedString("txt_album"));
        tvAgreementPhotoDesc.setText(getLocalizedString("txt_album_info"));
        tvAgreementMic.setText(getLocalizedString("txt_microphone"));
        tvAgreementMicDesc.setText(getLocalizedString("txt_microphone_info"));
        tvAgreementBottomDesc.setText(getLocalizedString("txt_approval_info"));
        mStartBtn.setText(getLocalizedString("txt_onboarding_start"));


        // Entry i of the title array and of the detail array together form slide i. Both arrays
        // hold exactly four entries, one per dot.
        String [] mTitleList = new String[4];
        String [] mDetailList = new String[4];

        mTitleList[0] = "Orbit Works";
        mDetailList[0] = "창의적인 디지털 업무공간에서\nOrbit 그룹과 코워킹 하세요.";

        mTitleList[1] = "Orbit 플래닛";
        mDetailList[1] = "Orbit Works에\n접속하세요.";

        mTitleList[2] = "파드";
        mDetailList[2] = "팀, 프로젝트, 그룹을 위한\n공간을 제공합니다.";

        mTitleList[3] = "토픽";
        mDetailList[3] = "시티즌들과 아이디어를 공유하고\n업무를 관리하세요.";


        ArrayList<OnboardingGuide> mPagerList = new ArrayList<>();

        // Each slide uses the d_ image when AllThemes.darkTheme is set. Its image scales with
        // FIT_CENTER on tablets and FIT_END otherwise. The fourth argument is true for all four
        // slides.
        OnboardingGuide item1 = new OnboardingGuide(AllThemes.darkTheme ? R.drawable.d_img_home : R.drawable.img_home, mTitleList[0], mDetailList[0], true, isTablet() ? ScaleType.FIT_CENTER : ScaleType.FIT_END);
        OnboardingGuide item2 = new OnboardingGuide(AllThemes.darkTheme ? R.drawable.d_img_station : R.drawable.img_station, mTitleList[1], mDetailList[1], true, isTablet() ? ScaleType.FIT_CENTER : ScaleType.FIT_END);
        OnboardingGuide item3 = new OnboardingGuide(AllThemes.darkTheme ? R.drawable.d_img_pod : R.drawable.img_pod, mTitleList[2], mDetailList[2], true, isTablet() ? ScaleType.FIT_CENTER : ScaleType.FIT_END);
        OnboardingGuide item4 = new OnboardingGuide(AllThemes.darkTheme ? R.drawable.d_img_topic : R.drawable.img_topic, mTitleList[3], mDetailList[3], true, isTablet() ? ScaleType.FIT_CENTER : ScaleType.FIT_END);

        mPagerList.add(item1);
        mPagerList.add(item2);
        mPagerList.add(item3);
        mPagerList.add(item4);

        // Replaces the adapter's empty starting list; notifyDataSetChanged makes the ViewPager
        // rebuild its pages from the new data.
        mPagerAdapter.setDataSorce(mPagerList);
        mPagerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            // The start layout and its text button share one path: save true under the onboarding
            // preference key, open email validation, then finish so back does not land here again.
            case R.id.view_pager_start_lay:
            case R.id.view_pager_start_btn:
                PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true);
                goToUserEmailValdate();
                finish();
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Installs a callback, then requests PermissionUtils.PERMISSION_INTRO with request code 2002.
     * Both callbacks save the onboarding flag, open email validation and finish, so the user moves
     * on whatever the answer.
     */
    private void requestIntroPermission() {
        mPermissionManager.setOnPermssionCallBackListener(new PermissionUtils.OnPermssionCallBackListener() {

            @Override
            public void onGrantPermission(int requestCode) {
                // Permission Grant
                PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true);
                goToUserEmailValdate();
                finish();
            }

            @Override
            public void onDeniedPermission(int requestCode) {
                // Permission Denied
                PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true);
                goToUserEmailValdate();
                finish();
            }
        });
        mPermissionManager.requestPermissions(PermissionUtils.PERMISSION_INTRO, 2002);
    }


    /**
     * Passes the system's permission result on to mPermissionManager. It does nothing while the
     * helper is still null, that is, before setData has run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionManager != null)
            mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Only starts the next screen; each caller finishes this activity itself.
     */
    void goToUserEmailValdate() {
        startActivity(new Intent(OnboardingGuideActivity.this, UserEmailValdateActivity.class));
    }

    /**
     * onResume, onStart, onPause and onStop do nothing beyond calling the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call at the top of onCreate.
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

    /**
     * Runs the default back handling, then posts an EventActivityDestructor for
     * SplashActivity.class on BUS_COMPONENTS_LIFE, the same as the permission guide screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(SplashActivity.class));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
