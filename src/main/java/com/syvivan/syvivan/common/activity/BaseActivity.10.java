package com.syvivan.syvivan.common.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.helper.Alarm_Receiver;
import com.syvivan.syvivan.common.helper.ReminderReceiver;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ColorManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.util.PermissionUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.job.ReminderDelJob;
import com.syvivan.syvivan.component.home.job.ReminderListJob;
import com.syvivan.syvivan.component.home.model.Reminder;
import com.syvivan.syvivan.component.navigation.adapter.LeftNavigationAdapter;
import com.syvivan.syvivan.component.settings.job.NotificationJob;
import com.syvivan.syvivan.component.settings.model.SettingStatusPayload;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base activity that holds the shared navigation, permission, download, notification and reminder
 * handling for the app's screens.
 */
public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener, SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener {
    private List<Board> groupList;
    private ImageView mAlarmBtn;
    private boolean mAlarmStatus;
    private PreferenceManager mPreferenceManager;

    private LeftNavigationAdapter mLeftNavigationAdapter;
    public ColorManager mColorManager;

    private String TAG = BaseActivity.class.getName();
    private boolean mHasmore = false;

    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        closeSlideRight();
        if (lastFragment() instanceof GroupTopicListFragment) {
            Board selectedShareworkGroup = (Board) parent.getItemAtPosition(position);
            // Choosing the folder already shown does nothing, so its contents and the current
            // filter are kept.
            if (selectedShareworkGroup.getId() == (getFolderId())) {
                return;
            }
            GroupTopicListFragment groupTopicListFragment = ((GroupTopicListFragment) lastFragment());
            groupTopicListFragment.switchFolder(selectedShareworkGroup);
            groupTopicListFragment.setClearFilter();
        }
    }


    /**
     * Runs only in HomeActivity. Boards whose inbound API key flag is "true" (any case) go to a
     * separate section. That section is filled only when the server URL contains "joins";
     * otherwise those boards are not listed. All other boards go to the default group.
     */
    public synchronized void onEventMainThread(BoardResponse boardResponse) {
        if (!(this instanceof HomeActivity)) {
            return;
        }
        Log.e("board", "home  onEventMainThread");
        if (boardResponse.getAction() == MessageBoardAction.LoadFavoriteList) {
            mHasmore = boardResponse.hasMore();
            groupList = new ArrayList<>();
            List<Board> boardgroupList = new ArrayList<>();
            List<Board> boardsList = boardResponse.getItems();
            for (int i = 0; i < boardsList.size(); i++) {
                Board board = boardsList.get(i);
                if ("true".equalsIgnoreCase(board.getHasInBoundApiKey()))
                    boardgroupList.add(board);
                else
                    groupList.add(board);
            }
            mLeftNavigationAdapter.updateSectionList(MenuListItem.defaultGroup(), groupList);
            if (getSyvivanApplication().getServerUrl().toLowerCase().contains("joins"))
                mLeftNavigationAdapter.updateSectionList(MenuListItem.boardGroup(), boardgroupList);
        } else if (boardResponse.getAction() == MessageBoardAction.LoadMoreBoardList) {
            mHasmore = boardResponse.hasMore();
        }
        // Pod limit and count are refreshed for every board response, not only for the favorite
        // list.
        mLeftNavigationAdapter.setPodLimit(boardResponse.getPodLimit());
        mLeftNavigationAdapter.setPodCnt(boardResponse.getPodCnt());
        mLeftNavigationAdapter.notifyDataSetChanged();
    }

    public synchronized void onEventMainThread(final SettingStatusPayload payload) {
        // The email flag is saved as a boolean. The other flags are saved as "true"/"false"
        // strings, because setAlarmStatus reads them back as strings and compares them to "true".
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_EMAIL", payload.isMailNotificationEnabled());
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD", Boolean.toString(payload.isConversationNotificationEnabled()));
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGES", Boolean.toString(payload.isMessagesNotificationEnabled()));
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD_SUB", Boolean.toString(payload.isConversationNotificationSubEnabled()));
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_STATUS", Boolean.toString(payload.isOfflineNotificationEnabled()));

        if (mAlarmBtn != null) {
            setAlarmStatus();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 4444: single permission, 5555: camera permissions, 6666: storage permissions
        if (requestCode == 4444) {
            if (permissions.length <= 0)
                return;
            String permissionGranted = permissions[0];

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendPermissionResult(new PermissionPayload(permissionGranted, PackageManager.PERMISSION_GRANTED, pmTargetFragmentTAG));
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissionGranted) && !(this instanceof SplashActivity) && !(this instanceof LoginActivity)) {
                goSettingWindow(permissionGranted);
            } else {
                sendPermissionResult(new PermissionPayload(permissionGranted, PackageManager.PERMISSION_DENIED, pmTargetFragmentTAG));
            }
        } else if (requestCode == 5555) {
            // The first denied entry decides the outcome. The payload names CAMERA for the whole
            // group, not the permission that was denied.
            for (int i = 0; i < permissions.length; i++) {
                String permissionGranted = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissionGranted) && !(this instanceof SplashActivity) && !(this instanceof LoginActivity)) {
                        goSettingWindow(permissionGranted);
                        return;
                    } else {
                        sendPermissionResult(new PermissionPayload(Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED, pmTargetFragmentTAG));
                        return;
                    }
                }
            }
            // Reported as granted only when no entry in the loop was denied.
            sendPermissionResult(new PermissionPayload(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED, pmTargetFragmentTAG));
            return;
        } else if (requestCode == 6666) {
            for (int i = 0; i < permissions.length; i++) {
                String permissionGranted = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permissionGranted) && !(this instanceof SplashActivity) && !(this instanceof LoginActivity)) {
                        goSettingWindow(permissionGranted);
                        return;
                    } else {
                        // Reported under the STORAGE group name, whatever storage permission was
                        // denied.
                        sendPermissionResult(new PermissionPayload(Manifest.permission_group.STORAGE, PackageManager.PERMISSION_DENIED, pmTargetFragmentTAG));
                        return;
                    }
                }
            }
            sendPermissionResult(new PermissionPayload(Manifest.permission_group.STORAGE, PackageManager.PERMISSION_GRANTED, pmTargetFragmentTAG));
            return;
        }

    }

    public void goSettingWindow(String permissionGranted){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("앱을 사용하기 위해 설정에서 권한을 승인해야 합니다");

        builder.setPositiveButton("설정으로 가기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // The denial is posted before settings opens, so the requester sees DENIED even if
                // the user grants the permission there. It has to check again when the user comes
                // back.
                sendPermissionResult(new PermissionPayload(permissionGranted, PackageManager.PERMISSION_DENIED, pmTargetFragmentTAG));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                sendPermissionResult(new PermissionPayload(permissionGranted, PackageManager.PERMISSION_DENIED, pmTargetFragmentTAG));
            }
        });
        builder.create().show();
    }

    public void sendPermissionResult(PermissionPayload event){
        EventBuses.BUS_COMPONENTS.post(event);
    }
    /**
     * Set by each check call and sent with every permission result, so listeners can tell which
     * fragment asked. Only the most recent caller is kept.
     */
    private String pmTargetFragmentTAG = "";
    public boolean checkPermission(String permissionNeeded, String fragmentTAG){
        pmTargetFragmentTAG = fragmentTAG;
        if(PermissionUtils.checkPermission(this, permissionNeeded))
            return true;
        else return false;
    }
    public boolean checkCameraPermission(String fragmentTAG){
        pmTargetFragmentTAG = fragmentTAG;
        if(PermissionUtils.checkCameraPermission(this))
            return true;
        else return false;
    }
    public boolean checkStoragePermission(String fragmentTAG){
        pmTargetFragmentTAG = fragmentTAG;
        if(PermissionUtils.checkStoragePermission(this))
            return true;
        else return false;
    }

    private long downloadId = 0;

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void DwonloadReceiverStart() {
        getApplicationContext().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Removing the entry cancels it in DownloadManager. A downloadId of 0 means no download is
     * tracked.
     */
    public void DwonloadReeceiverStop() {
        if (downloadId > 0L) {
            DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(downloadId);
            downloadId = 0L;
        }
    }

    /**
     * The file name is the decoded last path segment of the URL. The token is sent in the "t"
     * header.
     */
    public void DownloadManagerRun(String URL) {
        Toast.makeText(getApplicationContext(), "다운로드를 시작합니다.", Toast.LENGTH_LONG).show();

        DwonloadReceiverStart();

        Uri uri = Uri.parse(URL);
        String title = Uri.decode(uri.getLastPathSegment());

        DownloadManager.Request req = new DownloadManager.Request(uri)
                .setVisibleInDownloadsUi(true)
                .addRequestHeader("t", getToken())
                .setTitle(title)
                .setDescription(getLocalizedString("appName"));
        String state = Environment.getExternalStorageState();
        // The file goes to the public Downloads folder only when external storage is mounted.
        // Otherwise DownloadManager uses its default location.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        }
        req.setVisibleInDownloadsUi(true);
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(req);
    }

    public BroadcastReceiver getDownloadCompleteReceiver() {
        return downloadCompleteReceiver;
    }

    private void registerNotification(){
        // If no push token has been stored, an empty string is sent.
        String push_token = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID","");
        Map<String, String> params = new HashMap<>();
        params.put("token",getToken());
        params.put("dfToken",getDfToken());
        params.put("type","mb");
        params.put("platform","Android");
        params.put("push_token",push_token);
        NotificationJob registerNotiJob = new NotificationJob(getRequestUrl(R.string.url_setting_subscribe_notification), params);
        // The request is sent only when a network connection exists.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), registerNotiJob);
    }

    private void unRegisterNotification(){
        Map<String, String> params = new HashMap<>();
        params.put("token",getToken());
        params.put("dfToken",getDfToken());
        params.put("type","mb");
        NotificationJob unregisterNotiJob = new NotificationJob(getRequestUrl(R.string.url_setting_unsubscribe_notification), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), unregisterNotiJob);
    }
    /**
     * Order of precedence: notifications blocked by the system, then the offline status flag, then
     * the message board flag. A missing preference counts as "true".
     */
    private void setAlarmStatus() {
        if (mAlarmBtn != null) {
            mAlarmStatus = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD", "true").equals("true");
            boolean alarmStatusOff = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_STATUS", "true").equals("true");
            if(NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
                if (alarmStatusOff) {
                    mAlarmBtn.setImageResource(R.drawable.ic_alarm_off_mobile);
                } else if (mAlarmStatus) {
                    mAlarmBtn.setImageResource(R.drawable.ic_alarm_on);
                } else {
                    if (AllThemes.darkTheme)
                        mAlarmBtn.setImageResource(R.drawable.bk_ic_alarm_off_black);
                    else
                        mAlarmBtn.setImageResource(R.drawable.ic_alarm_off_black);
                }
            }else {
                mAlarmBtn.setImageResource(R.drawable.ic_alarm_block);
            }
        }
    }

    /**
     * A stored company name takes priority over the theme's organization. Returns "" when no theme
     * is loaded.
     */
    public String getCurrentCompanyName() {
        if (getThemeManager().get() != null) {
            Theme theme = getThemeManager().get();
            return getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", theme.getCompany().getOrganization());
        }else
            return "";
    }

    public ColorManager getColorManager() {
        if (mColorManager == null)
            mColorManager = new ColorManager(getApplicationContext());
        return mColorManager;
    }

    /**
     * Prints in chunks of 3000 characters, one per call. For example, 7000 characters print as
     * 3000, 3000 and 1000.
     */
    public void logLargeString(String str) {
        if(str.length() > 3000) {
            Log.e(getClass().getName(), String.format("*** %s ***", str.substring(0, 3000)!=null? str.substring(0, 3000):":("));
            logLargeString(str.substring(3000));
        } else {
            Log.e(getClass().getName(), String.format("*** %s ***", str!=null?str:":("));
        }
    }

    /**
     * Encodes only the part after the last '/'. For example, "docs/my file.pdf" becomes
     * "docs/my%20file.pdf". With no '/', the whole path is encoded.
     */
    public  String getUriPathEncoding(String path) {
        int slashPos = path.lastIndexOf('/');
        String fileName = path.substring(slashPos + 1);
        String newFileName = Uri.encode(fileName);
        return path.replace(fileName, "") + newFileName;
    }

    /**
     * Adds the default zone's offset at that instant, daylight saving included. In a UTC+9 zone
     * the result is nine hours later.
     */
    public static Date gmttoLocalDate(Date date) {
        TimeZone timezone = Calendar.getInstance().getTimeZone();
        Date ret = new Date( date.getTime() + TimeZone.getTimeZone(timezone.getID()).getOffset( date.getTime() ) );
        return ret;
    }

    /**
     * When GPS is off, the dialog is shown and false is returned at once. A trip to settings comes
     * back through onActivityResult with request code 0.
     */
    public boolean checkGPSSetting() {
        boolean isEnabled;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        isEnabled = null != locationManager && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isEnabled) {
            showAlertConfirmDialog(getLocalizedString("alert_location_disabled"), getLocalizedString("mn_settings"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }
            });
        }

        return isEnabled;
    }

    /**
     * Same check as checkGPSSetting, but it shows no dialog.
     */
    public boolean checkGPSSettingNoWork() {
        boolean isEnabled;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        isEnabled = null != locationManager && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return isEnabled;
    }

    public void topicReminderDelJob(String topicId) {
        // Returns early only for an empty id.
        if (TextUtils.isEmpty(String.valueOf(topicId)))
            return;

        SoundPoolManager.getInstance(getApplicationContext()).PalySiundPool(1);

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("topicId", topicId+"");

        // The topic id is stored before the job runs.
        mPreferenceManager.save("com.syvivan.syvivan.PREF_KEY_REMINDER_DEL_TOPICID", topicId);
        ReminderDelJob reminderDelJob = new ReminderDelJob(getRequestUrl(R.string.url_topic_reminder_del), params);
        JobRunner.run(reminderDelJob);
    }

    /**
     * The minute spinner gets two slots labelled "00" and "30". Its value stays the slot index (0
     * or 1), not the minute, so a minute read back from this picker must be multiplied by 30. If
     * the system "minute" id is not found, the exception is logged and the picker keeps its normal
     * 0–59 minutes.
     */
    public void setTimePickerInterval(TimePicker timePicker) {
        try {
            NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(1);
            List<String> displayedValues = new ArrayList<String>();
            for (int i = 0; i < 60; i += 30) { displayedValues.add(String.format("%02d", i)); }
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    public void loadReminderList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());

        ReminderListJob reminderListJob = new ReminderListJob(getRequestUrl(R.string.url_topic_reminder_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), reminderListJob);
    }

    public void setReminderAlarm(ArrayList<Reminder> reminderList) {
        Boolean alarmExist = true;

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        PackageManager[] mPackageManager = new PackageManager[reminderList.size()];
        ComponentName[] mComponentName = new ComponentName[reminderList.size()];
        Intent[] intent = new Intent[reminderList.size()];
        PendingIntent[] pendingIntent = new PendingIntent[reminderList.size()];
        Calendar[] calendar = new Calendar[reminderList.size()];
        int[] year = new int[reminderList.size()];
        int[] month = new int[reminderList.size()];
        int[] day = new int[reminderList.size()];
        int[] hour = new int[reminderList.size()];
        int[] minute = new int[reminderList.size()];
        int[] second = new int[reminderList.size()];

        for (int i=0; i < reminderList.size(); i++) {
            try {
                String reminder_time = reminderList.get(i).getReminderDate();
                // The pattern matches the English text form of java.util.Date, with the zone name
                // included, so reminder dates must arrive in exactly that form and in English.
                SimpleDateFormat today = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
                today.setTimeZone(TimeZone.getDefault());
                Date date = today.parse(reminder_time);

                // Date.getYear() counts from 1900. getMonth() is 0-based, like Calendar.MONTH, so
                // it is copied without adjustment.
                year[i] = date.getYear() + 1900;
                month[i] = date.getMonth();
                day[i] = date.getDate();
                hour[i] = date.getHours();
                minute[i] = date.getMinutes();
                second[i] = date.getSeconds();
            } catch(Exception e) {
                Log.e(TAG, "*** setReminderAlarm() e : " + e);
            }

            calendar[i] = Calendar.getInstance();
            calendar[i].set(Calendar.YEAR, year[i]);
            calendar[i].set(Calendar.MONTH, month[i]);
            calendar[i].set(Calendar.DAY_OF_MONTH, day[i]);
            calendar[i].set(Calendar.HOUR_OF_DAY, hour[i]);
            calendar[i].set(Calendar.MINUTE, minute[i]);
            // Seconds are forced to 0, so the alarm fires at the start of the stored minute.
            calendar[i].set(Calendar.SECOND, 0);

            if (calendar[i].before(Calendar.getInstance()))
                return;

            mPackageManager[i] = getPackageManager();
            mComponentName[i] = new ComponentName(this, ReminderReceiver.class);

            // alarm set
            intent[i] = new Intent(this, Alarm_Receiver.class);
            intent[i].putExtra("topicId", String.valueOf(reminderList.get(i).getTopicId()));
            intent[i].putExtra("channel", String.valueOf(reminderList.get(i).getChannel()));
            intent[i].putExtra("stationName", String.valueOf(reminderList.get(i).getStationName()));
            intent[i].putExtra("podName", String.valueOf(reminderList.get(i).getPodName()));
            intent[i].putExtra("podId", String.valueOf(reminderList.get(i).getPodId()));
            intent[i].putExtra("creator", String.valueOf(reminderList.get(i).getCreator()));
            intent[i].putExtra("firstName", String.valueOf(reminderList.get(i).getFirstName()));
            intent[i].putExtra("lastName", String.valueOf(reminderList.get(i).getLastName()));
            intent[i].putExtra("message", String.valueOf(reminderList.get(i).getMessage()));
            intent[i].putExtra("delurl", getRequestUrl(R.string.url_topic_reminder_del));

            // The request code is the topic id, and FLAG_UPDATE_CURRENT is set, so scheduling the
            // same topic again replaces the earlier alarm and its extras instead of adding a
            // second one.
            pendingIntent[i] = PendingIntent.getBroadcast(this, reminderList.get(i).getTopicId(), intent[i], PendingIntent.FLAG_UPDATE_CURRENT);
            if (alarmExist) {
                //BOOT_COMPLETED에 Receiver 등록
                if (alarmManager != null) {
                    // setExactAndAllowWhileIdle still fires while the device is idle in Doze. From
                    // KITKAT, plain set() may be delayed, so setExact is used there to keep the
                    // time exact.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar[i].getTimeInMillis(), pendingIntent[i]);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar[i].getTimeInMillis(), pendingIntent[i]);
                    } else {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar[i].getTimeInMillis(), pendingIntent[i]);
                    }
                }
                // Turns on the ReminderReceiver component. DONT_KILL_APP keeps the running process
                // alive while the setting changes.
                mPackageManager[i].setComponentEnabledSetting(mComponentName[i], PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
