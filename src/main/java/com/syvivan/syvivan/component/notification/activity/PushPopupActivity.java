/*
 * Shows an incoming push message as a pop-up that can appear over the lock screen. Show clears the
 * notification and hands off to NotificationActivity for routing, while Close or Back sends the
 * user to the home screen. The title and body text depend on the payload's component. A public
 * static field exposes the live instance.
 */
package com.syvivan.syvivan.component.notification.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.model.ApplicationComponent;

/**
 * @Description: Push messages that appear on the pop-up page
 */
public class PushPopupActivity extends BaseActivity implements View.OnClickListener {
    private TextView pushPopupTitle;
    private TextView pushPopupMessage;
    private TextView pushPopupShowTv;
    private TextView pushPopupCloseTv;
    /**
     * Set by onUserLeaveHint so onPause can tell a Home press apart from other pauses.
     */
    private boolean isHomeKeyPress;
    /**
     * Holds the current pop-up instance while it exists: it is set in onCreate and cleared in
     * onDestroy.
     */
    public static Activity OnPushPopupActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the pop-up turn the screen on and show above the keyguard.
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_push_popup);
        OnPushPopupActivity = this;
        isHomeKeyPress = false;
        initView();
        initUI();
    }

    private void initView() {
        pushPopupTitle = (TextView) findViewById(R.id.push_popup_title);
        pushPopupMessage = (TextView) findViewById(R.id.push_popup_message);
        pushPopupShowTv = (TextView) findViewById(R.id.push_popup_show);
        pushPopupCloseTv = (TextView) findViewById(R.id.push_popup_close);
        pushPopupShowTv.setOnClickListener(this);
        pushPopupCloseTv.setOnClickListener(this);
    }

    private void initUI() {
        // Email and forum comments get a fixed one-line localized title with the message in the
        // body. Every other component puts the whole message in a multi-line title and leaves the
        // body text unset.
        if (getNotificationPayload().getComponent() == ApplicationComponent.Email) {
            pushPopupTitle.setSingleLine(true);
            pushPopupTitle.setText(getLocalizedString("alert_email_push_msg"));
            pushPopupMessage.setText(getNotificationPayload().getMessage());
        } else if (getNotificationPayload().getComponent() == ApplicationComponent.ForumTopics) {
            pushPopupTitle.setSingleLine(true);
            pushPopupTitle.setText(getLocalizedString("alert_comment_push_msg"));
            pushPopupMessage.setText(getNotificationPayload().getMessage());
        } else if (getNotificationPayload().getComponent() == ApplicationComponent.Notice) {
            pushPopupTitle.setSingleLine(false);
            // Replacing spaces with non-breaking spaces stops the title from wrapping at word
            // boundaries.
            pushPopupTitle.setText(getNotificationPayload().getMessage().replace(" ", "\u00a0"));
        } else {
            pushPopupTitle.setSingleLine(false);
            pushPopupTitle.setText(getNotificationPayload().getMessage().replace(" ", "\u00a0"));
        }
        pushPopupShowTv.setText(getLocalizedString("btn_show"));
        pushPopupCloseTv.setText(getLocalizedString("btn_close"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.push_popup_show) {
            // Cancels the notification with id 0 before opening the app, so its tray entry does
            // not stay after the user chose Show.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
            notificationManager.cancel(0);
            Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Any other clicked view, which here is the Close button, sends the user to the
            // launcher.
            moveHomeWindow();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the pop-up, and starting the launcher afterwards makes Back end on the
        // home screen.
        moveHomeWindow();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isHomeKeyPress = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishes only when the pause follows a Home press, so other pauses leave the pop-up in
        // place.
        if (isHomeKeyPress) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer pop-up created before this one is
        // destroyed keeps its reference.
        if (OnPushPopupActivity == this) {
            OnPushPopupActivity = null;
        }
    }

    /**
     * move to home window
     */
    private void moveHomeWindow() {
        // MAIN with the HOME category resolves to the device's home launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
