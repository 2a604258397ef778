package com.syvivan.syvivan.common.util;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.common.manager.PreferenceManager;

public class GCMUtil {
    private static final String TAG = "GCMUtil";

    private GCMUtil() {
    }

    /**
     * The Firebase push token saved in the preferences (where the notification settings read it
     * too). While none is saved this returns "" and asks Firebase for one, which is saved when it
     * arrives.
     */
    public static String getGcmId(Context context) {
        final PreferenceManager prefs = PreferenceManager.getInstance(context.getApplicationContext());
        String token = prefs.read(Constants.PREF_KEY_GCM_REGISTER_ID, "");
        if (StringUtils.isEmpty(token)) {
            try {
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String newToken) {
                        if (!StringUtils.isEmpty(newToken)) {
                            prefs.save(Constants.PREF_KEY_GCM_REGISTER_ID, newToken);
                        }
                    }
                });
            } catch (Exception e) {
                // No Firebase app configured (e.g. no google-services settings).
                LoggingUtils.error(TAG, "no push token: " + e);
            }
        }
        return token;
    }
}
