/*
 * Stands in for the Play services fused location client under Robolectric by reading, and
 * subscribing to, the GPS provider of the shadowed LocationManager. A static map, shared by every
 * client instance, ties each app callback to the LocationListener registered for it, so removal
 * can find that listener again. The resetter empties the map between tests.
 */
package com.syvivan.syvivan;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The host's fused location provider: answers from the device's GPS as Robolectric's LocationManager holds it. A
 * request for updates is fed the fix there is and every fix that comes later, until the app removes it.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationClient {
    private static final Map<LocationCallback, LocationListener> requests = new HashMap<>();

    private static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Implementation
    protected Task<Location> getLastLocation() {
        // Resolves at once; the result is null when the GPS provider has no fix yet.
        return Tasks.forResult(gps().getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Dropping any earlier registration of the same callback first keeps a repeated request
        // from feeding that callback twice.
        removeLocationUpdates(callback);
        LocationListener listener = fix -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        requests.put(callback, listener);
        // A minimum time of zero and a minimum distance of zero mean every fix set on the provider
        // is passed on.
        gps().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper);
        Location fix = gps().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null) {
            // The current fix is posted to the caller's looper, so it arrives after this call
            // returns, not inside it.
            new Handler(looper).post(() -> listener.onLocationChanged(fix));
        }
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        // An unknown callback finds no listener, and then nothing is unregistered.
        LocationListener listener = requests.remove(callback);
        if (listener != null) {
            gps().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    @Resetter
    public static void reset() {
        requests.clear();
    }
}
