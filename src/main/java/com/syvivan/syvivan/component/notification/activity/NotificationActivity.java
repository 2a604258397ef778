/*
 * Routes a notification tap into the app: it searches recent tasks for one rooted at a known
 * screen and resends its own intent there, or else opens the splash screen, finishing itself
 * either way.
 */
package com.syvivan.syvivan.component.notification.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.settings.activity.SettingsPasscodeLockActivity;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards the notification intent to a running app activity, or starts the splash screen if none is running.
 */
public class NotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkSyvivanActivity();
    }

    private void checkSyvivanActivity() {
        // A task counts as a running app only if its root activity is one of these four classes,
        // compared by fully qualified class name.
        Set<String> activitySet = new HashSet<>();
        activitySet.add(SplashActivity.class.getName());
        activitySet.add(LoginActivity.class.getName());
        activitySet.add(HomeActivity.class.getName());
        activitySet.add(SettingsPasscodeLockActivity.class.getName());
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Checks at most 15 tasks and stops at the first match, so the intent goes to that task's
        // base activity, which need not be its top screen.
        for (ActivityManager.RunningTaskInfo appProcess : mActivityManager.getRunningTasks(15)) {
            String mActivityName =appProcess.baseActivity.getClassName();
            if (activitySet.contains(mActivityName)) {
                log("NotificationActivity : getIntent");
                Intent intent = getIntent();
                // Reuses the incoming intent so its extras carry over, changing only the target
                // class and adding the PRESENT_LOCK flag.
                intent.setClassName(getPackageName(), mActivityName);
                intent.putExtra("PRESENT_LOCK", true);
                startActivity(intent);
                finish();
                return;
            }
        }
        log("NotificationActivity : SplashActivity");
        // No matching task was found, so the app is started from the splash screen with a fresh
        // intent that has none of the notification's extras.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
