/*
 * Holds the latest usable fix from one provider in a single reused Location, along with whether it
 * is still valid; the location callbacks update it and current reads it.
 */
package com.lge.camera.file;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lge.camera.util.CamLog;

/**
 * Keeps the last fix of one location provider while its updates run. The context is not needed
 * for that; LocationServiceMgr hands it in with the provider name.
 */
public class MyLocationListener implements LocationListener {
    private final String mProvider;
    private final Location mLastLocation;
    private boolean mValid = false;

    public MyLocationListener(MediaMgrInf inf, String provider) {
        mProvider = provider;
        mLastLocation = new Location(provider);
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // A fix at exactly 0,0 is what some providers report before they have one.
        if (newLocation.getLatitude() == 0.0 && newLocation.getLongitude() == 0.0) {
            return;
        }
        if (!mValid) {
            CamLog.d("CameraApp", "Got first location from " + mProvider);
        }
        // set copies into the same object, so a Location already returned by current changes in
        // place with later fixes.
        mLastLocation.set(newLocation);
        mValid = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        // A disabled provider makes current return null until a new fix arrives.
        mValid = false;
    }

    /**
     * The last fix, or null when there is none since the last reset.
     */
    public Location current() {
        return mValid ? mLastLocation : null;
    }

    public void resetVaild() {
        mValid = false;
    }
}
