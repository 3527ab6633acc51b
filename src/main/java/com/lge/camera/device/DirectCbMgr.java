/*
 * Tracks, in two bit masks, which consumers want preview frames and which want image metadata, and
 * registers or clears the matching callbacks on the camera proxy. configPreviewCallback must run
 * first, since it stores the device and preview size and the register helpers do nothing without a
 * device. The preview callback is installed once a bit is enabled and a callback object has been
 * supplied, and it is cleared when the mask drops back to zero. The meta path works the same way
 * on its own mask. Mask updates run under the instance lock.
 */
package com.lge.camera.device;

import android.util.Size;

import com.lge.camera.util.CamLog;

public class DirectCbMgr {
    private CameraManager.CameraProxy mCameraDevice = null;

    private int mWidth;
    private int mHeight;
    private int mPreviewBufferIndex = 0;
    private int mMaxPreviewBufferCnt;
    private byte[][] mPreviewBuffers = null;

    public static final int TYPE_NONE = 0;                 //0x0000
    public static final int TYPE_META_AUTO_FRAMING = 1;    //0x0001
    public static final int TYPE_META_LIGHT_FRAME = 2;     //0x0002
    public static final int TYPE_META_LIVE_PHOTO = 4;      //0x0004
    public static final int TYPE_QR = 4;                   //0x0004
    public static final int TYPE_GESTURE = 2;              //0x0002
    public static final int TYPE_STICKER = 8;              //0x0008
    public static final int TYPE_PANORAMA = 16;            //0x0010
    public static final int TYPE_AI = 32;                  //0x0020
    public static final int TYPE_LIVEPHOTO = 64;           //0x0040
    public static final int TYPE_LIVEZOOM = 128;           //0x0080
    public static final int TYPE_REMOTESHUTTER = 256;      //0x0100
    public static final int TYPE_NIGHT = 512;              //0x0200
    /**
     * Every bit is set, so disabling with TYPE_ALL clears the whole mask.
     */
    public static final int TYPE_ALL = -1;                 //0xFFFFFFFF

    /**
     * Bit mask of enabled preview consumers; the camera callback stays registered while it is
     * non-zero.
     */
    public Integer mEnableFuntion = 0x00000000;
    /**
     * Kept even while the mask is zero so that a later enable can install it; its type is checked
     * in setCameraPreviewCallback.
     */
    private Object mCallback = null;

    private Integer mMetaEnabledFunction = 0x00000000;
    private ICameraCallback.CameraImageMetaCallback mMetaCallback;

    /**
     * Returns false and leaves all state untouched if the device, its parameters or the preview
     * size are missing; on success the buffer pool is dropped so it is rebuilt at the new size.
     */
    public boolean configPreviewCallback(CameraManager.CameraProxy device, int bufCnt) {
        if (device == null) {
            return false;
        }
        CameraParameters param = device.getParameters();
        if (param == null){
            return false;
        }

        Size previewSize = param.getPreviewSize();
        if (previewSize == null) {
            return false;
        }
        mCameraDevice = device;
        mWidth = previewSize.getWidth();
        mHeight = previewSize.getHeight();
        mMaxPreviewBufferCnt = bufCnt;

        mPreviewBufferIndex = 0;
        mPreviewBuffers = null;
        return true;
    }

    /**
     * Bits are recorded even with no callback yet; setPreviewCallback installs the callback later.
     * Enabling an already set bit registers the callback again.
     */
    public void setEnableCallback(int cbFunc) {
        synchronized (this) {
            mEnableFuntion = mEnableFuntion | cbFunc;
            CamLog.d("CameraApp", "enable preview cb " + mEnableFuntion);
            if (mCallback == null) {
                CamLog.d("CameraApp", "Callback Funtion is null");
                return;
            }
            setCameraPreviewCallback(mCallback);
        }
    }

    /**
     * Unregisters only when the last bit goes, so other consumers keep their frames, e.g. mask
     * 0b1010 minus 0b0010 leaves 0b1000 still registered.
     */
    public void setDisableCallback(int cbFunc) {
        synchronized (this) {
            if (mEnableFuntion == 0) {
                return;
            }
            mEnableFuntion = mEnableFuntion & (~cbFunc);
            CamLog.d("CameraApp", "disable preview cb " + mEnableFuntion);
            if (mEnableFuntion == 0) {
                setCameraPreviewCallback(null);
            }
        }
    }

