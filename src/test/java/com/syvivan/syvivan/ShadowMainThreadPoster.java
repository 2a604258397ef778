package com.syvivan.syvivan;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.WithType;

/**
 * The host's main thread for EventBus's main-thread poster. A device's main looper delivers every message; Robolectric
 * drops what is still queued when a test ends, which left the app's static buses marked "delivering" with no message
 * queued, so no later test got an onEventMainThread call on that bus. A poster marked active with nothing queued is
 * started again, as its message would have run.
 */
@Implements(className = "de.greenrobot.event.HandlerPoster", isInAndroidSdk = false)
public class ShadowMainThreadPoster {
    @RealObject
    private Handler poster;

    @Implementation
    protected void enqueue(@ClassName("de.greenrobot.event.Subscription") Object subscription, Object event) {
        synchronized (poster) {
            if (!poster.hasMessages(0)) {
                ReflectionHelpers.setField(poster, "handlerActive", false);
            }
        }
        reflector(PosterReflector.class, poster).enqueue(subscription, event);
    }

    @ForType(className = "de.greenrobot.event.HandlerPoster")
    interface PosterReflector {
        @Direct
        void enqueue(@WithType("de.greenrobot.event.Subscription") Object subscription, Object event);
    }
}
