/*
 * Tracks the device location from the gps and network providers while the "key_tag_location"
 * setting is "on". init must run first: it gets the LocationManager and builds the two listeners.
 * load and unload start and stop updates and set the record flag, and unbind drops both
 * references. getCurrentLocation asks the listeners in array order for their current fix.
 */
package com.lge.camera.file;

import android.location.Location;
import android.location.LocationManager;

import com.lge.camera.util.CamLog;

public class LocationServiceMgr {
    private final MediaMgrInf mInf;
    private LocationManager mLocationManager = null;
    private MyLocationListener[] mLocationListeners = null;
    private boolean mRecordLocation = false;

    public LocationServiceMgr(MediaMgrInf info) {
        this.mInf = info;
    }

    public void init() {
        this.mLocationManager = (LocationManager) this.mInf.getSCInf().getAct().getSystemService("location");
        // Index order matters: start pairs index 1 with "network" and index 0 with "gps", and
        // getCurrentLocation tries index 0 first.
        this.mLocationListeners = new MyLocationListener[]{new MyLocationListener(this.mInf, "gps"), new MyLocationListener(this.mInf, "network")};
    }

    public void load() {
        if (isOnGpsSetting()) {
            this.mRecordLocation = true;
            startReceivingLocationUpdates();
            return;
        }
        this.mRecordLocation = false;
    }

    public void unload() {
        this.mRecordLocation = false;
        stopReceivingLocationUpdates();
    }

    public void unbind() {
        this.mLocationManager = null;
        this.mLocationListeners = null;
    }

    private boolean isOnGpsSetting() {
        return "on".equals(this.mInf.getSCInf().getSettingValue("key_tag_location"));
    }

    public void startReceivingLocationUpdates() {
        CamLog.d("CameraApp", "startReceivingLocationUpdates()");
        // The setting is checked again because this method is public and can be called directly. A
        // missing manager, for example after unbind, makes this a no-op.
        if (isOnGpsSetting() && this.mLocationManager != null) {
            try {
                // Updates are requested every 1000 ms with a 0 m minimum distance. Each provider
                // has its own try block, so a missing permission or an absent provider for one
                // still lets the other register.
                this.mLocationManager.requestLocationUpdates("network", 1000L, 0.0f, this.mLocationListeners[1]);
            } catch (SecurityException e) {
                CamLog.i("CameraApp", "fail to request location update, ignore", e);
            } catch (IllegalArgumentException e) {
                CamLog.d("CameraApp", "provider does not exist " + e.getMessage());
            }
            try {
                this.mLocationManager.requestLocationUpdates("gps", 1000L, 0.0f, this.mLocationListeners[0]);
            } catch (SecurityException e) {
                CamLog.i("CameraApp", "fail to request location update, ignore", e);
            } catch (IllegalArgumentException e) {
                CamLog.d("CameraApp", "provider does not exist " + e.getMessage());
            }
        }
    }

    public void stopReceivingLocationUpdates() {
        CamLog.d("CameraApp", "stopReceivingLocationUpdates");
        if (this.mLocationManager != null && this.mLocationListeners != null) {
            for (int i = 0; i < this.mLocationListeners.length; i++) {
                // Each listener is removed and reset on its own, so an exception on one does not
                // stop the other.
                try {
                    this.mLocationManager.removeUpdates(this.mLocationListeners[i]);
                    this.mLocationListeners[i].resetVaild();
                } catch (Exception e) {
                    CamLog.i("CameraApp", "fail to remove location listners, ignore", e);
                }
            }
        }
    }

    public Location getCurrentLocation() {
        // A setting of anything but "on" gives null even if a listener still holds a fix.
        if (!isOnGpsSetting() || this.mLocationListeners == null) {
            return null;
        }
        Location lastLocation;
        // The first non-null fix wins, so a gps fix is returned before a network fix.
        for (int i = 0; i < this.mLocationListeners.length; i++) {
            lastLocation = this.mLocationListeners[i].current();
            if (lastLocation != null) {
                return lastLocation;
            }
        }
        CamLog.i("CameraApp", "getCurrentLocation return = null");
        return null;
    }

    public boolean getRecordLocation() {
        return this.mRecordLocation;
    }

    /**
     * This only changes the flag and does not start or stop updates.
     */
    public void setRecordLocation(boolean enable) {
        this.mRecordLocation = enable;
    }
}
