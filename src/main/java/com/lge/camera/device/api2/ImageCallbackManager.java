/*
 * Receives YUV preview frames from an ImageReader on the given handler and hands each frame to one
 * consumer: a registered callback, or else a single held slot that getPreviewImage reads.
 * setPreviewImageLock freezes the slot. While it is locked, frames that no callback takes are
 * closed instead of replacing the held one, so a reader of getPreviewImage keeps a stable image.
 * releaseReader closes both the held image and the reader.
 */
package com.lge.camera.device.api2;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import com.lge.camera.device.ICameraCallback;
import com.lge.camera.util.CamLog;

/**
 * Owns the YUV preview-callback ImageReader. Each preview image goes to the registered
 * preview (type 0) and full-frame (type 1) callbacks; the latest one is kept for the HDR
 * detector while it holds the lock.
 */
public class ImageCallbackManager implements ImageReader.OnImageAvailableListener {
    public static final int TYPE_PREVIEW = 0;
    public static final int TYPE_FULL_FRAME = 1;
    private final Handler mHandler;
    private final Object mImageLock = new Object();
    private ImageReader mPreviewReader = null;
    private Image mPreviewImage = null;
    private boolean mPreviewImageLocked = false;
    private ICameraCallback.CameraImageCallback mPreviewCallback = null;
    private ICameraCallback.CameraImageCallback mFullFrameCallback = null;

    public ImageCallbackManager(Handler handler) {
        mHandler = handler;
    }

    public Surface createPreviewReader(int width, int height) {
        // Closing the old reader first also closes the held image, which came from that reader.
        releaseReader();
        // The reader has four buffers, and the held slot can keep one of them. Acquiring past the
        // limit throws IllegalStateException, which onImageAvailable logs before dropping the
        // frame.
        mPreviewReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 4);
        mPreviewReader.setOnImageAvailableListener(this, mHandler);
        return mPreviewReader.getSurface();
    }

    public Surface getPreviewSurface() {
        return mPreviewReader == null ? null : mPreviewReader.getSurface();
    }

    /**
     * type -1 clears both callbacks.
     */
    public void setCallback(int type, ICameraCallback.CameraImageCallback callback) {
        if (type == TYPE_PREVIEW) {
            mPreviewCallback = callback;
        } else if (type == TYPE_FULL_FRAME) {
            mFullFrameCallback = callback;
        } else {
            mPreviewCallback = null;
            mFullFrameCallback = null;
        }
    }

    public boolean hasCallback() {
        return mPreviewCallback != null || mFullFrameCallback != null;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image;
        try {
            image = reader.acquireNextImage();
        } catch (IllegalStateException e) {
            CamLog.w("CameraApp", "preview image acquire failed " + e.getMessage());
            return;
        }
        if (image == null) {
            return;
        }
        // Only one callback gets each frame: when both are set, the full-frame callback receives
        // nothing.
        ICameraCallback.CameraImageCallback cb = mPreviewCallback != null ? mPreviewCallback : mFullFrameCallback;
        synchronized (mImageLock) {
            if (!mPreviewImageLocked) {
                if (mPreviewImage != null) {
                    mPreviewImage.close();
                }
                // The callback closes the image it gets, so only an undelivered image is kept.
                mPreviewImage = cb == null ? image : null;
            } else if (cb == null) {
                image.close();
                return;
            }
        }
        // Called outside the lock, so a slow callback does not block getPreviewImage or
        // setPreviewImageLock.
        if (cb != null) {
            cb.onImageData(image);
        }
    }

    public void setPreviewImageLock(boolean lock) {
        synchronized (mImageLock) {
            mPreviewImageLocked = lock;
        }
    }

    /**
     * Returns the held image without handing it over. A later frame can close it once the lock is
     * off, and releaseReader can close it at any time.
     */
    public Image getPreviewImage() {
        synchronized (mImageLock) {
            return mPreviewImage;
        }
    }

    public void releaseReader() {
        synchronized (mImageLock) {
            if (mPreviewImage != null) {
                mPreviewImage.close();
                mPreviewImage = null;
            }
        }
        if (mPreviewReader != null) {
            mPreviewReader.close();
            mPreviewReader = null;
        }
    }
}
