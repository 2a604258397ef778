/*
 * Turns Firebase data messages into system notifications for forum topics, direct messages and pod
 * invitations. onMessageReceived hands each message to sendPushNotification, which reads the data
 * map and drops pushes that should stay silent: the topic open on screen, the user's own pushes,
 * or an open chat. For the rest it builds a localized title and body, derives a notification id
 * from the server, board and topic ids, and picks a sound channel. Screen and foreground state
 * then decide whether the screen is woken, an in-app refresh event is posted, or the notification
 * is raised to high priority. The open-topic ids set through setMdMessage are static, so every
 * service instance reads them on each push.
 */
package com.syvivan.syvivan;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.PushLangKey;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.authenticate.activity.UserEmailValdateActivity;
import com.syvivan.syvivan.component.authenticate.job.DeviceResetJob;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Firebase calls onMessageReceived off the main thread, so work that touches the UI's event bus is
 * posted back through threadHandler.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getName();

    /**
     * Ids of the forum topic currently open in the app, kept as strings. setMdMessage sets all
     * three or clears all three to null. They are static so that each new service instance still
     * sees them when comparing incoming mb pushes.
     */
    private static String mbServerId, mbBoardId, mbTopicId;

    /**
     * Group key shared by every child notification and its summary on Android N and later, so the
     * system bundles them together.
     */
    private static final String GROUP_KEY_WORK_EMAIL = "com.syvivan.syvivan.GROUP_KEY_WORK_EMAIL";
    /**
     * On N and later this is the id of the group summary. Below N it is the id of the single
     * reused notification, so each push replaces the previous one.
     */
    public static final int NOTIFICATION_GROUP_ID = 0;

    private Handler threadHandler = null;
    public MyFirebaseMessagingService() {
        // A Handler built without a looper argument binds to the looper of the constructing
        // thread. The service is constructed on the main thread, so runnables posted here run
        // there.
        threadHandler = new Handler();
    }
    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
        sendRegistrationToServer(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "*** onMessageReceived");
        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();
        Log.i(TAG, "Firebase From: " + from);
        Log.i(TAG, "Firebase Data: " + data);
        sendPushNotification(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        Log.e(TAG, "*** onDeletedMessages");
        Log.i(TAG, "onDeletedMessages");
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        Log.e(TAG, "*** onMessageSent");
        Log.i(TAG, "onMessageSent");
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        Log.e(TAG, "*** onSendError");
        Log.i(TAG, "onSendError");
        super.onSendError(s, e);
    }

    private void sendPushNotification(RemoteMessage message) {
        Log.e(TAG, "*** sendPushNotification");
        PowerManager.WakeLock wakelock;
        String tmStr, tmId;
        // Any key may be absent, leaving its value null; the TextUtils.isEmpty checks below treat
        // null and "" alike.
        Map<String, String> data = message.getData();
        String type = data.get("type");
        String msg = data.get("msg");
        String msgKey = data.get("msg_key");
        String ch = data.get("channel");
        String cn = data.get("cn");
        String topicId = data.get("t_id");
        String boardId = data.get("board_id");
        String serverId = data.get("serverId");
        String pusher = data.get("pusher");
        String langKey = data.get("langKey");
        String sound = data.get("sound");
        int svrId = 0;

        // svrId stays 0 when serverId is missing. It is later zero-padded to four digits, so 0
        // becomes "0000" and 37 becomes "0037".
        if (!TextUtils.isEmpty(serverId)) {
            svrId = Integer.parseInt(serverId);
        }

        // skip the topic that is currently open
        if (!TextUtils.isEmpty(mbServerId) && !TextUtils.isEmpty(mbBoardId) && !TextUtils.isEmpty(mbTopicId) &&
                !TextUtils.isEmpty(type) && !TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(boardId) && !TextUtils.isEmpty(topicId)) {
            // Drops the push only when all seven values are present and the three ids match the
            // stored ones as exact strings. For example, stored 3/12/450 matches serverId "3",
            // board_id "12" and t_id "450", but not serverId "03".
            if (type.equals("mb") && (mbServerId.equals(serverId)) && (mbBoardId.equals(boardId)) && (mbTopicId.equals(topicId))) {
                return;
            }
        }

        // Uses the user's chosen language, or the alternative language when none is chosen. The
        // application's pack is updated with it before the msg_key lookups below.
        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(this);
        Language language = languagePackManager.getSelectedLanguage();
        if (null == language) language = Language.getAlternativeLanguage();
        SyvivanApplicaiton application = (SyvivanApplicaiton) getApplication();
        languagePackManager.updateLanguagePack(application, language);

        PushLangKey pushLangBody = null;
        // langKey carries JSON whose station and pod names fill the placeholders in pod messages
        // further down.
        if (!TextUtils.isEmpty(langKey))
            pushLangBody = JSONParser.parse(langKey, PushLangKey.class);

        // Pushes sent by the signed-in user (pusher equals their email address) are never shown to
        // that same user.
        if (!TextUtils.isEmpty(pusher) && pusher.equals(application.getUserEmailaddr()))
            return;

        // With a msg_key, pod pushes take the localized string as the whole text, while other
        // types append it. For example, msg "Alice" plus a key resolving to "sent a file" gives
        // "Alice: sent a file", which the colon split below turns into a title and a body.
        if (TextUtils.isEmpty(msgKey)) {
        } else {
            if ("pod".equalsIgnoreCase(type)) {
                msg = application.getLocalizedString(msgKey);
            } else {
                msg += ": " + application.getLocalizedString(msgKey);
            }
        }

        Log.d(TAG, "*** Message type : " + type + "\n message = " + msg);

        // Computed once here and reused by each type branch to decide whether an open screen
        // already shows this content.
        boolean startedApp = isStartedApp(this);
        int notifyId = 0;
        // Final because the Runnable posted to threadHandler reads it. It is also serialized to
        // JSON into the tap intent, so it must be filled before that intent is built.
        final NotificationPayload payload = new NotificationPayload();
        payload.setChannel(ch);
        payload.setChannelName(cn);
        // An mb push without a topic id opens the Pod component with id -1. With a topic id it
        // opens the forum topic under a combined notification id.
        if ("mb".equalsIgnoreCase(type)) {
            if (TextUtils.isEmpty(topicId)) {
                payload.setMessage(msg);
                payload.setId(String.valueOf(-1));
                payload.setComponent(ApplicationComponent.Pod);
                notifyId = -1;
            } else {
                tmStr = String.format("%04d", svrId);
                tmId = String.valueOf(topicId);
                // notifyId is the reduced topic id followed by the four-digit server id. The
                // reduction keeps the concatenation under Integer.MAX_VALUE (2147483647). For
                // example, t_id 500000: 500000/214748 = 2, and 2*214000 = 428000, leaving 72000;
                // with svrId 12 the key is "72000"+"0012", i.e. 720000012. At exactly 214748 with
                // svrId 3648 the step gives 748.
                int nM = Integer.parseInt(tmId);
                // keep the combined id within int range
                if(nM>214748 || (nM == 214748 && svrId>3647))
                    nM = nM - ((nM/214748)*214000);
                tmId = String.valueOf(nM);
                String key = tmId+tmStr;
                // Parsing the concatenated string back puts the topic digits in the high part and
                // the server id in the low four decimal digits.
                notifyId = Integer.parseInt(key);
                payload.setMessage(msg);
                payload.setId(topicId);
                payload.setBoardId(boardId);
                payload.setComponent(ApplicationComponent.ForumTopics);
            }

            // Skips the notification when the app is started and visible and the topic id equals
            // the user's email address. The id fields above are set first but unused in that case.
            if(startedApp && TextUtils.equals(topicId, application.getUserEmailaddr()) && SyvivanApplicaiton.isActivityVisible())
                return;
        } else if ("message".equalsIgnoreCase(type)) {
            if (TextUtils.isEmpty(topicId)) {
                payload.setMessage(msg);
                payload.setId(String.valueOf(-1));
                payload.setComponent(ApplicationComponent.Messages);
                notifyId = -1;
            } else {
                // Message pushes use the topic id itself as the notification id, so repeated
                // pushes for one conversation replace each other on N and later.
                notifyId = Integer.parseInt(topicId);
                payload.setMessage(msg);
                payload.setId(topicId);
                payload.setComponent(ApplicationComponent.Messages);
            }

            // When the message list is on top, a push for the conversation stored as the current
            // message id is dropped while the app is visible. Pushes for other conversations still
            // notify.
            if(startedApp && BaseActivity.isMessageList()) {
                Log.e("message ", "isMessageList true");

                if(TextUtils.equals(topicId, application.getGcmMsgId()) && SyvivanApplicaiton.isActivityVisible()) {
                    return;
                }
            } else {
                // When the room list is open, it is told to refresh through the event bus. The
                // notification is still posted afterwards.
                if(startedApp && BaseActivity.isMessageRoomList()) {
                    Log.e("message ", "isMessageRoomList true");
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_LIST_REFRESH);
                    EventBuses.BUS_CONFIG.post(eventConfig);
                }
                Log.i("message ", "start app or move to app");
            }
        } else if ("pod".equalsIgnoreCase(type)) {
            // Fills the {station_name} and {pod_name} placeholders from the parsed langKey.
            // Without a langKey they stay in the text unchanged.
            if (pushLangBody != null) {
                msg = msg.replace("{station_name}", pushLangBody.getStation_name());
                msg = msg.replace("{pod_name}", pushLangBody.getPod_name());
            }

            if (TextUtils.isEmpty(boardId)) {
                payload.setMessage(msg);
                payload.setId(String.valueOf(-1));
                payload.setComponent(ApplicationComponent.InvitePod);
                notifyId = -1;
            } else {
                // Pod ids join board id and padded server id without any range reduction. For
                // example, board_id "35" with svrId 7 gives "350007", i.e. 350007.
                tmStr = String.format("%04d", svrId);
                tmId = boardId;
                String key = tmId + tmStr;
                notifyId = Integer.parseInt(key);
                payload.setMessage(msg);
                payload.setBoardId(boardId);
                payload.setComponent(ApplicationComponent.InvitePod);
            }

            if(startedApp && TextUtils.equals(topicId, application.getUserEmailaddr()) && SyvivanApplicaiton.isActivityVisible())
                return;

        } else {
            // Any other type still produces a notification, with an empty text and notifyId -1.
            msg = "";
            // Falls through to build and post a notification like the other types.
            notifyId = -1;
        }

        // sorting key 오름차순 적용에 따른 처리
        boolean isUsableSortingKey = false;
        int sortKey = 0;
        // The N-or-later check also decides whether notifications get their own ids, a group and a
        // summary, or share one reused slot.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isUsableSortingKey = true;
        }
        // The stored key starts at 2000000000 and drops by one per push. The first push gets
        // 1999999999 and the next 1999999998. Sort keys compare as strings, and these share a
        // length, so newer pushes sort ahead of older ones in the group.
        int curSortKey = PreferenceManager.getInstance(getApplicationContext()).read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_SORT_KEY", 2000000000);
		curSortKey--;
		PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_SORT_KEY", curSortKey);
		sortKey = curSortKey;

        // Taps always go through SplashActivity. The payload travels as JSON under
        // NotificationPayload.INTENT_EXTRA, and the flags reuse or clear an existing instance
        // instead of stacking a new one.
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("PRESENT_LOCK", true);
        notificationIntent.putExtra(NotificationPayload.INTENT_EXTRA, JSONParser.toJson(payload));
        PendingIntent pendingIntent;
        // PendingIntents with the same request code and intent are shared, and FLAG_UPDATE_CURRENT
        // overwrites their extras. Distinct request codes keep each notification's payload on N
        // and later. Below N, code 0 is fine because only one notification is shown.
        if(isUsableSortingKey){
            pendingIntent = PendingIntent.getActivity(this, notifyId /* Request code */, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // 알림 내용에 닉네임 추가
        String title = msg;
        String body = "";
        // Message text splits at the first colon into a trimmed sender title and body, e.g.
        // "Alice: hi there" gives title "Alice" and body "hi there". A colon at index 0 or no
        // colon leaves the whole text as title and an empty body.
        if ("message".equalsIgnoreCase(type)) {
            int separator = msg.indexOf(":");
            if(separator > 0) {
                title = msg.substring(0, separator).trim();
                body = msg.substring(separator + 1, msg.length()).trim();   // title 부분 제거
            }
        } else {
            // Other types split at the first newline without trimming; a leading or missing
            // newline keeps the whole text as title.
            int separator = msg.indexOf("\n");
            if(separator > 0) {
                title = msg.substring(0, separator);
                body = msg.substring(separator + 1, msg.length());  // title 부분 제거
            }
        }

        // 다양한 알림음
        String[] channelId = {"_request_work","_working","_pending","_completed","_cancel","_due","_attention","_default"};
        // The two arrays are matched by index. channelId has one more entry, "_default", kept
        // last, which uses the system sound, so channelSound has no entry for it.
        int[] channelSound = {R.raw.leader_en, R.raw.in_progress, R.raw.on_hold, R.raw.complete_en, R.raw.closed, R.raw.set_date, R.raw.attention_en};

        Uri soundUri = null;
        String usingChannelId = null;   // 노티피케이션 채널 설정 시 사용될 현재 채널 id

        // Each known sound name selects a raw resource and its matching channel id. An unknown
        // name or a missing sound gives the default channel with the system notification sound.
        if(!TextUtils.isEmpty(sound)) {
            switch (sound) {
                case "alert_en_txt_message_request_work":
                    soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[0]);
                    usingChannelId = "NotificationChannelId" + channelId[0];
                    break;
                case "alert_en_txt_message_working":
                    soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[1]);
                    usingChannelId = "NotificationChannelId" + channelId[1];
                    break;
                case "alert_en_txt_message_work_pending":
                    soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[2]);
                    usingChannelId = "NotificationChannelId" + channelId[2];
                    break;
                case "alert_en_txt_message_work_completed":
                    soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[3]);
                    usingChannelId = "NotificationChannelId" + channelId[3];
                    break;
                case "alert_en_txt_message_work_cancel":
                    soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[4]);
                    usingChannelId = "NotificationChannelId" + channelId[4];
                    break;
                case "alert_en_txt_message_due":
                    soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[5]);
                    usingChannelId = "NotificationChannelId" + channelId[5];
                    break;
                case "alert_en_txt_message_attention":
                    soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[6]);
                    usingChannelId = "NotificationChannelId" + channelId[6];
                    break;
                default:
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    usingChannelId = "NotificationChannelId" + channelId[7];
                    break;
            }
        }
        else {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            usingChannelId = "NotificationChannelId" + channelId[7];
        }

        // 알림 설정에 using channel id 적용
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, usingChannelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                .setSound(soundUri)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(body)
                        .setSummaryText(title))
        ;

        // isScreenOn is used below API 20 and isInteractive from 20 on. Without a PowerManager,
        // screenOn stays false.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean screenOn = false;
        if(pm!=null) {
            if (Build.VERSION.SDK_INT < 20) {
                screenOn = pm.isScreenOn();
            } else {
                screenOn = pm.isInteractive();
            }
        }

        if (!screenOn) {
            // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE keeps
            // it lit for a moment after the immediate release, so the wake-up lasts only briefly.
            wakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
            wakelock.acquire();
            wakelock.release();
        } else {
            // In the foreground the open screens are told to refresh their drawer, and the
            // notification is still posted afterwards. In the background an unlocked device gets a
            // high-priority alert.
            boolean isTopRunning = getRunningAppOnTop(getApplicationContext());
            if(isTopRunning){
                int notiId = 0;
                // Below N the payload gets id 0, since there the notification is always posted
                // under NOTIFICATION_GROUP_ID.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notiId = notifyId;
                }
                final int finalNotiId = notiId;
                // Posted to the main-thread handler so that the event bus delivers on the main
                // thread.
                threadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        payload.setNotiId(finalNotiId);
                        EventBuses.EventConfig event = new EventBuses.EventConfig();
                        event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PUSH_DRAWERLAYOUT_REFRESH);
                        EventBuses.BUS_CONFIG.post(event);
                    }
                });
            }
            else{
                // inKeyguardRestrictedInputMode is true while the lock screen is showing. In that
                // case the builder keeps its default priority and visibility.
                KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
                if(keyguardManager != null) {
                    boolean isPhoneLock = keyguardManager.inKeyguardRestrictedInputMode();
                    if (!isPhoneLock && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH).setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                    }
                }
            }
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if(isUsableSortingKey == true) {

            // Android O and later need each channel to exist before a notification posts to it, so
            // all channels are created here ahead of notify.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Remove Notification Channel
                notificationManager.deleteNotificationChannel("NotificationChannelId");

                // Create Notification Channel Group
                NotificationChannelGroup channelGroup = new NotificationChannelGroup("NotificationChannelGroupId",
                        "Notification_Channel_Group");
                notificationManager.createNotificationChannelGroup(channelGroup);

                AudioAttributes att = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // Every push re-creates all eight channels in the group. Creating an existing
                // channel id again does not change its sound or importance, so a channel keeps the
                // settings it was first created with.
                for(int index = 0; index < channelId.length; index++) {
                    String id = "NotificationChannelId" + channelId[index];
                    CharSequence name = "Notification" + channelId[index];
                    NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setGroup("NotificationChannelGroupId");
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);

                    // "_default" is the one entry without a raw sound. This branch keeps
                    // channelSound from being read at index 7.
                    if (channelId[index].equals("_default")) {
                        mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);
                    } else {
                        mChannel.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + channelSound[index]), att);
                    }

                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            // Group key and sort key are applied only here, on N and later.
            notificationBuilder.setGroup(GROUP_KEY_WORK_EMAIL);
            notificationBuilder.setSortKey(String.valueOf(sortKey));

            // The summary shares the child's text, channel and tap intent. GROUP_ALERT_CHILDREN
            // makes it silent, so only the child sounds.
            NotificationCompat.Builder summaryNotificationBuilder = new NotificationCompat.Builder(this, usingChannelId)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setGroup(GROUP_KEY_WORK_EMAIL)
                    .setGroupSummary(true)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                    .setContentIntent(pendingIntent)
            ;

            // The child is posted before the summary so the group has a member when the summary
            // appears.
            notificationManager.notify(notifyId /* ID of notification */, notificationBuilder.build());
            notificationManager.notify(NOTIFICATION_GROUP_ID, summaryNotificationBuilder.build());
        }
        else {
            // Below N, the real id is saved in preferences because the notification itself is
            // always posted under NOTIFICATION_GROUP_ID.
            PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_REAL_ID", notifyId);
            notificationManager.notify(NOTIFICATION_GROUP_ID /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * True when the top activity of any of up to 15 running tasks belongs to this package,
     * compared without regard to case.
     */
    public static boolean isStartedApp(Context context)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskinfo = activityManager.getRunningTasks(15);

        for (ActivityManager.RunningTaskInfo info : taskinfo) {
            if (context.getPackageName().equalsIgnoreCase(info.topActivity.getPackageName()))
                return true;
        }
        return false;
    }

    /**
     * Looks at up to 10 running tasks and returns true when a task's base or top activity is one
     * of the four listed entry and home activities.
     */
    public static boolean isApplicationRunning(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(10);

        Set<String> granted = new HashSet<String>();
        granted.add(SplashActivity.class.getName());
        granted.add(UserEmailValdateActivity.class.getName());
        granted.add(LoginActivity.class.getName());
        granted.add(HomeActivity.class.getName());

        for (ActivityManager.RunningTaskInfo aAppList : appList) {
            if (granted.contains(aAppList.baseActivity.getClassName()) || granted.contains(aAppList.topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a process at foreground importance has a process name equal to this package
     * name. A null process list gives false.
     */
    public boolean getRunningAppOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String strAppName = "";
                    strAppName = appProcess.processName;
                    if (getPackageName().equalsIgnoreCase(strAppName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    private void sendRegistrationToServer(String token) {
    }

    /**
     * Builds the device-reset request from the app id and the device id and hands it to
     * JobRunner.runIfConnectedToNetwork.
     */
    public static void asyncResetDevice(SyvivanApplicaiton app) {
        String url = app.getRequestUri(R.string.url_device_reset);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", app.getPackageName());
        LoggingUtils.debug(TAG, "asyncResetDevice URL : " + url);
        // If reading the device id throws, the trace is printed and no job is created.
        try {
            params.put("mac_address", AndroidDevice.getDeviceId(app.getApplicationContext()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        DeviceResetJob deviceReset = new DeviceResetJob(url, params);

        JobRunner.runIfConnectedToNetwork(app.getApplicationContext(), deviceReset);
    }

    /**
     * Any zero id clears all three fields, so sendPushNotification suppresses nothing. Non-zero
     * ids are stored as decimal strings to match the raw push values, e.g. 3/12/450 becomes "3",
     * "12" and "450".
     */
    public void setMdMessage(int svrId, int bdId, int tpId) {
        if(svrId != 0 && bdId != 0 && tpId != 0) {
            mbServerId = String.valueOf(svrId);
            mbBoardId = String.valueOf(bdId);
            mbTopicId = String.valueOf(tpId);
        }
        else {
            mbServerId = null;
            mbBoardId = null;
            mbTopicId = null;
        }
    }



}
