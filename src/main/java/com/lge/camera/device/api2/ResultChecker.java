/*
 * Registers the capture requests of one multi-frame capture and later recognises their results by
 * looking up each result's request in the same set. It also carries the ignore-meta flag for
 * frame-shot buffers.
 */
package com.lge.camera.device.api2;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import java.util.HashSet;

/**
 * Tells which requests (and so which results) belong to the running multi-frame capture.
 */
public class ResultChecker {
    private final HashSet<Integer> mRequestHashes = new HashSet<>();
    private final boolean mIgnoreMeta;

    public ResultChecker(boolean ignoreMeta) {
        mIgnoreMeta = ignoreMeta;
    }

    public synchronized void addRequest(CaptureRequest request) {
        if (request != null) {
            // Only the hash is stored, so a different request whose hash is equal also counts as
            // registered.
            mRequestHashes.add(request.hashCode());
        }
    }

    public synchronized boolean isValid(CaptureRequest request) {
        return request != null && mRequestHashes.contains(request.hashCode());
    }

    /**
     * Not synchronized itself; the lock is taken in the request overload it delegates to.
     */
    public boolean isValid(TotalCaptureResult result) {
        return result != null && isValid(result.getRequest());
    }

    public boolean getFmkShotIgnoreMeta() {
        return mIgnoreMeta;
    }
}
