/*
 * Turns a fired reminder alarm into a forum-topic notification and then clears the reminder.
 * onReceive copies the intent extras into instance fields, builds a title and text from them, and
 * wraps a JSON NotificationPayload in an intent that opens SplashActivity. It posts the
 * notification on the "ReminderChannelId" channel and records the current time in the "daily
 * alarm" preferences. It then cancels the matching AlarmManager entry, keyed by topicId as request
 * code, and runs ReminderDelJob against delurl with the token and topicId.
 */
package com.syvivan.syvivan.common.helper;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.home.job.ReminderDelJob;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Alarm_Receiver extends BroadcastReceiver {

    private static final String TAG = Alarm_Receiver.class.getName();

    /**
     * Set at the start of each onReceive from the application context; later used for
     * localization, the token and the alarm service.
     */
    SyvivanApplicaiton app = null ;

    /**
     * Overwritten on every onReceive from the intent extras of the same names.
     */
    String topicId = "";
    String channel = "";
    String stationName = "";
    String podName = "";
    String podId ="";
    String creator = "";
    String firstName = "";
    String message ="";
    String lastName ="";
    String delurl ="";

    String mContentTitle = "";
    String mContentText = "";


    @Override
    public void onReceive(Context context, Intent intent)  {


        app = (SyvivanApplicaiton) context.getApplicationContext();

        topicId = intent.getStringExtra("topicId");
        channel = intent.getStringExtra("channel");
        stationName = intent.getStringExtra("stationName");
        podName = intent.getStringExtra("podName");
        podId = intent.getStringExtra("podId");
        creator = intent.getStringExtra("creator");
        firstName = intent.getStringExtra("firstName");
        lastName = intent.getStringExtra("lastName");
        message = intent.getStringExtra("message");
        delurl = intent.getStringExtra("delurl");

        // For example, stationName "A" and podName "B" give the title "A[B]".
        mContentTitle = String.format("%s[%s]", stationName, podName);
        // Only the "btn_attachment" message is replaced by its localized string; any other message
        // is shown as sent.
        if(message.equals("btn_attachment")) {
            message = app.getLocalizedString(message);
        }
        // For example, lastName "L", firstName "F" and message "hi" give "LF : hi", with no space
        // between the two names.
        mContentText = String.format("%s%s : %s", lastName, firstName, message);


        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        isStartedApp(context);

        // NEW_TASK is needed because the activity is started from a receiver context; CLEAR_TOP
        // with SINGLE_TOP reuses an existing SplashActivity instead of stacking a new one.
        notificationIntent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);

        notificationIntent.putExtra("PRESENT_LOCK", true);

        // The payload tells the opened app which item to show: the ForumTopics component, the
        // topic id and the pod as board.
        NotificationPayload _payload = new NotificationPayload();
        _payload.setChannel(channel);
        _payload.setChannelName(stationName);
        _payload.setMessage(message);
        _payload.setId(topicId);
        _payload.setBoardId(podId);
        _payload.setComponent(ApplicationComponent.ForumTopics);

        notificationIntent.putExtra(NotificationPayload.INTENT_EXTRA, JSONParser.toJson(_payload));

        // topicId must parse as a decimal int, or Integer.valueOf throws NumberFormatException.
        // The value is both the notification id and the PendingIntent request code, so each topic
        // gets its own notification and pending intent.
        int notifyId = 0;
        if (Integer.valueOf(topicId) != null) {
            notifyId = Integer.valueOf(topicId);
        }


        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent with the same request
        // code and intent already exists.
        PendingIntent pintent =
                PendingIntent.getActivity(context, notifyId, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        /** 푸시알림 보내기 **/
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "ReminderChannelId");

        // DEFAULT_ALL turns on the default sound, vibration and lights; auto-cancel removes the
        // notification when it is tapped.
        builder
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker(mContentTitle.concat(mContentText))
                .setContentTitle(mContentTitle)
                .setContentText(mContentText)
                .setContentInfo("INFO")
                .setContentIntent(pintent);

        // From Android O onward a notification is only shown if its channel exists, so the channel
        // id here must match the one given to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            builder.setSmallIcon(R.mipmap.ic_notification);
            CharSequence id = "리마인더 알람";
            String description = "리마인더를 알람합니다.";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("ReminderChannelId", id, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            if (channel.getImportance() < NotificationManager.IMPORTANCE_HIGH && channel.getImportance() > NotificationManager.IMPORTANCE_NONE) {
                channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            }

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }else {
            builder.setSmallIcon(R.mipmap.ic_notification);
        }

        if (notificationManager!= null) {
            // Posting again with the same notifyId replaces the earlier notification for that
            // topic.
            notificationManager.notify(notifyId, builder.build());

            // The current time is stored as nextNotifyTime only when the notification was posted;
            // apply writes it asynchronously.
            Calendar second = Calendar.getInstance();


            SharedPreferences pref = context.getSharedPreferences("daily alarm", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putLong("nextNotifyTime", second.getTimeInMillis());
            editor.apply();
        }

        /** 완료한 알람은 셋팅에서 삭제한다. **/
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // Cancel matches by intent equality, which ignores extras, plus the request code, so an
        // extra-less intent to this receiver with topicId finds the scheduled alarm.
        Intent _intent = new Intent(app, Alarm_Receiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, Integer.valueOf(topicId), _intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntent);

        //동작하고 있는 알림을 제어한다.
        if(TextUtils.isEmpty(String.valueOf(topicId))) {
            return;
        }

        // The token is sent in its String.valueOf form, so a null token becomes "null".
        Map<String, String> mapParams = new HashMap<>();

        mapParams.put("token", String.valueOf(app.getToken()));
        mapParams.put("topicId", "" + topicId);

        // The delete request goes to delurl exactly as it came in the alarm extras.
        JobRunner.run(new ReminderDelJob(delurl, mapParams));

    }


    /**
     * Checks whether one of the running tasks has a top activity from this app's package.
     *
     * @param context Context to compare PackageNames.
     *
     * @return true if a running task's top activity belongs to this app, false otherwise.
     */
    public static boolean isStartedApp(Context context) {
        // Up to 15 running tasks are checked; package names are compared ignoring case, and the
        // loop stops at the first match.
        boolean isStarted = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > procInfoList = activityManager.getRunningTasks(15);
        for (ActivityManager.RunningTaskInfo procInfo : procInfoList) {
            if (context.getPackageName().equalsIgnoreCase(procInfo.topActivity.getPackageName())) {
                isStarted = true;
                break;
            }
        }

        return isStarted;
    }
}
