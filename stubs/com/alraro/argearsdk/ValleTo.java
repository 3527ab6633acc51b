// Stand-in for the ARGear sticker engine (com.alraro.argearsdk.ValleTo), a native face-tracking and GL
// rendering SDK. Here: frames go in (the last frame's luma is kept), a template that exists on disk
// "loads" (progress 0 now, 100 at the next frame), no face is ever found, rendering draws nothing,
// capture returns the last frame as a grey RGBA image in the engine's portrait layout, and recording
// keeps no encoder (no file is written).
package com.alraro.argearsdk;

import android.content.Context;
import android.media.Image;

import com.alraro.lge.IStickerSolution;

import java.io.File;
import java.nio.ByteBuffer;

public class ValleTo {
    private static final int OK = 0;
    private static final int ERR_NOT_INIT = -1;
    private static final int ERR_TEMPLATE = -2;
    private static final int MSG_PROCESS_CHANGED = 0;
    private static final int MSG_FACE_COUNT_CHANGED = 1;

    private static ValleTo sInstance;

    private boolean mInited = false;
    private int mWidth;
    private int mHeight;
    private IStickerSolution.StickerInfoListener mInfoListener;
    private final IStickerSolution.FaceResult mFaceResult = new IStickerSolution.FaceResult();
    private final IStickerSolution.StickerAction mAction = new IStickerSolution.StickerAction();
    private boolean mTemplateLoading = false;
    private byte[] mLuma;
    private int mLumaWidth;
    private int mLumaHeight;
    private boolean mRecording = false;

    public static synchronized ValleTo getInstance() {
        if (sInstance == null) {
            sInstance = new ValleTo();
        }
        return sInstance;
    }

    public void enableLog(boolean enable) {
    }

    public synchronized int init(Context context, int width, int height, boolean mirror, int orientation,
            int abType, String bundlePath, IStickerSolution.StickerInfoListener listener) {
        mWidth = width;
        mHeight = height;
        mInfoListener = listener;
        mFaceResult.setFaceCount(-1);
        mTemplateLoading = false;
        mLuma = null;
        mInited = true;
        return OK;
    }

    public synchronized int uninit() {
        mInited = false;
        mInfoListener = null;
        mLuma = null;
        mRecording = false;
        return OK;
    }

    public void setBeautyAllValues(float[] values) {
    }

    public int setDefaultBeautyValue(int softenLevel, int brightenLevel) {
        return OK;
    }

    public int setTemplate(String name) {
        IStickerSolution.StickerInfoListener listener;
        synchronized (this) {
            if (!mInited) {
                return ERR_NOT_INIT;
            }
            if (name != null && !new File(name).exists()) {
                return ERR_TEMPLATE;
            }
            mAction.mFace = name == null ? 0 : 1;
            mTemplateLoading = true;
            listener = mInfoListener;
        }
        if (listener != null) {
            listener.OnInfoListener(MSG_PROCESS_CHANGED, 0);
        }
        return OK;
    }

    public int startProcess(Image image, int orientation) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer y = plane.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luma = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                luma[row * width + col] = y.get(row * plane.getRowStride() + col * plane.getPixelStride());
            }
        }
        return onFrame(luma, width, height);
    }

    public int startProcess(byte[] nv21, int orientation) {
        if (nv21 == null || mWidth * mHeight == 0 || nv21.length < mWidth * mHeight) {
            return ERR_NOT_INIT;
        }
        byte[] luma = new byte[mWidth * mHeight];
        System.arraycopy(nv21, 0, luma, 0, luma.length);
        return onFrame(luma, mWidth, mHeight);
    }

    private int onFrame(byte[] luma, int width, int height) {
        IStickerSolution.StickerInfoListener listener;
        boolean faceChanged;
        boolean loaded;
        synchronized (this) {
            if (!mInited) {
                return ERR_NOT_INIT;
            }
            mLuma = luma;
            mLumaWidth = width;
            mLumaHeight = height;
            faceChanged = mFaceResult.getFaceCount() != 0;
            mFaceResult.setFaceCount(0);
            loaded = mTemplateLoading;
            mTemplateLoading = false;
            listener = mInfoListener;
        }
        if (listener != null) {
            if (faceChanged) {
                listener.OnInfoListener(MSG_FACE_COUNT_CHANGED, 0);
            }
            if (loaded) {
                listener.OnInfoListener(MSG_PROCESS_CHANGED, 100);
            }
        }
        return OK;
    }

    public int startRender() {
        return mInited ? OK : ERR_NOT_INIT;
    }

    public IStickerSolution.FaceResult getFaceResult() {
        return mFaceResult;
    }

    public IStickerSolution.StickerAction getActionList() {
        return mAction;
    }

    public void setSound(boolean on) {
    }

    /**
     * The picture is portrait: preview height wide, preview width high, RGBA.
     */
    public void capture(IStickerSolution.StickerCaptureCallback callback) {
        int outWidth;
        int outHeight;
        byte[] luma;
        int lumaWidth;
        int lumaHeight;
        synchronized (this) {
            if (!mInited || callback == null) {
                return;
            }
            outWidth = mHeight;
            outHeight = mWidth;
            luma = mLuma;
            lumaWidth = mLumaWidth;
            lumaHeight = mLumaHeight;
        }
        ByteBuffer rgba = ByteBuffer.allocateDirect(outWidth * outHeight * 4);
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                byte grey = (byte) 0x80;
                if (luma != null) {
                    // the frame turned a quarter: output column x is frame row, output row y is frame column
                    int srcCol = y * lumaWidth / outHeight;
                    int srcRow = (outWidth - 1 - x) * lumaHeight / outWidth;
                    grey = luma[srcRow * lumaWidth + srcCol];
                }
                rgba.put(grey).put(grey).put(grey).put((byte) 0xff);
            }
        }
        rgba.rewind();
        callback.GetCaptureResult(rgba);
    }

    public int setMaxDuration(long maxDuration) {
        return OK;
    }

    public int setMaxFileSize(long maxFileSize) {
        return OK;
    }

    public synchronized int startRecording(String path, IStickerSolution.StickerRecordingListener listener,
            int rotationDegree, int width, int height) {
        if (!mInited) {
            return ERR_NOT_INIT;
        }
        mRecording = true;
        return OK;
    }

    public synchronized int pauseRecording() {
        return OK;
    }

    public synchronized int resumeRecording() {
        return OK;
    }

    public synchronized int stopRecording() {
        mRecording = false;
        return OK;
    }
}
