/*
 * Holds an attach request's parameters (output URI, intentFrom tag and single-image flag), read
 * from an intent's extras, and lets them be passed as a Parcelable. Parcel reads and writes follow
 * one fixed field order. preProcessSaveUri prepares the requested output location after an image
 * is saved.
 */
package com.lge.camera.app.shotMode.attach;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.lge.camera.util.CamLog;

import java.io.File;

public class AttachCaptureValueParcelable extends AttachCaptureValues implements Parcelable {
    public static final Creator<AttachCaptureValueParcelable> CREATOR =
            new Creator<AttachCaptureValueParcelable>() {
                @Override
                public AttachCaptureValueParcelable createFromParcel(Parcel in) {
                    return new AttachCaptureValueParcelable(in);
                }

                @Override
                public AttachCaptureValueParcelable[] newArray(int size) {
                    return new AttachCaptureValueParcelable[size];
                }
            };

    /**
     * A null intent or missing extras leaves every field at its default. The single-image flag is
     * read from the "sigleimage" key and defaults to false.
     */
    public AttachCaptureValueParcelable(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mTargetUri = (Uri)extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            mRequestSingleImage = extras.getBoolean("sigleimage", false);
            mIntentFrom = extras.getString("intentFrom");
            CamLog.i("CameraApp", String.format("mSaveUri: %s, intentFrom: %s, single: ",
                    mTargetUri, mIntentFrom) + mRequestSingleImage);
        } else {
            CamLog.i("CameraApp", String.format("no extra values"));
        }
    }

    protected AttachCaptureValueParcelable(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: the Uri, the string, then
        // one byte where any non-zero value means true.
        mTargetUri = (Uri)in.readParcelable(Uri.class.getClassLoader());
        mIntentFrom = in.readString();
        mRequestSingleImage = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTargetUri, flags);
        dest.writeString(mIntentFrom);
        dest.writeByte((byte)(mRequestSingleImage ? 1 : 0));
    }

    @Override
    public Uri getTargetUri() {
        return mTargetUri;
    }

    @Override
    public boolean hasTargetUri() {
        // A target URI counts only when a single image was also requested, so a URI with the flag
        // false gives false.
        return mRequestSingleImage && mTargetUri != null;
    }

    @Override
    public String getIntentFrom() {
        return mIntentFrom;
    }

    @Override
    public boolean isRequestedSingleImage() {
        return mRequestSingleImage;
    }

    @Override
    public boolean isDirectlyGoingToCropGallery() {
        // True only when the caller supplied neither an output URI nor an intentFrom tag.
        return (mTargetUri == null) && (mIntentFrom == null);
    }

    @Override
    public void preProcessSaveUri(Uri savedUri) {
        if (savedUri == null) {
            CamLog.i("CameraApp", "savedUri is null.");
            return;
        }
        if (mTargetUri == null) {
            CamLog.i("CameraApp", "TargetUri is null.");
            return;
        }
        // For a non-content target, the directory is everything before the last '/'. For example,
        // a path of /sdcard/DCIM/a.jpg gives /sdcard/DCIM, which is created if missing.
        if (!ContentResolver.SCHEME_CONTENT.equals(mTargetUri.getScheme())) {
            String mLastUriPath = mTargetUri.getPath();
            String mLastSavePath = mLastUriPath.substring(0, mLastUriPath.lastIndexOf('/'));
            CamLog.d("CameraApp", "Requested directory:" + mLastSavePath);
            File saveDir = new File(mLastSavePath);
            if (!saveDir.exists()) {
                CamLog.d("CameraApp", "Requested directory not exist, make it.");
                saveDir.mkdirs();
            }
        } else {
            // For a content target, the file at the saved URI's path is deleted if it exists. The
            // result of the delete is only logged.
            File tmpFile = new File(savedUri.getPath());
            if (tmpFile.exists()) {
                boolean tmpDeleted = tmpFile.delete();
                CamLog.d("CameraApp",
                        "temp file(" + tmpFile.getPath() + ") deleted : " + tmpDeleted);
            }
        }
    }

}
