/*
 * Schedules one wake-up alarm when a broadcast arrives whose action is "ReminderReceiver". The
 * time comes from "nextNotifyTime" in the private "daily alarm" preferences, and the alarm
 * broadcasts an intent aimed at Alarm_Receiver. Any other action is ignored, including a null one,
 * since Objects.equals tolerates null.
 */
package com.syvivan.syvivan.common.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

public class ReminderReceiver extends BroadcastReceiver {

    private static final String TAG = ReminderReceiver.class.getName();

    public ReminderReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(), "ReminderReceiver")) {
            Intent myIntent = new Intent(context, Alarm_Receiver.class);
            // Request code 0 with no flags yields a matching PendingIntent on every call, so
            // AlarmManager replaces an earlier alarm for it instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    myIntent, 0);
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            SharedPreferences dailyAlarm;
            dailyAlarm = context.getSharedPreferences("daily alarm", Context.MODE_PRIVATE);
            // With no stored value the default is the current time, so the alarm fires at once; a
            // stored time already in the past also fires immediately.
            long nextNotifyTime = dailyAlarm.getLong("nextNotifyTime", Calendar.getInstance().getTimeInMillis());

            Calendar currentDate = Calendar.getInstance();

            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(dailyAlarm.getLong("nextNotifyTime", nextNotifyTime));

            // Set the alarm here.
            if (alarmManager != null) {
                // From API 23 the alarm is exact; older versions use set, which the platform may
                // deliver inexactly from KitKat on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExact(
                            AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                            , pendingIntent);
                } else {
                    alarmManager.set(
                            AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()
                            , pendingIntent);
                }
            }
        }
    }
}