    /**
     * True only when every bit of cbFunc is set, so a cbFunc of 0 always passes.
     */
    public boolean isEnabled(int cbFunc) {
        return (mEnableFuntion & cbFunc) == cbFunc;
    }

    /**
     * Stored outside the lock and installed at once only if some consumer is already enabled.
     */
    public void setPreviewCallback(Object callback) {
        mCallback = callback;
        synchronized (this) {
            if (mEnableFuntion == 0) {
                return;
            }
            setCameraPreviewCallback(mCallback);
        }
    }

    /**
     * Only null or a CameraImageCallback is accepted; any other type is logged and returns false
     * with the registration unchanged.
     */
    private boolean setCameraPreviewCallback(Object callback) {
        CamLog.i("CameraApp", "setCallback " + callback);
        if (callback == null || callback instanceof ICameraCallback.CameraImageCallback) {
            setPreviewCallbackApi2((ICameraCallback.CameraImageCallback) callback);
            return true;
        } else {
            CamLog.e("CameraApp", "Abnormal function call!");
        }
        return false;
    }

    private void setPreviewCallbackApi2(ICameraCallback.CameraImageCallback callback) {
        if (mCameraDevice == null) {
            return;
        }
        mCameraDevice.setImageDataCallback(0, callback);
    }

    /**
     * Meta and preview callbacks are cleared before the device is dropped, because the register
     * helpers skip the camera when mCameraDevice is null.
     */
    public void release() {
        releaseMeta();
        setDisableCallback(TYPE_ALL);
        mCallback = null;
        mCameraDevice = null;
        mWidth = 0;
        mHeight = 0;
        mMaxPreviewBufferCnt = 0;
        mPreviewBufferIndex = 0;
        mPreviewBuffers = null;
    }

    public boolean isConfigured() {
        return mCameraDevice != null;
    }

    /**
     * Allocated lazily, only when no pool exists and the count is positive; 1.5 bytes per pixel,
     * so 1920x1080 gives 3,110,400 bytes per buffer.
     */
    private void setPreviewCallbackBuffer() {
        if (mPreviewBuffers == null && mMaxPreviewBufferCnt > 0) {
            mPreviewBuffers = new byte[mMaxPreviewBufferCnt][];
            for (int i = 0; i < mMaxPreviewBufferCnt; i++) {
                mPreviewBuffers[i] = new byte[(int) (mWidth * mHeight * 1.5)];
            }
        }
    }

    /**
     * Only stored; it reaches the camera on the next setEnableMetaCallback.
     */
    public void setCameraMetaDataCallback(ICameraCallback.CameraImageMetaCallback callback) {
        mMetaCallback=callback;
    }

    /**
     * Unlike the preview path, this registers whatever meta callback is stored, even when it is
     * null.
     */
    public void setEnableMetaCallback(int cbFunc) {
        synchronized (this) {
            mMetaEnabledFunction = mMetaEnabledFunction | cbFunc;
            CamLog.d("CameraApp", "enable meta callback, enabledFunction = " + Integer.toBinaryString(mMetaEnabledFunction));

            registerCallback(mMetaCallback);
        }
    }

    public void setDisableMetaCallback(int cbFunc) {
        synchronized (this) {
            if (mMetaEnabledFunction == 0) {
                return;
            }
            mMetaEnabledFunction = mMetaEnabledFunction & (~cbFunc);
            CamLog.d("CameraApp", "disable meta callback, enabledFunction = " + Integer.toBinaryString(mMetaEnabledFunction));
            // As with preview, the callback is removed only when no meta consumer remains.
            if (mMetaEnabledFunction == 0) {
                registerCallback(null);
            }
        }
    }

    public boolean isMetaEnabled(int cbFunc) {
        return (mMetaEnabledFunction & cbFunc) == cbFunc;
    }

    private void registerCallback(ICameraCallback.CameraImageMetaCallback callback){
        if (mCameraDevice != null) {
            mCameraDevice.setImageMetaCallback(callback);
        }
    }

    /**
     * Clears every meta bit first so the camera is unregistered, then forgets the callback.
     */
    public void releaseMeta() {
        setDisableMetaCallback(TYPE_ALL);
        mMetaCallback=null;
    }
}
