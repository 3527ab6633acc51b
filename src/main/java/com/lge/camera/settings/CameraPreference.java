/*
 * Keeps the context and the SharedPreferences file name, which getSharedPreferences turns into a
 * private preferences file. Subclasses supply reloadValue and may override close, which does
 * nothing here. Unparcelling goes through CREATOR, which always builds a ListPreference.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

/**
 * Base of the camera preferences (ListPreference and PreferenceGroup). It holds the context and
 * the name of the SharedPreferences file the values are kept in. The fields are parcelled by the
 * subclasses, so the Parcel constructor reads nothing here.
 */
public abstract class CameraPreference implements Parcelable {
    protected Context mContext;
    protected String mSharedPreferenceName;

    public CameraPreference(Context context, AttributeSet attrs) {
        this.mContext = context;
        if (attrs != null) {
            // Read from the XML attribute sharedPreferenceName with no namespace; with null attrs,
            // the name stays null until it is set.
            this.mSharedPreferenceName = attrs.getAttributeValue(null, "sharedPreferenceName");
        }
    }

    public CameraPreference(Context context, String sharedPreferenceName) {
        this.mContext = context;
        this.mSharedPreferenceName = sharedPreferenceName;
    }

    /**
     * The context and file name stay null after unparcelling, so setContext and
     * setSharedPreferenceName must be called before getSharedPreferences returns a file.
     */
    protected CameraPreference(Parcel in) {
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public String getSharedPreferenceName() {
        return this.mSharedPreferenceName;
    }

    public void setSharedPreferenceName(String name) {
        this.mSharedPreferenceName = name;
    }

    /**
     * The SharedPreferences file of this preference, or null when no context or file name is set.
     */
    public SharedPreferences getSharedPreferences() {
        if (this.mContext == null || this.mSharedPreferenceName == null) {
            return null;
        }
        // Opened in private mode, so the file is readable only by this app.
        return this.mContext.getSharedPreferences(this.mSharedPreferenceName, Context.MODE_PRIVATE);
    }

    public abstract void reloadValue();

    public void close() {
    }

    /**
     * Children of a PreferenceGroup are written without their class, so an unparcelled child is
     * always read back as a ListPreference.
     */
    public static final Parcelable.Creator<CameraPreference> CREATOR = new Parcelable.Creator<CameraPreference>() {
        @Override
        public CameraPreference createFromParcel(Parcel in) {
            return new ListPreference(in);
        }

        @Override
        public CameraPreference[] newArray(int size) {
            return new CameraPreference[size];
        }
    };
}
