/*
 * Reads an attach request from an intent's extras and answers questions about it for the save and
 * result steps. setupCaptureParams must run before the getters are meaningful. preProcessSaveUri
 * prepares the target before the captured media is written into it.
 */
package com.lge.camera.app.shotMode.attach;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lge.camera.util.CamLog;

import java.io.File;

/**
 * What the caller of an attach intent asked for: the uri to write the media to
 * (MediaStore.EXTRA_OUTPUT), whether one image is wanted, and who asked.
 */
public class AttachCaptureValues {
    protected Uri mTargetUri = null;
    protected boolean mRequestSingleImage = false;
    protected String mIntentFrom = null;

    public void setupCaptureParams(Intent intent) {
        // All three values are reset first, so a null intent or missing extras never leaves values
        // from a previous request.
        mTargetUri = null;
        mRequestSingleImage = false;
        mIntentFrom = null;
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mTargetUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            // The key is read exactly as spelled here; a missing key gives false.
            mRequestSingleImage = extras.getBoolean("sigleimage", false);
            mIntentFrom = extras.getString("intentFrom");
            CamLog.i("CameraApp", String.format("mSaveUri: %s, intentFrom: %s, single: ",
                    mTargetUri, mIntentFrom) + mRequestSingleImage);
        } else {
            CamLog.i("CameraApp", "no extra values");
        }
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }

    public boolean hasTargetUri() {
        // A target uri counts only when a single image was also requested; a target alone gives
        // false.
        return mRequestSingleImage && mTargetUri != null;
    }

    public String getIntentFrom() {
        return mIntentFrom;
    }

    public boolean isRequestedSingleImage() {
        return mRequestSingleImage;
    }

    public boolean isDirectlyGoingToCropGallery() {
        // True only when the caller gave neither an output uri nor an intentFrom value.
        return (mTargetUri == null) && (mIntentFrom == null);
    }

    /**
     * Before the media is written to the target: a file target gets its folder; with a content
     * target, a temporary file at the saved uri's path is deleted.
     */
    public void preProcessSaveUri(Uri savedUri) {
        if (savedUri == null) {
            CamLog.i("CameraApp", "savedUri is null.");
            return;
        }
        if (mTargetUri == null) {
            CamLog.i("CameraApp", "TargetUri is null.");
            return;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(mTargetUri.getScheme())) {
            String lastUriPath = mTargetUri.getPath();
            // Drops the last path segment: a target path /sdcard/a/b.jpg gives the folder
            // /sdcard/a, which is created with its parents if missing.
            String lastSavePath = lastUriPath.substring(0, lastUriPath.lastIndexOf('/'));
            CamLog.d("CameraApp", "Requested directory:" + lastSavePath);
            File saveDir = new File(lastSavePath);
            if (!saveDir.exists()) {
                CamLog.d("CameraApp", "Requested directory not exist, make it.");
                saveDir.mkdirs();
            }
        } else if (savedUri.getPath() != null) {
            // Reached only for a content target whose saved uri has a path; a failed delete is
            // only logged.
            File tmpFile = new File(savedUri.getPath());
            if (tmpFile.exists()) {
                boolean tmpDeleted = tmpFile.delete();
                CamLog.d("CameraApp", "temp file(" + tmpFile.getPath() + ") deleted : " + tmpDeleted);
            }
        }
    }
}
