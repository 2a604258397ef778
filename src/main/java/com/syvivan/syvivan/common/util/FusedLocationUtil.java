/*
 * Wraps the fused location provider. start() asks for the last known fix and also subscribes to
 * high-accuracy updates on the main looper. Both sources pass through setLocation, which stores
 * the newest fix in mLocation. report() sends the handler at most one message per start() call,
 * for whichever outcome (fix or failure) comes first. After that, later fixes still overwrite
 * mLocation silently until closeShareLocation removes the callback.
 */
package com.syvivan.syvivan.common.util;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Location updates from the fused location provider. With a handler, start() begins the updates
 * and the first outcome is sent once as a message what=11 with arg1=12 (a fix is available
 * through getLocation()) or arg1=-12 (no fix: no permission or the provider failed). Without a
 * handler, the updates start at once. closeShareLocation() stops them.
 */
public class FusedLocationUtil {
    public static final int GET_LOCATION_RESULT = 11;
    public static final int GET_LOCATION_RESULT_COMPLETE = 12;
    public static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;

    /**
     * In milliseconds: updates every 10 s, and no faster than every 5 s.
     */
    private static final long UPDATE_INTERVAL = 10 * 1000;

    private final Activity mActivity;
    private final Handler mHandler;
    private FusedLocationProviderClient mClient;
    private Location mLocation;
    /**
     * Set by the first report() and reset by start(), so each start() produces at most one
     * message.
     */
    private boolean mReported;

    /**
     * Kept as a field so that removeLocationUpdates can be given the same instance that was
     * registered.
     */
    private final LocationCallback mCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            if (result != null && result.getLastLocation() != null) {
                setLocation(result.getLastLocation());
            }
        }
    };

    public FusedLocationUtil(Activity activity) {
        // With no handler, report() never sends anything, so results can only be read through
        // getLocation().
        this(activity, null);
        start();
    }

    public FusedLocationUtil(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    public void start() {
        // Reset so that a restarted session can report again.
        mReported = false;
        try {
            mClient = LocationServices.getFusedLocationProviderClient(mActivity);
            mClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // The last known fix can be null, for example when the device has no
                        // recent fix. Then only the periodic updates can supply a location.
                        setLocation(location);
                    }
                }
            });
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(UPDATE_INTERVAL)
                    .setFastestInterval(UPDATE_INTERVAL / 2);
            // Callbacks are delivered on the main thread, so mLocation is written from that
            // thread.
            mClient.requestLocationUpdates(request, mCallback, Looper.getMainLooper())
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LoggingUtils.error("FusedLocationUtil", "location updates failed: " + e);
                            // If a fix has already been reported, mReported makes this failure a
                            // no-op and no second message is sent.
                            report(GET_LOCATION_RESULT_NOT_COMPLETE);
                        }
                    });
        } catch (Exception e) {
            // SecurityException without location permission, or no location services at all.
            LoggingUtils.error("FusedLocationUtil", "location unavailable: " + e);
            report(GET_LOCATION_RESULT_NOT_COMPLETE);
        }
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Neither mLocation nor mReported is reset, so the last fix stays readable.
     */
    public void closeShareLocation() {
        if (mClient != null) {
            try {
                mClient.removeLocationUpdates(mCallback);
            } catch (Exception e) {
                LoggingUtils.error("FusedLocationUtil", "stop failed: " + e);
            }
        }
    }

    public void clearCurrentLocation() {
        mLocation = null;
    }

    private void setLocation(Location location) {
        mLocation = location;
        report(GET_LOCATION_RESULT_COMPLETE);
    }

    private void report(int result) {
        // Example: the last known fix arrives and a message with arg1=12 is sent. If the update
        // request fails afterwards, nothing more is sent.
        if (mHandler == null || mReported) {
            return;
        }
        mReported = true;
        Message msg = mHandler.obtainMessage(GET_LOCATION_RESULT);
        msg.arg1 = result;
        mHandler.sendMessage(msg);
    }
}
