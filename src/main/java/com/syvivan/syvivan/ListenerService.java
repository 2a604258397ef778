/*
 * Turns incoming Wearable data-layer messages into bus events for the watch UI. A message on any
 * of the three paths in WearConstants has its bytes decoded to a String, wrapped in an
 * EventBuses.EventConfig with a matching type, and posted on BUS_WEAR. MainActivity's
 * onEventMainThread consumes these events. For the language path, a non-empty payload is first
 * parsed as JSON and its strings are stored in WearApplication. Because that happens before the
 * post, a subscriber reading the app's map while handling the event sees the new values.
 */
package com.syvivan.syvivan;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.syvivan.syvivan.utils.EventBuses;
import com.syvivan.syvivan.utils.LanguageResponse;

import java.util.HashMap;
import java.util.Map;

public class ListenerService extends WearableListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        if (messageEvent.getPath().equals(WearConstants.WEAR_APP_COMPANY)) {
            // Decodes with the platform default charset. Empty data gives an empty string, which
            // is still posted, and MainActivity treats an empty response as a failed step.
            final String message = new String(messageEvent.getData());
            EventBuses.EventConfig config = new EventBuses.EventConfig();
            config.setConfigType(EventBuses.EventConfig.BUS_WEAR_COMPANY);
            config.setResponse(message);
            EventBuses.BUS_WEAR.post(config);
        } else if (messageEvent.getPath().equals(WearConstants.WEAR_LANG_INFO)) {
            final String message = new String(messageEvent.getData());
            // An empty payload skips parsing and leaves the stored strings unchanged, but the
            // event below is still posted with the empty response.
            if (!TextUtils.isEmpty(message)) {
                WearApplication app = (WearApplication) getApplication();
                LanguageResponse response = new Gson().fromJson(message, LanguageResponse.class);
                Map<String, String> mLangStrings = new HashMap<>();
                mLangStrings.putAll(response.getStrings());
                // setLang clears the application's map and refills it, so it ends up holding
                // exactly this response's entries.
                app.setLang(mLangStrings);
            }

            EventBuses.EventConfig config = new EventBuses.EventConfig();
            config.setConfigType(EventBuses.EventConfig.BUS_WEAR_LANGUAGE);
            config.setResponse(message);
            EventBuses.BUS_WEAR.post(config);
        } else if (messageEvent.getPath().equals(WearConstants.WEAR_POD_FILTER_LIST)) {
            final String message = new String(messageEvent.getData());
            EventBuses.EventConfig config = new EventBuses.EventConfig();
            config.setConfigType(EventBuses.EventConfig.BUS_WEAR_PODLIST);
            config.setResponse(message);
            EventBuses.BUS_WEAR.post(config);
        } else {
            // Paths not listed above fall back to the superclass's default handling.
            super.onMessageReceived(messageEvent);
        }
    }

}
