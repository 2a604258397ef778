/*
 * Lets the user pick where a work session starts or ends, and submits that choice together with
 * the device's current coordinates. On start, FusedLocationUtil looks up a location and reports
 * back through LoadHandler. That report triggers a spot-list request, and the response arrives on
 * the event bus to fill the RecyclerView adapter. The user then picks either a listed spot
 * (position >= 0) or a typed name shown in mMyLocTitle (position -1), and the save control sends a
 * work-on or work-off job. The success event for that job updates preferences and closes the
 * fragment. The shared position, spotList and mFusedLocationUtil fields link these steps, and
 * setWorkOffMod must be called before onActivityCreated for initViews to pick its default name.
 */
package com.syvivan.syvivan.component.workonoff.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.listener.ClickListener;
import com.syvivan.syvivan.common.listener.RecyclerTouchListener;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.ThemedNumberPicker;
import com.syvivan.syvivan.component.workonoff.adapter.WorkOnLocationListAdapter;
import com.syvivan.syvivan.component.workonoff.job.SpotListJob;
import com.syvivan.syvivan.component.workonoff.job.WorkOffJob;
import com.syvivan.syvivan.component.workonoff.job.WorkOnJob;
import com.syvivan.syvivan.component.workonoff.model.Spot;
import com.syvivan.syvivan.component.workonoff.model.SpotListResponse;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Registered on EventBuses.BUS_COMPONENTS from onActivityCreated until onDestroyView, so job
 * results reach it only while its view exists.
 */
public class WorkOnLocationFragment extends BaseFragment {

    public static final String TAG = WorkOnLocationFragment.class.getCanonicalName();
    /**
     * Message code handled by LoadHandler when a location lookup ends; arg1 is compared with
     * GET_LOCATION_RESULT_COMPLETE, and any other arg1 value is treated as failure.
     */
    private static final int GET_LOCATION_RESULT = 11;
    private static final int GET_LOCATION_RESULT_COMPLETE = 12;
    private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;
    private static final int HANDLER_LOCATION_DELAY = 123;
    /**
     * Message code for raising the keyboard in the name dialog, posted 200 ms after that dialog is
     * shown.
     */
    private static final int HANDLER_MYLOCATION_INPUT_DELAY = 456;

    private View mLine1;
    private TextView mMyLocTitle;
    private RecyclerView mRecyclerView;
    private WorkOnLocationListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    FusedLocationUtil mFusedLocationUtil;
    private LinearLayout mParent;
    private CheckBox mMyLocChk;
    private LinearLayout mMyLocLay;
    private ImageButton mSendBtn;
    /**
     * Input field of the most recently opened name dialog; LoadHandler focuses it and
     * onDestroyView hides the keyboard for it.
     */
    private EditText editText;
    /**
     * Time-picker dialog, kept as a field so the work-off success event can dismiss it.
     */
    private Dialog dialog;
    /**
     * Index into spotList of the chosen spot; a negative value (set to -1 here) means the text of
     * mMyLocTitle is the choice and no spot index is sent.
     */
    private int position;
    /**
     * Both pickers are assigned in timePicker and read by saveWorkOff(true).
     */
    ThemedNumberPicker hourPicker;
    ThemedNumberPicker minPicker;
    /**
     * Minute labels in 5-minute steps; the minute picker's value is an index into this array, so
     * saveWorkOff parses the label to get minutes.
     */
    private String[] numberValues;
    /**
     * When true, the save control ends the work session instead of starting it, and initViews may
     * prefill the current work-on name.
     */
    private boolean isWorkOffMod;
    /**
     * Replaced on each non-empty spot-list response; row check flags are set on these objects in
     * place, and the adapter is handed the list again to redraw them.
     */
    private List<Spot> spotList;

    /**
     * Created by loadLocation or lazily by myLocationInput; onStop drops its pending messages.
     */
    private LoadHandler mHandler;

    public void setWorkOffMod(boolean workOffMod) {
        isWorkOffMod = workOffMod;
    }

