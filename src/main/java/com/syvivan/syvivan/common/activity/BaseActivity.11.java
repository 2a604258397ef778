package com.syvivan.syvivan.common.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.common.view.ThemedNumberPicker;
import com.syvivan.syvivan.component.workonoff.job.UpdateLocationJob;
import com.syvivan.syvivan.component.workonoff.job.WorkOffJob;
import com.syvivan.syvivan.component.workonoff.job.WorkOnJob;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener
{
    private String TAG = BaseActivity.class.getName();

    //Slide Work on, off
    CheckBox userWorkOnChk;
    private Dialog dialog;
    ThemedNumberPicker hourPicker;
    ThemedNumberPicker minPicker;
    private boolean isBackPresseTwo = false;
    // Double tap detection
    protected boolean doubleTab = false;
    private LoadHandler mHandler;
    public FusedLocationUtil mFusedLocationUtil;

    public double mLatitude = 0.00d;
    public double mLongitude = 0.00d;

    /**
     * Flags travel with the handler, so the location result knows which action triggered it. If
     * the GPS check fails, the checkbox is set back to its state before the toggle.
     */
    private void loadLocation(boolean isUpdateLocation, boolean isWorkOn) {

        Log.e(TAG, " *** loadLocation isUpdateLocation : " + isUpdateLocation + " / isWorkOn : " + isWorkOn);
        if (checkGPSSettingNoWork()) {
            mHandler = new LoadHandler(this, isUpdateLocation, isWorkOn);
            mFusedLocationUtil = new FusedLocationUtil(this, mHandler);
            mFusedLocationUtil.start();
            showLoadingBar();
        } else {
            userWorkOnChk.setChecked(!isWorkOn);
            return;
        }


    }

    /**
     * Holds the activity weakly. Messages that arrive after the activity is gone or finishing are
     * dropped before any view is touched.
     */
    private class LoadHandler extends Handler
    {
        private final WeakReference<BaseActivity> ref;
        private boolean isUpdateLocation = false;
        private boolean isWorkOn = true;

        public LoadHandler(BaseActivity activity, boolean isUpdateLocation, boolean isWorkOn) {
            this.ref = new WeakReference<BaseActivity>((BaseActivity)activity);
            this.isUpdateLocation = isUpdateLocation;
            this.isWorkOn = isWorkOn;

        }

        @Override
        public void handleMessage(final Message msg) {
            BaseActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                // location result
                case 11:
                    // The loading bar is hidden on every message, whether or not a location was
                    // found.
                    dismissLoadingBar();

                    Log.e(TAG, " *** GET_LOCATION_RESULT 1 ");
                    // location found
                    if (msg.arg1 == 12) {
                        Log.e(TAG, " *** GET_LOCATION_RESULT 2 ");
                        // isWorkOn sends the work-on or location update right away. Otherwise the
                        // user first confirms the worked time before work-off.
                        if (isWorkOn) {
                            Log.e(TAG, " *** GET_LOCATION_RESULT 3 ");
                            saveWorkOn(isUpdateLocation, mFusedLocationUtil.getLocation());
                        } else {
                            Log.e(TAG, " *** GET_LOCATION_RESULT 4 ");
                            updateLocationTimePicker(mFusedLocationUtil.getLocation());
                        }

                    } else {
                        Toast.makeText(BaseActivity.this, getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    dismissLoadingBar();
            }
        }
    }

    /**
     * With isUpdateLocation, this sends status "S" to the app-execution endpoint. Otherwise it
     * saves a work-on with an empty name. Without a location nothing is sent and only the toast
     * shows.
     */
    public void saveWorkOn(boolean isUpdateLocation, Location location) {

        Log.e(TAG, " *** saveWorkOn ");



        Map<String, String> parms = new HashMap<String, String>();
        parms.put("token", getDfToken());
        parms.put("timezone", TimeZone.getDefault().getID());

        if (location!= null) {
            parms.put("latitude", location.getLatitude()+"");
            parms.put("longitude",location.getLongitude()+"" );

            // The last coordinates are kept only when a location exists, so 0.0 means none has
            // been received yet.
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            if (isUpdateLocation) {
                parms.put("executionStatus", "S");
                UpdateLocationJob job = new UpdateLocationJob(getRequestDfUrl(R.string.url_update_app_execution), parms);
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                showLoadingBar();
            } else {
                parms.put("name", "");

                WorkOnJob job = new WorkOnJob(getRequestDfUrl(R.string.url_work_on_save), parms);
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                showLoadingBar();
            }

        } else {
            parms.put("latitude", "");
            parms.put("longitude","" );
            Toast.makeText(BaseActivity.this, getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same request shape as saveWorkOn's update path, but with status "B" and no loading bar.
     */
    public void loadUpdateAppExecution(Location location) {
        Log.e(TAG, "*** loadUpdateAppExecution ");


        Map<String, String> parms = new HashMap<String, String>();
        parms.put("token", getDfToken());
        parms.put("timezone", TimeZone.getDefault().getID());
        parms.put("executionStatus", "B");

        if (location != null) {
            parms.put("latitude", "" + location.getLatitude());
            parms.put("longitude", "" + location.getLongitude());

            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            UpdateLocationJob job = new UpdateLocationJob(getRequestDfUrl(R.string.url_update_app_execution), parms);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        } else {
            parms.put("latitude", "");
            parms.put("longitude", "");
            Toast.makeText(BaseActivity.this, getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns metres, from Location.distanceTo, as a float widened to double.
     */
    public double getDistance(double latitude, double longitude, Location currentLocation) {

        Location locationA = new Location("point A");

        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);

        Location locationB = currentLocation;


        double dist = locationA.distanceTo(locationB);

        Log.e(TAG, " *** getDistance() distance :  " + dist);

        return dist;

    }

    public void saveWorkOff(Location groundStartLocation,
                            boolean isFromPicker) {

        Log.e(TAG, "*** saveWorkOff ");

        long gap;

        // In both branches, gap is in minutes. From the pickers: 2 h with index 3 ("15") gives 2 *
        // 60 + 15 = 135.
        if (isFromPicker) {
            gap = hourPicker.getValue() * 60
                    + Long.parseLong(numberValues[minPicker.getValue()]);
        }
        else {
            String tempTime = getSyvivanApplication().getWork_Info().getWorkOn().getTime();
            // The pattern is the Date.toString layout. Locale.US keeps the English day and month
            // names parseable whatever the device language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
            Date tempDate = null;

            try {
                tempDate = dateFormat.parse(tempTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Integer division truncates, so 5,399,999 ms counts as 89 minutes, not 90.
            gap = (System.currentTimeMillis() -tempDate.getTime()) / (60 * 1000);
        }

        Map<String, String> parms = new HashMap<String, String>();

        parms.put("token", getDfToken());
        parms.put("timezone", TimeZone.getDefault().getID());
        parms.put("work", gap + "");
        parms.put("name", "");

        // The work-off request is sent only with a start location. Otherwise only the toast is
        // shown.
        if (groundStartLocation!= null) {
            parms.put("latitude", groundStartLocation.getLatitude()+"");
            parms.put("longitude",groundStartLocation.getLongitude()+"" );


            showLoadingBar();
            WorkOffJob job = new WorkOffJob(
                    getRequestDfUrl(R.string.url_work_off_save), parms);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        } else {
            parms.put("latitude", "");
            parms.put("longitude","" );
            Toast.makeText(BaseActivity.this, getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The prompt appears only when the user is not working and has not chosen skip today. Dates
     * are compared as yyyy-MM-dd strings in the default time zone.
     */
    public void chkUserWorkInfo() {
        boolean isWorkOnOff = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String today = df.format(new Date());
        String saveDay = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_DAY_INFO_FLAG", "");

        if (!isWorkOnOff && (StringUtils.isEmpty(saveDay) || !today.equals(saveDay))) {

            showAlertConfirmDialog(getLocalizedString("txt_working_confirm_popup_title",
                    "\uc5c5\ubb34\uac00 \uc885\ub8cc \uc0c1\ud0dc \uc785\ub2c8\ub2e4. \uc5c5\ubb34\ub97c \uc2dc\uc791\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?"),
                    getLocalizedString("cm_no"),
                    getLocalizedString("txt_working_confirm_popup_start"),
                    getLocalizedString("txt_working_confirm_popup_skip"),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            userWorkOnChk.setChecked(true);
                        }
                    }, new DialogInterface.OnClickListener() {

                        // Storing today's date hides the prompt until the date string changes.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // skip the prompt for the rest of today
                            PreferenceManager.getInstance(BaseActivity.this).save(
                                    "com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_DAY_INFO_FLAG", today);
                        }
                    });
        }
    }


    public void updateLocationTimePicker(final Location mCurrentLocation) {


        // Only one time-picker dialog at a time. A second location result while it shows is
        // ignored.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_work_on_time_picker);

        dialog.show();

        LinearLayout rootParent = (LinearLayout)dialog.findViewById(R.id.dialog_work_on_picker_root_parent);
        rootParent.setBackgroundColor(getResources().getColor((AllThemes.darkTheme) ? R.color.darktheme_background_level7 : R.color.wt_divider15));

        LinearLayout parent = (LinearLayout)dialog.findViewById(R.id.dialog_work_on_picker_parent);
        parent.setBackgroundColor(getResources().getColor((AllThemes.darkTheme) ? R.color.darktheme_background_level8 : R.color.wt_divider14));

        TextView title1 = (TextView)dialog.findViewById(R.id.dialog_work_on_picker_title_1);
        title1.setTextColor(getResources().getColor((AllThemes.darkTheme) ? R.color.textcolor_white_level1 : R.color.textcolor_black_level2));

        TextView title2 = (TextView)dialog.findViewById(R.id.dialog_work_on_picker_title_2);
        TextView title3 = (TextView)dialog.findViewById(R.id.dialog_work_on_picker_title_3);
        title3.setTextColor(getResources().getColor((AllThemes.darkTheme) ? R.color.textcolor_white_level1 : R.color.textcolor_black_level2 ));
        TextView title4 = (TextView)dialog.findViewById(R.id.dialog_work_on_picker_title_4);
        title4.setTextColor(getResources().getColor((AllThemes.darkTheme) ? R.color.textcolor_gray_level2 : R.color.textcolor_black_level2 ));

        title4.setText(getLocalizedString("", "\"업무 외 이동, 휴식시간, 식사시간 등을\n제외한 업무 시간을 입력해 주세요\""));

        String tempTime = getSyvivanApplication().getWork_Info().getWorkOn().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        Date tempDate = null;


        try {
            tempDate = dateFormat.parse(tempTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long time = 0l;

        // If the stored work-on time lies ahead of the clock, the elapsed time stays 0 rather than
        // going negative.
        if (System.currentTimeMillis() - tempDate.getTime() >= 0) {
            time = (System.currentTimeMillis() - tempDate.getTime());
        }

        Log.e(TAG, "*** time : " + time);
        // Example: 9,000,000 ms gives hour 2 and min 30. min is always 0..59.
        int hour = (int)(time / (60 * 60 * 1000));
        long min = (time / (60 * 1000)) % 60;


        title2.setText(hour+"시간 "+min+"분");

        TextView hourTxt = (TextView)dialog.findViewById(R.id.dialog_work_on_picker_hour_txt);
        hourTxt.setTextColor(getResources().getColor((AllThemes.darkTheme) ? R.color.textcolor_gray_level2 : R.color.textcolor_black_level4));
        TextView minTxt = (TextView)dialog.findViewById(R.id.dialog_work_on_picker_min_txt);
        minTxt.setTextColor(getResources().getColor((AllThemes.darkTheme) ? R.color.textcolor_gray_level2 : R.color.textcolor_black_level4));

        RelativeLayout cancel = (RelativeLayout)dialog.findViewById(R.id.buttonCancel);
        TextView cancelTxt = (TextView) dialog.findViewById(R.id.button_cancel_txt);
        cancelTxt.setText(getLocalizedString("btn_cancel"));
        RelativeLayout ok = (RelativeLayout)dialog.findViewById(R.id.buttonOk);
        TextView okTxt = (TextView) dialog.findViewById(R.id.button_ok_txt);
        okTxt.setText(getLocalizedString("btn_confirm"));

        // Binds the cancel action to this dialog instance, since the dialog field is replaced when
        // a new one is built.
        final Dialog finalDialog = dialog;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setWorkOn(null);

                finalDialog.dismiss();
            }
        });
        final long fTime = time;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // chosen working time must not exceed the time since work-on
                long workOnMillis = ((hourPicker.getValue() * 1000) * 60 * 60) + (Long.parseLong(numberValues[minPicker.getValue()]) * 1000 * 60);

                // The chosen working time may not exceed the time since work-on. Equal values are
                // accepted.
                if ( fTime >= workOnMillis) {
                    saveWorkOff(mCurrentLocation, true);

                } else {
                    showLongToast(getLocalizedString("txt_self_working_popup", "업무 시작 시간으로 부터 현재까지의 시간보다 큰 값을 선택 할 수 없습니다."));
                }


            }
        });


        hourPicker = (ThemedNumberPicker)dialog.findViewById(R.id.dialog_work_on_picker_hour);
        minPicker = (ThemedNumberPicker)dialog.findViewById(R.id.dialog_work_on_picker_min);

        hourPicker.setMinValue(0);
        // The hour picker covers 0..12. saveWorkOff and the OK check read these same fields, so a
        // work-off from the picker relies on this dialog having set them.
        hourPicker.setMaxValue(12);

        // minute steps of five
        numberValues = new String[12];
        // Each index i shows minute i * 5. saveWorkOff and the OK check parse the displayed string
        // back, not the index.
        numberValues[0] = "00";
        numberValues[1] = "05";
        numberValues[2] = "10";
        numberValues[3] = "15";
        numberValues[4] = "20";
        numberValues[5] = "25";
        numberValues[6] = "30";
        numberValues[7] = "35";
        numberValues[8] = "40";
        numberValues[9] = "45";
        numberValues[10] = "50";
        numberValues[11] = "55";
        minPicker.setMinValue(0);
        minPicker.setMaxValue(numberValues.length - 1);
        minPicker.setDisplayedValues(numberValues);

        hourPicker.setValue(hour);
        // Minutes round down to the five-minute index. For example, 37 gives index 7, shown as
        // "35".
        minPicker.setValue((int)min / 5);
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                Log.e(TAG, "hourPicker = " + i + ", " + i1);
            }
        });

        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                Log.e(TAG, "minPicker = " + i + ", " + i1);
            }
        });

    }
    public String[] numberValues;

    private void initComponents() {
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            openDetailProfile();
            return true;
        }

        /**
         * Acts only when doubleTab is set. Any status other than "online" (case-insensitive)
         * switches to online. A null or "online" status switches to offline. The tap is consumed
         * either way.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTab) {
                if (getStatus() != null && !getStatus().toLowerCase().equals("online")) {
                    setProfileStatus("online");
                    showStatus("online");

                } else {
                    setProfileStatus("offline");
                    showStatus("offline");
                }
            }
            return true;
        }
    }

    // Closes the side menus, then opens the chosen menu after a short delay
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, final View view, final int position,
                                final long id) {
            closeSlide();
            closeSlideRight();


            // The 500 ms delay lets both side menus finish closing before the chosen menu opens.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    callMenu2(parent, position, false);
                }
            }, 500);
        }
    }

    public GlideUrl getHeaderTokenUrl(String url) {
        GlideUrl URL = null;
        // Images carry the token and user headers only when a token exists. Otherwise the plain
        // URL is used with no extra headers.
        if (getToken() != null) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.addHeader("t", getToken());
            builder.addHeader("uInfo", SyvivanApplicaiton.userInfoHeader);
            URL = new GlideUrl(url, builder.build());
        } else {
            URL = new GlideUrl(url);
        }
        return URL;
    }


    public int getActivityDropDownMenuLayoutId() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void onSoftKeyboardOpen() {
    }

    public void onSoftKeyboardClose() {
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                                   final int position, final long id) {
        return false;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view,
                                     final int scrollState) {

    }


    public class killProcessTimer extends CountDownTimer {

        /**
         * The flag turns true on construction, even before start(), and false only in onFinish.
         */
        public killProcessTimer(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);

            isBackPresseTwo = true;
        }

        @Override
        public void onFinish() {
            isBackPresseTwo = false;



        }

        @Override
        public void onTick(final long millisUntilFinished) {

        }
    }

    // 달력 호출
    public void callCalendarWidget() {
    }

    // 연락처 호출
    public void callContactWidget() {
    }

    // Task 호출
    public void callTaskWidget() {
    }

    void userWorkkOnOff(boolean b) {


    }

    /**
     * Subclasses override this to return true when they need a connection.
     */
    public boolean requiresNetworkConnectivity() {
        // No by default
        return false;
    }

    public void sendRequestMenuList() {

    }

}
