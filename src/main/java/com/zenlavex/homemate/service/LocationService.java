/*
 * Looks up the phone's location once per start and posts it as country code, state and city.
 * onStartCommand tries the newest cached fix from the enabled providers. Without one it asks for a
 * single fresh update and arms a 15 second timeout. If neither works it resolves straight away
 * with no location. Whichever way it ends, resolve() geocodes on a worker thread, posts the event,
 * then clears isLocating and stops the service on the main thread.
 */
package com.zenlavex.homemate.service;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

/**
 * 定位服务: takes the location the phone reports (the newest known one, else one fresh fix),
 * turns it into country code, state and city with the Geocoder, and posts a LocationResultEvent.
 * Without a location (no provider, no permission, no fix in time) the event carries nulls, so
 * whoever waits for it goes on.
 */
public class LocationService extends BaseService implements LocationListener {
    private static final String TAG = LocationService.class.getSimpleName();
    private static final long TIMEOUT_LOCATION = 15 * 1000;
    private LocationManager mLocationManager;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onStartCommand and cleared only after resolve() has posted its event, so only one
     * lookup runs at a time.
     */
    private boolean isLocating;

    /**
     * Fires only if requestLocation() started an update and no fix came within TIMEOUT_LOCATION;
     * it cancels that update and posts an empty result.
     */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtil.w(TAG, "Location timeout.");
            mLocationManager.removeUpdates(LocationService.this);
            resolve(null);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives while a lookup is running does nothing; its caller gets the event
        // of the lookup already under way.
        if (!isLocating) {
            isLocating = true;
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = getLastKnownLocation();
            if (location != null) {
                resolve(location);
            } else if (requestLocation()) {
                mHandler.postDelayed(mTimeout, TIMEOUT_LOCATION);
            } else {
                resolve(null);
            }
        }
        // Not restarted if the system kills it, since a lost lookup has nobody left to answer.
        return START_NOT_STICKY;
    }

    /**
     * Returns the fix with the latest time over all enabled providers: a network fix at time 1000
     * beats a GPS fix at 900. It returns null when none has one.
     */
    private Location getLastKnownLocation() {
        Location best = null;
        for (String provider : mLocationManager.getProviders(true)) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // A provider that refuses access is skipped, so one missing permission does not
                // hide the others' fixes.
                LogUtil.w(TAG, "getLastKnownLocation()-" + provider + ":" + e);
            }
        }
        return best;
    }

    private boolean requestLocation() {
        // Network is tried before GPS; the first enabled provider gets a single update delivered
        // to onLocationChanged on the main looper.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
                    return true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtil.w(TAG, "requestLocation()-" + provider + ":" + e);
            }
        }
        // No enabled provider could be asked, so the caller resolves at once with null.
        return false;
    }

    /**
     * Geocoding may go to the network, so it runs off the main thread.
     */
    private void resolve(final Location location) {
        new Thread() {
            @Override
            public void run() {
                String country = null;
                String state = null;
                String city = null;
                // With no location or no Geocoder, all three fields stay null but the event is
                // still posted.
                if (location != null && Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            country = address.getCountryCode();
                            state = address.getAdminArea();
                            city = address.getLocality();
                        }
                    } catch (Exception e) {
                        LogUtil.w(TAG, "resolve()-" + e);
                    }
                }
                LocationResultEvent event = new LocationResultEvent(country, state, city);
                LogUtil.d(TAG, "resolve()-location:" + location + "," + event);
                EventBus.getDefault().post(event);
                // The flag is reset and the service stopped on the main thread, the same thread
                // that reads isLocating in onStartCommand.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLocating = false;
                        stopSelf();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix beat the timeout, so the timeout must not post a second, empty result.
        mHandler.removeCallbacks(mTimeout);
        resolve(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nothing may call back into a stopped service, so both the pending timeout and any
        // outstanding update are dropped.
        mHandler.removeCallbacks(mTimeout);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }
}