    public boolean isWorkOffMod() {
        return isWorkOffMod;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_on_location_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen-view hit is sent once per fragment creation, not on each resume.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName(WorkOnLocationFragment.class.getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
        // Every start begins a new location lookup, so returning to the screen refreshes the spot
        // list.
        loadLocation();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Shuts the location helper down while the screen is stopped; loadLocation builds a fresh
        // helper on the next start.
        if (mFusedLocationUtil != null) {
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }

        // Removes pending location results and the delayed keyboard message so neither runs
        // against a stopped screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before initViews; the event handlers use views that initViews binds.
        EventBuses.BUS_COMPONENTS.register(this);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides a keyboard that the name dialog may have left open.
        SoftKeyboardUtils.hideSoftKeyBoardForView(editText);
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        // Sets the title before the base class handles the resume.
        updateActionBar();
        super.onFragmentResume();
    }

    @Override
    public boolean isFinishEnabled() {
        return super.isFinishEnabled();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("", "업무 위치");
    }

    @Override
    public void onControlClick(View view) {
        // action_save is mSendBtn, which setEmptySaveBtn enables only once a spot or a name is
        // chosen.
        if (view.getId() == R.id.action_save) {
            // In work-off mode the user chooses between entering worked time by hand (timePicker,
            // then saveWorkOff(true)) and letting saveWorkOff(false) compute it from the stored
            // start time.
            if (isWorkOffMod) {
                showAlertConfirmDialog(getLocalizedString("txt_self_time_check", "업무 시간을 직접 입력하시겠습니까?"), getLocalizedString("txt_share_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timePicker();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveWorkOff(false);
                    }
                });
            } else {
                saveWorkOn();
            }
        } else {
            super.onControlClick(view);
        }
    }


    /**
     * Inner class, so it reaches the fragment's fields directly; the WeakReference covers only the
     * activity, and messages are ignored once it is gone or finishing.
     */
    @SuppressWarnings("unchecked")
    private class LoadHandler extends Handler {
        private final WeakReference<BaseActivity> ref;

        public LoadHandler(BaseActivity activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            BaseActivity activity = ref.get();
            if (activity == null || activity.isFinishing()) return;

            switch (msg.what) {
                case GET_LOCATION_RESULT:
                    dismissLoadingBar();
                    // On success the spot list is requested with the new fix. On failure the
                    // pull-to-refresh spinner is stopped here, because no spot-list event will
                    // arrive to stop it.
                    if (msg.arg1 == GET_LOCATION_RESULT_COMPLETE) {
                        loadWorkOnLocList(false);
                    } else {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Posted 200 ms after the name dialog opens; it focuses the field and forces the
                // keyboard open, first by toggling and then by an explicit show for that field.
                case HANDLER_MYLOCATION_INPUT_DELAY:
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    break;
            }
        }
    }

    /**
     * Proceeds only when checkGPSSettingNoWork returns true. Each call replaces mHandler and
     * mFusedLocationUtil with new instances and shows the loading bar that LoadHandler later
     * dismisses. If the check fails, the refresh spinner is stopped so a pull-to-refresh does not
     * keep spinning.
     */
    private void loadLocation() {
        if (checkGPSSettingNoWork()) {
            // The handler is bound to the hosting activity, so results are dropped once that
            // activity finishes.
            mHandler = new LoadHandler(getBaseActivity());
            mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), mHandler);
            mFusedLocationUtil.start();
            showLoadingBar();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Binds the views and wires row taps, pull-to-refresh and the name dialog. It then preselects
     * the typed-name choice: first the name remembered from the last work-on, else, in work-off
     * mode, the name of the current work-on record. With neither, the save button starts disabled.
     */
    public void initViews() {
        mParent = (LinearLayout) getView().findViewById(R.id.work_on_loc_list_myloc_parent);
        mLine1 = getView().findViewById(R.id.work_on_loc_list_line_1);
        mMyLocTitle = (TextView) getView().findViewById(R.id.work_on_loc_list_myloc_txt);
        mMyLocChk = (CheckBox) getView().findViewById(R.id.work_on_loc_list_myloc_chk);
        mMyLocLay = (LinearLayout) getView().findViewById(R.id.work_on_loc_list_myloc_lay);

        mMyLocTitle.setText(getLocalizedString("", "현재 위치"));

        mMyLocLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myLocationInput();
            }
        });

        mSendBtn = (ImageButton) getView().findViewById(R.id.action_save);
        ImageButton cancelButton = (ImageButton) getView().findViewById(R.id.action_close);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.work_on_loc_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A row tap checks only that spot, clears the typed-name checkbox and enables save; the
        // adapter is given the whole list again to redraw the checks.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Stores the tapped row as the spotList index that saveWorkOn and saveWorkOff
                // read.
                WorkOnLocationFragment.this.position = position;

                for (Spot spot : spotList) {
                    spot.setChk(false);
                }

                spotList.get(WorkOnLocationFragment.this.position).setChk(true);

                mAdapter.setDataSource(spotList);
                mMyLocChk.setChecked(false);
                setEmptySaveBtn(true);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        mAdapter = new WorkOnLocationListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);


        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.work_on_loc_list_swipe_layout);
        // Pull-to-refresh repeats the whole chain: a location lookup, then the spot-list request.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLocation();
            }
        });

        mMyLocTitle.setTextColor(getColorManager().getTextColor_Level2_4());
        // Dark theme swaps the background of the typed-name row and its divider.
        if (AllThemes.darkTheme) {
            mParent.setBackgroundResource(R.color.bk_background3);
            mLine1.setBackgroundResource(R.color.darktheme_divider_level2);
        }

        // Name saved by the work-on success handler when a typed name was used.
        String savedWorkName = PreferenceManager.getInstance(getContext()).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LOC", "");
        if (!StringUtils.isEmpty(savedWorkName)) {
            mMyLocTitle.setText(savedWorkName);
            setEmptySaveBtn(!StringUtils.isEmpty(savedWorkName));
            // -1 makes a save send the title text instead of a spot.
            position = -1;
            mMyLocChk.setChecked(true);
        } else {
            if (isWorkOffMod) {
                // With no remembered name in work-off mode, falls back to the name of the current
                // work-on record held by the application.
                savedWorkName = getSyvivanApplication().getWork_Info().getWorkOn().getName();
                if (!StringUtils.isEmpty(savedWorkName)) {
                    mMyLocTitle.setText(savedWorkName);
                    setEmptySaveBtn(!StringUtils.isEmpty(savedWorkName));
                    position = -1;
                    mMyLocChk.setChecked(true);
                } else {
                    setEmptySaveBtn(false);
                }
            } else {
                setEmptySaveBtn(false);
            }
        }
    }


    /**
     * Sends token, appId, scale and the current coordinates as a SpotListJob, whose result returns
     * as BUS_CONFIG_WORK_ONOFF_SPOT_LIST in onEventMainThread. It is reached from LoadHandler
     * after loadLocation created mFusedLocationUtil. Without a fix only a toast is shown and no
     * request is sent.
     */
    private void loadWorkOnLocList(boolean showProgress) {
        Map<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("appId", getPackageName());
        if (showProgress) {
            param.put("scale", "all");

        } else {
            param.put("scale", "all");
        }
        Location currentLocation = mFusedLocationUtil.getLocation();
        if (currentLocation != null) {
            // Coordinates are sent as decimal strings built by concatenation, so 37.5 becomes
            // "37.5".
            param.put("latitude", currentLocation.getLatitude() + "");
            param.put("longitude", currentLocation.getLongitude() + "");
            showLoadingBar();
            SpotListJob spotListJob = new SpotListJob(getRequestUrl(R.string.url_spot_list), param);
            // The job's response comes back on the event bus, not to this method.
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), spotListJob);
        } else {
            param.put("latitude", "");
            param.put("longitude", "");
            Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds token, device timezone id and appId, then the selection. For position < 0 it sends
     * the title text with an empty spot, returning silently when the text is empty; otherwise it
     * sends the spot's name and idx. The WorkOnJob is sent only with a location fix, and its
     * success is handled under BUS_CONFIG_WORK_ONOFF_STATUS_ON.
     */
    private void saveWorkOn() {
        Map<String, String> param = new HashMap<>();
        param.put("token", getToken());
        // The timezone is sent as its ID string, such as "Asia/Seoul", taken from the device
        // default.
        param.put("timezone", TimeZone.getDefault().getID());
        param.put("appId", getPackageName());
        if (position < 0) {
            String myLocation = mMyLocTitle.getText().toString();
            if (StringUtils.isEmpty(myLocation)) {
                return;
            }
            param.put("name", myLocation);
            param.put("spot", "");
        } else {
            param.put("name", spotList.get(position).getName());
            param.put("spot", "" + spotList.get(position).getIdx());
        }
        // Save can be tapped before loadLocation has created the helper, for example when the GPS
        // check failed, so the helper may still be null here.
        Location currentLocation = mFusedLocationUtil != null ? mFusedLocationUtil.getLocation() : null;
        if (currentLocation != null) {
            param.put("latitude", currentLocation.getLatitude() + "");
            param.put("longitude", currentLocation.getLongitude() + "");
            showLoadingBar();
            WorkOnJob workOnJob = new WorkOnJob(getRequestUrl(R.string.url_work_on_save), param);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), workOnJob);
        } else {
            param.put("latitude", "");
            param.put("longitude", "");
            Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out minutes worked, then sends the same fields as saveWorkOn plus "work", and expects
     * a location fix in the same way. The result returns as BUS_CONFIG_WORK_ONOFF_STATUS_OFF.
     */
    private void saveWorkOff(boolean isSelf) {

        // working time in minutes
        long timeDiff;
        if (isSelf) {
            // Worked example: hour 2 and minute index 3 give label "15", so timeDiff = 2 * 60 + 15
            // = 135 minutes.
            int hour = hourPicker.getValue();
            int min = Integer.parseInt(numberValues[minPicker.getValue()]);
            timeDiff = hour;
            timeDiff *= 60;
            timeDiff += min;
        } else {
            // The stored start time is parsed with a pattern in the form of Date.toString output,
            // in US locale so that day and month names parse in English.
            String startTime = getSyvivanApplication().getWork_Info().getWorkOn().getTime();

            SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
            Date startDate = null;
            try {
                startDate = dateFormat1.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long end = System.currentTimeMillis();

            // Integer division drops partial minutes: 7,530,000 ms elapsed / 60,000 = 125 minutes.
            timeDiff = (end - startDate.getTime()) / (60 * 1000);
        }

        Map<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("timezone", TimeZone.getDefault().getID());
        param.put("work", timeDiff + "");
        param.put("appId", getPackageName());
        // The selection is chosen exactly as in saveWorkOn: the typed title for a negative
        // position, otherwise the spot at that index.
        if (position < 0) {
            String myLocation = mMyLocTitle.getText().toString();
            if (StringUtils.isEmpty(myLocation)) {
                return;
            }
            param.put("name", myLocation);
            param.put("spot", "");
        } else {
            param.put("name", spotList.get(position).getName());
            param.put("spot", "" + spotList.get(position).getIdx());
        }
        Location currentLocation = mFusedLocationUtil != null ? mFusedLocationUtil.getLocation() : null;
        if (currentLocation != null) {
            param.put("latitude", currentLocation.getLatitude() + "");
            param.put("longitude", currentLocation.getLongitude() + "");
            showLoadingBar();
            WorkOffJob workOffJob = new WorkOffJob(getRequestUrl(R.string.url_work_off_save), param);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), workOffJob);
        } else {
            param.put("latitude", "");
            param.put("longitude", "");
            Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Receives job results posted to BUS_COMPONENTS; the three handled cases answer the spot-list,
     * work-on and work-off jobs sent by this fragment.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBuses.EventConfig config) {
        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_SPOT_LIST: // spot list loaded
                // The spinner and loading bar are cleared even when the response turns out to be
                // empty.
                mSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingBar();
                SpotListResponse res;
                if (config != null) {
                    // An empty response keeps the previous list and selection.
                    if (!StringUtils.isEmpty(config.getResponse())) {
                        spotList = new ArrayList<>();
                        res = JSONParser.parse(config.getResponse(), SpotListResponse.class);
                        spotList = res.getData();
                        // The new list can differ from the old one, so a spot selection is cleared
                        // and save disabled; a typed-name selection (position -1) is kept.
                        if (position >= 0) {
                            position = -1;
                            setEmptySaveBtn(false);
                        }
                        // With a current fix the adapter also receives the coordinates along with
                        // the list.
                        Location currentLocation = mFusedLocationUtil.getLocation();
                        if (currentLocation != null) {
                            mAdapter.setDataSource(spotList, currentLocation.getLatitude(), currentLocation.getLongitude());
                        } else {
                            mAdapter.setDataSource(spotList);
                        }
                    }
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_STATUS_ON: // work on saved
                Toast.makeText(getActivity(), getLocalizedString("txt_working_toast"), Toast.LENGTH_LONG).show();
                // Records that a work session is now under way.
                PreferenceManager.getInstance(getContext()).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", true);
                // Only typed names are remembered, and only when they differ from the stored one,
                // so the next initViews preselects the name last used.
                if (position < 0) {
                    String myLocation = mMyLocTitle.getText().toString();
                    String savedWorkName = PreferenceManager.getInstance(getContext()).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LOC", "");
                    if (!StringUtils.isEmpty(myLocation)) {
                        if (StringUtils.isEmpty(savedWorkName) || !myLocation.equals(savedWorkName)) {
                            PreferenceManager.getInstance(getContext()).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LOC", myLocation);
                        }
                    }
                }
                // Closes the screen once the work-on is saved.
                finish();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_STATUS_OFF: // work off saved
                // The time-picker dialog exists only after a manual time entry; it is dismissed
                // unless the activity is already finishing.
                if (dialog != null && !getBaseActivity().isFinishing()) {
                    dialog.dismiss();
                }

                Toast.makeText(getActivity(), getLocalizedString("txt_work_finish_toast"), Toast.LENGTH_LONG).show();
                // Clears the in-progress flag set by the work-on success case.
                PreferenceManager.getInstance(getContext()).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false);
                finish();
                break;
        }
    }


    /**
     * Picks one of four check icons by enabled state and theme, and enables the button to match,
     * so save can only be tapped while a choice exists.
     */
    private void setEmptySaveBtn(boolean isActive) {
        mSendBtn.setImageResource(isActive ? (AllThemes.darkTheme ? R.drawable.d_ic_check_normal : R.drawable.ic_check_normal) : (AllThemes.darkTheme ? R.drawable.d_ic_check_disable : R.drawable.ic_check_disable));
        mSendBtn.setEnabled(isActive);
    }


    /**
     * Opens the name dialog. OK with non-empty text makes the typed name the choice: it unchecks
     * every spot, sets position to -1, ticks the checkbox and enables save. OK with empty text
     * only resets the title to the default label and leaves the selection and save button as they
     * were.
     */
    private void myLocationInput() {

        // A local dialog, unlike the time-picker field, so no event handler dismisses it; only its
        // own buttons do.
        final Dialog dialog = new Dialog(getBaseActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_work_on_my_location_input);
        dialog.show();

        LinearLayout parent = (LinearLayout) dialog.findViewById(R.id.dialog_work_location_input_parent);
        parent.setBackgroundColor(getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level7 : R.color.wt_divider15));

        TextView title = ((TextView) dialog.findViewById(R.id.dialog_work_location_input_title));
        title.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white_level1 : R.color.textcolor_black));
        title.setText(getLocalizedString("txt_current_place_input", "등록한 위치의 이름을 입력해주세요"));
        // The field is reassigned on each opening so that LoadHandler and onDestroyView reach the
        // current dialog's input.
        editText = (EditText) dialog.findViewById(R.id.dialog_work_location_input_edit);
        editText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white_level2 : R.color.textcolor_black));
        editText.setBackgroundColor(getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level9 : R.color.wt_background));

        RelativeLayout cancelBtn = ((RelativeLayout) dialog.findViewById(R.id.buttonCancel));
        ((TextView) dialog.findViewById(R.id.button_cancel_txt)).setText(getLocalizedString("btn_cancel"));

        RelativeLayout okBtn = ((RelativeLayout) dialog.findViewById(R.id.buttonOk));
        ((TextView) dialog.findViewById(R.id.button_ok_txt)).setText(getLocalizedString("btn_confirm"));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before dismissal, while the field is still attached.
                SoftKeyboardUtils.hideSoftKeyBoardForView(editText);
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myLocation = editText.getText().toString();
                mMyLocTitle.setText(StringUtils.isEmpty(myLocation) ? getLocalizedString("txt_current_place", "현재 위치") : myLocation);

                if (!StringUtils.isEmpty(myLocation)) {
                    // spotList stays null until the first non-empty spot-list response, so
                    // unchecking rows is skipped before then.
                    if (spotList != null) {
                        for (Spot spot : spotList) {
                            spot.setChk(false);
                        }
                        mAdapter.setDataSource(spotList);
                    }
                    position = -1;
                    mMyLocChk.setChecked(true);

                    setEmptySaveBtn(true);
                }

                ((InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                dialog.dismiss();
            }
        });

        // The delay gives the dialog time to show before the keyboard is raised. mHandler is
        // created here when loadLocation has not created it.
        if (mHandler == null) {
            mHandler = new LoadHandler(getBaseActivity());
        }
        // The message is handled only while the activity is not finishing, and onStop removes it
        // if it is still pending.
        mHandler.sendEmptyMessageDelayed(HANDLER_MYLOCATION_INPUT_DELAY, 200);

    }

    /**
     * Builds the manual worked-time dialog and keeps it in the dialog field. OK calls
     * saveWorkOff(true), which reads the pickers. The dialog stays open until the work-off success
     * event dismisses it or the user cancels.
     */
    private void timePicker() {
        dialog = new Dialog(getBaseActivity());
        dialog.setContentView(R.layout.dialog_work_on_time_picker);
        dialog.show();

        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.dialog_work_on_picker_root_parent);
        root.setBackgroundColor(getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level7 : R.color.wt_divider15));
        LinearLayout parent = (LinearLayout) dialog.findViewById(R.id.dialog_work_on_picker_parent);
        parent.setBackgroundColor(getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level8 : R.color.wt_divider14));

        TextView title1 = (TextView) dialog.findViewById(R.id.dialog_work_on_picker_title_1);
        title1.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white_level1 : R.color.textcolor_black_level2));
        final TextView title2 = (TextView) dialog.findViewById(R.id.dialog_work_on_picker_title_2);
        TextView title3 = (TextView) dialog.findViewById(R.id.dialog_work_on_picker_title_3);
        title3.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.textcolor_black_level2 : R.color.textcolor_white_level1));
        TextView title4 = (TextView) dialog.findViewById(R.id.dialog_work_on_picker_title_4);
        title4.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_gray_level2 : R.color.textcolor_black_level2));
        title4.setText(getLocalizedString("", "\"업무 외 이동, 휴식시간, 식사시간 등을\n제외한 업무 시간을 입력해 주세요\""));
        TextView hour_txt = (TextView) dialog.findViewById(R.id.dialog_work_on_picker_hour_txt);
        hour_txt.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_gray_level2 : R.color.textcolor_black_level4));
        TextView min_txt = (TextView) dialog.findViewById(R.id.dialog_work_on_picker_min_txt);
        min_txt.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.textcolor_black_level4 : R.color.textcolor_gray_level2));


        RelativeLayout cancelBtn = ((RelativeLayout) dialog.findViewById(R.id.buttonCancel));
        ((TextView) dialog.findViewById(R.id.button_cancel_txt)).setText(getLocalizedString("btn_cancel"));

        RelativeLayout okBtn = ((RelativeLayout) dialog.findViewById(R.id.buttonOk));
        ((TextView) dialog.findViewById(R.id.button_ok_txt)).setText(getLocalizedString("btn_confirm"));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveWorkOff(true);
            }
        });

        // Kept in fields so saveWorkOff can read the values after OK.
        hourPicker = (ThemedNumberPicker) dialog.findViewById(R.id.dialog_work_on_picker_hour);
        minPicker = (ThemedNumberPicker) dialog.findViewById(R.id.dialog_work_on_picker_min);

        // Whole hours from 0 to 12.
        hourPicker.setMinValue(0); // 0
        hourPicker.setMaxValue(12); // 12

        // Minute values in 5-minute steps
        numberValues = new String[12];
        // Twelve labels: index i shows i * 5 minutes, so index 11 is "55".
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

        minPicker.setMinValue(0); // 0
        minPicker.setMaxValue(numberValues.length - 1); // 11
        // With displayed values set, getValue still returns the index, so the picker shows "15"
        // while returning 3.
        minPicker.setDisplayedValues(numberValues);

        // Until either picker moves, title2 keeps its layout text; each change rewrites it from
        // both pickers.
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e(TAG, "hourPicker = " + oldVal + ", " + newVal);
                // For example hour 8 with minute index 6 gives the text "8", the hour unit, "30"
                // and the minute unit.
                title2.setText(newVal + "시간 " + numberValues[minPicker.getValue()] + "분");
            }
        });
        minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Log.e(TAG, "minPicker = " + oldVal + ", " + newVal);
                title2.setText(hourPicker.getValue() + "시간 " + numberValues[newVal] + "분");
            }
        });

    }
}
